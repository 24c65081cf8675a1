/*
 * Shows one type's group-buy listing. It posts a JSON request carrying the page, type and seller
 * to the groupon service, then fills a vertical list of goods rows and a one-line rotating ticker
 * of open groups; on the first page it also hands an F2 section up to GroupActivity2. loadListData
 * is the single entry point, and its mode picks first load, refresh or next page. The current page
 * number lives in goods_parent's view tag, so the response handler can roll it back. isLoading
 * blocks overlapping requests, hasMoreData gates scroll paging, and once the list is exhausted a
 * pull gesture asks the host activity to move to its next page.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.group.entity.F3Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupSubFragment2 extends SuperFragment implements View.OnClickListener {
    private ContentLoadingProgressBar progressbar;
    private NestedScrollView scrollView;
    private LinearLayout f3_list_parent;
    private Bottom2TopTextSwitcher f3_list;
    private LinearLayout goods_parent;
    private View empty;
    private RelativeLayout footer_layout;
    private ImageView footer_state;
    private ContentLoadingProgressBar footer_progressbar;

    private String type_id;
    private UserEntity userEntity;
    private int index;
    /**
     * Set by the first mode-0 load, so later mode-0 calls return at once; mode 1 ignores it.
     */
    private boolean isInit;
    /**
     * True from the start of loadListData until the response callback runs; while it is set, every
     * call to loadListData is dropped.
     */
    private boolean isLoading;
    /**
     * Cleared when a next-page request returns no goods; the scroll listener only pages while this
     * is true.
     */
    private boolean hasMoreData;
    private PullToShowFooterLayout pullToShowFooterLayout;

    /**
     * The keys written here must match those read in onViewCreated. Only the fragment created with
     * index 0 loads on its own; the others wait for a caller to invoke loadListData.
     */
    public static GroupSubFragment2 newInstance(UserEntity userEntity, String type_id, int i){
        GroupSubFragment2 tab2 = new GroupSubFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity",userEntity);
        bundle.putString("type_id",type_id);
        bundle.putInt("index",i);
        tab2.setArguments(bundle);
        return tab2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_sub2,null);
    }

    @Override
    public void onViewCreated(View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        pullToShowFooterLayout = (PullToShowFooterLayout) parent.findViewById(R.id.pullToShowFooterLayout);
        pullToShowFooterLayout.setListner(new PullToShowFooterLayout.Listner() {
            @Override
            public void on() {
                // Posting defers nextPage to the UI queue so it runs after the current gesture is
                // handled; nothing happens unless the host is GroupActivity2.
                pullToShowFooterLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() instanceof GroupActivity2){
                            ((GroupActivity2) getActivity()).nextPage();
                        }
                    }
                });
            }
        });

        progressbar = (ContentLoadingProgressBar) parent.findViewById(R.id.progressbar);
        scrollView = (NestedScrollView) parent.findViewById(R.id.scrollView);
        f3_list_parent = (LinearLayout) parent.findViewById(R.id.f3_list_parent);
        f3_list = (Bottom2TopTextSwitcher) parent.findViewById(R.id.f3_list);
        goods_parent = (LinearLayout) parent.findViewById(R.id.goods_parent);
        empty = parent.findViewById(R.id.empty);
        footer_layout = (RelativeLayout) parent.findViewById(R.id.footer_layout);
        footer_state = (ImageView) parent.findViewById(R.id.footer_state);
        footer_progressbar = (ContentLoadingProgressBar) parent.findViewById(R.id.footer_progressbar);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The end is reached when the visible bottom meets the content height: scrollY
                // 1200 plus a height of 800 against a child of 2000 triggers. The listener can
                // fire repeatedly at the bottom; isLoading in loadListData drops the repeats.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    if(hasMoreData)
                        loadListData(2);
                }
            }
        });

        f3_list_parent.setOnClickListener(this);
        userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        type_id = getArguments().getString("type_id");
        if(getArguments().getInt("index") == 0)
            loadListData(0);
    }

    /**
     * Page sent for the first page, and the base for paging when goods_parent has no integer tag;
     * nothing here changes it.
     */
    private int defaultPage = 1;

    /**
     * Mode 0 is the one-time first load, 1 is a refresh that clears the list, and 2 fetches the
     * next page. Modes 0 and 1 start at defaultPage, show the main spinner and clear old rows;
     * mode 2 only swaps the footer icon for its spinner. Any other value requests defaultPage
     * without touching the views.
     */
    public void loadListData(final int i) {
        if(isInit && i == 0)
            return;
        if(isLoading)
            return;
        isLoading = true;
        int page = defaultPage;
        switch (i){
            case 0:
                isInit = true;
                page = defaultPage;
                setHasMoreData(true);
                progressbar.setVisibility(View.VISIBLE);
                resetView();
                break;
            case 1:
                page = defaultPage;
                setHasMoreData(true);
                progressbar.setVisibility(View.VISIBLE);
                resetView();
                break;
            case 2 :
                // The next page comes from the page stored on goods_parent, so a tag of 3 requests
                // 4. Without an integer tag, page goes from defaultPage 1 to 2.
                if(goods_parent.getTag() != null && goods_parent.getTag() instanceof Integer){
                    page = (Integer)goods_parent.getTag()+1;
                }else
                    page ++;
                footer_state.setVisibility(View.INVISIBLE);
                footer_progressbar.setVisibility(View.VISIBLE);
                break;
        }
        // The tag is written before the request so the response handler can step it back if the
        // page comes back empty.
        goods_parent.setTag(page);
        getGrouponList(i,page);
    }

    /**
     * The footer's pull gesture is armed only when this list has no more data and the host reports
     * more than one page, so pulling past the end moves the activity on instead of loading again.
     */
    private void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        boolean res = false;
        if(getActivity() instanceof GroupActivity2){
            res = ((GroupActivity2)getActivity()).moreThanOnePage();
        }
        pullToShowFooterLayout.setPullToShow(!hasMoreData && res);
    }

    /**
     * Hides the ticker and the footer and removes all goods rows, so a refresh starts from an
     * empty list; parseResponse decides the empty view later.
     */
    private void resetView() {
        f3_list_parent.setVisibility(View.GONE);
        goods_parent.removeAllViews();
        footer_state.setVisibility(View.INVISIBLE);
        footer_progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the request body from page, type_id and the user's seller id; an exception while
     * building or sending is only logged.
     */
    private void getGrouponList(final int i, final int page) {
        try {
            JSONObject object = new JSONObject();
            object.put("action","get_groupon_list");
            object.put("curpage",page);
            object.put("type_id",type_id);
            object.put("seller_id",userEntity.getSeller_id());
            AsyncHttpUtils.postXml(object.toString(),ApiConstants.actionMainMethod,ApiConstants.grouponServiceUrl,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int httpStatus, String response, Throwable error) {
                    // Cleared before parsing, so a parse failure below still lets the next load
                    // through.
                    isLoading = false;
                    progressbar.setVisibility(View.INVISIBLE);
                    try {
                        parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) {
                    GroupResponse groupResponse = GsonUtils.fromJson3(response,GroupResponse.class);
                    // An unparsable body or any code other than "0000" shows the server message or
                    // a generic error, but handling goes on, so any data present is still drawn.
                    if(groupResponse == null || TextUtils.isEmpty(groupResponse.Code) || !groupResponse.Code.equals("0000")){
                        if(groupResponse != null && !TextUtils.isEmpty(groupResponse.Message)){
                            showToast(groupResponse.Message);
                        }else{
                            showToast(R.string.requesterror);
                        }
                    }
                    // Only a page-1 response updates the activity's F2 section and the ticker;
                    // later pages only append goods.
                    if(page == 1 && groupResponse != null && groupResponse.Data != null){
                        initF2(groupResponse.Data.F2);
                        showF3Items(groupResponse.Data.F3);
                    }
                    switch (i){
                        case 2:
                            // An empty next page marks the end. The tag steps back, e.g. from 4 to
                            // 3, so a later mode-2 call asks for 4 again. hasMoreData goes false,
                            // which stops scroll paging and arms the pull footer.
                            if(groupResponse == null || groupResponse.Data == null || groupResponse.Data.F4 == null || groupResponse.Data.F4.size() == 0){
                                goods_parent.setTag(page-1);
                                setHasMoreData(false);
                            }
                            break;
                    }
                    // Rows are appended, not replaced; only resetView clears them, so mode 2 grows
                    // the list.
                    if(groupResponse != null && groupResponse.Data != null)
                        showGoodsItems(groupResponse.Data.F4);

                    // With no rows at all the empty view shows and the footer hides; otherwise the
                    // footer icon replaces its spinner.
                    if(goods_parent.getChildCount() == 0){
                        footer_state.setVisibility(View.INVISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                        empty.setVisibility(View.VISIBLE);
                    }else{
                        empty.setVisibility(View.GONE);
                        footer_state.setVisibility(View.VISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                    }
                }

                // Each entry masks the nickname to its first character plus "***". Goods names
                // keep at most four characters plus "***": a seven-character name becomes its
                // first four plus "***", and a two-character one keeps both. Blank fields become a
                // single space. The switcher gets both the entities and these lines, with a still
                // time of 4500.
                private void showF3Items(List<F3Entity> f3 ) {
                    if(f3 == null || f3.size() == 0){
                        f3_list_parent.setVisibility(View.GONE);
                        return;
                    }
                    f3_list_parent.setVisibility(View.VISIBLE);
                    List<String> texts = new ArrayList<String>();
                    for (F3Entity item : f3) {
                        String userName = "";
                        if (!TextUtils.isEmpty(item.nick_name)) {
                            userName = item.nick_name.substring(0, 1) + "***";
                        } else {
                            userName = " ";
                        }
                        String goodName = "";
                        if (!TextUtils.isEmpty(item.goods_name) && item.goods_name.length() >= 4) {
                            goodName = item.goods_name.substring(0, 4) + "***";
                        } else if (!TextUtils.isEmpty(item.goods_name) && item.goods_name.length() < 4) {
                            goodName = item.goods_name + "***";
                        } else {
                            goodName = " ";
                        }
                        String left = String.format(getString(R.string.group_sub_left), String.valueOf(item.last_number));
                        String formatString = userName + " " + getString(R.string.group_sub_grouping) + " " + goodName + " " + left;
                        texts.add(formatString);
                    }
                    f3_list.setData(f3);
                    f3_list.setGravity(Gravity.CENTER_VERTICAL);
                    f3_list.setLines(1);
                    f3_list.setTextColor(getResources().getColor(R.color.black_custom4));
                    f3_list.setTextSize(12);
                    f3_list.setTextStillTime(4500);
                    f3_list.setTextList(texts);
                    f3_list.startAutoScroll();
                }

                // Inflates one row per goods item and appends it to goods_parent; tapping a row
                // opens that item's group-buy page through CommonTask.
                private void showGoodsItems(List<F4Entity> goods) {
                    if(goods == null || goods.size() == 0){
                        return;
                    }
                    for(int i=0;i<goods.size();i++){
                        final F4Entity item = goods.get(i);
                        View view =getActivity().getLayoutInflater().inflate(R.layout.fragment_group_sub_item2,null);
                        SimpleDraweeView img = (SimpleDraweeView)view.findViewById(R.id.img);
                        TextView name = (TextView)view.findViewById(R.id.name);
                        TextView spec = (TextView)view.findViewById(R.id.spec);
                        TextView groupon_price = (TextView)view.findViewById(R.id.groupon_price);
                        TextView market_price = (TextView)view.findViewById(R.id.market_price);
                        TextView groupon_number = (TextView)view.findViewById(R.id.groupon_number);
                        ImageLoader2.loadImage(img, item.img,145,145, true);
                        name.setText(item.name);
                        spec.setText(item.spec);

                        SpannableStringBuilder ssb1 = new SpannableStringBuilder(getString(R.string.money))
                                .append(String.valueOf(item.groupon_price));
                        // Sizes only the first character, the start of the money prefix, to 13dp;
                        // the price digits keep the layout's size.
                        ssb1.setSpan(new AbsoluteSizeSpan(13,true), 0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        groupon_price.setText(ssb1);

                        // setFlags replaces the paint's flags with strike-through alone, so the
                        // market price is drawn crossed out.
                        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        market_price.setText(String.format(getString(R.string.group_sub_item_market_price2),getString(R.string.money)+item.market_price));

                        groupon_number.setText(String.format(getString(R.string.group_sub_item_groupon_number),String.valueOf(item.groupon_number)));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CommonTask(getActivity()).openGroupBuyGoods(true, String.valueOf(item.goods_id));
                            }
                        });

                        goods_parent.addView(view);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 初始化F2
    public void initF2(List<F2Entity> f2) {
        if(getActivity() instanceof GroupActivity2){
            ((GroupActivity2)getActivity()).initF2(type_id,f2);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.f3_list_parent:
                try {
                    // The switcher's tag is read as the entry to open; a missing or wrong-typed
                    // tag throws inside the try and is only logged.
                    F3Entity entity = (F3Entity)f3_list.getTag();
                    startActivity(new Intent(getActivity(), GroupDetailActivity.class)
                            .putExtra("groupon_id", entity.groupon_id)
                    );
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the list to the top when its tab becomes current; it does not reload.
     */
    public void onPageSelected() {
        scrollView.scrollTo(0,0);
    }


}
