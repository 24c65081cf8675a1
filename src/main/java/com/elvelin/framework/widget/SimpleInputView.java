/*
 * Builds a one-line compose bar in code: an EditText that takes all spare width and a send button
 * beside it. A click trims the field's text, drops blank input, passes the rest to the
 * OnOperationListener if one is set, and then empties the field. The click handler reads the
 * listener at click time, so the listener may be set or replaced at any point.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selberix.b2bapp.R;

/**
 * A text field with a send button. Send hands the trimmed text to the listener and clears the
 * field; blank text is not sent.
 */
public class SimpleInputView extends LinearLayout {

    public EditText messageEditText;
    public Button sendButton;
    private OnOperationListener onOperationListener;

    public interface OnOperationListener {
        void onSendContent(String content);
    }

    public SimpleInputView(Context context) {
        this(context, null);
    }

    public SimpleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        messageEditText = new EditText(context);
        // Width 0 with weight 1 gives the field whatever width the wrap-content button leaves.
        addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText(R.string.chat_send);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming sends "  hi " as "hi". Input of only spaces becomes empty, so the
                // handler returns early and the field keeps its text.
                String content = messageEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (onOperationListener != null) {
                    onOperationListener.onSendContent(content);
                }
                // The field is cleared whether or not a listener is set.
                messageEditText.setText("");
            }
        });
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not reach child views, so both children are switched here so that
        // typing and sending are blocked together.
        super.setEnabled(enabled);
        messageEditText.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }
}
