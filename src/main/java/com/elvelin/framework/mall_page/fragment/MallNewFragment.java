/*
 * Shows the mall home page as a RecyclerView of display rows built from two server calls plus a
 * paged goods list. A refresh requests the module layout, then the module contents;
 * muduleDataAnalusis merges both into dataSource and starts the first goods request for the chosen
 * choice tab, whose results analysisChoiceDatas appends as a list row and a load-more footer.
 * Broadcasts for a tab click or a load-more request, and reaching the list end while scrolling,
 * fetch further goods pages. Paging state (currPage, noMoreData, currentChoiceType) is shared by
 * these paths, and choiceRequestSeq lets only the newest goods response be applied. A scroll
 * listener also fades the top bar, shows a back-to-top button and toggles a floating copy of the
 * choice tabs.
 */
package com.elvelin.framework.mall_page.fragment;

import android.animation.ArgbEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.AppearanceAwareFragment;
import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mall_page.adapter.MallNewAdapter;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.mall_page.response.MallChoiceDataResponse;
import com.elvelin.framework.mall_page.response.MallMuduleContentModelResponse;
import com.elvelin.framework.mall_page.response.MallMuduleDataEntityResponse;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the mall page state; all network callbacks write into its fields and then
 * hand dataSource to the adapter.
 */
public class MallNewFragment extends AppearanceAwareFragment implements View.OnClickListener {
    public GlobalData globalData;

    PtrFrameLayout swipeRefreshLayout;
    RecyclerView mallRecycleView;
    LinearLayout mallTopViewLayout;
    TextView cityNameText;
    ImageView scanImg;
    ImageView msgImg;
    ImageView scrollTopImg;
    View floatChoiceView;

    MallNewAdapter adapter;

    private CityLocation locationInfo;

    /**
     * The type_attr_id of the selected choice tab, sent as "type" on every goods request; set to
     * "" on each rebuild before the first tab is picked.
     */
    private String currentChoiceType;
    /**
     * Page number for the next goods request; reset to 1 by a refresh or a tab click, and raised
     * by one after every response with Code "0000", even an empty one.
     */
    private int currPage;
    private static final String PageSize = "20";
    /**
     * True once a goods page came back with an empty list; stops load-more from scrolling, and is
     * written to the footer row as extraBool.
     */
    private boolean noMoreData;
    /**
     * Adapter index of the m_mall_choice row in dataSource, or -1 when the page has none; the
     * scroll listener and scrollToChoiceTopIfUnderChoice rely on it.
     */
    private int mallChoicePosition;
    /**
     * Rows handed to the adapter; rebuilt from scratch by muduleDataAnalusis, then extended by
     * analysisChoiceDatas with a goods list row and a footer row.
     */
    private ArrayList<MallDisplayModel> dataSource;
    private ArrayList<MallMuduleDataModel> muduleDataArray;
    private ArrayList<MallMuduleContentModel> muduleContentArray;
    /**
     * Goods accumulated across pages of the current tab; cleared on a tab click and on each
     * rebuild.
     */
    private ArrayList<MallGoodsModel> choiceDataArray;
    /**
     * Counter raised by each goods request; a response whose captured number no longer equals it
     * is dropped, so if request 3 is in flight when a tab click sends request 4, response 3 is
     * ignored.
     */
    private int choiceRequestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalData = MaisidiApplication.getGlobalData();
        setUmengFragmentName("商城");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered before initData creates the lists; its broadcasts arrive on
        // the main thread, so none can run before this method has returned.
        ButterKnife.bind(this, view);

        initReceiver();
        initData();
        initUI(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The city label follows the shop mode, the converted location and the show-shop-city flag
        // together; the fragment is passed as the lifecycle owner.
        LD.observeTriple(globalData.getShopMode(), globalData.getConvertedLocation(), globalData.getShowShopCity(), this, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object shopMode, @Nullable Object location, @Nullable Object loading) {
                updateCityName((Boolean) shopMode, (ConvertedLocationResponse.Data) location, (Boolean) loading);
            }

            // Does nothing until both flags have a value; with a location it shows shopcity when
            // the third value is true and city when false, and "未知" without a location.
            public void updateCityName(@Nullable Boolean shopMode, @Nullable ConvertedLocationResponse.Data location, @Nullable Boolean loading) {
                if (shopMode == null || loading == null) {
                    return;
                }
                cityNameText.setText(location != null ? loading ? location.shopcity : location.city : "未知");
            }
        });

        LD.observeSingle(globalData.getSellerId(), this, new LD.OnChanged() {
            @Override
            public void onChanged(@Nullable Object o) {
                onUserIdChanged((String) o);
            }

            // Any seller id change, including the first value observed, reloads the page and
            // scrolls to the top.
            public void onUserIdChanged(@Nullable String userId) {
                onRefresh(true);
            }
        });
    }

    private void initData() {
        // Only the initial value; getMuduleDataFromNet reads the location again on each refresh.
        locationInfo = MaisidiApplication.getGlobalData().getLocation().getValue();

        muduleDataArray = new ArrayList<MallMuduleDataModel>();
        choiceDataArray = new ArrayList<MallGoodsModel>();
        dataSource = new ArrayList<>();
    }

    private void initReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.selberix.b2bapp.ACTION_MALL_INDEX_CHOICE_CLICK");
        myIntentFilter.addAction("com.selberix.b2bapp.ACTION_MALL_LOAD_MORE");
        // Registered on the hosting activity and removed again in onDestroyView.
        getActivity().registerReceiver(receiver, myIntentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MALL_INDEX_CHOICE_CLICK")) {
                // A new tab starts an empty list; the tab's goods then arrive from page 1 via
                // getChoiceDataFromNet.
                choiceDataArray.removeAll(choiceDataArray);
                String type_attr_id = intent.getStringExtra("type_attr_id");
                currentChoiceType = type_attr_id;
                //刷新数据源
                for (MallDisplayModel model : dataSource) {
                    // Only the first choice row is updated, so the adapter shows the clicked tab
                    // as selected.
                    if (model.type_id.equals("m_mall_choice")) {
                        model.type_attr_id = currentChoiceType;
                        break;
                    }
                }
                currPage = 1;
                noMoreData = false;
                getChoiceDataFromNet(currentChoiceType);
                scrollToChoiceTopIfUnderChoice();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MALL_LOAD_MORE")) {
                // Loads the next page for the current tab with the current currPage; unlike the
                // scroll path, this does not check noMoreData.
                getChoiceDataFromNet(currentChoiceType);
            }
        }
    };

    private void initUI(View view) {
        mallTopViewLayout = view.findViewById(R.id.mall_top_view_layout);
        cityNameText = view.findViewById(R.id.city_name_text);
        scanImg = view.findViewById(R.id.scan_img);
        msgImg = view.findViewById(R.id.message_img);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mallRecycleView = view.findViewById(R.id.main_recycle_view);
        scrollTopImg = view.findViewById(R.id.scroll_top_img);
        floatChoiceView = view.findViewById(R.id.choices);

        mallTopViewLayout.setOnClickListener(this);
        cityNameText.setOnClickListener(this);
        scanImg.setOnClickListener(this);
        msgImg.setOnClickListener(this);
        scrollTopImg.setOnClickListener(this);

        adapter = new MallNewAdapter(this, floatChoiceView, this);
        layoutManager = new LinearLayoutManager(getContext());
        mallRecycleView.setLayoutManager(layoutManager);
        mallRecycleView.setHasFixedSize(true);
        mallRecycleView.setAdapter(adapter);

        // Pull-to-refresh reloads the page without scrolling it.
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header closes at once; the reload then goes on in the background.
                swipeRefreshLayout.refreshComplete();
                onRefresh(false);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        mallRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // scrollY sums every dy since the listener was added, so it approximates the list's
            // scroll offset in pixels.
            int scrollY = 0, totalY;
            {
                // The top bar's fixed layout height, read once when the listener is built, is the
                // distance over which the bar fades in.
                totalY = mallTopViewLayout.getLayoutParams().height;
            }
            boolean isSlidingUpward = false;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            float oldRatio;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // Positive dy means the content moved up, toward the end of the list;
                // onScrollStateChanged uses the last value to tell a pull toward the footer.
                isSlidingUpward = dy > 0;
                // Clamped to 0..1; for example, with a 150 px bar and scrollY 75 the ratio is 0.5.
                float ratio = Math.max(0f, Math.min(1f, scrollY * 1f / totalY));
                if (ratio != oldRatio) {
                    // Both colors share the RGB 2978cc, so only alpha changes; at ratio 0.5 the
                    // bar is about half opaque.
                    int color = (Integer) argbEvaluator.evaluate(ratio, 0x002978cc, 0xff2978cc);
                    mallTopViewLayout.setBackgroundColor(color);
                    oldRatio = ratio;
                }
                // At the very top the bar is forced transparent whatever scrollY has summed to,
                // and it is set fully opaque when ratio reaches 1.
                if (!mallRecycleView.canScrollVertically(-1)) {
                    mallTopViewLayout.setBackgroundColor(0x002978cc);
                } else {
                    if (ratio == 1) {
                        mallTopViewLayout.setBackgroundColor(0xff2978cc);
                    }
                }
                // The back-to-top button appears once the summed offset passes 2000 px.
                if (scrollY > 2000) {
                    scrollTopImg.setVisibility(View.VISIBLE);
                } else {
                    scrollTopImg.setVisibility(View.GONE);
                }

                // The floating choice bar shows once the choice item has reached the top bar
                boolean chioceVisible = mallChoicePosition >= 0 && !(layoutManager.findFirstVisibleItemPosition() < mallChoicePosition
                        && (layoutManager.findLastVisibleItemPosition() < mallChoicePosition || mallRecycleView.findViewHolderForAdapterPosition(mallChoicePosition).itemView.getTop() > mallTopViewLayout.getLayoutParams().height));
                // The floating bar is hidden when there is no choice row, or while the choice row is below the first visible
                // row and is either not on screen yet or its top is still lower than the top bar.
                // INVISIBLE keeps the bar's layout space.
                floatChoiceView.setVisibility(chioceVisible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Next-page loading is only checked after scrolling stops with the last row fully
                // visible and the last movement heading toward the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (isSlidingUpward) {
                            //上拉需要加载数据
                            if (noMoreData) {
                                return;
                            }
                            // Uses currentChoiceType and currPage as they stand, so the request
                            // continues the current tab.
                            getChoiceDataFromNet(currentChoiceType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Assigned in initUI; read by the scroll listener and scrollToChoiceTopIfUnderChoice.
     */
    LinearLayoutManager layoutManager;
    /**
     * Starts the refresh chain; the goods list is requested later from muduleDataAnalusis, not
     * here, and isManual also scrolls to the top.
     */
    public void onRefresh(boolean isManual) {
        currPage = 1;
        noMoreData = false;
        getMuduleDataFromNet();
        if (isManual) {
            mallRecycleView.smoothScrollToPosition(0);
        }
    }

    private void getMuduleDataFromNet() {
        try {
            // Sent as "latitude,longitude", for example "31.2,121.4", or an empty string without a
            // location. locationInfo is read again at the start of each refresh.
            locationInfo = MaisidiApplication.getGlobalData().getLocation().getValue();
            String latlng = locationInfo != null ? String.format("%s,%s", locationInfo.latitude, locationInfo.longitude) : "";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_page_module_data_v8");
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("city", locationInfo == null ? "" : locationInfo.city);
            jsonObject.put("latlng", latlng);
            // On any response the layout is parsed, and the content request follows even when
            // parsing found an error code or no data.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String s, Throwable throwable) {
                    try {
                        parseModuleData(s);
                        // The content call reuses the locationInfo read above, so both requests
                        // send the same location.
                        getMuduleContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Replaces muduleDataArray only for Code "0000" with a non-empty Data; otherwise
                // the previous layout stays and is used when the content arrives.
                private void parseModuleData(String result) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String Code = object.getString("Code");
                            if (Code.equals("0000")) {
                                MallMuduleDataEntityResponse entity = GsonUtils.fromJson3(result, MallMuduleDataEntityResponse.class);
                                if (entity != null && entity.Data.size() > 0) {
                                    muduleDataArray = new ArrayList<MallMuduleDataModel>(entity.Data);
                                }
                            } else {
                                ToastUtil.showToast(object.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMuduleContent() {
        try {
            String latlng = locationInfo != null ? String.format("%s,%s", locationInfo.latitude, locationInfo.longitude) : "";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_page_module_content_v8");
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("city", locationInfo == null ? "" : locationInfo.city);
            jsonObject.put("latlng", latlng);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String s, Throwable throwable) {
                    try {
                        parseModuleContent(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Rebuilds the page only for Code "0000" with non-empty Data; an error code shows
                // the server Message and a null body shows R.string.dataerr.
                private void parseModuleContent(String result) {
                    try {
                        if (result != null) {
                            JSONObject object = new JSONObject(result);
                            String Code = object.getString("Code");
                            String Message = object.getString("Message");
                            if (Code.equals("0000")) {
                                MallMuduleContentModelResponse entity = GsonUtils.fromJson3(result, MallMuduleContentModelResponse.class);
                                if (entity != null && entity.Data.size() > 0) {
                                    muduleContentArray = new ArrayList<MallMuduleContentModel>(entity.Data);
                                    muduleDataAnalusis();
                                }
                            } else {
                                ToastUtil.showToast(Message);
                            }
                        } else {
                            ToastUtil.showToastRes(R.string.dataerr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page request for the given tab; parseChoiceData appends the goods and always calls
     * analysisChoiceDatas to refresh the list and footer rows.
     */
    private void getChoiceDataFromNet(String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_new_home_choice_data");
            jsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jsonObject.put("type", type);
            jsonObject.put("currPage", String.valueOf(currPage));
            jsonObject.put("pageSize", PageSize);
            // Captured per request and compared in onResponse against choiceRequestSeq.
            final int requestSeq = ++choiceRequestSeq;
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String s, Throwable throwable) {
                    if (requestSeq != choiceRequestSeq) {
                        return;
                    }
                    try {
                        parseChoiceData(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseChoiceData(String result) {
                    try {
                        // Reset on each response, so the flag reflects only the latest page.
                        noMoreData = false;
                        if (result != null) {
                            JSONObject object = new JSONObject(result);
                            String Code = object.getString("Code");
                            if (Code.equals("0000")) {
                                // For example, page 1 with 20 goods leaves currPage at 2; a later
                                // empty page sets noMoreData and the footer shows the end.
                                currPage += 1;
                                MallChoiceDataResponse entity = GsonUtils.fromJson3(result, MallChoiceDataResponse.class);
                                if (entity != null && entity.Data.size() > 0) {
                                    ArrayList<MallMuduleDataModel> tmpArr = new ArrayList<MallMuduleDataModel>(entity.Data);
                                    if (tmpArr.size() > 0) {
                                        // Only the first Data entry is read; its datalist holds
                                        // the page's goods.
                                        MallMuduleDataModel model = tmpArr.get(0);
                                        if (model.datalist.size() == 0) {
                                            noMoreData = true;
                                        }
                                        for (MallGoodsModel mco : model.datalist) {
                                            choiceDataArray.add(mco);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showToast(object.getString("Message"));
                            }
                        }
                        // Runs for a null body or an error code too, so the footer gets the
                        // current noMoreData either way.
                        analysisChoiceDatas(noMoreData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts when the list is scrolled past the choice row, bringing that row back into view.
     */
    public void scrollToChoiceTopIfUnderChoice() {
        if (layoutManager.findFirstVisibleItemPosition() > mallChoicePosition) {
            mallRecycleView.smoothScrollToPosition(mallChoicePosition);
            mallRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 500 ms, scrolls back by the top bar height so the choice row sits
                    // below the bar, not under it.
                    mallRecycleView.smoothScrollBy(0, -mallTopViewLayout.getLayoutParams().height);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_top_view_layout:
                SearchActivity.start(getActivity());
                break;
            case R.id.city_name_text:
                Intent storeIntent = new Intent(getContext(), StoreV2MainActivity.class);
                startActivity(storeIntent);
                break;
            case R.id.scan_img:
                // Assumes the host activity is an IndexActivity; any other host throws
                // ClassCastException.
                IndexActivity activity = (IndexActivity) getActivity();
                activity.startCapture();
                break;
            case R.id.message_img:
                // Test accounts are sent to login instead of the message screen.
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MessageNewActivity.class));
                }
                break;
            case R.id.scroll_top_img:
                mallRecycleView.smoothScrollToPosition(0);
                // Hidden at once; the scroll listener shows it again only past 2000 px.
                scrollTopImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Turns muduleDataArray and muduleContentArray into dataSource: each module becomes a row with
     * its matching contents and an item type, with some modules filtered out. It then locates the
     * choice row, picks its first tab, reloads the adapter and requests that tab's first goods
     * page.
     */
    private void muduleDataAnalusis() {
        dataSource = new ArrayList<MallDisplayModel>();
        ArrayList<MallMuduleContentModel> promotionsArray = new ArrayList<MallMuduleContentModel>();
        ArrayList<MallMuduleDataModel> choiceArray = new ArrayList<MallMuduleDataModel>();
        // Modules are handled in server order, which becomes the row order.
        for (MallMuduleDataModel dataModel : muduleDataArray) {
            MallDisplayModel displayModel = new MallDisplayModel();
            displayModel.type_id = dataModel.type_id;
            displayModel.type_attr_id = dataModel.type_attr_id;
            displayModel.dataModel = dataModel;
            ArrayList<MallMuduleContentModel> tmpArr = new ArrayList<MallMuduleContentModel>();
            // Every choice module is kept as a tab, though only the first becomes a row.
            if (dataModel.type_id.equals("m_mall_choice")) {
                choiceArray.add(dataModel);
            }
            for (MallMuduleContentModel mcm : muduleContentArray) {
                // Promotion contents match by module id and type_id only, and are gathered from
                // all promotion modules into one list with the module's title and title_url copied
                // onto each.
                if (dataModel.type_id.equals("m_promotions")) {
                    if (String.valueOf(dataModel.id).equals(mcm.moduleId) && dataModel.type_id.equals(mcm.type_id)) {
                        mcm.title_url = dataModel.title_url;
                        mcm.title = dataModel.maintitle;
                        promotionsArray.add(mcm);
                    }
                } else {
                    // Other modules take contents whose module id, type_id and type_attr_id all
                    // match.
                    if (!dataModel.type_id.equals("mall_choice") && String.valueOf(dataModel.id).equals(String.valueOf(mcm.moduleId))
                            && dataModel.type_id.equals(mcm.type_id) && dataModel.type_attr_id.equals(mcm.type_attr_id)) {
                        tmpArr.add(mcm);
                    }
                }
            }

            displayModel.details = new ArrayList<MallMuduleContentModel>(tmpArr);
            int item_type;
            switch (dataModel.type_id) {
                case "m_entrance":
                    item_type = AdapterItemType.TYPE_ENTRANCE;
                    break;
                case "m_reserved_adv":
                    if (displayModel.dataModel.type_attr_id.equals("attr_adv_t1")) {
                        item_type = 111;
                    } else if (displayModel.dataModel.type_attr_id.equals("attr_adv_t2")) {
                        item_type = 112;
                    } else if (displayModel.dataModel.type_attr_id.equals("attr_adv_t3")) {
                        item_type = 113;
                    } else if (displayModel.dataModel.type_attr_id.equals("attr_adv_t4")) {
                        item_type = 25;
                    } else {
                        // Any other advert attribute keeps the item_type the display model already
                        // had.
                        item_type = displayModel.item_type;
                    }
                    break;
                case "m_goods_new":
                    item_type = 123;
                    break;
                case "m_promotions":
                    item_type = 114;
                    break;
                case "m_you_best":
                    item_type = 115;
                    break;
                case "m_mall_choice":
                    item_type = 116;
                    break;
                case "m_mall_choice_list":
                    item_type = 117;
                    break;
                case "m_banner":
                    item_type = AdapterItemType.TYPE_BANNER;
                    break;
                default:
                    item_type = AdapterItemType.TYPE_UNSUPPORTED;
            }
            displayModel.item_type = item_type;

            // Only the first promotions module and the first choice module get a row; checkArray
            // sees whether one is already in dataSource.
            if (displayModel.dataModel.type_id.equals("m_promotions")) {
                boolean b = checkArray("m_promotions");
                if (!b) {
                    dataSource.add(displayModel);
                }
            } else if (displayModel.type_id.equals("m_mall_choice")) {
                boolean b = checkArray("m_mall_choice");
                if (!b) {
                    dataSource.add(displayModel);
                }
            } else {
                // Other modules need a known type and at least one content item, or they are left
                // out.
                if (item_type != AdapterItemType.TYPE_UNSUPPORTED) {
                    if (displayModel.details.size() > 0) {
                        dataSource.add(displayModel);
                    }
                }
            }
        }
        //装载promotions内的数据
        for (MallDisplayModel model : dataSource) {
            if (model.dataModel.type_id.equals("m_promotions")) {
                model.details = new ArrayList<MallMuduleContentModel>(promotionsArray);
                break;
            }
        }

        currentChoiceType = "";
        mallChoicePosition = -1;
        // Finds the first choice row, gives it all choice modules as its tabs and selects the
        // first tab; without one, mallChoicePosition stays -1 and no goods are requested.
        for (int i = 0; i < dataSource.size(); i++) {
            MallDisplayModel model = dataSource.get(i);
            if (model.type_id.equals("m_mall_choice")) {
                mallChoicePosition = i;
                model.dataList = new ArrayList<>(choiceArray);
                for (MallMuduleDataModel junior : choiceArray) {
                    currentChoiceType = junior.type_attr_id;
                    break;
                }
                model.type_attr_id = currentChoiceType;
                break;
            }
        }

        adapter.reloadData(dataSource);

        // Goods from the previous tab or refresh are dropped before page currPage, reset to 1 by
        // onRefresh, is fetched.
        choiceDataArray.removeAll(choiceDataArray);
        if (currentChoiceType != null && !currentChoiceType.equals("")) {
            getChoiceDataFromNet(currentChoiceType);
        }
    }

    /**
     * Makes sure dataSource ends with one goods list row holding a copy of choiceDataArray and one
     * load-more footer flagged with isNoMoreData; both rows are added once and updated in place
     * after that.
     */
    private void analysisChoiceDatas(Boolean isNoMoreData) {
        boolean added = false;
        boolean lmAdded = false;
        MallDisplayModel dataLisModel = null;
        for (MallDisplayModel model : dataSource) {
            if (model.type_id.equals("m_mall_choice_list")) {
                added = true;
                dataLisModel = model;
            }
            if (model.type_id.equals("m_load_more_footer")) {
                lmAdded = true;
                model.extraBool = isNoMoreData;
            }
        }

        // The list row goes after all module rows, and the footer after it.
        if (!added) {
            dataLisModel = new MallDisplayModel();
            dataLisModel.type_id = "m_mall_choice_list";
            dataLisModel.item_type = 117;
            dataSource.add(dataLisModel);
        }
        dataLisModel.choiceList = new ArrayList<MallGoodsModel>(choiceDataArray);

        if (!lmAdded) {
            MallDisplayModel lmModel = new MallDisplayModel();
            lmModel.type_id = "m_load_more_footer";
            lmModel.item_type = AdapterItemType.TYPE_LOAD_MORE;
            lmModel.extraBool = isNoMoreData;
            dataSource.add(lmModel);
        }

        adapter.reloadData(dataSource);
    }

    /**
     * Called only while dataSource is being rebuilt in muduleDataAnalusis, when every row still
     * has a dataModel; returns true once a row of that type exists.
     */
    private boolean checkArray(String type_id) {
        boolean b = false;
        for (MallDisplayModel model : dataSource) {
            if (model.dataModel.type_id.equals(type_id)) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught so the view is still torn down.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
