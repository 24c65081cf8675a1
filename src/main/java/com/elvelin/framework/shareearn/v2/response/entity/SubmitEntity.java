package com.elvelin.framework.shareearn.v2.response.entity;

import java.io.Serializable;

/**
 * The answer to a share-to-earn application: the message to show and the WeChat account to add.
 */
public class SubmitEntity implements Serializable {
    public String msg;
    public String wechat;
}
