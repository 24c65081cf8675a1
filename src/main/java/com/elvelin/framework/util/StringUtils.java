/*
 * Null-tolerant string helpers and a Builder that skips empty values. isEmpty is the single
 * emptiness test: null or zero length, so whitespace counts as content. Most Builder append
 * variants delegate to append or appendWrapped. Every append variant adds nothing when its value
 * is null or empty, and a null prefix, suffix, separator or keyword is simply left out.
 */
package com.elvelin.framework.util;

import java.util.Collection;

/**
 * 字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        // Only zero length counts as empty: " " is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * 两个 null 视为相等，一个 null 一个非 null 不相等。
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        // a.equals(b) decides every non-null case, so a String never equals a StringBuilder with
        // the same text.
        return a.equals(b);
    }

    public static String defaultIfEmpty(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }

    public static String orDefault(String text, String defaultText) {
        return defaultIfEmpty(text, defaultText);
    }

    /**
     * The separator is written only once text exists. [a, b, c] with ',' gives a,b,c, but ["", b]
     * gives b. Null items print as null, and a null or empty collection gives an empty string.
     */
    public static String join(Collection<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Each of the three factories returns a new, independent Builder.
     */
    public static Builder obtainBuilder() {
        return new Builder();
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 拼接字符串，null 或空串的值不拼接。
     */
    public static class Builder {

        private final StringBuilder sb = new StringBuilder();

        public Builder append(String value) {
            if (!isEmpty(value)) {
                sb.append(value);
            }
            return this;
        }

        /**
         * 值非空时拼上值和其后的文字，如 append("2019", "年")。
         */
        public Builder append(String value, String suffix) {
            if (!isEmpty(value)) {
                sb.append(value);
                if (suffix != null) {
                    sb.append(suffix);
                }
            }
            return this;
        }

        /**
         * 值非空时拼上前缀、值、后缀。
         */
        public Builder append(String value, String prefix, String suffix) {
            return appendWrapped(value, prefix, suffix);
        }

        public Builder appendWrapped(String value, String prefix, String suffix) {
            if (!isEmpty(value)) {
                if (prefix != null) {
                    sb.append(prefix);
                }
                sb.append(value);
                if (suffix != null) {
                    sb.append(suffix);
                }
            }
            return this;
        }

        public Builder appendOrDefault(String value, String defaultValue) {
            // An empty value falls back to the default. Because append also skips an empty
            // default, an empty value with an empty default adds nothing.
            return append(isEmpty(value) ? defaultValue : value);
        }

        public Builder defaultIfEmpty(String value, String defaultValue) {
            return appendOrDefault(value, defaultValue);
        }

        public Builder appendValue(String value) {
            return append(value);
        }

        public Builder appendText(String value) {
            return append(value);
        }

        public Builder appendRaw(String value) {
            return append(value);
        }

        public Builder appendOptional(String value) {
            return append(value);
        }

        public Builder appendSeparator(String separator) {
            // Unlike appendWithSeparator, this adds the separator even when nothing precedes it or
            // no value follows.
            return append(separator);
        }

        /**
         * 值非空时，已有内容之后先拼分隔符再拼值。
         */
        public Builder appendWithSeparator(String separator, String value) {
            if (!isEmpty(value)) {
                // The separator goes only between parts: appending "a" then "b" with "," yields
                // a,b, never a leading comma.
                if (sb.length() > 0 && separator != null) {
                    sb.append(separator);
                }
                sb.append(value);
            }
            return this;
        }

        /**
         * 值非空时，以关键字开头拼上值。
         */
        public Builder appendWithKeyword(String value, String keyword) {
            if (!isEmpty(value)) {
                if (keyword != null) {
                    sb.append(keyword);
                }
                sb.append(value);
            }
            return this;
        }

        /**
         * 值非空时拼上标签和值，如 appendLabeled(id, "商品编号：")。
         */
        public Builder appendLabeled(String value, String label) {
            // Same as appendWithKeyword with the label as the keyword; an empty value adds neither
            // label nor value.
            return appendWithKeyword(value, label);
        }

        public String build() {
            return sb.toString();
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
