/*
 * Replaces the system keyboard of a password EditText with a PayPwdFragment keypad. Each touch is
 * passed to the field with its input type briefly set to TYPE_NULL, so focus and cursor handling
 * run without the soft keyboard. On ACTION_DOWN the field is cleared and a keypad dialog opens,
 * whose add and delete callbacks append a character or drop the last one. The context must be a
 * SuperActivity, which supplies the fragment manager.
 */
package com.elvelin.framework.auth.keyboard;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.auth.fragment.PayPwdFragment;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 *
 * 功能：支付密码安全键盘
 */
public class PayPwdTouchListener implements View.OnTouchListener{

    private Context context;
    private EditText editText;
    public PayPwdTouchListener(Context context, EditText editText){
        this.context = context;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取输入框当前的类型
        int inType = editText.getInputType();
        // 设置输入框的类型为 null，这样做的用法是，在输入框获取焦点时，不显示系统软键盘
        editText.setInputType(InputType.TYPE_NULL);
        // The field handles the touch while its type is TYPE_NULL, which is why the type is
        // restored only after this call.
        editText.onTouchEvent(event);
        // 恢复之前的类型
        editText.setInputType(inType);
        // Each press clears any earlier input and opens a new keypad dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 显示自定义安全键盘
            // 清空编辑框的文本
            editText.setText("");
            PayPwdFragment payPwdFragment = PayPwdFragment
                .newInstance(context.getString(R.string.auth_dialog_pay_pwd), false);
            payPwdFragment.setOnTextChangedListener(new PayPwdFragment.OnTextChangedListener() {
                @Override
                public void onTextAdd(String text) {
                    editText.setText(editText.getText().toString() + text);
                }

                @Override
                public void onTextDel() {
                    String text = editText.getText().toString();
                    // With nothing typed, a delete does nothing, so substring never sees a length
                    // of -1.
                    if (TextUtils.isEmpty(text)) {
                        return ;
                    }
                    text = text.substring(0, text.length() - 1);
                    editText.setText(text);
                }
            });
            payPwdFragment.show(((SuperActivity)context).getSupportFragmentManager(), PayPwdFragment.class.getName());
        }
        // Returns true to consume every touch, having already passed it to the field itself.
        return true;
    }
}
