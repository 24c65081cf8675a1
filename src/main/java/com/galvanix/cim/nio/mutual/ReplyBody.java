/*
 * Holds the server's reply to one client request: the request's key, a return code, a message, a
 * timestamp and a string map of extra data. Only the key and the code have getters.
 */
package com.galvanix.cim.nio.mutual;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 服务器对客户端请求的回复
 */
public class ReplyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 请求的key
     */
    private String key;

    /**
     * 返回码
     */
    private String code;

    private String message;

    private long timestamp;

    private HashMap<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

}
