// Stand-in for the old Weibo SDK API (com.sina.weibo.sdk; the served sinaweibosdk core has another API): the
// error a Weibo call reports to WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
