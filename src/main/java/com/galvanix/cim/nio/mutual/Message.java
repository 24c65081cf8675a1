/*
 * Carries one message pushed by the server as serializable fields (id, type, title, content,
 * sender, receiver, timestamp), of which only the id and the type have getters.
 */
package com.galvanix.cim.nio.mutual;

import java.io.Serializable;

/**
 * 服务器下发给客户端的消息
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 消息id
     */
    private String mid;

    /**
     * 消息类型
     */
    private String type;

    private String title;

    private String content;

    private String sender;

    private String receiver;

    private long timestamp;

    public String getMid() {
        return mid;
    }

    public String getType() {
        return type;
    }

}
