package com.elvelin.framework.util;

/**
 * Cleans a third-party nickname before it is stored: characters outside the Basic Multilingual
 * Plane (emoji and the like, written as surrogate pairs) are dropped. null stays null.
 */
public class NicknameFilter {

    public static String filter(String nickname) {
        if (nickname == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(nickname.length());
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
