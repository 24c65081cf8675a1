package com.galvanix.ichat.receiver.entity;

import java.io.Serializable;

/**
 * A pushed message as CustomCIMMessageReceiver reads it; filled from the push client's
 * Message by a JSON round trip, so the field names follow that class.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String content;
    public String sender;
    public String receiver;
    public long timestamp;
}
