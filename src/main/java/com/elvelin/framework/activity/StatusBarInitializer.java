/*
 * Contract for types that set up the status bar.
 */
package com.elvelin.framework.activity;

/**
 * 状态栏初始化
 */

public interface StatusBarInitializer {
    void initStatusBar();
}
