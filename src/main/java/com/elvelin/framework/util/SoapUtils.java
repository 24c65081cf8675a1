/*
 * Builds the request envelope as a string and reads the result with regular expressions rather
 * than an XML parser. escapeXml and unescapeXml form the matching pair. The JSON parameter is
 * escaped into the json element, and the extracted result text is unescaped, including numeric
 * character references.
 */
package com.elvelin.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SOAP 1.1 信封的组装与结果提取。
 * <p>
 * 请求：方法名为 action 的元素（命名空间 http://tempuri.org/），其下 json 元素放 JSON 文本；
 * 响应：取 actionResult 元素的文本。
 */
public class SoapUtils {

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String PARAM_NAME = "json";

    public static String buildSoapEnvelope(String param, String action) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb.append("<soap:Body>");
        // action goes into the element name without escaping, so it has to be a valid XML name;
        // only param is escaped.
        sb.append("<").append(action).append(" xmlns=\"").append(NAMESPACE).append("\">");
        sb.append("<").append(PARAM_NAME).append(">").append(escapeXml(param)).append("</").append(PARAM_NAME).append(">");
        sb.append("</").append(action).append(">");
        sb.append("</soap:Body>");
        sb.append("</soap:Envelope>");
        return sb.toString();
    }

    /**
     * 从 SOAP 响应中取出 actionResult 的文本；响应为空时返回 null，没有该元素时抛出 IllegalArgumentException。
     */
    public static String parseSoapResult(String response, String action) {
        if (response == null) {
            return null;
        }
        // Pattern.quote stops characters in the method name from acting as regex syntax. The
        // patterns accept any namespace prefix and any attributes, e.g. <ns:GetListResult
        // xsi:type="x">.
        String name = Pattern.quote(action + "Result");
        Matcher empty = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?/>").matcher(response);
        // DOTALL lets the lazy (.*?) span line breaks and stop at the first closing tag. For
        // <GetListResult>a&amp;b</GetListResult>, group 3 is a&amp;b, which is returned as a&b.
        Matcher matcher = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>(.*?)</(\\w+:)?" + name + ">", Pattern.DOTALL).matcher(response);
        // The element with content is tried first. A self-closing <GetListResult/> yields an empty
        // string, and a response with neither form, such as a SOAP fault, throws.
        if (matcher.find()) {
            return unescapeXml(matcher.group(3));
        }
        if (empty.find()) {
            return "";
        }
        throw new IllegalArgumentException("no " + action + "Result in response");
    }

    public static String escapeXml(String text) {
        if (text == null) {
            // null becomes an empty json element rather than the text null.
            return "";
        }
        // The 16 extra chars leave room for a few entity expansions; the builder grows past that
        // as needed.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String unescapeXml(String text) {
        // Text without & needs no work and is returned as the same instance; null stays null.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Only an & followed later by a ; is a candidate entity; a lone & is copied as it is.
            int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end > i) {
                String entity = text.substring(i + 1, end);
                String replaced = null;
                if ("lt".equals(entity)) {
                    replaced = "<";
                } else if ("gt".equals(entity)) {
                    replaced = ">";
                } else if ("amp".equals(entity)) {
                    replaced = "&";
                } else if ("quot".equals(entity)) {
                    replaced = "\"";
                } else if ("apos".equals(entity)) {
                    replaced = "'";
                } else if (entity.startsWith("#")) {
                    try {
                        int code = entity.startsWith("#x") || entity.startsWith("#X")
                                ? Integer.parseInt(entity.substring(2), 16)
                                : Integer.parseInt(entity.substring(1));
                        replaced = new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        replaced = null;
                    }
                }
                if (replaced != null) {
                    sb.append(replaced);
                    i = end + 1;
                    continue;
                }
            }
            // Unknown entities such as &nbsp; fall through to here. The & is copied and the scan
            // resumes after it, so the rest of the entity is copied literally.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
