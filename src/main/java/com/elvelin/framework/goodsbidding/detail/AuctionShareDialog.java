/*
 * Shares an auction item to WeChat as a mini-program message whose thumbnail is a snapshot of this
 * dialog's container. weixin places an AuctionShareContentFragment in the container; once that
 * fragment's image has finished, it calls onContentComplete. onContentComplete draws the container
 * into a bitmap, sends the request through the application's WeChat API and dismisses the dialog.
 * A view model scoped to this dialog carries the loading flag, which the child fragment writes and
 * which toggles the progress view.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.elvelin.framework.pickshopping.util.WxShareHelper;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.util.AppUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class AuctionShareDialog extends ShareDialogFragment {

    /**
     * The data is stored under the key "data" as a Serializable argument.
     */
    public static AuctionShareDialog newInstance(AuctionShareData data){
        Bundle args = new Bundle();
        args.putSerializable("data",data);
        AuctionShareDialog dialog = new AuctionShareDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.container)
    View container;

    public IndicateLoadingViewModel vm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_aution_goods,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content fragment reads this field in its onViewCreated, so it must be assigned
        // before weixin adds that fragment.
        vm = ViewModelProviders.of(this).get(IndicateLoadingViewModel.class);
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                updateProgress(loading);
            }

            private void updateProgress(@Nullable Boolean loading) {
                // Null or false hides the progress view; only true shows it.
                progress.setVisibility((loading!=null && loading )?View.VISIBLE: View.GONE);
            }
        });
    }

    @Override
    public void weixin() {
        // Proceeds only when AppUtils2.isWeChatNotInstalled() returns false; otherwise the tap
        // does nothing.
        if (!AppUtils2.isWeChatNotInstalled()){
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
            // On the first tap the content fragment is added, and its image callback starts the
            // share. Later taps reuse the existing fragment through onShare.
            if (!(fragment instanceof AuctionShareContentFragment)){
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.container,new AuctionShareContentFragment()).commit();
            }else{
                ((AuctionShareContentFragment)fragment).onShare();
            }
        }
    }

    private void share2MiniProgram(Bitmap bitmap){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.webpageUrl = data.url; // 兼容低版本的网页链接
        miniProgramObj.userName = data.user_name;     // 小程序原始id
        miniProgramObj.path = data.password_path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        msg.title = data.descLong;                    // 小程序消息title

        // The thumbnail is compressed with a 65536-byte target before being attached.
        msg.thumbData = AppUtils2.compressJpegToSize(bitmap, 65536);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WxShareHelper.createTransaction("miniprogram");
        req.message = msg;
        // WXSceneSession targets a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession  ;
        MaisidiApplication.getInstance().api.sendReq(req);
    }

    /**
     * Renders the container twice on successive message-queue turns. The first bitmap is drawn and
     * recycled unused, and the message is built from the second. The container must have nonzero
     * width and height, or createBitmap throws.
     */
    public void onContentComplete() {
        container.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                container.draw(canvas);
                bitmap.recycle();

                container.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        container.draw(canvas);
                        // The bitmap is compressed inside share2MiniProgram before it is recycled
                        // here, so this order must stay.
                        share2MiniProgram(bitmap);
                        bitmap.recycle();
                        // The dialog closes right after the request is sent, whatever WeChat
                        // returns.
                        dismiss();
                    }
                });
            }
        });
    }
}
