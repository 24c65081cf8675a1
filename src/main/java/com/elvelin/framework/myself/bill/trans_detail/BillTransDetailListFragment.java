/*
 * Shows one page of the transaction pager, and its index chooses which status of bills is loaded.
 * onCreate reads the index and creates the presenter, which registers itself through setPresenter.
 * It also reads the current user and builds the adapter. Once the view exists, initView sets up
 * the empty-state text, the list and pull-to-refresh, and initData asks the presenter for this
 * user's bills. The reply reaches onGotBillTransDetailList, which fills the adapter and shows the
 * empty view when there are no rows. Tapping a row opens BillDetailActivity with that bill's order
 * id.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.detail.BillDetailActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class BillTransDetailListFragment extends BaseMvpFragment implements BillTransDetailContract.View {

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.goAround)
    TextView goAround;


    BillTransDetailListAdapter adapter;

    BillTransDetailContract.Presenter mPresenter;

    int position;
    UserEntity userEntity;

    /**
     * The index goes into the arguments Bundle so it survives when the system recreates the
     * fragment with its no-argument constructor.
     */
    public static BillTransDetailListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        BillTransDetailListFragment fragment = new BillTransDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BillTransDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BillTransDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the fragment was created through newInstance. Without arguments, getArguments
        // returns null and this line fails.
        position = args.getInt("position");
        // The presenter is not assigned here. Its constructor calls setPresenter, which fills
        // mPresenter, and this has to happen before initData runs.
        new BillTransDetailPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The user is read once. initData reads its seller id, so a null user makes every load
        // fail.
        userEntity = UserSessionHelper.getUser();
        // Built in onCreate, so the same adapter and its data outlive recreation of the fragment's
        // view.
        adapter = new BillTransDetailListAdapter(position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the adapter is attached to the list before any reply arrives.
        initView();
        initData();

    }

    public void initView() {
        initSwipeRefreshLayout();
        // Fills the shared empty-state layout for this screen, with its own picture and message
        // and with the goAround button hidden.
        img.setImageResource(R.drawable.default_pic_butiemingxi);
        tv.setText("暂无交易明细哦~");
        goAround.setVisibility(View.GONE);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so the click position is the adapter
                // index. The bill's orderid goes to the detail screen under the "data" extra.
                startActivity(new Intent(getContext(), BillDetailActivity.class).putExtra("data",adapter.getItem(position).orderid));

            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs as soon as the request is sent, not when
                // onGotBillTransDetailList delivers the result.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content can be pulled down, which means it is
                // scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    public void initData() {
        // Sends the page index 0, 1 or 2 as the status. The presenter maps it to the status it
        // queries.
        mPresenter.getBilTransDetaillList(userEntity.getSeller_id(), position);
    }


    @Override
    public void showLoading(int mask) {
        // The mask is ignored, so every request shows the same loading dialog.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int mask) {
        dismissProgressDialog();
    }

    @Override
    public void onGotBillTransDetailList(List<BillTransDetailListRes.OrderBill> orderBillList) {
        // A null or empty list makes getCount return 0, so the empty view becomes visible.
        // Otherwise the empty view is hidden.
        adapter.setData(orderBillList);
        empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
