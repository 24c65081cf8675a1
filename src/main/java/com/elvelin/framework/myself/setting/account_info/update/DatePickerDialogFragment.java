/*
 * Shows a screen-sized dialog with a platform DatePicker preset to a given instant and returns the
 * chosen date as epoch milliseconds. create puts the title and the start time in the fragment
 * arguments and keeps the listener in a field. onCreate reads the arguments, and onCreateDialog
 * then inflates and binds the layout and fills the views from them. onActivityCreated stretches
 * the window to the display size. Confirming reports the date to the listener, when one is set,
 * and dismisses the dialog either way.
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
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.b2bapp.R;

import java.util.Calendar;

/**
 * 编辑基本信息-->生日
 */

public class DatePickerDialogFragment extends DialogFragment {
    public static final String TITLE = "title";
    public static final String DATA = "data";
    View view;
    String title;
    /**
     * Start instant in epoch milliseconds. If the key is absent, getLong returns 0, which the
     * picker shows as the epoch date.
     */
    long data;

    @BindView(R.id.dpBirthday)
    DatePicker dpBirthday;
    @BindView(R.id.close)
    TextView close;
    @BindView(android.support.v4.R.id.title)
    TextView tvTitle;
    @BindView(R.id.confirm)
    TextView confirm;


    OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public DatePickerDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be filled here because initView, called from onCreateDialog, reads
        // them.
        title = getArguments().getString(TITLE);
        data = getArguments().getLong(DATA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //限制弹框宽高
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Sizing the window to the full display lets the trans_dialog style cover the screen, with
        // the content centered.
        params.height = height;
        params.width = width;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        ButterKnife.bind(this, view);
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        tvTitle.setText(title);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);
        // Calendar months are zero-based, as DatePicker expects, so the month passes through
        // unchanged; no change listener is attached.
        dpBirthday.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (onConfirmListener != null) {
            Calendar calendar = Calendar.getInstance();
            // The instance starts at the current moment and set changes only the year, month and
            // day. The result therefore keeps the current time of day: confirming at 14:05 yields
            // the chosen day at 14:05.
            calendar.set(dpBirthday.getYear(), dpBirthday.getMonth(), dpBirthday.getDayOfMonth());
            long timeMillis = calendar.getTimeInMillis();
            onConfirmListener.select(timeMillis);
        }
        dismiss();
    }


    public interface OnConfirmListener {
        void select(long data);
    }


    public static DatePickerDialogFragment create(String title, long data, OnConfirmListener onConfirmListener) {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putLong(DATA, data);
        datePickerDialogFragment.setArguments(bundle);
        datePickerDialogFragment.setOnConfirmListener(onConfirmListener);
        return datePickerDialogFragment;
    }
}
