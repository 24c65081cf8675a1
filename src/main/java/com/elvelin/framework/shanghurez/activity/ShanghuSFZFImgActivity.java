/*
 * Configures the shared gallery picker; all picking and storing logic lives in
 * ShanghuImgPickActivity.
 */
package com.elvelin.framework.shanghurez.activity;

/**
 * 选择身份证反面照，存入 dt_sfz_fm，resultCode 1
 */
public class ShanghuSFZFImgActivity extends ShanghuImgPickActivity {

    @Override
    protected String prefKey() {
        return "dt_sfz_fm";
    }

    @Override
    protected int resultCode() {
        return 1;
    }
}
