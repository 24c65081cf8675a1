/*
 * Presents one card entity in a bottom-sheet dialog. The entity passed to newInstance travels
 * through the fragment arguments, is read back in onViewCreated, and its cards list feeds a
 * CardPwdAdapter. The entity's cardbuy_url is stored as the tag of the crack view, so a tap there
 * opens that address with a VIEW intent, and the close view dismisses the sheet. Missing arguments
 * or a missing entity dismiss the sheet before any adapter is set.
 */
package com.elvelin.framework.order_new.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperBottomSheetDialogFragment;
import com.elvelin.framework.cardpwd.entity.CardEntity;
import com.selberix.b2bapp.R;

public class CardPwdFragment extends SuperBottomSheetDialogFragment {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.crack)
    TextView crack;

    public static CardPwdFragment newInstance(CardEntity card) {
        CardPwdFragment fragment = new CardPwdFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onViewCreated.
        bundle.putSerializable("entity",card);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied here.
        View view = inflater.inflate(R.layout.activity_order_new_detail_card_pwd,null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is configured before the argument checks, so it has a layout manager even when
        // the sheet dismisses at once.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if(getArguments()==null){
            dismiss();
            return;
        }
        CardEntity cardEntity = null;
        // A missing key leaves cardEntity null, which falls into the dismiss branch below.
        if(getArguments().containsKey("entity"))cardEntity = (CardEntity) getArguments().getSerializable("entity");
        if(null == cardEntity){
            dismiss();
            return;
        }
        CardPwdAdapter cardPwdAdapter = new CardPwdAdapter(getActivity(),cardEntity.cards);
        mRecyclerView.setAdapter(cardPwdAdapter);
        // The tag carries the URL to crack() without an extra field; a null URL leaves the tag
        // null and a tap does nothing.
        crack.setTag(cardEntity.cardbuy_url);
    }

    @OnClick(R.id.close)
    public void close(){
        dismiss();
    }

    @OnClick(R.id.crack)
    public void crack(){
        // The null tag covers an entity without cardbuy_url and a sheet that dismissed before the
        // tag was set.
        if(null == crack.getTag())return;
        String url = (String) crack.getTag();
        // The generic VIEW action lets the system choose which app opens the address.
        startActivity(new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(url)));
    }
}
