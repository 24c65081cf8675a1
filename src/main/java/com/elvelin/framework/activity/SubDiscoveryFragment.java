/*
 * Builds a discovery page from one SOAP request: GiftShowTask fetches a notice, four featured
 * goods, a list of articles and a price-report link, and getData spreads them over a marquee
 * notice, a banner image, four header tiles, a ListView and a WebView that replaces the list for
 * some seller types. The first load waits until the fragment is visible and has a view; later
 * loads come from pull-to-refresh or from two broadcasts that the receiver registered in onCreate
 * listens for. onClick routes taps by the entity that getData stored in each view's tag, so taps
 * only act after a successful load. LikeGiftTask sends a like for the fourth tile and updates that
 * tile's like row from the reply. The header view, adapter and userEntity are shared by all of
 * these paths.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bounty.adapter.DiscoveryAdapter;
import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.bounty.response.DiscoveryResponse;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.SubWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SubDiscoveryFragment extends SuperFragment implements OnClickListener {
	private LinearLayout notice_layout;
	private AlwaysMarqueeTextView notice;

	private RelativeLayout webview_layout;
	private WebView webView;
	private ContentLoadingProgressBar progressBar;

	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	private View headerView;
	private DiscoveryAdapter adapter;
	private UserEntity userEntity;
	/**
	 * True once the first GiftShowTask for the current view has started; onViewCreated and
	 * setMenuVisibility both check it so the first load runs once.
	 */
	private boolean loaded;
	private int screenWidth;
	/**
	 * Set by getData when the notice typeid is 4; onClick uses it to send test users to login
	 * instead of opening the banner.
	 */
	private boolean isAnnualMeeting;

	/**
	 * Reloads the page in place: the login action also swaps in the new session user before
	 * reloading, so the adapter and the next request use the new seller id.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or an action other than the two registered ones does nothing.
			if (intent == null)
				return;

			if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
				userEntity = UserSessionHelper.getUser();
				adapter.setUserEntity(userEntity);
				new GiftShowTask().execute();
			}

			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_DISCOVERY_AUTO_REFRESH")) {
				new GiftShowTask().execute();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter it = new IntentFilter();
		it.addAction(BroadcastActions.touristLoginAction);
		it.addAction("com.selberix.b2bapp.ACTION_DISCOVERY_AUTO_REFRESH");

		// Registered on the host activity, so it must be unregistered from the same activity in
		// onDestroy.
		this.getActivity().registerReceiver(receiver, it);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subdiscovery, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Index 0 of the screen size is taken as the width; setAutoLayoutParams scales the banner
		// height against it.
		screenWidth = AppUtils.getScreenSize()[0];
		initView(view);
		// The pager can make this page visible before its view exists; the first load then
		// starts here.
		loaded = getUserVisibleHint();
		if (loaded) {
			new GiftShowTask().execute();
		}
	}

	private void initView(View view) {
		view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
		view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);
		view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);

		// Replaces the shared Tencent client and user info on the application object each time a
		// view is built, so other screens reading them get this activity's instance.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		MaisidiApplication.getInstance().mInfo = new UserInfo(getActivity(),
				MaisidiApplication.getInstance().mTencent.getQQToken());

		notice_layout = (LinearLayout) view.findViewById(R.id.notice_layout);
		notice = (AlwaysMarqueeTextView) view.findViewById(R.id.notice);

		webview_layout = (RelativeLayout) view.findViewById(R.id.webview_layout);
		webView = (WebView) view.findViewById(R.id.webview);
		progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);

		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Each pull starts a new request; getData calls refreshComplete when the reply
				// arrives, success or not.
				new GiftShowTask().execute();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		WebViewHelper.configure(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress bar follows load progress from 0 to 100; the client below shows it
				// on page start and hides it on finish.
				progressBar.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 拒绝无效证书
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		mListView = (ListView) view.findViewById(android.R.id.list);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_subdiscovery_header, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 5 dp on left, top and right, converted to pixels; with density 3.0 each is 15
		// px.
		params.setMargins((int) (5 * AppUtils.getDensity()), (int) (5 * AppUtils.getDensity()), (int) (5 * AppUtils.getDensity()), 0);
		headerView.findViewById(R.id.header_img).setLayoutParams(params);
		headerView.findViewById(R.id.header_img).setOnClickListener(this);

		headerView.findViewById(R.id.header_layout).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils.getScreenSize()[0] * 1.5)));
		headerView.findViewById(R.id.header_img1).setOnClickListener(this);
		headerView.findViewById(R.id.header_img2).setOnClickListener(this);
		headerView.findViewById(R.id.header_img3).setOnClickListener(this);
		headerView.findViewById(R.id.header_img4).setOnClickListener(this);

		// Added with isSelectable false, so the header is not a clickable list row; its images
		// handle their own clicks through onClick.
		mListView.addHeaderView(headerView, null, false);
		userEntity = UserSessionHelper.getUser();
		adapter = new DiscoveryAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	/**
	 * Takes the raw reply text; anything that does not parse to a response with Code "0000" and
	 * non-null Data ends in the data-error toast.
	 */
	private void getData(String s) {
		// Stops the pull-to-refresh animation first, so it ends even when the reply is empty or
		// bad.
		mPtrFrame.refreshComplete();
		final DiscoveryResponse response = GsonUtils.fromJson3(s, DiscoveryResponse.class);
		if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")
				&& response.Data != null) {
			// A show_time of 0 hides both the notice bar and the banner; a negative value shows
			// the notice without the auto-hide timer below.
			if (response.Data.noticeShow != null && response.Data.noticeShow.show_time != 0) {
				switch (response.Data.noticeShow.typeid) {
				// Type 0 is a text notice: the marquee shows and the banner image hides.
				case 0:
					notice_layout.setVisibility(View.VISIBLE);
					notice.setText(response.Data.noticeShow.show_notice);
					headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
					break;
				// No break here: type 4 stores its link URL, then falls through to the banner
				// branch shared with types 1 to 3.
				case 4:
					UserPreferences.getInstance().putString("annualmeeting_url",
							response.Data.noticeShow.linkUrl);
				case 1:
				case 2:
				case 3:
					notice_layout.setVisibility(View.GONE);
					headerView.findViewById(R.id.header_img).setVisibility(View.VISIBLE);
					// onClick reads this tag back as a NoticeShow to decide where a banner tap
					// goes.
					headerView.findViewById(R.id.header_img).setTag(response.Data.noticeShow);
					ImageLoader2.loadImage(((SimpleDraweeView) headerView.findViewById(R.id.header_img)),
							response.Data.noticeShow.imgUrl, new BaseControllerListener<ImageInfo>() {
								@Override
								public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
									resizeHeaderImage(id, imageInfo, anim);
								}

								public void resizeHeaderImage(String id, ImageInfo imageInfo, Animatable anim) {
									super.onFinalImageSet(id, imageInfo, anim);
									if (imageInfo == null) {
										return;
									}

									int imagWidth = imageInfo.getWidth();
									int imageHeight = imageInfo.getHeight();
									// Resizes the banner to the loaded image's aspect ratio once
									// its size is known.
									setAutoLayoutParams(headerView.findViewById(R.id.header_img), imagWidth,
											imageHeight);
								}
							});
					break;
				default:
					notice_layout.setVisibility(View.GONE);
					headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
					break;
				}

				// Other parts of the app learn whether the annual-meeting entry is on through
				// these two broadcasts, sent on every load that has a notice.
				if (response.Data.noticeShow.typeid == 4) {
					isAnnualMeeting = true;
					getActivity().sendBroadcast(
							new Intent(BroadcastActions.annualMeetingEnterAction).putExtra(
									"shareInfo", response.Data.noticeShow.shareInfo));
				} else {
					isAnnualMeeting = false;
					getActivity().sendBroadcast(new Intent(BroadcastActions.annualMeetingEnterCloseAction));
				}

				if (response.Data.noticeShow.show_time > 0) {
					// show_time is in seconds: 5 gives a 5000 ms timer that ticks each second and
					// acts only at the end.
					new CountDownTimer(response.Data.noticeShow.show_time * 1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							// Only a type 0 notice or a type 1 banner is hidden when time runs
							// out; types 2 to 4 stay visible.
							if (response.Data.noticeShow.typeid == 0) {
								notice_layout.setVisibility(View.GONE);
							} else if (response.Data.noticeShow.typeid == 1) {
								headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
							}
						}
					}.start();
				}
			} else {
				notice_layout.setVisibility(View.GONE);
				headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
			}

			// Seller types "1" and "3" get the price-report page in the WebView instead of the
			// list; a missing value defaults to "0" and gets the list.
			String seller_type = AppPreferences.getInstance().getPreferences()
					.getString("dt_seller_type", "0");
			if (seller_type.equals("1") || seller_type.equals("3")) {
				mPtrFrame.setVisibility(View.GONE);
				webview_layout.setVisibility(View.VISIBLE);
				webView.loadUrl(response.Data.PriceReportUrl);
			} else {
				mPtrFrame.setVisibility(View.VISIBLE);
				webview_layout.setVisibility(View.GONE);

				// The four tiles are filled only when exactly four goods arrive; any other count
				// leaves the tiles and their tags from the previous load.
				if (response.Data.goods != null && response.Data.goods.size() == 4) {

					// These tags are what onClick casts to GoodsEntity for tile taps.
					headerView.findViewById(R.id.header_img1).setTag(response.Data.goods.get(0));
					headerView.findViewById(R.id.header_img2).setTag(response.Data.goods.get(1));
					headerView.findViewById(R.id.header_img3).setTag(response.Data.goods.get(2));
					headerView.findViewById(R.id.header_img4).setTag(response.Data.goods.get(3));
					ImageLoader2.loadImage((SimpleDraweeView) headerView.findViewById(R.id.header_img1),
							(response.Data.goods.get(0).typeid == 1 && response.Data.goods.get(0).has_store == 0) ? response.Data.goods
									.get(0).negative_imgurl : response.Data.goods.get(0).imgurl);
					ImageLoader2.loadImage((SimpleDraweeView) headerView.findViewById(R.id.header_img2),
							(response.Data.goods.get(1).typeid == 1 && response.Data.goods.get(1).has_store == 0) ? response.Data.goods
									.get(1).negative_imgurl : response.Data.goods.get(1).imgurl);
					ImageLoader2.loadImage((SimpleDraweeView) headerView.findViewById(R.id.header_img3),
							(response.Data.goods.get(2).typeid == 1 && response.Data.goods.get(2).has_store == 0) ? response.Data.goods
									.get(2).negative_imgurl : response.Data.goods.get(2).imgurl);
					ImageLoader2.loadImage((SimpleDraweeView) headerView.findViewById(R.id.header_img4),
							(response.Data.goods.get(3).typeid == 1 && response.Data.goods.get(3).has_store == 0) ? response.Data.goods
									.get(3).negative_imgurl : response.Data.goods.get(3).imgurl);
					// The fourth good also drives the detail row under the tiles: description,
					// like count, time, share and like buttons.
					final GoodsEntity entity = response.Data.goods.get(3);
					if (entity.typeid == 0) {
						headerView.findViewById(R.id.fragment_discovery_item_linear).setVisibility(View.VISIBLE);
						headerView.findViewById(R.id.fragment_discovery_item_line).setVisibility(View.VISIBLE);
						headerView.findViewById(R.id.fragment_discovery_item_desc).setVisibility(View.VISIBLE);
						((TextView) headerView.findViewById(R.id.fragment_discovery_item_desc)).setText(entity.desc);
						((TextView) headerView.findViewById(R.id.like_times)).setText(entity.like_times + "");
						// An isLike of 1 shows the filled icon and disables the button so the same
						// good cannot be liked twice; other values leave the button as it was.
						if (entity.isLike == 1) {
							headerView.findViewById(R.id.fragment_discovery_item_like).setBackgroundResource(
									R.drawable.product_manage_bicon_like);
							headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
						} else if (entity.isLike == 0) {
							headerView.findViewById(R.id.fragment_discovery_item_like).setBackgroundResource(
									R.drawable.product_manage_bicon_like_gray);
							headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(true);
						}

						// The timestamp is the number between the first "(" and the first ")":
						// text like "x(123)y" gives 123; text without both brackets throws, and
						// onPostExecute catches it.
						long create_time = Long.parseLong(entity.create_time.substring(
								entity.create_time.indexOf("(") + 1, entity.create_time.indexOf(")")));
						((TextView) headerView.findViewById(R.id.fragment_discovery_item_time))
								.setText(DateUtils.formatRelativeTime(create_time));
					} else if (entity.typeid == 1) {
						headerView.findViewById(R.id.fragment_discovery_item_linear).setVisibility(View.GONE);
						headerView.findViewById(R.id.fragment_discovery_item_line).setVisibility(View.GONE);
						headerView.findViewById(R.id.fragment_discovery_item_desc).setVisibility(View.GONE);
					}

					headerView.findViewById(R.id.fragment_discovery_item_share).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									// Stores the id of the shared good before the share sheet
									// opens.
									AppPreferences.getInstance().putString("sub_findid", entity.Id + "");
									// Sharing only happens for a good with type 1 and typeid 0;
									// other taps on share only store the id.
									if (entity.type == 1 && entity.typeid == 0) {
										new BountyShareLauncher(getActivity(), entity.share_imgurl,
												MaisidiApplication.getInstance().api, entity.link_url, entity.name,
												entity.desc, shareType, "2", "0").show(getActivity().findViewById(
												R.id.content));
									}
								}
							});

					headerView.findViewById(R.id.fragment_discovery_item_like).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									// The dialog shown here is hidden in parseLikeResponse when
									// the reply arrives.
									showProgressDialog(R.string.loading);
									new LikeGiftTask().execute(String.valueOf(entity.Id));
								}
							});
				}

				 // The articles are replaced only when the reply has at least one; an empty or
				 // missing list keeps the articles already shown.
				 if (response.Data != null && response.Data.articles != null &&
				 response.Data.articles.size() > 0) {
				 adapter.getList().clear();
				 adapter.getList().addAll(response.Data.articles);
				 }
				adapter.notifyDataSetChanged();
			}
		} else {
			showToast(R.string.data_error);
		}
	}

	public class GiftShowTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays null when the network is down or the request throws; getData then shows the
			// data-error toast or throws, and onPostExecute catches either.
			String s = null;
			try {
				if (AppUtils.isNetworkAvailable()) {
					JSONObject obj = new JSONObject();
					obj.put("ActivityAction", "get_seller_giftshow");
					// Reads the shared userEntity on the background thread, so the user must be
					// loaded before any task starts.
					obj.put("seller_id", userEntity.getSeller_id());

					s = SoapClient.requestSoap(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.serviceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Runs on the main thread, which getData needs because it changes views.
				getData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first load waits until the fragment becomes visible with its view, and loaded makes it
	 * happen only once per view. Later reloads come from pull-to-refresh or the broadcasts.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && !loaded && getView() != null) {
			loaded = true;
			new GiftShowTask().execute();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
			// is not registered with that activity.
			this.getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.header_img) {
			// While the annual-meeting notice is on, a test account is sent to login and the
			// banner does nothing else.
			if (isAnnualMeeting && TestAccountUtil.isTestUser()) {
				AppUtils2.jumpToLogin(getActivity());
				return;
			}
			// The tag is the NoticeShow stored by getData; the banner is only visible for types 1
			// to 4, which all set it.
			DiscoveryResponse.NoticeShow notice = (DiscoveryResponse.NoticeShow) v.getTag();

			ShareInfo shareInfo = notice.shareInfo;

			switch (notice.typeid) {
			// Types 1 and 2 act the same: open the link with its share info, and do nothing when
			// the link is empty.
			case 1:
				if (!TextUtils.isEmpty(notice.linkUrl)) {
					startActivity(new Intent(getActivity(), WebViewActivity.class)
							.putExtra(
									"url",
									notice.linkUrl).putExtra("shareInfo", shareInfo));
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(notice.linkUrl)) {
					startActivity(new Intent(getActivity(), WebViewActivity.class)
							.putExtra(
									"url",
									notice.linkUrl).putExtra("shareInfo", shareInfo));
				}
				break;
			case 3:
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getActivity(), PrivateMoneyActivity.class);
				startActivity(intent);
				break;
			case 4:
				// Type 4 does not open anything here; it broadcasts the click with the share info
				// for the receiver of that action.
				getActivity().sendBroadcast(
						new Intent(BroadcastActions.annualMeetingEnterClickAction).putExtra(
								"shareInfo", shareInfo));
				break;
			}
		} else {
			// A tile tapped before any load has no tag and is ignored.
			final GoodsEntity entity = (GoodsEntity) v.getTag();
			if (entity != null) {
				// Needed only by type 4; when it is missing, type 4 taps do nothing.
				String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				switch (entity.typeid) {
				case 0:
					if (!TextUtils.isEmpty(entity.link_url)) {
						getActivity().startActivity(
								new Intent(getActivity(), SubWebViewActivity.class)
										.putExtra("url", entity.link_url).putExtra("GoodsEntity", entity));
					}
					break;
				case 1:
					// Type 1 keeps the full good as JSON text in good_show; it is parsed into the
					// shopping GoodsEntity that the detail screen expects.
					com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity goodsEntity = GsonUtils.fromJson3(
							entity.good_show, com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity.class);
					if (goodsEntity != null) {
						MobclickAgent.onEvent(getActivity(), "GoodsDetail-Discovery",
								String.valueOf(goodsEntity.good_id));
						startActivity(new Intent(getActivity(), GoodDetailV3Activity.class).putExtra("entity",
								goodsEntity));
					}
					break;
				case 2:
					startActivity(new Intent(getActivity(), TaskActivity.class));
					break;
				case 3:
					// Type 3 asks the host to switch to tab index 1 with smooth scrolling and then
					// sends a second action for that tab.
					getActivity().sendBroadcast(
							new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 1)
									.putExtra("smoothScroll", true));
					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKING_RIGHT"));
					break;
				case 4:
					ScoreShopGoodsEntry se = GsonUtils.fromJson3(entity.good_show, ScoreShopGoodsEntry.class);
					if (!TextUtils.isEmpty(producturl) && se != null) {
						getActivity().startActivity(
								new Intent(getActivity(), ScoreShoppingPutawayDetailActivity.class).putExtra(
										"UserEntity", userEntity).putExtra("producturl", producturl).putExtra(
										"ScoreShopGoodsEntry", se));
					}
					break;
				case 5:
					if (!TextUtils.isEmpty(entity.link_url)) {
						getActivity().startActivity(
								new Intent(getActivity(), WebViewActivity.class)
										.putExtra("url", entity.link_url));
					}
					break;
				}
			}
		}
	}

	/**
	 * 自动调整大小
	 * 
	 * @param view
	 *            要调整大小的控件
	 * @param imagWidth
	 *            图片宽度值
	 * @param imageHeight
	 *            图片高度值
	 */
	private void setAutoLayoutParams(View view, int imagWidth, int imageHeight) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height keeps the image's aspect ratio at full screen width: screen 1080, image 540 by
		// 300 gives 1080 / 540 * 300 = 600 px.
		lp.height = (int) (screenWidth / (float) imagWidth * imageHeight);
		view.setLayoutParams(lp);
	}

	public class LikeGiftTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			// params[0] is the good id as a string, as passed by the like button.
			return requestLike(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleLikeResult(result);
		}

		/**
		 * 请求点赞
		 */
		protected String requestLike(Object... params) {
			try {
				if (AppUtils.isNetworkAvailable()) {
					JSONObject object = new JSONObject();
					object.put("ActivityAction", "seller_gift_like");
					object.put("seller_id", userEntity.getSeller_id());
					// The liked good is identified by the id sent from the like button.
					object.put("gift_id", params[0]);
					String response = SoapClient.requestSoap(object.toString(), ApiConstants.activityMainMethod,
							ApiConstants.serviceUrl);
					return response;
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void handleLikeResult(String response) {
			try {
				parseLikeResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 处理点赞结果
		 */
		@SuppressWarnings("unused")
		private void parseLikeResponse(String response) {
			// Hides the dialog before anything else, so it closes on every reply, including null
			// and unparsable ones.
			hideProgressDialog();
			if (response != null) {
				try {
					JSONObject result = new JSONObject(response);
					String status = result.getString("Code");
					String msg = result.getString("Message");

					if (status.equals("0000")) {
						// Data arrives as a JSON string inside the reply and is parsed a second
						// time to read the new like_times.
						JSONObject Data = new JSONObject(result.getString("Data"));
						headerView.findViewById(R.id.fragment_discovery_item_like).setBackgroundResource(
								R.drawable.product_manage_bicon_like);
						headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
						((TextView) headerView.findViewById(R.id.like_times)).setText(Data.getString("like_times"));
					} else {
						// The server's already-liked message still switches the button to the
						// liked, disabled state before its text is shown as a toast.
						if (msg.equals("您已点赞")) {
							headerView.findViewById(R.id.fragment_discovery_item_like).setBackgroundResource(
									R.drawable.product_manage_bicon_like);
							headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
						}
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showToast(R.string.dataerr);
			}
		}
	}

	/**
	 * Passed to BountyShareLauncher and checked in qqShareListener; it is 1 unless other code
	 * changes it.
	 */
	private int shareType = 1;

	/**
	 * Receives the QQ share result that onActivityResult hands over through
	 * Tencent.handleResultData.
	 */
	IUiListener qqShareListener = new IUiListener() {
		public void onCancel() {
			switch (shareType) {
			case 1:
				break;
			case 2:
				break;
			}
		}

		public void onComplete(Object response) {
		}

		public void onError(UiError e) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ 分享回调
		if (requestCode == 10103) {
			// Only a RESULT_OK result is passed on to the listener; cancelled results are dropped
			// here.
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
			Uri uri = data.getData();
			DialogUtils.showPickedImage(getActivity(), uri);
		}
	}
}
