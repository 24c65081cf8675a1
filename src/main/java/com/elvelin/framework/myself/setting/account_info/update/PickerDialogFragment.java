/*
 * Full-screen, centered dialog that shows a title and a CustomPickerView over a list of KeyValue
 * choices, then reports the chosen one. create() stores the title and list in the arguments and
 * the listener in a field. onCreate reads the arguments back, onCreateDialog inflates, binds and
 * fills the layout, and onActivityCreated stretches the window. confirm() passes the picker's
 * selection to the listener, if there is one, and dismisses.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.KeyValue;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PickerDialogFragment extends DialogFragment {

    public static final String TITLE = "title";
    public static final String DATA = "data";

    public interface OnConfirmListener {
        void select(KeyValue value);
    }

    @BindView(android.support.v4.R.id.title)
    TextView tvTitle;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.pv)
    CustomPickerView pv;

    View view;
    String title;
    /**
     * Read back through an unchecked cast from the Serializable that create() stored.
     */
    List<KeyValue> data;
    OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString(TITLE);
        // Works because create() takes an ArrayList, which is Serializable. A fragment built
        // without create() has no arguments and fails on getArguments() here.
        data = (List<KeyValue>) getArguments().getSerializable(DATA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The window takes the full display width and height and is centered, unlike
        // FillFeatureDialogFragment's strip along the bottom edge.
        lp.height = d.heightPixels;
        lp.width = d.widthPixels;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picker, null);
        ButterKnife.bind(this, view);
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        tvTitle.setText(title);
        // A null list skips setData entirely.
        if (data != null) {
            pv.setData(data);
        }
    }


    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (onConfirmListener != null) {
            // The picker's current selection goes to the listener unchanged, with no null check
            // here.
            onConfirmListener.select(pv.getSelected());
        }
        dismiss();
    }

    /**
     * Only the title and list go into the arguments; the listener lives in a field and is lost if
     * the system recreates the fragment.
     */
    public static PickerDialogFragment create(String title, ArrayList<KeyValue> data, OnConfirmListener onConfirmListener) {
        PickerDialogFragment dialogFragment = new PickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putSerializable(DATA, data);
        dialogFragment.setArguments(args);
        dialogFragment.setOnConfirmListener(onConfirmListener);
        return dialogFragment;
    }
}
