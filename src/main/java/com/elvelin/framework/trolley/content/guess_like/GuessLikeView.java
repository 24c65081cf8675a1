package com.elvelin.framework.trolley.content.guess_like;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.repository.RepositoryFactory;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * A footer panel of recommended products: a title image, a grid of product cards and a state line
 * with a progress bar. Its constructor creates its own presenter, inflates the layout and sets up
 * the adapter. Paging goes through loadGuessLikeList and onGotGuessLike. Those two methods share
 * the current page, a loading flag and an all-loaded flag, and canLoadMore checks all of them.
 * canLoadMore also requires the state line to be on screen inside the parent, which the visibility
 * methods measure from this view's offset against the parent's height.
 */
public class GuessLikeView extends FrameLayout implements GuessLikeContract.View {

    @BindView(R.id.guessLikeGrids)
    public GridView gridView;
    @BindView(R.id.title)
    public SimpleDraweeView guessLikeTitle;
    GuessLikeAdapter guessLikeAdapter;

    public static final int NONE = 1;
    public static final int LOADING = 2;
    public static final int NO_MORE_DATA = 3;

    @BindView(R.id.stateLayout)
    View guessLikeStateLayout;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.state)
    TextView tvState;
    private boolean isAllGuessLikeLoaded;
    private final int FIRST_PAGE = 1;
    private final int PAGE_SIZE = 10;
    /**
     * Last page successfully received; 0 before any response.
     */
    int guessLikeCurrentPage = 0;
    private boolean isGuessLikeLoading;

    public GuessLikeView(Context context) {
        super(context);

        // The presenter registers itself through setPresenter, which fills mPresenter before any
        // load call.
        new GuessLikePresenter(this, RepositoryFactory.createRepository(getContext()));

        LayoutInflater.from(getContext()).inflate(R.layout.guess_like, this, true);
        ButterKnife.bind(this, this);
        // The title height is the first entry of getScreenSize() scaled by 94/720 in integer
        // arithmetic; for 1080 that gives 101520 / 720 = 141.
        guessLikeTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenSize()[0] * 94 / 720));
        guessLikeAdapter = new GuessLikeAdapter(AppUtils2.dpToPx(context, 10.0F));
        gridView.setAdapter(guessLikeAdapter);
        gridView.setFocusable(false);
    }

    /**
     * Any state other than LOADING or NO_MORE_DATA, including NONE, hides the progress bar and
     * shows the "see more" text.
     */
    public void setState(int state) {
        if (state == LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            tvState.setText("加载中...");

        } else if (state == NO_MORE_DATA) {
            progressBar.setVisibility(View.GONE);
            tvState.setText("没有更多数据了");
        } else {
            progressBar.setVisibility(View.GONE);
            tvState.setText("查看更多");
        }
    }

    public void setTitle(String title) {
        // An empty or null image URL hides the title instead of loading nothing into it.
        if (TextUtils.isEmpty(title)) {
            guessLikeTitle.setVisibility(GONE);
        } else {
            guessLikeTitle.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(guessLikeTitle, title);

        }
    }

    /**
     * refreshMode replaces the adapter's list; otherwise the items are appended.
     */
    public void setData(boolean refreshMode, List<GuessLikeEntity> list) {
        if (refreshMode) {
            guessLikeAdapter.setList(list);
        } else {
            guessLikeAdapter.addList(list);
        }

        // toggle visibility so the grid is measured again
        gridView.setVisibility(GONE);
        gridView.setVisibility(VISIBLE);

        // When the title's bottom falls below the parent's bottom edge, the grid is outside the
        // parent's height, so a layout pass is requested explicitly.
        if (!isGridVisible()) {
            gridView.requestLayout();
        }
    }

    public boolean isStateLayoutVisible() {
        // The part of this view below the parent's bottom edge is top + height - parentHeight; the
        // state line counts as visible when that overhang is no more than its height. For example,
        // a parent of 1000, a top of 200, a height of 1100 and a state line of 300 give 300 <=
        // 300, which is true.
        return getParent() != null && (getHeight() - ((View) getParent()).getHeight() + getTop()) <= guessLikeStateLayout.getHeight();
    }

    public boolean isVisible() {
        // True once this view's top is within the parent's height.
        return getParent() != null && ((View) getParent()).getHeight() >= getTop();
    }

    public boolean isGridVisible() {
        // True when the title's bottom edge (top plus title height) is within the parent's height.
        return getParent() != null && guessLikeTitle.getHeight() + getTop() <= ((View) getParent()).getHeight();
    }

    public void loadGuessLikeList(String categoryId, int currentPage) {
        // Only one request at a time; calls made while loading are dropped.
        if (isGuessLikeLoading) {
            return;
        }
        // A currentPage of 0 means a restart: it clears the all-loaded flag and requests page 1.
        if (currentPage == FIRST_PAGE - 1) {
            isAllGuessLikeLoaded = false;
        }

        // Any other currentPage value is ignored, and the next page comes from the last received
        // one, so with guessLikeCurrentPage 3 a call with 5 still requests page 4.
        int page = currentPage == FIRST_PAGE - 1 ? FIRST_PAGE : guessLikeCurrentPage + 1;
        isGuessLikeLoading = true;
        mPresenter.getGuessLike(categoryId, page, PAGE_SIZE);
    }

    @Override
    public void onGotGuessLike(GuessLikeResponse response,int page) {
        guessLikeCurrentPage = page;
        isGuessLikeLoading = false;
        // The title is taken only from the first page's response, and only when its TITLE list is
        // non-empty.
        if (page == FIRST_PAGE && response.TITLE != null && response.TITLE.size() > 0) {
            setTitle(response.TITLE.get(0).img_url);
        }

        // Page 1 replaces the grid contents; later pages append to them.
        setData(page == FIRST_PAGE, response.DATA);

        // A short page marks the end: 7 items out of PAGE_SIZE 10 sets the flag, while exactly 10
        // leaves further loads possible. Null DATA also counts as the end.
        if (response.DATA == null || response.DATA.size() < PAGE_SIZE) {
            isAllGuessLikeLoaded = true;
        }
    }

    public boolean canLoadMore() {
        // All three conditions must hold, so scrolling cannot start a load while one is in flight
        // or after the last page.
        return isStateLayoutVisible() && !isAllGuessLikeLoaded && !isGuessLikeLoading;
    }

    GuessLikeContract.Presenter mPresenter;

    @Override
    public void setPresenter(GuessLikeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showLoading(int requestCode) {
        setState(LOADING);
    }

    @Override
    public void stopLoading(int requestCode) {
        // Clearing the flag here as well lets a new load start even if no onGotGuessLike call
        // cleared it; the footer then shows either the end text or the default text.
        isGuessLikeLoading = false;
        if (isAllGuessLikeLoaded) {
            setState(NO_MORE_DATA);
        } else {
            setState(NONE);
        }
    }

    @Override
    public GuessLikeContract.Presenter getPresenter() {
        return mPresenter;
    }
}
