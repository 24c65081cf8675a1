/*
 * Runs the screen where a merchant fills in the description part of a reward task: title, icon,
 * description text and images, minimum and maximum image counts, and a mobile number with a
 * verification code. onCreate wires the views and either fills them from an "entity" extra or
 * starts a blank task, changing the screen for state 3 and resetting states 5 and 6. Image picks
 * go through the inherited pickImage, and the tag on main tells onGotPickImageData whether the
 * result belongs to the icon or to the description grid. "Next" validates the form and copies it
 * into entity. It then shrinks the description images one at a time, from the last to the first,
 * through chained CompressImageTask runs before NewTaskSetActivity opens with request code 1. A
 * finish broadcast closes the screen, and cancelling posts to the server and moves on to
 * NewTaskCommitActivity.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.adapter.ImgAdapter;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.FixedGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on ImagePickActivity for pickImage, onGotPickImageData, the toast helpers and the
 * progress-dialog helpers used throughout.
 */
public class NewTaskDescActivity extends ImagePickActivity implements View.OnClickListener {
    /**
     * Only its tag is read here. onGotPickImageData drops a pick result unless this tag holds one
     * of the two Integer marker values.
     */
    public LinearLayout main;//这个布局为了保存并获取自己定义的一些数据
    private NestedScrollView scrollView;//整个scrollView
    private ImageView state;//状态图片

    private EditText title;//标题编辑框
    private SimpleDraweeView icon;//icon控件
    private ImageView del;//删除按钮
    private EditText content;//描述编辑框
    private TextView content_limit;//描述编辑框(实际输入字数/最多输入字数)
    private FixedGridView gridview;//描述图片
    private ImgAdapter adapter;//描述图片适配器
    private TextView content_desc;//描述图片提示
    private EditText min_num_img;//最小任务图片张数
    private EditText max_num_img;//最大任务图片张数

    private EditText mobile;//手机号码编辑框
    private TextView get_code;//获取验证码
    private EditText code;//验证码编辑框
    private TextView mobile_validate;//获取验证码提示

    /**
     * Shared by every step on this screen and handed on to the next screens. A task_state of -1
     * marks it as new here, and only then is a mobile number required.
     */
    private RewardTaskEntity entity;//悬赏任务实体

    /**
     * Read once in onCreate. getCode and cancelRewardTask take seller_id from it.
     */
    private UserEntity userEntity;//商家实体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_desc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom bar view fills the whole action bar, and DISPLAY_SHOW_CUSTOM below hides the
        // default title so only this view shows.
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_title);
        // The option icon is shown as a help button, and onClick opens the FAQ page in
        // WebViewActivity.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ioc_question);
        findViewById(R.id.option_icon).setOnClickListener(this);

        main = (LinearLayout) findViewById(R.id.main);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        state = (ImageView) findViewById(R.id.state);

        title = (EditText) findViewById(R.id.title);
        icon = (SimpleDraweeView) findViewById(R.id.icon);
        del = (ImageView) findViewById(R.id.del);
        content = (EditText) findViewById(R.id.content);
        content_limit = (TextView) findViewById(R.id.content_limit);
        gridview = (FixedGridView) findViewById(R.id.gridview);
        content_desc = (TextView) findViewById(R.id.content_desc);
        min_num_img = (EditText) findViewById(R.id.min_num_img);
        max_num_img = (EditText) findViewById(R.id.max_num_img);

        mobile = (EditText) findViewById(R.id.mobile);
        get_code = (TextView) findViewById(R.id.get_code);
        code = (EditText) findViewById(R.id.code);
        mobile_validate = (TextView) findViewById(R.id.mobile_validate);

        // With focus taken before its children and requested on every touch, the scroll view pulls
        // focus off an EditText when the user touches elsewhere. Returning false still lets the
        // scroll handle the event.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // The counter starts at 0 and afterTextChanged keeps it in step with the text: typing
        // "abc" shows 3.
        content_limit.setText(String.format(getString(R.string.bountytask_new_desc_desc_limit), String.valueOf(0)));

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content_limit.setText(String.format(getString(R.string.bountytask_new_desc_desc_limit), String.valueOf(s.length())));

            }
        });
        // A transparent selector hides the grid's pressed highlight.
        gridview.setSelector(new ColorDrawable(0x00000000));

        content_desc.setText(String.format(getString(R.string.bountytask_new_desc_img_content), "0000-00000000"));

        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_DESC");
        registerReceiver(receiver, intentFilter);

        // The adapter's callback forwards to the inherited pickImage with request code 1000,
        // passing on the multi flag and the count it was given.
        adapter = new ImgAdapter(this, true, true, 6, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int num, boolean multi) {
                NewTaskDescActivity.this.pickImage(1000, true, multi, num);
            }
        });
        gridview.setAdapter(adapter);
        userEntity = UserSessionHelper.getUser();
        //如果有数据，先获取数据
        if (getIntent().hasExtra("entity")) {
            entity = (RewardTaskEntity) getIntent().getSerializableExtra("entity");
            initTask();
            // State 3 hides the unvalidated-mobile layout, shows the validation text and the
            // cancel button, and shows the review text in a dialog.
            if (entity.task_state == 3) {
                findViewById(R.id.layout_unvalidate).setVisibility(View.GONE);
                findViewById(R.id.mobile_validate).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                showUnpassDialog(entity);
            } else if (entity.task_state == 5 || entity.task_state == 6) {
                entity.task_state = -1;
                entity.id = 0;
            }
        } else {
            entity = new RewardTaskEntity();
            entity.task_state = -1;
        }
    }

    /**
     * Copies the entity into the form. img_count goes into the maximum field, and the entity's
     * images are appended to the adapter's current list.
     */
    private void initTask() {
        title.setText(entity.title);
        ImageLoader2.loadImage(icon, entity.icon, 64, 64, true);
        content.setText(entity.content);
        if (entity.img_str != null && entity.img_str.size() > 0) {
            adapter.getList().addAll(entity.img_str);
            adapter.notifyDataSetChanged();
        }
        min_num_img.setText(String.valueOf(entity.min_num_img));
        max_num_img.setText(String.valueOf(entity.img_count));
        mobile.setText(entity.mobile);
        mobile_validate.setText(String.format(getString(R.string.bountytask_new_desc_mobile_validate), entity.mobile));
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so only the i_see button closes it.
     */
    private void showUnpassDialog(RewardTaskEntity entity) {
        final AppCompatDialog dialog = new AppCompatDialog(this);;
        dialog.setCancelable(false);//设置false
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_newtask_dialog, null);
        TextView review_content = (TextView) contentView.findViewById(R.id.review_content);
        review_content.setText(entity.review_content);
        contentView.findViewById(R.id.i_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * A null or empty result is ignored. The tag on main decides the target: the icon uses only
     * the first path, and the description grid uses all paths.
     */
    @Override
    protected void onGotPickImageData(List<String> pickedImages) {
        if (pickedImages == null || pickedImages.size() <= 0) {
            return;
        }
        if(main.getTag() == null || !(main.getTag() instanceof Integer)) {
            return;
        }
        if(((Integer)main.getTag()) == extra_result_code_icon) {//缩略图
            String path = pickedImages.get(0);
            File file = new File(path);
            if(file == null || !file.exists()) {
                return;
            }
            // The full-size file is decoded just for the on-screen preview.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            icon.setImageBitmap(bitmap);
            // Clearing icon and putting a single local ImgEntity in iconList makes the next-step
            // icon check pass on the local file instead of the old icon value.
            entity.icon = null;
            entity.iconList = new ArrayList<>();
            ImgEntity imgEntity = new ImgEntity();
            imgEntity.imgPath = path;
            imgEntity.imgname = new File(path).getName();
            entity.iconList.add(imgEntity);
        } else if(((Integer)main.getTag()) == extra_result_code_img) {//图文描述
            // A new description pick replaces every image already in the grid, including ones
            // loaded from the entity.
            adapter.getList().clear();
            List<ImgEntity> imgEntities = new ArrayList<>();
            for(String path : pickedImages) {
                ImgEntity imgEntity = new ImgEntity();
                imgEntity.imgPath = path;
                imgEntities.add(imgEntity);
            }
            adapter.getList().addAll(imgEntities);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marker values stored in main's tag before a pick. They only need to differ from each other.
     */
    public final int extra_result_code_icon = 10004;//选择缩略图时main的标记
    public final int extra_result_code_img = 10005;//选择图文描述图片时main的标记

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the launches of NewTaskSetActivity. The returned entity replaces this
        // one, so edits made on that screen are kept if the user comes back here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.entity = (RewardTaskEntity) data.getSerializableExtra("entity");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only the finish action closes the screen; any other action is ignored.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_DESC")) {
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shared by the back key and the action bar back button. Only the positive button leaves the
     * screen; the negative button just closes the dialog.
     */
    private void back() {
        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.bountytask_new_dialog_back_msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton(R.string.bountytask_new_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                back();
                break;
            case R.id.option_icon://帮助
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.shangjinFaqUrl));
                break;
            case R.id.icon:
                // The tag must be set before picking so that onGotPickImageData sends the single,
                // non-multi result to the icon branch.
                main.setTag(extra_result_code_icon);
                pickImage(1000, false, false, 1);
                break;
            case R.id.del:
                // Both icon sources are cleared, so "next" fails its icon check until a new icon
                // is picked.
                del.setVisibility(View.INVISIBLE);
                del.setTag(false);
                entity.icon = null;
                entity.iconList = null;
                icon.setImageResource(R.drawable.ico_tianjiatupian);
                break;
            case R.id.get_code:
                String account = mobile.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(R.string.mobile_is_null);
                    return;
                }
                // After the empty check, AppUtils.isNotEmpty must also pass, or the error toast
                // shows and no request goes out.
                if (!AppUtils.isNotEmpty(account)) {
                    showToast(R.string.mobile_is_error);
                    return;
                }
                getCode(account);
                // The button stays disabled for 60 seconds whatever the request returns. Its tag
                // is false until a successful reply sets it to true.
                get_code.setEnabled(false);
                get_code.setTag(false);
                CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 500) {
                    @Override
                    public void onTick(long l) {
                        // Ticks every 500 ms and shows whole seconds left: l = 59500 shows
                        // "(59s)".
                        get_code.setText(getString(R.string.bountytask_new_desc_code) + "(" + l / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        get_code.setText(R.string.bountytask_new_desc_code);
                        get_code.setEnabled(true);
                    }
                };
                countDownTimer.start();
                break;
            case R.id.cancel:
                new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.bountytask_new_dialog_cancel_msg2).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog shown here is hidden by cancelRewardTask when any
                        // response arrives.
                        showProgressDialog(R.string.loading);
                        cancelRewardTask();
                    }
                }).setNegativeButton(R.string.bountytask_new_dialog_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.next:
                // Checks run in order and stop at the first failure with a toast. The trimmed
                // title must be non-empty, at least 4 characters long, and free of characters
                // AppUtils.hasInvalidChars rejects.
                String title = this.title.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast(R.string.bountytask_new_desc_title_tip);
                    return;
                }
                if (title.length() < 4) {
                    showToast(R.string.bountytask_new_desc_title_tip2);
                    return;
                }
                if (AppUtils.hasInvalidChars(title)) {
                    showToast(R.string.bountytask_new_desc_title_tip3);
                    return;
                }

                // Passes if there is an icon value or a first iconList entry with a local path.
                if (TextUtils.isEmpty(entity.icon) && (entity.iconList == null || entity.iconList.size() == 0 || TextUtils.isEmpty(entity.iconList.get(0).imgPath))) {
                    showToast(R.string.bountytask_new_desc_icon_tip);
                    return;
                }

                String content = this.content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.bountytask_new_desc_desc_tip);
                    return;
                }
                if (AppUtils.hasInvalidChars(content)) {
                    showToast(R.string.bountytask_new_desc_desc_tip2);
                    return;
                }

                String minNum = min_num_img.getText().toString().trim();
                if (TextUtils.isEmpty(minNum)) {
                    showToast(R.string.bountytask_new_desc_min_tip);
                    return;
                }

                String maxNum = max_num_img.getText().toString().trim();
                if (TextUtils.isEmpty(maxNum)) {
                    showToast(R.string.bountytask_new_desc_max_tip);
                    return;
                }

                // Non-numeric counts throw, and the catch only logs and returns with no toast.
                // Example: min 2 with max 1 gives the max-below-min toast, and max 7 gives the
                // over-6 toast.
                try {
                    int min_num = Integer.parseInt(minNum);
                    int max_num = Integer.parseInt(maxNum);
                    if (max_num < min_num) {
                        showToast(R.string.bountytask_new_desc_max_min_tip);
                        return;
                    } else if (max_num > 6) {
                        showToast(R.string.bountytask_new_desc_max_min_tip2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String mobile = this.mobile.getText().toString().trim();

                // The mobile number is required only for a task treated as new (-1).
                if (entity.task_state == -1 && TextUtils.isEmpty(mobile)) {
                    showToast(R.string.mobile_is_null);
                    return;
                }

                this.entity.title = title;
                this.entity.content = content;
                this.entity.min_num_img = Integer.parseInt(minNum);
                this.entity.img_count = Integer.parseInt(maxNum);
                this.entity.mobile = mobile;
                // img_str is the adapter's own list object, so path changes made during
                // compression also show up in the grid's data.
                this.entity.img_str = adapter.getList();

                // With no description images there is nothing to compress, so the next screen
                // opens at once.
                if (entity.img_str == null || entity.img_str.size() <= 0) {
                    startActivityForResult(new Intent(this, NewTaskSetActivity.class).putExtra("entity", this.entity), 1);
                    return;
                }

                showProgressDialog(R.string.loading);
                // Compression starts at the last index and works down. Index 0 finishing
                // successfully is what opens the next screen.
                new CompressImageTask().execute(entity.img_str.size() - 1, entity.img_str);
                break;
        }
    }

    /**
     * Handles one image per instance. doInBackground runs compressImage off the main thread, and
     * onPostExecute handles the result on the main thread and starts the run for the next lower
     * index.
     */
    private class CompressImageTask extends AsyncTask {
        private List<ImgEntity> images;
        /**
         * Index into img_str for this run, reused in handleResult for the path update and the
         * error message.
         */
        private int position;
        /**
         * Set only when a smaller copy was written; otherwise it stays null and the original path
         * is kept.
         */
        private String cachePath;

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImage(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Boolean) o);
        }

        /**
         * Returns true with no new file when the image already has img_url or the file is under
         * 512 KiB. Returns false for a null item, an empty path, a missing or non-regular file, or
         * any exception.
         */
        protected Boolean compressImage(Object... params) {
            try {
                position = (int) params[0];

                images = (List<ImgEntity>) params[1];
                ImgEntity entity = images.get(position);
                if(entity == null) {
                    return false;
                }

                if(!TextUtils.isEmpty(entity.img_url)) {
                    return true;
                }

                if(TextUtils.isEmpty(entity.imgPath)) {
                    return false;
                }

                File file = new File(entity.imgPath);
                if(file == null || !file.exists() || !file.isFile()) {
                    return false;
                }

                if (file.length() < 1024*512) {
                    return true;
                }

                // The ratio scales each side so the pixel area shrinks by the byte ratio. For a 3
                // MiB file, ratio = sqrt(524288/3145728) ≈ 0.408 and 1/ratio ≈ 2.45, giving
                // inSampleSize 2.
                float ratio = (float) Math.sqrt((1024*512) * 1.0f / file.length());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = Integer.highestOneBit((int) (1 / ratio));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
                // The decoded width times inSampleSize approximates the original width, so the
                // target is about ratio × the original width: a half-size decode is cut to about
                // 0.816 of itself. OPTIONS_RECYCLE_INPUT frees the decoded bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int ) (bitmap.getWidth() * opts.inSampleSize * ratio), (int)(bitmap.getHeight() * opts.inSampleSize * ratio), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                File dir = MaisidiApplication.getInstance().getCacheDir();
                dir.mkdirs();
                // Each copy gets a fresh UUID name in the app cache directory, and mkdirs makes
                // sure that directory exists first.
                cachePath = dir.getPath() + File.separator + AppUtils.generateUuid();
                BitmapUtils.saveBitmap(bitmap, cachePath);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Here entity is the activity's field, not the local variable in compressImage.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);

            if(result) {
                // A successful image keeps its own path unless a compressed copy was written, in
                // which case the copy's path replaces it.
                entity.img_str.get(position).imgPath = TextUtils.isEmpty(cachePath) ? entity.img_str.get(position).imgPath : cachePath;
                if(position == 0) {
                    hideProgressDialog();
                    startActivityForResult(new Intent(NewTaskDescActivity.this, NewTaskSetActivity.class).putExtra("entity", entity), 1);
                    return;
                }

                // A new instance is needed for each step because an AsyncTask can execute only
                // once.
                CompressImageTask task = new CompressImageTask();
                task.execute(position - 1, entity.img_str);
            } else {
                hideProgressDialog();
                // Reports the failed image as 1-based: a failure at index 2 names image 3.
                String tip = String.format(getString(R.string.bountytask_new_desc_img_tip), String.valueOf(position + 1));
                showToast(tip);
            }
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getCode(String mobile) {
        try {
            JSONObject object = new JSONObject();
            object.put("RewardTaskAction", "get_code");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("mobile", mobile);
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable throwable) {
                    StringResponse stringResponse = GsonUtils.fromJson3(response, StringResponse.class);
                    if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Code) && stringResponse.Code.equals("0000")) {
                        if(TextUtils.isEmpty(stringResponse.Data)) {
                            showToast(R.string.bountytask_new_desc_code_tip2);
                        }
                        get_code.setTag(true);
                        NewTaskDescActivity.this.code.setTag(stringResponse.Data);
                    } else {
                        if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Message)) {
                            showToast(stringResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消任务
     */
    private void cancelRewardTask() {
        try {
            JSONObject object = new JSONObject();
            object.put("RewardTaskAction", "cancel_reward_task");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("t_id", entity.id);
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable throwable) {
                    hideProgressDialog();
                    StringResponse stringResponse = GsonUtils.fromJson3(response, StringResponse.class);
                    if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Code) && stringResponse.Code.equals("0000")) {
                        if(!TextUtils.isEmpty(stringResponse.Data)) {
                            showToast(stringResponse.Data);
                        }
                        // On success the entity is marked state 6 and handed to
                        // NewTaskCommitActivity. The list-refresh broadcast goes out, and this
                        // screen finishes.
                        entity.task_state = 6;
                        startActivity(new Intent(NewTaskDescActivity.this, NewTaskCommitActivity.class).putExtra("entity", entity));
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                        finish();
                    } else {
                        if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Message)) {
                            showToast(stringResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
