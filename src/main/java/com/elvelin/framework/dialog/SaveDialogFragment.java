/*
 * Shows a title-less dialog with one text action labeled from R.string.save_to_phone. Tapping it
 * first calls the caller's optional listener, then closes the dialog. The listener must be set
 * with setOnClickListener before the tap.
 */
package com.elvelin.framework.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

public class SaveDialogFragment extends SuperDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_save, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text view is looked up by the support library's text id, which the layout has to
        // use.
        TextView textView = (TextView) view.findViewById(android.support.v4.R.id.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional, and the dialog dismisses after it either way.
                if (onClickListener != null)
                    onClickListener.onClick(view);

                dismiss();
            }
        });
        textView.setText(R.string.save_to_phone);
    }


    /**
     * The listener lives only in this instance's field and is not stored in the arguments.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    /**
     * Receives the tapped view when the save action is chosen.
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
