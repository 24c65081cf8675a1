/*
 * Hosts one coupon list for a given index. newInstance packs the user, the list and the index into
 * arguments. onViewCreated unpacks them, takes the ECouponHomeModel from the hosting
 * ECouponTabActivity and passes everything to an ECouponAdapter in display mode.
 */
package com.elvelin.framework.ecoupon;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.ecoupon.model.ECouponHomeModel;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

public class ECouponFragment extends SuperFragment {
    public static ECouponFragment newInstance(UserEntity userEntity, List<ECouponEntity> list, int index) {
        ECouponFragment fragment = new ECouponFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", userEntity);
        // The cast succeeds only if the list's runtime class implements Serializable, as ArrayList
        // does.
        bundle.putSerializable("list", (Serializable) list);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ecoupon, null);
    }

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        UserEntity userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        List<ECouponEntity > list = (List<ECouponEntity>) getArguments().getSerializable("list");
        int index = getArguments().getInt("index");
        // The host must be an ECouponTabActivity or this cast throws. With no activity the model
        // is null, and the adapter's activate then does nothing.
        ECouponHomeModel eCouponHomeModel = getActivity()!=null?((ECouponTabActivity) getActivity()).eCouponHomeModel:null;
        // The index constructor leaves canChoose false, so the rows show coupon state rather than
        // checkboxes.
        ECouponAdapter adapter = new ECouponAdapter(getActivity(),list,userEntity,eCouponHomeModel,index);
        mRecyclerView.setAdapter(adapter);
    }
}
