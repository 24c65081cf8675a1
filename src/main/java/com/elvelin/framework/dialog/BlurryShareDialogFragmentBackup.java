/*
 * Shows a full-screen, non-cancelable share dialog whose eight icons slide up one after another,
 * each sending the given link through a different channel. newInstance packs the arguments into a
 * Bundle. onViewCreated reads them into fields, wires every icon to onClick, sets which icons show
 * by type, and queues eight delayed Handler messages that drive the slide-up animations. onClick
 * hands the stored image URL, link, title and content to a share helper, an SMS intent, the link
 * copier or a background image task, then calls dismiss, which broadcasts a dismiss action before
 * closing. The image task downloads the shop logo, scales and watermarks it, and saves it to the
 * gallery.
 */
package com.elvelin.framework.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.pickshopping.util.LinkCopier;
import com.elvelin.framework.pickshopping.util.QqShare;
import com.elvelin.framework.pickshopping.util.WeChatShare;
import com.elvelin.framework.pickshopping.util.WeiboShare;
import com.elvelin.framework.util.LogUtil;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.ToastUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Acts as its own click listener for the close button and all eight icons, so onClick routes by
 * view id.
 */
public class BlurryShareDialogFragmentBackup extends SuperDialogFragment implements View.OnClickListener {

    /**
     * Factor applied to the 290 and 180 slide distances in handleMessage; read once when the
     * fragment is constructed.
     */
    private float density = CheckUtil.getDensity();
    /**
     * Each slide-up lasts 200 ms, and delay is the gap between one icon's start and the next, so
     * the eighth icon starts at 700 ms and ends at 900 ms.
     */
    private long duration = 200L;
    private long delay = 100L;

    /**
     * Overshoot tension starts at maxTension and drops by difTension per message index: icon 0
     * gets 2.0, icon 3 gets 1.25 and icon 7 gets 0.25, so later icons bounce less.
     */
    private int maxTension = 2;
    private float difTension = 0.25f;

    // Slides each share button up in turn, one per message
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the fragment, so
        // the animations run there. The icon fields are read only when a message arrives, and the
        // messages are queued in onViewCreated after those fields are assigned.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the icon index from 0 to 7; any other value does nothing.
            switch (msg.what) {
                case 0:
                    // The first four icons rise 290 times density pixels from their layout
                    // position, so with density 3 that is 870 px.
                    ObjectAnimator wechatAnimator = ObjectAnimator.ofFloat(wechat, "translationY", 0f, -290 * density);
                    wechatAnimator.setDuration(duration);
                    wechatAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    wechatAnimator.start();
                    break;
                case 1:
                    ObjectAnimator pyqAnimator = ObjectAnimator.ofFloat(pyq, "translationY", 0f, -290 * density);
                    pyqAnimator.setDuration(duration);
                    pyqAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    pyqAnimator.start();
                    break;
                case 2:
                    ObjectAnimator qqAnimator = ObjectAnimator.ofFloat(qq, "translationY", 0f, -290 * density);
                    qqAnimator.setDuration(duration);
                    qqAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    qqAnimator.start();
                    break;
                case 3:
                    ObjectAnimator qzoneAnimator = ObjectAnimator.ofFloat(qqzone, "translationY", 0f, -290 * density);
                    qzoneAnimator.setDuration(duration);
                    qzoneAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    qzoneAnimator.start();
                    break;
                case 4:
                    // The last four icons rise only 180 times density, so they come to rest lower
                    // than the first four.
                    ObjectAnimator xinlanAnimator = ObjectAnimator.ofFloat(xinlan, "translationY", 0f, -180 * density);
                    xinlanAnimator.setDuration(duration);
                    xinlanAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    xinlanAnimator.start();
                    break;
                case 5:
                    ObjectAnimator duanxinxiAnimator = ObjectAnimator.ofFloat(duanxinxi, "translationY", 0f, -180 * density);
                    duanxinxiAnimator.setDuration(duration);
                    duanxinxiAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    duanxinxiAnimator.start();
                    break;
                case 6:
                    ObjectAnimator lianjieAnimator = ObjectAnimator.ofFloat(lianjie, "translationY", 0f, -180 * density);
                    lianjieAnimator.setDuration(duration);
                    lianjieAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    lianjieAnimator.start();
                    break;
                case 7:
                    ObjectAnimator erwmAnimator = ObjectAnimator.ofFloat(erwm, "translationY", 0f, -180 * density);
                    erwmAnimator.setDuration(duration);
                    erwmAnimator.setInterpolator(new OvershootInterpolator(maxTension - msg.what * difTension));
                    erwmAnimator.start();
                    break;
            }
        }
    };
    /**
     * Assigned in onViewCreated and null until then.
     */
    private ImageView wechat;
    private ImageView pyq;
    private ImageView qq;
    private ImageView qqzone;
    private ImageView xinlan;
    private ImageView duanxinxi;
    private ImageView lianjie;
    private ImageView erwm;


    /**
     * The arguments go into the Bundle so they survive the fragment being recreated; onViewCreated
     * reads them back by these same keys.
     */
    public static BlurryShareDialogFragmentBackup newInstance(int type, String imgUrl, String shareUrl,
                                                        String title, String content,String typeStatus) {
        BlurryShareDialogFragmentBackup dialog = new BlurryShareDialogFragmentBackup();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("imgUrl", imgUrl);
        args.putString("shareUrl", shareUrl);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("type_status",typeStatus);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; only the close icon or a share
        // action calls dismiss.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The transparent window background lets the layout's own background show instead of the
        // default dialog background.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflating with a null root means the layout's root gets no layout params from the
        // container.
        return inflater.inflate(R.layout.fragment_dialog_blurry_share_backup, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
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
        // A separate IWXAPI is created here for the share calls, while onClick checks installation
        // through the application's instance.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        // Type 0 shows all eight icons and type 1 shows only the first two; any other type leaves
        // each icon with the visibility the layout gives it. The animation messages below are
        // queued for all eight icons either way.
        switch (getArguments().getInt("type")) {
            case 0:
                wechat.setVisibility(View.VISIBLE);
                pyq.setVisibility(View.VISIBLE);
                qq.setVisibility(View.VISIBLE);
                qqzone.setVisibility(View.VISIBLE);
                xinlan.setVisibility(View.VISIBLE);
                duanxinxi.setVisibility(View.VISIBLE);
                lianjie.setVisibility(View.VISIBLE);
                erwm.setVisibility(View.VISIBLE);
                break;
            case 1:
                wechat.setVisibility(View.VISIBLE);
                pyq.setVisibility(View.VISIBLE);
                break;
        }
        imgUrl = getArguments().getString("imgUrl");
        shareUrl = getArguments().getString("shareUrl");
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        // shareType is fixed at 1 and passed to both QqShare calls.
        shareType=1;
        type_status=getArguments().getString("type_status");
        // Message k is queued at k times delay, so the icons start sliding at 0, 100, up to 700 ms
        // in layout order.
        handler.sendEmptyMessageDelayed(0, delay * 0L);
        handler.sendEmptyMessageDelayed(1, delay * 1);
        handler.sendEmptyMessageDelayed(2, delay * 2);
        handler.sendEmptyMessageDelayed(3, delay * 3);
        handler.sendEmptyMessageDelayed(4, delay * 4);
        handler.sendEmptyMessageDelayed(5, delay * 5);
        handler.sendEmptyMessageDelayed(6, delay * 6);
        handler.sendEmptyMessageDelayed(7, delay * 7);
    }

    /**
     * These share inputs are copied from the arguments in onViewCreated and read by onClick and
     * the image task.
     */
    private IWXAPI api;
    String imgUrl;
    String shareUrl;
    String title;
    String content;
    int shareType;
    String type_status;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.wechat:
                // Installation is checked through the application's API object. If the app is
                // missing, a toast shows and no share starts, but the dialog still closes. The
                // last argument picks scene 0 here and scene 1 for pyq.
                if (MaisidiApplication.getInstance().api.isWXAppInstalled())
                    new WeChatShare(getActivity(),
                            imgUrl, api, shareUrl, title, content,
                            0);
                else
                    ToastUtil.show(R.string.noweixin);

                dismiss();
                break;
            case R.id.pyq:
                if (MaisidiApplication.getInstance().api.isWXAppInstalled())
                    new WeChatShare(getActivity(),
                            imgUrl, api, shareUrl, title, content,
                            1);
                else
                    ToastUtil.show(R.string.noweixin);
                dismiss();
                break;
            case R.id.qq:
                new QqShare(getActivity(),
                        imgUrl, shareUrl, title, content, shareType).share();
                dismiss();
                break;
            case R.id.qqzone:
                new QqShare(getActivity(),
                        imgUrl, shareUrl, title, content, shareType).shareToZone();
                dismiss();
                break;
            case R.id.xinlan:
                new WeiboShare(getActivity(),
                        imgUrl, shareUrl, title, content).share();
                dismiss();
                break;
            case R.id.duanxinxi:
                // A trimmed type_status of "0" or "1" picks one of two fixed suffixes, appended
                // directly after the URL with no separator. A null, empty or any other value sends
                // the URL alone.
                if(!TextUtils.isEmpty(type_status) && type_status.trim().equals("0")){
                    sendSMS(shareUrl + "这个店铺棒棒哒，快来看看吧~");
                }else if(!TextUtils.isEmpty(type_status) && type_status.trim().equals("1")){
                    sendSMS(shareUrl + "好货错过不在有，不来瞅瞅会后悔~~");
                }else {
                    sendSMS(shareUrl);
                }
                dismiss();
                break;
            case R.id.lianjie:
                LinkCopier.copy(getActivity(), shareUrl);
                dismiss();
                break;
            case R.id.erwm:
                // The logo URL comes from shared preferences under myshop_logo. A null or
                // malformed value makes the download return null, and the task then falls back to
                // the bundled logo.
                new DownloadShareImageTask().execute(new String[]{AppConfig.getInstance().getPrefs().getString("myshop_logo", null)});
                dismiss();
                break;
        }
    }

    /**
     * ACTION_SENDTO with a bare smsto: URI opens a messaging app with no recipient, and the
     * sms_body extra prefills the text.
     */
    private void sendSMS(String msg) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", msg);
        getActivity().startActivity(sendIntent);
    }

    @Override
    public void dismiss() {
        // The broadcast goes out before the dialog closes, on every dismiss path, so listeners
        // learn of the close whether or not a share ran. It needs getActivity to be non-null at
        // that moment.
        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS"));
        super.dismiss();
    }

    /**
     * Raw AsyncTask: doInBackground gets the String array passed to execute and returns a Bitmap
     * or null, and onPostExecute receives that result on the main thread.
     */
    class DownloadShareImageTask extends AsyncTask {
        /**
         * Captured when the task is constructed in onClick, which runs before dismiss, so the task
         * holds an Activity even after the fragment closes.
         */
        private final Activity activity = getActivity();

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            saveShareImage((Bitmap) o);
        }

        /**
         * Reads the whole response into memory in 1 KB chunks, then decodes it. Any exception,
         * including a null or malformed URL in lurl[0], is caught and the method returns null;
         * bytes that do not decode as an image also give null.
         */
        protected Bitmap downloadBitmap(String... lurl) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(lurl[0]);
                LogUtil.d("------------->", url + "");
                URLConnection conexion = url.openConnection();
                HttpURLConnection connection = (HttpURLConnection) conexion;
                connection.connect();
                InputStream input = connection.getInputStream();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len1);
                }

                byte[] data = bytes.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                input.close();
            } catch (Exception e) {
            }
            return bitmap;
        }

        protected void saveShareImage(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);
            // path is used only to build the toast text; the save itself goes through
            // CheckUtil.saveImageToGallery.
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // A failed download arrives as null and is replaced by the bundled logo drawable.
            if (aBitmap == null) {
                aBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            }
            Matrix matrix = new Matrix();
            // Scales the image to exactly 80 by 80 pixels regardless of aspect ratio. For example,
            // a 200 by 100 source gets factors 0.4 and 0.8, both giving 80.
            int qrcodeSize = 40 * 2;
            float scrWidth = qrcodeSize;
            float scrHeight = qrcodeSize;
            matrix.setScale(scrWidth / aBitmap.getWidth(), scrHeight / aBitmap.getHeight());
            // createBitmap with the matrix returns a new scaled bitmap, and false turns off
            // filtering.
            aBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), matrix, false);
            try {
                // The share URL is passed to the watermark step. If watermarking or saving throws,
                // the error is only printed and no success toast shows.
                Bitmap bitmap = CheckUtil.addWatermark(aBitmap, shareUrl);
                CheckUtil.saveImageToGallery(activity, bitmap);
                ToastUtil.show("保存成功" + path + File.separator + "yng" + ".jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
