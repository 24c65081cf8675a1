/*
 * Wraps URLEncoder.encode, which uses form encoding, so spaces become plus signs; null stays null,
 * and an unsupported charset name returns the text unchanged.
 */
package com.elvelin.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 编码，失败时原样返回。
 */
public class UrlEncoder {

    public static String encodeUrl(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
