/*
 * Shows a paged list of goods matching either a search keyword or a brand, with sort tabs,
 * pull-to-refresh and load-more on scroll or footer tap. Every load goes through a SearchTask,
 * which posts a JSON request built from the shared fields flage, sort, size and pageSize, then
 * hands the reply to getSearchData on the UI thread. getSearchData fills the accumulated list,
 * replacing it when isPullLoad is false and appending when it is true, then copies it into the
 * adapter. Only the most recently assigned task may deliver a result, so starting a new load
 * silently drops any earlier one.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.SoapClient;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends SuperActivity implements View.OnClickListener
{

	private LinearLayout comprehensive_name_ll, sales_name_ll, profit_name_ll, price_name_ll, choose_name_ll;

	private TextView comprehensive_name_tv, sales_name_tv, profit_name_tv, price_name_tv, choose_name_tv;

	private UserEntity userEntity;
	
	private ImageView searchImage, backImage;

	private TextView searchContent;

	private ListView mList;

	private PickShoppingAdapter adapter;

	/**
	 * Sent as the request's sort field; the profit tab also sets 4.
	 */
	private int sort = 0; // 0->综合，1、2->销量，5、6->价格
	/**
	 * Page number sent as the request's offset. It starts at 1, goes back to 1 on refresh or a tab
	 * tap, and is raised by one in loadListData.
	 */
	private int size = 1;
	/**
	 * Rows asked for per request, also sent as the request's rows field.
	 */
	private int pageSize=10;

	private boolean flage;//判断是查询全部商品和品牌商品的标识 true为全部商品 false为品牌商品
	/**
	 * Goods gathered across pages; after each reply its contents replace the adapter's list.
	 */
	private List<GlobalEnty> list;
	private PtrFrameLayout mPtrFrame;
	/**
	 * One past the index of the last visible row, updated in onScroll and read when scrolling
	 * stops.
	 */
	private int lastVisibleItem;
	/**
	 * When false, the next reply clears the list before adding rows; getSearchData then sets it
	 * back to true so later pages append.
	 */
	private boolean isPullLoad = true;
	private String brandId;
	private String searchGoods;
	private String seller_type;
	private String producturl;
	/**
	 * The latest task started; SearchTask.onPostExecute compares itself with this field to discard
	 * stale replies.
	 */
	private SearchTask task;
	private View footerView;
	/**
	 * The full-screen progress bar is shown only before the first reply and hidden when that reply
	 * arrives.
	 */
	private boolean isFirstIn=true;
	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.pick_shopping_search_result_activity);

		// initView must run first, because initData writes to searchContent and mList and
		// initListener attaches listeners to the found views.
		initView();
		initData();
		initListener();
		
	}

	private void initData()
	{
		
		Intent intent=getIntent();
		 // Defaults to true, i.e. keyword search, when the extra is absent; brand_id is read only
		 // for brand listings.
		 flage=intent.getBooleanExtra("flage", true);
			if(!flage){
				brandId=intent.getStringExtra("brand_id");
			}
		searchGoods=intent.getStringExtra("search");
		// Requires the launching intent to carry extras, since getExtras() is dereferenced
		// directly.
		userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
		producturl=getIntent().getExtras().getString("producturl");
		searchContent.setText(searchGoods);
		adapter = new PickShoppingAdapter(userEntity, this);
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list = new ArrayList<GlobalEnty>(3);
		SharedPreferences sp = AppPreferences.getInstance().getPreferences();
		// Defaults to "0"; only "1" makes getSearchData use shops_price as the selling price.
		seller_type = sp.getString("dt_seller_type", "0");// 卖家类型
		if(isFirstIn){
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		task=new SearchTask();
		task.execute();
		
	}

	private void initView()
	{
		comprehensive_name_ll = (LinearLayout)findViewById(R.id.comprehensive_name_ll);
		sales_name_ll = (LinearLayout)findViewById(R.id.sales_name_ll);
		profit_name_ll = (LinearLayout)findViewById(R.id.profit_name_ll);
		price_name_ll = (LinearLayout)findViewById(R.id.price_name_ll);
		choose_name_ll = (LinearLayout)findViewById(R.id.choose_name_ll);

		comprehensive_name_tv = (TextView)findViewById(R.id.comprehensive_name_tv);
		sales_name_tv = (TextView)findViewById(R.id.sales_name_tv);
		profit_name_tv = (TextView)findViewById(R.id.profit_name_tv);
		price_name_tv = (TextView)findViewById(R.id.price_name_tv);
		choose_name_tv = (TextView)findViewById(R.id.choose_name_tv);

		backImage = (ImageView) findViewById(R.id.actionbar_back);
		searchImage = (ImageView) findViewById(R.id.iv_search);
		searchContent = (TextView) findViewById(R.id.ed_search_et);

		mList = (ListView) findViewById(R.id.content_list_view);
		// Footer row whose more_text tap loads the next page (loadListData(2)); it is added as a
		// non-selectable footer so item clicks map straight to adapter positions.
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadListData(2);
			}
		});
		mList.setFooterDividersEnabled(false);
		mList.addFooterView(footerView, null, false);

		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// A pull restarts at page 1 with isPullLoad false, so the reply replaces the list
				// instead of appending.
				size = 1;
				isPullLoad = false;
				 task=new SearchTask();
				task.execute();
				 
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
	}
	/**
	 * 事件监听
	 */
	private void initListener()
	{
		comprehensive_name_ll.setOnClickListener(this);
		sales_name_ll.setOnClickListener(this);
		price_name_ll.setOnClickListener(this);
		profit_name_ll.setOnClickListener(this);
		choose_name_ll.setOnClickListener(this);
		searchImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		searchContent.setOnClickListener(this);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String produrl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				if (TextUtils.isEmpty(produrl))
					return;
				GlobalEnty entity = adapter.getList().get(position);
				if (!entity.isShowPrice())
				{
					showToast("完成商户认证后可查看更多信息！");
					return;
				}
				Intent intent = new Intent(SearchResultActivity.this, PickShoppingPutawayDetailActivity.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("producturl", produrl);
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("parentid", sort);
				MobclickAgent.onEvent(SearchResultActivity.this, "GoodsDetail-PickShopping", entity.getGoods_id());
				startActivity(intent);
			}
		});
		

		mList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

				// The footer is the last row, so the row count is items plus one. With 10 items,
				// rows 4–10 visible gives 4 + 7 = 11 = 10 + 2 − 1, which fires a load of the next
				// page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == (adapter.getList().size() + 2 - 1))
				{
					isPullLoad = true;
					footerView.setVisibility(View.VISIBLE);
					loadListData(2);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
	}
	public void loadListData(int paramInt)
	{
		// Cancels the running task before starting another. Any mode other than 1 also ends a
		// pull-refresh animation that may still be showing.
		if (task != null)
		{
			if (paramInt != 1)
				mPtrFrame.refreshComplete();
			task.cancel(true);
		}

		// All indicators are hidden first, so only the one chosen for this mode is shown
		// afterwards: 0 shows the main progress bar and 2 shows the footer one.
		resetView();

		if (paramInt == 0)
		{
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (paramInt == 2)
		{
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int i = adapter.getList().size();
			
			int pageCount=0;
			if (i % pageSize > 0){
				pageCount = i / pageSize ;
			}else { 
				pageCount = i / pageSize ;
			} 
		}
		// Moves to the next page, e.g. from offset 1 to 2 for the second load of 10 rows.
		size++;
		task=new SearchTask();
		task.execute();
		
	}
	private void resetView()
	{
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View view)
	{
		 // Every click, including back and the search field, resets to page 1 in replace mode
		 // before the id is examined.
		 size = 1;
		 isPullLoad = false;
		switch (view.getId())
		{
			case R.id.actionbar_back :
			{
				finish();
				break;
			}
			case R.id.comprehensive_name_ll :
			{
				
				// Tapping the already active comprehensive tab does nothing, so no request is
				// sent.
				if (sort != 0)
				{
					comprehensive_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
					sales_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					profit_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					price_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					choose_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sort = 0;
					task=new SearchTask();
					task.execute();
				
				}
				break;
			}
			case R.id.sales_name_ll :
			{
				// A second tap on sales switches 1 to 2. When sort is already 2, the else branch
				// runs and sets it back to 1, so repeated taps alternate.
				if (sort == 1)
				{
					sort = 2;
					task=new SearchTask();
					task.execute();
					
					
				}
				else
				{
					comprehensive_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sales_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
					profit_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					price_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					choose_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sort = 1;
					task=new SearchTask();
					task.execute();
					
				}
				break;
			}
			case R.id.profit_name_ll :
			{
				
				// Re-tapping profit re-sends the same sort 4 without changing the highlighted tab.
				if (sort == 4)
				{
					task=new SearchTask();
					task.execute();
				}
				else
				{
					comprehensive_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sales_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					profit_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
					price_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					choose_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sort = 4;
					task=new SearchTask();
					task.execute();
					
				}

				break;
			}
			case R.id.price_name_ll :
			{

				// Price alternates the same way: 5 becomes 6 on a repeat tap, and 6 falls into the
				// else branch and returns to 5.
				if (sort == 5)
				{
					sort = 6;
					task=new SearchTask();
					task.execute();
				}
				else
				{
					comprehensive_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sales_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					price_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
					profit_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					choose_name_tv.setTextColor(getResources().getColor(R.color.text_default));
					sort = 5;
					task=new SearchTask();
					task.execute();
					
				}
				break;
			}

			case R.id.ed_search_et :
				Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
				// Flag value noted inline; this screen also finishes itself so that only the
				// search screen stays.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中位于其上的activity
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("producturl", producturl);
				startActivity(intent);
				finish();
				break;
			default :
				break;
		}
	}
	/**
	 * 处理结果
	 * 
	 * @param result
	 */
	private void getSearchData(String result)
	{
		
		// Ends any pull-refresh animation whichever way the reply turns out.
		mPtrFrame.refreshComplete();
		
		if (isFirstIn){
			isFirstIn=!isFirstIn;
			findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);		
		}
		
		if (!isPullLoad)//如果不需要加载更多，则需把原数据清除
		{
			isPullLoad = !isPullLoad;
			list.clear();
		}
		try
		{
			JSONObject json = new JSONObject(result);
			// Rows are read only when Message equals the success text; otherwise a toast appears
			// only for the data-error message.
			if (json.has("Message") && json.getString("Message").equals("成功"))
			{
				String data = json.getString("Data");
				JSONArray jsonarry = new JSONArray(data);
				// An empty page shows the "no more" text and hides the footer, which stops further
				// footer-triggered loads.
				if (jsonarry.length() <= 0)
				{
					ToastUtil.showToast("亲~暂无数据!");
					findViewById(R.id.more_text).setVisibility(View.VISIBLE);
					footerView.setVisibility(View.GONE);
					((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
				}
				for (int i = 0; i < jsonarry.length(); i++)
				{
					JSONObject jsonobj = jsonarry.getJSONObject(i);
					GlobalEnty entity = new GlobalEnty();
					entity.setSeller_id(userEntity.getSeller_id());
					entity.setGoods_id(jsonobj.getString("good_id"));
					entity.setCommodity_code(jsonobj.getString("good_no"));
					entity.setPath(jsonobj.getString("img_url"));
					entity.setProfitMoney(jsonobj.getString("avg_profits"));
					entity.setMarketPrice(jsonobj.getString("market_price"));
					entity.setIs_gold(jsonobj.getString("is_gold"));
					// The selling price depends on seller_type ("1" uses shops_price, anything
					// else sell_price), while shops_price is always stored separately as well.
					if (seller_type.equals("1"))
					{
						entity.setSellingPrice(jsonobj.getString("shops_price"));
					}
					else
					{
						entity.setSellingPrice(jsonobj.getString("sell_price"));
					}

					entity.setShops_price(jsonobj.getString("shops_price"));
					// A missing or non-numeric field here or in any getString call throws. The
					// catch below keeps the rows already added from this reply.
					entity.setIsShowPrice(Integer.valueOf(jsonobj.getString("is_show_price")));
					if (jsonobj.has("cash_back"))
					{
						entity.setCash_back(jsonobj.getString("cash_back"));
					}
					entity.setShopTitle(jsonobj.getString("good_name"));
					entity.setStore(jsonobj.getString("good_store"));
					entity.setSku_nums(jsonobj.getString("sku_nums"));
					entity.setSell_person(jsonobj.getString("sell_num"));
					entity.setOnseller(jsonobj.getString("onseller"));
					entity.setBGooods_id(jsonobj.getString("goods_bid"));

					entity.setZis_special_price(jsonobj.getString("zis_special_price"));
					// Special-price dates are read only when zis_special_price is "1" or "2".
					if (entity.getZis_special_price().equals("1") || entity.getZis_special_price().equals("2"))
					{
						entity.setZbegin_date(jsonobj.getString("zbegin_date"));
						entity.setZend_date(jsonobj.getString("zend_date"));

					}
					// A missing is_xg is stored as "0", and its begin and end dates are read only
					// when it equals 1.
					if(jsonobj.has("is_xg")){
						int is_xg=Integer.parseInt(jsonobj.getString("is_xg"));
						entity.setIs_xg(is_xg+"");
						if(is_xg==1){
							entity.setXg_begindate(jsonobj.getString("xg_begindate"));
							entity.setXg_enddate(jsonobj.getString("xg_enddate"));
						}
					}else{
						entity.setIs_xg(0+"");
					}
					entity.setIs_virtual(jsonobj.has("is_virtual") ? jsonobj.getString("is_virtual") : "");
					entity.is_addcart=jsonobj.has("is_addcart") ? jsonobj.getInt("is_addcart") : 0;
					list.add(entity);
				}
			}
			else
			{
				if (json.has("Message") && json.getString("Message").equals("数据错误"))
				{
					showToast(json.getString("Message"));
				}
			}
		}
		catch (Exception e)
		{
			// A failed parse is only logged; the list and empty-view logic below still run with
			// whatever rows were gathered.
			e.printStackTrace();
		}

		// With no rows at all, the list is swapped for the empty view.
		if (list != null && list.size() != 0)
		{
			mList.setVisibility(View.VISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}
		// The adapter's own list is cleared and refilled from list, so it always mirrors the
		// accumulated pages.
		adapter.getList().clear();
		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();
	
		
		
	}
	/**
	 * Runs requestSearch off the UI thread and passes the raw reply string to getSearchData.
	 */
	class SearchTask  extends AsyncTask<Object, Void, String>{

		@Override
		protected String doInBackground(Object[] params)
		{
			return requestSearch(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Only the latest task's result is shown; a replaced one's is dropped.
			if (task == this)
				handleResult(result);
		}
		
		/**
		 * Reads the activity's current fields when it runs rather than when it was created. It
		 * returns null when neither Wi-Fi nor another network is connected or when the request
		 * throws.
		 */
		protected String requestSearch(Object...params){
			String result=null;
			try
			{
				boolean wifiConnected = AppUtils.isWifiConnected();
				boolean netWorkConnected = AppUtils.isNetworkConnected();
				if (!wifiConnected && !netWorkConnected)
				{
					showToast("亲，没网络哦");
				}
				
				else
				{
					JSONObject json=new JSONObject();
					// Keyword search and brand listing use different actions; only one of keyword
					// or brand_id is sent.
					if(flage){
						json.put("goodAction", "get_AllClassGoods");
						json.put("keyword", searchGoods);
					}else{
						json.put("goodAction", "get_goods_list");
						json.put("brand_id", brandId);
					}
					json.put("seller_id",userEntity.getSeller_id());
					json.put("sort", sort);
					json.put("rows", pageSize);
					json.put("offset", size);
					
					result=SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);	
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
			
			
		}
		protected void handleResult(String result){
			getSearchData(result);		
		}
		
	}
}
