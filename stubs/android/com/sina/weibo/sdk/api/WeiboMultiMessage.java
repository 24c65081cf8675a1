// Stand-in for the old Weibo SDK API (not served): the message of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
