/*
 * Shows a drop-down sort picker as a radio group, reports the chosen option's position to a
 * listener, and then closes. Each radio button's id is replaced by its child index, so checked ids
 * and positions are the same numbers. For example, checkedIndex 2 checks the third button, and
 * picking the first button reports 0.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selberix.b2bapp.R;

@SuppressWarnings("deprecation")
public class SelectSortPopupWindow extends PopupWindow {

    /**
     * Optional; when it is unset, a choice still dismisses the popup.
     */
    private SelectSortPopupWindow.OnSelectListener onSelectListener;

    public SelectSortPopupWindow(final Context context, int checkedIndex) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_sort, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0xFFF7F7F7));
        this.setOutsideTouchable(false);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.sort);
        // Every child of the sort group must be a RadioButton, or the cast fails.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setId(i);
        }

        radioGroup.check(checkedIndex);
        // The listener is attached after the initial check, so the preset choice is not reported.
        // Tapping the button that is already checked changes nothing and fires no callback, so the
        // popup stays open.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(checkedId);
                }
                dismiss();
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(int index);
    }
}
