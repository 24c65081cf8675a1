/*
 * Collects a six-digit code from on-screen digit keys and reports it through OnPwdInputListener.
 * The typed digits live in a List stored as the tag of llyt_pwd. Each digit or delete updates that
 * list, notifies OnTextChangedListener, and redraws one indicator view per digit. At six digits
 * the code is sent and the dialog closes. When the "twice" argument is true, the first code is
 * instead kept in the pwds field, and a second entry must match it before it is sent. Closing
 * sends null, and the forget link, shown only when twice is false, calls CommonTask.openPwdJump(2)
 * and closes.
 */
package com.elvelin.framework.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.widget.BorderView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码
 */
public class PayPwdFragment extends BottomDialogFragment implements View.OnClickListener {

    // 输入面板
    private LinearLayout llyt_pwd;
    /**
     * Receives the BorderView built in initBorder, inserted at index 0 beneath its other children.
     */
    private RelativeLayout rlyt_pwd_bg;
    // 提示文字
    private TextView tip;
    // 忘记？
    private TextView forget_pwd;
    // 密码
    private TextView key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0;
    private ImageView key_del;
    // 是否需要二次确认
    private boolean twice;
    // 两次输入
    private List<String> pwds = new ArrayList<>();

    // 支付密码监听
    private OnPwdInputListener onPwdInputListener;
    // 支付密码变更监听
    private OnTextChangedListener onTextChangedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();

        return inflater.inflate(R.layout.fragment_dialog_pay_pwd, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // twice must be read before initView, because initView uses it to hide or show the forget
        // link.
        twice = getArguments().getBoolean("twice");

        initView(view);
    }

    /**
     * 静态初始化
     *
     * @param title 标题
     * @param twice 是否需要二次确认
     * @return Fragment对象
     */
    public static PayPwdFragment newInstance(String title, boolean twice) {
        PayPwdFragment fragment = new PayPwdFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("twice", twice);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 设置支付密码监听
     *
     * @param onPwdInputListener 支付密码监听
     */
    public void setOnPwdInputListener(OnPwdInputListener onPwdInputListener) {
        // onInput receives null when the user closes the dialog, so implementations must treat
        // null as a cancel.
        this.onPwdInputListener = onPwdInputListener;
    }

    /**
     * 设置支付密码变更监听
     *
     * @param onTextChangedListener 支付密码变更监听
     */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        // onTextAdd and onTextDel fire before each digit is added or removed; delete on an empty
        // list fires nothing.
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * 界面初始化
     *
     * @param view 界面父View
     */
    private void initView(View view) {
        // 关闭事件
        view.findViewById(R.id.close).setOnClickListener(this);

        // 标题
        TextView title = (TextView) view.findViewById(android.support.v4.R.id.title);
        title.setText(getArguments().getString("title"));

        // 密码输入
        llyt_pwd = (LinearLayout) view.findViewById(R.id.llyt_pwd);
        rlyt_pwd_bg = (RelativeLayout) view.findViewById(R.id.rlyt_pwd_bg);
        // 提示
        tip = (TextView) view.findViewById(R.id.tip);
        forget_pwd = (TextView) view.findViewById(R.id.forget_pwd);
        key_1 = (TextView) view.findViewById(R.id.key_1);
        key_2 = (TextView) view.findViewById(R.id.key_2);
        key_3 = (TextView) view.findViewById(R.id.key_3);
        key_4 = (TextView) view.findViewById(R.id.key_4);
        key_5 = (TextView) view.findViewById(R.id.key_5);
        key_6 = (TextView) view.findViewById(R.id.key_6);
        key_7 = (TextView) view.findViewById(R.id.key_7);
        key_8 = (TextView) view.findViewById(R.id.key_8);
        key_9 = (TextView) view.findViewById(R.id.key_9);
        key_0 = (TextView) view.findViewById(R.id.key_0);
        key_del = (ImageView) view.findViewById(R.id.key_del);
        // 事件监听
        forget_pwd.setOnClickListener(this);
        key_1.setOnClickListener(this);
        key_2.setOnClickListener(this);
        key_3.setOnClickListener(this);
        key_4.setOnClickListener(this);
        key_5.setOnClickListener(this);
        key_6.setOnClickListener(this);
        key_7.setOnClickListener(this);
        key_8.setOnClickListener(this);
        key_9.setOnClickListener(this);
        key_0.setOnClickListener(this);
        key_del.setOnClickListener(this);

        // 使用忘记密码
        forget_pwd.setVisibility(this.twice ? View.GONE : View.VISIBLE);

        // Needs rlyt_pwd_bg, so it must come after the findViewById calls above.
        initBorder(12);

        // 密码值
        List<String> pwds = new ArrayList<>();
        // This tag list is the only store of typed digits and is separate from the pwds field;
        // onClick reads it back from the tag, so it must be set before any key is tapped.
        llyt_pwd.setTag(pwds);
    }

    /**
     * 密码边框
     */
    private void initBorder(int size) {
        int width = AppUtils.getScreenSize()[0];
        float density = AppUtils.getScreenDensity();
        // 行数
        int row = (size % 3) > 0 ? (size / 3 + 1) : (size / 3);
        // Rows are size divided by 3, rounded up: 12 gives 4, and 10 gives 3 + 1 = 4. Height is 52
        // per row scaled by density, e.g. 4 rows at density 2.0 is 208 * 2 = 416.
        int height = 52 * row;
        int realHieght = (int) (height * density);
        BorderView mBorderView = new BorderView(getActivity(), density, width, realHieght, size, 3, row);
        mBorderView.setMinimumWidth(width);
        mBorderView.setMinimumHeight(realHieght);
        mBorderView.invalidate();
        // Index 0 adds the border before the existing children so it is drawn underneath them.
        rlyt_pwd_bg.addView(mBorderView, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                // 用户取消输入
                if (null != onPwdInputListener) {
                    // A null code tells the listener the entry was abandoned.
                    onPwdInputListener.onInput(null);
                }
                dismiss();

                break;
            }
            case R.id.forget_pwd: {
                // 去找回
                CommonTask commonTask = new CommonTask(getActivity());
                commonTask.openPwdJump(2);
                dismiss();

                break;
            }
            case R.id.key_0:
            case R.id.key_1:
            case R.id.key_2:
            case R.id.key_3:
            case R.id.key_4:
            case R.id.key_5:
            case R.id.key_6:
            case R.id.key_7:
            case R.id.key_8:
            case R.id.key_9: {
                // The digit comes from the key's String tag, not its text; a key without one is
                // ignored.
                if (null != v.getTag() && v.getTag() instanceof String) {
                    // 获取输入值
                    String key = (String) v.getTag();
                    // Skips input until initView has stored the digit list as the tag.
                    if (null != llyt_pwd.getTag() && llyt_pwd.getTag() instanceof List) {
                        if (null != onTextChangedListener) {
                            // Called before the digit is added and before the six-digit check, so
                            // it also fires for the last digit.
                            onTextChangedListener.onTextAdd(key);
                        }
                        List<String> pwds = (List<String>) llyt_pwd.getTag();
                        // 密码输入值累加
                        pwds.add(key);
                        llyt_pwd.setTag(pwds);

                        // 刷新页面展示相应布局
                        initPwdView(pwds);

                        // Below six, the method returns and waits for more keys. At six, the first
                        // six entries are joined, e.g. 1, 2, 3, 4, 5, 6 becomes "123456".
                        if (pwds.size() < 6) {
                            // 不足6位，等待继续输入
                            return;
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < 6; i++) {
                                sb.append(pwds.get(i));
                            }
                            String pwd = sb.toString();

                            if (twice) {
                                // this.pwds is the field of finished six-digit codes, while the
                                // unqualified pwds is the local digit list from the tag. Size 1
                                // means the first code was just entered; size 2 means the
                                // confirmation.
                                this.pwds.add(pwd);
                                if (this.pwds.size() == 1) {
                                    tip.setText(R.string.auth_dialog_pay_pwd_tip);
                                } else if (this.pwds.size() == 2) {
                                    // On a match the code is reported and the dialog closes. On a
                                    // mismatch the second tip is shown, both stored codes and the
                                    // typed digits are dropped, and entry starts over from the
                                    // first code.
                                    if (TextUtils.equals(this.pwds.get(0), this.pwds.get(1))) {
                                        if (null != onPwdInputListener) {
                                            onPwdInputListener.onInput(pwd);
                                        }
                                        dismiss();
                                    } else {
                                        tip.setText(R.string.auth_dialog_pay_pwd_tip2);
                                        this.pwds.clear();
                                        pwds.clear();
                                        llyt_pwd.setTag(pwds);
                                        initPwdView(pwds);
                                    }

                                    // This break skips the clearing below: the mismatch branch has
                                    // already cleared, and the match branch has dismissed.
                                    break;
                                }

                                // Reached only after the first code in twice mode; it empties the
                                // digit list so the confirmation starts with no indicators.
                                pwds.clear();
                                llyt_pwd.setTag(pwds);
                                initPwdView(pwds);
                            } else {
                                // Without twice, the first six digits go straight to the listener.
                                if (null != onPwdInputListener) {
                                    onPwdInputListener.onInput(pwd);
                                }
                                dismiss();
                            }
                        }
                    }
                }
                break;
            }
            case R.id.key_del: {
                if (null != llyt_pwd.getTag() && llyt_pwd.getTag() instanceof List) {
                    List<String> pwds = (List<String>) llyt_pwd.getTag();
                    int size = pwds.size();

                    // Returning here means onTextDel is not called when there is nothing to
                    // remove.
                    if (size == 0) {
                        // 没有数据删除
                        return;
                    }

                    if (null != onTextChangedListener) {
                        onTextChangedListener.onTextDel();
                    }
                    // 删除最后一位输入值
                    pwds.remove(size - 1);
                    llyt_pwd.setTag(pwds);

                    // 刷新页面展示相应布局
                    initPwdView(pwds);
                }
                break;
            }
        }
    }

    /**
     * 切换刷新密码布局
     */
    private void initPwdView(List<String> pwds) {

        // Rebuilds every indicator: it removes all of them, then inflates one item per entered
        // digit, so 3 digits give 3 views; the digit values are never displayed.
        llyt_pwd.removeAllViews();

        for (String pwd : pwds) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_pay_pwd_item, null);
            llyt_pwd.addView(view);
        }

    }

    /**
     * 内部接口
     */
    public interface OnPwdInputListener {

        /**
         * @param pwd 支付密码
         */
        void onInput(String pwd);
    }

    /**
     * 内部接口
     */
    public interface OnTextChangedListener {

        /**
         * @param key 添加的值
         */
        void onTextAdd(String key);

        /**
         * 删除处理
         */
        void onTextDel();
    }
}
