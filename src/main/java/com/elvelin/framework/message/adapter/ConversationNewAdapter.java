/*
 * Binds ConversationNewEntity rows for MessageNewActivity, keyed by a string type. Type "0" is the
 * customer-service row, "3", "4" and "5" get fixed icons and titles, and anything else uses the
 * entity's own title. The service row shows a small dot driven by a stored preference; the other
 * rows show a count badge from mcount. Tapping a non-service row starts MarkReadTask to report the
 * row as read on the chat message service. It then opens the row's link in WebViewActivity and
 * broadcasts the two actions MessageNewActivity listens for, so that screen reloads and rebinds.
 */
package com.elvelin.framework.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.message.entity.ConversationNewEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.WebViewActivity;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConversationNewAdapter extends RecyclerView.Adapter<ConversationNewAdapter.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created empty here and filled by MessageNewActivity through getList. Whoever changes it must
	 * call notifyDataSetChanged afterwards.
	 */
	private List<ConversationNewEntity> list;

	public List<ConversationNewEntity> getList() {
		return list;
	}

	public ConversationNewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(R.layout.list_item_conversation, null);
		ViewHolder holder = new ViewHolder(rootView);
		return holder;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView label;
		TextView title;
		TextView time;
		TextView desc;

		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			label = (TextView) itemView.findViewById(R.id.label);
			title = (TextView) itemView.findViewById(R.id.title);
			time = (TextView) itemView.findViewById(R.id.time);
			desc = (TextView) itemView.findViewById(R.id.desc);
		}
	}

	@Override
	public void onBindViewHolder(final ConversationNewAdapter.ViewHolder holder, final int position) {
		final ConversationNewEntity entity = list.get(position);
		// A switch on a String throws on null, so every entry needs a non-null type.
		// MessageNewActivity's service entry uses "0".
		switch (entity.type) {
			case "0"://客服
				holder.icon.setImageResource(R.drawable.message_icon_service);
				holder.title.setText(context.getString(R.string.custom_OpenIM));
				break;
			case "3":
				holder.icon.setImageResource(R.drawable.message_icon_system);
				holder.title.setText(context.getString(R.string.message_system));
				break;
			case "4":
				holder.icon.setImageResource(R.drawable.message_icon_order);
				holder.title.setText(context.getString(R.string.message_order));
				break;
			case "5":
				holder.icon.setImageResource(R.drawable.message_icon_account);
				holder.title.setText(context.getString(R.string.message_account));
				break;
			default:
				// Unknown types clear the icon, so a recycled holder does not keep a previous
				// row's image.
				holder.icon.setImageDrawable(null);
				holder.title.setText(entity.title);
		}
		if ("0".equals(entity.type)) {
			// The service dot reads the boolean preference messageCustomerService, which defaults
			// to false, so the dot stays hidden until true is stored.
			boolean hasNew = AppPreferences.getInstance().getSharedPreferences().getBoolean("messageCustomerService", false);
			// The badge size is set in both branches because holders are recycled between the
			// service row and count rows: 10dp for the dot, 20dp for the count.
			ViewGroup.LayoutParams lp = holder.label.getLayoutParams();
			lp.height = lp.width = AppUtils.dpToPx(context, 10);
			holder.label.setLayoutParams(lp);
			holder.label.setVisibility(hasNew ? View.VISIBLE : View.GONE);
			holder.label.setText(null);
		} else {
			ViewGroup.LayoutParams lp = holder.label.getLayoutParams();
			lp.height = lp.width = AppUtils.dpToPx(context, 20);
			holder.label.setLayoutParams(lp);
			holder.label.setVisibility(entity.mcount == 0 ? View.GONE : View.VISIBLE);
			// Zero hides the badge, 5 shows "5" and 120 shows "99+".
			holder.label.setText(entity.mcount > 99 ? "99+" : String.valueOf(entity.mcount));
		}
		holder.time.setText(entity.Rdate);
		// The description line also shows the title, the same text the title line shows for
		// unknown types.
		holder.desc.setText(entity.title);


		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity.type.equals("0")) {
					LoginSampleHelper.getInstance().chat(context);
				}
				else {

					// An empty or null gid is sent as an empty string.
					new MarkReadTask().execute(TextUtils.isEmpty(entity.gid) ? "" : entity.gid);
					// Stores false under messageNormal whenever any non-service row is opened.
					AppPreferences.getInstance().putBoolean("messageNormal", false);
					context.startActivity(new Intent(context, WebViewActivity.class)
							.putExtra("url", entity.link_url));
					// MessageNewActivity's receiver handles these two actions: the first reloads
					// its list from the server and the second rebinds the rows.
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MESSAGE_NEW_REFRESH"));
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE"));

				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private class MarkReadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return markAsRead(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}

		/**
		 * Posts ReadMsg with the user id and the gid from params[0]. Any failure is printed and
		 * null is returned, and the result does not change the list.
		 */
		protected String markAsRead(String... params) {
			String responseText = null;

			try {
				JSONObject jo = new JSONObject();
				jo.put("FAction", "ReadMsg");
				jo.put("uid", MaisidiApplication.getGlobalData().getUserId().getValue());
				jo.put("gid", params[0]);

				responseText = SoapClient.requestSoap(jo.toString(), "IchatMain", ApiConstants.icatMessageServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseText;
		}

		protected void onResult(String result) {
			try {
				handleResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleResponse(String result) {

		}
	}
}
