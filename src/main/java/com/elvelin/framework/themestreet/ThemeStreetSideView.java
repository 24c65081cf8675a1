/*
 * Drawer fragment that edits the theme street filter: a min and max price plus a grid of checkbox
 * attributes built from FilterEntity data. Edits stay in the widgets until confirm copies them
 * into filterInfo and into each FilterEntity's checked flag, then asks ThemeStreetActivity to
 * reload and close the drawer. updateFilterView, run by the activity when the drawer closes,
 * writes those committed values back into the widgets, so unconfirmed edits and resets are
 * dropped. Filter options are fetched the first time the tab opens with an empty grid.
 */
package com.elvelin.framework.themestreet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

import java.util.List;

public class ThemeStreetSideView extends BaseMvpFragment implements ThemeStreetContract.SideView {
    /**
     * Committed filter, read through the activity's getFilterInfo. A null field marks an empty
     * price box or no checked attribute.
     */
    public static class FilterInfo{
        public String minPrice; //筛选最小价格
        public String maxPrice; //筛选最大价格
        public String checkedIds; //筛选属性
    }
    @BindView(R.id.filter_min) EditText etFilterMin;
    @BindView(R.id.filter_max) EditText etFilterMax;
    @BindView(R.id.filter_grid) GridLayout filterGridLayout;
    @BindView(R.id.salePolicyProgressBar) ProgressBar salePolicyProgressBar;
    /**
     * Set only through setPresenter; onCreate constructs a ThemeStreetSidePresenter with this view
     * and does not keep the reference.
     */
    ThemeStreetContract.SidePresenter mPresenter;
    FilterInfo filterInfo = new FilterInfo();

    @Override public void setPresenter(ThemeStreetContract.SidePresenter presenter) {
        mPresenter = presenter;
    }

    @Override public ThemeStreetContract.SidePresenter getPresenter() {
        return mPresenter;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ThemeStreetSidePresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_street_side, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static ThemeStreetSideView newInstance(){
        return new ThemeStreetSideView();
    }

    /**
     * Only checkboxes tagged with a FilterEntity are synced, and a null price shows as empty text.
     */
    @Override public void updateFilterView(){
        etFilterMin.setText(filterInfo.minPrice == null ? "" : filterInfo.minPrice);
        etFilterMax.setText(filterInfo.maxPrice == null ? "" : filterInfo.maxPrice);
        for (int i = 0; i < filterGridLayout.getChildCount(); i++) {
            View child = filterGridLayout.getChildAt(i);
            Object tag = child.getTag();
            if(child instanceof CheckBox && tag != null && tag instanceof FilterEntity){
                ((CheckBox)child).setChecked(((FilterEntity) tag).checked);
            }
        }
    }

    /**
     * An empty grid means no options have been shown yet, so each tab open asks again until some
     * arrive.
     */
    @Override public void onFilterTabClick(){
        if (filterGridLayout.getChildCount() == 0) {
            mPresenter.getFilterData();
        }
    }

    /**
     * Only loading id 3 toggles the progress bar; this view ignores every other id.
     */
    @Override public void showLoading(int id) {
        if(id == 3) {
            salePolicyProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override public void stopLoading(int id) {
        if(id == 3){
            salePolicyProgressBar.setVisibility(View.GONE);
        }
    }

    @Override public FilterInfo getFilterInfo(){
        return filterInfo;
    }

    /**
     * The filterTab view acts as the close control. It delegates to the activity, so the drawer
     * closes only when the host is ThemeStreetActivity.
     */
    @OnClick(R.id.filterTab) public void onFilterCloseClick(){
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof ThemeStreetActivity) ((ThemeStreetActivity) fragmentActivity).onFilterCloseClick();
    }

    /**
     * Confirming during a load shows a wait message and leaves filterInfo and the entity flags
     * untouched.
     */
    @OnClick(R.id.filter_confirm) public void onFilterConfirm(){
        FragmentActivity fragmentActivity = getActivity();
        boolean isThemeStreetActivity = fragmentActivity instanceof ThemeStreetActivity;
        if(isThemeStreetActivity && ((ThemeStreetActivity) fragmentActivity).isLoading()){
            showMsg("正在加载数据中，请稍后");
            return;
        }
        {
            // Blank or whitespace-only price input is stored as null, not as an empty string.
            String filterMinString = etFilterMin.getText().toString().trim();
            String filterMaxString = etFilterMax.getText().toString().trim();

            filterInfo.minPrice = TextUtils.isEmpty(filterMinString)? null : filterMinString;
            filterInfo.maxPrice = TextUtils.isEmpty(filterMaxString)? null : filterMaxString;
            StringBuilder checkboxFilterBuilder = new StringBuilder();
            for (int i = 0; i < filterGridLayout.getChildCount(); i++) {
                View child = filterGridLayout.getChildAt(i);
                Object tag = child.getTag();
                // Each checked box appends its entity Id plus a comma and marks the entity
                // checked, while unchecked boxes clear the flag. The entities then carry the
                // committed selection for updateFilterView.
                if (child instanceof CheckBox && tag != null && tag instanceof FilterEntity) {
                    if (((CheckBox) child).isChecked()) {
                        checkboxFilterBuilder.append(((FilterEntity) tag).Id).append(",");
                        ((FilterEntity) tag).checked = true;
                    } else {
                        ((FilterEntity) tag).checked = false;
                    }
                }
            }
            // Drops the trailing comma. For example, Ids 12 and 7 checked give "12,7", and no
            // checked box gives null.
            if(checkboxFilterBuilder.length() > 0) {
                filterInfo.checkedIds = checkboxFilterBuilder.substring(0, checkboxFilterBuilder.length() - 1);
            } else{
                filterInfo.checkedIds  = null;
            }
        }
        // The reload is requested only after filterInfo is updated. Closing the drawer afterwards
        // triggers updateFilterView, which then shows the same committed values.
        if(isThemeStreetActivity) ((ThemeStreetActivity) fragmentActivity).initData();
        onFilterCloseClick();
    }

    /**
     * Reset clears only the widgets. filterInfo and the entity flags keep the last confirmed
     * filter, so closing without confirming brings the old selection back.
     */
    @OnClick(R.id.filter_reset) public void onFilterReset(){
        etFilterMin.setText("");
        etFilterMax.setText("");
        for (int i = 0; i < filterGridLayout.getChildCount(); i++) {
            View child = filterGridLayout.getChildAt(i);
            if(child instanceof CheckBox){
                ((CheckBox)child).setChecked(false);
            }
        }
    }

    @Override public void initFilterData(List<FilterEntity> data) {
        // Skips building when the fragment has no context, as when it is not attached.
        if(getContext() == null) return;
        // Clearing first keeps repeated loads from duplicating checkboxes.
        filterGridLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            CheckBox filterCheckbox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.activity_goods_list_filter_grid_item, filterGridLayout, false);

            // grid width of 290dp, split into three columns
            int screenWidth = (int) (290 * getContext().getResources().getDisplayMetrics().density);

            // Each box is a third of 290dp minus its own horizontal margins, placed row by row
            // starting at row 1. For example, index 4 lands in row 2, column 1. At density 3 the
            // grid is 870 pixels, so each third is 290 pixels before margins.
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) filterCheckbox.getLayoutParams();
            layoutParams.width = screenWidth / 3 - layoutParams.leftMargin - layoutParams.rightMargin;
            layoutParams.setGravity(Gravity.CENTER);
            layoutParams.rowSpec = GridLayout.spec(i / 3 + 1);
            layoutParams.columnSpec = GridLayout.spec(i % 3);
            filterCheckbox.setLayoutParams(layoutParams);
            FilterEntity filterEntity = data.get(i);
            // The entity tag is what confirm and updateFilterView use to recognise filter boxes
            // and carry their checked state.
            filterCheckbox.setTag(filterEntity);
            filterCheckbox.setChecked(filterEntity.checked);
            filterCheckbox.setText(filterEntity.name);
            filterGridLayout.addView(filterCheckbox);
        }
    }
}
