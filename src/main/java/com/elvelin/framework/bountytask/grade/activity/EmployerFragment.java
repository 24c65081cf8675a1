/*
 * Shows the signed-in seller's overall employer rating above three child tabs (praise, middle and
 * bad), held in a nested TabHost and ViewPager. onViewCreated wires the views and tabs, shows a
 * progress dialog and calls getType, which posts one get_evaluate_list request. The response
 * callback hides the dialog and fills the grade text and rating bar. When the returned grade is
 * exactly zero, the grade area and the tabs are hidden and a no-grade message takes their place.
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

public class EmployerFragment extends SuperFragment {
    private ViewPager mViewPager;
    private TabHost mTabHost;
    private TabsChildAdapter tabsChildAdapter;
    private View tabtwo1, tabtwo2, tabtwo3;

    private TextView grade_txt;
    private RatingBar ratingBar;
    private LinearLayout linear_grade, linear_nograde;
    private TextView no_gradetxt;
    /**
     * Read from UserSessionHelper in onViewCreated; getType reads the seller id from it, so it
     * must be set before the request is built.
     */
    private UserEntity userEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.employer_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userEntity = UserSessionHelper.getUser();

        no_gradetxt = (TextView) view.findViewById(R.id.no_gradetxt);
        grade_txt = (TextView) view.findViewById(R.id.grade_txt);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        linear_grade = (LinearLayout) view.findViewById(R.id.linear_grade);
        linear_nograde = (LinearLayout) view.findViewById(R.id.linear_nograde);

        // The host is looked up by the framework id android.R.id.tabhost, and setup() has to run
        // before any tab spec is added below.
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setVisibility(View.VISIBLE);
        mTabHost.setup();

        mViewPager = (ViewPager) view.findViewById(R.id.pagertwo);
        // A limit of 2 keeps two pages on each side of the current one, so with three tabs all
        // three child fragments stay created while swiping.
        mViewPager.setOffscreenPageLimit(2);

        // The adapter gets this fragment as well as the host and the pager. Each addTab below
        // pairs a spec tagged with the fragment's simple class name, an indicator view and the
        // fragment class; all three get null arguments.
        tabsChildAdapter = new TabsChildAdapter(getActivity(), this, mTabHost, mViewPager);
        tabtwo1 = getIndicatorView(getString(R.string.praise));
        tabtwo2 = getIndicatorView(getString(R.string.middle));
        tabtwo3 = getIndicatorView(getString(R.string.bad));

        tabsChildAdapter.addTab(mTabHost.newTabSpec(PraiseFragment.class.getSimpleName()).setIndicator(tabtwo1), PraiseFragment.class, null);
        tabsChildAdapter.addTab(mTabHost.newTabSpec(MiddleFragment.class.getSimpleName()).setIndicator(tabtwo2), MiddleFragment.class, null);
        tabsChildAdapter.addTab(mTabHost.newTabSpec(BadFragment.class.getSimpleName()).setIndicator(tabtwo3), BadFragment.class, null);

        // The dialog opened here is closed in the response callback. That callback calls
        // hideProgressDialog before anything else, so a failure later in parsing still leaves it
        // hidden.
        showProgressDialog(R.string.loading);
        getType();
    }

    /**
     * Inflates a fresh indicator layout for each tab and sets its label; the null parent leaves
     * layout params to the TabHost when it attaches the view.
     */
    private View getIndicatorView(String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grade_tabwidget_text, null);
        TextView textview = (TextView) view.findViewById(R.id.tab_text);
        textview.setText(title);
        return view;
    }

    private void getType() {
        try {
            JSONObject params = new JSONObject();
            // Asks for page 1 with type 2 and grade 1, but the callback reads only the aggregate
            // Data.grade, not the list entries.
            params.put("RewardTaskAction", "get_evaluate_list");
            params.put("seller_id", userEntity.getSeller_id());
            params.put("type", 2);
            params.put("grade", 1);
            params.put("curPage", 1);


            // Only the body string is used from the reply; any exception thrown while showing it
            // is caught in onResponse and printed.
            AsyncHttpUtils.postXml(params.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String result, Throwable error) {
                    try {
                        showGradeResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void showGradeResult(String result) {
                    hideProgressDialog();
                    // A null body only shows the data-error toast; the grade views keep their
                    // layout state.
                    if (result == null) {
                        showToast(R.string.dataerr);
                    } else {
                        GradeResponse response = GsonUtils.fromJson3(result, GradeResponse.class);
                        if (response != null) {
                            // The grade is formatted by AppUtils.formatDecimal with precision 2
                            // for the text. The same value is parsed to a float to drive the
                            // rating bar.
                            grade_txt.setText(AppUtils.formatDecimal(String.valueOf(response.Data.grade), 2));
                            float grade_num = Float.valueOf(response.Data.grade);
                            ratingBar.setRating(grade_num);

                            // This is an exact float comparison, so only a grade of exactly zero
                            // switches to the empty state; 0.01 still shows the grade and tabs,
                            // which were made visible in onViewCreated.
                            if (grade_num == 0) {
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
