/*
 * Shows a full-screen share sheet as a dialog. A static factory copies share data from one of
 * several entity types into fragment arguments under a shared set of keys. onViewCreated reads
 * those keys back, URL-decodes the text fields, shows the buttons the type argument asks for and
 * slides the button panel up. Each handled click in onClick passes the stored fields to a WeChat,
 * QQ, Weibo, SMS, clipboard or QR-code path and then closes the dialog through the overridden
 * dismiss, which first sends an app-wide broadcast.
 */
package com.elvelin.framework.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.wechat.WeChatImageShare;
import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.pickshopping.util.QQShare;
import com.elvelin.framework.pickshopping.util.WeChatShare;
import com.elvelin.framework.pickshopping.util.WeiboShare;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.ToastUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Every handled click ends in dismiss(). Because the dialog is set not cancelable, these buttons
 * are the only way it closes.
 */
public class BlurryShareDialogFragment extends SuperDialogFragment implements View.OnClickListener {
    private ImageView wechat;
    private ImageView pyq;
    private ImageView qq;
    private ImageView qqzone;
    private ImageView xinlan;
    private ImageView duanxinxi;
    private ImageView lianjie;
    private ImageView erwm;

    private LinearLayout table;
    private IWXAPI api;

    private String imgUrl;
    private String shareUrl;
    private String title;
    private String content;
    private String user_name;
    private String password_path;
    private String img_bg;

    private String type_status;

    /**
     * Read once when the fragment is constructed. It converts the 290 dp slide distance into
     * pixels.
     */
    private float density = DisplayUtil.getDensity();
    /**
     * Length of the panel slide-in, in milliseconds.
     */
    private long duration = 150;
    /**
     * A value of 1 shares the first Uri in uriList and 2 shares the whole list. Any other value
     * takes the link-card branch, including the 0 that Bundle.getInt returns when the key was
     * never set.
     */
    private int shareType;
    /**
     * Set only by the shareType factory. For every other factory it stays null, which is harmless
     * because it is read only when shareType is 1 or 2.
     */
    private ArrayList<Uri> uriList;

    /**
     * The keys written here are the ones onViewCreated reads back. user_name, password_path and
     * img_bg are not set, so they come back null, and the WeChat call and the QR dialog receive
     * nulls.
     */
    public static BlurryShareDialogFragment newInstance(int type, String imgUrl, String shareUrl, String title, String content,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", imgUrl);
        args.putString("shareUrl", shareUrl);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Link, title, account fields and background come from the goods entity, while the image and
     * text come from the separate parameters.
     */
    public static BlurryShareDialogFragment newInstance(int type, String imgUrl, String content,ShareGoodsEntity entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", imgUrl);
        args.putString("content", content);
        args.putString("shareUrl", entity.url);
        args.putString("title", entity.title);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the entity's logourl, Url, Title and Contents onto the common imgUrl, shareUrl, title
     * and content keys.
     */
    public static BlurryShareDialogFragment newInstance(int type, ShareEntity entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.logourl);
        args.putString("shareUrl", entity.Url);
        args.putString("title", entity.Title);
        args.putString("content", entity.Contents);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static BlurryShareDialogFragment newInstance(int type, RewardTaskEntity.TaskShare entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.share_img);
        args.putString("shareUrl", entity.share_task_url);
        args.putString("title", entity.share_title);
        args.putString("content", entity.share_contents);
        args.putString("user_name", entity.user_name);
        args.putString("password_path", entity.password_path);
        args.putString("img_bg", entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static BlurryShareDialogFragment newInstance(int type, QuickSaleRes.Share entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.share_img);
        args.putString("shareUrl", entity.share_url);
        args.putString("title", entity.share_title);
        args.putString("content", entity.share_content);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static BlurryShareDialogFragment newInstance(int type, StoreEntity entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.share_img);
        args.putString("shareUrl", entity.share_url);
        args.putString("title", entity.share_title);
        args.putString("content", entity.share_content);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This entity's note field becomes the shared text.
     */
    public static BlurryShareDialogFragment newInstance(int type, ShareInfo entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.share_img);
        args.putString("shareUrl", entity.share_url);
        args.putString("title", entity.title);
        args.putString("content", entity.note);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The entity's img field supplies the image URL.
     */
    public static BlurryShareDialogFragment newInstance(int type, ShoppingShareEntity entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.img);
        args.putString("shareUrl", entity.url);
        args.putString("title", entity.title);
        args.putString("content", entity.content);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static BlurryShareDialogFragment newInstance(int type, GroupShareEntity entity,String typeStatus) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", entity.share_img);
        args.putString("shareUrl", entity.share_url);
        args.putString("title", entity.share_title);
        args.putString("content", entity.share_content);
        args.putString("user_name",entity.user_name);
        args.putString("password_path",entity.password_path);
        args.putString("img_bg",entity.img_bg);
        args.putString("type_status",typeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only factory that carries shareType and uriList. It sets no user_name, password_path,
     * img_bg or type_status, so those read back as null.
     */
    public static BlurryShareDialogFragment newInstance(int type, int shareType, String imgUrl, String shareUrl,
                                                        String title, String content, ArrayList<Uri> uriList) {
        BlurryShareDialogFragment fragment = new BlurryShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("shareType", shareType);
        args.putString("imgUrl", imgUrl);
        args.putString("shareUrl", shareUrl);
        args.putString("title", title);
        args.putString("content", content);
        args.putParcelableArrayList("uriList", uriList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the back key and outside touches do not close the sheet; only the
        // close button and the share buttons do.
        setCancelable(false);
        // Uses the full app theme instead of the default dialog frame, so the sheet can cover the
        // screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the layout's own backdrop show instead of the
        // dialog's default frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflating with a null root means the layout's root layout parameters are not applied
        // against a parent.
        return inflater.inflate(R.layout.fragment_dialog_blurry_share, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        table = (LinearLayout) view.findViewById(R.id.table);

        wechat = (ImageView) view.findViewById(R.id.wechat);
        pyq = (ImageView) view.findViewById(R.id.pyq);
        qq = (ImageView) view.findViewById(R.id.qq);
        qqzone = (ImageView) view.findViewById(R.id.qqzone);
        xinlan = (ImageView) view.findViewById(R.id.xinlan);
        duanxinxi = (ImageView) view.findViewById(R.id.duanxinxi);
        lianjie = (ImageView) view.findViewById(R.id.lianjie);
        erwm = (ImageView) view.findViewById(R.id.erwm);

        wechat.setOnClickListener(this);
        pyq.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqzone.setOnClickListener(this);
        xinlan.setOnClickListener(this);
        duanxinxi.setOnClickListener(this);
        lianjie.setOnClickListener(this);
        erwm.setOnClickListener(this);


        // 微信
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);

        // Type 0 shows all eight buttons and 1 shows only the two WeChat ones. Any other value
        // changes nothing, so buttons keep the visibility set in the layout.
        switch (getArguments().getInt("type")) {
            case 0:// 全部
                wechat.setVisibility(View.VISIBLE);
                pyq.setVisibility(View.VISIBLE);
                qq.setVisibility(View.VISIBLE);
                qqzone.setVisibility(View.VISIBLE);
                xinlan.setVisibility(View.VISIBLE);
                duanxinxi.setVisibility(View.VISIBLE);
                lianjie.setVisibility(View.VISIBLE);
                erwm.setVisibility(View.VISIBLE);
                break;
            case 1:// 微信
                wechat.setVisibility(View.VISIBLE);
                pyq.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        imgUrl = getArguments().getString("imgUrl");
        shareUrl = getArguments().getString("shareUrl");
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        user_name = getArguments().getString("user_name");
        password_path = getArguments().getString("password_path");
        type_status = getArguments().getString("type_status");
        img_bg = getArguments().getString("img_bg");

        // All four fields are passed through URLDecoder, so each must be non-null in the
        // arguments. Decoding turns "+" into a space, so "a+b%20c" becomes "a b c".
        imgUrl = URLDecoder.decode(imgUrl);
        shareUrl = URLDecoder.decode(shareUrl);
        title = URLDecoder.decode(title);
        content = URLDecoder.decode(content);

        // When the factory did not set it, getInt returns 0, which routes clicks to the link-card
        // branch.
        shareType = getArguments().getInt("shareType");
        uriList = getArguments().getParcelableArrayList("uriList");

        // Moves the panel from its laid-out position up by 290 dp. At density 2.0 that is 0 to
        // -580 px, linear over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(table, "translationY", 0,
                -290 * density);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.wechat:

                // Without WeChat installed, a toast is shown instead, and the dialog still closes
                // below.
                if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                    if (shareType == 1) {
                        // Requires a non-empty uriList; only the first image is sent.
                        WeChatImageShare.shareToFriend(getActivity(), uriList.get(0));
                    } else if (shareType == 2) {
                        // The second argument, 0 here and 1 on the pyq button, is the only
                        // difference between the two buttons' multi-image calls.
                        WeChatImageShare.shareImages(uriList, 0);
                    } else {
                        // Only this link-card call passes user_name and password_path; the pyq
                        // version further down omits them.
                        new WeChatShare(getActivity(), imgUrl, api, shareUrl, title, content, user_name, password_path, 0);
                    }
                } else {
                    ToastUtil.show(R.string.noweixin);
                }

                dismiss();
                break;
            case R.id.pyq: {

                if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                    if (shareType == 1) {
                        // Unlike the friend share, this call also sends content along with the
                        // first image.
                        WeChatImageShare.shareToTimeline(getActivity(), content, uriList.get(0));
                    } else if (shareType == 2) {
                        WeChatImageShare.shareImages(uriList, 1);
                    } else {
                        new WeChatShare(getActivity(), imgUrl, api, shareUrl, title, content, 1);
                    }
                } else {
                    ToastUtil.show(R.string.noweixin);
                }

                dismiss();
            }
            break;
            case R.id.qq:{

                // The QQ and qqzone buttons build the same QQShare object and differ only in the
                // method called on it.
                new QQShare(getActivity(), imgUrl, shareUrl, title, content, 1).shareToQQ();

                dismiss();
            }
            break;
            case R.id.qqzone:{

                new QQShare(getActivity(), imgUrl, shareUrl, title, content, 1).shareToQzone();

                dismiss();
            }
            break;
            case R.id.xinlan: {

                // Weibo gets the same four decoded fields as QQ and has no installation check
                // here.
                new WeiboShare(getActivity(), imgUrl, shareUrl, title, content).share();

                dismiss();
            }
            break;
            case R.id.duanxinxi: {

                // The message body is the text, a newline, then the link. For example, content
                // "Hi" and link "x" give "Hi\nx".
                sendSMS(content + "\n" + shareUrl);

                dismiss();
            }
            break;
            case R.id.lianjie: {

                // Copies the same "content, newline, link" text that the SMS button sends.
                ClipboardUtil.copyText(getActivity(), content + "\n" + shareUrl);

                dismiss();
            }
            break;
            case R.id.erwm:

                // The QR dialog is shown on the activity's fragment manager before this sheet
                // dismisses, so it survives this fragment's removal. It receives the decoded share
                // URL and img_bg, which is null when the factory did not set it.
                QrCodeDialogFragment
                        .newInstance(shareUrl,img_bg)
                        .show(getActivity().getSupportFragmentManager(), QrCodeDialogFragment.class.getName());
                dismiss();
                break;
            default:
                break;
        }
    }

    private void sendSMS(String text) {
        // An smsto: URI with no number lets the user pick the recipient in the messaging app, with
        // the text prefilled through the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                smsToUri);
        intent.putExtra("sms_body", text);
        // Runs on the host activity, so the fragment must still be attached when a button is
        // pressed.
        getActivity().startActivity(intent);
    }

    /**
     * Shows the dialog and swallows any exception from the transaction, for example the
     * IllegalStateException a fragment transaction throws after the host's state has been saved.
     * The dialog then simply does not appear.
     */
    public void showIgnoreUnSuccess(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The broadcast is sent before the real dismiss, so receivers hear about it even while the
        // fragment is still attached. Every close path, including the close button, goes through
        // here.
        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS"));
        super.dismiss();
    }
}
