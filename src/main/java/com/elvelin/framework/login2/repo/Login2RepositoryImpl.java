/*
 * Sends account requests to the backend through AsyncHttpUtils: password, SMS-code, WeChat and QQ
 * login, registration, phone and WeChat binding, password and profile changes, and account
 * deletion. Each request method builds a JSON body, picks an action name and a base URL, and
 * returns a LiveData at once. The LiveData is filled later, when the response listener parses the
 * reply string with GsonUtils into that method's response type. The class keeps no fields; shared
 * inputs such as the current seller, stored preferences, gukey and channel are read from AppUtils,
 * ChannelUtils, AppPreferences and UserSessionHelper at call time. linkTwoAccount chains three of
 * these requests, starting each one only after the previous LiveData delivers a successful value.
 */
package com.elvelin.framework.login2.repo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.del_account2.DelAccountInfoRes;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BoolResponse;
import com.elvelin.framework.http.response.IntResponse;
import com.elvelin.framework.login2.model.GetSellerIdByPhoneRes;
import com.elvelin.framework.login2.model.PhoneRegisterInfoRes;
import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.elvelin.framework.repository.bean.request.CheckBeforeDelReq;
import com.elvelin.framework.repository.bean.request.DelAccountApplyReq;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;

/**
 * Implements ILogin2Repository without instance state, so separate instances behave identically
 * and concurrent calls share only the preference and session singletons they read.
 */
public class Login2RepositoryImpl implements ILogin2Repository {

    /**
     * Password login: the phone and password go into the body as given, plus AppUtils.getGuKey()
     * and ChannelUtils.getChannel() as download_source, both read when the call is made. The
     * returned LiveData has no value until the listener runs. Only the response string s is
     * parsed; the status i and the throwable are not read.
     */
    @Override
    public LiveData<LoginResponse> login(String phone, String pwd) {
        MutableLiveData<LoginResponse> data = new MutableLiveData<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("password", pwd);
        jsonObject.addProperty("gukey", AppUtils.getGuKey());
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());

        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_LOGIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                // setValue must run on the main thread, so this relies on AsyncHttpUtils invoking
                // onResponse there. If GsonUtils.fromJson throws, the exception is only printed
                // and the LiveData is never set, so observers get no callback at all rather than a
                // null. Every listener in this class follows this same parse-then-set shape.
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    data.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * SMS-code login: the code is sent under the key checkCode. Unlike login, the body holds only
     * these two fields, with no gukey or download_source.
     */
    @Override
    public LiveData<LoginResponse> loginByPhoneAndCode(String phone, String code) {
        MutableLiveData<LoginResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("checkCode", code);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_LOGIN_BY_CODE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    data.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * WeChat login: only unionid and openid are taken from the WeiXinUserEntity, together with
     * gukey, channel and a fixed appid string; the entity's profile fields are not sent.
     * linkTwoAccount uses this call as its first step and reads Data.id from the parsed
     * LoginResponse.
     */
    @Override
    public LiveData<LoginResponse> loginByWeixin(WeiXinUserEntity data) {
        MutableLiveData<LoginResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unionid", data.getUnionid());
        jsonObject.addProperty("openid", data.getOpenid());
        jsonObject.addProperty("gukey", AppUtils.getGuKey());
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_WEIXIN_LOGIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    liveData.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Sends the full WeChat profile to the account-state action and parses the reply as
     * IntResponse, whose integer meaning is set by the server. sex is added as a JSON number and
     * the rest as strings; Gson's addProperty turns a null string into a JSON null in the body.
     */
    @Override
    public LiveData<IntResponse> getWeixinUserAccountState(String unionId, String openId, String nickName, String headImageUrl, String city, int sex, String privince) {
        MutableLiveData<IntResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unionid", unionId);
        jsonObject.addProperty("openid", openId);
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        jsonObject.addProperty("nickname", nickName);
        jsonObject.addProperty("headimgurl", headImageUrl);
        jsonObject.addProperty("city", city);
        jsonObject.addProperty("sex", sex);
        // The parameter privince fills the key "province".
        jsonObject.addProperty("province", privince);

        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_WEIXIN_ACCOUNT_STATE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    IntResponse res = GsonUtils.fromJson(s, IntResponse.class);
                    liveData.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Requests a login code through its own action instead of going through sendCode; region_type
     * is sent as an empty string on every call.
     */
    @Override
    public LiveData<BaseResponse> sendLoginCode(String phone) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("region_type", "");
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_SEND_LOGIN_CODE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * Delegates to sendCode with codeType "1", so it shares that method's action, body shape and
     * parsing.
     */
    @Override
    public LiveData<BaseResponse> sendRegisterCode(String phone) {
        return sendCode(phone, "1");
    }

    /**
     * General code request: posts mobile and codeType to ACTION_SEND_CODE. sendRegisterCode passes
     * "1" and sendModifyPasswordCode passes "30". Any other caller's type string is sent
     * unchanged.
     */
    @Override
    public LiveData<BaseResponse> sendCode(String phone, String codeType) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("codeType", codeType);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_SEND_CODE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * Sends just the mobile field to a separate bind-phone code action and parses a plain
     * BaseResponse.
     */
    @Override
    public LiveData<BaseResponse> sendBindPhoneCode(String phone) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_SEND_BIND_PHONE_CODE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * Uses the same keys as loginByPhoneAndCode (mobile, checkCode) but posts them to the
     * register-check action, parsing the reply as PhoneRegisterInfoRes.
     */
    @Override
    public LiveData<PhoneRegisterInfoRes> checkPhoneRegisterState(String phone, String code) {
        MutableLiveData<PhoneRegisterInfoRes> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("checkCode", code);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_CHECK_PHONE_REGISTER, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    PhoneRegisterInfoRes info = GsonUtils.fromJson(s, PhoneRegisterInfoRes.class);
                    liveData.setValue(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Registers a phone together with WeChat ids. This action uses snake_case keys (union_id,
     * open_id, check_code), while the login calls use unionid, openid and checkCode, so keys must
     * match each action rather than one another. password and type are sent as empty strings.
     */
    @Override
    public LiveData<LoginResponse> resigsterPhoneWithWeixin(String phone, String code, String unionId, String openId, String nickName, String headImageUrl) {
        MutableLiveData<LoginResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("password", "");
        jsonObject.addProperty("union_id", unionId);
        jsonObject.addProperty("open_id", openId);
        jsonObject.addProperty("nickname", nickName);
        jsonObject.addProperty("headimgurl", headImageUrl);
        jsonObject.addProperty("check_code", code);
        jsonObject.addProperty("type", "");
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_REGISTER_WITH_WEIXIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    data.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    @Override
    public LiveData<BaseResponse> bindPhoneAndWeixin(String phone, String unionId, String openId, String nickName, String headImgUrl) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        // The password value comes from AppUtils.encodePassword applied to the phone. If that call
        // throws, the exception is printed, the body has no password key, and the request is still
        // sent.
        try {
            jsonObject.addProperty("password", AppUtils.encodePassword(phone));
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObject.addProperty("union_id", unionId);
        jsonObject.addProperty("open_id", openId);
        // is_bind is a JSON number, not a string; invite_id and sign below are always empty
        // strings.
        jsonObject.addProperty("is_bind", 0);
        jsonObject.addProperty("nickname", nickName);
        jsonObject.addProperty("headimgurl", headImgUrl);
        jsonObject.addProperty("invite_id", "");
        jsonObject.addProperty("sign", "");
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_BIND_PHONE_AND_WEIXIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * The pw parameter is sent as checkcode, not as password; password stays empty and seller_name
     * repeats the phone. reg_ip comes from AppUtils.getIpAddress() when the call is made.
     */
    @Override
    public LiveData<LoginResponse> resigsterPhoneWithoutWeixin(String phone, String pw) {
        MutableLiveData<LoginResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("password", "");
        jsonObject.addProperty("seller_name", phone);
        jsonObject.addProperty("checkcode", pw);
        jsonObject.addProperty("reg_ip", AppUtils.getIpAddress());
        // up_seller_id is read from the "up_sell_id" preference and becomes an empty string when
        // that key is unset.
        jsonObject.addProperty("up_seller_id", AppPreferences.getInstance().getSharedPreferences().getString("up_sell_id", ""));
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());
        jsonObject.addProperty("region_type", "0");
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_REGISTER, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    data.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * mobile is sent empty, the phone goes in new_mobile, and pw is sent as checkcode.
     */
    @Override
    public LiveData<BaseResponse> bindPhone(String phone, String pw) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", "");
        jsonObject.addProperty("new_mobile", phone);
        jsonObject.addProperty("checkcode", pw);
        // seller_id is read from UserSessionHelper.getCurrentUser() as the body is built, so the
        // user in the current session decides which seller gets the phone.
        jsonObject.addProperty("seller_id", UserSessionHelper.getCurrentUser().getSeller_id());
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_BIND_PHONE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * Binds WeChat to the logged-in seller. The body carries the whole WeChat profile, the
     * seller_id from the session, and two stored preferences. sellerAction names the operation
     * inside the body, in addition to the action argument passed to AsyncHttpUtils.
     */
    @Override
    public LiveData<BaseResponse> accountBindWeixin(WeiXinUserEntity data) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "SellerWxChangeTies");
        jsonObject.addProperty("sex", data.getSex());
        jsonObject.addProperty("nickname", data.getNickname());
        jsonObject.addProperty("unionid", data.getUnionid());
        jsonObject.addProperty("province", data.getProvince());
        jsonObject.addProperty("openid", data.getOpenid());
        jsonObject.addProperty("headimgurl", data.getHeadimgurl());
        jsonObject.addProperty("city", data.getCity());
        // The default here is null, unlike the empty-string defaults elsewhere. An unset
        // "euserName" preference therefore sends "mobile": null.
        jsonObject.addProperty("mobile", AppPreferences.getInstance().getSharedPreferences().getString("euserName", null));
        jsonObject.addProperty("password", "");
        jsonObject.addProperty("up_seller_id", AppPreferences.getInstance().getSharedPreferences().getString("up_sell_id", ""));
        jsonObject.addProperty("seller_id", UserSessionHelper.getCurrentUser().getSeller_id());
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");

        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_ACCOUNT_BIND_WEIXIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    liveData.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }

    /**
     * Delegates to sendCode with codeType "30", so the request differs from sendRegisterCode only
     * in that field.
     */
    @Override
    public LiveData<BaseResponse> sendModifyPasswordCode(String phone) {
        return sendCode(phone, "30");
    }

    /**
     * Resets a password using phone and SMS code. It reads nothing from the session, and
     * newPassword is sent exactly as passed, with no encoding here.
     */
    @Override
    public LiveData<BaseResponse> modifyPasswordByPhone(String phone, String newPassword, String vCode) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("checkcode", vCode);
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("new_pwd", newPassword);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_MODIFY_PASSWORD_BY_PHONE, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return data;
    }

    /**
     * Changes the password of the user in the current session, identified by seller_id. The old
     * and new passwords are sent as given.
     */
    @Override
    public LiveData<BaseResponse> modifyPasswordNormal(String oldPassword, String newPassword) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("seller_id", UserSessionHelper.getCurrentUser().getSeller_id());
        jsonObject.addProperty("old_pwd", oldPassword);
        jsonObject.addProperty("new_pwd", newPassword);

        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_MODIFY_PASSWORD, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse baseResponse = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(baseResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return data;
    }

    /**
     * QQ login: only the openid is read from the QQUserEntity. gukey and channel are added as in
     * the other login calls.
     */
    @Override
    public LiveData<LoginResponse> loginByQQ(QQUserEntity data) {
        MutableLiveData<LoginResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("openid", data.getOpenid());
        jsonObject.addProperty("gukey", AppUtils.getGuKey());
        jsonObject.addProperty("download_source", ChannelUtils.getChannel());
        // Reads the "euserName" preference with an empty-string default, so an unset key sends
        // unionid as "".
        jsonObject.addProperty("unionid", AppPreferences.getInstance().getSharedPreferences().getString("euserName", ""));

        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_QQ_LOGIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    LoginResponse loginResponse = GsonUtils.fromJson(s, LoginResponse.class);
                    liveData.setValue(loginResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Sends the only request in this class that goes to PROFILE_URL instead of MAIN_URL. The
     * parameter order is (portrait, nickName), while the body lists nickname before headimgurl, so
     * callers must pass the image URL first.
     */
    @Override
    public LiveData<BaseResponse> modifyPortraitAndNickName(String portrait, String nickName) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("seller_id", UserSessionHelper.getCurrentUser().getSeller_id());
        jsonObject.addProperty("nickname", nickName);
        jsonObject.addProperty("headimgurl", portrait);
        jsonObject.addProperty("sellerAction", "ModifySeller_nickname");
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_MODIFY_NICKNAME, ApiConstants.PROFILE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse res = GsonUtils.fromJson(s, BaseResponse.class);
                    liveData.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Posts an empty JSON object, so neither caller input nor any session value is part of the
     * body.
     */
    @Override
    public LiveData<DelAccountInfoRes> getDelAccountInfo() {
        MutableLiveData<DelAccountInfoRes> data = new MutableLiveData<>();

        JsonObject jsonObject = new JsonObject();
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_DEL_ACCOUNT_INFO, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    DelAccountInfoRes res = GsonUtils.fromJson(s, DelAccountInfoRes.class);
                    data.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return data;
    }

    /**
     * The body is built by serializing a DelAccountApplyReq with GsonUtils.toJson instead of a
     * hand-built JsonObject. The JSON keys are therefore whatever that class's fields produce
     * under Gson.
     */
    @Override
    public LiveData<BaseResponse> delAccountApply(String identityCard, String phone, String realName, String shopName) {
        MutableLiveData<BaseResponse> data = new MutableLiveData<>();
        DelAccountApplyReq req = new DelAccountApplyReq(identityCard, phone, realName, shopName);

        AsyncHttpUtils.request(GsonUtils.toJson(req), ApiConstants.ACTION_DEL_ACCOUNT_APPLY, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse res = GsonUtils.fromJson(s, BaseResponse.class);
                    data.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return data;
    }

    /**
     * Builds the body the same way from a CheckBeforeDelReq holding sellerId. The action is the
     * literal "validate_seller_logout" rather than an ApiConstants value.
     */
    @Override
    public LiveData<BaseResponse> checkBeforeDel(String sellerId) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        CheckBeforeDelReq req = new CheckBeforeDelReq(sellerId);

        String action = "validate_seller_logout";
        AsyncHttpUtils.request(GsonUtils.toJson(req), action, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse res = GsonUtils.fromJson(s, BaseResponse.class);
                    liveData.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }

    /**
     * Runs three requests in order: loginByWeixin, then getSellerIdByPhone, then
     * clearSellerAndBindWeixin. The last one receives the WeChat login's Data.id as the seller to
     * clear and the phone lookup's Data.user_id as the current seller. A null or unsuccessful step
     * ends the chain, and the caller gets null or a BoolResponse built from that step's Code and
     * Message.
     */
    @Override
    public LiveData<BoolResponse> linkTwoAccount(String phone, String checkCode, WeiXinUserEntity dataStore) {
        // A MediatorLiveData is used so the final step can be attached as a source. The first two
        // steps use observeForever, so they advance even while the returned LiveData has no
        // observer.
        MediatorLiveData<BoolResponse> liveData = new MediatorLiveData<>();
        // 先登录
        LiveData<LoginResponse> loginLiveData = loginByWeixin(dataStore);
        // observeForever is not tied to any lifecycle, so this observer fires whether or not a
        // screen is showing, and it has to unregister itself.
        loginLiveData.observeForever(new Observer<LoginResponse>() {
            @Override
            public void onChanged(@Nullable LoginResponse data) {
                onLoginResult(data);
            }

            public void onLoginResult(@Nullable LoginResponse data) {
                // The observer removes itself on its first value, making it one-shot. Removal
                // comes before the checks so every early return below still unregisters, and a
                // later value on loginLiveData cannot start the seller lookup twice.
                loginLiveData.removeObserver(this);
                if (data == null) {
                    liveData.setValue(null);
                    return;
                }

                // Example: a WeChat login reply with isSuccess() false and a server Code and
                // Message becomes new BoolResponse(Code, Message) on the result, and no seller
                // lookup is sent.
                if (!data.isSuccess()) {
                    liveData.setValue(new BoolResponse(data.Code, data.Message));
                    return;
                }

                // 查询手机有无seller记录
                LiveData<GetSellerIdByPhoneRes> getSellerIdRes = getSellerIdByPhone(phone);
                getSellerIdRes.observeForever(new Observer<GetSellerIdByPhoneRes>() {
                    @Override
                    public void onChanged(@Nullable GetSellerIdByPhoneRes data) {
                        onGetSellerIdRes(data);
                    }

                    public void onGetSellerIdRes(@Nullable GetSellerIdByPhoneRes getSellerIdRes1) {
                        // The same one-shot removal as above, so the bind request is issued at
                        // most once per linkTwoAccount call.
                        getSellerIdRes.removeObserver(this);
                        if (getSellerIdRes1 == null) {
                            liveData.setValue(null);
                            return;
                        }

                        // An unsuccessful lookup is converted the same way as a failed login: its
                        // Code and Message become a BoolResponse, and nothing is bound.
                        if (!getSellerIdRes1.isSuccess()) {
                            liveData.setValue(new BoolResponse(getSellerIdRes1.Code, getSellerIdRes1.Message));
                            return;
                        }

                        // Here data is the LoginResponse parameter of the enclosing onLoginResult,
                        // not the inner onChanged parameter. Data.id is a long and user_id is a
                        // String, matching the parameter types of clearSellerAndBindWeixin.
                        LiveData<BoolResponse> bindLiveData = clearSellerAndBindWeixin(data.Data.id, getSellerIdRes1.Data.user_id, dataStore);
                        // clearSellerAndBindWeixin has already sent its request by this point. Its
                        // result reaches the caller only while the mediator has an active
                        // observer, because MediatorLiveData listens to sources only when active.
                        // Each value from the source is copied to the mediator unchanged.
                        liveData.addSource(bindLiveData, new Observer<BoolResponse>() {
                            @Override
                            public void onChanged(@Nullable BoolResponse data) {
                                onBindResult(data);
                            }

                            public void onBindResult(@Nullable BoolResponse data) {
                                liveData.setValue(data);
                            }
                        });
                    }
                });
            }
        });

        return liveData;
    }

    /**
     * Attaches a WeChat profile to the seller found by phone, using the keys wx_openid and
     * wx_unionid and the literal action "UpdataSellerWxInfoByUserID". Unlike accountBindWeixin, it
     * reads no session or preference values.
     */
    @Override
    public LiveData<BaseResponse> bindNewWeixinToPhone(String phone, WeiXinUserEntity data) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("wx_openid", data.getOpenid());
        jsonObject.addProperty("wx_unionid", data.getUnionid());
        jsonObject.addProperty("city", data.getCity());
        jsonObject.addProperty("headimgurl", data.getHeadimgurl());
        jsonObject.addProperty("nickname", data.getNickname());
        jsonObject.addProperty("province", data.getProvince());
        jsonObject.addProperty("sex", data.getSex());
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        String action = "UpdataSellerWxInfoByUserID";
        AsyncHttpUtils.request(jsonObject.toString(), action, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    BaseResponse res = GsonUtils.fromJson(s, BaseResponse.class);
                    liveData.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }

    /**
     * Public but not an interface override. It looks up a seller by mobile with the literal action
     * "GetSellerWxInfo" and serves as the second step of linkTwoAccount, which reads Data.user_id
     * from the result.
     */
    public LiveData<GetSellerIdByPhoneRes> getSellerIdByPhone(String phone) {
        MutableLiveData<GetSellerIdByPhoneRes> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        String action = "GetSellerWxInfo";
        AsyncHttpUtils.request(jsonObject.toString(), action, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    GetSellerIdByPhoneRes res = GsonUtils.fromJson(s, GetSellerIdByPhoneRes.class);
                    liveData.setValue(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return liveData;
    }

    /**
     * Sends oldSellerId as the JSON number clearseller_id and newSellerId as the string
     * curr_sellerid, plus the WeChat ids and appid, to ACTION_TRANSFER_WEIXIN. It is the final
     * step of linkTwoAccount.
     */
    public LiveData<BoolResponse> clearSellerAndBindWeixin(long oldSellerId, String newSellerId, WeiXinUserEntity weiXinUserEntity) {
        MutableLiveData<BoolResponse> liveData = new MutableLiveData<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clearseller_id", oldSellerId);
        jsonObject.addProperty("curr_sellerid", newSellerId);
        jsonObject.addProperty("wx_unionid", weiXinUserEntity.getUnionid());
        jsonObject.addProperty("wx_openid", weiXinUserEntity.getOpenid());
        jsonObject.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.ACTION_TRANSFER_WEIXIN, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    // The reply is parsed as BoolResponse, and linkTwoAccount forwards it
                    // unchanged as its own result. A parse failure leaves this LiveData empty, so
                    // the mediator in linkTwoAccount then never receives a value either.
                    BoolResponse boolRes = GsonUtils.fromJson(s, BoolResponse.class);
                    liveData.setValue(boolRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }
}
