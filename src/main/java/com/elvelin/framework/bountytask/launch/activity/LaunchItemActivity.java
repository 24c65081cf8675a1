/*
 * Shows one reward task's detail screen and drives what the user can do with it. onCreate reads a
 * task id, a restart flag and a stateType from the launching intent and starts TaskInfoLoader,
 * whose reply fills the header, reward text, participant strip, image grid, author and grade
 * block, and the share tag. Parsing that reply also sets t_type, join_state, task_state, d_id and
 * title, which the button label, getCheckUser and checkGrade read later, so those depend on the
 * info load having finished. Tapping the action button checks the user's state, then opens the
 * submit screen or runs TaskDetailLoader to open the submitted view. All requests post a JSON body
 * naming a RewardTaskAction to one service URL and treat Code "0000" as success.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.BountyPartUserActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitSuccessActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.bountytask.adapter.UserAdapter;
import com.elvelin.framework.bountytask.grade.activity.GradePopupWindow;
import com.elvelin.framework.bountytask.response.JoinDetailResponse;
import com.elvelin.framework.bountytask.response.LaunchImageResponse;
import com.elvelin.framework.listener.RecyclerViewDisableOnItemTouchListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商赏任务详情
 */
public class LaunchItemActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Replaced in initView by the session user; its seller id goes into the task-info, user-state
     * and evaluate-state requests, while TaskDetailLoader reads the seller id from the "userid"
     * preference instead.
     */
    UserEntity userEntity = new UserEntity();
    private RecyclerView mRecyclerView;
    private LinearLayout partuser;//参与人员
    private SimpleDraweeView hotimg;
    private TextView hottitle, overplus_num, hot_bountytask, hot_playuser, bounty_content, item_but, bountytask_style, hot_one, hot_three, nick_name, grade_but,nograde_txt;
    private LinearLayout linearvis, linearrw, nick_name_layout;
    private SimpleDraweeView head_imgurl;
    private LinearLayout linear_emploryer_grade;
    private ImageView hot_receivestate;
    /**
     * Both are parsed from the info reply. task_state picks the badge and the button label and
     * colour (values 0, 2, 4, 5, 7, 8, 9 and 10 are handled). join_state 0 marks a multi-time task
     * not yet started; a higher value is shown as a count on the button.
     */
    private int join_state,task_state;//任务状态
    private int t_type;//0是单次任务,1多次
    /**
     * id is the task id taken from the intent; d_id is the detail id that TaskDetailLoader
     * requests; last_did is also filled from the info reply.
     */
    private String id, d_id, last_did = "";
    /**
     * stateType "1" enables the multi-time button and submit path; restart "5" makes the info
     * request send id as a detail id instead of a task id.
     */
    private String stateType,restart = "";
    /**
     * Hides the grade button when the grade-refresh broadcast arrives. It is registered at the end
     * of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {

            // A null intent is ignored; an intent that is not null is only acted on when its
            // action matches the registered one.
            if (data == null) {
                return;
            }
            if (data.getAction().equals("com.selberix.b2bapp.ACTION_GRADE_REFRESH")) {
                grade_but.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Both come from the info reply; title is passed on to the submit screens and to the grade
     * popup.
     */
    private String item_id,title;
    private FixedGridView noScrollgridview;
    private BountyGuidViewAdapter guidViewAdapter;
    private UserAdapter userAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is then given a custom view that fills the bar, carrying the back button,
        // the title and a share icon.
        setContentView(R.layout.bountytask_new_launch_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask);
        // The share icon is shown at once, but onClick only opens the share dialog after
        // applyTaskInfo has stored a TaskShare in the icon's tag.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);
        findViewById(R.id.option_icon).setOnClickListener(this);
        // initView must run before initEvent, because initEvent attaches listeners to views that
        // initView looks up.
        initView();
        initEvent();
        // Registered after the views exist, because the receiver's callback touches grade_but.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_GRADE_REFRESH");
        registerReceiver(receiver, filter);
    }

    private void initEvent() {
        partuser.setOnClickListener(this);
        item_but.setOnClickListener(this);
        grade_but.setOnClickListener(this);
    }

    private void initView() {
        // Every later request reads the seller id from this entity.
        userEntity = UserSessionHelper.getUser();
        mRecyclerView = (RecyclerView) findViewById(R.id.bountytask_users);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(LaunchItemActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerViewDisableOnItemTouchListener());
        partuser = (LinearLayout) findViewById(R.id.partuser);
        hotimg = (SimpleDraweeView) findViewById(R.id.hotimg);
        hottitle = (TextView) findViewById(R.id.hottitle);
        overplus_num = (TextView) findViewById(R.id.overplus_num);
        hot_bountytask = (TextView) findViewById(R.id.hot_bountytask);
        hot_playuser = (TextView) findViewById(R.id.hot_playuser);
        hot_receivestate = (ImageView) findViewById(R.id.hot_receivestate);
        bounty_content = (TextView) findViewById(R.id.bounty_content);
        item_but = (TextView) findViewById(R.id.item_but);
        grade_but = (TextView) findViewById(R.id.grade_but);
        linearvis = (LinearLayout) findViewById(R.id.linearvis);
        // Both sections stay hidden until a successful info reply reaches the end of
        // applyTaskInfo, so they never show before data arrives.
        linearvis.setVisibility(View.GONE);
        linearrw = (LinearLayout) findViewById(R.id.linearrw);
        linearrw.setVisibility(View.GONE);
        bountytask_style = (TextView) findViewById(R.id.bountytask_style);
        hot_one = (TextView) findViewById(R.id.hot_one);
        hot_three = (TextView) findViewById(R.id.hot_three);
        //评分
        nick_name_layout = (LinearLayout) this.findViewById(R.id.nick_name_layout);
        head_imgurl = (SimpleDraweeView) this.findViewById(R.id.head_imgurl);
        nick_name = (TextView) this.findViewById(R.id.nick_name);
        linear_emploryer_grade = (LinearLayout) this.findViewById(R.id.linear_emploryer_grade);

        nograde_txt = (TextView)this.findViewById(R.id.nograde_txt);
        //返回参数
        id = this.getIntent().getStringExtra("id");
        restart = this.getIntent().getStringExtra("restart");
        stateType = this.getIntent().getStringExtra("stateType");
        //请求活动页面信息
        if (restart.equals("5")){
            // applyTaskInfo hides this dialog first thing, whatever the reply holds.
            showProgressDialog(R.string.loading);
            new TaskInfoLoader().execute(id, "");
        }else {
            showProgressDialog(R.string.loading);
            new TaskInfoLoader().execute("", id);
        }
        noScrollgridview = (FixedGridView) findViewById(R.id.noScrollgridview);
        // The adapter starts empty; applyTaskInfo appends the task's images to its list.
        guidViewAdapter = new BountyGuidViewAdapter(this);
        noScrollgridview.setAdapter(guidViewAdapter);
        // A long press copies the trimmed description text. It returns false in both branches, so
        // the event is not consumed and other long-press handling still runs.
        bounty_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String copytext = bounty_content.getText().toString().trim();
                if (TextUtils.isEmpty(copytext)) {
                    return false;
                }
                CommonUtils.copyText(LaunchItemActivity.this, copytext);
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.item_but://提交
                // The dialog is hidden in getCheckUser's response callback, whatever the outcome.
                showProgressDialog(R.string.loading);
                getCheckUser();
                break;
            case R.id.grade_but:
                showProgressDialog(R.string.loading);
                // Passing 1 selects the user-driven branch of checkGrade, which opens the rating
                // popup or reports that a grade already exists.
                checkGrade(1);
                break;
            case R.id.partuser:
                // The participant list screen receives the task id under the key
                // "HotFragmentEntity".
                startActivity(new Intent(LaunchItemActivity.this, BountyPartUserActivity.class).putExtra("HotFragmentEntity", id));
                break;
            case R.id.option_icon://分享
                // The tag is set only when the info reply contained task_share, so before that, or
                // without it, a tap does nothing.
                if (v.getTag() != null && v.getTag() instanceof RewardTaskEntity.TaskShare) {
                    final RewardTaskEntity.TaskShare bean = (RewardTaskEntity.TaskShare) v.getTag();
                    ShareHelper.showShareDialog(new ShareItem(bean.share_contents, bean.share_title, bean.share_task_url, bean.user_name, bean.password_path, bean.share_img, 0), getSupportFragmentManager());
                }

                break;
        }
    }

    /**
     * Background loader for the task's main data. params[0] is the detail id and params[1] is the
     * task id. The request runs off the UI thread, and onPostExecute applies the reply on the UI
     * thread.
     */
    public class TaskInfoLoader extends AsyncTask<String, Void, String> {

        protected String requestTaskInfo(String... param) {
            String response = null;
            try {
                // When offline, no request is made and response stays null, so applyTaskInfo also
                // shows the data-error toast.
                if (!AppUtils.isNetworkConnected()) {
                    ToastUtil.showToastRes(R.string.networkerr);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("RewardTaskAction", "get_task_Info");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("detail_id", param[0]);
                    json.put("t_id", param[1]);
                    response = SoapClient.requestSoap(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestTaskInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Parsing errors, such as a missing key or a non-numeric number field, are only
            // printed. The screen keeps whatever was set before the failing line, and the dialog
            // is already hidden because applyTaskInfo hides it first.
            try {
                applyTaskInfo(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void applyTaskInfo(String result) throws JSONException {
            hideProgressDialog();
            if (result != null) {
                // textObject2 is the outer envelope with Code, Message and Data; Data is itself a
                // JSON string, parsed into textObject3 for the detail fields.
                JSONObject textObject2 = new JSONObject(result);
                String code = textObject2.getString("Code");
                if (code.equals("0000")) {
                    JSONObject textObject3 = new JSONObject(textObject2.getString("Data"));
                    // The raw Data string is kept under "BountySubmitDesc". TaskDetailLoader later
                    // overwrites the same key with the detail reply.
                    AppPreferences.getInstance().putString("BountySubmitDesc", textObject2.getString("Data").toString());
                    JoinDetailResponse joindetail = GsonUtils.fromJson3(textObject2.getString("Data"), JoinDetailResponse.class);
                    // With no join details, the strip is built from the reported join_count in
                    // mode 1; otherwise from the list's own size in mode 0. Example: join_count
                    // "12" with an empty list gives count 12 and mode 1.
                    if (joindetail.join_detail.size() == 0) {
                        int count = Integer.parseInt(textObject3.getString("join_count"));
                        UserAdapter adapter = new UserAdapter(LaunchItemActivity.this, count, joindetail.join_detail, 1);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        UserAdapter adapter = new UserAdapter(LaunchItemActivity.this, joindetail.join_detail.size(), joindetail.join_detail, 0);
                        mRecyclerView.setAdapter(adapter);
                    }
                    RatingBar hot_rat = (RatingBar) findViewById(R.id.hot_rat);
                    hot_playuser.setText(textObject3.getString("join_count"));
                    overplus_num.setText(getString(R.string.bountytask_item_left_times) + textObject3.getString("surplus_number"));
                    ImageLoader2.loadImage(hotimg, textObject3.getString("icon"), 60, 60, true);
                    String reward_str = textObject3.getString("reward_str");
                    // The split treats both "<" and ">" as separators, and the -1 limit keeps
                    // empty pieces. Example: "pre<12.5>post" gives "pre", "12.5" and "post": the
                    // first and third go to the side labels, and the middle goes through
                    // AppUtils.formatDecimal with 2. At least two separators are needed to reach
                    // strs[2].
                    String[] strs = reward_str.split("<|>", -1);
                    hot_one.setText(strs[0] + "");
                    hot_three.setText(strs[2] + "");
                    hot_bountytask.setText(AppUtils.formatDecimal(strs[1] + "", 2));
                    // hots is passed through formatDecimal with 1 and then parsed as a float for
                    // the star rating.
                    hot_rat.setRating(Float.valueOf(AppUtils.formatDecimal(textObject3.getString("hots") + "", 1)));
                    t_type = Integer.parseInt(textObject3.getString("t_type"));//0是单次任务,1多次
                    join_state = Integer.parseInt(textObject3.getString("join_state"));//N此
                    last_did = textObject3.getString("last_did");
                    d_id = textObject3.getString("d_id");
                    item_id = textObject3.getString("id");
                    // t_type 0 hides the style label, and t_type 1 shows it with p_count per
                    // person. A type of 2 further down restyles the same label, but it only shows
                    // if t_type 1 made it visible.
                    if (t_type == 0) {
                        bountytask_style.setVisibility(View.GONE);
                    } else if (t_type == 1) {
                        bountytask_style.setBackgroundResource(R.drawable.bountytask_round_conner_orange);
                        bountytask_style.setTextColor(getResources().getColor(R.color.bountytask_more));
                        bountytask_style.setText(getString(R.string.bountytask_item_multi_task) + "：" + textObject3.getString("p_count") + getString(R.string.ci) + "/" + getString(R.string.person));
                        bountytask_style.setVisibility(View.VISIBLE);
                    }
                    task_state = Integer.parseInt(textObject3.getString("task_state"));
                     // The badge is chosen in priority order: newstate 0 wins over any task_state,
                     // then 5, 7 and 10; any other state hides the badge but keeps its space.
                     // getInt also accepts a numeric string.
                     if (textObject3.getInt("newstate") == 0) {
                        hot_receivestate.setImageResource(R.drawable.image_bountymissions_newmissions);
                        hot_receivestate.setVisibility(View.VISIBLE);
                    } else if (task_state == 5) {
                        hot_receivestate.setImageResource(R.drawable.image_bountymissions_reward);
                        hot_receivestate.setVisibility(View.VISIBLE);
                    } else if (task_state == 7) {
                        hot_receivestate.setImageResource(R.drawable.image_bountymissions_end);
                        hot_receivestate.setVisibility(View.VISIBLE);
                    } else if (task_state == 10) {
                        hot_receivestate.setVisibility(View.VISIBLE);
                        hot_receivestate.setImageResource(R.drawable.pic_end);
                    }else {
                        hot_receivestate.setVisibility(View.INVISIBLE);
                    }
                    LaunchImageResponse imageResponse = GsonUtils.fromJson3(textObject2.getString("Data"), LaunchImageResponse.class);
                    // The images are appended to the adapter's list. The click listener below
                    // hands the whole list and the tapped position to the image viewer.
                    guidViewAdapter.getList().addAll(imageResponse.img_str);
                    noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            startActivity(new Intent(LaunchItemActivity.this, ImageDetailActivity.class)
                                    .putExtra("list", (Serializable) imageResponse.img_str)
                                    .putExtra("position", position));
                        }
                    });
                    // The description arrives as HTML and is rendered into styled text.
                    Spanned content = Html.fromHtml(textObject3.getString("content"));
                    bounty_content.setText(content);
                    int type = Integer.parseInt(textObject3.getString("type"));
                    title = textObject3.getString("title");
                    // Type 2 puts an icon span before the title, colours it orange-red, turns the
                    // style label into a red badge, and hides the author and grade rows. Type 1
                    // shows the plain title with the author's avatar, nickname and grade. Any
                    // other type shows the icon span with black text and no author rows.
                    if (type == 2) {
                        bountytask_style.setBackgroundResource(R.drawable.box_conner_light_red_background);
                        bountytask_style.setText(getString(R.string.bountytask_new_cuxy));
                        bountytask_style.setTextColor(getResources().getColor(R.color.white));
                        SpannableStringBuilder ns = new SpannableStringBuilder("yng " + title);
                        // The span covers indices 0 to 3, so the image replaces the first three
                        // characters of the prefix, and the space that follows separates it from
                        // the title.
                        ns.setSpan(new VerticalImageSpan(LaunchItemActivity.this, R.drawable.ico_gf), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hottitle.setText(ns);
                        hottitle.setTextColor(getResources().getColor(R.color.orange_red));
                        nick_name_layout.setVisibility(View.GONE);
                        linear_emploryer_grade.setVisibility(View.GONE);

                    } else if (type == 1) {
                        hottitle.setText(title);//标题
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(head_imgurl, textObject3.getString("head_imgurl"),14, 14, true);
                        nick_name.setText(textObject3.getString("nick_name"));
                        linear_emploryer_grade.setVisibility(View.VISIBLE);
                        RatingBar grage_bar = (RatingBar) findViewById(R.id.grage_bar);
                        // A non-zero grade is shown on the rating bar; a grade of exactly 0 hides
                        // the bar and shows the no-grade text instead.
                        float grade = Float.valueOf("" + textObject3.getString("grade"));
                        if (grade != 0){
                            grage_bar.setRating(grade);
                            grage_bar.setVisibility(View.VISIBLE);
                            nograde_txt.setVisibility(View.GONE);
                        }
                        else if (grade == 0){
                            grage_bar.setVisibility(View.GONE);
                            nograde_txt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SpannableStringBuilder ns = new SpannableStringBuilder("yng " + title);
                        ns.setSpan(new VerticalImageSpan(LaunchItemActivity.this, R.drawable.ico_gf), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hottitle.setText(ns);//标题
                        hottitle.setTextColor(getResources().getColor(R.color.black_custom4));
                        nick_name_layout.setVisibility(View.GONE);
                        linear_emploryer_grade.setVisibility(View.GONE);
                    }

                    linearvis.setVisibility(View.VISIBLE);
                    linearrw.setVisibility(View.VISIBLE);

                    // task_share is optional. Without it the share icon keeps no tag and its click
                    // does nothing.
                    if (textObject3.has("task_share")) {
                        RewardTaskEntity.TaskShare bean = GsonUtils.fromJson3(textObject3.getJSONObject("task_share").toString(), RewardTaskEntity.TaskShare.class);
                        findViewById(R.id.option_icon).setTag(bean);
                    }

                    //在检测符合条件后,判断按钮的文字
                    //判断任务分单次任务 和多次任务
                    checkGrade(0);//检查评分
                    // The multi-time labels apply only when stateType is "1" and t_type is 1;
                    // every other case goes through setButState. Example: task_state 3 with
                    // join_state 2 gives the "more" label followed by "（X2)".
                    if (stateType.equals("1") && t_type == 1) {
                        if (task_state == 7) { //结束任务
                            item_but.setText(getApplicationContext().getString(R.string.bountytask_record_end));
                            item_but.setBackgroundResource(R.color.gray);
                            item_but.setEnabled(false);
                        } else if (task_state == 9) {
                            item_but.setText(getApplicationContext().getString(R.string.bountytask_more));
                            item_but.setBackgroundResource(R.color.red);
                            item_but.setEnabled(false);
                            item_but.setVisibility(View.VISIBLE);
                        } else if (task_state == 10) {//任务结束
                            item_but.setText(getApplicationContext().getString(R.string.bountytask_new_end));
                            item_but.setBackgroundResource(R.color.gray);
                            item_but.setEnabled(false);
                            item_but.setVisibility(View.VISIBLE);
                        } else {
                            // Outside states 7, 9 and 10, the label depends only on join_state: 0
                            // offers to start, and any other value shows how many times the user
                            // has joined.
                            if (join_state == 0) { //多次任务开始状态
                                item_but.setText(getApplicationContext().getString(R.string.bountytask_record_start));
                                item_but.setBackgroundResource(R.color.red);
                            } else { // 1 -N多次任务,进行提交
                                item_but.setText(getString(R.string.bountytask_new_more) + "（X" + join_state + ")");

                                item_but.setBackgroundResource(R.color.red);
                            }
                        }
                    }else {
                        setButState();
                    }
                } else {
                    String mes = textObject2.getString("Message");
                    showToast(mes);
                }

            } else {
                showToast(R.string.dataerr);
            }
        }
    }
    /**
     * Maps task_state to the button's label and colour for single-time tasks, or when stateType is
     * not "1". States 7 and 10 also disable the button. States not listed here, such as 1, 3 or 9,
     * leave the button as the layout defined it, and no branch re-enables it.
     */
    private void setButState(){
        if (task_state == 2) {//待审核
            item_but.setText(getApplicationContext().getString(R.string.bountytask_record_shenhe));
            item_but.setBackgroundResource(R.color.bountytask_shenhe_color);
        } else if (task_state == 5) {
            item_but.setText(getApplicationContext().getString(R.string.bountytask_record_success));
            item_but.setBackgroundResource(R.color.red);
        } else if (task_state == 4) { //驳回
            item_but.setText(getApplicationContext().getString(R.string.bountytask_submit_bohui));
            item_but.setBackgroundResource(R.color.bountytask_single_bh);
        } else if (task_state == 7) {
            item_but.setText(getApplicationContext().getString(R.string.bountytask_record_end));
            item_but.setBackgroundResource(R.color.gray);
            item_but.setEnabled(false);
        } else if (task_state == 8 || task_state == 0) {
            item_but.setText(getApplicationContext().getString(R.string.bountytask_record_start));
            item_but.setBackgroundResource(R.color.red);
        } else if (task_state == 10) {
            item_but.setText(getApplicationContext().getString(R.string.bountytask_new_end));
            item_but.setBackgroundResource(R.color.gray);
            item_but.setEnabled(false);
        }
    }

    /**
     * Asks the server whether the user may act on tasks. Data "0" only shows a toast. Otherwise a
     * multi-time task with stateType "1", or a single-time task in state 8, opens the submit
     * screen; every other case loads the existing submission detail through TaskDetailLoader.
     */
    private void getCheckUser() {
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "get_user_state");
            json.put("type", 1);
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String responseBody, Throwable error) {
                    try {
                        hideProgressDialog();
                        // The dialog is hidden before any check, so a null, failed or successful
                        // reply all clear it.
                        if (responseBody == null) {
                            showToast(R.string.dataerr);
                            return;
                        } else {
                            JSONObject userObject = new JSONObject(responseBody);
                            String Code = userObject.getString("Code");
                            String Data = userObject.getString("Data");
                            if (Code.equals("0000")) {
                                if (Data.equals("0")) {
                                    showToast(getString(R.string.no_task));
                                } else {
                                    if (stateType.equals("1")) {

                                        if (t_type == 1) {//多次任务
                                            // The submit screen receives the title, the task id as
                                            // "t_id" and stateType, all taken from fields set by
                                            // the info load.
                                            startActivity(new Intent(LaunchItemActivity.this, BountySubmitActivity.class).putExtra("title", title).putExtra("t_id", id).putExtra("stateType", stateType));
                                        } else { //单次任务
                                            if (task_state == 8) {
                                                startActivity(new Intent(LaunchItemActivity.this, BountySubmitActivity.class).putExtra("title", title).putExtra("t_id", id).putExtra("stateType", stateType));
                                            } else {
                                                // The dialog is shown again for the detail load and
                                                // hidden in applyTaskDetail. Showing it after
                                                // execute still works, because onPostExecute runs
                                                // later on this same UI thread.
                                                new TaskDetailLoader().execute(d_id);
                                                showProgressDialog(R.string.loading);
                                            }
                                        }
                                    } else {
                                        new TaskDetailLoader().execute(d_id);
                                        showProgressDialog(R.string.loading);
                                    }
                                }
                            } else {
                                // Any code other than "0000" shows the server's Message text.
                                String mes = userObject.getString("Message");
                                showToast(mes);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one submission's detail for the id in param[0] and, on success, stores it and opens
     * the submitted view. Unlike the other requests, the seller id comes from the "userid"
     * preference, with an empty string as the default.
     */
    public class TaskDetailLoader extends AsyncTask<String, Void, String> {

        protected String requestTaskDetail(String... param) {
            String response = null;
            try {
                if (!AppUtils.isNetworkConnected()) {
                    // Offline, the request is skipped and response stays null, so applyTaskDetail
                    // also shows the data-error toast.
                    ToastUtil.showToastRes(R.string.networkerr);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("RewardTaskAction", "get_task_detail_Info");
                    json.put("seller_id", AppPreferences.getInstance().getPreferences().getString("userid", ""));
                    json.put("detail_id", param[0]);
                    response = SoapClient.requestSoap(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestTaskDetail(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                applyTaskDetail(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void applyTaskDetail(String result) throws JSONException {
            hideProgressDialog();
            if (result != null) {
                JSONObject textObject2 = new JSONObject(result);
                String code = textObject2.getString("Code");
                if (code.equals("0000")) {
                    // Two preference writes happen before the next screen starts: the
                    // "BountySubmit_shfaile" flag is set to "true", and the detail Data replaces
                    // the info reply under "BountySubmitDesc".
                    AppPreferences.getInstance().putString("BountySubmit_shfaile", "true");
                    AppPreferences.getInstance().putString("BountySubmitDesc", textObject2.getString("Data").toString());
                    // The parsed object is discarded; if Data is not a JSON object, the
                    // JSONException skips the activity start below and is only printed by
                    // onPostExecute.
                    new JSONObject(textObject2.getString("Data"));
                    startActivity(new Intent(LaunchItemActivity.this, BountySubmitSuccessActivity.class).putExtra("title", title).putExtra("t_id", id).putExtra("stateType", stateType));
                } else {
                    String mes = textObject2.getString("Message");
                    showToast(mes);
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }

    /**
     * Asks for the evaluation state of this task, sending id as d_id. With usertype 1, after a
     * button tap, Data "0" opens the rating popup at the bottom of the main layout; any other Data
     * shows the already-evaluated toast. With usertype 0, the call made after loading, it only
     * shows the grade button when task_state is 5.
     */
    private void checkGrade(final int usertype) {
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "get_evaluate_state");
            json.put("d_id", id);
            json.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String responseBody, Throwable error) {
                    try {
                        // This also runs for the automatic call from applyTaskInfo, when the
                        // dialog has already been hidden.
                        hideProgressDialog();
                        if (responseBody == null) {
                            showToast(R.string.dataerr);
                            return;
                        } else {
                            JSONObject userObject = new JSONObject(responseBody);
                            String Code = userObject.getString("Code");
                            String Data = userObject.getString("Data");
                            if (Code.equals("0000")) {
                                if (usertype == 1) {
                                    if (Data.equals("0")) {
                                        // The popup receives the task id and title; the
                                        // grade-refresh broadcast later hides grade_but through
                                        // the receiver.
                                        new GradePopupWindow(LaunchItemActivity.this, id,title).showAtLocation((View) findViewById(R.id.launch_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else {
                                        showToast(getString(R.string.evaluate_ok));
                                    }
                                } else if (usertype == 0) {

                                    if (task_state == 5) {
                                        grade_but.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A code other than "0000" shows the server's Message for either
                                // usertype, so the automatic check after loading can also raise
                                // this toast.
                                String mes = userObject.getString("Message");
                                showToast(mes);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
