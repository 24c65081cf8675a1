/*
 * Fetches images with Volley ImageRequests on one lazily created, process-wide RequestQueue and
 * puts each result into an ImageView. loadImage shows the bitmap as it is. loadUserAvatar draws it
 * as a rounded drawable whose corner radius is half the shorter side, and on error picks a
 * fallback drawable from avatarType. Both decode at full size in RGB_565.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.selberix.b2bapp.R;

public class VolleyImageUtils {
    /**
     * Created on first use and reused by every later request.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized, so concurrent first callers create only one queue. The application context
     * keeps the queue from holding an Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
    /**
     * 加载网络图片
     */
    public static void loadImage(final Context context, String url, final ImageView imageView) {
        ImageRequest request = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        applyBitmap(response);
                    }

                    public void applyBitmap(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                },
                0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any failure the gray logo replaces whatever was shown.
                        imageView.setImageResource(R.drawable.logo_gray);
                    }
                }
        );
        // Volley delivers both listeners on the main thread, so the view can be touched directly.
        getRequestQueue(context).add(request);
    }

    /**
     * 加载头像
     */
    public static void loadUserAvatar(final Context context,
                                      final String url,
                                      final ImageView imageView,
                                      final String avatarType) {
        ImageRequest request = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        applyBitmap(response);
                    }

                    public void applyBitmap(Bitmap bitmap) {
                        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        // Example: a 200x100 bitmap gets radius 50, and a 120x120 bitmap gets 60,
                        // which draws a full circle.
                        bitmapDrawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                        imageView.setImageDrawable(bitmapDrawable);
                    }
                },
                0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 设置默认头像
                        if (!TextUtils.isEmpty(avatarType) && avatarType.equals("2")) {// 用户头像
                            imageView.setImageResource(R.drawable.default_user_icon);
                        } else if (!TextUtils.isEmpty(avatarType) && avatarType.equals("3")) {
                            imageView.setImageResource(R.drawable.logo_gray);
                        } else if (!TextUtils.isEmpty(avatarType) && avatarType.equals("4")) {
                            imageView.setImageResource(R.drawable.ico_my_head);
                        } else {
                            imageView.setImageResource(R.drawable.myself_head);
                        }
                    }
                }
        );
        // Goes to the same shared queue as loadImage.
        getRequestQueue(context).add(request);


    }
}
