/*
 * Holds the auction landing screen state and turns two server responses into one item list for the
 * adapter. The landing response fills a header list made of a banner, a flash-sale pair and a
 * placeholder. The bidding response is filtered by day and labels, sorted, and appended after the
 * header in allItems. The filter inputs todayFlag, sortType and selectedLabels are merged into one
 * mutable OfferPriceParam in filterState, and a change to it or to the bidding data rebuilds the
 * list without a new request. Construction wires these sources and starts a refresh that then
 * repeats every midnight while the model lives.
 */
package com.elvelin.framework.goodsbidding.main;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.util.Log;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity3;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainAdapter.Item;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AuctionGoodsMainVM extends BaseViewModel {

    /**
     * True while a request is in flight; loadLandTop returns early while it is set.
     */
    MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    MediatorLiveData<AuctionGoodsMainRes.Data> landData = new MediatorLiveData<>();

    MediatorLiveData<Boolean> todayFlag = new MediatorLiveData<>();
    MediatorLiveData<Integer> sortType = new MediatorLiveData<>();
    MediatorLiveData<ArraySet<AuctionGoodsMainRes.Label>> selectedLabels = new MediatorLiveData<>();
    /**
     * Holds one OfferPriceParam that the source observers below change in place and then set
     * again, so observers receive the same object each time.
     */
    MediatorLiveData<OfferPriceParam> filterState = new MediatorLiveData<>();
    MediatorLiveData<AuctionGoodsMainRes2.Data> biddingData = new MediatorLiveData<>();

    MediatorLiveData<List<Item>> headerItems = new MediatorLiveData<>();

    MediatorLiveData<List<Item>> biddingItems = new MediatorLiveData<>();
    MediatorLiveData<List<Item>> allItems = new MediatorLiveData<>();

    private final GlobalData globalData;

    public AuctionGoodsMainVM(@NonNull Application application) {
        super(application);
        MaisidiApplication globalData = (MaisidiApplication) application;
        this.globalData = MaisidiApplication.getGlobalData();

        // filterState is seeded here because the source observers below read and change its value,
        // which would otherwise be null.
        todayFlag.setValue(true);
        sortType.setValue(0);
        OfferPriceParam param = new OfferPriceParam();
        param.today = todayFlag.getValue();
        param.sort = sortType.getValue();
        filterState.setValue(param);

        headerItems.addSource(landData, new Observer<AuctionGoodsMainRes.Data>() {
            @Override
            public void onChanged(@Nullable AuctionGoodsMainRes.Data data) {
                if (data == null) return;
                // The header order is banner, flash-sale pair, placeholder. The banner and the
                // pair are skipped when their lists are empty, and the placeholder is always
                // added.
                List<Item> tempList = new ArrayList<>(3);
                if (data.banner != null && data.banner.size() > 0) {
                    tempList.add(new BannerItem2(data.banner));
                }
                if (data.seckillGoodsList != null && data.seckillGoodsList.size() > 0) {
                    // A single flash-sale entry gives a pair whose second slot is null, and any
                    // entry after the second is not shown.
                    tempList.add(new PriceItemPair(
                            data.seckillGoodsList.get(0),
                            data.seckillGoodsList.size() > 1 ? data.seckillGoodsList.get(1) : null
                    ));
                }
                tempList.add(new PlaceholderItem());
                headerItems.setValue(tempList);
            }
        });

        filterState.addSource(todayFlag, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean today) {
                if (today == null) return;
                // The param is changed in place; calling setValue again is what notifies the
                // bidding combiner.
                OfferPriceParam param = filterState.getValue();
                param.today = today;
                filterState.setValue(param);
            }
        });
        filterState.addSource(sortType, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) return;
                OfferPriceParam param = filterState.getValue();
                param.sort = integer;
                filterState.setValue(param);
            }
        });
        filterState.addSource(selectedLabels, new Observer<ArraySet<AuctionGoodsMainRes.Label>>() {
            @Override
            public void onChanged(@Nullable ArraySet<AuctionGoodsMainRes.Label> labels) {
                if (sortType == null) return;
                OfferPriceParam param = filterState.getValue();
                param.labels = labels;
                filterState.setValue(param);
            }
        });

        // Rebuilds the bidding items whenever the raw bidding data or the filter changes; if
        // either is null, biddingItems stays unchanged.
        LD.createCombiner(biddingItems).combine(
                biddingData, filterState, new LD.OnChanged2<AuctionGoodsMainRes2.Data, OfferPriceParam>() {
                    @Override
                    public void onChanged(@Nullable final AuctionGoodsMainRes2.Data offerPriceItemsData, @Nullable final OfferPriceParam param) {
                        Log.e("AuctionVM", offerPriceItemsData == null ? "offerPriceItemsData is Null," : offerPriceItemsData.toString() + (param == null ? "param is Null" : param.toString()));
                        if (offerPriceItemsData == null) return;
                        if (param == null) return;
                        List<AuctionGoodsEntity3> flatList;
                        if (param.today) {
                            flatList = offerPriceItemsData.todayBiddingGoodsList;
                        } else {
                            flatList = offerPriceItemsData.tomorrowBiddingGoodsList;
                        }
                        List<Item> tempList;
                        // With labels selected, only goods whose labelList contains every selected
                        // label id are kept; e.g. selecting ids A and B drops a goods that lists
                        // only A.
                        if (param.labels != null && param.labels.size() != 0) {
                            tempList = new ArrayList<>(flatList.size());
                            List<String> labelIds = new ArrayList<>(param.labels.size());
                            for (AuctionGoodsMainRes.Label label : param.labels) {
                                labelIds.add(label.label_id);
                            }
                            for (AuctionGoodsEntity3 g : flatList) {
                                if (g.labelList.containsAll(labelIds)) {
                                    tempList.add(new GoodsEntity3Item(g, param.today));
                                }
                            }
                        } else {
                            tempList = new ArrayList<>(flatList.size());
                            for (AuctionGoodsEntity3 g : flatList) {
                                tempList.add(new GoodsEntity3Item(g, param.today));
                            }
                        }
                        // Sort 0 keeps the server order. Sorts 1 and 2 order by currPrice
                        // ascending and descending. Sorts 3 and 4 order by levelSort descending
                        // and ascending, with a negative levelSort always last; e.g. levels 2, 5,
                        // -1 give 5, 2, -1 under 3 and 2, 5, -1 under 4. Any other value treats
                        // all items as equal, so the order stays as it was.
                        if (param.sort != 0) {
                            Collections.sort(tempList, new Comparator<Item>() {
                                @Override
                                public int compare(Item a, Item b) {
                                    GoodsEntity3Item _a = (GoodsEntity3Item) a;
                                    GoodsEntity3Item _b = (GoodsEntity3Item) b;
                                    if (param.sort == 1 || param.sort == 2) {
                                        BigDecimal p1 = NumberFormatUtils.parseBigDecimal(_a.goods.currPrice);
                                        BigDecimal p2 = NumberFormatUtils.parseBigDecimal(_b.goods.currPrice);
                                        int r = p1.compareTo(p2);
                                        return param.sort == 1 ? r : -r;
                                    } else if (param.sort == 3 || param.sort == 4) {
                                        if (_a.goods.levelSort < 0) return _b.goods.levelSort < 0 ? 0 : 1;
                                        if (_b.goods.levelSort < 0) return -1;
                                        int r = _a.goods.levelSort - _b.goods.levelSort;
                                        return param.sort == 3 ? -r : r;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }
                        biddingItems.setValue(tempList);
                    }
                });

        // The header comes first and is required; a missing bidding list yields the header alone.
        LD.createCombiner(allItems).combine(headerItems, biddingItems, new LD.OnChanged2<List<Item>, List<Item>>() {
            @Override
            public void onChanged(@Nullable List<Item> header, @Nullable List<Item> bidding) {
                if (header == null) return;
                List<Item> items = new ArrayList<>(header);
                if (bidding != null) {
                    items.addAll(bidding);
                }
                allItems.setValue(items);
            }
        });

        refresh();
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    /**
     * The Handler is created on the constructing thread, and refreshTask is posted to it;
     * onCleared removes the task so no reload runs after the model is gone.
     */
    private Handler handler = new Handler();

    /** Reloads both lists and schedules the next reload for the coming midnight. */
    public void refresh() {
        loadLandTop();
        loadBidding(filterState.getValue());
        // Any earlier pending reload is dropped, so repeated refresh calls keep a single timer.
        handler.removeCallbacks(refreshTask);
        Calendar calendar = Calendar.getInstance();
        // The calendar moves to tomorrow and is set to 00:00:00, so at 22:30 the delay is about
        // ninety minutes and the next refresh runs at midnight.
        calendar.add(Calendar.DATE, 1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        handler.postDelayed(refreshTask, calendar.getTimeInMillis() - System.currentTimeMillis());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        handler.removeCallbacks(refreshTask);
    }

    public void loadLandTop() {
        // Skips the request while loading is true, so a second call during a load does nothing.
        if (Boolean.TRUE.equals(loading.getValue())) return;
        loading.setValue(true);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName", "GetYouGoodsLandTop");
            // Both requests send the current user id as seller_id, read from the global data at
            // call time.
            obj.put("seller_id", globalData.getUserId().getValue());
            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    // The flag is cleared before parsing, so a response that fails to parse still
                    // ends the loading state.
                    loading.setValue(false);
                    // A null result, such as unparsable content, shows a generic toast, and a
                    // server failure shows its Message. Only a success updates landData, which
                    // rebuilds the header.
                    AuctionGoodsMainRes res = GsonUtils.fromJson3(content, AuctionGoodsMainRes.class);
                    if (res == null) {
                        ToastUtil.showToast("数据获取失败");
                    } else if (!res.isSuccess()) {
                        ToastUtil.showToast(res.Message);
                    } else {
                        landData.setValue(res.Data);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request is only logged.
            e.printStackTrace();
        }
    }

    private void loadBidding(final OfferPriceParam param) {
        // Unlike loadLandTop, this does not check loading first, so it runs even while the landing
        // request is in flight.
        loading.setValue(true);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName", "GetYouBiddingGoods");
            obj.put("seller_id", globalData.getUserId().getValue());
            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    loading.setValue(false);
                    AuctionGoodsMainRes2 res = GsonUtils.fromJson3(content, AuctionGoodsMainRes2.class);
                    if (res == null) {
                        ToastUtil.showToast("数据获取失败");
                    } else if (!res.isSuccess()) {
                        ToastUtil.showToast(res.Message);
                    } else {
                        // New bidding data feeds the combiner, which applies the current filter
                        // again.
                        biddingData.setValue(res.Data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
