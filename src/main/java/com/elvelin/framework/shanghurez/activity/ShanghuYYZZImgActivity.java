/*
 * Configures the shared gallery picker; the picking and storing logic lives in
 * ShanghuImgPickActivity.
 */
package com.elvelin.framework.shanghurez.activity;

/**
 * 选择营业执照，存入 dt_yyzz，resultCode 2
 */
public class ShanghuYYZZImgActivity extends ShanghuImgPickActivity {

    @Override
    protected String prefKey() {
        return "dt_yyzz";
    }

    @Override
    protected int resultCode() {
        return 2;
    }
}
