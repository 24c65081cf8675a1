// Stand-in for the QQ open SDK (not served): the callback every QQ sign-in, profile and share call answers through.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
