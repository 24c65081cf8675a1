/*
 * Shows one reward-task app, taken from Serializable intent extras: its name, version,
 * description, title image and a pager of screenshots. On creation it also starts ApkUrlTask, a
 * SOAP request for the app's download URL. Its parsed result is kept in the response field and
 * gates every button in onClick. The download button streams the file through DownloadTask while
 * updating a shared ProgressDialog, then opens it. The share button sends the URL to WeChat, and
 * the QR button shows a code for it in a dialog.
 */
package com.elvelin.framework.reward.task.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.entiy.RewardTaskAppEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.QRCodeUtil;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.FileOpener;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardTaskAppDetailActivity extends SuperActivity implements View.OnClickListener {
    RewardTaskAppEntity rewardTaskAppEntity;
    UserEntity userEntity;
    /**
     * Stays null until ApkUrlTask completes with a non-empty reply; until then every button only
     * shows a toast.
     */
    ApiResponse response;
    com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Created anew for each download in onClick and updated and dismissed by DownloadTask.
     */
    private ProgressDialog progressDialog;

    TextView appNameTv,versionsTv,introductionTv;
    Button downloadTv,two_dimension_codeTv,appShareTv,fast_passTv;
    SimpleDraweeView appImg;
    int pagerPosition;
    ViewPager viewPager;
    private IWXAPI api;
    ArrayList<View> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_task_app_list_detail);
        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        ActionBar.LayoutParams l = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view,
                null);
        this.getSupportActionBar().setCustomView(view, l);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((TextView) this.findViewById(R.id.actionbar_title)).setText("App详情");
        // WeChat SDK handle used by the share button.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
        Intent intent = this.getIntent();
        Bundle args = intent.getExtras();
        // Starting page comes from the intent extra (default 0); a saved-instance value overrides
        // it after recreation.
        pagerPosition = args.getInt(
                "com.elvelin.framework.variable.universalimageloader.IMAGE_POSITION", 0);
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // Order matters: getData fills the entities that initView and ApkUrlTask read, and the
        // listeners go on after the views are found.
        getData();
        initView();
        addlistener();
        new ApkUrlTask().execute();
    }

    /**
     * Keeps the current pager page.
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    private void getData() {
        Intent getIntent = getIntent();
        rewardTaskAppEntity = (RewardTaskAppEntity)getIntent.getSerializableExtra("RewardTaskAppEntity");
        userEntity = (UserEntity)getIntent.getSerializableExtra("UserEntity");
    }

    private void initView() {
        appNameTv  = (TextView) this.findViewById(R.id.reward_task_app_detail_appName);
        versionsTv= (TextView) this.findViewById(R.id.reward_task_app_detail_versions);
        downloadTv  = (Button) this.findViewById(R.id.reward_task_app_detail_app_content_download);
        appShareTv  = (Button) this.findViewById(R.id.reward_task_app_detail_app_content_share);
        two_dimension_codeTv  = (Button) this.findViewById(R.id.reward_task_app_detail_app_content_two_dimension_code);
        fast_passTv  = (Button) this.findViewById(R.id.reward_task_app_detail_app_content_fast_pass);
        introductionTv  = (TextView) this.findViewById(R.id.reward_task_app_detail_introduction);

        appImg  = (SimpleDraweeView) this.findViewById(R.id.reward_task_app_detail_app_image);
        viewPager = (ViewPager) findViewById(R.id.reward_task_app_detail_image_appimage_ViewPager);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(rewardTaskAppEntity.getAppName());
        appNameTv.setText(rewardTaskAppEntity.getAppName());
        versionsTv.setText("版本 ："+rewardTaskAppEntity.getVersion());
        introductionTv.setText(rewardTaskAppEntity.getContent());
        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
                .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
		// imgs is expected to be a JSON object with an "img" array of relative paths; each gets
		// getImgprefix() in front, so prefix P and ["a.png"] give {"Pa.png"}.
		String imgs = rewardTaskAppEntity.getImgs();
		String[] object =null;
		JSONObject jo =null;
		JSONArray ja =null;
		try {
			jo = new JSONObject(imgs);
			ja = jo.getJSONArray("img");
			
			object = new String[ja.length()];
			for(int i=0;i<ja.length();i++){
				object[i] = rewardTaskAppEntity.getImgprefix() +ja.get(i).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImagePagerAdapter adapter0 =new ImagePagerAdapter(object);
        viewPager.setAdapter(adapter0);
        viewPager.setCurrentItem(pagerPosition);
        // The title image is requested at 80x80 from the same prefix plus the title image path.
        ImageLoader2.loadImage(this.appImg, rewardTaskAppEntity.getImgprefix() + rewardTaskAppEntity.getTitle_imageUrl(), 80, 80, true);
    }

    private void addlistener() {
        downloadTv.setOnClickListener(this);
        appShareTv.setOnClickListener(this);
        two_dimension_codeTv.setOnClickListener(this);
        fast_passTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every button needs the URL, so clicks before ApkUrlTask has delivered a reply only show
        // a toast.
        if(response==null){
            ToastUtil.showToast("没有获取到赏金地址");
            return;
        }
        // Only code "0000" with a non-empty url goes on to the switch; any other code shows the
        // server's message instead.
        if (!TextUtils.isEmpty(response.code) && response.code.equals("0000")) {
            if (TextUtils.isEmpty(response.url)) {
                ToastUtil.showToast("地址为空");
                return;
            }
        } else {
            ToastUtil.showToast(response.message);
            return;
        }
        switch (view.getId()){
            case R.id.reward_task_app_detail_app_content_download: {
                try {
                    // A new task and dialog are made per click; the dialog cannot be dismissed by
                    // back or outside touches, only by its cancel button, which also cancels the
                    // task with interrupt.
                    final DownloadTask downloadTask = new DownloadTask(this);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(getString(R.string.common_download));
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog.dismiss();
                                    downloadTask.cancel(true);
                                }
                            });
                    progressDialog.show();
                    // The second parameter is the folder name passed to getExternalFilesDir in
                    // downloadFile.
                    downloadTask.execute(response.url, "Download");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.reward_task_app_detail_app_content_share: {

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = response.url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = rewardTaskAppEntity.getAppName();
                msg.description = rewardTaskAppEntity.getContent();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // buildTransaction("") yields only the current millisecond count as a string.
                req.transaction = buildTransaction("");
                req.message = msg;
                api.sendReq(req);
                break;
            }
            case R.id.reward_task_app_detail_app_content_two_dimension_code: {
                Bitmap bitmap = QRCodeUtil.createQRCode(response.url);
                showDialog(bitmap);
                break;
            }
            // The fast-pass button passes the response checks and then does nothing.
            case R.id.reward_task_app_detail_app_content_fast_pass: {

                break;
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showDialog(Bitmap bitmap) {
        View v = LayoutInflater.from(this).inflate(R.layout.rewardtask_detail_dialog,
                null);	//加载自定义的布局文件
        ImageView imageView0 = (ImageView) v.findViewById(R.id.rewardtask_detail_dialog);
        imageView0.setImageBitmap(bitmap);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        android.app.AlertDialog ad = builder.create();
        builder.setView(v).show();
        WindowManager.LayoutParams attributes =ad.getWindow().getAttributes();
        attributes.width = 400;
        attributes.height = 400;
        ad.getWindow().setAttributes(attributes);
    }
    /**
     * A null type gives just the millisecond timestamp, and any other type is prefixed to it, so
     * "img" gives "img" followed by the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * One pager page per screenshot URL, each inflated from reward_detail_item_pager_image with
     * the default image set for loading and error.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            setArray(images);
            inflater = getLayoutInflater();
        }

        private void setArray(String[] images) {
            // A null array is ignored, leaving images null so getCount returns 0.
            if (images != null) this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return this.images == null ? 0 : this.images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added at index 0; the page view itself is the key
            // object that isViewFromObject compares against.
            View imageLayout = inflater.inflate(R.layout.reward_detail_item_pager_image, view, false);
            NetworkImageView imageView = (NetworkImageView) imageLayout.findViewById(R.id.reward_detail_item_pager_image);
            imageView.setDefaultImageResId(R.drawable.app_share_intro_default);
            imageView.setErrorImageResId(R.drawable.app_share_intro_default);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
    /**
     * Downloads one URL into memory on a background thread, reporting bytes read to
     * progressDialog, then writes the file under the app's external files directory and opens it.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Running total of bytes reported so far, used as the dialog's progress value.
         */
        private int downloadedBytes;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            return downloadFile(sUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * params[0] is the URL and params[1] the folder name. Only an HTTP 200 reply with a
         * positive Content-Length produces a path; any other reply returns null.
         */
        protected String downloadFile(String... params) {
            String outputFile = null;
            try {
                String url = params[0];
                String downloadFolder = params[1];
                URL u = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                connection.setConnectTimeout(10000);
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int fileSize = connection.getContentLength();
                    if (fileSize <= 0) return null;
                    // With the max set to the byte count, progress is measured in bytes.
                    progressDialog.setMax(fileSize);
                    InputStream is = connection.getInputStream();
                    // The target path is the external files folder plus the URL's path and query,
                    // so a URL path "/apps/x.apk" becomes <dir>/Download/apps/x.apk; missing
                    // parent folders are created first.
                    outputFile = context.getExternalFilesDir(downloadFolder) + u.getFile();
                    File file = new File(outputFile);
                    File dirFile = new File(file.getParent());
                    dirFile.mkdirs();
                    file.createNewFile();
                    // The whole file is held in memory and written to disk only after the stream
                    // ends.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] block = new byte[1024];
                    int len;
                    while (true) {
                        len = is.read(block);
                        // Published before the end check, so the final read also reports -1, which
                        // updateProgress adds to the total.
                        publishProgress(len);
                        if (len == -1) break;
                        baos.write(block, 0, len);
                    }
                    baos.close();
                    is.close();
                    byte[] buff = baos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(buff);
                    fos.close();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                ToastUtil.showToastRes(R.string.download_err);
                e.printStackTrace();
                outputFile = null;
            }
            return outputFile;
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            // Adds the size of the latest block, so two full reads give 1024 + 1024 = 2048.
            downloadedBytes += values[0];
            progressDialog.setProgress(downloadedBytes);
        }

        protected void onDownloadFinished(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null or empty result, from an error or a non-200 reply, means failure; otherwise
            // the file is opened only if it exists.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToastRes(R.string.download_err);
            } else {
                File file = new File(result);
                if (file != null && file.exists()) {
                    ToastUtil.showToastRes(R.string.download_success);
                    FileOpener.openFile(file, result, context);
                }
            }
        }
    }

    /**
     * Asks the seller service, over SOAP, for this task's download URL; the raw reply goes to
     * handleResponse on the main thread.
     */
    public class ApkUrlTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                // The request is sent only when AppUtils reports a Wi-Fi or other network
                // connection; otherwise the task returns null.
                if (isWifiConnected || isNetworkConnected) {
                    JSONObject map = new JSONObject();
                    map.put("sellerAction",
                            "seller_get_apkurl");
                    map.put("seller_id", userEntity.getSeller_id());
                    map.put("task_id",rewardTaskAppEntity.getTask_id());
                    // urltype is sent as the string "2", not a number.
                    map.put("urltype", 2+"");
                    ret = SoapClient.requestSoap(map.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceAltUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    	 
        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }
    }

    protected void handleResponse(String response) {
        // An empty or null reply leaves the previous response, null on first load, so the buttons
        // keep showing the "no address" toast.
        if (TextUtils.isEmpty(response)) return;
        this.response = GsonUtils.fromJson3(response, ApiResponse.class);
    }
    /**
     * Filled by Gson from a reply with url, message and code keys; code "0000" marks success in
     * onClick.
     */
    public class ApiResponse {

        public String url;
        public String message;
        public String code;
    }
}
