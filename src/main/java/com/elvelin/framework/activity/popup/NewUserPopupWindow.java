/*
 * Full-screen popup that shows the first Data entry's image at 350dp width; unlike the other
 * popups it has no dismiss-listener hook. When Fresco reports the image, the view is sized and the
 * close button appears. A tap on the image posts a window-state update for this popup to the
 * server, and only a reply Code of 0000 opens MyCouPonActivity and dismisses. Any other reply, or
 * a request that fails, leaves the popup open. Close just dismisses, with no broadcast.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class NewUserPopupWindow extends PopupWindow {

    public NewUserPopupWindow(final Context context,final PopupTypeEntity entity){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_home_newuser,null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        BitmapDrawable drawable = new BitmapDrawable();
        setBackgroundDrawable(drawable);
        // Screen height in pixels, read once for the vertical margin.
        final int screenHeignt = AppUtils.getScreenSize()[1];
        final ImageView close = (ImageView) rootView.findViewById(R.id.close);
        final SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.imguser);
        // Only Data.get(0) is used, so an empty Data list throws during construction.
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
                // Example: density 2 gives a width of 700px. A 1000x1200 image then gets a height
                // of 840. On a 1600px screen the top margin is (1600-840)*0.8/2 = 304.
                int imgWidth = (int) (350 * AppUtils.getDensity());
                int height = (int) ((float) imgWidth * imageinfo.getHeight() / imageinfo.getWidth());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, height);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0, (int) ((screenHeignt - height) * 0.8 / 2), 0, 0);
                imageView.setLayoutParams(layoutParams);
                // Close appears only after the image has been sized.
                close.setVisibility(View.VISIBLE);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request, and the popup closes only from the response
                // callback.
                updateWindowState(entity.window_type_id,entity.window_type,context);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds a JSON body with seller_id, the two window ids and state "0", then posts it through
     * AsyncHttpUtils.postXml to the popup window service with the update method name.
     */
    private void updateWindowState(String windowTypeId, String windowType, final Context context){
        try {
            JSONObject jsonObject = new JSONObject();
            // With no stored userid the string "0" is sent as seller_id.
            jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getString("userid","0"));
            jsonObject.put("window_type_id", windowTypeId);
            jsonObject.put("window_type", windowType);
            jsonObject.put("state","0");
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.updateWindowStateMethod, ApiConstants.popUpWindowServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // A null parse result skips both branches, so the popup stays open.
                    BaseResponse response = GsonUtils.fromJson3(content,BaseResponse.class);
                    if(response != null) {
                        // Success requires Code to equal "0000" exactly; the coupon screen opens
                        // before the window is dismissed.
                        if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            context.startActivity(new Intent(context, MyCouPonActivity.class));
                            dismiss();
                        }else if (!TextUtils.isEmpty(response.Message)) {
                        }
                    }
                }
            });
        }catch (Exception e){
            // Only failures while building or posting the request land here; exceptions thrown
            // later inside the callback are outside this try.
            e.printStackTrace();
        }
    }
}
