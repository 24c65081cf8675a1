/*
 * Runs two flows from an activity. The card flow sends a user without a mobile number to phone
 * binding; otherwise it queries the authorization status and opens the page for it. The
 * trade-password flow opens password entry or card upload depending on whether a password is set.
 * A shared static loadingState is true while a request is in flight, and checkBlackDiamond returns
 * early while it is true, so repeated taps don't start a second query. Replies are observed with
 * the activity as lifecycle owner, so they arrive only while it is active.
 */
package com.elvelin.framework.black_diamond.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.ApplyResultActivity;
import com.elvelin.framework.auth.CheckPasswordActivity;
import com.elvelin.framework.auth.UploadCardV2Activity;
import com.elvelin.framework.black_diamond.BlackDiamondActivity;
import com.elvelin.framework.black_diamond.BlackDiamondRepository;
import com.elvelin.framework.black_diamond.response.AuthStatusRes;
import com.elvelin.framework.http.response.ResultResponse;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class BlackDiamondDialogHelper {
	/**
	 * One flag shared by every caller and both flows.
	 */
	public static MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

	public static MutableLiveData<Boolean> getLoadingState() {
		return loadingState;
	}

	public static void setLoading(boolean loading){
		// Uses setValue, so it must be called on the main thread, as LiveData requires.
		loadingState.setValue(loading);
	}

	//黑钻认证流程
	public static void checkBlackDiamond(final AppCompatActivity activity,  int loginStatus) {
		final UserEntity user = UserSessionHelper.getUser();
		// Null means the flag was never set, which counts as not loading.
		final Boolean value = getLoadingState().getValue();
		if (value != null && value) {
			return;
		}

		if (StringUtils.isEmpty(user.getMobile())) {
			LoginHelper.startBindPhone(activity, loginStatus);
		} else {
			showAuthStatus(activity, user);
		}
	}

	private static void showAuthStatus(final AppCompatActivity activity,final UserEntity user) {
		// The flag is cleared in the handler when a value, even null, is delivered, or when the
		// activity is destroyed first.
		setLoading(true);
		final LifecycleObserver destroyObserver = new LifecycleObserver() {
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			public void onDestroy() {
				setLoading(false);
			}
		};
		// Without this destroy observer, a reply that never reaches a destroyed activity would
		// leave loadingState stuck at true and block later calls.
		activity.getLifecycle().addObserver(destroyObserver);
		BlackDiamondRepository.queryAuthStatus(user.getSeller_id())
			.observe(activity, new Observer<AuthStatusRes>() {
				@Override
				public void onChanged(@Nullable AuthStatusRes authStatusRes) {
					handleAuthStatus(authStatusRes);
				}

				public void handleAuthStatus(@Nullable AuthStatusRes authStatusRes) {
					// Removed first so that destroying the activity later doesn't touch the flag
					// again after this reply has cleared it.
					activity.getLifecycle().removeObserver(destroyObserver);
					setLoading(false);
					if (authStatusRes == null) {
						ToastUtil.showToastRes(R.string.requesterror);
						return;
					}

					if (!authStatusRes.isSuccess() || authStatusRes.Data == null) {
						ToastUtil.showToast(authStatusRes.Message);
						return;
					}

					// 根据授信状态跳转对应页面
					switch (authStatusRes.Data.authStatus) {
						case 1:
						case 2:
							// A non-empty share URL on the user is shown in a WebView in place of
							// the native card activity.
							if (StringUtils.isEmpty(user.blackcardShareUrl)) {
								activity.startActivity(new Intent(activity, BlackDiamondActivity.class));
							} else {
								activity.startActivity(new Intent(activity, WebViewActivity.class)
									.putExtra("url", user.blackcardShareUrl));
							}
							break;

						case 3:
							activity.startActivity(new Intent(activity, ApplyResultActivity.class)
								.putExtra("isApply", true));
							break;

						case 0:
						case 4:
							activity.startActivity(new Intent(activity, WebViewActivity.class)
								.putExtra("url", ApiConstants.getWebUrl() + "/html/applyBlackDiamondH5/applyBlackDiamond.html"));
							break;
					}
				}
		});
	}

	//校验交易密码流程
	public static void checkTradePassword(final AppCompatActivity activity,final String sellerId) {
		// Setting the shared flag here also makes checkBlackDiamond return early until this reply
		// clears it.
		setLoading(true);
		BlackDiamondRepository.verifyTradePassword(sellerId)
			.observe(activity, new Observer<ResultResponse>(){
				@Override
				public void onChanged(@Nullable ResultResponse result) {
					handlePasswordResult(result);
				}

				public void handlePasswordResult(@Nullable ResultResponse result) {
					setLoading(false);
					if (result == null) {
						ToastUtil.showToastRes(R.string.requesterror);
						return;
					}

					if (!result.isSuccess() || result.Data == null) {
						ToastUtil.showToast(result.Message);
						return;
					}

					// 交易密码是否已设置:Y,N
					if ("Y".equals(result.Data.result)) {
						activity.startActivity(new Intent(activity, CheckPasswordActivity.class));
					} else {
						activity.startActivity(new Intent(activity, UploadCardV2Activity.class));
					}
				}
			});
	}
}
