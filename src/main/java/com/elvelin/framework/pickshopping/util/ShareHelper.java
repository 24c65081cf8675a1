/*
 * Shares one piece of content to QQ or Qzone through the application's mTencent client. The
 * constructor stores the share fields and type, and records the activity's class name under
 * "bounty_activityname". shareToQq and shareToQzone each build a Bundle from those fields, post
 * the SDK call to the main thread and start follow-up tasks at once. A successful SDK callback
 * stores the activity name under two preference keys and starts further tasks. reqType is put into
 * the bundle and also decides which fields are sent.
 */
package com.elvelin.framework.pickshopping.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.selberix.b2bapp.MainThread;
import com.elvelin.framework.bounty.adapter.ApplyNewerTaskTask;
import com.elvelin.framework.bounty.adapter.GiftShareTask;
import com.elvelin.framework.bounty.adapter.ShareStateTask;
import com.elvelin.framework.bounty.adapter.TaskFinishTask;
import com.elvelin.framework.bounty.adapter.TaskShareTask;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;

public class ShareHelper {

    String imageUrl;
    String targetUrl;
    String title;
    String summary;
    /**
     * Share type from the constructor: 5 makes shareToQq send only a local image, and 6 makes
     * shareToQzone leave out the target URL.
     */
    int reqType;

    Activity activity;

    /**
     * On success it records the activity class name under both keys, then starts GiftShareTask,
     * TaskFinishTask, ApplyNewerTaskTask and TaskShareTask.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onComplete(Object arg0) {
            AppPreferences.getInstance().putString("bounty_activityname", activity.getClass().getName());
            AppPreferences.getInstance().putString("sub_findshare", activity.getClass().getName());
            new GiftShareTask().execute();
            new TaskFinishTask().execute();
            new ApplyNewerTaskTask().execute();
            new TaskShareTask().execute();

        }

        @Override
        public void onCancel() {
            switch (reqType) {
                case 1:
                case 6:
                    break;
                case 5:
                    break;
            }
        }
    };

    /**
     * The same success steps as qqListener, plus ShareStateTask.
     */
    IUiListener qzoneListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onComplete(Object arg0) {
            AppPreferences.getInstance().putString("bounty_activityname", activity.getClass().getName());
            AppPreferences.getInstance().putString("sub_findshare", activity.getClass().getName());
            new GiftShareTask().execute();
            new TaskFinishTask().execute();
            new ApplyNewerTaskTask().execute();
            new TaskShareTask().execute();
            new ShareStateTask().execute();

        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Sent as "cflag"; bit 1 or bit 2 would pick a toast in shareToQq. Nothing in this class
     * changes it from 0.
     */
    private int shareFlags = 0;

    @SuppressLint("NewApi")
    public ShareHelper(Activity activity,
                       String imageUrl,
                       String targetUrl,
                       String title,
                       String summary,
                       int shareType) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.reqType = shareType;

        // Written at construction, so the key names the sharing activity even before any callback.
        AppPreferences.getInstance().putString("bounty_activityname", activity.getClass().getName());
    }

    public void shareToQq() {
        Bundle params = new Bundle();
        // 5: 纯图片分享
        if (reqType != 5) {
            // Title, target URL and summary go only with types other than 5.
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
        }
        if (reqType == 5) {

            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", imageUrl);
        }
        String imageKey = reqType == 5 ? "imageLocalUrl" : "imageUrl";
        params.putString(imageKey, imageUrl);
        // The title doubles as appName.
        params.putString("appName", title);
        params.putInt("req_type", reqType);

        params.putInt("cflag", shareFlags);
        //分享类型
        if ((this.shareFlags & 1) != 0) {
            ToastUtil.showToast("在好友选择列表会自动打开分享到qzone的弹窗~~~");
        } else if ((this.shareFlags & 2) != 0) {
            ToastUtil.showToast("在好友选择列表隐藏了qzone分享选项~~~");
        }

        doShareToQq(params);
        // Runs as soon as the share is posted, without waiting for the SDK result.
        new TaskFinishTask().execute();
    }

    public void shareToQzone() {
        final Bundle params = new Bundle();

        params.putInt("req_type", reqType);
        params.putString("title", title);
        params.putString("summary", summary);
        // Type 6 leaves out targetUrl.
        if (reqType != 6) {
            params.putString("targetUrl", targetUrl);
        }
        //分享的图片, 以ArrayList<String>的类型传入
        ArrayList<String> imageUrls = new ArrayList<>();

        // A single-element list holding imageUrl.
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);

        // Both tasks start right after posting, whatever the outcome.
        new TaskFinishTask().execute();
        new ShareStateTask().execute();
    }

    private void doShareToQq(final Bundle params) {
        // Posted to the main thread. If mTencent is null when the runnable runs, the share is
        // silently dropped, while the tasks already started by the caller still run.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (MaisidiApplication.getInstance().mTencent == null) {
                    return;
                }
                MaisidiApplication.getInstance().mTencent.shareToQQ(activity, params, qqListener);
            }
        });
    }

    private void doShareToQzone(final Bundle params) {
        // Same as doShareToQq, but it calls shareToQzone with qzoneListener.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (MaisidiApplication.getInstance().mTencent == null) {
                    return;
                }
                MaisidiApplication.getInstance().mTencent.shareToQzone(activity, params, qzoneListener);
            }
        });
    }

}
