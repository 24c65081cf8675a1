/*
 * Builds the summary strip shown above the wizard pages. It holds one row per answered field,
 * stacked in contentlayout in the fixed order name, gender, birthday, job, feature. The host
 * UpdateAccountInfoActivity owns the AccountInfoData and calls updateView after page changes.
 * updateView walks the fields in order, adding missing rows and removing the row for the page
 * being edited plus every row after it. Which rows exist is tracked in a Map<String, View> kept as
 * contentlayout's tag and keyed by the NAMES constants, so each add and remove must update both
 * that map and the layout.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 更新个人信息-头部
 */
public class UpdateAccountHeadFragment extends BaseMvpFragment implements UpdateAccountInfoContract.View {

    /**
     * Takes no arguments; all state comes from the host activity when updateView runs.
     */
    public static UpdateAccountHeadFragment newInstance() {
        UpdateAccountHeadFragment fragment = new UpdateAccountHeadFragment();
        return fragment;
    }

    /**
     * Assigned only through setPresenter; the presenter built in onCreate is not stored here
     * directly.
     */
    UpdateAccountInfoContract.Presenter mPresenter;

    @Override
    public void setPresenter(UpdateAccountInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public UpdateAccountInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter gets this view and a repository for the current context; the reference
        // is discarded here, so mPresenter holds whatever setPresenter assigns.
        new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_account_head, container, false);
        // Binding must come before initView, which reads contentlayout immediately.
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;

    }

    private void initView() {
        // A fresh empty map on each view creation, so rows from an earlier view are never tracked
        // against a new layout.
        contentlayout.setTag(new HashMap<>());
        // Rows added to contentlayout fade from alpha 0 to 1 while sliding up from 100 px below
        // their place, over 250 ms; removals keep the default LayoutTransition animation.
        if (Build.VERSION.SDK_INT >= 11) {
            final LayoutTransition transitioner = new LayoutTransition();
            PropertyValuesHolder pvhT = PropertyValuesHolder.ofFloat("translationY", 100f, 0f);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ObjectAnimator appearAnimation = ObjectAnimator.ofPropertyValuesHolder(contentlayout, pvhAlpha, pvhT).setDuration(250);
            transitioner.setAnimator(LayoutTransition.APPEARING, appearAnimation);

            contentlayout.setLayoutTransition(transitioner);
        }
        // Fills the rows from the current data right away instead of waiting for the activity's
        // delayed call.
        updateView();
    }

    /**
     * Each field step either continues or stops the walk. It stops at the current page, after
     * removing that page's row and all later ones, or at the first field that has neither data nor
     * a row. Example: with currentPage PAGE_BIRTHDAY and name and gender set, name and gender rows
     * are added if absent, then removeViews(2) drops the feature, job and birthday rows.
     */
    public void updateView() {
        // Does nothing under any other host, since the data comes from that activity's
        // accountInfoData.
        if (!(getActivity() instanceof UpdateAccountInfoActivity))
            return;
        final int currentPage = ((UpdateAccountInfoActivity) getActivity()).accountInfoData.currentPage;
        if (currentPage == UpdateAccountInfoActivity.PAGE_NAME) {
            removeViews(currentPage);
            return;
        }
        final AccountInfoData accountInfoData = ((UpdateAccountInfoActivity) getActivity()).accountInfoData;

        if (addNameIfNotExist(accountInfoData)) {
            return;
        }
        if (currentPage == UpdateAccountInfoActivity.PAGE_GENDER) {
            removeViews(currentPage);
            return;
        }
        if (addGenderIfNotExist(accountInfoData)) {
            return;
        }
        if (currentPage == UpdateAccountInfoActivity.PAGE_BIRTHDAY) {
            removeViews(currentPage);
            return;
        }
        if (addBirthdayIfNotExist(accountInfoData)) {
            return;
        }
        if (currentPage == UpdateAccountInfoActivity.PAGE_JOB) {
            removeViews(currentPage);
            return;
        }
        if (addJobIfNotExist(accountInfoData)) {
            return;
        }
        if (currentPage == UpdateAccountInfoActivity.PAGE_FEATURE) {
            removeViews(currentPage);
            return;
        }
        // Last field, so no result is needed to decide whether to stop.
        addFeatureIfNotExist(accountInfoData);
    }

    /**
     * Relies on NAMES being indexed like the activity's PAGE_ constants. With currentPage 3 it
     * removes NAMES[4] and then NAMES[3], leaving the name, gender and birthday rows.
     */
    private void removeViews(int currentPage) {
        for (int i = NAMES.length - 1; i >= currentPage; i--) {
            removeViewIfExist(NAMES[i]);
        }
    }

    /**
     * A name with no row is a no-op; the layout child and the map entry are removed together.
     */
    private void removeViewIfExist(String name) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        if (stringViewMap.containsKey(name)) {
            View view = stringViewMap.get(name);
            contentlayout.removeView(view);
            stringViewMap.remove(name);
        }
    }

    private void initData() {

    }

    /**
     * Joins the features with a full-width comma and drops the trailing one, so ["a", "b"] shows
     * as "a，b". The size check keeps deleteCharAt from running on an empty builder.
     */
    private void addFeatureIfNotExist(AccountInfoData accountInfoData) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        if (accountInfoData.feature != null && accountInfoData.feature.size() > 0 && !stringViewMap.containsKey(FEATURE)) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_custom7));
            StringBuilder stringBuilder = new StringBuilder();
            for (String feature :
                    accountInfoData.feature) {
                stringBuilder.append(feature);
                stringBuilder.append("，");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            textView.setText(stringBuilder);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentlayout.addView(textView, layoutParams);
            stringViewMap.put(FEATURE, textView);
        }
    }

    /**
     * Returns true only when no job row exists afterwards, which makes updateView stop. A row
     * needs both city and job non-empty, and an existing row keeps the text it was created with.
     */
    private boolean addJobIfNotExist(AccountInfoData accountInfoData) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        if (!TextUtils.isEmpty(accountInfoData.city) && !TextUtils.isEmpty(accountInfoData.job) && !stringViewMap.containsKey(JOB)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_update_account_job_small, contentlayout, false);
            final TextView tvLoc = (TextView) view.findViewById(R.id.tvLoc);
            final TextView tvJob = (TextView) view.findViewById(R.id.tvJob);
            tvLoc.setText(accountInfoData.city);
            tvJob.setText(accountInfoData.job);
            contentlayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            stringViewMap.put(JOB, view);
            return false;
        }
        return !stringViewMap.containsKey(JOB);
    }


    /**
     * Formats birthday millis as zero-padded year-month-day, e.g. 2000-01-05.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private boolean addBirthdayIfNotExist(AccountInfoData accountInfoData) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        // Long.MIN_VALUE means no birthday; any other value, including 0, produces a row.
        if (accountInfoData.birthday != Long.MIN_VALUE && !stringViewMap.containsKey(BIRTHDAY)) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_custom7));
            textView.setText(simpleDateFormat.format(new Date(accountInfoData.birthday)));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentlayout.addView(textView, layoutParams);
            stringViewMap.put(BIRTHDAY, textView);
            return false;
        }
        return !stringViewMap.containsKey(BIRTHDAY);
    }

    /**
     * Same contract as the other add methods: true means no gender and no row, so the walk stops
     * before birthday.
     */
    private boolean addGenderIfNotExist(AccountInfoData accountInfoData) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        if (!TextUtils.isEmpty(accountInfoData.gender) && !stringViewMap.containsKey(GENDER)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_update_account_gender_small, contentlayout, false);
            final ViewGroup boy = (ViewGroup) view.findViewById(R.id.boy);
            final ViewGroup girl = (ViewGroup) view.findViewById(R.id.girl);
            ((ImageView) boy.getChildAt(0)).setAlpha(127);
            ((ImageView) girl.getChildAt(0)).setAlpha(127);
            // Only the container matching the stored gender stays visible; both icons were dimmed
            // to alpha 127 of the 0–255 range, about half opacity.
            boy.setVisibility(accountInfoData.isMale() ? View.VISIBLE : View.GONE);
            girl.setVisibility(accountInfoData.isFemale() ? View.VISIBLE : View.GONE);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentlayout.addView(view, layoutParams);
            stringViewMap.put(GENDER, view);
            return false;
        }
        return !stringViewMap.containsKey(GENDER);

    }

    /**
     * Returns false when a row was added or already present. Returns true when the name is empty
     * and no row exists, which ends updateView's walk before any later field.
     */
    private boolean addNameIfNotExist(AccountInfoData accountInfoData) {
        final Map<String, View> stringViewMap = (Map<String, View>) contentlayout.getTag();
        if (!TextUtils.isEmpty(accountInfoData.name) && !stringViewMap.containsKey(NAME)) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_custom7));
            textView.setText(accountInfoData.name);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentlayout.addView(textView, layoutParams);
            stringViewMap.put(NAME, textView);
            return false;
        }
        return !stringViewMap.containsKey(NAME);
    }

    /**
     * Keys of the row map. NAMES must keep the order of the activity's PAGE_NAME..PAGE_FEATURE
     * values, because removeViews indexes it by page number.
     */
    public static final String NAME = "name";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String JOB = "job";
    public static final String FEATURE = "feature";
    public static final String[] NAMES = {NAME, GENDER, BIRTHDAY, JOB, FEATURE};

    @Override
    public boolean onSaveInfo(boolean showError) {
        return true;
    }

    @Override
    public void onUpdateSuccess() {

    }

    /**
     * Closes the host activity.
     */
    public void onFinish() {
        getActivity().finish();
    }


    /**
     * Row container, assigned during ButterKnife.bind in onCreateView; its tag holds the row map.
     */
    @BindView(R.id.contentlayout)
    LinearLayout contentlayout;

}
