/*
 * Static entry points for sharing. Two overloads open ShareDialogFragment with an item.
 * shareMiniProgram sends an item to WeChat as a mini program card: it fetches the item image
 * through the Fresco pipeline, crops it to 5:4 around its centre, compresses it into thumbnail
 * bytes and sends the request through the application's shared api object, with the callbacks run
 * on the UI thread.
 */
package com.elvelin.framework.share2;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.elvelin.framework.pickshopping.util.WxShareHelper;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.selberix.b2bapp.MaisidiApplication;

public class ShareHelper {
    public static void showShareDialog(ShareItem data, FragmentManager manager) {
        ShareDialogFragment.newInstance(data).show(manager, ShareDialogFragment.class.getName());
    }

    /**
     * This opens the same dialog as the ShareItem overload; the dialog decides whether to show its
     * extra button by checking the item's runtime type.
     */
    public static void showShareDialog(PostShareItem data, FragmentManager manager) {
        ShareDialogFragment.newInstance(data).show(manager, ShareDialogFragment.class.getName());
    }

    public static void shareMiniProgram(final ShareItem item) {
        // Nothing happens, not even a toast, when WeChat is not installed.
        if (AppUtils2.isWeChatNotInstalled()) return;

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(item.img), null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null decoded bitmap gets the same toast as a failed fetch.
                if (bitmap == null) {
                    ToastUtil.showToast("图片获取失败");
                    return;
                }
                Bitmap thumb = null;
                try {
                    // 小程序分享的图片要求宽高比：5:4
                    int cutHeight = (int) (bitmap.getWidth() * 1f * 156.8f / 196f);
                    if (bitmap.getHeight() > cutHeight) {
                        thumb = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - cutHeight) / 2, bitmap.getWidth(), cutHeight);
                    } else {
                        int cutWidth = (int) (bitmap.getHeight() * 1f * 196f / 156.8f);
                        thumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cutWidth) / 2, 0, cutWidth, bitmap.getHeight());
                    }

                    WXMiniProgramObject object = new WXMiniProgramObject();
                    object.miniprogramType = 0;
                    object.webpageUrl = item.url;
                    object.userName = item.user_name;
                    object.path = item.password_path;

                    WXMediaMessage msg = new WXMediaMessage(object);
                    msg.title = item.title;
                    msg.description = item.descLong;
                    // The thumbnail bytes come from compressJpegToSize with a target of 64 * 1024
                    // bytes.
                    msg.thumbData = AppUtils2.compressJpegToSize(thumb, 64 * 1024);

                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WxShareHelper.createTransaction("miniprogram"); 
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    MaisidiApplication.getInstance().api.sendReq(req);
                } finally {
                    // The cropped bitmap is recycled even when building or sending the request
                    // throws.
                    if (thumb != null) {
                        thumb.recycle();
                    }
                }
            }

            @Override
            protected void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                ToastUtil.showToast("图片获取失败");
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
