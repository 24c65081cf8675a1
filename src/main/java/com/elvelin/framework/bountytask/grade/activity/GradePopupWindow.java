/*
 * Popup that lets the user give a star rating and a written comment for one entry identified by
 * d_id. The constructor inflates the layout, titles it with the given name, and wires close,
 * submit and outside-touch handling. Submit shows a progress dialog and calls submitGrade, which
 * posts add_task_evaluate. A 0000 reply toasts the server's Data text, broadcasts a grade-refresh
 * intent through the hosting activity and dismisses the popup. Other replies toast the Message
 * text and keep it open. Each dismiss call in this class goes through the overriding dismiss,
 * which notifies the registered listener first.
 */
package com.elvelin.framework.bountytask.grade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GradePopupWindow extends PopupWindow {
    /**
     * Holds the hosting Activity, so the response callback can still send the refresh broadcast
     * after the constructor has returned.
     */
    private Context context;
    private View mMenuView;
    private LinearLayout popupWindow;
    private ImageView mx_bh_close;
    private EditText mx_bh_txt;
    private TextView mx_popup_btn1, srbmit_txt;

    /**
     * d_id is sent unchanged with the evaluation; title is substituted into the evaluate_title
     * format string for the header.
     */
    public GradePopupWindow(final Activity context, final String d_id, String title) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.bountytask_grade_popup, null);
        popupWindow = (LinearLayout) mMenuView.findViewById(R.id.mx_bh_parent);
        TextView bountytask_title = (TextView) mMenuView.findViewById(R.id.bountytask_title);
        bountytask_title.setText(String.format(context.getString(R.string.evaluate_title), title));
        mx_bh_close = (ImageView) mMenuView.findViewById(R.id.mx_bh_close);
        mx_bh_txt = (EditText) mMenuView.findViewById(R.id.mx_bh_txt);
        mx_popup_btn1 = (TextView) mMenuView.findViewById(R.id.mx_popup_btn1);
        srbmit_txt = (TextView) mMenuView.findViewById(R.id.srbmit_txt);
        final RatingBar ratingBar = (RatingBar) mMenuView.findViewById(R.id.ratingBar);

        mx_bh_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The rating and text are read at tap time, so they reflect the latest input. An empty
        // comment is sent as an empty string.
        srbmit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtils.showProgress(context, context.getString(R.string.loading));
                float grage_num = ratingBar.getRating();
                String content = mx_bh_txt.getText().toString();
                submitGrade(grage_num, content, d_id);
            }
        });

        // The popup is full width with wrap-content height. It is focusable so the comment field
        // can receive keyboard input, and 0xb0000000 gives a black background with alpha 0xb0.
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // A finger lift above the top edge of the content panel counts as a tap outside. Here y is
        // in root-view coordinates and getTop is the panel's offset in its parent, so a top of 300
        // and a release at y 120 dismisses. Returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.mx_bh_parent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * seller_id comes from the euserId preference, with an empty string if it is absent, rather
     * than from the session user that the list fragments use.
     */
    private void submitGrade(float grade, String content, String d_id) {
        try {
            JSONObject params = new JSONObject();
            params.put("RewardTaskAction", "add_task_evaluate");
            params.put("d_id", d_id);
            params.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            params.put("grade", grade);
            params.put("content", content);


            AsyncHttpUtils.postXml(params.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String result, Throwable error) {
                    try {
                        handleSubmitResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleSubmitResult(String result) {
                    // The progress dialog is dismissed before parsing, so it closes on any reply
                    // reaching here. A null body does nothing else and leaves the popup open for
                    // another try.
                    ProgressDialogUtils.dismissProgress();
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String Code = jsonObject.getString("Code");
                            // Only the exact string 0000 counts as success. A missing Code, Data
                            // or Message key throws JSONException, which is printed with no toast.
                            if (Code.equals("0000")) {
                                String data = jsonObject.getString("Data");
                                ToastUtil.showToast(data);

                                // The refresh broadcast goes out before the popup closes, so any
                                // receiver for this action learns of the new evaluation; the close
                                // then runs through the overriding dismiss.
                                GradePopupWindow.this.context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GRADE_REFRESH"));
                                GradePopupWindow.this.dismiss();
                            } else {
                                String message = jsonObject.getString("Message");
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The close icon, the outside touch and a successful submit all end here. The listener is
     * notified before the window is actually removed.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null)
            onDismissListener.onDismiss();
        super.dismiss();
    }

    private MsgPopupWindow.OnDismissListener onDismissListener;

    /**
     * Takes MsgPopupWindow's listener type, so this overloads rather than overrides
     * PopupWindow.setOnDismissListener. Only a listener set through this method is called by the
     * dismiss override above.
     */
    public void setOnDismissListener(MsgPopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
