/*
 * URLDecoder turns + into a space and %XX sequences into UTF-8 characters, so a%20b+c becomes "a b
 * c". A malformed escape such as %zz makes it throw, and the input is then returned unchanged.
 */
package com.elvelin.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL 编码文字（UTF-8）的解码，解码失败时原样返回。
 */
public class StringUtil2 {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
