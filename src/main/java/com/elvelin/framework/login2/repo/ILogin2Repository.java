/*
 * Declares the remote operations of the phone, weixin and QQ sign-in flow: registration checks and
 * codes, registration, the login variants, linking and binding accounts, account deletion,
 * password changes and profile edits. Each returns LiveData of a response type for the caller to
 * observe; many yield a plain BaseResponse, while login and registration yield LoginResponse.
 */
package com.elvelin.framework.login2.repo;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.del_account2.DelAccountInfoRes;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BoolResponse;
import com.elvelin.framework.http.response.IntResponse;
import com.elvelin.framework.login2.model.PhoneRegisterInfoRes;
import com.elvelin.framework.myred.entiy.response.LoginResponse;

public interface ILogin2Repository {
    /**
     * The result's Data.state maps through isUnregistered, isRegisteredWithWeixin and
     * isRegisteredWithoutWeixin to one of three cases.
     */
    LiveData<PhoneRegisterInfoRes> checkPhoneRegisterState(String phone, String code);

    /**
     * Takes the code type as a free string; the register, login, modify-password and bind-phone
     * senders take only the phone.
     */
    LiveData<BaseResponse> sendCode(String phone, String type);

    LiveData<BaseResponse> sendRegisterCode(String phone);

    LiveData<BaseResponse> sendLoginCode(String phone);

    LiveData<LoginResponse> resigsterPhoneWithoutWeixin(
            String phone,
            String code
    );

    /**
     * Adds the weixin share id, open id, nickname and sex, all as strings, to the phone and code
     * used by the plain registration.
     */
    LiveData<LoginResponse> resigsterPhoneWithWeixin(
            String phone,
            String code,
            String shareId,
            String openId,
            String nickName,
            String sex
    );

    LiveData<LoginResponse> login(
            String account,
            String password
    );

    LiveData<LoginResponse> loginByPhoneAndCode(
            String phone,
            String code
    );

    LiveData<LoginResponse> loginByWeixin(WeiXinUserEntity user);

    LiveData<LoginResponse> loginByQQ(QQUserEntity user);

    LiveData<BoolResponse> linkTwoAccount(String userId, String openId, WeiXinUserEntity user);

    LiveData<BaseResponse> bindPhoneAndWeixin(
            String mobile,
            String openId,
            String code,
            String password,
            String weixinUserId
    );

    LiveData<BaseResponse> bindNewWeixinToPhone(String mobile, WeiXinUserEntity weiXinUserEntity);

    LiveData<DelAccountInfoRes> getDelAccountInfo();

    LiveData<BaseResponse> delAccountApply(String phone, String code, String content, String openId);

    LiveData<BaseResponse> checkBeforeDel(String userPhone);

    /**
     * Here sex is an int, unlike the string sex passed to resigsterPhoneWithWeixin; the result is
     * an IntResponse.
     */
    LiveData<IntResponse> getWeixinUserAccountState(
            String openId,
            String unionId,
            String nickName,
            String avatar,
            String area,
            int sex,
            String phone
    );

    LiveData<BaseResponse> modifyPasswordNormal(String originPsw, String newPsw);

    LiveData<BaseResponse> modifyPasswordByPhone(String userPhone, String verifyCode, String newPsw);

    LiveData<BaseResponse> bindPhone(String userPhone, String weiXinId);

    LiveData<BaseResponse> accountBindWeixin(WeiXinUserEntity user);

    LiveData<BaseResponse> sendModifyPasswordCode(String userPhone);

    LiveData<BaseResponse> sendBindPhoneCode(String userPhone);

    LiveData<BaseResponse> modifyPortraitAndNickName(String Avatar, String NickName);
}
