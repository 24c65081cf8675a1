/*
 * A fragment that shows a profit header, a switching text line, a grid of entry views and a paged
 * rank list. onCreate creates the presenter, builds the rank and entry adapters from the
 * presenter's user, and listens for a login broadcast that passes the new user to both adapters.
 * Each time the fragment becomes menu-visible it asks the presenter for data. onGotData rebuilds
 * the header, text line and grid only for page 1, while updateRank appends rank rows for any page
 * newer than rankPage.
 */
package com.elvelin.framework.play2earn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.PageScrollView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnView extends BaseMvpFragment implements PlayToEarnContract.View{
    /**
     * Null until onCreate runs, which is why setMenuVisibility checks it.
     */
    PlayToEarnContract.Presenter mPresenter;

    @Override
    public void setPresenter(PlayToEarnContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public PlayToEarnContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not stored here. The next line reads mPresenter, so this relies on
        // the presenter's constructor handing itself back through setPresenter.
        new PlayToEarnPresenter(this, RepositoryProvider.createRepository(getContext()));
        rankAdapter = new PlayToEarnRankAdapter(mPresenter.getUserEntity());
        rankAdapter.setRankAdapterListener(new PlayToEarnRankAdapter.RankAdapterListener() {
            @Override
            public void onUserClick(PlayToEarnResponse.Top user) {
                startActivity(new Intent(getContext(), PlayToEarnPersonInfoActivity.class).putExtra("id", user.user_id));
            }

            @Override
            public void onInviteFriends() {
                startActivity(new Intent(getContext(), ToMakeMoneyActivity.class).putExtra("UserEntity", mPresenter.getUserEntity()));
            }

            @Override
            public void seeMoreRank() {
                PlayToEarnView.this.seeMoreRank();
            }
        });
        // Both adapters are built here, before onCreateView, so initView can attach rankAdapter
        // and updateActEntries can use actEntriesAdapter.
        actEntriesAdapter = new ActEntriesAdapter(this, mPresenter.getUserEntity());
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getContext().registerReceiver(receiver, new IntentFilter(BroadcastActions.touristLoginAction));
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login broadcast the presenter reloads its user and both adapters get that
            // user, so later rows and clicks use it.
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                mPresenter.onLogin();
                rankAdapter.setUserEntity(mPresenter.getUserEntity());
                actEntriesAdapter.setUserEntity(mPresenter.getUserEntity());
            }
        }
    };

    @BindView(R.id.pageSv)  PageScrollView pageSv;
    @BindView(R.id.contentlayout)     LinearLayout contentlayout;
    @BindView(R.id.tvIncoming)      TextView tvIncoming;
    @BindView(R.id.tvRank)     TextView tvRank;
    @BindView(R.id.tvLastFlavor)     TextView tvLastFlavor;
    @BindView(R.id.tvNewFlavor)     TextView tvNewFlavor;
    @BindView(R.id.tsHeaderInCircle)    Bottom2TopTextSwitcher tsHeaderInCircle;
    @BindView(R.id.tvRankTitle)     TextView tvRankTitle;
    @BindView(R.id.lvRank)  ListView lvRank;
    @BindView(R.id.ico_rank_more)   View ico_rank_more;
    @BindView(R.id.grdvActEntry)    GridLayout grdvActEntry;

    private PlayToEarnRankAdapter rankAdapter;
    private ActEntriesAdapter actEntriesAdapter;
    /**
     * Columns per grid row; also the divisor for entry widths and for the row count used to size
     * the rank list.
     */
    final int ROW_ENTRIES_NUM = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_to_earn, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // A pager can call this before onCreate, when mPresenter is still null; after that, each
        // time the page becomes visible it requests data again.
        if (menuVisible && mPresenter != null) {
            initData();
        }
    }

    private void initData() {
        mPresenter.subscribe();
    }

    @OnClick(R.id.personInfoLayout)
    public void seeUserPlayToEarnInfo() {
        startActivity(new Intent(getContext(), PlayToEarnPersonInfoActivity.class).putExtra("id", mPresenter.getUserEntity().seller_id));
    }

    /**
     * Highest rank page already shown; 0 until the first response, and it only grows.
     */
    int rankPage;
    public void seeMoreRank() {
        // E.g. after page 1 is shown, rankPage is 1 and page 2 is requested; updateRank ignores
        // the reply if that page has already arrived.
        mPresenter.subscribe(rankPage + 1);
    }

    private void initView() {
        lvRank.setAdapter(rankAdapter);
        lvRank.setOnScrollListener(new PlayToEarnListScrollListener());
        grdvActEntry.setColumnCount(ROW_ENTRIES_NUM);
        pageSv.registerNestedScrollableView(lvRank);
        tsHeaderInCircle.setGravity(Gravity.CENTER_VERTICAL);
        tsHeaderInCircle.setLines(1);
        tsHeaderInCircle.setTextColor(getResources().getColor(R.color.black_custom4));
        tsHeaderInCircle.setTextSize(12);
        tsHeaderInCircle.setTextStillTime(4500);
    }

    @Override
    public void onGotData(PlayToEarnResponse.Data data, int page) {
        // Responses that arrive after the fragment has detached are dropped, because the updates
        // below need an activity and context.
        if (getActivity() == null) return;

        // The header, text line and entry grid come only from page 1; later pages only add rank
        // rows.
        if (page == 1) {
            updateIncoming(data.F1);
            updateHeaderInCircle(data.F2_2);
            updateActEntries(data.F4_2);
        }
        updateRank(data.F3, data.F4_2, page);
    }

    private void updateIncoming(PlayToEarnResponse.F1 f1) {
        String profit = CommonUtils.formatPrice(f1.profit);
        // The color span runs from index 4 up to 4 plus the profit length, past the
        // three-character label and the yen sign. E.g. profit "12.50" colors indices 4 to 8 and
        // leaves "元" uncolored.
        SpannableString span = new SpannableString("收益：" + '\u00A5' + profit + "元");
        span.setSpan(new ForegroundColorSpan(0xFFF33E45), 4, profit.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvIncoming.setText(span);
        tvRank.setText("排名：" + f1.top);
        tvLastFlavor.setText(String.valueOf(f1.liked));
        // 0 hides the badge, and counts over 999 show as "999+", e.g. 1500 displays "999+".
        if (f1.new_liked == 0) {
            tvNewFlavor.setVisibility(View.GONE);
        } else {
            tvNewFlavor.setText(f1.new_liked > 999 ? "999+" : String.valueOf(f1.new_liked));
            tvNewFlavor.setVisibility(View.VISIBLE);
        }
    }

    private void updateHeaderInCircle(List<PlayToEarnResponse.F2> data) {
        // A null or empty list leaves the switcher as it was.
        if (data != null && data.size() > 0) {
            List<String> list = new ArrayList<>(data.size());
            for (PlayToEarnResponse.F2 m : data) {
                list.add(m.title);
            }
            tsHeaderInCircle.setTextList(list);
            tsHeaderInCircle.setData(data);
            tsHeaderInCircle.setOnItemClickListener(new Bottom2TopTextSwitcher.OnItemClickListener() {

                // One handler per listener, built with no entry; each tap supplies the tapped item
                // as its entry.
                PlayToEarnClickHandler handler = new PlayToEarnClickHandler(getActivity(), PlayToEarnView.this, null, mPresenter.getUserEntity());

                @Override
                public void onItemClick(View view, int position) {
                    // The F2 items must be KeyValue instances, or this cast throws
                    // ClassCastException.
                    handler.onClick(view, (KeyValue) data.get(position));
                }
            });
            tsHeaderInCircle.startAutoScroll();
        }
    }

    private void updateActEntries(List<PlayToEarnResponse.F4> data) {
        actEntriesAdapter.setData(data);
        // Old views are removed first, so a repeated page-1 load does not stack a second set of
        // entries; data must be non-null.
        grdvActEntry.removeAllViews();
        // Each entry gets an equal share of the screen width, e.g. 1080 / 4 = 270 pixels on a
        // 1080-pixel screen.
        int width = (int) (AppUtils.getScreenSize()[0] * 1.0 / ROW_ENTRIES_NUM);
        for (int i = 0; i < data.size(); i++) {
            // A null convertView makes the adapter inflate a fresh view for each position.
            View view = actEntriesAdapter.getView(i, null, grdvActEntry);
            grdvActEntry.addView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateRank(PlayToEarnResponse.F3 f3, List<PlayToEarnResponse.F4> f4, int page) {

        // Replies for a page at or below rankPage are ignored, so the list is sized only once. A
        // page-1 reload after the fragment becomes visible again adds no rows.
        if(rankPage >= page)
            return;

        rankPage = page;

        if (page == 1) {
            tvRankTitle.setText(f3.title);

            //行数
            int rowCount = Double.valueOf(Math.ceil(f4.size() * 1.0 / ROW_ENTRIES_NUM)).intValue();

            // 0 when there are no entries, otherwise 0.5.
            float showRowCount = Math.min(0.5f, rowCount);

            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_play_to_earn_rank, null);
            // The header and a single rank item are measured detached and unbounded to get their
            // natural heights.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST));
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_play_to_earn_rank, null);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.AT_MOST));
            // Height of the header plus one and a half rank items.
            int maxHeight = (int) (headerView.getMeasuredHeight() + itemView.getMeasuredHeight() * 1.5);
            // With a 1080-pixel screen and 6 entries: itemWidth = (int)(1080 × 0.868 / 4) = 234,
            // cutHeight = (int)(0.5 × 234) = 117, normalListHeight = 234 × (2 − 0.5) = 351, and
            // recommendListHeight = maxHeight + 351.
            int itemWidth = (int) (AppUtils.getScreenSize()[0] * 0.868 / ROW_ENTRIES_NUM);
            int cutHeight = showRowCount == 0 ? 0 : (int) (showRowCount * itemWidth);
            double normalListHeight = (itemWidth * 1.0) * (rowCount - 0.5);
            int recommendListHeight = (int) (maxHeight + normalListHeight);

            // 排行列表高度：页面高度减去其余子视图（活动入口除外）的高度和边距
            ViewGroup.LayoutParams lp = lvRank.getLayoutParams();
            // Uses laid-out sizes, so it depends on pageSv and the content children having been
            // laid out when page 1 arrives; getHeight returns 0 before layout.
            lp.height = pageSv.getHeight() - cutHeight;
            View v;
            for (int c = 0; c < contentlayout.getChildCount(); c ++) {
                v = contentlayout.getChildAt(c);
                if(v.getId() != R.id.grdvActEntry) {
                    lp.height -= v.getHeight();
                    // LinearLayout children carry LinearLayout.LayoutParams, which extend
                    // MarginLayoutParams, so the cast holds for views in this layout.
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.height -= mlp.topMargin;
                    lp.height -= mlp.bottomMargin;
                }
            }

            // Adding the list's current height back keeps its own height from being deducted if it
            // is one of contentlayout's children.
            lp.height += lvRank.getHeight();

            // Between maxHeight and recommendListHeight the height is clamped to maxHeight. Above
            // recommendListHeight it shrinks by normalListHeight, and at or below maxHeight it
            // stays. E.g. with maxHeight 300 and normalListHeight 351, 500 becomes 300 and 800
            // becomes 449.
            if(lp.height > maxHeight) {
                if(lp.height > maxHeight && lp.height <= recommendListHeight) {
                    lp.height = maxHeight;
                } else if(lp.height > recommendListHeight) {
                    lp.height -= (int) normalListHeight;
                }
            }

            lvRank.setLayoutParams(lp);
        }
        // Rows are appended for each accepted page, including page 1.
        rankAdapter.addData(f3.top_list);
    }

    @Override
    public void showLoading(int loadType) {
        // Only the contract's two load types are handled; any other value is ignored.
        if(loadType == PlayToEarnContract.LOADING_RANK) {
            rankAdapter.setLoadingRank(true);
        } else if(loadType == PlayToEarnContract.LOADING_DIALOG){
            showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int loadType) {
        if(loadType == PlayToEarnContract.LOADING_RANK) {
            rankAdapter.setLoadingRank(false);
        } else if(loadType == PlayToEarnContract.LOADING_DIALOG){
            hideProgressDialog();
        }
    }

    class PlayToEarnListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Slack of 20 dp when checking whether the last row has reached the bottom of the list.
         */
        int moreHeight = AppUtils.dpToPx(getContext(), 20);

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the first row is at the top, the indicator keeps its current visibility.
            if(firstVisibleItem==0){
                View firstVisibleItemView=lvRank.getChildAt(0);
                if(firstVisibleItemView!=null){
                    int firstTop = firstVisibleItemView.getTop();
                }
            }else if(firstVisibleItem+visibleItemCount == totalItemCount) {
                View lastItemView = lvRank.getChildAt(lvRank.getChildCount() - 1);
                // When the last item is on screen and its bottom lies within the list height plus
                // the slack, the indicator is hidden but keeps its space; in the other scrolled
                // states it is shown.
                if (lastItemView != null && lastItemView.getBottom() <= lvRank.getHeight() + moreHeight) {
                    ico_rank_more.setVisibility(View.INVISIBLE);
                } else {
                    ico_rank_more.setVisibility(View.VISIBLE);
                }
            } else {
                ico_rank_more.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

    public static PlayToEarnView newInstance() {
        PlayToEarnView fragment = new PlayToEarnView();
        // No arguments are set; the fragment gets its presenter and adapters in onCreate.
        return fragment;
    }
}
