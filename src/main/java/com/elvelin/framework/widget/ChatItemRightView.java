/*
 * Shows a message's text in one TextView inside a vertical LinearLayout and remembers the list
 * position it was last bound to. Callers bind each row through initItemViewData, may register an
 * OnSendListener, and read the bound index back with getPosition.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.message.entity.MessageEntity;

/**
 * 聊天列表中自己消息的内容区：显示消息文字，发送状态变化经 OnSendListener 通知。
 */
public class ChatItemRightView extends LinearLayout {

    /**
     * Callback for the send progress of the message at a list position, with status passed as a
     * plain int.
     */
    public interface OnSendListener {
        void onSending(int position, int status);

        void onSend(int position, String receiver, String sender, long timeMillis, String gid, int status);
    }

    private TextView contentView;
    private OnSendListener onSendListener;
    /**
     * This is overwritten on every bind, so after the view is recycled it holds the newest row's
     * index.
     */
    private int position;

    public ChatItemRightView(Context context) {
        super(context);
        init(context);
    }

    public ChatItemRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public void initItemViewData(int position, MessageEntity entity) {
        this.position = position;
        // The text rule matches the other side: empty content shows the title, and a null entity
        // shows nothing.
        contentView.setText(entity == null ? "" : (TextUtils.isEmpty(entity.content) ? entity.title : entity.content));
    }

    public int getPosition() {
        return position;
    }
}
