/*
 * Lists the coupons fetched with is_use "0", shown as the first tab of MyCouPonActivity, and loads
 * them as soon as its view exists. Loading follows the same task and three modes as
 * MyCouPonUnusedActivity: 0 is the first load, 1 is refresh, and 2 appends after the last row's
 * Id. Here, though, getData manages two footers: an empty view and a link to the coupon center.
 * Tapping a coupon opens a screen chosen by its scope. Returning from the coupon center reloads
 * the list, and so does a pull, which also calls the basic-info service.
 */
package com.elvelin.framework.mycoupon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouPonUsableActivity extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ListView listView;
    /**
     * Read from the session in initView. Its seller id becomes the user_id of each coupon request.
     */
    private UserEntity userEntity = new UserEntity();

    private CouponLoadTask task;
    private MyCouponAdapter mUsedAdapter;


    /**
     * One past the last visible row index, kept by onScroll for the load-more test.
     */
    private int lastVisibleItem;
    private PtrFrameLayout mPtrFrame;
    private View emptyView;
    private Drawable topDrawable;
    /**
     * The coupon-center link footer. getData detaches it and re-attaches it on every full reload,
     * so it stays after the empty view.
     */
    private View viewMore;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Unlike MyCouPonUnusedActivity, this fragment loads right away without waiting to become
        // visible.
        loadListData(0);
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
                // Besides reloading the list, a pull calls the same service that MyCouPonActivity
                // starts on creation.
                AppUtils.startBasicInfoService();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        userEntity = UserSessionHelper.getUser();
        listView = (ListView) view.findViewById(R.id.myfriend_listView);

        emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.yng_default_ico_youhuiquan, R.string.no_coupon_usable);

        // Density is kept fractional and the height is cut to an int after scaling. So 49 becomes
        // 98 px at density 2.0 and 73 px at 1.5.
        float screenDens = AppUtils.getScreenDensity();
        viewMore = LayoutInflater.from(getActivity()).inflate(R.layout.activity_couponcenter_more, null);
        ((LinearLayout) viewMore.findViewById(R.id.more_parent)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (49 * screenDens)));
        ((LinearLayout) viewMore.findViewById(R.id.linear_more)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the coupon center with extra tab 5 and request code 1. onActivityResult
                // reloads this list on return whatever the result code.
                startActivityForResult(new Intent(getActivity(), CouponCenterActivity.class).putExtra("tab", 5), 1);
            }
        });

        listView.setDivider(null);
        listView.setSelector(R.drawable.transparent);
        listView.setOnScrollListener(this);
        mUsedAdapter = new MyCouponAdapter(getActivity(), true, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so position indexes the adapter directly. The
                // footers were added as not selectable and do not reach this listener.
                MyCouponEntity entity = (MyCouponEntity) mUsedAdapter.getItem(position);
                checkStart(entity);
            }
        });
        listView.setAdapter(mUsedAdapter);
    }

    private void checkStart(MyCouponEntity entity) {
        /*
		@coupon_scope=1供应商
		@coupon_scope=2品牌
		@coupon_scope=3商品
		@coupon_scope=6 主题街道
		* */

        switch (entity.scope) {
            // Scopes 1 to 3 all open the goods list, passing scope_value under vendor_id, brand_id
            // or goods_id respectively.
            case 1:
                startActivity(new Intent(getContext(), GoodsListNewActivity.class).putExtra("vendor_id", entity.scope_value));
                break;
            case 2:
                startActivity(new Intent(getContext(), GoodsListNewActivity.class).putExtra("brand_id", entity.scope_value));
                break;
            case 3:
                startActivity(new Intent(getContext(), GoodsListNewActivity.class).putExtra("goods_id", entity.scope_value));
                break;
            // Scopes 4 and 5 both open the recharge screen with no extras.
            case 4:
                startActivity(new Intent(getContext(), RechargeV2Activity.class));
                break;
            case 5:
                startActivity(new Intent(getContext(), RechargeV2Activity.class));
                break;
            case 6:
                // Scope 6 passes scope_value as STATE and the coupon title as TITLE.
                startActivity(new Intent(getContext(), ThemeStreetActivity.class).putExtra("STATE", entity.scope_value).putExtra("TITLE", entity.title));
                break;
            // Scope 0 shows a progress dialog, then opens the index screen at position 1 when
            // stage is positive and at position 0 otherwise. Any scope value without a case does
            // nothing.
            case 0:
                ProgressDialogUtils.showProgress(getActivity(), getString(R.string.loading));
                if(entity.stage > 0) {
                    IndexActivity.startAndnNavToPostion(getContext(), 1);
                } else {
                    IndexActivity.startAndnNavToPostion(getContext(), 0);
                }
                break;
        }
    }

    private void loadListData(int mode) {
        // A new load cancels the task in flight, so only the latest result reaches getData. A
        // mode-1 pull keeps its header refreshing. Unlike the expired tab, no footer progress is
        // shown for mode 2.
        if (task != null) {
            if (mode != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        task = new CouponLoadTask();
        task.execute(mode);
    }

    private void getData(int messagemode, String result) {
        hideProgressDialog();
        if (messagemode == 1)
            mPtrFrame.refreshComplete();
        MyCouponEntityResponse responses = GsonUtils.fromJson3(result, MyCouponEntityResponse.class);
        // Full reloads detach both footers and clear the rows. Mode 2 keeps both and appends, so
        // each footer stays attached at most once.
        if (messagemode == 0 || messagemode == 1) {
            listView.removeFooterView(emptyView);
            listView.removeFooterView(viewMore);
            mUsedAdapter.getList().clear();
        }
        // A failed or empty response adds nothing. In mode 2 the list simply stays as it was.
        if (responses != null && responses.Data != null && responses.Data.size() != 0) {
            mUsedAdapter.getList().addAll(responses.Data);
        }
        mUsedAdapter.notifyDataSetChanged();

        // With no rows, the empty view is attached first, and on a full reload the link follows
        // it. A refresh returning zero coupons therefore ends with the footers in the order empty
        // view, then link.
        if (mUsedAdapter.getCount() == 0) {
            listView.addFooterView(emptyView, null, false);
        }

        // The link is re-added only on modes 0 and 1, because only those modes removed it.
        if (messagemode == 0 || messagemode == 1) {
            listView.addFooterView(viewMore, null, false);
        }
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This is the same end-of-list test as the expired tab. When the last visible row is the
        // one just past the coupons (size + 1), mode 2 starts once scrolling stops.
        if (mUsedAdapter.getList().size() > 0 && lastVisibleItem - 1 == mUsedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * 查看商品
     */
    private void getStatrtProduct(String productId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_goods_list_all");
            obj.put("seller_id", userEntity.getSeller_id());
            obj.put("sort", 0);
            obj.put("offset", 1);
            obj.put("rows", "10");
            obj.put("vendor_id", productId);

            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable throwable) {
                    try {
                        parseResponse(response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void parseResponse(String response) {
                    hideProgressDialog();
                    if (response != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String Code = jsonObj.getString("Code");
                            String resultMessage = jsonObj.getString("Message");

                            if (Code.equals("0000")) {
                                new JSONObject(jsonObj.getString("Data"));
                            } else {
                                showToast(resultMessage);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(R.string.dataerr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the coupon-center link. On return the list reloads in mode 1
        // and the basic-info service is started again, even if no result was set.
        if (requestCode == 1) {
            loadListData(1);
            AppUtils.startBasicInfoService();
        }
    }

    public class CouponLoadTask extends AsyncTask<Integer, Object, String> {
        /**
         * Set from the execute argument in the background step and read in onPostExecute, so
         * getData can tell a full reload from an append.
         */
        private int mode;

        protected String doInBackground(Integer... params) {
            return fetchCoupons(params);
        }

        protected void onPostExecute(String str) {
            showResult(str);
        }

        protected String fetchCoupons(Integer... params) {
            String strResult = null;
            mode = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("ActivityAction", "get_coupons");
                obj.put("user_id", userEntity.getSeller_id());
                obj.put("user_type", "0");
                // This tab sends is_use "0". The expired tab sends "2" with the same other fields.
                obj.put("is_use", "0");
                // Load-more sends the last loaded coupon's Id as cid. Modes 0 and 1 send "0".
                if (mode == 2)// 加载更多
                {
                    int size = mUsedAdapter.getList().size();
                    obj.put("cid", mUsedAdapter.getList().get(size - 1).Id);
                } else {
                    obj.put("cid", "0");
                }
                strResult = SoapClient.requestSoap(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                // Any failure leaves strResult null, and onPostExecute still passes that null to
                // getData.
                e.printStackTrace();
            }
            return strResult;
        }

        protected void showResult(String result) {
            try {
                // getData uses views that may be gone if the fragment was torn down mid-request.
                // The catch logs that failure instead of letting it escape onPostExecute.
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
