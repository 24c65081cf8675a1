/*
 * Declares account-wide remote calls: third-party auth state, pay-password reset, nickname, apply
 * info, public-concern state, mini-program data, message subscription and seller basic info. Each
 * call hands back LiveData of its response type, which the caller observes for the result.
 */
package com.elvelin.framework.login2.repo;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.activity.YNGAttentionActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.response.CheckPublicConcernStateRes;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.repository.bean.response.UserApplyInfoResponse;
import com.elvelin.framework.service.SellerBasicInfoService;

public interface IGlobalRepository {
    public LiveData<GetThirdPartyAuthStateRes> getThirdPartyAuthState();

    public LiveData<BaseResponse> sendResetPayPasswordCode(String phone, String type);

    /**
     * Takes only the SMS code; no phone or type is passed alongside it.
     */
    public LiveData<BaseResponse> validateResetPayPasswordInfo(String smsCode);

    public LiveData<BaseResponse> setNickName(String nickName);

    public LiveData<UserApplyInfoResponse> getUserApplyInfo(String userId);

    public LiveData<CheckPublicConcernStateRes> checkPublicConcernState();

    public LiveData<GetMiniProgramInfoRes> getYNGAttentionMiniProgramData();

    public LiveData<BaseResponse> subscribeMessage(YNGAttentionActivity.SerializableSubscribeMessageResp subscribeMessage);

    public LiveData<SellerBasicInfoService.SellerBasicInfoResponse> getSellerBasicInfo();
}
