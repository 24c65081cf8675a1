/*
 * Binds a list of MessageEntity rows to a list item layout and turns a tap on a row into
 * navigation chosen by the message's type and flag. getView recycles rows through a ViewHolder,
 * shows the image and HTML body only when they are present, and sizes the image from the width
 * passed to the constructor. Most taps start an activity directly. Two flags instead show a
 * progress dialog and run OverviewTask, which fetches a seller overview over SOAP and opens the
 * matching screen when it finishes. The overview paths need the context to be a SuperActivity, and
 * the user captured at construction supplies the seller id.
 */
package com.elvelin.framework.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.MyYingShouActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.MyGiftFragmentActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView titleView;
		TextView dateView;
		SimpleDraweeView imageView;
		WebView contentView;
		LinearLayout contentLayout;
		TextView timeView;
		TextView actionView;
	}

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Image size in pixels, fixed once in the constructor and applied to every row's image.
	 */
	private int width;
	private int height;

	/**
	 * Backing data for the adapter; it is created empty and never replaced, so callers fill it
	 * through getList.
	 */
	private List<MessageEntity> list;

	/**
	 * Returns the live list, not a copy, so changes made through it are what getCount and getView
	 * read.
	 */
	public List<MessageEntity> getList() {
		return list;
	}

	public MessageListAdapter(Context context, int width) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Subtracts 20 dp on each side from the given width; for example, width 1080 at density 3
		// gives 1080 - 120 = 960.
		this.width = width - (int) (AppUtils.getScreenDensity() * 20 * 2);
		// Keeps a 2:1 aspect ratio, so the 960 example gives a height of 480.
		this.height = this.width * 1 / 2;
		this.list = new ArrayList<MessageEntity>();
		// Snapshot of the session user. OverviewTask reads its seller id later, so it does not see
		// a user change made after construction.
		userEntity = UserSessionHelper.getUser();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	private UserEntity userEntity;

	@Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {

		final ViewHolder holder;

		View view;
		// A null convertView means there is no recycled row: inflate one and cache its views in
		// the tag. Otherwise reuse the cached holder.
		if (convertView == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_message, null);

			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentlayout);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.imageView = (SimpleDraweeView) view.findViewById(R.id.imgcontent);
			holder.contentView = (WebView) view.findViewById(R.id.content);
			holder.actionView = (TextView) view.findViewById(R.id.action);

			view.setTag(holder);

		} else {
			view = convertView;

			holder = (ViewHolder) view.getTag();
		}

		final MessageEntity message = list.get(position);
		// The listener is set on every bind because a recycled row would otherwise keep the
		// listener of the message it showed before. The final message captured here is the one at
		// this position.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fresh session user read at tap time and passed to the screens that take a
				// UserEntity extra.
				UserEntity entity = UserSessionHelper.getUser();
				// The type selects a group and the flag selects the target within it; any
				// combination not listed does nothing on tap.
				switch (message.type) {
					case 1: {
						if (message.flag == 0) {
							if (!TextUtils.isEmpty(message.link)) {
								context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
							}
						}
					}
					break;
					case 2: {
						if (message.flag == 0) {
							if (!TextUtils.isEmpty(message.link)) {
								context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
							}
						}
					}
					break;
					// Type 3 adds a goods detail path. Flag 1 opens it only if the JSON in
					// message.entity parses to a GoodsEntity, but the whole message is what gets
					// passed as the extra.
					case 3:
						if (message.flag == 0) {// 单击进入网页
							if (!TextUtils.isEmpty(message.link)) {
								context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
							}
						} else if (message.flag == 1) {// 单击进入详情
								GoodsEntity entity2 = GsonUtils.fromJson3(message.entity, GoodsEntity.class);
							if (entity2 != null) {
								context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", message));
							}
						}
						break;
					case 4: {
						if (message.flag == 0) {
							// Order detail reads the user from the hosting activity, so this path
							// requires the context to be a MessageListActivity. The order number
							// comes from message.id.
							Intent intent = new Intent(context,
									OrderManagerDetailActivity.class);
							Bundle bundle = new Bundle();
							// 设置跳转订单详情页面的信息
							bundle.putSerializable("UserEntity",
									((MessageListActivity) context).userEntity);
							bundle.putString("order_state", message.state);
							bundle.putString("order_no", message.id);
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else if (message.flag == 5) {
							context.startActivity(new Intent(context,MyGiftFragmentActivity.class).putExtra("UserEntity",entity));
						}
					}
					break;
					// Flags 3 and 4 don't navigate at once. They show a progress dialog that
					// handleResult hides after the overview request returns.
					case 5:
						if (message.flag == 1) {// 红包
							context.startActivity(new Intent(context,
									MyRedActivity.class).putExtra("UserEntity",
									entity).putExtra("index", 1));
						} else if (message.flag == 2) {// 优惠券
							context.startActivity(new Intent(context,
									MyCouPonActivity.class).putExtra(
									"UserEntity", entity));
						} else if (message.flag == 3) {// 收益
							((SuperActivity) context)
									.showProgressDialog(R.string.loading);
							// Type "2" tells handleResult to open the income screen on success.
							new OverviewTask().execute("2");
						} else if (message.flag == 4) {// 应收款
							((SuperActivity) context)
									.showProgressDialog(R.string.loading);
							// Type "1" tells handleResult to open the receivables screen and pass
							// it the response Data.
							new OverviewTask().execute("1");
						} else if (message.flag == 5) {
							context.startActivity(new Intent(context,MyGiftFragmentActivity.class).putExtra("UserEntity",entity));
						} else if (message.flag == 9) {// 余额
							context.startActivity(new Intent(context,
									PrivateMoneyActivity.class).putExtra(
									"UserEntity", entity));
						}

					default:
						break;
				}
			}
		});

		holder.titleView.setText(message.title);
		// New params are set on each bind so every row's image gets the adapter's fixed size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, this.height);
		holder.imageView.setLayoutParams(params);
		// An empty image URL hides the view, which also clears a recycled row that showed an image
		// before.
		if (TextUtils.isEmpty(message.imgurl)) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(holder.imageView, message.imgurl, this.width, this.height);
		}

		if (TextUtils.isEmpty(message.content)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			WebViewHelper.configure(holder.contentView);
			// A null base URL loads the HTML as inline data with UTF-8 encoding.
			holder.contentView.loadDataWithBaseURL(null, message.content, "text/html", "utf-8", null);
		}

		// The same raw timestamp feeds both fields: as-is for the time, and reformatted by
		// DateUtils for the date.
		holder.timeView.setText(message.timestamp);
		holder.dateView.setText(DateUtils.formatChineseDate(message.timestamp));
		holder.actionView.setText(message.action);

		return view;
	}

	/***
	 * 收益和应收款的网络请求
	 */
	public class OverviewTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Holds the SOAP reply. It stays null when offline or when the request throws, and
		 * handleResult reports that as a data error.
		 */
		private String result = null;
		String type = null;

		@Override
		protected Object doInBackground(Object... params) {
			return loadOverview(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the dialog and activity calls in handleResult can touch
			// views.
			onResponse((String) result);
		}

		protected String loadOverview(Object... params) {
			// Stored in a field so that handleResult, running later on the UI thread, knows which
			// screen to open.
			type = (String) params[0];
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sellerAction", "seller_get_overview");
					jsonObject.put("seller_id", userEntity.getSeller_id());

					result = SoapClient.requestSoap(jsonObject.toString(),
							ApiConstants.sellerMainMethod,
							ApiConstants.loginServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onResponse(String result) {
			try {
				handleResult(result, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleResult(String result, String type) {
			((SuperActivity) context).hideProgressDialog();
			// The progress dialog shown at tap time is hidden first, on every outcome including a
			// null result.
			if (result != null) {
				try {
					JSONObject localJSONObject = new JSONObject(result);
					String code = localJSONObject.getString("Code");
					String mes = localJSONObject.getString("Message");

					// "0000" in Code marks success; any other code shows the server's Message as a
					// toast. If the Code or Message key is missing, a JSONException is thrown and
					// only printed. A type other than "1" or "2" opens nothing.
					if (code.equals("0000")) {

						if (type.equals("1")) {
							Intent localIntent = new Intent(context,
									MyYingShouActivity.class);
							localIntent.putExtra("UserEntity", userEntity);
							String data = localJSONObject.getString("Data");
							localIntent.putExtra("YingShou", data);
							context.startActivity(localIntent);
						} else if (type.equals("2")) {
							context.startActivity(new Intent(context,
									MyIncomeWealthFragment.class));
						}
					} else {
						((SuperActivity) context).showToast(mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				((SuperActivity) context).showToast(R.string.dataerr);
			}
		}
	}
}
