package com.elvelin.framework.privatemonery.activity;

/**
 * 我的私房钱, opened from a private-money message: the 私房钱 screen of
 * MyPrivateMoneryDetalActivity.
 */
public class MyPrivateMoneryActivity extends MyPrivateMoneryDetalActivity {
}
