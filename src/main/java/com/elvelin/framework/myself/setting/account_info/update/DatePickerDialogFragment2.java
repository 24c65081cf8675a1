/*
 * Builds a date dialog from three CustomPickerView wheels for year, month and day, preset to a
 * given instant and returning the chosen date in epoch milliseconds. initView fills each wheel and
 * then rotates its list so that the preset entry has at least two neighbors on each side, because
 * the wheel draws only entries that exist at lower and higher indexes. When the year or month
 * wheel settles, the day wheel is rebuilt for that month. Confirm rejects dates later than the
 * current moment with a toast, and the dialog is dismissed in every case.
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
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑基本信息-->生日
 */

public class DatePickerDialogFragment2 extends DialogFragment {
    public static final String TITLE = "title";
    public static final String DATA = "data";
    View view;
    String title;
    long data;

    @BindView(R.id.year)
    CustomPickerView pvYear;
    @BindView(R.id.month)
    CustomPickerView pvMonth;
    @BindView(R.id.day)
    CustomPickerView pvDay;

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

    public DatePickerDialogFragment2() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        params.height = height;
        params.width = width;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker2, null);
        ButterKnife.bind(this, view);
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        tvTitle.setText(title);
        // Skews the off-center items of the side wheels outward: years to the right, days to the
        // left; the month wheel stays straight.
        pvYear.offsetLeftRight = 1;
        pvDay.offsetLeftRight = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);

        List<KeyValue> yearList = new ArrayList<>();
        // Covers the 101 years from 100 years ago through the current year. A start year outside
        // that range falls back to the last entry, the current year.
        int startYear = Calendar.getInstance().get(Calendar.YEAR) - 100;
        int initYear = -1;
        for (int i = 0; i < 101; i++) {//100年龄的时间范围
            int year = startYear + i;
            if (calendar.get(Calendar.YEAR) == year) {
                initYear = i;
            }
            yearList.add(new IntKeyValue(year));
        }
        pvYear.setData(yearList);
        if (initYear == -1) {
            initYear = yearList.size() - 1;
        }

        // Near the end there would be fewer than two entries below the selection, so the list
        // rotates twice: entry k then holds the old entry k+2, and index initYear - 2 centers the
        // same year. For the current year, index 100 becomes 98 and the two oldest years wrap to
        // the bottom.
        if (initYear >= yearList.size() - 2) {
            pvYear.moveHeadToTail();
            pvYear.moveHeadToTail();
            pvYear.setSelected(initYear - 2);
        } else if (initYear <= 1) {//mCurrentSelected - 1 < 0
            pvYear.moveTailToHead();
            pvYear.moveTailToHead();
            pvYear.setSelected(initYear + 2);
        } else {
            pvYear.setSelected(initYear);
        }


        List<KeyValue> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(new IntKeyValue(i));
        }
        pvMonth.setData(monthList);
        // Calendar.MONTH is zero-based while the list holds 1–12, so index init already holds
        // month init + 1; for example, MONTH 3 is index 3 with value 4.
        int init = calendar.get(Calendar.MONTH);
        if (init >= monthList.size() - 2) {
            pvMonth.moveHeadToTail();
            pvMonth.moveHeadToTail();
            pvMonth.setSelected(init - 2);
        } else if (init <= 1) {//mCurrentSelected - 1 < 0
            pvMonth.moveTailToHead();
            pvMonth.moveTailToHead();
            pvMonth.setSelected(init + 2);
        } else {
            pvMonth.setSelected(init);
        }

        int dayInMonth = calendar.getActualMaximum(Calendar.DATE);
        List<KeyValue> dayList = new ArrayList<>();
        for (int i = 1; i <= dayInMonth; i++) {
            dayList.add(new IntKeyValue(i));
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        day--; //真实日期是list的下一项
        pvDay.setData(dayList);
        if (day >= dayList.size() - 2) {
            pvDay.moveHeadToTail();
            pvDay.moveHeadToTail();
            pvDay.setSelected(day - 2);
        } else if (day <= 1) {//mCurrentSelected - 1 < 0
            pvDay.moveTailToHead();
            pvDay.moveTailToHead();
            pvDay.setSelected(day + 2);
        } else {
            pvDay.setSelected(day);
        }

        pvYear.setOnSelectListener(new CustomPickerView.onSelectListener() {
            @Override
            public void onSelect(KeyValue object) {
                // The day is set to 1 before the month changes, so a current date of the 31st
                // cannot roll a shorter month over into the next one before getActualMaximum is
                // read.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                int year = (int) object.getKey();
                calendar.set(Calendar.YEAR, year);
                int month = (int) pvMonth.getSelected().getKey() - 1;
                calendar.set(Calendar.MONTH, month);
                int dayInMonth = calendar.getActualMaximum(Calendar.DATE);

                List<KeyValue> dayList = new ArrayList<>();
                for (int i = 1; i <= dayInMonth; i++) {
                    dayList.add(new IntKeyValue(i));
                }
                pvDay.setData(dayList);
                // Two rotations followed by selecting index 2 center the old entry 0, so the day
                // wheel resets to day 1, with the last two days wrapped above it.
                pvDay.moveTailToHead();
                pvDay.moveTailToHead();
                pvDay.setSelected(2);
            }
        });
        // Same rebuild as the year listener, but the year comes from the year wheel and the month
        // from the settled value.
        pvMonth.setOnSelectListener(new CustomPickerView.onSelectListener() {
            @Override
            public void onSelect(KeyValue object) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                int year = (int) pvYear.getSelected().getKey();
                calendar.set(Calendar.YEAR, year);
                int month = (int) object.getKey() - 1;
                calendar.set(Calendar.MONTH, month);
                int dayInMonth = calendar.getActualMaximum(Calendar.DATE);

                List<KeyValue> dayList = new ArrayList<>();
                for (int i = 1; i <= dayInMonth; i++) {
                    dayList.add(new IntKeyValue(i));
                }
                pvDay.setData(dayList);
                pvDay.moveTailToHead();
                pvDay.moveTailToHead();
                pvDay.setSelected(2);
            }
        });
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (onConfirmListener != null) {
            Calendar calendar = Calendar.getInstance();
            // Captured before set, which changes only the year, month and day, so the chosen date
            // keeps this time of day. Picking today therefore equals currentTimeMillis and is
            // accepted, while tomorrow is rejected.
            long currentTimeMillis = calendar.getTimeInMillis();
            int year = (int) pvYear.getSelected().getKey();
            int month = (int) pvMonth.getSelected().getKey() - 1;
            int day = (int) pvDay.getSelected().getKey();
            calendar.set(year, month, day);
            long timeMillis = calendar.getTimeInMillis();
            if (timeMillis > currentTimeMillis) {
                ToastUtil.showToast("请选择正确的生日");
            } else {
                onConfirmListener.select(timeMillis);
            }
        }
        // Also runs after a rejected date, so choosing again means reopening the dialog.
        dismiss();
    }


    public interface OnConfirmListener {
        void select(long data);
    }


    public static DatePickerDialogFragment2 create(String title, long data, OnConfirmListener onConfirmListener) {
        DatePickerDialogFragment2 datePickerDialogFragment = new DatePickerDialogFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putLong(DATA, data);
        datePickerDialogFragment.setArguments(bundle);
        datePickerDialogFragment.setOnConfirmListener(onConfirmListener);
        return datePickerDialogFragment;
    }
}
