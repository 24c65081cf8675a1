/*
 * Lets a user submit proof for a bounty task: a text description plus picked images, sent to a
 * reward-task SOAP service. Task details come from a JSON string kept in app preferences. That
 * string sets the ids, the minimum and maximum image counts, the input hint and the progress
 * picture. On submit, images are compressed one by one, then all are Base64-encoded into a JSON
 * array, a confirm dialog is shown, and the request runs in a final background task. Each step
 * starts the next from its onPostExecute, so the steps never overlap, and a broadcast can close
 * the screen from elsewhere.
 */
package com.elvelin.framework.bountytask.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.bountytask.adapter.ImgAdapter;
import com.elvelin.framework.bountytask.adapter.UserAdapter;
import com.elvelin.framework.bountytask.image.BitmapLoader;
import com.elvelin.framework.bountytask.image.ImageStorage;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the image picker base, which hands chosen paths to onGotPickImageData; it also watches
 * the description field's text and handles clicks on the back arrow, the appeal button and the
 * submit button.
 */
public class BountySubmitActivity  extends ImagePickActivity implements TextWatcher,View.OnClickListener{

    /**
     * Replaced in initView by the logged-in user from the session helper; its seller id goes into
     * every submit request.
     */
    UserEntity userEntity = new UserEntity();
    private ArrayList mSelectPath = new ArrayList();
    /**
     * Copied from "task_state" in the stored details; "4" makes the submit request carry
     * detail_id, and the value also picks the progress picture.
     */
    private String task_state="";
    /**
     * Copied from "state"; "4" sends type "1" in the submit request, and any other value sends
     * "0".
     */
    private String staticStr;
    private TextView shenh_date;
    private String Data;//详情返回的数据
    /**
     * Smallest number of images the submit button accepts, read from "min_num_img".
     */
    private int min_img;
    private TextView submit_but;
    private TextView start_date;
    private TextView submit_date;
    private TextView bountytask_show;
    private EditText bountytxt;
    private TextView countdown;
    private TextView txtnumshow;
    private LinearLayout lly_countdown;
    /**
     * t_id and detail_id are read from different keys depending on stateType; see initView.
     */
    private String t_id;
    private String detail_id;
    /**
     * The current picked images, null until the picker first returns data; the compress task
     * overwrites each entry's imgPath with its compressed copy.
     */
    private List<ImgEntity> mSelectList;
    private ImgAdapter adapter;
    private FixedGridView noScrollgridview;
    /**
     * Largest number of images, from "img_count"; it caps the image grid and the picker.
     */
    private int imageNum;
    private String type;
    private ImageView record_liucheng;
    private String idstr;
    /**
     * From the launching intent; "3" and "5" change how ids and the progress picture are read.
     */
    private String stateType;
    private Bitmap mBitmap;
    private UserAdapter userAdapter;

    /**
     * The custom action bar view replaces the title, and the option text starts hidden but still
     * gets the appeal label and a click handler. initView must run before Init, since Init builds
     * the adapter with imageNum. It must also run before initEvent, which attaches listeners to
     * views that initView looks up.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bountytask_submit);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.GONE);


        ((TextView) findViewById(R.id.option_text)).setText(R.string.bounty_shensu);//申诉
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.black_custom4));
        findViewById(R.id.option_text).setOnClickListener(this);

        // The receiver registered here is unregistered in onDestroy, so registration lasts exactly
        // as long as the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.closeSubmitAction);
        registerReceiver(receiver, intentFilter);

        initView();
        initEvent();
        Init();
    }
    /**
     * Finishes the activity when closeSubmitAction arrives; a null intent is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;
            if (intent.getAction().equals(BroadcastActions.closeSubmitAction)) {
                finish();
            }
        }
    };

    private void initEvent()
    {
        submit_but.setOnClickListener(this);
        bountytxt.addTextChangedListener(this);
    }
    @SuppressLint("HandlerLeak")
    @SuppressWarnings("deprecation")
    private void initView()
    {
        userEntity = UserSessionHelper.getUser();
        stateType=getIntent().getStringExtra("stateType");
        bountytxt=(EditText) findViewById(R.id.bountytxt);
        bountytask_show=(TextView) findViewById(R.id.bountytask_show);
        start_date=(TextView) findViewById(R.id.start_date);
        submit_date=(TextView) findViewById(R.id.submit_date);
        shenh_date=(TextView) findViewById(R.id.shenh_date);
        submit_but=(TextView) findViewById(R.id.bountytask_success_but);
        countdown=(TextView) findViewById(R.id.countdown);
        record_liucheng=(ImageView) findViewById(R.id.record_liucheng);
        lly_countdown=(LinearLayout) findViewById(R.id.lly_countdown);

        txtnumshow=(TextView) findViewById(R.id.txtnumshow);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.actionbar_title).setPadding(20, 0, 10, 0);

        // The detail JSON is read from "BountySubmitDesc"; when it is empty, none of the fields
        // below are set and the views keep their layout defaults.
        Data= AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", "");
        if(!TextUtils.isEmpty(Data))
        {
            try {
                JSONObject _json=new JSONObject(Data);
                task_state=_json.getString("task_state");
                min_img=_json.getInt("min_num_img");
                staticStr=_json.getString("state");
                idstr=_json.getString("id");//记录列表id
                // With stateType "3" the stored object is a record: its "t_id" is the task and its
                // own "id" the detail. Otherwise the object is the task itself, so "id" is the
                // task and "d_id" the detail. The launching intent must carry stateType, as it is
                // compared with equals.
                if(stateType.equals("3"))
                {
                    t_id=_json.getString("t_id");
                    detail_id=_json.getString("id");
                }else
                {
                    t_id=_json.getString("id");
                    detail_id=_json.getString("d_id");
                }
                // Only "0" and "1" change the field; any other value leaves its layout visibility.
                if(_json.getString("input_visible").equals("0"))
                {
                    bountytxt.setVisibility(View.GONE);
                }else if(_json.getString("input_visible").equals("1"))
                {
                    bountytxt.setVisibility(View.VISIBLE);
                    bountytxt.setHint(_json.getString("text_title"));
                }
                bountytask_show.setText(_json.getString("remark"));

                // img_count is written to preferences and read back below as imageNum, so when the
                // details are empty, imageNum comes from whatever an earlier visit stored.
                AppPreferences.getInstance().putString("BountySubmitimage", _json.getString("img_count"));
                // stateType "5" always shows the start picture whatever task_state is. Other
                // stateTypes map task_state 5, 2, 4 and 8 to the completed, reviewing, submitted
                // and start pictures, and leave the picture unchanged for any other value.
                if(stateType.equals("5"))
                {
                    record_liucheng.setImageResource(R.drawable.bountytask_kaishi);//开始所有状态都一样
                }else
                {
                    // A completed task shows its close date and locks the description field
                    // against edits and focus.
                    if(_json.getString("task_state").equals("5"))
                    {
                        record_liucheng.setImageResource(R.drawable.bountytask_wancheng);//完成
                        countdown.setText(getString(R.string.bountytask_record_successdate)+AppUtils.formatTimestampDateTime(_json.getString("close_date")));//任务结束时间
                        bountytxt.setEnabled(false);//不可编辑
                        bountytxt.setFocusable(false);//不获取焦点
                    }
                    if(_json.getString("task_state").equals("2"))
                    {
                        DoubleParser.parseDoubleSafe(_json.getString("last_review_time"));
                        record_liucheng.setImageResource(R.drawable.bountytask_shenhezhong);//审核

                    }
                    if(_json.getString("task_state").equals("4"))
                    {
                        record_liucheng.setImageResource(R.drawable.bountytask_tijiao);//提交
                    }
                    if(_json.getString("task_state").equals("8"))
                    {
                        record_liucheng.setImageResource(R.drawable.bountytask_kaishi);//开始
                    }
                }

            } catch (JSONException e) {
                // A missing or mistyped key stops parsing at that key, so fields read after it
                // keep their previous values while earlier ones stay set.
                e.printStackTrace();
            }
        }
        // Must parse as a whole number; it is the maximum passed to the image adapter in Init.
        imageNum = Integer.parseInt(AppPreferences.getInstance().getPreferences().getString("BountySubmitimage", ""));


    }
    /**
     * Back asks for confirmation first; only the positive button finishes, and the negative one
     * just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.actionbar_back:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.bountytask_submit_back))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                        .setNegativeButton(getString(R.string.bountytask_new_dialog_negative), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                dialog.create().show();

                break;
            case R.id.bountytask_success_but:
                // Without a network connection the click does nothing at all, with no message.
                if(AppUtils.isNetworkConnected())
                {
                    if(mSelectList!=null)
                    {
                        // For example, with min_num_img 3 and two picked images, the toast names 3
                        // and nothing is sent.
                        if (mSelectList.size() < min_img) {
                            showToast(getString(R.string.bountytask_submit_imgNum1)+min_img+getString(R.string.bountytask_submit_imgNum2));
                            return;
                        }

                        showProgressDialog(R.string.loading);
                        // Compression starts at the last index and walks down to 0; the list is
                        // passed along so each chained task works on the same entries.
                        new ImageCompressTask().execute(mSelectList.size() - 1,mSelectList);
                    }else
                    {
                        // No images have been picked yet, so the minimum-count message is shown
                        // here whatever the minimum is.
                        showToast(getString(R.string.bountytask_submit_imgNum1)+min_img+getString(R.string.bountytask_submit_imgNum2));
                        return;
                    }

                }
                break;
            case R.id.option_text://申诉
                // Opens the appeal screen with the record id read from "id".
                startActivity(new Intent(BountySubmitActivity.this, BountyAppealActivity.class).putExtra("id", idstr));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the image grid with imageNum as its maximum. When the adapter asks for more images,
     * it calls the base class picker, passing 1000 and true together with the adapter's local flag
     * and the allowance it computed.
     */
    public void Init(){
        noScrollgridview = (FixedGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ImgAdapter(this, true, true, imageNum, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int max, boolean local) {
                BountySubmitActivity.this.pickImage(1000, true, local, max);
            }
        });
        noScrollgridview.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Shows how many of 500 characters remain, e.g. 120 typed gives "380/500". The counter updates
     * only while the field has focus, and an empty field hides it.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        String text =bountytxt.getText().toString();
        int num = 500 - text.length();
        if (bountytxt.hasFocus()) {
            if(!TextUtils.isEmpty(bountytxt.getText().toString()))
            {
                txtnumshow.setVisibility(View.VISIBLE);
                txtnumshow.setText(num + "/500");
            } else {
                txtnumshow.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Overloads the Activity's getString(int) by parameter type, so the resource lookups elsewhere
     * in this class still resolve to the framework method; a null argument returns an empty
     * string.
     */
    public String getString(String str)
    {
        if(str==null)
        {
            return "";
        }

        for (int i =str.length() - 1;i>0;i--)
        {

            str.charAt(i);

        }

        return null;



    }

    /**
     * Each delivery replaces the whole selection: the adapter list is cleared and refilled from a
     * fresh mSelectList. A null or empty result keeps the previous selection. New entries carry
     * only a local path, so the compress task treats none of them as already uploaded.
     */
    @Override
    protected void onGotPickImageData(List<String> dataList) {

        if (dataList != null && dataList.size() > 0) {
            adapter.getList().clear();
            mSelectList = new ArrayList<ImgEntity>(dataList.size());
            for (String img : dataList) {
                ImgEntity entity = new ImgEntity();
                entity.imgPath = img;
                mSelectList.add(entity);
            }
            adapter.getList().addAll(mSelectList);
            adapter.notifyDataSetChanged();
        }
    }

    // Base64编码
    private class ImageEncodeTask extends AsyncTask<String, Integer, JSONArray> {

        /**
         * Reads every entry of the already-compressed mSelectList in list order. An entry with an
         * empty path is left out, so the array can be shorter than the selection. Each name is a
         * fresh UUID with a ".JPEG" suffix, and a JSON failure drops just that image.
         */
        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray result = new JSONArray();
            for (int i = 0; i < mSelectList.size(); i++) {
                if (!TextUtils.isEmpty(mSelectList.get(i).imgPath)) {
                    try {
                        JSONObject item = new JSONObject();
                        item.put("imgstr", AppUtils.decodeImageFileToBase64(mSelectList.get(i).imgPath));
                        item.put("imgname", AppUtils.generateUuid() + ".JPEG");// 规定的图片格式
                        result.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            showConfirmDialog(result);
        }

        /**
         * Runs on the UI thread after encoding: it hides the progress dialog, then asks for
         * confirmation, and only the positive button sends anything.
         */
        protected void showConfirmDialog(final JSONArray result) {
            super.onPostExecute(result);
            hideProgressDialog();

            AlertDialog.Builder dialog = new AlertDialog.Builder(BountySubmitActivity.this).setMessage(R.string.bountytask_submit_is)
                    .setPositiveButton(getString(R.string.pickshopping_sure), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            showProgressDialog(R.string.loading);
                            // The submit type is "1" when the stored state is "4" and "0"
                            // otherwise.
                            if(staticStr.equals("4"))
                            {
                                type="1";
                            }else
                            {
                                type="0";
                            }
                            String desc=bountytxt.getText().toString();
                            try {
                                // The detail id is sent only when task_state is "4", otherwise an
                                // empty string. The description is URL-encoded as UTF-8, e.g. a
                                // space becomes "+".
                                if(task_state.equals("4"))
                                {
                                    // Argument order must match the indexes SubmitTask reads: task
                                    // id, detail id, encoded text, type, and the image array as a
                                    // JSON string.
                                    new SubmitTask().execute(t_id,detail_id,URLEncoder.encode(desc,"utf-8"),type,result.toString());
                                }else
                                {
                                    new SubmitTask().execute(t_id,"",URLEncoder.encode(desc,"utf-8"),type,result.toString());
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            dialog.create().show();

        }
    }
    // 从最后一张开始逐张压缩超过大小限制的图片
    private class ImageCompressTask extends AsyncTask<Object, Integer, Boolean> {
        /**
         * Index of the image this task handles; a new task is created for each index.
         */
        private int position;
        private List<ImgEntity> selectList;
        /**
         * Stays null when no new file is written, in which case handleResult keeps the original
         * path.
         */
        private String compressedPath;

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                position = (int) params[0];
                selectList = (List<ImgEntity>) params[1];
                // A null entry fails, and an entry with img_url counts as done without
                // compression. A missing path or file fails, and a file under 524288 bytes (512
                // KiB) is kept as is.
                final ImgEntity item = selectList.get(position);
                if (item == null)
                    return false;
                if (!TextUtils.isEmpty(item.img_url)) {
                    return true;
                }

                if (TextUtils.isEmpty(item.imgPath)) {
                    return false;
                }

                File file = new File(item.imgPath);
                if (file == null || !file.exists() || !file.isFile()) {
                    return false;
                }

                if (file.length() < 524288L) {
                    return true;
                }
                // The square root of the size ratio applies to width and height alike, so the pixel
                // count shrinks by the ratio. For example, a 2 MiB (2097152-byte) file gives 0.5, and
                // a 4000x3000 image becomes 2000x1500.
                float scale = (float) Math.sqrt(524288f / file.length());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decode subsampling is the largest power of two not above 1/scale, so the decoded
                // bitmap is never smaller than the target. For example, a 3276800-byte file gives
                // scale 0.4, 1/scale 2.5 and inSampleSize 2. A 4000x3000 image then decodes at
                // 2000x1500 and is cut to 2000*2*0.4 by 1500*2*0.4, that is 1600x1200.
                opts.inSampleSize = Integer.highestOneBit((int) (1 / scale));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
                // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the decoded bitmap; the
                // result is written under a random UUID name in the app cache directory.
                Bitmap cmpBitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (bitmap.getWidth() * opts.inSampleSize * scale),
                        (int) (bitmap.getHeight() * opts.inSampleSize * scale), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                File cacheFile = MaisidiApplication.getInstance().getCacheDir();
                cacheFile.mkdirs();
                compressedPath = cacheFile.getPath() + File.separator + AppUtils.generateUuid();
                BitmapUtils.saveBitmap(cmpBitmap, compressedPath);
            } catch (Exception e) {
                // Any failure, including a decode that returns null, marks this image as failed.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            handleResult(result);
        }

        /**
         * On success the entry's path is swapped for the compressed copy, then either the next
         * lower index is compressed or, at index 0, encoding starts. On failure the chain stops,
         * the progress dialog is hidden and the toast gives the 1-based image number, e.g. index 2
         * is reported as image 3.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                final ImgEntity item = mSelectList.get(position);
                item.imgPath = TextUtils.isEmpty(compressedPath) ? item.imgPath : compressedPath;
                if (position == 0) {
                    new ImageEncodeTask().execute();
                } else {
                    new ImageCompressTask().execute(position - 1, mSelectList);
                }
            } else {
                hideProgressDialog();
                showToast(String.format(getString(R.string.bountytask_new_desc_img_tip), String.valueOf(position + 1)));
            }
        }
    }

    /**
     * Sends the submit request with five positional arguments; the image array travels as a JSON
     * string inside the "imglist" field, not as a nested array.
     */
    public class SubmitTask extends AsyncTask<String, Integer, String> {

        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("RewardTaskAction", "submit_task");
                jsonRequest.put("seller_id", userEntity.getSeller_id());
                jsonRequest.put("t_id", params[0]);
                jsonRequest.put("detail_id", params[1]);
                jsonRequest.put("content", params[2]);
                jsonRequest.put("type", params[3]);
                jsonRequest.put("imglist", params[4]);
                // requestSoap runs on the background thread; a JSON failure while building the
                // request leaves result null, which processResponse reports as a failure.
                result = SoapClient.requestSoap(jsonRequest.toString(), ApiConstants.couponsMainMethod,
                        ApiConstants.rewardTaskServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                processResponse(result);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Hides the progress dialog first, so it closes on every outcome. Code "0000" clears the
         * stored images and closes the screen, and the server's Message is toasted on success and
         * on error alike. A null result shows a fixed failure text, and a reply missing Code or
         * Message is only logged.
         */
        private void processResponse(String result) {
            hideProgressDialog();

            try {
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    String Code = obj.getString("Code");
                    String Message = obj.getString("Message");
                    if(Code.equals("0000"))
                    {
                        ImageStorage.clear();
                        finish();
                    }
                    showToast( Message);
                } else
                    showToast( "头像上传失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Shows the bitmaps held in BitmapLoader.bitmapCache followed by one extra tile for adding a
     * picture; it reads and grows shared static caches rather than a list of its own.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater; // 视图容器
        /**
         * -1 means nothing is selected; the value is only stored and returned here.
         */
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * One more than the cached bitmaps, for the trailing add tile.
         */
        public int getCount() {
            return (BitmapLoader.bitmapCache.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent,
                        false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add tile sits at index bitmapCache.size() and is hidden once that index equals
            // imageNum. For example, with imageNum 3 and three cached bitmaps, index 3 is hidden.
            if (position == BitmapLoader.bitmapCache.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == imageNum) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setImageBitmap(BitmapLoader.bitmapCache.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
        }

        /**
         * Message 1 from the loader thread triggers notifyDataSetChanged on the activity's adapter
         * field on the thread that created this handler.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Uses BitmapLoader.sampleSize as the index of the next path to load, so repeated calls
         * resume where the last one stopped. Each loaded bitmap is appended to bitmapCache and
         * saved through ImageStorage under its file name with folder and extension stripped, e.g.
         * "/sdcard/pics/a1.jpg" becomes "a1". A refresh message is sent after each image and once
         * more when every path is loaded.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (BitmapLoader.sampleSize == BitmapLoader.pathCache.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }

                        try {
                            String path = BitmapLoader.pathCache.get(BitmapLoader.sampleSize);
                            Bitmap bitmap = BitmapLoader.loadSampledBitmap(path);
                            BitmapLoader.bitmapCache.add(bitmap);
                            ImageStorage.save(
                                    bitmap,
                                    ""
                                            + path.substring(path.lastIndexOf("/") + 1,
                                            path.lastIndexOf(".")));
                            BitmapLoader.sampleSize++;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Unregisters the receiver registered in onCreate, ending its registration with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
