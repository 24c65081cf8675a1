package com.elvelin.framework.base;

import android.annotation.SuppressLint;

/**
 * Activity 父类，可以给它添加通用操作；常用的基础方法在 SuperOldActivity 中
 */
@SuppressLint("Registered")
public class SuperActivity extends SuperOldActivity {
}
