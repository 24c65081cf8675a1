/*
 * Shows one month's bill line items in a paged list with pull-to-refresh, and loads each page from
 * the order web service. The month comes in as the serializable "data" intent extra. onCreate
 * either rebuilds the list from state saved under "data" or requests page 1. Each response goes
 * through createOrUpdateDataByResData, which keeps one growing BillContentData holding the last
 * loaded page number and every item so far; update then pushes that list into the adapter chain.
 * Pull-to-refresh starts again at page 1, while the load-more callback asks for the page after
 * data.page.
 */
package com.elvelin.framework.black_diamond;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.response.BillContentRes;
import com.elvelin.framework.black_diamond.response.GoodItem;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.http.ResponseParser;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillContentActivity extends AppCompatActivity {
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.loadingView)
    View loadingView;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Holds the list state: the last page fetched plus all items fetched so far. It stays null
     * until the first response with Data arrives, and it is saved across activity recreation.
     */
    BillContentData data;
    /**
     * The wrappers run load-more around empty-view around BillContentAdapter, so updateView
     * reaches the inner adapter through two getActualAdapter calls.
     */
    LoadMoreAdapter<EmptyViewAdapter<BillContentAdapter>> adapter;

    /**
     * The month picked on the previous screen; its year and month build the billmonth request
     * field.
     */
    public BillDetailActivity.BillDetailData.MonthTab monthData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthData = (BillDetailActivity.BillDetailData.MonthTab) getIntent().getSerializableExtra("data");
        if (monthData == null) {
            finish();
        }
        setContentView(R.layout.ui_list);
        ButterKnife.bind(this);
        initView();
        // Restoring saved data skips the network call. The adapter is new and empty at this point,
        // so updateView replaces its whole list.
        data = savedInstanceState == null ? null : (BillContentData) savedInstanceState.getSerializable
                ("data");
        if (data == null) {
            initData();
        } else {
            updateView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    public void initView() {
        title.setText("账单明细");
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh requests page 1, which makes createOrUpdateDataByResData start a new
                // item list instead of appending.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        // PAGE_SIZE here matches the rows value sent with each request.
        adapter = new LoadMoreAdapter<>(
                new EmptyViewAdapter<>(new BillContentAdapter()),
                PAGE_SIZE,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // State 1 is set before the request goes out; updateView later sets 0 or
                        // 2, depending on whether the adapter reported new rows.
                        adapter.setState(1);
                        updateData();
                    }
                });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    private void initData() {
        updateData(1);
    }

    private void updateData() {
        // The next page is one past the last page that came back with Data. A response that fails
        // or has no Data leaves data.page unchanged, so the same page is requested again.
        updateData(data == null ? 1 : data.page + 1);
    }

    public static final int PAGE_SIZE = 10;

    /**
     * Builds the JSON request for one page of the month's bill and posts it asynchronously. The
     * callback hides the loading view and merges the page into data. An exception while building
     * the request or parsing the response is printed and dropped, and the list stays as it was.
     */
    private void updateData(final int page) {
        try {
            JSONObject body = new JSONObject();
            body.put("orderAction", "GetClientBillByMonth");
            // Year and month are joined with a dash as they are, with no padding added here.
            body.put("billmonth", monthData.year + "-" + monthData.month);
            body.put("page", page);
            body.put("rows", PAGE_SIZE);
            body.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            loadingView.setVisibility(View.VISIBLE);
            AsyncHttpUtils.postXml(body.toString(), "OrderInterface", ApiConstants.getServerUrl()+"/YnhBlackCardService.asmx", new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    loadingView.setVisibility(View.GONE);
                    try {
                        parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) {
                    BillContentRes res = ResponseParser.parseResponse(response, BillContentRes.class, true);
                    // Only a parsed response with a non-null Data list changes the screen;
                    // otherwise the callback just hides the loading view.
                    if (res != null && res.Data != null) {
                        // page comes from the enclosing call, so the merge resets the list for
                        // page 1 and appends for later pages.
                        update(createOrUpdateDataByResData(data, res.Data, page));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one page of response items into oldData, creating it when null, and returns that same
     * object, so this.data is changed in place. Page 1, or a missing list, starts a new list;
     * later pages append. A null items list still records the page number but adds nothing.
     */
    private BillContentData createOrUpdateDataByResData(BillContentData oldData, List<BillContentRes.Item> items,
                                                        int page) {
        if (oldData == null) {
            oldData = new BillContentData();
        }
        oldData.page = page;
        if (items != null) {
            if (page == 1 || oldData.billContents == null) {
                oldData.billContents = new ArrayList<>();
            }
            for (BillContentRes.Item item : items) {
                String info;
                // Overdue rows get a fixed label. They also get hasDetail = !isOvered(), which is
                // false, so the adapter ignores taps on them.
                if (item.isOvered()) {
                    info = "产生的逾期违约金";
                } else {
                    // 商品名称以'，'连接，如果有分期，前面显示（当前期数/总期数）
                    StringBuilder goodsNames = null;
                    if (item.goodsarr != null) {
                        goodsNames = new StringBuilder();
                        for (GoodItem goodItem : item.goodsarr) {
                            goodsNames.append(goodItem.goodsname);
                            goodsNames.append("，");
                        }
                        // Drops the trailing "，" after the last name. An empty goodsarr leaves the
                        // builder empty, so nothing is deleted.
                        if (goodsNames.length() > 0) {
                            goodsNames.deleteCharAt(goodsNames.length() - 1);
                        }
                    }
                    // Installment items get a （current/total） prefix, and "无" is passed as the
                    // default for missing goods names.
                    info = StringUtils.obtainBuilder()
                            .append
                                    (!item.isStage() ? null : "（" + item
                                            .currentperiod + "/" + item.totalperiod + "）")
                            .appendOrDefault(goodsNames == null ? null : goodsNames.toString(), "无")
                            .build();
                    // 如果有多于一个商品则显示'xxx等N件商品'
                    if (item.goodsarr != null && item.goodsarr.size() > 1) {
                        // Only rows with more than one goods item are shortened. For example, a
                        // 14-character info with two goods becomes its first 12 characters, then
                        // "...", then "等2件商品". Rows with a single item keep their full text.
                        if (info.length() > 12) {
                            info = info.substring(0, 12) + "...";
                        }
                        info = info + "等" + item.goodsarr.size() + "件商品";
                    }
                }
                // Refunded items carry "有退款" as extra, which the adapter shows as a tag. Each
                // merge creates new item objects, and this matters because the adapter compares
                // items by reference.
                oldData.billContents.add(
                        new BillContentData.BillContentItem(
                                item.orderid,
                                info,
                                item.billtime,
                                item.needpayamount,
                                item.isReturnType() ? "有退款" : null,
                                !item.isOvered(),
                                item.isNonStage()
                                )
                );
            }
        }
        return oldData;
    }

    private BillContentData createEmptyExampleData(BillContentData oldData, int page) {
        if (oldData == null) {
            oldData = new BillContentData();
        }
        oldData.page = page;
        oldData.billContents = null;

        return oldData;
    }

    private BillContentData createExampleData(BillContentData oldData, int page) {
        if (oldData == null) {
            oldData = new BillContentData();
        }
        oldData.page = page;
        if (page == 1 || oldData.billContents == null) {
            oldData.billContents = new ArrayList<>();
        }
        oldData.billContents.add(new BillContentData.BillContentItem("1","上期账单剩余未还及产生的逾期违约金", "2019-02-06", "3200.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("2","交互设计指南，教你交互设计指南，教你交互设计指南", "2019-01-12", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("3","（2/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2019-01-11", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("4","（5/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2019-01-10", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("5","（7/12）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-11-11", "60.00", "有退款"));
        oldData.billContents.add(new BillContentData.BillContentItem("6","（2/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-10-11", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("7","（5/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-9-11", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("5","（7/12）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-11-11", "60.00", "有退款"));
        oldData.billContents.add(new BillContentData.BillContentItem("6","（2/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-10-11", "60.00", null));
        oldData.billContents.add(new BillContentData.BillContentItem("7","（5/6）交互设计指南，教你交互设计指南，教你交互设计指南", "2018-9-11", "60.00", null));
        return oldData;
    }

    private void update(BillContentData data) {
        this.data = data;
        updateView();
    }

    /**
     * The adapter's updateData returns true when it replaced its list or appended rows. False
     * means the page added nothing, and that outcome maps to state 2.
     */
    private void updateView() {
        if (data != null) {
            if (adapter.getActualAdapter().getActualAdapter().updateData(data.billContents)) {
                adapter.setState(0);
            } else {
                adapter.setState(2);
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Serializable so it can be stored in the saved-state Bundle; every item must stay
     * serializable too.
     */
    public static class BillContentData implements Serializable {
        public int page;
        public List<BillContentItem> billContents;

        /**
         * There is no equals override, so the list comparisons in BillContentAdapter.updateData
         * match items only by reference.
         */
        public static class BillContentItem implements Serializable {
            public String id;
            public String name;
            public String info;
            public String date;
            public String amount;
            public String extra;
            /**
             * When true, tapping the row opens BillContentDetailActivity with this item's id.
             */
            public boolean hasDetail;

            public boolean isNonStage;

            /**
             * This short form leaves hasDetail and isNonStage false, so such rows never open a
             * detail screen.
             */
            public BillContentItem(String id, String info, String date, String amount, String extra) {
                this.id=id;
                this.info = info;
                this.date = date;
                this.amount = amount;
                this.extra = extra;
            }

            public BillContentItem(String id, String info, String date, String amount, String extra, boolean hasDetail, boolean isNonStage) {
                this(id,info, date, amount, extra);
                this.hasDetail = hasDetail;
                this.isNonStage = isNonStage;
            }
        }
    }
}
