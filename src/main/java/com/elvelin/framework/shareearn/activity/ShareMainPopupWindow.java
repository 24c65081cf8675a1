/*
 * Shows a full-screen popup with one remotely loaded image, sized and positioned only after the
 * load completes. The loader's final-image callback sizes the view from the image's aspect ratio,
 * places it slightly above centre and reveals the close button. Tapping the image opens
 * explain_url in WebViewActivity when is_link is 1, and the close button dismisses the window.
 */
package com.elvelin.framework.shareearn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.shareearn.response.ShareMainPopuWindowResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ShareMainPopupWindow extends PopupWindow {

    private OnDismissListener onDismissListener;

    public ShareMainPopupWindow(final Context context, final ShareMainPopuWindowResponse.ShareMainPopuWindowEntity entity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_home_img, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        int[] screenSize = AppUtils.getScreenSize();
        final int screenHeight = screenSize[1];

        final ImageView closeBtn = (ImageView) view.findViewById(R.id.close);
        final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.img);

        ImageLoader2.loadImage(imageView, entity.getin_image_url, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                showImage(s, (ImageInfo) o, animatable);
            }

            // If the loader reports no ImageInfo, the inflated layout is kept and the close button
            // is not revealed.
            public void showImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                if (imageInfo == null) {
                    return;
                }

                // 宽290dp，高按图片比例，居中并略偏上显示
                int w = (int) (290 * AppUtils.getScreenDensity());
                // At density 3.0, w is 870 px, so a 600x400 image gives h = 870 * 400 / 600 = 580.
                int h = (int) ((float) w * imageInfo.getHeight() / imageInfo.getWidth());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Uses 80% of the centring margin: on a 2000 px screen with h = 580, centring
                // would need 710, so top becomes 568.
                int top = (int) (0.8 * (screenHeight - h) / 2);
                params.setMargins(0, top, 0, 0);
                imageView.setLayoutParams(params);
                closeBtn.setVisibility(View.VISIBLE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other is_link value makes a tap do nothing and leaves the window open.
                if (entity.is_link == 1) {
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", entity.explain_url));
                    ShareMainPopupWindow.this.dismiss();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only this overload notifies the registered listener, passing the caller's tag before
     * closing; the plain dismiss() calls above close the window without notifying it.
     */
    public void dismiss(String from) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(from);
        }
        super.dismiss();
    }

    /**
     * Stores a single listener of the nested type, replacing any earlier one.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss(String from);
    }
}
