/*
 * Configures the shared gallery picker; all picking and storing logic lives in
 * ShanghuImgPickActivity.
 */
package com.elvelin.framework.shanghurez.activity;

/**
 * 选择身份证正面照，存入 dt_sfz_zm，resultCode 0
 */
public class ShanghuSFZZImgActivity extends ShanghuImgPickActivity {

    @Override
    protected String prefKey() {
        return "dt_sfz_zm";
    }

    @Override
    protected int resultCode() {
        return 0;
    }
}
