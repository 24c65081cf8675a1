/*
 * A bottom popup that collects a text entry and a star rating for one task record and posts them
 * as a review_task request. The constructor inflates the layout, picks the label by state, and
 * wires cancel, submit and outside-touch dismissal. Submit hands the trimmed text, the id, the
 * state and the whole-number rating to UpdateTask. UpdateTask builds a JSON body and posts it. Its
 * listener hides the progress shown on submit and toasts the server message; on code "0000" it
 * also broadcasts a refresh action and dismisses the popup.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LaunchMXPopupWindow extends PopupWindow {

    private View mMenuView;
    private LinearLayout popupWindow;
    private ImageView mx_bh_close;
    private EditText mx_bh_txt;
    private TextView mx_popup_btn1, mx_popup_btn2;
    /**
     * Kept so the response callback can send the refresh broadcast after the constructor has
     * returned.
     */
    private Context context;

    @SuppressLint("InflateParams")
    public LaunchMXPopupWindow(final Activity context, final String state, final int id) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.bountytask_new_launch_popup, null);

        popupWindow = (LinearLayout) mMenuView.findViewById(R.id.mx_bh_parent);
        mx_bh_close = (ImageView) mMenuView.findViewById(R.id.mx_bh_close);
        mx_bh_txt = (EditText) mMenuView.findViewById(R.id.mx_bh_txt);
        mx_popup_btn1 = (TextView) mMenuView.findViewById(R.id.mx_popup_btn1);
        mx_popup_btn2 = (TextView) mMenuView.findViewById(R.id.mx_popup_btn2);

        TextView type_txt_popup = (TextView) mMenuView.findViewById(R.id.type_txt);
        // state must be non-null, since equals is called on it; "3" shows the grade label and
        // every other value shows the other label.
        if (state.equals("3")) {
            type_txt_popup.setText(R.string.grade_txt);
        } else {
            type_txt_popup.setText(R.string.bountytask_launch_mx_task_why);
        }

        final RatingBar ratingBar = (RatingBar) mMenuView.findViewById(R.id.ratingBar);

        mx_popup_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mx_popup_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only state "4" rejects an empty trimmed text, with a toast and no request; other
                // states may send an empty review_content.
                if (state.equals("4")) {  //驳回
                    String bh_txt = mx_bh_txt.getText().toString().trim();
                    if (TextUtils.isEmpty(bh_txt)) {
                        ToastUtil.showToast(context.getText(R.string.bh_show).toString());
                        return;
                    }
                }

                ProgressDialogUtils.showProgress(context, context.getString(R.string.loading));
                // The rating is cast to int, so fractional stars are truncated: 3.5 is sent as 3.
                UpdateTask(mx_bh_txt.getText().toString().trim(), id, state, (int) ratingBar.getRating());
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景为半透明
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, a touch whose y lies above the top of mx_bh_parent closes the
                // popup. Returning true consumes every touch that reaches mMenuView.
                View p = LaunchMXPopupWindow.this.mMenuView
                        .findViewById(R.id.mx_bh_parent);
                int top = p.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    /**
     * seller_id comes from the "euserId" preference, or an empty string if it was never stored.
     * The review text is URL-encoded as UTF-8, so a space is sent as "+".
     */
    private void UpdateTask(String reviewContent, final int dId, String state, int grade) {


        try {

            JSONObject detail = new JSONObject();
            detail.put("RewardTaskAction", "review_task");
            detail.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            detail.put("state", state);
            detail.put("d_id", dId);
            detail.put("review_content", URLEncoder.encode(reviewContent, "utf-8"));
            detail.put("grade", grade);

            detail.toString();

            // The listener ignores statusCode and error and acts only on content.
            AsyncHttpUtils.postXml(detail.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        setResults(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void setResults(String content) throws Exception {
                    // The progress is hidden first, so it disappears even when the JSON parsing
                    // below throws.
                    ProgressDialogUtils.dismissProgress();
                    // With null content nothing else happens and the popup stays open.
                    if (content != null) {
                        JSONObject jsonObject = new JSONObject(content);
                        // getString throws if Message or Code is absent; the exception is caught
                        // in onResponse and only printed.
                        String Message = jsonObject.getString("Message");
                        String Code = jsonObject.getString("Code");
                        if (Code.equals("0000")) {
                            ToastUtil.showToast(Message);
                            // Receivers registered for this action can reload their lists after a
                            // successful review.
                            context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_LAUNCH_REFRSH"));
                            dismiss();
                        } else {
                            ToastUtil.showToast(Message);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
