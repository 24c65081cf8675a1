/*
 * Keeps a password field to at most six characters with the cursor at the end, so each new digit
 * is appended.
 */
package com.elvelin.framework.auth.keyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 功能：支付密码输入框，最多6位，光标始终在末尾（安全键盘通过setText逐位输入）
 */
public class PayPwdTextWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 6;

    private EditText editText;

    public PayPwdTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting from the Editable calls this method again. A pasted 1234567 is cut after index
        // 6 to 123456, and the nested call then moves the cursor to the end.
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
            return;
        }
        if (editText.getSelectionEnd() != s.length()) {
            editText.setSelection(s.length());
        }
    }
}
