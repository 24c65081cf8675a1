/*
 * Lets a seller set the parameters of a reward task (task type, reward type, count, amount, end
 * date, auto option and client platforms) on a RewardTaskEntity passed in the "entity" extra.
 * onCreate binds the views and asks the reward task service for the type lists. Only when that
 * reply succeeds do the init methods fill the form from the entity and attach listeners, and each
 * listener writes its change straight back into that same entity object. A click on next validates
 * the entity and forwards it to NewTaskCommitActivity, while back navigation returns it to the
 * caller as the result. A cancel action, shown only for task_state 3, posts a cancel request, and
 * a broadcast sent from elsewhere can close this screen.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTypeEntity;
import com.elvelin.framework.bountytask.activity.newtask.response.RewardTaskTypeResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 悬赏任务设置
 *
 */
public class NewTaskSetActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Form views bound in onCreate; the task type and reward type radio groups start empty and get
     * one button per type the server sends.
     */
    private NestedScrollView scrollView;
    private RadioGroup rg_task_type;
    private RadioGroup rg_reward_type;
    private EditText task_number;
    private EditText amount;
    private TextView end_time;
    private RadioGroup rg_auto;
    private CheckBox client_type_ios;
    private CheckBox client_type_android;

    /**
     * Logged-in user, read once in onCreate; its seller id goes into both service requests.
     */
    private UserEntity userEntity;
    /**
     * Task being edited, shared by every listener below; it is changed in place, then sent on to
     * the commit screen or back to the caller.
     */
    private RewardTaskEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_set);

        // Replaces the toolbar content with a custom view that fills it; DISPLAY_SHOW_CUSTOM as
        // the only display option hides the default title and home views, so only the custom
        // layout is drawn.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(actionbarView, p);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_title);
        // The option icon opens the help page through the option_icon case in onClick.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ioc_question);
        findViewById(R.id.option_icon).setOnClickListener(this);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        rg_task_type = (RadioGroup) findViewById(R.id.rg_task_type);
        rg_reward_type = (RadioGroup) findViewById(R.id.rg_reward_type);
        task_number = (EditText) findViewById(R.id.task_number);
        amount = (EditText) findViewById(R.id.amount);
        end_time = (TextView) findViewById(R.id.end_time);
        rg_auto = (RadioGroup) findViewById(R.id.rg_auto);
        client_type_ios = (CheckBox)findViewById(R.id.client_type_ios);
        client_type_android = (CheckBox)findViewById(R.id.client_type_android);

        // FOCUS_BEFORE_DESCENDANTS on a focusable scroll view lets the container take focus ahead
        // of its EditTexts, and the touch listener moves focus to it on any touch, so tapping the
        // background pulls focus out of a text field; returning false leaves the touch to normal
        // scrolling.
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
        // Registered here and unregistered in onDestroy, so the two calls must stay paired across
        // these callbacks; receiving this action closes the screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_SET");
        registerReceiver(receiver, filter);

        userEntity = UserSessionHelper.getUser();
        // Every init method and listener below reads and writes the object obtained here.
        entity = getIntent().hasExtra("entity") ? (RewardTaskEntity) getIntent().getSerializableExtra("entity") : null;
        // Only a task in state 3 gets the cancel button.
        if (entity.task_state==3){
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        }

        // The hint shows 0.1 as the minimum until the server reply may replace it with MIN_MONEY.
        amount.setHint(String.format(getString(R.string.bountytask_new_set_money_hint),0.1));

        // The dialog stays up until the type-list reply arrives; the callback hides it first, on
        // the success and error paths alike.
        showProgressDialog(R.string.loading);
        getTypeList();
    }

    /**
     * Closes this activity when a broadcast with the finish action arrives; a null intent or any
     * other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_SET")) {
                NewTaskSetActivity.this.finish();
            }
        }
    };

    /**
     * 获取悬赏类型列表
     */
    private void getTypeList() {
        // Builds the JSON request from the action name and seller id and posts it to the reward
        // task service; an exception while building or posting is printed and not rethrown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_type_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int httpCode, String response, Throwable exception) {
                    NewTaskSetActivity.this.hideProgressDialog();
                    RewardTaskTypeResponse rsp = GsonUtils.fromJson3(response, RewardTaskTypeResponse.class);
                    // Success needs a non-null parse with Code "0000"; otherwise the server
                    // Message is shown if present, else the generic request error, and the form
                    // stays unfilled because the init calls below are skipped.
                    if (rsp == null || TextUtils.isEmpty(rsp.Code) || !rsp.Code.equals("0000")) {
                        if (rsp != null && !TextUtils.isEmpty(rsp.Message)) {
                            NewTaskSetActivity.this.showToast(rsp.Message);
                            return;
                        }
                        NewTaskSetActivity.this.showToast(R.string.requesterror);
                        return;
                    }

                    // A positive MIN_MONEY updates the hint and is stored as the amount field's
                    // tag, which the next-click check compares against; with 0 or less the tag
                    // stays unset and only the fixed 0.1 floor applies.
                    if(rsp.Data.MIN_MONEY>0){//最小设置金额
                        amount.setHint(String.format(getString(R.string.bountytask_new_set_money_hint),CommonUtils.formatPrice(rsp.Data.MIN_MONEY)));
                        amount.setTag(rsp.Data.MIN_MONEY);
                    }
                    // The init calls run only after the lists arrive, so the radio groups and the
                    // fields that read the entity are filled once per successful reply.
                    initTaskType(rsp.Data.REWARD_TASK_TYPE);
                    initRewardType(rsp.Data.REWARD_TYPE);
                    initNumberAndAmount();
                    initEndTime();
                    initAuto();
                    initClientType();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one radio button per task type to rg_task_type; the button whose TYPE equals the
     * entity's t_type starts checked and copies its NAME into task_type_name. A null or empty list
     * adds nothing.
     */
    private void initTaskType(List<RewardTypeEntity> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final RewardTypeEntity item = list.get(i);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.activity_newtask_radiobutton, null);
                if(!TextUtils.isEmpty(entity.t_type) && entity.t_type.equals(item.TYPE)){
                    radioButton.setChecked(true);
                    entity.task_type_name = item.NAME;
                }
                radioButton.setText(item.NAME);
                // A click stores that item's TYPE and NAME in the entity, so the entity holds the
                // last clicked choice.
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.t_type = item.TYPE;
                        entity.task_type_name = item.NAME;
                    }
                });
                rg_task_type.addView(radioButton);
            }
        }
    }

    /**
     * Follows the same pattern as initTaskType for reward types, keeping reward_type and
     * reward_name in the entity in step with the clicked button.
     */
    private void initRewardType(List<RewardTypeEntity> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final RewardTypeEntity item = list.get(i);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.activity_newtask_radiobutton, null);
                if(!TextUtils.isEmpty(entity.reward_type) && entity.reward_type.equals(item.TYPE)){
                    radioButton.setChecked(true);
                    entity.reward_name = item.NAME;
                }
                radioButton.setText(item.NAME);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.reward_type = item.TYPE;
                        entity.reward_name = item.NAME;
                    }
                });
                rg_reward_type.addView(radioButton);
            }
        }
    }

    /**
     * Prefills the count and amount only when they are positive, so a task holding 0 shows an
     * empty field with its hint, and then attaches watchers that copy each edit into the entity.
     */
    private void initNumberAndAmount() {
        // 悬赏个数和金额
        task_number.setText(entity.task_number>0?String.valueOf(entity.task_number):null);
        task_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that Integer.parseInt rejects, such as a non-number or a value past the int
                // range, throws and is caught here, leaving task_number unchanged.
                String str = s.toString().trim();
                try{
                    entity.task_number = Integer.parseInt(str);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        amount.setText(entity.amount>0?String.valueOf(entity.amount):null);
        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text goes through DoubleParser.parseDoubleSafe; any exception is
                // printed and leaves entity.amount unchanged.
                String str = s.toString().trim();
                try {
                    entity.amount = DoubleParser.parseDoubleSafe(str);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束时间
     */
    private void initEndTime(){
        // The end date lives in the entity as a "yyyy-MM-dd" string and is shown as is.
        end_time.setText(entity.end_time);
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored end date when there is one, otherwise on today;
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog both takes and
                // returns, so no month offset is added anywhere.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                if(!TextUtils.isEmpty(entity.end_time)){
                    calendar.setTimeInMillis(DateUtils.parseTime("yyyy-MM-dd", entity.end_time));
                }
                DatePickerDialog dlg = new DatePickerDialog(NewTaskSetActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The date is written only while the picker view is shown; the new
                        // Calendar keeps the current time of day, but formatting with "yyyy-MM-dd"
                        // keeps only the date part for entity.end_time.
                        if(view.isShown()) {
                            Calendar c = Calendar.getInstance(Locale.CHINA);
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            entity.end_time = DateUtils.formatDate("yyyy-MM-dd", c.getTimeInMillis());
                            end_time.setText(entity.end_time);
                        }
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dlg.show();
            }
        });
    }

    /**
     * Maps is_auto 1 to rbtn_auto and any other value to rbtn_unauto; the listener is attached
     * after this initial check and writes back 1 or 0.
     */
    private void initAuto(){
        rg_auto.check(entity.is_auto==1?R.id.rbtn_auto:R.id.rbtn_unauto);
        rg_auto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                entity.is_auto = checkedId==R.id.rbtn_auto?1:0;
            }
        });
    }

    /**
     * Checks the boxes from client_type: "10" checks both, "1" only iOS, "0" only Android, and any
     * other value leaves both as laid out. The boxes are set before the listeners are attached, so
     * prefilling does not rewrite the entity.
     */
    private void initClientType(){
        if(!TextUtils.isEmpty(entity.client_type)){
            if(entity.client_type.equals("10")){
                client_type_ios.setChecked(true);
                client_type_android.setChecked(true);
            }else if(entity.client_type.equals("1")){
                client_type_ios.setChecked(true);
            }else if(entity.client_type.equals("0")){
                client_type_android.setChecked(true);
            }
        }
        client_type_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clientTypeCheckedChanged();
            }
        });
        client_type_android.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clientTypeCheckedChanged();
            }
        });
    }

    /**
     * Encodes the two boxes back into client_type, the inverse of the mapping in initClientType;
     * with neither checked it becomes null, which the next-click check rejects.
     */
    private void clientTypeCheckedChanged(){
        if(client_type_ios.isChecked() && client_type_android.isChecked()){
            entity.client_type = "10";
        }else if(client_type_ios.isChecked() && !client_type_android.isChecked()){
            entity.client_type = "1";
        }else if(!client_type_ios.isChecked() && client_type_android.isChecked()){
            entity.client_type = "0";
        }else{
            entity.client_type = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException when a
        // receiver that is not registered is unregistered, so both calls need to stay.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns the edited entity through back() instead of only closing the screen.
        back();
    }

    /**
     * Hands the entity, with every edit made here, back to the caller as RESULT_OK, so the
     * previous screen receives the changes even when next was never pressed.
     */
    private void back(){
        Intent intent = new Intent();
        intent.putExtra("entity", entity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back: //返回
                back();
                break;
            case R.id.next:
                // Checks run in this order and stop at the first failure with its own toast: task
                // type, reward type, count from 1 to 10000, amount above 0, amount at least the
                // server minimum, at least 0.1 and at most 1000, end date present and far enough
                // ahead, then a platform chosen.
                if (TextUtils.isEmpty(entity.t_type)) {
                    showToast(R.string.bountytask_new_set_times_tip);
                    return;
                }
                if (TextUtils.isEmpty(entity.reward_type)) {
                    showToast(R.string.bountytask_new_set_reward_tip);
                    return;
                }
                if(entity.task_number<=0){
                    showToast(R.string.bountytask_new_set_part_tip);
                    return;
                }
                if(entity.task_number>10000){
                    showToast(R.string.bountytask_new_set_part_tip2);
                    return;
                }
                if(entity.amount<=0){
                    showToast(R.string.bountytask_new_set_money_tip);
                    return;
                }
                // The server minimum is compared only when the tag holds a Double. For example,
                // with a tag of 5.0 an amount of 3 shows tip2 with 5.0, while with no tag an
                // amount of 0.05 passes here and is stopped by the 0.1 check below.
                if (amount.getTag()!=null && (amount.getTag() instanceof Double)){
                    if(entity.amount<(Double)amount.getTag()){
                        showToast(String.format(getString(R.string.bountytask_new_set_money_tip2),amount.getTag()));
                        return;
                    }
                }
                if(entity.amount<0.1){
                    showToast(String.format(getString(R.string.bountytask_new_set_money_tip2),0.1));
                    return;
                }
                if(entity.amount>1000){
                    showToast(R.string.bountytask_new_set_money_tip3);
                    return;
                }
                if (TextUtils.isEmpty(entity.end_time)) {
                    showToast(R.string.bountytask_new_set_time_tip);
                    return;
                }
                // 86400000*3 is 259,200,000 ms, three days, which still fits in an int. The parsed
                // end date must not fall before the start-of-day value of now plus that span; when
                // startOfDay gives today's midnight, the earliest accepted date is three days
                // after today.
                if(DateUtils.parseTime("yyyy-MM-dd",entity.end_time) < DateUtils.startOfDay(System.currentTimeMillis())+(86400000*3)){
                    showToast(R.string.bountytask_new_set_time_tip2);
                    return;
                }
                if (TextUtils.isEmpty(entity.client_type)) {
                    showToast(R.string.bountytask_new_set_platform_tip);
                    return;
                }
                // The commit screen gets the entity only after every check above has passed.
                startActivity(new Intent(this, NewTaskCommitActivity.class).putExtra("entity", entity));
                break;
            //帮助
            case R.id.option_icon:
                // Opens the help page in the in-app web view.
                startActivity(new Intent(this,WebViewActivity.class).putExtra("url", ApiConstants.shangjinFaqUrl));
                break;
            //取消
            case R.id.cancel:
                // The dialog cannot be dismissed with back or an outside tap; only confirm starts
                // the cancel request, after showing the progress dialog that its reply hides.
                new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.bountytask_new_dialog_cancel_msg2)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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
        }
    }

    //取消任务
    private void cancelRewardTask(){
        // Posts a cancel request carrying the seller id and the task id as t_id, using the same
        // service and the same Code "0000" check as getTypeList.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "cancel_reward_task");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("t_id", entity.id);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int httpCode, String response, Throwable exception) {
                    NewTaskSetActivity.this.hideProgressDialog();
                    StringResponse rsp = GsonUtils.fromJson3(response, StringResponse.class);
                    if (rsp == null || TextUtils.isEmpty(rsp.Code) || !rsp.Code.equals("0000")) {
                        if (rsp != null && !TextUtils.isEmpty(rsp.Message)) {
                            NewTaskSetActivity.this.showToast(rsp.Message);
                            return;
                        }
                        NewTaskSetActivity.this.showToast(R.string.requesterror);
                        return;
                    }

                    // On success, any Data text from the server is shown as a toast.
                    if(!TextUtils.isEmpty(rsp.Data)){
                        showToast(rsp.Data);
                    }

                    // The local copy is marked state 6 and passed to the commit screen; the
                    // broadcasts close the task description screen and refresh the task list, and
                    // finishing removes this screen, so after a cancel the user lands on the
                    // commit screen.
                    entity.task_state = 6;
                    startActivity(new Intent(NewTaskSetActivity.this, NewTaskCommitActivity.class).putExtra("entity", entity));
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_NEWTASK_DESC"));//发送广播关闭任务描述页面
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));//发送广播刷新任务列表
                    NewTaskSetActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
