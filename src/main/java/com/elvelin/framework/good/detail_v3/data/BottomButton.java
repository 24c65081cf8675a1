/*
 * Describes a bottom button by an action type, label text and background color.
 */
package com.elvelin.framework.good.detail_v3.data;

/**
 * 底部按钮：type 为点击后的动作，text 为按钮文字，color 为背景色。
 */
public class BottomButton {
    public int type;
    public String text;
    public int color;

    public BottomButton() {
    }

    /**
     * Delegates to set, so both construction paths fill the same three fields.
     */
    public BottomButton(int type, String text, int color) {
        set(type, text, color);
    }

    /**
     * All three fields are overwritten together, so a reused instance keeps nothing from earlier
     * values.
     */
    public void set(int type, String text, int color) {
        this.type = type;
        this.text = text;
        this.color = color;
    }
}
