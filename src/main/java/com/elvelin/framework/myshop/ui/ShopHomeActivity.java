/*
 * Shows a single shop's home screen, identified by the "vid" intent extra, built from two POST
 * requests to the same service. The page-list request fills the header background, an
 * auto-advancing banner pager with indicator dots, the square top tiles and the theme street
 * blocks. The hot-goods request fills a two-column product grid one page at a time. Paging state
 * lives in the tag of hot_goods_parent, which holds the page number to request next. That state is
 * guarded by isLoading and opened to scroll-triggered loads by isAllLoaded. Reaching the bottom of
 * the scroll view requests the next page, and the toolbar and popup menu lead to search, the goods
 * list, shop details, chat or the main tabs.
 */
package com.elvelin.framework.myshop.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.MainPagerAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.HotGoodsResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.response.ShopHomeResponse;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.ShopGoodsListActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, page-change and pager-touch listener; onTouch, onPageScrolled and
 * onPageScrollStateChanged are empty, so only onPageSelected reacts to the pager.
 */
public class ShopHomeActivity extends SuperActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, UnScrollViewPager.OnViewPagerTouchListener {

    private NestedScrollView scrollView;

    private SimpleDraweeView bg, logo;
    private TextView name;
    private RelativeLayout pager_parent;
    private UnScrollViewPager mViewPager;
    private LinearLayout llyt_dots;
    private LinearLayout square_top_parent;
    private LinearLayout theme_street_parent;
    private LinearLayout hot_goods_parent;

    private RelativeLayout bottom_layout;
    private TextView bottom_txt;
    private ContentLoadingProgressBar progressbar;

    private MainPagerAdapter adapter;
    /**
     * Banner auto-advance timer, created on the first page-list response that has banners, reused
     * and restarted by later ones, and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    private UserEntity userEntity;

    private int screenWidth, screenHeight;
    /**
     * Shared layout for every separator line: full width, with a height of the screen density
     * times 0.125, cast to int.
     */
    private LinearLayout.LayoutParams lineParams;

    /**
     * Sent with both requests and forwarded to every screen this one opens.
     */
    private String vid;

    /**
     * Set just before each hot-goods request and cleared at the start of its response handling, so
     * loadList drops calls made while a request is in flight.
     */
    private boolean isLoading;

    /**
     * False until the first hot-goods response arrives; the scroll listener loads more only when
     * it is true, which keeps a bottom-reached check from starting a page-2 load before page 1 is
     * in.
     */
    private boolean isAllLoaded;

    /**
     * First page number; a response for this page clears the grid and redraws its title.
     */
    private int defaultPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom action bar view fills the whole bar, and DISPLAY_SHOW_CUSTOM alone hides the
        // default title and home views.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view4, null);
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ic_menu_more);
        findViewById(R.id.ll_layout_edit).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        bg = (SimpleDraweeView) findViewById(R.id.bg);
        logo = (SimpleDraweeView) findViewById(R.id.logo);
        name = (TextView) findViewById(R.id.name);
        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        square_top_parent = (LinearLayout) findViewById(R.id.square_top_parent);
        theme_street_parent = (LinearLayout) findViewById(R.id.theme_street_parent);
        hot_goods_parent = (LinearLayout) findViewById(R.id.hot_goods_parent);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        bottom_txt = (TextView) findViewById(R.id.bottom_txt);
        progressbar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's first child is its content, so the bottom is reached when the
                // scroll offset plus the viewport height covers that content: scrollY 1400 plus
                // height 1000 reaches content 2400.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight() && isAllLoaded) {
                    loadList(2);
                }
            }
        });

        bottom_txt.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        // The user's seller_id goes into both requests.
        userEntity = UserSessionHelper.getUser();
        screenWidth = AppUtils.getScreenSize()[0];
        screenHeight = AppUtils.getScreenSize()[1];
        // The int cast truncates the density product toward zero.
        lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils.getScreenDensity() * 0.125));

        vid = getIntent().getStringExtra("vid");

        // The dialog stays up until the page-list response is handled; renderShopHome hides it
        // first, whatever the result.
        showProgressDialog(R.string.loading);

        init();
    }

    /**
     * Starts both requests together; isAllLoaded is reset so scrolling cannot trigger paging until
     * the first hot-goods reply.
     */
    private void init() {
        isAllLoaded = false;
        getShopsPageList();
        loadList(0);
    }

    // type 0 loads the first page, type 2 loads the page stored in the tag of hot_goods_parent
    private void loadList(int type) {
        // A second call while a request is pending is ignored, not queued.
        if (isLoading) {
            return;
        }
        int page = defaultPage;
        switch (type) {
            case 0:
                break;
            case 2:
                try {
                    // If the tag is unset or not an Integer, the cast throws and page stays at
                    // defaultPage.
                    page = (int) hot_goods_parent.getTag();
                } catch (Exception e) {
                }

                // Swaps the bottom text for the spinner while the next page loads; renderHotGoods
                // swaps them back on a successful response.
                bottom_txt.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                break;
        }
        isLoading = true;
        // The requested page is stored before the call so renderHotGoods can increment it after a
        // non-empty reply. Page 1 with items leaves tag 2, and the next bottom-reach loads page 2.
        // An empty reply leaves the tag unchanged, so the next bottom-reach asks for the same page
        // again.
        hot_goods_parent.setTag(page);
        getShopsHotGoodsListTask(page);
    }

    /**
     * Requests the shop's page layout and builds the header, banner, square tiles and theme street
     * from the reply.
     */
    private void getShopsPageList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_shops_page_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("vid", vid);

            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.squareMainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String response, Throwable error) {
                    try {
                        // Any exception thrown while rendering is printed here, leaving sections
                        // built up to that point in place and the rest empty.
                        renderShopHome(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void renderShopHome(String response) {
                    // Hidden before parsing, so a failed or unparsable reply still clears the
                    // loading dialog.
                    hideProgressDialog();

                    ShopHomeResponse shopHomeResponse = GsonUtils.fromJson3(response, ShopHomeResponse.class);
                    // Success requires Code "0000"; otherwise the reply's Message is shown if
                    // present, else a generic error string.
                    if (shopHomeResponse != null && !TextUtils.isEmpty(shopHomeResponse.Code) && shopHomeResponse.Code.equals("0000")) {

                        ImageLoader2.loadImage(bg, shopHomeResponse.F1.bk_img);

                        if (shopHomeResponse.F2 != null && shopHomeResponse.F2.size() > 0) {
                            pager_parent.setVisibility(View.VISIBLE);
                            // Banner height keeps a 240:720 ratio to the screen width: on a
                            // 1080-pixel-wide screen it is 1080*240/720 = 360.
                            pager_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 240 / 720));
                            adapter = new MainPagerAdapter(ShopHomeActivity.this, shopHomeResponse.F2);
                            mViewPager.setAdapter(adapter);
                            addDots(shopHomeResponse.F2);
                            timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Each 5-second tick moves one item forward. onPageSelected
                                    // maps the position back onto the list with a modulo, so the
                                    // dots wrap around.
                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                                }

                                @Override
                                public void onFinish() {

                                }
                            } : timer;
                            // Cancelling before starting resets the 5-second cadence when the page
                            // list arrives again.
                            timer.cancel();
                            timer.start();
                        } else {
                            pager_parent.setVisibility(View.GONE);
                        }

                        // Cleared first so a repeated reply does not stack duplicate sections.
                        square_top_parent.removeAllViews();
                        addTitleBar(square_top_parent, shopHomeResponse.F3TITLE);

                        for (int i = 0; i < shopHomeResponse.F3.size(); i++) {
                            SquareMainEntity squareMainEntity = shopHomeResponse.F3.get(i);
                            // The lowercased type picks both the layout, "fragment_square_top_"
                            // plus type, and the image ids type plus index. Type "a" with three
                            // Data entries needs ids a0, a1 and a2. An entry without a matching id
                            // yields a null view, and the throw stops rendering at that point.
                            String type = squareMainEntity.type.toLowerCase();
                            View itemView = getLayoutInflater().inflate(getResources().getIdentifier("fragment_square_top_" + type, "layout", getPackageName()), null);
                            // Each tile row keeps a 268:720 height ratio to the screen width.
                            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 268 / 720));
                            for (int j = 0; j < squareMainEntity.Data.size(); j++) {
                                MainPageEntity entity = squareMainEntity.Data.get(j);
                                SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(getResources().getIdentifier(type + j, "id", getPackageName()));
                                imageView.setOnClickListener(new HomeEntityClickListener(ShopHomeActivity.this, entity));
                                ImageLoader2.loadImage(imageView, entity.img_url);
                            }
                            square_top_parent.addView(itemView);
                        }


                        theme_street_parent.removeAllViews();
                        addThemeStreet(shopHomeResponse.F4);


                    } else if (shopHomeResponse != null && !TextUtils.isEmpty(shopHomeResponse.Message)) {
                        showToast(shopHomeResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }

                // Inflates one indicator dot per banner entry, all enabled.
                private void addDots(List<MainPageEntity> data) {
                    try {
                        llyt_dots.removeAllViews();
                        for (int i = 0; i < data.size(); i++) {
                            ImageView adsense_dot_item = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            adsense_dot_item.setEnabled(true);
                            llyt_dots.addView(adsense_dot_item);
                        }
                        // A disabled dot marks the selected page, so the first dot starts
                        // selected. With an empty list, getChildAt returns null and the exception
                        // is caught here.
                        llyt_dots.getChildAt(0).setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Always adds a separator line, then, only when the list has entries, a title
                // image from the first entry at a 94:720 height ratio.
                private void addTitleBar(LinearLayout parent, List<MainPageEntity> list) {
                    parent.addView(getLine(), lineParams);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    View view = getLayoutInflater().inflate(R.layout.fragment_main_title, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                    SimpleDraweeView a0 = (SimpleDraweeView) view.findViewById(R.id.a0);
                    ImageLoader2.loadImage(a0, list.get(0).img_url);
                    parent.addView(view);
                }

                // Builds one block per entry, each with an optional title, theme and bottom image.
                private void addThemeStreet(List<MainPageEntity> list) {
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.fragment_main_theme_f2, null);
                        MainPageEntity entity = list.get(i);
                        // Each image is sized and loaded only when its URL is non-empty, so a
                        // missing part keeps its layout defaults; only the middle theme image is
                        // clickable.
                        if (!TextUtils.isEmpty(entity.title_img)) {
                            SimpleDraweeView title = (SimpleDraweeView) view.findViewById(R.id.title);
                            title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadImage(title, entity.title_img);
                        }
                        if (!TextUtils.isEmpty(entity.img_url)) {
                            SimpleDraweeView theme = (SimpleDraweeView) view.findViewById(R.id.theme);
                            theme.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 360 / 720));
                            theme.setOnClickListener(new HomeEntityClickListener(ShopHomeActivity.this, entity));
                            ImageLoader2.loadImage(theme, entity.img_url);
                        }
                        if (!TextUtils.isEmpty(entity.bottom_img)) {
                            SimpleDraweeView bottom = (SimpleDraweeView) view.findViewById(R.id.bottom);
                            bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadImage(bottom, entity.bottom_img);
                        }
                        theme_street_parent.addView(view);
                    }
                    // A single closing separator after all blocks; the early return means none is
                    // added for an empty list.
                    theme_street_parent.addView(getLine(), lineParams);
                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View getLine() {
        return getLayoutInflater().inflate(R.layout.line, null);
    }

    /**
     * Requests one page of ten hot goods. curPage is final so the callback can tell a first-page
     * reply from a later one.
     */
    private void getShopsHotGoodsListTask(final int curPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_shops_hot_goods_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("CurPage", curPage);
            jsonObject.put("PageSize", 10);
            jsonObject.put("vid", vid);

            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.squareMainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String response, Throwable error) {
                    try {
                        renderHotGoods(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void renderHotGoods(String response) {
                    // Both flags change before parsing, so even a failed or unparsable reply
                    // releases the isLoading guard and enables scroll loading.
                    isAllLoaded = true;
                    isLoading = false;

                    HotGoodsResponse hotGoodsResponse = GsonUtils.fromJson3(response, HotGoodsResponse.class);
                    if (hotGoodsResponse != null && !TextUtils.isEmpty(hotGoodsResponse.Code) && hotGoodsResponse.Code.equals("0000")) {

                        // A first-page reply replaces the whole section, including its title, so a
                        // reload does not duplicate earlier pages.
                        if (curPage == defaultPage) {
                            hot_goods_parent.removeAllViews();
                            addHotGoodsTitle(hot_goods_parent, hotGoodsResponse.TITLE);
                        }
                        // An empty DATA list on the first page shows a toast and closes the screen.
                        if (curPage == defaultPage && hotGoodsResponse.DATA.size() == 0) {
                            showToast(R.string.shophomeshow);
                            finish();
                        }
                        // initHotGoods returns at once on a null or empty list, so nothing but the
                        // title is drawn in that case.
                        initHotGoods(hotGoodsResponse.DATA);

                        // Restores the footer that loadList hid for type 2 loads.
                        bottom_layout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        bottom_txt.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.INVISIBLE);

                        // Without items the page number is not advanced.
                        if (hotGoodsResponse.DATA == null || hotGoodsResponse.DATA.size() == 0) {
                            return;
                        }
                        int page = defaultPage;
                        try {
                            // The tag still holds the page just requested; incrementing it makes
                            // it the next page to ask for.
                            page = (int) hot_goods_parent.getTag();
                        } catch (Exception e) {
                        }
                        page++;
                        hot_goods_parent.setTag(page);

                    } else if (hotGoodsResponse != null && !TextUtils.isEmpty(hotGoodsResponse.Message)) {
                    }
                }

                // Same as addTitleBar, except that tapping the title image opens the shop's goods
                // list.
                private void addHotGoodsTitle(LinearLayout parent, List<TitleEntity> list) {
                    parent.addView(getLine(), lineParams);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    View view = getLayoutInflater().inflate(R.layout.fragment_main_title, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                    SimpleDraweeView a0 = (SimpleDraweeView) view.findViewById(R.id.a0);
                    a0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ShopHomeActivity.this, ShopGoodsListActivity.class).putExtra("vid", vid));
                        }
                    });
                    ImageLoader2.loadImage(a0, list.get(0).img_url);
                    parent.addView(view);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one page of products as a two-column grid, each cell opening its entity through
     * HomeEntityClickListener.
     */
    private void initHotGoods(List<GuessLikeEntity> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        GridLayout gridLayout = new GridLayout(this);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridLayout.setColumnCount(2);
        // Rows are size/2 + 1: ten items give 6 rows, and three give 2.
        gridLayout.setRowCount(data.size() / 2 + 1);
        // Each cell is half the screen width, so two cells fill a row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < data.size(); i++) {
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
            item.setLayoutParams(params);
            final GuessLikeEntity entity = data.get(i);
            item.setOnClickListener(new HomeEntityClickListener(this, entity));
            SimpleDraweeView iv = (SimpleDraweeView) item.findViewById(R.id.img);
            ImageLoader2.loadImage(iv, entity.img);
            ((TextView) item.findViewById(R.id.name)).setText(entity.name);
            ((TextView) item.findViewById(R.id.cost_price)).setText("¥" + entity.cost_price);
            gridLayout.addView(item);
        }
        // Each page adds its own grid and separator below the earlier pages, so items already
        // shown stay in place.
        hot_goods_parent.addView(gridLayout);
        hot_goods_parent.addView(getLine(), lineParams);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the more icon opens the popup, the search box and the footer
        // text open search and the goods list for this vid.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                showPopup();
                break;
            case R.id.ll_layout_edit:
                startActivity(new Intent(this, CopyOfPickshoppingSearchActivity.class).putExtra("vid", vid));
                break;
            case R.id.bottom_txt:
                startActivity(new Intent(this, ShopGoodsListActivity.class).putExtra("vid", vid));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Before any banner reply, adapter is null and the exception is caught and printed.
            if (adapter.getList().size() == 0) {
                return;
            }
            // The pager position can exceed the list size because each tick adds one; with three
            // banners, position 7 selects dot 7 % 3 = 1.
            int current = position % adapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(current).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows the more-menu popup under the option icon with three entries, each dismissing the
     * popup before acting.
     */
    private void showPopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_shop_home, null);
        // Passing true makes the popup focusable so it receives key events such as back.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Broadcasts a tab-switch intent with item 0 and smoothScroll true, then closes
                // this screen.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
                finish();
            }
        });
        view.findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Test users are sent to login instead of opening chat.
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(ShopHomeActivity.this);
                    return;
                }
                LoginSampleHelper.getInstance().chat(ShopHomeActivity.this);
            }
        });
        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(ShopHomeActivity.this, com.elvelin.framework.myshop.ui.ShopDetailActivity.class).putExtra("vid", vid));
            }
        });
        popupWindow.showAsDropDown(findViewById(R.id.option_icon));
    }

    @Override
    public void onTouch(boolean touched) {

    }

    @Override
    public void onDestroy() {
        // Stops the endless countdown so its ticks no longer drive the pager after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
