/*
 * Maps a tab's title string resource id to its icon drawable id through a static SparseArrayCompat
 * filled once at class load.
 */
package com.elvelin.framework.index.icon;

import android.support.v4.util.SparseArrayCompat;

import com.selberix.b2bapp.R;

public class TabIconMap {
    static final SparseArrayCompat<Integer> iconMap = new SparseArrayCompat<>();
    static {
        iconMap.put(R.string.main_info, R.drawable.tabwidget_btn_chat_bg);
        iconMap.put(R.string.youhaohuo, R.drawable.tabwidget_btn_youhaohuo_bg);// 有好货
        iconMap.put(R.string.square_title, R.drawable.tabwidget_btn_golbal_bg);
        iconMap.put(R.string.shopping_trolley, R.drawable.tabwidget_btn_cart_bg);// 购物车
        iconMap.put(R.string.main_pm, R.drawable.tabwidget_btn_contact_bg);
        iconMap.put(R.string.main_bounty, R.drawable.tabwidget_btn_discovery_bg);
        iconMap.put(R.string.main_my, R.drawable.tabwidget_btn_user_bg);
        iconMap.put(R.string.myself_message, R.drawable.tabwidget_btn_message_bg);
        iconMap.put(R.string.main_fl, R.drawable.tabwidget_btn_fl_bg);
        iconMap.put(R.string.main_stage, R.drawable.tabwidget_btn_stage_bg);
        iconMap.put(R.string.main_mall, R.drawable.tabwidget_btn_shop_bg);
        // main_vip reuses the chat drawable already assigned to main_info.
        iconMap.put(R.string.main_vip, R.drawable.tabwidget_btn_chat_bg);
    }
    /**
     * resId must be a mapped key: for any other id get returns null and unboxing it to int throws
     * NullPointerException.
     */
    public static int getTabIcon(int resId) {
        return iconMap.get(resId);
    }
}
