/*
 * Shows a message's text in a single TextView stacked in a vertical LinearLayout. Each constructor
 * adds that one child, and initItemViewData fills it from a MessageEntity.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.message.entity.MessageEntity;

/**
 * 聊天列表中对方消息的内容区：显示消息文字。
 */
public class ChatItemLeftView extends LinearLayout {

    private TextView contentView;

    public ChatItemLeftView(Context context) {
        super(context);
        init(context);
    }

    public ChatItemLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initItemViewData(MessageEntity entity) {
        // A null entity clears the text, and empty content falls back to the title, so a reused
        // row never keeps the previous message's text.
        contentView.setText(entity == null ? "" : (TextUtils.isEmpty(entity.content) ? entity.title : entity.content));
    }
}
