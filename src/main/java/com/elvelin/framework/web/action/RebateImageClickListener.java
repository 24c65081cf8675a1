/*
 * Click handler that opens InputRebateOrderNoDialogFragment with a title image. When action info
 * is present, its extra value is used as an image URI and loaded with Universal Image Loader while
 * the host's progress dialog shows. The loaded bitmap becomes the title, and a failed or cancelled
 * load falls back to the bundled tiandanhao_02 drawable. Without action info the bundled drawable
 * is used at once. Every dialog path needs the context to be a SuperOldActivity, which supplies
 * the fragment manager; other contexts see no dialog.
 */
package com.elvelin.framework.web.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebInitConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.selberix.b2bapp.R;

public class RebateImageClickListener implements View.OnClickListener, ActionAware, ContextAware {

    Context context;
    WebInitConfig.OptionAction actionInfo;

    @Override
    public void onClick(View v) {
        if (context == null) return;
        // Test users are sent to login before anything is loaded or shown.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.gotoLogin(context);
            return;
        }
        if (actionInfo != null) {
            // extra is passed through toString(), so whatever object it holds must render as the
            // image URI.
            ImageLoader.getInstance().loadImage(actionInfo.extra.toString(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (context instanceof SuperOldActivity) {
                        ((SuperOldActivity) context).showProgressDialog(R.string.loading);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Each completion callback hides the progress dialog opened in
                    // onLoadingStarted before showing the dialog.
                    if (context instanceof SuperOldActivity) {
                        final SuperOldActivity activity = ((SuperOldActivity) context);
                        activity.hideProgressDialog();
                        InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02))
                                .show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (context instanceof SuperOldActivity) {
                        final SuperOldActivity activity = ((SuperOldActivity) context);
                        activity.hideProgressDialog();
                        // All three outcomes use the same fragment tag, the dialog's simple class
                        // name.
                        InputRebateOrderNoDialogFragment.newInstance(loadedImage).show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (context instanceof SuperOldActivity) {
                        final SuperOldActivity activity = ((SuperOldActivity) context);
                        activity.hideProgressDialog();
                        InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02))
                                .show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
                    }
                }
            });
        } else if (context instanceof SuperOldActivity) {
            // No image is loaded on this path, so no progress dialog is shown.
            final SuperOldActivity activity = ((SuperOldActivity) context);
            InputRebateOrderNoDialogFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), R.drawable.tiandanhao_02))
                    .show(activity.getSupportFragmentManager(), InputRebateOrderNoDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setActionInfo(WebInitConfig.OptionAction actionInfo) {
        this.actionInfo = actionInfo;
    }
}
