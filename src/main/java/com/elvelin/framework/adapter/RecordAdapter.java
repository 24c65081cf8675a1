/*
 * Passes the context to HistoryRecordAdapter and adds no behaviour of its own.
 */
package com.elvelin.framework.adapter;

import android.content.Context;

/**
 * 搜索历史记录列表的适配器（末尾一行为清空记录）。
 */
public class RecordAdapter extends HistoryRecordAdapter {

    public RecordAdapter(Context context) {
        super(context);
    }
}
