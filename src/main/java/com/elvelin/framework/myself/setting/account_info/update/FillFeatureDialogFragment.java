/*
 * Bottom-edge dialog with one text box where the user types a feature name, then confirms or
 * closes. create() puts the title and starting text into the fragment's arguments and keeps the
 * listener in a field. onCreate reads the arguments, onCreateDialog inflates, binds and fills the
 * layout, and onActivityCreated sizes the window. confirm() hands the raw text, which may be
 * empty, to the listener and then dismisses.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class FillFeatureDialogFragment extends DialogFragment {

    public static final String TITLE = "title";
    public static final String DATA = "data";

    public interface OnConfirmListener {
        void select(String value);
    }

    @BindView(android.support.v4.R.id.title)
    TextView tvTitle;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.etFeature)
    EditText etFeature;

    View view;
    String title;
    String data;
    /**
     * Not stored in the arguments, so a fragment the system recreates from them has no listener,
     * and confirm() then only dismisses.
     */
    OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without create() has no arguments and fails on getArguments() here.
        title = getArguments().getString(TITLE);
        data = getArguments().getString(DATA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The window spans the full screen width, is 168 dp tall and is pinned to the bottom edge;
        // AppUtils.dpToPx turns the dp value into pixels.
        lp.height = AppUtils.dpToPx(this.getContext(), 168);
        lp.width = d.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fill_feature, null);
        // Views must be bound before initView(), which writes into tvTitle and etFeature.
        ButterKnife.bind(this, view);
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        tvTitle.setText(title);
        // The placeholder name shows as an empty box so the user starts from blank text; any other
        // name is filled in for editing.
        etFeature.setText("其他".equals(data) ? "" : data);
    }


    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (onConfirmListener != null) {
            // The text is passed untrimmed. FeaturesAdapter treats an empty result as a reset to
            // the placeholder name.
            onConfirmListener.select(etFeature.getText().toString());
        }
        dismiss();
    }

    /**
     * title and data go into the arguments Bundle so onCreate can read them back.
     */
    public static FillFeatureDialogFragment create(String title, String data, OnConfirmListener onConfirmListener) {
        FillFeatureDialogFragment dialogFragment = new FillFeatureDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DATA, data);
        dialogFragment.setArguments(args);
        dialogFragment.setOnConfirmListener(onConfirmListener);
        return dialogFragment;
    }
}
