// Stand-in for the Alibaba OpenIM SDK (not served): the callback of an IM call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int errorCode, String description);

    void onProgress(int progress);
}
