/*
 * Activity whose only shown behaviour is closing itself when onFinish is called.
 */
package com.elvelin.framework.pay;

import android.widget.EditText;

import com.elvelin.framework.base.SuperActivity;

/**
 * 六位支付密码输入界面
 */
public class ValidatePayPsw2Activity extends SuperActivity {
    EditText et1;
    EditText et2;
    EditText et3;
    EditText et4;
    EditText et5;
    EditText et6;

    public void onFinish() {
        finish();
    }
}
