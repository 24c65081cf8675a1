/*
 * Collects a seller's application details (QQ, WeChat, whether they do TaoKe and their daily
 * income, whether they run WeChat groups, with a group count and screenshots) and submits them as
 * an add_auth_seller request. Fields are checked in screen order and the first missing one stops
 * submission with a toast. When groups are declared, each picked image is compressed and
 * Base64-encoded by a chain of background tasks running from the last image to the first; only
 * after the first image is done is the whole list serialised and posted. On a "0000" reply the
 * server's Data is returned to the caller as the "entity" extra with RESULT_OK.
 */
package com.elvelin.framework.shareearn.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.bountytask.adapter.ImgAdapter;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.v2.response.SubmitResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on ImagePickActivity for pickImage and for delivering the chosen paths through
 * onGotPickImageData.
 */
public class SubmitActivity extends ImagePickActivity implements View.OnClickListener {

    private EditText et_qq;
    private EditText et_wechat;
    private EditText et_daily_income;
    private EditText et_wechatgroup_count;
    private RadioGroup rg_taoke;
    private RadioGroup rg_wechatgroup;
    private FixedGridView gridview;
    /**
     * The adapter's list is both what the grid shows and what is later compressed and uploaded.
     */
    private ImgAdapter adapter;

    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareearn_v2_submit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // Uses a dotted bottom-line background here instead of a solid colour.
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layout);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_submit_title);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.orange_red));
        ((TextView) findViewById(R.id.option_text)).setText(R.string.share_earn_v2_submit_txt);
        findViewById(R.id.option_text).setOnClickListener(this);

        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_daily_income = (EditText) findViewById(R.id.et_daily_income);
        et_wechatgroup_count = (EditText) findViewById(R.id.et_wechatgroup_count);

        rg_taoke = (RadioGroup) findViewById(R.id.rg_taoke);
        rg_wechatgroup = (RadioGroup) findViewById(R.id.rg_wechatgroup);
        gridview = (FixedGridView) findViewById(R.id.gridview);
        // Both listeners are registered before the check calls below, so the initial check already
        // sets the dependent sections' visibility.
        rg_taoke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The daily income row is shown only while TaoKe is answered yes.
                findViewById(R.id.layout_daily_income).setVisibility(checkedId == R.id.taoke_yes ? View.VISIBLE : View.GONE);
            }
        });
        rg_wechatgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Group count, the image title and the image grid are all tied to the WeChat group
                // answer.
                findViewById(R.id.layout_wechatgroup_count).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);
                findViewById(R.id.layout_wechatgroup_img_title).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);
                findViewById(R.id.gridview).setVisibility(checkedId == R.id.wechatgroup_yes ? View.VISIBLE : View.GONE);
            }
        });
        // Both questions default to yes, so all optional sections start visible.
        rg_taoke.check(R.id.taoke_yes);
        rg_wechatgroup.check(R.id.wechatgroup_yes);


        // A transparent selector drawable removes the grid's pressed highlight.
        gridview.setSelector(new ColorDrawable(0));

        adapter = new ImgAdapter(this, true, true, 9, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int position, boolean isAdd) {
                // Forwards the tapped position and whether it was the add slot to the parent's
                // picker.
                SubmitActivity.this.pickImage(1000, true, isAdd, position);
            }
        });
        gridview.setAdapter(adapter);

        userEntity = UserSessionHelper.getUser();

    }

    @Override
    protected void onGotPickImageData(List<String> data) {
        // An empty or null pick leaves the current images untouched.
        if (data == null || data.size() <= 0) {
            return;
        }
        // The picked paths replace the whole list rather than being appended, so the picker result
        // must hold every image to keep.
        adapter.getList().clear();
        List<ImgEntity> list = new ArrayList<>();
        for (String datum : data) {
            ImgEntity entity = new ImgEntity();
            entity.imgPath = datum;
            list.add(entity);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only back and the option_text submit button are handled.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // Checks run in screen order and each failure returns before any request starts.
                String qq = et_qq.getText().toString().trim();
                if (TextUtils.isEmpty(qq)) {
                    showToast(R.string.share_earn_v2_submit_qq_tip);
                    return;
                }
                String wechat = et_wechat.getText().toString().trim();
                if (TextUtils.isEmpty(wechat)) {
                    showToast(R.string.share_earn_v2_submit_wechat_tip);
                    return;
                }
                String daily_income = et_daily_income.getText().toString().trim();
                // Daily income is required only for TaoKe yes, but the trimmed text is sent in
                // every case.
                if (rg_taoke.getCheckedRadioButtonId() == R.id.taoke_yes && TextUtils.isEmpty(daily_income)) {
                    showToast(R.string.share_earn_v2_submit_daily_income_tip);
                    return;
                }

                // Without WeChat groups no image work happens; group count and images go as empty
                // strings and the wechat_group expression evaluates to "0".
                if (rg_wechatgroup.getCheckedRadioButtonId() == R.id.wechatgroup_no) {
                    addAuthSeller(qq, wechat, rg_taoke.getCheckedRadioButtonId() == R.id.taoke_yes ? "1" : "0", daily_income, rg_wechatgroup.getCheckedRadioButtonId() == R.id.wechatgroup_yes ? "1" : "0", "", "");
                    return;
                }

                String wechatgroup_count = et_wechatgroup_count.getText().toString().trim();
                if (TextUtils.isEmpty(wechatgroup_count)) {
                    showToast(R.string.share_earn_v2_submit_wechat_group_count_tip);
                    return;
                }

                // At least one image is required once groups are declared.
                List<ImgEntity> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    showToast(R.string.share_earn_v2_submit_img);
                    return;
                }

                // This dialog stays up across the whole compression chain until index 0 finishes
                // or one image fails.
                showProgressDialog(R.string.loading);
                // Argument order must match the casts in compressImage; the start index
                // list.size() - 1 is boxed to Integer, so three images are processed as index 2,
                // then 1, then 0.
                new ImageCompressTask().execute(qq, wechat, rg_taoke.getCheckedRadioButtonId() == R.id.taoke_yes ? "1" : "0", daily_income, rg_wechatgroup.getCheckedRadioButtonId() == R.id.wechatgroup_yes ? "1" : "0", wechatgroup_count, list.size() - 1, list);

                break;
        }
    }

    /**
     * One instance handles one image at the given index, then starts a fresh instance for the next
     * lower index, carrying the form values along in its arguments.
     */
    private class ImageCompressTask extends AsyncTask {

        private String qq;
        private String wechat;
        private String taoKe;
        private String dailyIncome;
        /**
         * The form values are copied into fields so handleCompressResult can pass them on to the
         * next task or to addAuthSeller.
         */
        public String wechatGroup;
        public String wechatGroupCount;
        private int index;
        private List<ImgEntity> imgList;
        /**
         * Stays null unless this image was actually shrunk, which is how handleCompressResult
         * chooses between the new file and the original path.
         */
        private String compressedPath;

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs off the main thread; file decoding and compression happen only here.
            return compressImage(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread with the Boolean from compressImage.
            handleCompressResult((Boolean) o);
        }

        /**
         * Returns true when the image can be used (already has img_url, is small enough, or was
         * compressed) and false when its entry, path or file is missing or any step throws.
         */
        protected Boolean compressImage(Object... params) {
            try {
                qq = (String) params[0];
                wechat = (String) params[1];
                taoKe = (String) params[2];
                dailyIncome = (String) params[3];
                wechatGroup = (String) params[4];
                wechatGroupCount = (String) params[5];
                index = (Integer) params[6];
                imgList = (List<ImgEntity>) params[7];
                ImgEntity imgEntity = imgList.get(index);
                if (imgEntity == null) {
                    return false;
                }

                // An entry with img_url set counts as success without touching the file.
                if (!TextUtils.isEmpty(imgEntity.img_url)) {
                    return true;
                }

                if (TextUtils.isEmpty(imgEntity.imgPath)) {
                    return false;
                }

                File file = new File(imgEntity.imgPath);
                // A path to a directory or a deleted file fails this image.
                if (file == null || !file.exists() || !file.isFile()) {
                    return false;
                }

                // Files under 512 KiB (524288 bytes) are kept as they are and compressedPath stays
                // null.
                if (file.length() < 1024 * 512) {//512k
                    return true;
                }

                // The square root of the size ratio scales both width and height. A 2 MiB file gives
                // sqrt(524288 / 2097152) = 0.5, so a 4000x3000 image becomes 2000x1500, a quarter of
                // the pixels.
                float size_rate = (float) Math.sqrt(1024 * 512 / (float) (file.length()));
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize is the largest power of two not above 1 / size_rate: a 3 MiB file
                // gives size_rate about 0.408, 1 / 0.408 about 2.45, int 2, so the decode is at
                // half width and height.
                opts.inSampleSize = Integer.highestOneBit((int) (1 / size_rate));
                // Multiplying by inSampleSize undoes the decode's shrink before applying
                // size_rate, so a 4000x3000, 3 MiB file decodes at 2000x1500 and becomes about
                // 1632x1224.
                Bitmap bm = BitmapFactory.decodeFile(file.getPath(), opts);
                // OPTIONS_RECYCLE_INPUT frees the decoded bitmap once the thumbnail exists.
                bm = ThumbnailUtils.extractThumbnail(bm, (int) (size_rate * bm.getWidth() * opts.inSampleSize), (int) (bm.getHeight() * opts.inSampleSize * size_rate), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                // The output goes to the application's cache directory under a generated UUID name
                // with no extension.
                File dir = MaisidiApplication.getInstance().getCacheDir();
                dir.mkdirs();
                compressedPath = dir.getPath() + File.separator
                        + AppUtils.generateUuid();
                BitmapUtils.saveBitmap(bm, compressedPath);


            } catch (Exception e) {
                // Any exception, including a failed decode, fails this image.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * On success records the final path, file name and Base64 data on the entry, then either
         * submits (index 0) or starts the task for the next lower index; on failure stops the
         * chain and names the image.
         */
        protected void handleCompressResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Uses the compressed file when one was written, otherwise the original picked
                // path.
                String path = !TextUtils.isEmpty(compressedPath) ? compressedPath : imgList.get(index).imgPath;
                imgList.get(index).imgPath = path;
                // The name is the file name with ".jpg" appended, so a compressed file becomes the
                // UUID plus ".jpg".
                imgList.get(index).imgname = new File(path).getName() + ".jpg";
                imgList.get(index).imgstr = AppUtils.decodeImageFileToBase64(path);
                if (index == 0) {
                    hideProgressDialog();
                    // Index 0 is the last image processed, so only here is every entry encoded and
                    // the list serialised as img_str.
                    addAuthSeller(qq, wechat, taoKe, dailyIncome, wechatGroup, wechatGroupCount, GsonUtils.toJson2(imgList));
                } else {
                    new ImageCompressTask().execute(qq, wechat, taoKe, dailyIncome, wechatGroup, wechatGroupCount, index - 1, imgList);
                }
            } else {
                hideProgressDialog();
                // The toast shows the failing image's 1-based position, so index 2 is reported as
                // image 3.
                showToast(String.format(getString(R.string.bountytask_new_desc_img_tip), String.valueOf(index + 1)));
            }
        }
    }

    /**
     * Posts the add_auth_seller request with all form values and the serialised image list, and
     * returns the server's Data to the caller on success.
     */
    private void addAuthSeller(String qq, String wechat, String taoKe, String dailyIncome, String wechatGroup, String wechatGroupCount, String imgs) {
        try {
            // addAuthSeller shows its own dialog because the no-group path arrives without one and
            // the image path hid it just before calling.
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "add_auth_seller");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("QQ", qq);
            jsonObject.put("WeChat", wechat);
            jsonObject.put("TaoKe", taoKe);
            jsonObject.put("daily_income", dailyIncome);
            jsonObject.put("wechat_group", wechatGroup);
            jsonObject.put("wechat_group_count", wechatGroupCount);
            jsonObject.put("img_str", imgs);

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable e) {
                    hideProgressDialog();
                    try {
                        parseSubmitResponse(result);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void parseSubmitResponse(String result) {
                    SubmitResponse submitResponse = GsonUtils.fromJson3(result, SubmitResponse.class);
                    // Only Code "0000" closes the screen; the caller gets RESULT_OK and the
                    // response Data under the "entity" extra.
                    if (submitResponse != null && !TextUtils.isEmpty(submitResponse.Code) && submitResponse.Code.equals("0000")) {
                        Intent intent = new Intent();
                        intent.putExtra("entity", submitResponse.Data);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (submitResponse != null && !TextUtils.isEmpty(submitResponse.Message)) {
                        // On failure the screen stays open with the form intact, so the user can
                        // correct it and submit again.
                        showToast(submitResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
