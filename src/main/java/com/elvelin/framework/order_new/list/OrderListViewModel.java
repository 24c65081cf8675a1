/*
 * Backs an order list screen: it holds the tab, keyword and status-key state as LiveData, loads
 * order lists page by page and single order details from the order repository, and runs the order
 * actions (cancel, delete, confirm receipt, buy again, card password lookup, payment parameters).
 * Each request sets loading to true and observes the repository's LiveData, and the callback
 * clears loading and reports a null or unsuccessful response through sendEvent. Selecting a tab
 * feeds statusKey, and the constructor hooks keyword and statusKey to a callback that reloads the
 * first page. refreshEvent reloads both the list and the open detail, and orderRemoved drops one
 * entry from the current list. Most action methods return early while loading is true.
 */
package com.elvelin.framework.order_new.list;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.order_new.OrderRepoImpl;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.pay.offline.PayRepository;
import com.elvelin.framework.repository.bean.response.OrangePayStateRes;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.ApiRepository;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderListViewModel extends BaseViewModel
{
	/**
	 * Fixed list of five tabs built in the constructor; findTab matches against their keys "0" to
	 * "4".
	 */
	public List<OrderTab> tabs;
	public MutableLiveData<OrderTab> selectedTab = new MutableLiveData<>();
	/**
	 * Current order list. Page 1 replaces it, later pages append into the same list instance, and
	 * orderRemoved removes an entry in place before setting the list again.
	 */
	public MediatorLiveData<List<OrderInfo>> orders = new MediatorLiveData<>();
	public MediatorLiveData<Boolean> filterFlag = new MediatorLiveData<>();
	public MediatorLiveData<OrderManagerDetailEntity> orderDetail = new MediatorLiveData<>();
	public MediatorLiveData<CardPwdResponse> cardPwd = new MediatorLiveData<>();
	public MediatorLiveData<Integer> badgeCount = new MediatorLiveData<>();
	/**
	 * Order number used by loadOrderDetail, set through setOrderId.
	 */
	public MutableLiveData<String> orderId = new MutableLiveData<>();
	public MutableLiveData<String> keyword = new MutableLiveData<>();
	/**
	 * Shared busy flag set by each request here. It starts at false in the constructor so the busy
	 * checks read a non-null value.
	 */
	public MutableLiveData<Boolean> loading;
	/**
	 * Status filter sent with list requests. It is usually a tab key copied from selectedTab, but
	 * filterByStatus can write a key that matches no tab.
	 */
	public MediatorLiveData<String> statusKey = new MediatorLiveData<>();
	private final MediatorLiveData<List<ShopSellersResponse.Seller>> sellers;

	/**
	 * Last page number that returned at least one order. A value of 0 means nothing is loaded, so
	 * the next request asks for page 1.
	 */
	public int pageIndex;

	OrderRepoImpl orderRepo;
	public final UserRepoImpl cartRepo;
	public GlobalData globalData;
	PayRepository offlinePayRepo;

	ApiRepository shopRepo;

	public OrderListViewModel(@NonNull Application application)
	{
		super(application);
		orderRepo = OrderRepoImpl.getInstance(LiveRequester.getInstance());
		globalData = MaisidiApplication.getGlobalData();
		cartRepo = UserRepoImpl.getInstance(application, LiveRequester.getInstance());
		offlinePayRepo = PayRepository.getInstance(LiveRequester.getInstance());
		shopRepo = ApiRepository.getInstance(application,LiveRequester.getInstance());

		loading = new MutableLiveData<>();
		loading.setValue(false);
		sellers = new MediatorLiveData<>();

		tabs = new ArrayList<>();
		tabs.add(new OrderTab("0", "全部"));
		tabs.add(new OrderTab("1", "待付款"));
		tabs.add(new OrderTab("2", "待发货"));
		tabs.add(new OrderTab("3", "待收货"));
		tabs.add(new OrderTab("4", "已完成"));

		// The callback passed here reloads from page 1 with hideLoading true, so it skips the busy
		// check and resets pageIndex. loadOrders still does nothing until both keyword and
		// statusKey are non-null.
		LD.createCombiner(orders).combine(keyword, statusKey, new LD.OnChanged2<String, String>()
		{
			@Override
			public void onChanged(@Nullable String s, @Nullable String s2)
			{
				loadOrders(true, false);
			}
		});

		// Copies the key of each non-null selected tab into statusKey. A null tab, set by
		// filterByStatus for an unknown status, leaves statusKey as it was written directly.
		statusKey.addSource(selectedTab, new Observer<OrderTab>()
		{
			@Override
			public void onChanged(@Nullable OrderTab orderTab)
			{
				if (orderTab != null)
					statusKey.setValue(orderTab.key);
			}
		});

		//订单状态变化时刷新
		orders.addSource(AppEventHub.refreshEvent.register(this), new Observer<Boolean>()
		{
			@Override
			public void onChanged(@Nullable Boolean aBoolean)
			{
				// A true value reloads with reload set, which restarts at page 1 but still
				// respects the busy check because hideLoading is false.
				if (aBoolean != null && aBoolean)
					loadOrders(false, true);
			}
		});

		// Removes the first order whose orderNo equals the posted id and sets the same list again
		// so observers are notified. Empty ids and a missing list are ignored.
		orders.addSource(AppEventHub.orderRemoved.register(this), new Observer<String>()
		{
			@Override
			public void onChanged(@Nullable String orderId)
			{
				if (StringUtils.isEmpty(orderId))
					return;
				List<OrderInfo> value = OrderListViewModel.this.orders.getValue();
				if (value == null)
					return;
				Iterator<OrderInfo> iterator = value.iterator();
				while (iterator.hasNext())
				{
					OrderInfo next = iterator.next();
					if (next.orderNo.equals(orderId))
					{
						iterator.remove();
						break;
					}
				}
				OrderListViewModel.this.orders.setValue(value);
			}
		});


		orderDetail.addSource(AppEventHub.refreshEvent.register(this), new Observer<Boolean>()
		{
			@Override
			public void onChanged(@Nullable Boolean aBoolean)
			{
				// The same refreshEvent also refreshes the open detail for the current
				// orderId.
				if (aBoolean != null && aBoolean)
					loadOrderDetail();
			}
		});
	}


	public List<OrderTab> getTabs()
	{
		return tabs;
	}

	public MutableLiveData<List<OrderInfo>> getOrders()
	{
		return orders;
	}

	public void setOrders(List<OrderInfo> orders)
	{
		this.orders.setValue(orders);
	}

	public MediatorLiveData<Boolean> getFilterFlag()
	{
		return filterFlag;
	}

	public void setFilterFlag(boolean isFilter)
	{
		this.filterFlag.setValue(isFilter);
	}

	public MediatorLiveData<OrderManagerDetailEntity> getOrderDetail()
	{
		return orderDetail;
	}

	public void setOrderDetail(OrderManagerDetailEntity orderId)
	{
		orderDetail.setValue(orderId);
	}

	public void setOrderId(String orderId)
	{
		this.orderId.setValue(orderId);
	}

	public MutableLiveData<OrderTab> getSelectedTab()
	{
		return selectedTab;
	}

	public void setSelectedTab(OrderTab selectedTab)
	{
		this.selectedTab.setValue(selectedTab);
	}

	public MutableLiveData<Boolean> getLoading()
	{
		return loading;
	}

	public void setLoading(boolean loading)
	{
		this.loading.setValue(loading);
	}

	public MediatorLiveData<String> getStatusKey()
	{
		return statusKey;
	}

	public MutableLiveData<String> getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword.setValue(keyword);
	}

	public MediatorLiveData<List<ShopSellersResponse.Seller>> getSellers()
	{
		return sellers;
	}

	/**
	 * A known tab key selects that tab, and null selects the "0" tab. Any other value clears the
	 * tab and writes the raw status into statusKey; for example, "9" gives selectedTab null and
	 * statusKey "9".
	 */
	public void filterByStatus(String status)
	{
		OrderTab orderTab = findTab(status);
		if (orderTab != null)
			setSelectedTab(orderTab);
		else if (status == null)
			setSelectedTab(findTab("0"));
		else
		{
			setSelectedTab(null);
			statusKey.setValue(status);
		}
	}

	@Override
	protected void onCleared()
	{
		AppEventHub.refreshEvent.unregister(this);
		super.onCleared();
	}

	/**
	 * Requests one page of 15 orders for the current keyword and statusKey, and returns true if a
	 * request was sent. hideLoading true skips the busy check, and either hideLoading or reload
	 * restarts at page 1. Otherwise the page after pageIndex is requested; for example, with
	 * pageIndex 2, calling loadOrders(false, false) while idle asks for page 3.
	 */
	public boolean loadOrders(boolean hideLoading, boolean reload)
	{
		String keyword = this.keyword.getValue();
		String statusKey = this.statusKey.getValue();
		// Both filters must be set. A null keyword or statusKey returns false without touching
		// loading.
		if (keyword == null)
			return false;
		if (statusKey == null)
			return false;

		if (!hideLoading)
		{
			Boolean loadingValue = getLoading().getValue();
			if (loadingValue != null && loadingValue)
				return false;
		}

		if (hideLoading || reload)
			pageIndex = 0;
		setLoading(true);

		// page is captured so the callback can tell a first page, which replaces the list, from a
		// later page, which appends.
		final int page = pageIndex + 1;

		LiveData<OrderManagerDetailResponse> liveData = orderRepo.getOrdersList(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				keyword, statusKey,
				page, 15);
		liveData.observeForever(new Observer<OrderManagerDetailResponse>()
		{
			@Override
			public void onChanged(@Nullable OrderManagerDetailResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}
				// Drops a reply whose statusKey no longer matches the current one, so a late reply
				// for a tab the user has left can't overwrite the new tab's list.
				if (!StringUtils.equalsNullSafe(statusKey, OrderListViewModel.this.statusKey.getValue()))
					return;

				List<OrderInfo> list = null;
				if (response.Data != null)
				{
					// pageIndex only advances on a non-empty page, so after an empty page the next
					// request asks for the same page number again.
					if (response.Data.size() > 0)
						pageIndex = page;

					list = new ArrayList<>(response.Data.size());
					for (OrderManagerDetailEntity entity : response.Data)
					{
						list.add(new OrderInfo(entity));
					}
				}
				if (list != null)
				{
					if (page == 1)
					{
						setOrders(list);
					}
					else
					{
						// Appends into the existing list instance and sets it again so observers
						// see the change.
						List<OrderInfo> value = getOrders().getValue();
						value.addAll(list);
						setOrders(value);
					}
				}
				else
				{
					// With no Data, page 1 sets the list to null and later pages set the unchanged
					// list again.
					if (page == 1)
					{
						setOrders(list);
					}
					else
					{
						setOrders(getOrders().getValue());
					}
				}

			}
		});


		return true;
	}

	/**
	 * Fetches the order for orderId with the current keyword and filterFlag (null counts as
	 * false), page 1 with size 10. Only the first returned entity is published to orderDetail, and
	 * an empty result leaves the old detail in place. This method does not check the busy flag
	 * first.
	 */
	public void loadOrderDetail()
	{
		setLoading(true);
		LiveData<OrderManagerDetailResponse> liveData = orderRepo.getOrderDetail(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				orderId.getValue(), keyword.getValue(), "", filterFlag.getValue() == null ? false : filterFlag.getValue(), 1, 10
		);
		liveData.observeForever(new Observer<OrderManagerDetailResponse>()
		{
			@Override
			public void onChanged(@Nullable OrderManagerDetailResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}
				if (response.Data == null || response.Data.isEmpty())
					return;
				setOrderDetail(response.Data.get(0));
			}
		});

	}


	/**
	 * Returns null without a request when loading is true. Otherwise it returns a new LiveData
	 * that receives the response only on success; failures go through sendEvent instead.
	 */
	public LiveData<CardPwdResponse> getCardPwd(String iccid)
	{
		Boolean loadingValue = loading.getValue();
		if (loadingValue != null && loadingValue)
			return null;

		setLoading(true);
		final MediatorLiveData<CardPwdResponse> result = new MediatorLiveData<>();
		LiveData<CardPwdResponse> liveData = orderRepo.getCardPwd(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				iccid);
		liveData.observeForever(new Observer<CardPwdResponse>()
		{
			@Override
			public void onChanged(@Nullable CardPwdResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}
				result.setValue(response);
			}
		});
		return result;
	}

	/**
	 * Adds one unit of each non-gift, cart-allowed, valid product in the order's shop to the cart,
	 * sending one request per product. countLiveData counts finished replies whether they succeed
	 * or not. When the count reaches the number of requests sent, loading clears, the cart reloads
	 * and a toast is shown; for example, three goods with one gift give two requests, which
	 * complete at count 2.
	 */
	public void buyAgain(OrderInfo detailInfo)
	{
		Boolean loadingValue = getLoading().getValue();
		if (loadingValue != null && loadingValue)
			return;

		final MutableLiveData<Integer> countLiveData = new MutableLiveData<>();   //目的是监听wait条件
		int waitcount = 0;
		for (OrderInfo.OrderGoodsItem gooditem : detailInfo.shop.goods)
		{
			if (gooditem.isGift)
				continue;
			if (gooditem.isAddCart)  //看看是不是允许加入购物车
			{
				Product product = gooditem.product;
				if (!product.valid(false))
					continue;

				waitcount += 1;

				setLoading(true);
				LiveData<BaseResponse> baseResponseLiveData = cartRepo.addProductToShopCart(
						MaisidiApplication.getGlobalData().getUserId().getValue(),
						product.goodId, Long.valueOf(product.id), product.vendorId, 1);
				baseResponseLiveData.observeForever(new Observer<BaseResponse>()
				{
					@Override
					public void onChanged(@Nullable BaseResponse response)
					{
						// The counter rises before the failure checks, so failed adds still count
						// toward completion; a failure only shows a toast.
						int count = countLiveData.getValue() == null ? 0 : countLiveData.getValue();
						countLiveData.setValue(count + 1);

						if (response == null)
						{
							ToastUtil.showToastRes(R.string.requesterror);
							return;
						}
						if (!response.isSuccess())
						{
							ToastUtil.showToast(response.Message);
							return;
						}

					}
				});
			}
		}
		// With no qualifying products, nothing was sent and loading was never set, so no
		// completion observer is needed.
		if (waitcount > 0)
		{
			final int finalCount = waitcount;
			countLiveData.observeForever(new Observer<Integer>()
			{
				@Override
				public void onChanged(@Nullable Integer integer)
				{
					// The observer removes itself on the matching count so the completion work
					// runs once.
					if (integer != null && integer == finalCount)
					{
						countLiveData.removeObserver(this);
						setLoading(false);
						globalData.loadShopCart(-1);
						ToastUtil.showToast("再次购买的商品已加入购物车");
					}
				}
			});
		}


	}


	/**
	 * orderNo must be present, yet the cancel request is sent with zpayOrderId. On success
	 * refreshEvent reloads the list and the detail.
	 */
	public void cancelOrder(OrderInfo detailInfo, boolean hideLoading)
	{
		Boolean loadingValue = getLoading().getValue();
		if (loadingValue != null && loadingValue)
			return;

		if (detailInfo == null || StringUtils.isEmpty(detailInfo.orderNo))
			return;
		setLoading(true);
		LiveData<BaseResponse> liveData = orderRepo.cancle(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				detailInfo.zpayOrderId);
		liveData.observeForever(new Observer<BaseResponse>()
		{
			@Override
			public void onChanged(@Nullable BaseResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}
				AppEventHub.refreshEvent.post(true); //取消订单成功，通知刷新
			}
		});
	}

	/**
	 * Removes the order by orderNo. On success, with hideLoading set, it first sends a loading
	 * view state, then posts orderRemoved with that number so the orders observer drops the entry.
	 */
	public void deleteOrder(OrderInfo detailInfo, final boolean hideLoading)
	{
		Boolean loadingValue = getLoading().getValue();
		if (loadingValue != null && loadingValue)
			return;

		if (detailInfo == null || StringUtils.isEmpty(detailInfo.orderNo))
			return;
		setLoading(true);
		final String orderId = detailInfo.orderNo;
		LiveData<BaseResponse> liveData = orderRepo.remove(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				orderId);
		liveData.observeForever(new Observer<BaseResponse>()
		{
			@Override
			public void onChanged(@Nullable BaseResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}
				if (hideLoading)
					sendEvent(ViewState.loading());

				AppEventHub.orderRemoved.post(orderId);

			}
		});
	}

	/**
	 * Linear search of tabs by key. Returns null for a null key or when no key matches.
	 */
	public OrderTab findTab(String tab)
	{
		if (tabs == null || tab == null)
			return null;
		for (OrderTab orderTab : tabs)
		{
			if (StringUtils.equalsNullSafe(orderTab.key, tab))
				return orderTab;
		}
		return null;
	}

	/**
	 * Confirms receipt by zpayOrderId. On success refreshEvent is posted so the list and detail
	 * refresh.
	 */
	public void setEvent(OrderInfo detailInfo)
	{
		Boolean loadingValue = getLoading().getValue();
		if (loadingValue != null && loadingValue)
			return;

		if (detailInfo == null || StringUtils.isEmpty(detailInfo.orderNo))
			return;
		setLoading(true);
		LiveData<BaseResponse> baseResponseLiveData = orderRepo.confirmReception(
				MaisidiApplication.getGlobalData().getUserId().getValue(),
				detailInfo.zpayOrderId);
		baseResponseLiveData.observeForever(new Observer<BaseResponse>()
		{
			@Override
			public void onChanged(@Nullable BaseResponse response)
			{
				setLoading(false);
				if (response == null)
				{
					sendEvent(ViewState.success(R.string.requesterror));
					return;
				}
				if (!response.isSuccess())
				{
					sendEvent(ViewState.success(response.Message));
					return;
				}

				AppEventHub.refreshEvent.post(true); //确认收货成功，通知刷新
			}
		});
	}

	/**
	 * Waits for a non-empty seller id value, then stops observing and sends view state 5 with a
	 * string built from that value. Each '#' becomes '&', and the {dCode}, {fcode} and {fname}
	 * placeholders take the order's delivery code, freight code and freight name.
	 */
	public void postEvent(final OrderInfo orderInfo)
	{
		globalData.getSellerId().observeForever(new Observer<String>()
		{
			@Override
			public void onChanged(@Nullable String s)
			{
				if (StringUtils.isNotEmpty(s))
				{
					globalData.getSellerId().removeObserver(this);
					sendEvent(new ViewState(5, s.replace("#", "&").replace("{dCode}", orderInfo.deliveryCode).replace("{fcode}", orderInfo.freightCode).replace("{fname}", orderInfo.freightName)));
				}
			}
		});
	}


	/**
	 * Returns LiveData with the pay parameters for order. With no payments, or no payment with id
	 * 52 whose checking() is true, it is set at once to a new PayParam. Otherwise the state is
	 * queried by orderNo. If Data reports payChecking, the result gets the PayParam, except that
	 * an amount to pay of 0 gives null and a message. If Data does not report payChecking, the
	 * result is null and view state 6 is sent. A null or failed reply, or null Data, leaves the
	 * result unset.
	 */
	public LiveData<PayParam> getPayParam(OrderInfo order)
	{
		MutableLiveData<PayParam> result = new MutableLiveData<>();
		if (order.payments == null || order.payments.size() <= 0)
		{
			result.setValue(new PayParam(order));
			return result;
		}
		boolean isOrangePay = false;
		for (OrderManagerDetailEntity.Pay pay : order.payments)
		{
			if (52 == pay.payment_id && pay.checking())
			{
				isOrangePay = true;
				break;
			}
		}
		if (isOrangePay)
		{
			//获取支付状态
			setLoading(true);
			LiveData<OrangePayStateRes> resLiveData = offlinePayRepo.getOrangePayState(MaisidiApplication.getGlobalData().getUserId().getValue(), order.orderNo);
			resLiveData.observeForever(new Observer<OrangePayStateRes>()
			{
				@Override
				public void onChanged(@Nullable OrangePayStateRes res)
				{
					setLoading(false);
					if (res == null)
					{
						sendEvent(ViewState.success(R.string.requesterror));
						return;
					}
					if (!res.isSuccess())
					{
						sendEvent(ViewState.success(res.Message));
						return;
					}
					if (res.Data != null)
					{
						if (res.Data.payChecking())
						{
							PayParam payParam = new PayParam(order);
							if (payParam.getToPayAmount() == 0)
							{
								sendEvent(ViewState.success(R.string.order_detail_v2_pay_type_combine_status));
								result.setValue(null);
							}
							else
							{
								result.setValue(payParam);
							}
						}
						else
						{
							result.setValue(null);
							sendEvent(new ViewState(6));
						}
					}
				}
			});
		}
		else
		{
			result.setValue(new PayParam(order));
		}

		return result;
	}


}
