/*
 * Measures every adapter row and sets the ListView's layout height to their sum plus the dividers,
 * so all rows show without the list scrolling on its own.
 */
package com.elvelin.framework.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按全部子项的高度设置 ListView 的高度（嵌在 ScrollView 中时用）。
 */
public class ListViewMeasurer {

    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 * 2 =
        // 154. max(0, …) keeps an empty adapter at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
