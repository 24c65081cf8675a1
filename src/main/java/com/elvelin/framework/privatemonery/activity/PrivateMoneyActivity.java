package com.elvelin.framework.privatemonery.activity;

/**
 * 私房钱包, opened from the home, discovery and play entries: the 私房钱 screen of
 * MyPrivateMoneryDetalActivity.
 */
public class PrivateMoneyActivity extends MyPrivateMoneryDetalActivity {
}
