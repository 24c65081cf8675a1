/*
 * Shows cart goods, each with an image, title, price and a quantity stepper. The counts chosen for
 * each goods are kept in the quantities map, so they survive row recycling. The add and reduce
 * buttons read the row's EditText, change the number and store it back. The clear button removes
 * the goods from the local list at once and starts SetPriceStateTask. That task sends the goods
 * id, state "1", seller id and price to a SOAP service off the main thread. When it finishes,
 * handleResult points merchandiseEntity at the task's goods, and getUndercarriageTask reads the
 * reply. On success it broadcasts the deletion and removes that goods from the list again.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ShoppingtrolleyAdapter extends BaseAdapter {
	UserEntity userEntity;
	ArrayList<GlobalEnty> list;
	Context context;
	String filePath;
	/**
	 * Shared by all rows and overwritten by each stepper click; a goods with no stored quantity
	 * shows 1.
	 */
	int goodsNum = 1;
	/**
	 * Written by getView with the row bound last, and by handleResult with the finished task's
	 * goods. getUndercarriageTask acts on whatever it holds at that moment.
	 */
	GlobalEnty merchandiseEntity;
	/**
	 * Keyed by the goods entity. Entries are added by the stepper buttons. Nothing in this class
	 * removes them, even when a row is cleared.
	 */
	HashMap<GlobalEnty, Integer> quantities = new HashMap<GlobalEnty, Integer>();

	/**
	 * 这里写整个商品的信息
	 */
	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	/**
	 * The list starts empty, not null. getList returns this same instance, so goods added through
	 * it appear once the adapter is refreshed.
	 */
	public ShoppingtrolleyAdapter(Context context, UserEntity userEntity) {
		this.context = context;
		this.userEntity = userEntity;
		list = new ArrayList<GlobalEnty>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TrolleyItemHolder holder;
		if (convertView == null) {
			holder = new TrolleyItemHolder();
			// Inflating with a null parent means the item root's layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_trolley_activity_item_item, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.shopping_trolley_activity_item_shopimage);
			holder.clearButton = (ImageView) convertView.findViewById(R.id.shopping_trolley_activity_item_clear);
			holder.titleText = (TextView) convertView.findViewById(R.id.shopping_trolley_activity_item_Merchandise_Title);
			holder.priceText = (TextView) convertView.findViewById(R.id.shopping_trolley_activity_item_marketPrice);
			holder.addButton = (Button) convertView.findViewById(R.id.shopping_trolley_activity_item_shopnum_addbtn);
			holder.reduceButton = (Button) convertView.findViewById(R.id.shopping_trolley_activity_item_reducebtn);
			holder.numberEdit = (EditText) convertView.findViewById(R.id.shopping_trolley_activity_item_shopnum_EdtNum);
			// This first value is overwritten on every bind below, from the quantities map.
			holder.numberEdit.setText(String.valueOf(goodsNum));
			convertView.setTag(holder);

		} else {
			holder = (TrolleyItemHolder) convertView.getTag();
		}

		// merchandiseEntity always holds the row bound most recently; the row's clicks use
		// rowEntity, the goods bound to that row.
		merchandiseEntity = list.get(position);
		final GlobalEnty rowEntity = merchandiseEntity;
		ImageLoader2.loadImage(holder.image, merchandiseEntity.getPath(), 60, 60, true);
		holder.titleText.setText(merchandiseEntity.getShopTitle());
		holder.priceText.setText(merchandiseEntity.getSellingPrice());
		Integer quantity = quantities.get(rowEntity);
		holder.numberEdit.setText(String.valueOf(quantity != null ? quantity : 1));

		holder.clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row disappears before the server answers. On success the same goods is
				// removed again, which does nothing because ArrayList.remove returns false for an
				// absent element.
				list.remove(rowEntity);
				notifyDataSetChanged();
				SetPriceStateTask task = new SetPriceStateTask();
				// This must be set explicitly, because the task's field initializer took
				// merchandiseEntity when the task was built, which is the row bound last and not
				// necessarily this one.
				task.entity = rowEntity;
				task.execute(rowEntity.getGoods_id(), "1");
			}
		});
		final TrolleyItemHolder holder1 = holder;
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity is read back from the row's EditText, so a typed value is the base;
				// non-numeric text throws NumberFormatException; empty text counts as 0.
				goodsNum = readQuantity(holder1.numberEdit);
				// Example: the field shows 3, so goodsNum becomes 4, the field shows "4" and the
				// map stores 4. With a price of 12.5 the subtotal would be 50.0.
				goodsNum++;
				holder1.numberEdit.setText(String.valueOf(goodsNum));
				quantities.put(rowEntity, goodsNum);
				String price = holder1.priceText.getText().toString();
				// The toast only warns; the code still goes on to parse and multiply.
				if (TextUtils.isEmpty(price) || "".equals(price)) {
					ToastUtil.showToast("数据错误");
				}
				double pricze = DoubleParser.parseDoubleSafe(price);
				pricze = pricze * goodsNum;
				String su = pricze + "";
				// the subtotal view is never looked up in the item layout
				if (holder1.subtotalText != null) {
					holder1.subtotalText.setText(su);
				}
			}
		});

		holder.reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodsNum = readQuantity(holder1.numberEdit);
				goodsNum--;
				// Clamps at 1. A field showing 1 gives 0, which is reset to 1. An empty field
				// reads as 0, gives -1 and is also reset to 1.
				if (goodsNum <= 0) {
					goodsNum = 1;
					holder1.numberEdit.setText(String.valueOf(goodsNum));

				}
				holder1.numberEdit.setText(String.valueOf(goodsNum));
				quantities.put(rowEntity, goodsNum);
				String price = holder1.priceText.getText().toString();
				if (TextUtils.isEmpty(price) || "".equals(price)) {
					ToastUtil.showToast("数据错误");
				}
				double pricze = DoubleParser.parseDoubleSafe(price);
				pricze = pricze * goodsNum;
				String su = pricze + "";
				if (holder1.subtotalText != null) {
					holder1.subtotalText.setText(su);
				}
			}
		});

		return convertView;
	}

	private int readQuantity(EditText edit) {
		String text = edit.getText().toString();
		// Integer.parseInt accepts a leading minus sign and throws for text beyond the int range
		// as well as for non-digits.
		return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
	}

	class TrolleyItemHolder {

		SimpleDraweeView image;
		ImageView clearButton;
		TextView titleText;
		TextView subtotalText;
		TextView priceText;
		Button addButton;
		Button reduceButton;
		EditText numberEdit;

	}

	/** 提交服务器，修改商品的状态；state==1 时为下架 */
	public class SetPriceStateTask extends AsyncTask<String, Void, String> {
		String state;
		/**
		 * Defaults to the row bound most recently when the task was created, unless the caller
		 * replaces it before execute.
		 */
		GlobalEnty entity = merchandiseEntity;

		@Override
		protected String doInBackground(String... params) {
			// AsyncTask runs this on a worker thread and onPostExecute on the UI thread, so list
			// changes happen only in handleResult.
			return requestPriceState(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestPriceState(String... params) {
			String soap = null;
			try {
				// The request is sent only when Wi-Fi or another network is connected; otherwise
				// soap stays null.
				boolean WifiConnected = AppUtils.isWifiConnected();
				boolean NetworkConnected = AppUtils.isNetworkConnected();
				if (WifiConnected || NetworkConnected) {
					String goods_id = params[0];
					// The state is kept on the task so handleResult can pass it on after the
					// request.
					state = params[1];
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "setgood_pricestate");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("goods_id", goods_id);
					jsonObject.put("state", state);
					// The price sent is taken from the task's goods.
					jsonObject.put("price", entity.getSellingPrice());
					soap = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
				} else {
					ToastUtil.showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return soap;
		}

		@SuppressWarnings("static-access")
		protected void handleResult(String result) {
			// Points the shared field at this task's goods, so the broadcast and removal in
			// getUndercarriageTask target it and not the row bound last.
			merchandiseEntity = entity;
			getUndercarriageTask(result, state);

		}

	}

	private void getUndercarriageTask(String result, String state) {
		try {

			// A null or malformed result throws here and ends in the catch below, leaving the list
			// unchanged.
			JSONObject jsonObject = new JSONObject(result);
			// Success is recognised only when Message equals the exact success text. A data-error
			// message or anything else just shows a toast.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

				if (state == "1") {
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_DELETE").putExtra("entity", merchandiseEntity));
				}
				// Removing a goods that the clear button already took out leaves the list
				// unchanged, but the refresh still runs.
				list.remove(merchandiseEntity);
				notifyDataSetChanged();
			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				ToastUtil.showToast("数据错误");
			} else {
				ToastUtil.showToast("没有数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
