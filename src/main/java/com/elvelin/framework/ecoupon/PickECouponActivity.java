/*
 * Lets the user pick available e-coupons from a list and returns the chosen ones to the caller.
 * Coupons chosen earlier arrive in the "list" extra and are stored in the model's coupon list. A
 * load request is then sent for the session user's seller id. When the response comes back,
 * available coupons whose cid matches an earlier pick are pre-checked and shown through
 * ECouponAdapter, and the right-hand action bar text shows how many are checked. Tapping that text
 * returns every checked coupon as a "list" result with RESULT_OK.
 */
package com.elvelin.framework.ecoupon;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.ecoupon.model.ECouponHomeModel;
import com.elvelin.framework.ecoupon.req.ECouponReq;
import com.elvelin.framework.ecoupon.response.ECouponListResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选卷
 */

public class PickECouponActivity extends SuperActivity {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.option_text)
    TextView option_text;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    private UserEntity userEntity;
    private ECouponHomeModel eCouponHomeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecoupon_pick);
        {
            // setup actionbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            toolbar.setLayoutParams(toolbarParams);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
            viewActionBar.setBackgroundResource(R.drawable.dot_line_bottom);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            getSupportActionBar().setCustomView(viewActionBar, params);
        }
        ButterKnife.bind(this);
        userEntity = UserSessionHelper.getUser();
        eCouponHomeModel = ViewModelProviders.of(this, new ECouponHomeModel.CouponViewModelFactory(getApplication())).get(ECouponHomeModel.class);

        actionbar_title.setText(R.string.ecoupon_pick_title);
        option_text.setText(R.string.ecoupon_pick_title_right);
        option_text.setVisibility(View.VISIBLE);

        // getSerializableExtra gives null when the extra is missing, and instanceof is false for
        // null; the element type is not checked, so the list is assumed to hold ECouponEntity.
        if (getIntent() != null && getIntent().hasExtra("list") && getIntent().getSerializableExtra("list") instanceof List) {
            List<ECouponEntity> list = (List<ECouponEntity>) getIntent().getSerializableExtra("list");
            // setValue is allowed here because onCreate runs on the main thread; the stored picks
            // are read back when the response arrives.
            eCouponHomeModel.getCouponList().setValue(list);
        }

        // Tells RecyclerView that its own size does not change with the adapter contents, so item
        // changes do not trigger a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        showProgressDialog();
        ECouponReq req = new ECouponReq();
        req.seller_id = userEntity.getSeller_id();
        eCouponHomeModel.loadCoupons(req);
        eCouponHomeModel.getListResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((ECouponListResponse) o);
            }

            public void handleResponse(@Nullable final ECouponListResponse response) {
                hideProgressDialog();
                // Reset first, so a failed or empty response leaves the plain label instead of an
                // old count.
                option_text.setText(R.string.ecoupon_pick_title_right);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Only the avail section is offered for picking; if it is null or empty, no
                    // adapter is set and the list stays blank.
                    if (response.Data != null && response.Data.avail != null && response.Data.avail.list.size() != 0) {
                        List<ECouponEntity> tmpList = eCouponHomeModel.getCouponList().getValue();
                        if (tmpList != null && tmpList.size() > 0) {
                            for (ECouponEntity pre : tmpList) {
                                for (int i = 0; i < response.Data.avail.list.size(); i++) {
                                    // Marks a new entity as checked when its cid matches an
                                    // earlier pick; e.g. earlier picks with cid 7 and 9 check
                                    // those two rows and leave the rest unchecked.
                                    if (pre.cid == response.Data.avail.list.get(i).cid) {
                                        response.Data.avail.list.get(i).checked = true;
                                    }
                                }
                            }
                        }
                        // Shows the count of the pre-checked coupons before any tap.
                        showSelectCount(response);
                        ECouponAdapter adapter = new ECouponAdapter(PickECouponActivity.this, response.Data.avail.list, userEntity, eCouponHomeModel, true);
                        // onSelect recounts from response.Data.avail.list, so the label tracks
                        // only changes the adapter makes on those same entity objects.
                        adapter.setOnSelectListener(new ECouponAdapter.OnSelectListener() {
                            @Override
                            public void onSelect() {
                                showSelectCount(response);
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                    }
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Counts checked entries in the avail list: zero keeps the plain label, otherwise the count
     * fills the format; e.g. 2 checked gives "2".
     */
    private void showSelectCount(ECouponListResponse response) {
        int count = 0;
        for (ECouponEntity entity1 : response.Data.avail.list) {
            if (entity1.checked) {
                count++;
            }
        }
        if (count == 0) {
            option_text.setText(R.string.ecoupon_pick_title_right);
        } else {
            option_text.setText(String.format(getString(R.string.ecoupon_pick_title_right_param), String.valueOf(count)));
        }
    }


    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    /**
     * Does nothing while no ECouponAdapter is set or its list is empty; otherwise the result holds
     * every checked entry, in list order.
     */
    @OnClick(R.id.option_text)
    public void option_text() {
        if (mRecyclerView.getAdapter() == null || !(mRecyclerView.getAdapter() instanceof ECouponAdapter)) {
            return;
        }
        List<ECouponEntity> list_checked = new ArrayList<>();
        List<ECouponEntity> list = ((ECouponAdapter) mRecyclerView.getAdapter()).getList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (ECouponEntity entity : list) {
            if (entity.checked) {
                list_checked.add(entity);
            }
        }
        Intent intent = new Intent();
        // The result may be an empty list when nothing is checked, and the activity still finishes
        // with RESULT_OK.
        intent.putExtra("list", (Serializable) list_checked);
        setResult(RESULT_OK, intent);
        finish();
    }
}
