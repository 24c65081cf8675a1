/*
 * Full-screen popup that shows the first entry of a popup entity's Data as a single image and acts
 * on a tap according to the entity's trimmed window_type. When Fresco reports the final image, the
 * view is resized to a fixed 290dp width that keeps the aspect ratio and is placed a little above
 * centre, and only then is the close button shown. A tap on the image runs the window_type action
 * and dismisses. A tap on close broadcasts the popup's ids and dismisses. Both paths go through
 * the overridden dismiss, which notifies the optional listener before the window closes.
 */
package com.elvelin.framework.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ImgPopupWindow extends PopupWindow {

    /**
     * Optional, set after construction through setOnDismissListener, and invoked on every dismiss
     * call, including those made by the window itself.
     */
    private OnDismissListener onDismissListener;

    public ImgPopupWindow(final Context context,final PopupTypeEntity entity){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_home_img,null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty BitmapDrawable gives the window a non-null background without painting
        // anything; older platforms need one for outside-touch and back-key dismissal.
        BitmapDrawable drawable = new BitmapDrawable();
        setBackgroundDrawable(drawable);
        // Screen height in pixels (index 1), captured once at construction for the vertical
        // offset.
        final int screenHeight = AppUtils.getScreenSize()[1];
        final ImageView close = (ImageView) rootView.findViewById(R.id.close);
        final SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.img);
        // Only Data.get(0) is read, so an empty Data list throws here during construction.
        ImageLoader2.loadImage(imageView, entity.Data.get(0).img,new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                applyImageSize(id, (ImageInfo)imageInfo, anim);
            }
            public void applyImageSize(String id, ImageInfo imageinfo, Animatable anim) {
                super.onFinalImageSet(id, imageinfo, anim);
                if(imageinfo == null) {
                    return;
                }
                // Example: density 3 gives a width of 870px. A 580x400 image then gets a height of
                // 870*400/580 = 600. With screenHeight 1920 the top margin is (1920-600)*0.8/2 =
                // 528, above true centring at 660.
                int imgWidth = (int) (290 * AppUtils.getDensity());
                int height = (int) ((float) imgWidth * imageinfo.getHeight() / imageinfo.getWidth());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, height);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0, (int) ((screenHeight - height) * 0.8 / 2), 0, 0);
                imageView.setLayoutParams(layoutParams);
                // Close is revealed here, once the image has been sized.
                close.setVisibility(View.VISIBLE);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch trims window_type again, so a null window_type throws on tap. Types
                // that match no branch still dismiss.
                if(entity.window_type.trim().equals("PW3_1")) {
                    // PW3_1 and PW3_5 build the same ShareInfo from the first entry: PW3_1 opens
                    // it in WebViewActivity with the url, and PW3_5 broadcasts it instead.
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = entity.Data.get(0).title;
                    shareInfo.share_img = entity.Data.get(0).share_img;
                    shareInfo.share_url = entity.Data.get(0).share_url;
                    shareInfo.note = entity.Data.get(0).content;
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",entity.Data.get(0).url).putExtra("shareInfo", shareInfo));
                }else if(entity.window_type.trim().equals("PW3_2")){
                    // Broadcasts the first entry's goods_id under the scanner success action and
                    // leaves the receiver to act on it.
                    context.sendBroadcast(new Intent(BroadcastActions.scannerSuccessAction).putExtra("good_id", entity.Data.get(0).goods_id));
                }else if(entity.window_type.trim().equals("PW3_3")){
                    context.startActivity(new Intent(context, ToMakeMoneyActivity.class));
                }else if(entity.window_type.trim().equals("PW3_4")){
                    context.startActivity(new Intent(context, UserBandPhoneActivity.class));
                }else if(entity.window_type.trim().equals("PW3_5")){
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = entity.Data.get(0).title;
                    shareInfo.share_img = entity.Data.get(0).share_img;
                    shareInfo.share_url = entity.Data.get(0).share_url;
                    shareInfo.note = entity.Data.get(0).content;
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTIO   N_POPUP_SHARE").putExtra("shareInfo",shareInfo));
                }else if(entity.window_type.trim().equals("PW3_6")){
                    context.startActivity(new Intent(context, MainActivity.class));
                }else if(entity.window_type.trim().equals("PW6")){
                    // Broadcasts item 1 with smoothScroll true to whatever receiver listens for
                    // this action.
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item",1).putExtra("smoothScroll",true));
                } else if (entity.window_type.trim().equals("PW8")) {
                    // Only test users are sent to login; for other users PW8 simply dismisses.
                    if (TestAccountUtil.isTestUser()) {
                        // The cast requires an Activity context for this type.
                        AppUtils2.jumpToLogin((Activity) context);
                    }
                } else if (entity.window_type.trim().equals("PW9")) {
                    // PW9 and PW10 cast the context to SuperActivity, so a plain Context throws
                    // ClassCastException on tap.
                    OrangeStageLauncher.startApply((SuperActivity) context, 0, "", "");
                } else if (entity.window_type.trim().equals("PW10")) {
                    BlackDiamondDialogHelper.checkBlackDiamond((SuperActivity) context, 0);
                }
                // Runs after every branch, so the window closes even when no type matched.
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the popup's window_type_id and window_type; a tap on the image does not
                // send this broadcast.
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_POPUP_CLOSE").putExtra("window_type_id", entity.window_type_id).putExtra("window_type",entity.window_type));
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        if(onDismissListener != null){
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener){
        onDismissListener = listener;
    }

    /**
     * A no-argument callback separate from PopupWindow.OnDismissListener; setOnDismissListener
     * here is an overload that takes only this type.
     */
    public interface OnDismissListener{
        void onDismiss();
    }
}
