/*
 * Shows a full-screen dialog that renders a share poster and lets the user send it to a WeChat
 * chat or timeline, or save it to the gallery. The item arrives through the arguments and goes
 * into a PostShareViewModel scoped to this dialog. That model's observer mounts
 * ShareContentFragment in container, and the child reads the same view model and drives its
 * loading flag. When loading turns false, container is drawn into a bitmap and shown in img as a
 * preview. Each share action captures container again through getShareBitmap rather than reusing
 * the preview bitmap.
 */
package com.elvelin.framework.share2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostShareDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.container)
    View container;

    /**
     * Shared with the child ShareContentFragment, which reads this field straight from its parent,
     * so it must be set in initData before the child's view is created.
     */
    PostShareViewModel vm;

    /**
     * The item travels as a Serializable argument under the key "item", so it survives fragment
     * recreation; initData reads the same key.
     */
    public static PostShareDialogFragment newInstance(ShareItem shareItem) {

        Bundle args = new Bundle();
        args.putSerializable("item", shareItem);
        PostShareDialogFragment fragment = new PostShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_post_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initData();

    }

    private void initData() {
        vm = ViewModelProviders.of(this).get(PostShareViewModel.class);
        // Setting the value before observing is enough, because LiveData delivers the latest value
        // to each observer once the fragment is started.
        vm.setShareItem((ShareItem) getArguments().getSerializable("item"));
        // Progress is visible only while loading is true, and null hides it. Only an explicit
        // false, which the child posts once both of its images have finished, triggers the preview
        // capture.
        vm.getLoading().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                updateProgress((Boolean) value);
            }
            public void updateProgress(@Nullable Boolean value) {
                progress.setVisibility(value != null && value ? View.VISIBLE : View.GONE);
                if(value != null && !value) {
                    updateImg();
                }
            }
        });

        // Mounts the content fragment for poster items and empties the container when the item
        // becomes null. Non-null items of other types leave the container as it is but still reach
        // the clipboard.
        vm.getShareItem().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                updateContent((ShareItem) value);;

            }
            public void updateContent(ShareItem item) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
                if(item != null) {
                    if(item instanceof PostShareItem) {
                        // Skips the replace when container already holds a ShareContentFragment;
                        // the mounted child observes the item itself and redraws.
                        if(!(fragment instanceof ShareContentFragment)) {
                            getChildFragmentManager().beginTransaction().replace(R.id.container, new ShareContentFragment()).commit();

                        }
                    }

                    AppUtils2.copyToClipboard(getContext(), item.descLong);
                }else {
                    if(fragment != null) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        });

    }

    private void updateImg() {
        getShareBitmap(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap draw) {
                ViewGroup.LayoutParams params = img.getLayoutParams();
                // Scales the bitmap's height to img's current width, capped at the root height
                // minus layout's height and 30dp. Example: a 600x1200 bitmap in a 300px-wide img
                // gives 600. With a 1000px root, a 200px layout and 30dp = 60px, the cap is 740,
                // so the height is 600.
                params.height = Math.min((int) (draw.getHeight() * 1.0  / draw.getWidth() * img.getWidth()), getView().getHeight() - layout.getHeight() - AppUtils2.dpToPx(getContext(), 30.0F));
                img.setLayoutParams(params);
                img.setImageBitmap(draw);
                // Returns true so getShareBitmap keeps the bitmap, which img now displays.
                return true;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to match the parent in both directions; this is reapplied on
        // every start, once the dialog's window exists.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams manager = win.getAttributes();
        manager.width = WindowManager.LayoutParams.MATCH_PARENT;
        manager.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(manager);
    }

    @OnClick(R.id.weixin)
    public void weixin() {
        if(AppUtils2.isWeChatNotInstalled()) return;
        // Returning false lets getShareBitmap recycle the capture after shareToWx has sent it and
        // the dialog is dismissed.
        getShareBitmap(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap draw) {
                shareToWx(draw, false);
                dismiss();
                return false;
            }
        });
    }

    @OnClick(R.id.friends)
    public void friends() {
        if(AppUtils2.isWeChatNotInstalled()) return;
        getShareBitmap(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap draw) {
                shareToWx(draw, true);
                dismiss();
                return false;
            }
        });
    }

    /**
     * Builds a WeChat SDK image message with the full bitmap as the media object and a JPEG
     * thumbnail from AppUtils2.compressToJpegUnder32k. It sends the message through the API
     * instance held by the application, with a transaction id made unique by the current time.
     */
    private void shareToWx(Bitmap bitmap, boolean timeLine) {
        WXImageObject WXImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = WXImageObject;
        msg.thumbData = AppUtils2.compressToJpegUnder32k(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "yng_share_" + System.currentTimeMillis();
        req.message = msg;
        // timeLine true posts to the WeChat timeline; false sends to a chat session.
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MaisidiApplication.getInstance().api.sendReq(req);
    }


    @OnClick(R.id.download)
    public void download() {
        getShareBitmap(new OnBitMapCallBack() {
            @Override
            public boolean onBitmap(Bitmap draw) {
                FileOutputStream out = null;
                try {
                    // The PNG always goes to the same cache file, so each save overwrites the last
                    // one before it is copied into the media store.
                    File file = new File(getContext().getCacheDir(), "yng_share.png");
                    out = new FileOutputStream(file);
                    draw.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Inserts a copy into the system image library, titled with a timestamp and
                    // described with the item's long description.
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), "yng_share" + System.currentTimeMillis(), vm.getShareItem().getValue().descLong);
                    ToastUtil.showToast("已保存图片");
                    dismiss();
                } catch (Exception e) {
                    // Any failure, including in the media store insert, shows the exception
                    // message in a toast, and the dialog stays open.
                    ToastUtil.showToast(e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        if(out != null) out.close();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

    }


    /**
     * Captures container at its current size as an ARGB_8888 bitmap and hands it to callBack later
     * on the UI thread. The result arrives only inside the callback.
     */
    public void getShareBitmap(final OnBitMapCallBack callBack) {
        container.post(new Runnable() {     // draw once and discard, then draw again on the next post for the callback
            @Override
            public void run() {
                Bitmap shareBitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas shareCanvas = new Canvas(shareBitmap);
                container.draw(shareCanvas);
                shareBitmap.recycle();

                container.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap shareBitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas shareCanvas = new Canvas(shareBitmap);
                        container.draw(shareCanvas);
                        // Recycles the capture unless the callback returned true to keep it.
                        if(!callBack.onBitmap(shareBitmap)) {
                            shareBitmap.recycle();
                        }
                    }
                });

            }
        });
    }


    @OnClick(R.id.cancel)
    public void close(){
        dismiss();
    }
    interface OnBitMapCallBack {
        // 返回true 不手动回收bitmap
        boolean onBitmap(Bitmap draw);
    }
}
