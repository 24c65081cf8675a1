/*
 * Wraps URLDecoder.decode: null stays null, and an unsupported charset name or a malformed percent
 * escape returns the input unchanged instead of throwing.
 */
package com.elvelin.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL 解码，失败时原样返回。
 */
public class UrlDecoder {

    public static String decodeUrl(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
