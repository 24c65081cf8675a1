/*
 * Builds a square page with two parts: a list of shops, each with image blocks, and a hot-goods
 * grid that loads one page at a time. Opening the view, pulling down to refresh, or a
 * tourist-login broadcast all call init, which re-requests the shop list and page one of the
 * goods. Scrolling to the bottom asks for the next page. The tag of hot_goods_parent holds the
 * page number to request next. isLoading and isAllLoaded stop overlapping or early page requests.
 * Both requests post JSON to the same service and build views in their callbacks.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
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
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.response.HotGoodsResponse;
import com.elvelin.framework.http.response.SquareResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class SquareNewFragment extends SuperFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_square, container, false);
	}

	/**
	 * Supplies the seller_id for both requests; re-read from the session when the tourist-login
	 * broadcast arrives.
	 */
	private UserEntity userEntity;
	private PtrFrameLayout mPtrFrame;
	private LinearLayout square_top_parent;
	private LinearLayout hot_goods_parent;

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
		view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
		tvTitle.setText(R.string.square_title);

		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		// A pull-down calls init, which reloads both sections; only the shop-list response ends
		// the refresh indicator.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				init();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Lets a pull start only when the content cannot scroll further up.
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
		square_top_parent = (LinearLayout) view.findViewById(R.id.square_top_parent);
		hot_goods_parent = (LinearLayout) view.findViewById(R.id.hot_goods_parent);
		bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		bottom_txt = (ImageView) view.findViewById(R.id.bottom_txt);
		progressbar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);

		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The bottom is reached when the scroll offset plus the viewport height covers the
				// measured height of the single child.
				if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
					// isAllLoaded is false from init until the first goods response arrives, so no
					// next page is asked for before page one.
					if (isAllLoaded)
						loadList(2);
				}
			}
		});

		userEntity = UserSessionHelper.getUser();
		screenWidth = AppUtils.getScreenSize()[0];
		screenHeight = AppUtils.getScreenSize()[1];
		// Height of divider lines: screen density times 0.125, cut to an int.
		lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils.getDensity() * 0.125));
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.touristLoginAction);
		// Paired with the unregister in onDestroyView so the receiver does not outlive the view.
		getActivity().registerReceiver(receiver, filter);

		init();
	}

	@Override
	public void onDestroyView() {
		// Any exception from unregistering, such as a receiver that was never registered, is
		// swallowed so view teardown continues.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	private void init() {
		isAllLoaded = false;
		getSquareTopListTask();
		loadList(0);
	}

	/**
	 * First page number; a hot-goods response for this page clears the grid and redraws its title.
	 */
	private int defaultPage = 1;

	/**
	 * Mode 0 requests the first page; mode 2 requests the page stored in the tag and shows the
	 * spinner; any other mode falls back to defaultPage.
	 */
	private void loadList(int mode) {
		// Drops the call while a goods request is in flight; renderHotGoods clears the flag.
		if (isLoading) return;
		int pageNo = defaultPage;
		switch (mode) {
			case 0:
				pageNo = defaultPage;
				break;
			case 2:
				try {
					// If the tag is null or not an Integer the cast fails and pageNo stays at
					// defaultPage.
					pageNo = (int) hot_goods_parent.getTag();
				} catch (Exception e) {
				}
				bottom_txt.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.VISIBLE);
				break;
		}

		isLoading = true;
		// Stores the page being requested; renderHotGoods increments it after a non-empty page, so
		// repeated bottom scrolls move forward.
		this.hot_goods_parent.setTag(pageNo);
		getHotGoodsListTask(pageNo);
	}

	private void getSquareTopListTask() {
		try {
			JSONObject param = new JSONObject();
			param.put("ActionName", "get_square_top_list");
			param.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.postXml(param.toString(), "MainPage", ApiConstants.squareMainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int errorCode, String json, Throwable e) {
					try {
						renderTopList(json);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				private void renderTopList(String json) {
					// Called before the code check, so the refresh indicator stops even when the
					// response is rejected.
					mPtrFrame.refreshComplete();
					SquareResponse square = GsonUtils.fromJson3(json, SquareResponse.class);
					// Only code "0000" counts as success; a null, empty or other code leaves the
					// current views untouched.
					if (square == null || TextUtils.isEmpty(square.Code) || !square.Code.equals("0000")) {
						if (square != null && !TextUtils.isEmpty(square.Message)) {
						}
						return;
					}

					// Clears old rows first so a refresh replaces the list instead of adding to
					// it.
					square_top_parent.removeAllViews();
					for (int i = 0; i < square.DATA.size(); i++) {
						final SquareEntity squareEntity = square.DATA.get(i);
						View topView = getActivity().getLayoutInflater().inflate(R.layout.fragment_square_top, null);
						LinearLayout top = (LinearLayout) topView.findViewById(android.support.v4.R.id.top);
						// Row height scales with screen width on a 720 base: width 1080 gives 1080
						// * 94 / 720 = 141 pixels.
						top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
						top.setPadding((int) (AppUtils.getDensity() * 4), (int) (AppUtils.getDensity() * 4), (int) (AppUtils.getDensity() * 4), (int) (AppUtils.getDensity() * 4));
						top.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getActivity(), ShopHomeActivity.class).putExtra("vid", squareEntity.vid).putExtra("name", squareEntity.name));
							}
						});
						SimpleDraweeView logoImg = (SimpleDraweeView) topView.findViewById(R.id.logo);
						ImageLoader2.loadImage(logoImg, squareEntity.logo);
						TextView name = (TextView) topView.findViewById(R.id.name);
						name.setText(squareEntity.name);
						LinearLayout content = (LinearLayout) topView.findViewById(R.id.content);
						for (int j = 0; j < squareEntity.Data.size(); j++) {
							SquareMainEntity logoEntity = squareEntity.Data.get(j);
							// The type is lowercased and turned into resource names, so a block of
							// type T needs a layout fragment_square_top_t.
							String logo = logoEntity.type.toLowerCase();
							// layout and image ids are looked up by the block type name
							View view = getActivity().getLayoutInflater().inflate(getResources().getIdentifier("fragment_square_top_" + logo, "layout", getActivity().getPackageName()), null);
							// Block height is 268/720 of the screen width, e.g. 402 pixels at
							// width 1080.
							view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 268 / 720));
							for (int k = 0; k < logoEntity.Data.size(); k++) {
								MainPageEntity logoItem = logoEntity.Data.get(k);

								// Item k uses view id t0, t1 and so on, so the block layout must
								// hold a matching id for each index in logoEntity.Data.
								SimpleDraweeView img = (SimpleDraweeView) view.findViewById(getResources().getIdentifier(logo + k, "id", getActivity().getPackageName()));
								// The host activity must be a TabActivity; otherwise the cast
								// throws and the catch in onResponse stops rendering.
								img.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), logoItem));
								ImageLoader2.loadImage(img, logoItem.img_url);
							}
							content.addView(view);
						}
						square_top_parent.addView(topView);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LinearLayout.LayoutParams lineParams;
	private ImageView bottom_txt;
	private NestedScrollView scrollView;
	private ContentLoadingProgressBar progressbar;
	/**
	 * On a tourist login, re-reads the user and reloads both sections with the new seller id.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
					userEntity = UserSessionHelper.getUser();
					init();
				}
			}
		}
	};

	private void getHotGoodsListTask(final int pageNo) {
		try {
			JSONObject param = new JSONObject();
			param.put("ActionName", "get_hot_goods_list");
			param.put("seller_id", userEntity.getSeller_id());
			// Ten goods are asked for per page; CurPage is the number taken from the tag in
			// loadList.
			param.put("CurPage", pageNo);
			param.put("PageSize", 10);

			AsyncHttpUtils.postXml(param.toString(), "MainPage", ApiConstants.squareMainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int errorCode, String json, Throwable e) {
					try {
						renderHotGoods(json);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				private void renderHotGoods(String json) {
					// Both flags are set before parsing, so a failed or rejected response still
					// ends the loading state and allows paging.
					isAllLoaded = true;
					isLoading = false;
					HotGoodsResponse hotGoods = GsonUtils.fromJson3(json, HotGoodsResponse.class);
					if (hotGoods == null || TextUtils.isEmpty(hotGoods.Code) || !hotGoods.Code.equals("0000")) {
						if (hotGoods != null && !TextUtils.isEmpty(hotGoods.Message)) {
						}
						return;
					}

					// Uses the page captured when the request was made, not the tag, to decide
					// whether to clear the grid.
					if (pageNo == defaultPage) {
						hot_goods_parent.removeAllViews();
						addTitle(hot_goods_parent, hotGoods.TITLE);
					}
					addGuessLikeList(hotGoods.DATA);

					bottom_layout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
					bottom_txt.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.INVISIBLE);

					// An empty page keeps the tag, so the next bottom scroll asks for the same
					// page again.
					if (hotGoods.DATA == null || hotGoods.DATA.size() == 0) {
						return;
					}
					// This local shadows the captured pageNo; it reads the tag so the increment
					// follows the latest stored page.
					int pageNo = defaultPage;
					try {
						pageNo = (int) hot_goods_parent.getTag();
					} catch (Exception e) {
					}
					pageNo++;
					hot_goods_parent.setTag(pageNo);
				}

				private void addTitle(LinearLayout layout, List<TitleEntity> title) {
					// A divider is added even if no title is returned.
					layout.addView(addLine(), lineParams);
					if (title == null || title.size() == 0) {
						return;
					}
					View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
					view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
					SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.a0);
					ImageLoader2.loadImage(img, title.get(0).img_url);
					layout.addView(view);
				}

				private View addLine() {
					return getActivity().getLayoutInflater().inflate(R.layout.line, null);
				}

				private void addGuessLikeList(List<GuessLikeEntity> likes) {
					if (likes == null || likes.size() == 0) {
						return;
					}
					GridLayout guessLikeLayout = new GridLayout(getActivity());
					guessLikeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					guessLikeLayout.setColumnCount(2);
					// Rows are half the item count plus one: 10 items give 6 rows, 7 items give 4.
					guessLikeLayout.setRowCount(likes.size() / 2 + 1);

					// Each cell takes half the screen width so two columns fill a row.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					for (int n = 0; n < likes.size(); n++) {
						LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
						view.setLayoutParams(layoutParams);
						GuessLikeEntity guessLikeEntity = likes.get(n);
						view.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), guessLikeEntity));
						SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img);
						ImageLoader2.loadImage(img, guessLikeEntity.img);
						TextView name = (TextView) view.findViewById(R.id.name);
						name.setText(guessLikeEntity.name);
						TextView cost_price = (TextView) view.findViewById(R.id.cost_price);
						cost_price.setText("￥" + guessLikeEntity.cost_price);
						guessLikeLayout.addView(view);
					}
					hot_goods_parent.addView(guessLikeLayout);
					// Each page is a separate grid, so a divider follows each page of goods.
					hot_goods_parent.addView(addLine(), lineParams);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int screenWidth;
	private int screenHeight;
	private RelativeLayout bottom_layout;
	private boolean isLoading;
	private boolean isAllLoaded;
}
