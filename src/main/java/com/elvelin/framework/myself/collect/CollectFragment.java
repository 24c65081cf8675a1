/*
 * Shows the signed-in seller's collected goods as a paged, pull-to-refresh list where entries can
 * be pinned, shared, added to the cart or removed, singly or through a multi-select edit mode.
 * onCreate builds the presenter, which registers itself back through setPresenter. Row and button
 * actions go to the presenter, and its results return through the onGot and on...Success methods.
 * Paging state lives in pageNo, noMore and loading, which the scroll listener checks before asking
 * for another page. FooterHolder shows the load-more footer row.
 */
package com.elvelin.framework.myself.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.dialog.DeleteConfirmDialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.repository.RepositoryFactory;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseMvpFragment implements CollectContract.View {
    @BindView(R.id.refreshLayout)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.cbCheckAll)
    CheckBox cbCheckAll;
    @BindView(R.id.removeChecked)
    TextView removeChecked;
    @BindView(R.id.editLayout)
    View editLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.goAround)
    View goAround;
    @BindView(R.id.state)
    TextView state;

    /**
     * Built in onCreate, before any view exists, so initView can attach it to the list later.
     */
    private CollectAdapter adpter;

    FooterHolder footerHolder;
    /**
     * Set when a page comes back empty and cleared only by initData, so scrolling requests no more
     * pages until a refresh.
     */
    private boolean noMore;
    /**
     * True between showLoading and stopLoading. canLoadMore refuses while it is set, so idle
     * scroll states do not start a second request while one is shown as loading.
     */
    private boolean loading;
    /**
     * Last page number handed back with a result; 0 means nothing is loaded yet. Both request
     * sites ask for pageNo + 1.
     */
    int pageNo;
    public UserEntity userEntity;
    CollectContract.Presenter mPresenter;

    @Override
    public void setPresenter(CollectContract.Presenter p) {
        mPresenter = p;
    }

    @Override
    public CollectContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserSessionHelper.getUser();
        // The presenter's constructor calls setPresenter on this fragment, which is why the new
        // object is not kept here. It must exist before onViewCreated, because initData uses
        // mPresenter.
        new CollectPresenter(this, RepositoryFactory.createRepository(getContext()));

        adpter = new CollectAdapter(getContext(), new CollectAdapter.CollectAdapterListener() {
            @Override
            public void onRemoveItem(CollectItem item) {
                // Wraps the single row in a list, so swipe removal and multi-select removal share
                // removeCollections and onRemoveCollectionsSuccess.
                List<CollectItem> removedItems = new ArrayList<>(1);
                removedItems.add(item);
                mPresenter.removeCollections(userEntity.getSeller_id(), removedItems);
            }

            @Override
            public void toggleBeTop(CollectItem item) {
                if (item == null) return;
                // Asks for the opposite of the current pinned state. The item itself changes only
                // when onSetCollectionBeTopSuccess reports success.
                mPresenter.toggleBeTop(userEntity.getSeller_id(), item, !item.isTop());
            }

            @Override
            public void addCart(CollectItem item) {
                if (item == null) return;
                mPresenter.addCart(userEntity.getSeller_id(), item);
            }

            @Override
            public void share(CollectItem item) {
                if (item == null) return;
                mPresenter.share(userEntity.getSeller_id(), item);
            }

            @Override
            public void onItemCheckedChanged() {
                // Keeps the check-all box and delete button in step with the row checks. With 5
                // rows, 5 checked ticks the box; 3 checked leaves it clear and appends (3) to the
                // button text; none checked greys the button and deselects it.
                List<CollectItem> checkeds = adpter.getCheckedItems();
                if (checkeds == null || checkeds.size() == 0) {
                    cbCheckAll.setChecked(false);
                } else if (checkeds.size() == adpter.getCount()) {
                    cbCheckAll.setChecked(true);
                } else {
                    cbCheckAll.setChecked(false);
                }
                if (checkeds == null || checkeds.size() == 0) {
                    removeChecked.setText("删除");
                    removeChecked.setTextColor(0xFF999999);
                    removeChecked.setSelected(false);
                } else {
                    removeChecked.setText("删除(" + checkeds.size() + ")");
                    removeChecked.setTextColor(0xFFFF3C00);
                    removeChecked.setSelected(true);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collect, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Resets paging so the request below asks for page 1, which onGotCollections treats as a
        // replacement of the list rather than an append.
        pageNo = 0;
        noMore = false;
        // Only changes the footer's text; attachFooterIfNeeded adds the footer row to the list
        // later.
        footerHolder.showLoadMoreHint();

        mPresenter.getCollections(userEntity.getSeller_id(), pageNo + 1);
    }

    private void initView() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                // The refresh header is closed right after initData returns, without waiting for
                // onGotCollections.
                refreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) refreshLayout).init(refreshLayout.getContext());
        listView.setAdapter(adpter);

        // The footer is inflated here but not added to the list; FooterHolder adds it only once
        // the rows overflow the screen.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_load_more, null);
        footerHolder = new FooterHolder(listView, footer);

        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when scrolling stops with the last row in view, noMore
                // unset and no load running.
                if (scrollState == SCROLL_STATE_IDLE && canLoadMore()) {
                    mPresenter.getCollections(userEntity.getSeller_id(), pageNo + 1);
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adpter.recumeMoreLayoutAndCheckClickable(listView);
                }
            }

            boolean lastVisible;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records whether the last row is on screen. For example, first 15 with 5 visible
                // of 20 total gives 20 >= 20, which is true. onScrollStateChanged reads this when
                // scrolling stops.
                lastVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
            }

            public boolean canLoadMore() {
                return lastVisible && !noMore && !loading;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down touch is consumed whenever the adapter's
                // recumeMoreLayoutAndCheckClickable returns false, so the list's own handling does
                // not see that down event. Every other action passes through.
                return event.getActionMasked() == MotionEvent.ACTION_DOWN && !adpter.recumeMoreLayoutAndCheckClickable(listView);
            }
        });
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    public static CollectFragment newInstance() {
        return new CollectFragment();
    }

    @Override
    public void showLoading(int type) {
        // 3 and 4 are the tags the presenter gives to first-page and later-page loads. 3 updates
        // the empty view's text and hides goAround, 4 shows the footer spinner, and any other type
        // opens the progress dialog.
        loading = true;
        if (type == 3) {
            state.setText("加载中...");
            goAround.setVisibility(View.INVISIBLE);
        } else if (type == 4) {
            footerHolder.showLoadingMore();
        } else {
            showProgressDialog("加载中...");
        }
    }

    @Override
    public void stopLoading(int type) {
        loading = false;
        if (type == 3) {
            state.setText("您还没有收藏喔");
            goAround.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            // The footer shows the no-more text or the load-more hint according to noMore at this
            // moment.
            footerHolder.showFooterState(noMore);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onGotCollections(List<CollectItem> items, int pageNo) {
        // A null or empty page marks the end of the data; the adapter still receives that value
        // below.
        if (items == null || items.size() == 0) {
            noMore = true;
        }
        this.pageNo = pageNo;
        // Page 1 replaces the adapter's rows, so a refresh drops the old list; later pages append.
        if (pageNo == 1) {
            adpter.setData(items);
        } else {
            adpter.addData(items);
        }
        checkEditable();
    }

    /**
     * An empty list hides both the edit button and the edit bar. A non-empty list shows the button
     * and leaves the bar as it was.
     */
    private void checkEditable() {
        if (adpter.getCount() == 0) {
            edit.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.goAround)
    public void goAround() {
        IndexActivity.startAndnNavToPostion(getContext(), 0);
    }

    @Override
    public void onRemoveCollectionsSuccess(List<CollectItem> items) {
        showMsg("此商品已移出收藏夹");
        adpter.remove(items);
        checkEditable();
    }

    @Override
    public void onSetCollectionBeTopSuccess(CollectItem item, boolean top) {
        adpter.setTop(item, top);
    }

    @Override
    public void onAddCartSuccess() {
        showMsg(R.string.goods_detail_add_trolley_success);
        // Sends a broadcast with this action, so receivers registered for it can react to the cart
        // change.
        getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH"));
    }

    @Override
    public void onGotShareInfo(CollectItem item, ShareGoodsEntity shareInfo) {
        // The title fills two arguments and the image comes from the collected item; the remaining
        // values come from the share response.
        PostShareItem shareItem = new PostShareItem(shareInfo.title, shareInfo.title, shareInfo.url, shareInfo.user_name, shareInfo.password_path, item.img, null, shareInfo.imgurl, shareInfo.price, true, 0);
        ShareHelper.showShareDialog(shareItem, getChildFragmentManager());
    }

    @OnClick(R.id.edit)
    public void toggleEditState() {
        // The edit button's own text holds the edit state. With its starting label, the adapter
        // enters edit mode and the bar opens; with the other label, both are undone.
        if ("编辑".equals(edit.getText().toString())) {
            adpter.toggleEditState(true);
            edit.setText("完成");
            editLayout.setVisibility(View.VISIBLE);
        } else {
            adpter.toggleEditState(false);
            edit.setText("编辑");
            editLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cbCheckAll)
    public void toggleCheckAll() {
        // Runs after the CheckBox has toggled itself on click, so isChecked already holds the new
        // state.
        adpter.toggleCheckAll(cbCheckAll.isChecked());
    }

    @OnClick(R.id.removeChecked)
    public void removeChecked() {
        // Captured at click time, so confirming the dialog removes exactly the rows checked when
        // the button was pressed.
        final List<CollectItem> checkeds = adpter.getCheckedItems();
        if (checkeds == null || checkeds.size() == 0) {
            showMsg("请选择删除项");
            return;
        }

        DeleteConfirmDialog dlg = DeleteConfirmDialog.newInstance("是否确认将商品移出收藏夹？", "确认移出", "再考虑一下");
        dlg.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mPresenter.removeCollections(userEntity.getSeller_id(), checkeds);
            }
        });
        dlg.show(getChildFragmentManager(), "");
    }

    /**
     * Holds the load-more footer view. Its state field is bound inside the footer, separate from
     * the fragment's own state view with the same id.
     */
    public static class FooterHolder {

        View footerView;
        ListView listView;
        @BindView(R.id.progressBar)
        View progressBar;
        @BindView(R.id.state)
        TextView state;

        public FooterHolder(ListView listView, View footerView) {
            this.listView = listView;
            this.footerView = footerView;
            ButterKnife.bind(this, footerView);
        }

        public void showLoadingMore() {
            attachFooterIfNeeded();
            progressBar.setVisibility(View.VISIBLE);
            state.setText("加载中...");
        }

        public void showFooterState(boolean noMore) {
            attachFooterIfNeeded();
            if (noMore) {
                showNoMoreData();
            } else {
                showLoadMoreHint();
            }
        }

        void showNoMoreData() {
            progressBar.setVisibility(View.GONE);
            state.setText("没有更多数据了");
        }

        void showLoadMoreHint() {
            progressBar.setVisibility(View.GONE);
            state.setText("查看更多");
        }

        void attachFooterIfNeeded() {
            // Adds the footer at most once, and only when the rows overflow the screen, so a short
            // list shows no footer.
            if (isListScrollable() && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        }

        boolean isListScrollable() {
            // Compares the visible row span with the total count. First 0, last 9 and count 20
            // gives 10 < 20, so the list scrolls; 8 rows all shown gives 8 < 8, so it does not.
            return ((listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1) < listView.getCount());
        }
    }
}
