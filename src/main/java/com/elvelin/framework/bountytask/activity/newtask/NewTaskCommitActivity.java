/*
 * Shows a reward task passed in through the "entity" intent extra as a read-only summary and lets
 * the seller act on it according to its task_state. onCreate fills the views and computes the
 * total reward. initTaskState then chooses the status image and the visible buttons. Each button
 * posts a JSON request to the reward-task service through AsyncHttpUtils. Every response callback
 * hides the progress dialog and checks for code "0000". On success it updates the shared entity,
 * redraws through initTaskState and broadcasts refresh or finish actions to other task screens.
 * Submitting builds its JSON on a background thread, because the images are Base64-encoded during
 * that step.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.adapter.ImgAdapter;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.http.response.LongResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.FixedGridView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends ImagePickActivity so the image adapter can call its pickImage. Also relies on its
 * showProgressDialog, hideProgressDialog and showToast helpers.
 */
public class NewTaskCommitActivity extends ImagePickActivity implements View.OnClickListener{
    /**
     * Session user read in onCreate; its seller_id is put into every request this screen sends.
     */
    private UserEntity userEntity;
    /**
     * The task being shown, shared by every method here and changed in place as responses arrive
     * (id, task_state, task_amount, iconList).
     */
    private RewardTaskEntity entity;

    /**
     * Grid adapter holding the task's detail images, filled from entity.img_str in onCreate.
     */
    private ImgAdapter adapter;

    /**
     * Closes this screen when another component broadcasts FINISH_NEWTASK_COMMIT; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            // Only this action is added to the filter, so the comparison mainly guards against
            // unexpected intents.
            if(intent.getAction().equals("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT")){
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_commit);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the whole action bar and is centred, replacing the default title
        // area.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        // Setting only DISPLAY_SHOW_CUSTOM turns off the default home and title display, so the
        // inflated view's own back button and title are the only ones shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_title);
        this.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.option_icon)).setImageResource(R.drawable.ioc_question);
        this.findViewById(R.id.option_icon).setOnClickListener(this);

        // All view references must be looked up here, before the text setters below and before
        // initTaskState use them.
        state = (ImageView) this.findViewById(R.id.state);
        // The icon and title use ids from the support library's resources; onClick matches the
        // icon by that same id.
        icon = (SimpleDraweeView)findViewById(android.support.v4.R.id.icon);
        title = (TextView)findViewById(android.support.v4.R.id.title);
        task_number = (TextView)findViewById(R.id.task_number);
        hot = (RatingBar)findViewById(R.id.hot);
        amount = (TextView)findViewById(R.id.amount);

        content = (TextView)findViewById(R.id.content);
        gridview_title = (TextView)findViewById(R.id.gridview_title);
        gridview = (FixedGridView)findViewById(R.id.gridview);
        end_time = (TextView)findViewById(R.id.end_time);
        client_type = (TextView)findViewById(R.id.client_type);
        reward_detail = (TextView)findViewById(R.id.reward_detail);
        amount_total= (TextView)findViewById(R.id.amount_total);
        pay_total = (TextView)findViewById(R.id.pay_total);
        layout_operate_default = (LinearLayout) findViewById(R.id.layout_operate_default);
        layout_operate_check = (LinearLayout) findViewById(R.id.layout_operate_check);

        // A transparent selector stops the grid from drawing a highlight when a cell is pressed.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT");
        this.registerReceiver(receiver, intentFilter);

        userEntity = UserSessionHelper.getUser();
        // Every later step reads fields of this entity, so the extra is expected to be present.
        entity = getIntent().hasExtra("entity") ? (RewardTaskEntity) getIntent().getSerializableExtra("entity") : null;

        // A remote icon URL takes priority; a local picked file in iconList is used only when no
        // URL is set.
        if(!TextUtils.isEmpty(entity.icon)){
            ImageLoader2.loadImage(icon, entity.icon, new BaseControllerListener(){
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    handleIconSet(id, (ImageInfo) imageInfo, anim);
                }

                // Called when the final image is set. Once the image is loaded, the cached file is
                // recorded as the task's single icon, so the submit step can Base64-encode it from
                // disk.
                public void handleIconSet(String id, ImageInfo imageInfo, Animatable anim){
                    super.onFinalImageSet(id, imageInfo, anim);
                    // A null ImageInfo means no image was decoded, so iconList is left unchanged.
                    if(imageInfo == null){
                        return;
                    }
                    File file =ImageLoader2.getCacheFile(entity.icon);
                    if(file != null && file.exists()){
                        // Replaces any earlier list, leaving exactly one entry that points at the
                        // cache file.
                        entity.iconList = new ArrayList<>();
                        final ImgEntity img = new ImgEntity();
                        img.imgPath = file.getPath();
                        entity.iconList.add(img);
                    }
                }
            });
        }else if(entity.iconList != null && entity.iconList.size() > 0){
            String imgPath = entity.iconList.get(0).imgPath;
            if(!TextUtils.isEmpty(imgPath)) {
                File file = new File(imgPath);
                if (file!=null&&file.exists()) {
                    // Decodes the file at full size directly into the view, bypassing the image
                    // loader.
                    icon.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                }
            }
        }

        title.setText(entity.title);
        task_number.setText(String.format(getString(R.string.bountytask_new_commit_times), String.valueOf(entity.task_number)));
        // The cast drops the fraction of hots, so a value of 3.7 shows as 3 on the rating bar.
        hot.setProgress((int)entity.hots);
        amount.setText(String.format(getString(R.string.bountytask_new_commit_reward), CommonUtils.formatPrice(entity.amount)));
        content.setText(entity.content);

        // Clicks in the grid are forwarded to ImagePickActivity.pickImage with request code 1000
        // and the clicked position.
        adapter = new ImgAdapter(this, false, false, 6, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int position, boolean innerIsFull) {
                NewTaskCommitActivity.this.pickImage(1000, true, innerIsFull, position);
            }
        });
        gridview.setAdapter(adapter);
        // The image title and grid stay in their layout-default visibility unless the task has at
        // least one image.
        if(entity.img_str != null && entity.img_str.size() > 0){
            gridview_title.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            adapter.getList().addAll(entity.img_str);
            adapter.notifyDataSetChanged();
        }

        // An is_auto value of 1 selects the "auto" label; any other value selects the "unauto"
        // label.
        end_time.setText(String.format(getString(R.string.bountytask_new_commit_end_time), entity.end_time, entity.is_auto == 1 ? this.getString(R.string.bountytask_new_set_public_auto) : this.getString(R.string.bountytask_new_set_public_unauto)));

        // Maps "10" to iOS and Android, "1" to iOS only and "0" to Android only; any other value
        // leaves the layout's default text.
        if(!TextUtils.isEmpty(entity.client_type)){
            if(entity.client_type.equals("10")){
                client_type.setText(String.format(getString(R.string.bountytask_new_commit_client_type), getString(R.string.ios) + getString(R.string.and) + getString(R.string.android)));
            }else if(entity.client_type.equals("1")){
                client_type.setText(String.format(getString(R.string.bountytask_new_commit_client_type), getString(R.string.bountytask_new_commit_client_type_only) + getString(R.string.ios)));
            }else if(entity.client_type.equals("0")){
                client_type.setText(String.format(getString(R.string.bountytask_new_commit_client_type), getString(R.string.bountytask_new_commit_client_type_only) + getString(R.string.android)));
            }
        }

        // The total reward is the count times the per-task reward, for example 5 × 2.00 = 10.00.
        // It is stored on the entity because addRewardTaskPayInfo and PayActivity read task_amount
        // later.
        entity.task_amount = entity.task_number * entity.amount;
        reward_detail.setText(String.format(getString(R.string.bountytask_new_commit_reward_detail), CommonUtils.formatPrice(entity.task_amount), entity.reward_name));
        amount_total.setText(CommonUtils.formatPrice(entity.task_amount) + getString(R.string.money_txt));
        pay_total.setText(getString(R.string.money) + CommonUtils.formatPrice(entity.task_amount));

        initTaskState();
    }

    /**
     * View references assigned in onCreate and reused by initTaskState.
     */
    private ImageView state;
    private SimpleDraweeView icon;
    private TextView title;
    private RatingBar hot;
    private TextView task_number;
    private TextView amount;

    private TextView content;
    private TextView gridview_title;
    private FixedGridView gridview;
    private TextView end_time;
    private TextView client_type;
    private TextView reward_detail;
    private TextView amount_total;
    private TextView pay_total;
    private LinearLayout layout_operate_default, layout_operate_check;
    // task_state decides the status image and which buttons are shown
    private void initTaskState(){
        layout_operate_default.setVisibility(View.GONE);
        layout_operate_check.setVisibility(View.GONE);
        findViewById(R.id.pay_info).setVisibility(View.GONE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        findViewById(R.id.commit).setVisibility(View.GONE);
        findViewById(R.id.approval).setVisibility(View.GONE);
        findViewById(R.id.finished).setVisibility(View.GONE);
        findViewById(R.id.canceled).setVisibility(View.GONE);
        findViewById(R.id.pay).setVisibility(View.GONE);
        findViewById(R.id.release).setVisibility(View.GONE);
        switch (entity.task_state){
            case -1:
                state.setImageResource(R.drawable.pic_querenxuqiu);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.pay_info).setVisibility(View.VISIBLE);
                findViewById(R.id.commit).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.commit)).setText(R.string.bountytask_new_commit_btn_pay);
                break;
            case 0:
                state.setImageResource(R.drawable.pic_querenxuqiu);
                layout_operate_check.setVisibility(View.VISIBLE);
                break;
            case 1:
                state.setImageResource(R.drawable.pic_shenhewancheng);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.pay_info).setVisibility(View.VISIBLE);
                findViewById(R.id.approval).setVisibility(View.VISIBLE);
                break;
            case 2:
                state.setImageResource(R.drawable.pic_querenxuqiu);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.pay).setVisibility(View.VISIBLE);
                break;
            case 3:
                state.setImageResource(R.drawable.pic_querenxuqiu);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.pay_info).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.commit).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.commit)).setText(R.string.bountytask_new_commit_btn_recommit);
                break;
            case 4:
                state.setImageResource(R.drawable.pic_shenhewancheng);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.release).setVisibility(View.VISIBLE);
                break;
            case 5:
                state.setImageResource(R.drawable.pic_shenhewancheng);
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.pay_info).setVisibility(View.VISIBLE);
                findViewById(R.id.finished).setVisibility(View.VISIBLE);
                break;
            case 6:
                // The image depends on the payment and review flags. Any combination not listed
                // keeps whatever image was set before.
                if(entity.pay_status == 0){
                    state.setImageResource(R.drawable.pic_querenxuqiu);
                }else if(entity.pay_status == 1 && entity.review_status == 2){
                    state.setImageResource(R.drawable.pic_faburenwubeibohui);
                }else if(entity.pay_status == 1 && entity.review_status == 1){
                    state.setImageResource(R.drawable.pic_shenhewancheng);
                }
                layout_operate_default.setVisibility(View.VISIBLE);
                findViewById(R.id.pay_info).setVisibility(View.VISIBLE);
                findViewById(R.id.canceled).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy(){
        // Any exception from unregistering is printed and ignored, so super.onDestroy still runs.
        try {
            this.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                intent = new Intent(NewTaskCommitActivity.this, WebViewActivity.class);
                intent.putExtra("url", ApiConstants.shangjinFaqUrl);
                startActivity(intent);
                break;
            case android.support.v4.R.id.icon:
                // Builds a one-item list holding the icon's URL and/or its local path and opens
                // the image viewer at index 0.
                List<ImgEntity> list = new ArrayList<>();
                ImgEntity img = new ImgEntity();
                if(!TextUtils.isEmpty(entity.icon)){
                    img.img_url = entity.icon;
                }

                if(entity.iconList != null && entity.iconList.size() > 0 && !TextUtils.isEmpty(entity.iconList.get(0).imgPath)){
                    img.imgPath = entity.iconList.get(0).imgPath;
                }
                list.add(img);
                startActivity(new Intent(NewTaskCommitActivity.this, ImageDetailActivity.class).putExtra("list", (Serializable) list).putExtra("position", 0));
                break;
            case R.id.cancel: //取消
                // Tasks in state 3 or 4 get the second cancel message; all other states get the
                // first one.
                new AlertDialog.Builder(NewTaskCommitActivity.this).setCancelable(false).setMessage(entity.task_state == 4 || entity.task_state == 3 ? R.string.bountytask_new_dialog_cancel_msg2 : R.string.bountytask_new_dialog_cancel_msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog opened here is closed at the start of
                        // cancelRewardTask's response callback.
                        NewTaskCommitActivity.this.showProgressDialog(R.string.loading);
                        cancelRewardTask();
                    }
                }).setNegativeButton(R.string.bountytask_new_dialog_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            // Commit and pay both submit the whole task; the response handling in addRewardTask
            // decides what happens next from task_state.
            case R.id.commit:
            case R.id.pay: //立即付款
                this.showProgressDialog(R.string.loading);
                // Runs as an AsyncTask because building the request reads and Base64-encodes image
                // files.
                new NewTaskSubmitTask().execute();
                break;
            case R.id.release:
                //弹窗
                showReleaseDialog();
                break;
            default: break;
        }
    }

    /**
     * Posts the task built by NewTaskSubmitTask. On success it tells the set, description and list
     * screens to finish or refresh and stores the server id. A task in state 3 (resubmitted) moves
     * to state 0; any other task moves to state 2 and a payment order is requested right away.
     */
    private void addRewardTask(JSONObject json){
        try {
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // Hidden before parsing, so the dialog closes on success and on failure alike.
                    NewTaskCommitActivity.this.hideProgressDialog();
                    // An unparsable or empty response yields null and falls through to the generic
                    // request-error toast.
                    LongResponse resp = GsonUtils.fromJson3(content, LongResponse.class);
                    if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")){
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_SET"));
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_DESC"));
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                        // The id returned in Data is used as t_id by the pay-info, cancel and
                        // release requests.
                        entity.id = resp.Data;
                        if(entity.task_state == 3) { //重新提交
                            entity.task_state = 0;
                        }else{
                            entity.task_state = 2;
                            // Shown again because it was hidden at the top of this callback, and
                            // addRewardTaskPayInfo hides it in its own response.
                            NewTaskCommitActivity.this.showProgressDialog(R.string.loading);
                            addRewardTaskPayInfo();
                        }
                        // Redraws the buttons for the new state; in the non-resubmit branch this
                        // happens while the pay-info request is still running.
                        initTaskState();
                    }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                        NewTaskCommitActivity.this.showToast(resp.Message);
                    }else{
                        NewTaskCommitActivity.this.showToast(R.string.requesterror);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to cancel the task by seller and task id. On success it shows any message in
     * Data, moves the task to state 6, redraws the screen and notifies the other task screens.
     */
    private void cancelRewardTask(){
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "cancel_reward_task");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("t_id", entity.id);
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    NewTaskCommitActivity.this.hideProgressDialog();
                    StringResponse resp = GsonUtils.fromJson3(content, StringResponse.class);
                    if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")){
                        if(!TextUtils.isEmpty(resp.Data)) {
                            NewTaskCommitActivity.this.showToast(resp.Data);
                        }
                        entity.task_state = 6;
                        initTaskState();
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_SET"));
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_DESC"));
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                    }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                        NewTaskCommitActivity.this.showToast(resp.Message);
                    }else{
                        NewTaskCommitActivity.this.showToast(R.string.requesterror);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests a payment order for the computed task_amount. On success it opens PayActivity with
     * the order number from Data, the amount and the whole entity.
     */
    private void addRewardTaskPayInfo(){
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "add_reward_task_pay_info");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("t_id", entity.id);
            json.put("amount", entity.task_amount);
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    NewTaskCommitActivity.this.hideProgressDialog();
                    StringResponse resp = GsonUtils.fromJson3(content, StringResponse.class);
                    if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")){
                        // PayActivity receives the entity as it is at this moment, already in
                        // state 2 and carrying the server id.
                        startActivity(new Intent(NewTaskCommitActivity.this, PayActivity.class).putExtra("orderNo", resp.Data).putExtra("ordertype", 10).putExtra("pay_amount", entity.task_amount).putExtra("rewardTaskEntity", (Serializable) entity));
                    }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                        NewTaskCommitActivity.this.showToast(resp.Message);
                    }else{
                        NewTaskCommitActivity.this.showToast(R.string.requesterror);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog with a custom layout. Only its confirm button is wired, and that
     * button starts the release request; closing the dialog in any other way does nothing.
     */
    private void showReleaseDialog(){
        final AppCompatDialog dialog = new AppCompatDialog(NewTaskCommitActivity.this);
        View inflate = LayoutInflater.from(NewTaskCommitActivity.this).inflate(R.layout.activity_newtask_dialog, null);
        ((ImageView)inflate.findViewById(R.id.img)).setImageResource(R.drawable.pic_lijishangxian);
        ((TextView)inflate.findViewById(R.id.i_see)).setText(R.string.confirm);
        inflate.findViewById(R.id.i_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewTaskCommitActivity.this.showProgressDialog(R.string.loading);
                releaseRewardTask();
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Asks the server to release the task. On success it refreshes the task list and closes this
     * screen instead of redrawing it.
     */
    private void releaseRewardTask(){
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "release_reward_task");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("t_id", entity.id);
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    NewTaskCommitActivity.this.hideProgressDialog();
                    StringResponse resp = GsonUtils.fromJson3(content, StringResponse.class);
                    if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")){
                        NewTaskCommitActivity.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                        NewTaskCommitActivity.this.finish();
                    }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                        NewTaskCommitActivity.this.showToast(resp.Message);
                    }else{
                        NewTaskCommitActivity.this.showToast(R.string.requesterror);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the add-task request off the UI thread in doInBackground, then hands the JSON to
     * addRewardTask in onPostExecute on the UI thread.
     */
    private class NewTaskSubmitTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return buildRequestJson(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            submitRewardTask(result);
        }

        protected JSONObject buildRequestJson(String... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("RewardTaskAction", "add_reward_task");
                json.put("seller_id", userEntity.getSeller_id());
                // An id of 0 is sent as an empty string; any other id is sent as the number, which
                // the resubmit path depends on.
                json.put("t_id", entity.id == 0 ? "" : entity.id);
                // Title and content are URL-encoded with UTF-8, so a space becomes "+" and
                // non-ASCII characters become %XX sequences.
                json.put("title", URLEncoder.encode(entity.title, "utf-8"));

                List<ImgEntity> icon = new ArrayList<>();
                // Only the first icon entry is sent, scaled through scaleImageToBase64 with 128
                // and given a random UUID file name ending in ".png".
                if(entity.iconList != null && entity.iconList.size() > 0) {
                    ImgEntity img = new ImgEntity();
                    img.imgstr = AppUtils.scaleImageToBase64(entity.iconList.get(0).imgPath, 128);
                    img.imgname = AppUtils.generateUuid() + ".png";
                    icon.add(img);
                }
                // An empty list is sent as an empty string rather than as an empty JSON array.
                json.put("icon", icon == null || icon.size() == 0 ? "" : GsonUtils.toJson2(icon));

                json.put("content", URLEncoder.encode(entity.content, "utf-8"));
                json.put("min_num_img", entity.min_num_img);
                json.put("img_count", entity.img_count);
                List<ImgEntity> img_str = new ArrayList<>();
                if(entity.img_str != null && entity.img_str.size() > 0) {
                    // Images that already have a URL send only their file name with an empty
                    // imgstr, for example "a/b/c.jpg" becomes "c.jpg". Local-only images send
                    // Base64 data with an empty name, and entries with neither are dropped.
                    for(int i = 0, l = entity.img_str.size(); i < l; i++){
                        String img_url = entity.img_str.get(i).img_url;
                        String imgPath = entity.img_str.get(i).imgPath;
                        if(!TextUtils.isEmpty(img_url)){
                            ImgEntity img = new ImgEntity();
                            img.imgstr = "";
                            img.imgname = img_url.substring(img_url.lastIndexOf(File.separator) + 1);
                            img_str.add(img);
                        }else if(!TextUtils.isEmpty(imgPath)){
                            ImgEntity img = new ImgEntity();
                            img.imgstr = AppUtils.decodeImageFileToBase64(imgPath);
                            img.imgname = "";
                            img_str.add(img);
                        }
                    }
                }

                json.put("img_str", img_str == null || img_str.size() == 0 ? "" : GsonUtils.toJson2(img_str));
                json.put("task_number", entity.task_number);
                json.put("amount", entity.amount);
                json.put("end_time", entity.end_time);
                json.put("is_auto", entity.is_auto);
                json.put("client_type", entity.client_type);
                json.put("mobile", entity.mobile);
                json.put("task_type", entity.t_type);
                json.put("reward_type", entity.reward_type);
            }catch (Exception e){
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Runs on the UI thread from onPostExecute and passes the built JSON to addRewardTask for
         * posting.
         */
        protected void submitRewardTask(JSONObject json) {
            super.onPostExecute(json);
            addRewardTask(json);
        }
    }
}
