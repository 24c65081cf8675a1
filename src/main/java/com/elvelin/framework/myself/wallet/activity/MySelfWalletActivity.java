/*
 * Shows a wallet summary screen for the logged-in seller and routes taps on its rows to other
 * screens. On creation it takes the session user, binds nine clickable rows and their amount
 * labels, and starts WalletSummaryTask, whose reply fills every label. The balance and red-packet
 * rows first fetch data on a worker thread and then pass the JSON reply to the next screen as an
 * extra. The three inner AsyncTask classes share the activity's userEntity and progress dialog:
 * each caller shows the dialog before execute, and each result handler hides it before doing
 * anything else. Replies are JSON with a "Code" field, where "0000" means success and "Data" holds
 * the payload object.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.income.activity.MyIncomeYingShouFragment;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryDetalActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MySelfWalletActivity extends SuperActivity implements OnClickListener {
	/**
	 * Replaced by the session user in initView before any task starts, so every request's
	 * seller_id comes from the logged-in user.
	 */
	UserEntity userEntity = new UserEntity();

	// 账户余额
	private LinearLayout llyt_yue;
	private TextView yue_txt;

	// 应收汇总
	private LinearLayout llyt_yshou;
	private TextView yshoy_txt;

	// 补贴汇总
	private LinearLayout llyt_butie;
	private TextView butie_txt;

	// 转账赠送
	private LinearLayout llyt_zs;
	private TextView zs_txt;

	// 预充话费
	private LinearLayout llyt_pmonery;
	private TextView pmonery_txt;

	// 金票
	private LinearLayout llyt_golden;
	private TextView golden_txt;

	// 红包钱包
	private LinearLayout llyt_redwallet;
	private TextView redwallet_txt;

	// 优惠券
	private LinearLayout llyt_coupon;
	/**
	 * Unlike the other labels, this one shows a count followed by 张 rather than a currency amount.
	 */
	private TextView conpou_txt;

	// 授信
	private LinearLayout llyt_quota;
	private TextView quota_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_monerywallet);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		// The custom view fills the whole action bar and is centred both ways.
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, p);
		// With only DISPLAY_SHOW_CUSTOM set, the default title and home views are hidden, so the
		// inflated view is all that shows.
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back button is found through the activity after setCustomView has attached the
		// inflated bar, so this lookup depends on the two calls above.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.myself_wallet);

		// 控件初始化
		initView();
		// 事件
		initEvent();



	}

	/**
	 * Must run after initView, because every listener here is set on a field that initView
	 * assigns; called earlier, these lines would throw NullPointerException.
	 */
	private void initEvent() {
		llyt_yue.setOnClickListener(this);

		llyt_yshou.setOnClickListener(this);
		llyt_butie.setOnClickListener(this);
		llyt_zs.setOnClickListener(this);
		llyt_pmonery.setOnClickListener(this);
		llyt_golden.setOnClickListener(this);
		llyt_redwallet.setOnClickListener(this);
		llyt_coupon.setOnClickListener(this);
		llyt_quota.setOnClickListener(this);

		showProgressDialog(R.string.loading);
		// An empty String[] is passed so that the raw AsyncTask receives a String[] as its params
		// array; a bare execute() would give an Object[] and the (String[]) cast in doInBackground
		// would throw ClassCastException.
		new WalletSummaryTask().execute(new String[0]);

	}

	/**
	 * Reads the user before binding views so that userEntity is set before initEvent starts the
	 * first request.
	 */
	private void initView() {
		userEntity = UserSessionHelper.getUser();
		// 账户余额
		llyt_yue = (LinearLayout) findViewById(R.id.llyt_yue);
		yue_txt = (TextView) findViewById(R.id.yue_txt);

		// 应收汇总
		llyt_yshou = (LinearLayout) findViewById(R.id.llyt_yshou);
		yshoy_txt = (TextView) findViewById(R.id.yshoy_txt);

		// 补贴汇总
		llyt_butie = (LinearLayout) findViewById(R.id.llyt_butie);
		butie_txt = (TextView) findViewById(R.id.butie_txt);

		// 转账赠送
		llyt_zs = (LinearLayout) findViewById(R.id.llyt_zs);
		zs_txt = (TextView) findViewById(R.id.zs_txt);

		// 预充话费
		llyt_pmonery = (LinearLayout) findViewById(R.id.llyt_pmonery);
		pmonery_txt = (TextView) findViewById(R.id.pmonery_txt);

		// 金票
		llyt_golden = (LinearLayout) findViewById(R.id.llyt_golden);
		golden_txt = (TextView) findViewById(R.id.golden_txt);

		// 红包钱包
		llyt_redwallet = (LinearLayout) findViewById(R.id.llyt_redwallet);
		redwallet_txt = (TextView) findViewById(R.id.redwallet_txt);

		// 优惠券
		llyt_coupon = (LinearLayout) findViewById(R.id.llyt_coupon);
		conpou_txt = (TextView) findViewById(R.id.conpou_txt);

		// 授信
		llyt_quota = (LinearLayout) findViewById(R.id.llyt_quota);
		quota_txt = (TextView) findViewById(R.id.quota_txt);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids with no matching case fall through and do nothing.
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.llyt_yue:
				// This row does not open a screen directly; BalanceTask fetches the balance first
				// and opens MySelfWalletYuEActivity only on a "0000" reply.
				showProgressDialog(R.string.loading);
				new BalanceTask().execute(new String[0]);
				break;
			case R.id.llyt_yshou:
				startActivity(new Intent(getApplicationContext(), MyIncomeYingShouFragment.class));
				break;
			case R.id.llyt_butie:
				startActivity(new Intent(getApplicationContext(), MyIncomeWealthFragment.class));
				break;
			case R.id.llyt_zs: // 转账赠送
				startActivity(new Intent(getApplicationContext(), GiveAccountActivity.class));
				break;
			case R.id.llyt_pmonery: // 预充话费
				intent = new Intent();
				// Of the targets here, the prepaid and coupon screens are the only ones handed the
				// current user.
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(MySelfWalletActivity.this, MyPrivateMoneryDetalActivity.class);
				startActivity(intent);
				break;
			case R.id.llyt_golden:
				startActivity(new Intent(getApplicationContext(), GoldTicketActivity.class));
				break;
			case R.id.llyt_redwallet:
				showProgressDialog(R.string.loading);
				new RedPacketTask().execute(new String[0]);
				break;
			case R.id.llyt_coupon:
				Intent intent2 = new Intent(MySelfWalletActivity.this, MyCouPonActivity.class);
				intent2.putExtra("UserEntity", userEntity);
				startActivity(intent2);
				break;
			case R.id.llyt_quota:
				new CommonTask(MySelfWalletActivity.this).openAccountApplyStatus(1, 0);
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	public class BalanceTask extends AsyncTask {
		/**
		 * Stays null when the device is offline or the request throws, and openBalancePage treats
		 * null as a data error.
		 */
		private String result = null;

		@Override
		protected String doInBackground(Object... params) {
			return fetchBalance((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			dispatchResult((String) result);
		}

		/**
		 * Sends get_my_wallet with type "1"; WalletSummaryTask sends the same action with type
		 * "0", and WalletRefreshTask in the balance screen also uses "1".
		 */
		protected String fetchBalance(String... params) {

			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject req = new JSONObject();
					req.put("sellerAction", "get_my_wallet");
					req.put("seller_id", userEntity.getSeller_id());
					req.put("type", "1");
					result = SoapClient.requestSoap(req.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
				} else {
					// When offline nothing is sent, so the null result also leads to the
					// data-error toast after this network toast.
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void dispatchResult(String result) {
			openBalancePage(result);
		}
		/**
		 * Hides the dialog before the null check so that it closes on every path, including
		 * failure.
		 */
		private void openBalancePage(String result){
			hideProgressDialog();
			if (result == null) {
				showToast(R.string.dataerr);
				return;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				String code = json.getString("Code");
				if (code.equals("0000")) {
					// The payload is forwarded as the "json" string extra, which
					// MySelfWalletYuEActivity.initView parses to fill its labels and chart.
					JSONObject jo = new JSONObject(json.getString("Data"));

					Intent itent = new Intent(getApplicationContext(), MySelfWalletYuEActivity.class);
					itent.putExtra("json", jo.toString());
					startActivity(itent);
				} else {
					// Any code other than "0000" shows the server's Message text and opens
					// nothing.
					String message = json.getString("Message");
					showToast(message);
				}
			} catch (JSONException e) {
				// A reply missing Code, Data or Message ends here with only a log entry; the
				// dialog is already hidden.
				e.printStackTrace();
			}
		}
	}


	@SuppressWarnings("rawtypes")
	public class RedPacketTask extends AsyncTask {
		@Override
		protected String doInBackground(Object... params) {
			return fetchRedPackets((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Any runtime exception from handling the reply is caught and logged, so a bad reply
			// cannot crash the activity here.
			try {
				dispatchResult((String)result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected String fetchRedPackets(String...params){
			String result = null;
			try {
				JSONObject req = new JSONObject();
				req.put("ActivityAction", "get_redall");
				req.put("user_id", userEntity.getSeller_id());
				// Sends the seller id as user_id, with user_type "0", to the activity service
				// rather than the seller service.
				req.put("user_type","0");
				result = SoapClient.requestSoap(req.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void dispatchResult(String result){
			openRedPackets(result);
		}
		/**
		 * Message is read before Code is tested, so a success reply without Message throws
		 * JSONException and no screen opens.
		 */
		private void openRedPackets(String result){
			hideProgressDialog();
			if (result == null) {
				showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jo = new JSONObject(result);
					String code = jo.getString("Code");
					String message = jo.getString("Message");
					if (code.equals("0000")) {
						jo = new JSONObject(jo.getString("Data"));

						String jobobj = jo.toString();

						// 红包
						Intent intent2 = new Intent(
								MySelfWalletActivity.this,
								MyRedFirstActivity.class);
						intent2.putExtra("UserEntity", userEntity);
						intent2.putExtra("redObj", jobobj);
						startActivityForResult(intent2, 2);
						// startActivityForResult only queues the launch, so these three counts are
						// written on the main thread before the red-packet screen's onCreate runs.
						// If a key is missing, the launch is already queued and only the earlier
						// counts are stored.
						AppPreferences.getInstance().putString("red_unremoved", jo.getString("no_open"));
						AppPreferences.getInstance().putString("red_removed", jo.getString("open_num"));
						AppPreferences.getInstance().putString("red_nousedremoved", jo.getString("overdue_num"));
					} else {
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}



	@SuppressWarnings("rawtypes")
	public class WalletSummaryTask extends AsyncTask {
		private String result = null;

		@Override
		protected String doInBackground(Object... params) {
			return fetchWalletSummary((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			dispatchResult((String) result);
		}

		protected String fetchWalletSummary(String... params) {

			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject req = new JSONObject();
					req.put("sellerAction", "get_my_wallet");
					req.put("seller_id", userEntity.getSeller_id());
					// Type "0" selects the summary reply read below; the balance tasks use type
					// "1".
					req.put("type", "0");
					result = SoapClient.requestSoap(req.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void dispatchResult(String result) {
			showWalletAmounts(result);
		}

		/**
		 * A code other than "0000" is ignored without a toast, so the labels keep their layout
		 * text.
		 */
		private void showWalletAmounts(String result) {
			hideProgressDialog();
			if (result == null) {
				showToast(R.string.dataerr);
				return;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				String code = json.getString("Code");
				if (code.equals("0000")) {
					// Each getString throws when its key is missing, and labels set before that
					// point keep their new values. For example, if gold_amount is absent, the
					// labels from balance through prepaid are updated, while gold and every later
					// label stay unchanged.
					JSONObject jo = new JSONObject(json.getString("Data"));
					// 账户余额
					yue_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("balance_amount"),2));

					// 应收汇总
					yshoy_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("revenue_amount"),2));

					// 补贴汇总
					butie_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("subsidies_amount"),2));

					// 转账赠送
					zs_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("giving_amount"),2));

					// 预充话费
					pmonery_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("virtual_amount"),2));

					// 金票
					golden_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("gold_amount"),2));

					// 红包钱包
					redwallet_txt.setText("¥" + AppUtils.formatDecimal(jo.getString("red_amount"),2));

					// 优惠卷
					conpou_txt.setText(jo.getString("coupons_count") + "张");

					// 授信额度
					quota_txt.setText("¥" +  AppUtils.formatDecimal(jo.getString("Surplus_Ious_Quota"),2));



				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the dialog was already hidden at the start of
				// this method.
				e.printStackTrace();
			}
		}

	}


}
