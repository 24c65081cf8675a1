/*
 * Keeps a digit string typed on a ten-key pad with a delete key, and reports the whole current
 * string to one listener after every change. The key views come from an inner layout inflated in
 * onFinishInflate and bound with ButterKnife to the numN and del methods, so the keys exist only
 * when this view is inflated from XML. Each digit method checks appendable before appending. del
 * and clear skip that check, so a disabled or full keyboard can still shrink.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.b2bapp.R;

public class NumIputKeyBoard extends FrameLayout {
    /**
     * Buffer of typed digits; getCurrentInput turns it into a String for callers.
     */
    StringBuilder ss = new StringBuilder();
    OnInputListener onInputListener;
    /**
     * When false, digit keys are ignored, but deletion and clear still work.
     */
    boolean enable = true;
    /**
     * Zero or negative means no length limit; the field defaults to 0.
     */
    int maxLenth;

    public NumIputKeyBoard(@NonNull Context context) {
        super(context);
    }

    public NumIputKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumIputKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }

    @OnClick(R.id.textView1)
    void num1() {
        if (!appendable()) return;
        ss.append("1");
        notifyInputChanged();
    }

    /**
     * Example: with maxLenth 6 and five digits typed, a sixth digit is accepted; a seventh is
     * rejected because length 6 is not below 6.
     */
    private boolean appendable() {
        return enable && (maxLenth <= 0 || ss.length() < maxLenth);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Sends the whole buffer rather than the last key, so a listener can simply replace what it
     * displays.
     */
    private void notifyInputChanged() {
        if (onInputListener != null) {
            onInputListener.onInput(getCurrentInput());
        }
    }

    @OnClick(R.id.textView2)
    void num2() {
        if (!appendable()) return;
        ss.append("2");
        notifyInputChanged();
    }

    @OnClick(R.id.textView3)
    void num3() {
        if (!appendable()) return;
        ss.append("3");
        notifyInputChanged();
    }

    @OnClick(R.id.textView4)
    void num4() {
        if (!appendable()) return;
        ss.append("4");
        notifyInputChanged();
    }

    @OnClick(R.id.textView5)
    void num5() {
        if (!appendable()) return;
        ss.append("5");
        notifyInputChanged();
    }

    @OnClick(R.id.textView6)
    void num6() {
        if (!appendable()) return;
        ss.append("6");
        notifyInputChanged();
    }

    @OnClick(R.id.textView7)
    void num7() {
        if (!appendable()) return;
        ss.append("7");
        notifyInputChanged();
    }

    @OnClick(R.id.textView8)
    void num8() {
        if (!appendable()) return;
        ss.append("8");
        notifyInputChanged();
    }

    @OnClick(R.id.textView9)
    void num9() {
        if (!appendable()) return;
        ss.append("9");
        notifyInputChanged();
    }

    @OnClick(R.id.textView10)
    void num0() {
        if (!appendable()) return;
        ss.append("0");
        notifyInputChanged();
    }

    @OnClick(R.id.del)
    void del() {
        // Deleting from an empty buffer does nothing and sends no notification.
        if (ss.length() > 0) {
            ss.deleteCharAt(ss.length() - 1);
            notifyInputChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the key layout as children of this FrameLayout. Binding must come after
        // inflation so the key ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.input_num_keyboard, this, true);
        ButterKnife.bind(this, this);
    }

    public String getCurrentInput() {
        return ss.toString();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Notifies even when the buffer was already empty, so the listener always receives ""
     * afterward.
     */
    public void clear() {
        ss.setLength(0);
        notifyInputChanged();
    }

    public interface OnInputListener {
        void onInput(String input);
    }
}
