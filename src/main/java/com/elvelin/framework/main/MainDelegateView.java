/*
 * Main page operations: host activity, current user through UserEntityHolder, loading indicators
 * keyed by request code, and messages.
 */
package com.elvelin.framework.main;

import android.app.Activity;

public interface MainDelegateView extends UserEntityHolder{

    Activity getActivity();
    void showLoading(int requestCode);
    void stopLoading(int requestCode);
    void showMsg(String msg);
}
