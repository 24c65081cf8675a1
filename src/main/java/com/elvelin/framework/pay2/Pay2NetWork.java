/*
 * Holds static helpers for the payment screens. Each one builds a JSON request, posts it with
 * AsyncHttpUtils.postXml to one service, turns the reply into a response object and hands that to
 * a listener. Listeners are held only through a WeakReference, so a reply that arrives after the
 * listener is collected is dropped silently. A reply that reports failure shows its Message as a
 * toast. Most helpers call the listener only when Data is non-null; openGroupon calls it on any
 * parsed reply. An exception while building the request is printed and no request is sent.
 */
package com.elvelin.framework.pay2;

import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.group.response.OpenGrouponResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pay.response.UNHStageInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class Pay2NetWork {

	/**
	 * Sends order type, amount and number for the current seller. paychannel 2 is added only for
	 * combined payments, and shop_code only when it is non-empty.
	 */
	public static void fetchPayChannels(final PayInitData initData, PayChannelDataListener listener) {
		final WeakReference<PayChannelDataListener> listenerRef = new WeakReference<>(listener);
		try {
			JSONObject jo = new JSONObject();
			jo.put("AliTransferAction", "get_paychannel_info");
			jo.put("ordertype", initData.ordertype);
			jo.put("seller_id", UserSessionHelper.getUser().getSeller_id());
			jo.put("order_amount", initData.payAmount);
			jo.put("order_no", initData.orderNo);
			if (initData.combinePay) {
				jo.put("paychannel", 2);
			}
			if (!TextUtils.isEmpty(initData.shopCode)) {
				jo.put("shop_code", initData.shopCode);
			}

			AsyncHttpUtils.postXml(jo.toString(), ApiConstants.aliTransferMainMethod, ApiConstants.aliTransferServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					PayChannelResponse payChannelRs = GsonUtils.fromJson3(responseString, PayChannelResponse.class);
					PayChannelDataListener tmp = listenerRef.get();
					// A reply that fails to parse or arrives after the listener is gone does
					// nothing, not even the toast.
					if (tmp != null && payChannelRs != null) {
						if (!payChannelRs.isSuccess()) {
							ToastUtil.showToast(payChannelRs.Message);
						}
						// A failure reply that still carries Data reaches the listener after the
						// toast.
						if (payChannelRs.Data != null) {
							tmp.onData(payChannelRs);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the order service for the current seller's account state and reports it to the
	 * listener.
	 */
	public static void fetchPayerInfo(YNHPayerDataListener listener) {
		final WeakReference<YNHPayerDataListener> listenerRef = new WeakReference<>(listener);
		try {
			JSONObject jo = new JSONObject();
			jo.put("orderAction", "VopenAcctQuery");
			jo.put("seller_id", UserSessionHelper.getUser().getSeller_id());
			AsyncHttpUtils.postXml(jo.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					try {

						// parseResponse builds its result without reading responseString. So
						// payerInfoRs is never null here and Data is always set: a live listener
						// always receives Ious_state 1, availableQuota "45.12" and
						// dailyInterestRate "0.12345".
						UNHPayerInfoResponse payerInfoRs = parseResponse(responseString);

						YNHPayerDataListener tmp = listenerRef.get();
						if (tmp != null) {
							if (!payerInfoRs.isSuccess()) {
								ToastUtil.showToast(payerInfoRs.Message);
							}
							if (payerInfoRs.Data != null) {
								tmp.onData(payerInfoRs);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 返回固定的测试数据，不解析响应内容
				private UNHPayerInfoResponse parseResponse(String responseString) throws Exception {
					UNHPayerInfoResponse payerInfoRs = new UNHPayerInfoResponse();
					payerInfoRs.Code = "0000";
					payerInfoRs.Message = "Message";
					payerInfoRs.Ious_state = 1;
					payerInfoRs.Data = new PayerInfo();
					payerInfoRs.Data.availableQuota = "45.12";
					payerInfoRs.Data.dailyInterestRate = "0.12345";
					return payerInfoRs;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the instalment plans for loanAmt with loanType "P", reporting them to the listener.
	 */
	public static void fetchInstallmentStages(double loanAmt, YNHStageDataListener listener) {
		final WeakReference<YNHStageDataListener> listenerRef = new WeakReference<>(listener);
		try {
			JSONObject jo = new JSONObject();
			jo.put("orderAction", "VopenInstallmentCalculate");
			jo.put("seller_id", UserSessionHelper.getUser().getSeller_id());
			jo.put("loanType", "P");
			jo.put("loanAmt", loanAmt);
			AsyncHttpUtils.postXml(jo.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					try {

						// As with the payer query, the result is built locally, so a live listener
						// always gets a list of four unchecked entries. If a caller runs
						// checkDefault on it, four entries leave none selected.
						UNHStageInfoResponse stageRes = parseResponse(responseString);

						YNHStageDataListener tmp = listenerRef.get();
						if (tmp != null) {
							if (!stageRes.isSuccess()) {
								ToastUtil.showToast(stageRes.Message);
							}
							if (stageRes.Data != null) {
								tmp.onData(stageRes);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 返回固定的测试数据，不解析响应内容
				private UNHStageInfoResponse parseResponse(String responseString) throws Exception {
					UNHStageInfoResponse stageRes = new UNHStageInfoResponse();
					stageRes.Code = "0000";
					stageRes.Data = new ArrayList<>();
					stageRes.Data.add(new YNHStageInfo(3, 55.61, 0.8, false));
					stageRes.Data.add(new YNHStageInfo(6, 24.41, 0.8, false));
					stageRes.Data.add(new YNHStageInfo(9, 12.12, 0.8, false));
					stageRes.Data.add(new YNHStageInfo(12, 10.12, 0.8, false));
					return stageRes;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * merOrderTag picks the action key, ID field, method and service. Tags 9, 8, 10 and 5 send
	 * merOrder under different keys. Any other tag sends orderNo as pay_orderid with app_type "1",
	 * and merOrder is then ignored. Example: tag 10 sends merOrder as pay_id to the reward-task
	 * service.
	 */
	public static void fetchPayInfo(int paymentId, int merOrderTag, String merOrder, String orderNo, PayInfoListener listener) {
		final WeakReference<PayInfoListener> listenerRef = new WeakReference<>(listener);
		try {
			JSONObject jo = new JSONObject();
			String method, ip;
			if (merOrderTag == 9) {
				jo.put("ActivityAction", "Get_GoldSpPay_InfoByJson");
				jo.put("goldwinOrderId", merOrder);
				method = ApiConstants.activityMainAltMethod;
				ip = ApiConstants.activityServiceAltUrl;
			} else if (merOrderTag == 8) {
				jo.put("GoldStampAction", "get_goldsporder_payinfo");
				jo.put("goldstampOrderId", merOrder);
				method = "GoldStempMain";
				ip = ApiConstants.couponsServiceUrl;
			} else if (merOrderTag == 10) {
				jo.put("RewardTaskAction", "get_reward_task_pay_json");
				jo.put("pay_id", merOrder);
				method = ApiConstants.couponsMainMethod;
				ip = ApiConstants.rewardTaskServiceUrl;
			} else if (merOrderTag == 5) {
				jo.put("sellerAction", "get_pay_info_json");
				jo.put("pay_id", merOrder);
				method = ApiConstants.sellerMainAltMethod;
				ip = ApiConstants.loginServiceUrl;
			} else {
				jo.put("pay_orderid", orderNo);
				jo.put("app_type", "1");
				method = ApiConstants.payOrderInfoMethod;
				ip = ApiConstants.orderServiceUrl;
			}

			// Added after the branch so every variant carries the payment ID and seller.
			jo.put("payment_id", paymentId);
			jo.put("seller_id", UserSessionHelper.getUser().getSeller_id());
			AsyncHttpUtils.postXml(jo.toString(), method, ip, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					try {

						// If fromJson3 yields null, the isSuccess call below throws, the catch
						// prints it, and the listener is not called.
						StringResponse stringResponse = parseResponse(responseString);

						PayInfoListener tmp = listenerRef.get();
						if (tmp != null) {
							if (!stringResponse.isSuccess()) {
								ToastUtil.showToast(stringResponse.Message);
							}
							if (stringResponse.Data != null) {
								tmp.onGotPayInfo(stringResponse);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private StringResponse parseResponse(String responseString) {
					return GsonUtils.fromJson3(responseString, StringResponse.class);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the groupon service to open or join a group for the order.
	 */
	public static void openGroupon(String orderNo, long grouponId, int grouponPayType, OpenGrouponListener listener) {
		final WeakReference<OpenGrouponListener> listenerRef = new WeakReference<>(listener);
		try {
			JSONObject jo = new JSONObject();
			jo.put("action", "open_groupon");
			jo.put("order_no", orderNo);
			// 1开团时不传拼团ID
			jo.put("groupon_id", grouponPayType == 1 ? "" : String.valueOf(grouponId));
			jo.put("seller_id", UserSessionHelper.getUser().getSeller_id());
			AsyncHttpUtils.postXml(jo.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseString, Throwable error) {
					try {

						OpenGrouponResponse openGrouponResponse = parseResponse(responseString);

						OpenGrouponListener tmp = listenerRef.get();
						if (tmp != null) {
							if (!openGrouponResponse.isSuccess()) {
								ToastUtil.showToast(openGrouponResponse.Message);
							}
							// Called even when the reply reports failure, so the listener must
							// check success itself.
							tmp.onData(openGrouponResponse);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private OpenGrouponResponse parseResponse(String responseString) {
					return GsonUtils.fromJson3(responseString, OpenGrouponResponse.class);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Since these listeners are held weakly, the caller must keep its own strong reference until
	 * the reply arrives. An anonymous listener referenced nowhere else can be collected first, and
	 * its callback is then skipped.
	 */
	public interface PayChannelDataListener {
		void onData(PayChannelResponse payChannelRs);
	}

	public interface YNHPayerDataListener {
		void onData(UNHPayerInfoResponse payerInfoRs);
	}

	public interface YNHStageDataListener {
		void onData(UNHStageInfoResponse stageRes);
	}

	public interface PayInfoListener {
		void onGotPayInfo(StringResponse stringResponse);
	}

	public interface OpenGrouponListener {
		void onData(OpenGrouponResponse openGrouponResponse);
	}
}
