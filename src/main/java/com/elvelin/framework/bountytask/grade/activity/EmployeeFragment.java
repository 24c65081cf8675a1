/*
 * Shows the seller's overall grade as text and as a rating bar, above three tabs hosting
 * PraiseFragment, MiddleFragment and BadFragment in a TabHost paired with a ViewPager.
 * onViewCreated builds the tabs, shows a progress dialog, and requests the first page of
 * evaluations with type 1 and grade 1. Only Data.grade is read from that reply. The reply handler
 * hides the dialog and fills the grade views. When the grade is zero, it swaps the grade block and
 * tabs for a no-grade message.
 */
package com.elvelin.framework.bountytask.grade.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsChildAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.grade.response.GradeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * 我的雇员评价
 */
public class EmployeeFragment extends SuperFragment {

    private TextView grade_txt;
    private TextView no_gradetxt;
    private RatingBar ratingBar;
    /**
     * linear_grade holds the score display and linear_nograde the empty-state message; they are
     * swapped when the grade is zero.
     */
    private LinearLayout linear_grade, linear_nograde;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsChildAdapter tabsChildAdapter;

    /**
     * Tab indicator views built by getIndicatorView, one per tab.
     */
    private View tabtwo1, tabtwo2, tabtwo3;
    private UserEntity userEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.employer_main, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userEntity = UserSessionHelper.getUser();
        grade_txt = (TextView) view.findViewById(R.id.grade_txt);
        no_gradetxt = (TextView) view.findViewById(R.id.no_gradetxt);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        linear_grade = (LinearLayout) view.findViewById(R.id.linear_grade);
        linear_nograde = (LinearLayout) view.findViewById(R.id.linear_nograde);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // Visible by default and hidden only when the reply reports a zero grade.
        mTabHost.setVisibility(View.VISIBLE);
        // setup() must run before tabs are added, because this TabHost was found by id rather than
        // hosted by a TabActivity.
        mTabHost.setup();//初始化TabHost组件
        mViewPager = (ViewPager) view.findViewById(R.id.pagertwo);
        // A limit of 2 keeps all three tab pages alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        tabsChildAdapter = new TabsChildAdapter(getActivity(), this, mTabHost, mViewPager);

        tabtwo1 = getIndicatorView(getString(R.string.praise));
        tabtwo2 = getIndicatorView(getString(R.string.middle));
        tabtwo3 = getIndicatorView(getString(R.string.bad));
        // Tabs are added in the order praise, middle, bad, each tagged with its fragment's simple
        // class name and given no arguments.
        tabsChildAdapter.addTab(mTabHost.newTabSpec(PraiseFragment.class.getSimpleName())
                .setIndicator(tabtwo1), PraiseFragment.class, null);
        tabsChildAdapter.addTab(mTabHost.newTabSpec(MiddleFragment.class.getSimpleName())
                .setIndicator(tabtwo2), MiddleFragment.class, null);
        tabsChildAdapter.addTab(mTabHost.newTabSpec(BadFragment.class.getSimpleName())
                .setIndicator(tabtwo3), BadFragment.class, null);
        // Hidden again in handleGradeResponse once the reply arrives.
        showProgressDialog(R.string.loading);
        getType();
        
    }

    
    /**
     * 获取顶部标签视图
     * @return View
     */
	private View getIndicatorView(String text) {
        // Inflated with a null parent, so the root's layout attributes are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R
                .layout.recharge_tabwidget_text, null);
        TextView textview = (TextView) view.findViewById(R.id.tab_text);
        textview.setText(text);
        return view;
    }

    /**
     * 获取雇主评价整体
     */
    private void getType() {
        try {
            JSONObject params = new JSONObject();
            params.put("RewardTaskAction", "get_evaluate_list");
            params.put("seller_id", userEntity.getSeller_id());
            // Type 1 here differs from the type 2 the bad tab sends; curPage stays 1 because only
            // the overall grade is used.
            params.put("type", 1);
            params.put("grade", 1);
            params.put("curPage", 1);
            AsyncHttpUtils.postXml(params.toString(),
                    ApiConstants.couponsMainMethod,
                    ApiConstants.rewardTaskServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int arg0, String arg1, Throwable arg2) {
                            try {
                                handleGradeResponse(arg1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleGradeResponse(String response) {
                            hideProgressDialog();
                            // A null reply only shows an error toast and leaves the grade views
                            // unchanged.
                            if (response == null) {
                                showToast(R.string.dataerr);
                            } else {
                                GradeResponse grade = GsonUtils.fromJson3(response, GradeResponse.class);
                                // Assumes Data is present whenever parsing succeeds; any exception
                                // here is caught and printed in onResponse.
                                if (grade != null) {
                                    grade_txt.setText(AppUtils.formatDecimal(String.valueOf(grade.Data.grade), 2));
                                    float float_grade = Float.valueOf(grade.Data.grade);
                                    ratingBar.setRating(float_grade);
                                    // A zero grade hides the score and tabs; any other value
                                    // leaves the layout as built in onViewCreated.
                                    if (float_grade == 0.0) {
                                        linear_grade.setVisibility(View.GONE);
                                        mTabHost.setVisibility(View.GONE);
                                        linear_nograde.setVisibility(View.VISIBLE);
                                        no_gradetxt.setText(getText(R.string.no_grade_employ));
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
