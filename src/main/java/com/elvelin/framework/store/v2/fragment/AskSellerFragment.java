/*
 * Shows a bottom sheet listing a shop's sellers and, when one is tapped, launches a mini program
 * through the WeChat open SDK. newInstance puts the seller list in the arguments bundle, and
 * onCreateView inflates and binds the layout. onViewCreated reads the list back, sets the title
 * with its size and attaches a SellerListAdapter whose listener calls launchMiniProgram. If the
 * arguments or the list key are missing, the sheet dismisses itself before any view is filled.
 */
package com.elvelin.framework.store.v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.R;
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
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.store.v2.adapter.SellerListAdapter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

public class AskSellerFragment extends SuperBottomSheetDialogFragment implements IWXAPIEventHandler {

    @BindView(R.id.title)
    TextView title;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    public static AskSellerFragment newInstance(List<ShopSellersResponse.Seller> list) {
        AskSellerFragment fragment = new AskSellerFragment();
        Bundle args = new Bundle();
        // The cast throws ClassCastException unless the concrete list implements Serializable, as
        // an ArrayList does.
        args.putSerializable("list", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is used to resolve the root view's layout
        // params.
        View view = inflater.inflate(com.selberix.b2bapp.R.layout.activity_store_v2_detail_seller_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both guards dismiss and return before the RecyclerView is set up, so the sheet never
        // fills its views without data.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        if (!getArguments().containsKey("list")) {
            dismiss();
            return;
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The value under the key must be a non-null List, since its size is read on the next
        // line.
        List<ShopSellersResponse.Seller> list = (List<ShopSellersResponse.Seller>) getArguments().getSerializable("list");
        // The seller count is passed as a string argument to the title pattern; three sellers give
        // "3".
        title.setText(String.format(getString(com.selberix.b2bapp.R.string.store_v2_detail_seller_dialog_title), String.valueOf(list.size())));
        SellerListAdapter adapter = new SellerListAdapter(getActivity(), list, new SellerListAdapter.OnAskSellerListener() {
            @Override
            public void onAsk(String minProgramOldID, String path) {
                launchMiniProgram(minProgramOldID, path);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Reached through the click listener that AskSellerFragment_ViewBinding installs on the close
     * view.
     */
    @OnClick(com.selberix.b2bapp.R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 19: response to a mini program launch
        if (resp.getType() == 19) {
            WXLaunchMiniProgram.Resp miniprogramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = miniprogramResp.extMsg;
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Creates a new SDK API object for the activity on each call and sends one launch request. The
     * return value of sendReq is not checked.
     */
    public void launchMiniProgram(String minProgramOldID, String path) {

        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req re = new WXLaunchMiniProgram.Req();
        // The SDK takes the mini program's id in userName, so minProgramOldID goes there, and path
        // names the page to open.
        re.userName = minProgramOldID;
        re.path = path;
        // 0 is the SDK's release mini program type; other values choose test or preview builds.
        re.miniprogramType = 0;
        api.sendReq(re);

    }
}
