/*
 * Builds a request for the server: a key naming the request and a string map of parameters added
 * one by one with put. The timestamp is set once, in the constructor, so it records when the body
 * was made, not when it was sent.
 */
package com.galvanix.cim.nio.mutual;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 客户端发给服务器的请求
 */
public class SentBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private long timestamp;

    private HashMap<String, String> data = new HashMap<>();

    public SentBody() {
        timestamp = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String k, String v) {
        data.put(k, v);
    }

}
