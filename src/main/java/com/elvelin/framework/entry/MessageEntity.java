package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * 系统消息 shown in the message list.
 */
public class MessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
