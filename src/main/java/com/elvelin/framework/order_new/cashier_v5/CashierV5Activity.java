/*
 * Runs the cashier screen: it shows the amount and payment channels held by CashierV5ViewModel,
 * lets the user pick a channel and starts the matching payment. onCreate hands the intent's
 * PayParam to the view model and observes its LiveData to draw the amount, the channel rows, the
 * confirm button, the spinner and a stream of status events. Confirm calls vm.pay(); a status-10
 * event then carries the selected channel into pay(), which picks the Alipay, WeChat or mini
 * program path by paymentId. A status-20 event opens SinglePayResultActivity, and its result code
 * in onActivityResult decides whether to finish, retry or stay.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.entity.PayResult;
import com.elvelin.framework.pay.entity.PrepayData;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CashierV5Activity extends SuperActivity {

	/**
	 * Request code for SinglePayResultActivity; onActivityResult only acts on results carrying it.
	 */
	public static final int REQ_CODE_PAY_RESULT = 1;
	/**
	 * onActivityResult treats this code, like any code other than RES_CODE_FINISH and
	 * RES_CODE_DO_NO_HANDLE, as a request to retry the payment.
	 */
	public static final int RES_CODE_PAY = 1;
	/** 结束收银流程 */
	public static final int RES_CODE_FINISH = 2;
	/** 不处理，继续呆在当前界面 */
	public static final int RES_CODE_DO_NO_HANDLE = 3;

	/**
	 * The PayParam travels as a Serializable extra under "payParam", the same key onCreate reads
	 * back.
	 */
	public static void pay(Context context, PayParam payParam) {
		context.startActivity(new Intent(context, CashierV5Activity.class)
				.putExtra("payParam", payParam));
	}

	@BindView(R.id.progress) View progress;
	@BindView(R.id.amount) TextView amount;
	@BindView(R.id.content) ViewGroup content;
	@BindView(R.id.confirm) TextView confirm;
	/**
	 * Scoped to this activity through ViewModelProviders, so the same instance survives
	 * configuration changes.
	 */
	CashierV5ViewModel vm;

	/**
	 * ARGB fills for the confirm button: the active colour when a channel is selected, the
	 * inactive one otherwise.
	 */
	public int activeColor = 0xFF2978CC;
	public int inactiveColor = 0xFFB6BDCC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_cashier_v5);
		ButterKnife.bind(this);

		vm = ViewModelProviders.of(this).get(CashierV5ViewModel.class);

		PayParam payParam = (PayParam) getIntent().getSerializableExtra("payParam");
		vm.setPayParam(payParam);

		vm.getPayAmountText().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				amount.setText("¥" + NumberFormatUtils.formatMoneyFromString(s));
			}
		});
		vm.getPayChannels().observe(this, new Observer<CashierV5ViewModel.ChannelsHolder>() {
			@Override
			public void onChanged(@Nullable CashierV5ViewModel.ChannelsHolder channels) {
				updatePayChannels(channels);
			}
		});
		vm.selectedChannel.observe(this, new Observer<CashierV5ViewModel.SelectedChannel>() {
			@Override
			public void onChanged(@Nullable CashierV5ViewModel.SelectedChannel selectedChannel) {
				updateConfirmView(selectedChannel);
			}
		});
		vm.combineLoading().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean loading) {
				// A null value counts as not loading and hides the spinner.
				progress.setVisibility(Boolean.TRUE.equals(loading)? View.VISIBLE: View.GONE);
			}
		});
		// Status 2 shows a toast from a string resource id or plain text, 10 starts a payment, 20
		// opens a per-order result and 4 ends the flow. LiveData replays its latest value to an
		// observer that attaches again, so each action event is cleared before it is acted on.
		vm.getResults().observe(this, new Observer<ViewState>() {
			@Override
			public void onChanged(@Nullable ViewState state) {
				if (state != null) {
					if (state.status == 2) {
						if (state.data instanceof Integer) {
							ToastUtil.showToastRes((Integer) state.data);
						} else if (state.data instanceof String) {
							ToastUtil.showToast((String) state.data);
						}
					} else if (state.status == 10) {
						vm.clearEvent();
						pay((CashierV5ViewModel.SelectedChannel) state.data);
					} else if (state.status == 20) {
						vm.postClearEvent();
						onPayResult((PayAndOtherOrderData) state.data);
					} else if (state.status == 4) {
						vm.clearEvent();
						onAllPaySuccess();
					}
				}
			}
		});
	}

	/**
	 * Draws the button as a pill: the corner radius is half the layout height with integer
	 * division, so a height of 88px gives a radius of 44. This needs a fixed height in the layout
	 * params.
	 */
	private void updateConfirmView(CashierV5ViewModel.SelectedChannel channel) {
		GradientDrawable bg = new GradientDrawable();
		boolean canPay = channel != null;
		bg.setColor(canPay? activeColor: inactiveColor);
		bg.setCornerRadius(confirm.getLayoutParams().height / 2);
		confirm.setBackground(bg);
		String text;
		if (canPay) {
			// For example, a channel with amount 12.5 shows its name, two spaces, then "支付¥" and
			// the formatted amount.
			text = channel.name + "  支付¥" + NumberFormatUtils.formatMoney(channel.amount);
		} else {
			text = "请选择支付方式";
		}
		confirm.setText(text);
	}

	private void onPayResult(PayAndOtherOrderData order) {
		if (order == null) return;
		// The current PayParam and this order are handed on, and the outcome returns through
		// onActivityResult with REQ_CODE_PAY_RESULT.
		SinglePayResultActivity.show(this, vm.getPayParam().getValue(), order, REQ_CODE_PAY_RESULT);
	}

	private void onAllPaySuccess() {
		eventOfOrderConfirm();
		finish();
	}

	/**
	 * Rebuilds the whole channel area on each emission. A null holder leaves it empty, and only
	 * the normal-channels section is drawn.
	 */
	private void updatePayChannels(CashierV5ViewModel.ChannelsHolder holder) {
		content.removeAllViews();
		if (holder == null) return;

		if (holder.channels != null) {
			ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.ui_cashier_pay_channels, content, false);
			updateNormalChannelsView(container, holder.channels);
			content.addView(container);
		}
	}

	/**
	 * Inflates one row per NormalChannel, in list order; a null list leaves the container empty.
	 */
	private void updateNormalChannelsView(ViewGroup container, CashierV5ViewModel.NormalChannels normalChannels) {
		container.removeAllViews();
		if (normalChannels.normalChannels == null) return;

		for (CashierV5ViewModel.NormalChannel c : normalChannels.normalChannels) {
			View item = getLayoutInflater().inflate(R.layout.item_cashier_pay_channel, container, false);
			updateNormalChannelView(item, c);
			container.addView(item);
		}
	}

	private void updateNormalChannelView(View itemView,
										 final CashierV5ViewModel.NormalChannel channel) {
		ImageView img = itemView.findViewById(R.id.img);
		TextView name = itemView.findViewById(R.id.name);
		// This id comes from the support library's R, so the item layout must use that id for the
		// info text.
		TextView info = itemView.findViewById(android.support.v4.R.id.info);
		ImageView indicator = itemView.findViewById(R.id.indicator);
		img.setImageResource(channel.img);
		name.setText(channel.name);
		info.setText(channel.info);
		info.setVisibility(StringUtils.isEmpty(channel.info)? View.GONE: View.VISIBLE);
		// A tap does not change its own indicator; it asks the view model to select the channel by
		// id, and the rows only change when new channels are emitted.
		indicator.setImageResource(channel.check? R.drawable.closehuabeiz: R.drawable.closehuabei10);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vm.selectChannel(channel.id);
			}
		});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@OnClick(R.id.close)
	public void close() {
		new ExitPromptDialogFragment().show(getSupportFragmentManager(), ExitPromptDialogFragment.class.getName());
	}

	@OnClick(R.id.confirm)
	public void confirm() {
		// Payment does not start here; the view model answers with a status-10 event that the
		// results observer handles.
		vm.pay();
	}

	/**
	 * Any paymentId other than the three handled ones does nothing.
	 */
	private void pay(CashierV5ViewModel.SelectedChannel channel) {
		if (channel == null) return;

		if (7 == channel.paymentId) {
			alipay(channel);
		} else if (9 == channel.paymentId) {
			wechatPay(channel);
		} else if (54 == channel.paymentId) {
			miniProgramPay(channel);
		}
	}

	private void wechatPay(CashierV5ViewModel.SelectedChannel channel) {
		// Each call attaches a new observer to the returned LiveData, and that observer lives as
		// long as this activity.
		vm.requestPayParam(channel).observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String data) {
				transferDataAndInvokeWXPay(CashierV5Activity.this, data);
			}
		});
	}

	/**
	 * Parses the JSON into PrepayData; if the parse yields null, no request is sent.
	 */
	public static void transferDataAndInvokeWXPay(Context context, @Nullable String data) {
		PrepayData prepayData = GsonUtils.fromJson3(data, PrepayData.class);
		if (prepayData != null) {
			sendPayReq(context, prepayData);
		}
	}

	public static void sendPayReq(Context context, PrepayData pd){
		// Registers the app id on each call, then copies the prepay fields one-to-one into PayReq,
		// with mpackage going to packageValue.
		IWXAPI api = WXAPIFactory.createWXAPI(context, pd.appid);
		api.registerApp(pd.appid);
		PayReq payReq = new PayReq();
		payReq.appId = pd.appid;
		payReq.partnerId = pd.partnerid;
		payReq.prepayId = pd.prepayid;
		payReq.nonceStr = pd.noncestr;
		payReq.timeStamp = pd.timestamp;
		payReq.packageValue = pd.mpackage;
		payReq.sign = pd.sign;
		api.sendReq(payReq);
	}

	private void alipay(CashierV5ViewModel.SelectedChannel channel) {
		// This path goes through alipayTask and payV2 on a plain thread, not through
		// AlipayPayTask.
		vm.requestPayParam(channel).observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String data) {
				alipayTask(data);
			}
		});
	}

	/**
	 * Static so any Activity can use it. It joins the parsed fields in a fixed order as unencoded
	 * key=value pairs separated by "&", then runs the payment in AlipayPayTask, whose result posts
	 * tab event key 9.
	 */
	public static void transferDataAndInvokeAliPay(final Activity activity, @Nullable String data) {
		AlipayPayData alipayPayData = GsonUtils.fromJson3(data, AlipayPayData.class);
		if (alipayPayData != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("_input_charset=").append(alipayPayData._input_charset);
			sb.append("&body=").append(alipayPayData.body);
			sb.append("&notify_url=").append(alipayPayData.notify_url);
			sb.append("&out_trade_no=").append(alipayPayData.out_trade_no);
			sb.append("&partner=").append(alipayPayData.partner);
			sb.append("&payment_type=").append(alipayPayData.payment_type);
			sb.append("&seller_id=").append(alipayPayData.seller_id);
			sb.append("&service=").append(alipayPayData.service);
			sb.append("&subject=").append(alipayPayData.subject);
			sb.append("&total_fee=").append(alipayPayData.total_fee);
			sb.append("&sign=").append(alipayPayData.sign);
			sb.append("&sign_type=").append(alipayPayData.sign_type);

			Log.d("支付参数", sb.toString());

			new AlipayPayTask(activity).execute(sb.toString());
		}
	}

	/**
	 * Created when the activity is constructed, so handleMessage runs on the main thread; what 1
	 * carries the payV2 result map.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Map<String,String> result = (Map<String,String>) msg.obj;
				getAlipayResult(result);
			}
		}
	};


	/**
	 * payV2 blocks, so it runs on a new thread and its result comes back through mHandler. The try
	 * only guards creating and starting the thread, and a null orderInfo does nothing.
	 */
	public void alipayTask(@Nullable String orderInfo) {
		if (orderInfo != null) {
			final String info = orderInfo;
			try {
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(CashierV5Activity.this);
						Map<String, String> result = alipay.payV2(info, true);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);

					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Reads the memo, resultStatus and result keys. "9000" posts tab event (7, true) and locks the
	 * order, "4000" or "6001" shows the memo and posts (7, false), and any other status only shows
	 * the memo.
	 */
	private void getAlipayResult(Map<String,String> result) {
		if (result == null) {
			ToastUtil.showToast("支付宝支付失败");
			return;
		}

		String memo = result.get("memo");
		String resultStatus = result.get("resultStatus");
		String rst = result.get("result");
		Log.d("支付结果", String.valueOf(result));

		if (resultStatus.equals("9000")) {

			AppEventHub.tabSwitchEvent.post(new Pair<Integer, Object>(7, true));
			vm.lockOrder();
		} else if (resultStatus.equals("4000") || resultStatus.equals("6001")) {

			showToast(memo);
			AppEventHub.tabSwitchEvent.post(new Pair<Integer, Object>(7, false));
		} else {

			showToast(memo);
		}


	}

	/**
	 * For non-null info it shows MiniProgramPayDialog, then launches the mini program; null info
	 * does nothing.
	 */
	private void miniProgramPay(CashierV5ViewModel.SelectedChannel channel) {
		vm.requestMiniProgramInfo(channel)
				.observe(this, new Observer<GetMiniProgramInfoRes.Data>() {
			@Override
			public void onChanged(@Nullable GetMiniProgramInfoRes.Data data) {
				if (data != null) {
					new MiniProgramPayDialog().show(getSupportFragmentManager(), MiniProgramPayDialog.class.getName());
					miniProgramPay(data);
				}
			}
		});
	}

	private void miniProgramPay(GetMiniProgramInfoRes.Data data) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = data.username;
		req.path = data.path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		// Uses the application-wide IWXAPI rather than creating one as sendPayReq does.
		MaisidiApplication.getInstance().api.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_PAY_RESULT) {
			if (resultCode == RES_CODE_FINISH) {
				finish();
			} else if (resultCode != RES_CODE_DO_NO_HANDLE) {
				vm.retryPay();
			}
		}
	}

	/**
	 * Holds the activity weakly so a pending task does not keep it alive; both phases stop if the
	 * reference has been cleared.
	 */
	public static class AlipayPayTask extends AsyncTask<String, Object, String> {

		WeakReference<Activity> activityRef;

		public AlipayPayTask(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			return payInBackground(params);
		}

		@Override
		protected void onPostExecute(String res) {
			showPayResult(res);
		}

		/**
		 * Returns null if the activity is gone or the pay call throws, and handleResultStatus then
		 * shows the failure toast.
		 */
		protected String payInBackground(String... params) {
			Activity activity = activityRef.get();
			if (activity == null) return null;

			String res = null;
			try {
				PayTask alipay = new PayTask(activity);//构造PayTask 对象
				res = alipay.pay(params[0], true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Catches any exception from handling the result so onPostExecute cannot crash the app.
		 */
		protected void showPayResult(String res) {
			try {
				handleResultStatus(res);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleResultStatus(String result) {
			Activity activity = activityRef.get();
			if (activity == null) return;

			if (TextUtils.isEmpty(result)) {
				ToastUtil.showToast("支付宝支付失败");
				return;
			}

			// PayResult parses the raw result string, and TextUtils.equals below tolerates a null
			// status.
			PayResult pay = new PayResult(result);
			String resultStatus = pay.getResultStatus();

			// "9000" posts (9, true), "4000" or "6001" posts (9, false), and "6002", "8000" and
			// any other status only show a toast.
			if (TextUtils.equals(resultStatus, "9000")) {
				AppEventHub.tabSwitchEvent.post(new Pair<Integer, Object>(9, true));
			} else {
				if (TextUtils.equals(resultStatus, "4000")
						|| TextUtils.equals(resultStatus, "6001")) {
					AppEventHub.tabSwitchEvent.post(new Pair<Integer, Object>(9, false));
				} else if (TextUtils.equals(resultStatus, "6002")) {
					ToastUtil.showToast("连接支付宝出错");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showToast("支付结果确认中");
				} else {
					ToastUtil.showToast("支付宝支付未知异常");
				}
			}
		}
	}


	/**
	 * Called from onAllPaySuccess just before finish; it has no body here.
	 */
	public void eventOfOrderConfirm(){
	}
}
