/*
 * Shows a full-screen popup for editing a cart item's quantity, starting from the entity's current
 * number. The reduce and add buttons step the value in the text field, with a floor of 1 and, for
 * restricted items, a ceiling of the entity's limit. Confirm reports a changed value to the
 * listener set through setOnUpdateListener. Both cancel and confirm close the popup.
 */
package com.elvelin.framework.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.selberix.b2bapp.R;

public class CountPopupWindow extends PopupWindow {

    private CountPopupWindow.OnUpdateListener onUpdateListener;

    public CountPopupWindow(final Context context, final ProductCartInfoEntity entity) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_count, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the count EditText inside the popup receive keyboard input.
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final TextView reduce = (TextView) contentView.findViewById(R.id.reduce);
        final TextView add = (TextView) contentView.findViewById(R.id.add);
        final EditText count = (EditText) contentView.findViewById(R.id.count);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirm = (TextView) contentView.findViewById(R.id.confirm);

        count.setText(String.valueOf(entity.number));

        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored here rather than passed to parseInt.
                if (TextUtils.isEmpty(count.getText().toString().trim())) {
                    return;
                }
                int number = Integer.parseInt(count.getText().toString().trim());
                // The floor is 1: at 1 the tap does nothing, and at 5 the field becomes 4.
                if (number <= 1) {
                    return;
                }
                number--;
                count.setText(String.valueOf(number));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(count.getText().toString().trim())) {
                    return;
                }
                int number = Integer.parseInt(count.getText().toString().trim());
                number++;
                //限制购买
                if (entity.is_xg == 1) {
                    if (number > entity.xgnum) {
                        ((SuperActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(entity.xgnum)));
                        return;
                    }
                }
                count.setText(String.valueOf(number));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(count.getText().toString().trim())) {
                    return;
                }
                if (CountPopupWindow.this.onUpdateListener != null) {
                    // If parsing fails, number stays 0, so the comparison below runs against 0.
                    int number = 0;
                    try {
                        number = Integer.parseInt(count.getText().toString().trim());
                    }
                    catch (Exception ex) {
                    }

                    // Only a changed value is reported, with the entity's Id and the new count; an
                    // unchanged count just closes the popup.
                    if (number != entity.number) {
                        CountPopupWindow.this.onUpdateListener.onUpdate(entity.Id, number);
                    }
                }

                dismiss();
            }
        });
    }

    public void setOnUpdateListener(CountPopupWindow.OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Receives the entity Id as packageId and the confirmed quantity as count.
     */
    public interface OnUpdateListener {
        void onUpdate(long packageId, int count);
    }
}
