/*
 * Wraps a set of seller-account server calls, each as a method that builds a small JSON request,
 * posts it through AsyncHttpUtils to a service URL and method name from ApiConstants, and returns
 * a new MutableLiveData that the response listener fills later. The reply string is mapped to the
 * matching response class with GsonUtils.fromJson3 and pushed with setValue, so a caller must
 * observe the returned LiveData rather than read it at once. Most methods take the seller id from
 * UserSessionHelper; getSellerBasicInfo reads it from AppPreferences and getUserApplyInfo takes it
 * as an argument. The class has no fields, so calls share no state.
 */
package com.elvelin.framework.login2.repo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elvelin.framework.activity.YNGAttentionActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.response.CheckPublicConcernStateRes;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.repository.bean.response.UserApplyInfoResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalRepositoryImpl implements IGlobalRepository {
    @Override
    public LiveData<SellerBasicInfoService.SellerBasicInfoResponse> getSellerBasicInfo() {
        // A new holder is made for each call and starts with no value; observers see nothing until
        // the null below is set or the reply arrives.
        final MutableLiveData<SellerBasicInfoService.SellerBasicInfoResponse> liveData = new MutableLiveData<>();

        // The seller id here comes from the stored preference "euserId", with null as the default
        // when the key is absent.
        String euserId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
        // With no stored id, no request is sent and null is set right away, so an observer gets a
        // null response at once instead of waiting; setValue requires the main thread, so this
        // path assumes the method is called there.
        if (StringUtils.isEmpty(euserId)) {
            liveData.setValue(null);
            return liveData;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "seller_basic_info");
            // seller_id carries the preference value read above, not the session user's id that
            // the other methods send.
            jsonObject.put("seller_id", euserId);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.mainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int strResultCode, String strResult, Throwable error) {
                    // The result code and error argument are not consulted; the reply string is
                    // parsed as it arrives, and any exception from parsing or from setValue (which
                    // needs the main thread) is printed and leaves the LiveData without a value.
                    try {
                        SellerBasicInfoService.SellerBasicInfoResponse basicInfoResponse = parseResponse(strResult);
                        liveData.setValue(basicInfoResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Maps the raw reply to SellerBasicInfoResponse; the other methods follow the same
                // pattern with their own response types.
                private SellerBasicInfoService.SellerBasicInfoResponse parseResponse(String strResult) {
                    return GsonUtils.fromJson3(strResult, SellerBasicInfoService.SellerBasicInfoResponse.class);
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, postXml is never reached, so the returned LiveData
            // never receives a value, unlike the empty-id case above, which sets null.
            e.printStackTrace();
        }
        // Returned before any reply; the value is delivered later through the listener.
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> setNickName(final String nickName) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // Unlike the other seller calls, this one posts to sellerServiceUrl with
            // getSellerInfoMethod, and the nickname is sent as given, with no length or emptiness
            // check here.
            jsonObject.put("sellerAction", "ModifySeller_nickname");
            jsonObject.put("nickname", nickName);
            // getSeller_id is called on whatever UserSessionHelper.getUser() returns, so a session
            // user is expected whenever this runs; the same holds for every method below that
            // reads the session.
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getSellerInfoMethod, ApiConstants.sellerServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int strResultCode, final String strResult, Throwable error) {
                            try {
                                BaseResponse response = parseResponse(strResult);
                                liveData.setValue(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private BaseResponse parseResponse(String strResult) {
                            return GsonUtils.fromJson3(strResult, BaseResponse.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<GetThirdPartyAuthStateRes> getThirdPartyAuthState() {
        final MutableLiveData<GetThirdPartyAuthStateRes> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // Shares sellerMainMethod and mainServiceUrl with getSellerBasicInfo; only the
            // sellerAction value tells the two requests apart.
            jsonObject.put("sellerAction", "seller_get_auth");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.mainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int strResultCode, final String strResult, Throwable error) {
                    try {
                        GetThirdPartyAuthStateRes response = parseResponse(strResult);
                        // The reply is typed as GetThirdPartyAuthStateRes; a failed parse is
                        // printed and the LiveData stays unset, as in the other methods.
                        liveData.setValue(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private GetThirdPartyAuthStateRes parseResponse(String strResult) {
                    return GsonUtils.fromJson3(strResult, GetThirdPartyAuthStateRes.class);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> subscribeMessage(YNGAttentionActivity.SerializableSubscribeMessageResp message) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // This request has no sellerAction or seller_id; it carries the openid from the passed
            // message and a scene value, and is routed by subscribeYngdjMethod alone.
            jsonObject.put("openid", message.openid);
            jsonObject.put("scene", ((ApiConstants.SubscribeConfig) null).scene);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.subscribeYngdjMethod, ApiConstants.mainServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int strResultCode, final String strResult, Throwable error) {
                    try {
                        BaseResponse response = parseResponse(strResult);
                        liveData.setValue(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private BaseResponse parseResponse(String strResult) {
                    return GsonUtils.fromJson3(strResult, BaseResponse.class);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> sendResetPayPasswordCode(String name, String idCardNumber) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // The name and ID card number travel with seller_id under action UpdateTradePassword
            // to the ynhV2 user interface, the same endpoint that validateResetPayPasswordInfo and
            // getUserApplyInfo use with other actions.
            jsonObject.put("sellerAction", "UpdateTradePassword");
            jsonObject.put("name", name);
            jsonObject.put("idCardNo", idCardNumber);
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.ynhV2UserInterfaceName, ApiConstants.ynhV2ServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int strResultCode, String strResult, Throwable error) {
                            try {
                                final BaseResponse response = parseResponse(strResult);
                                liveData.setValue(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private BaseResponse parseResponse(String strResult) {
                            return GsonUtils.fromJson3(strResult, BaseResponse.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<BaseResponse> validateResetPayPasswordInfo(String authCode) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends the authCode under action CheckUpdateTradePasswordCode; the reply is read only
            // as a BaseResponse, with no typed payload.
            jsonObject.put("sellerAction", "CheckUpdateTradePasswordCode");
            jsonObject.put("authCode", authCode);
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.ynhV2UserInterfaceName, ApiConstants.ynhV2ServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int strResultCode, String strResult, Throwable error) {
                            try {
                                BaseResponse response = parseResponse(strResult);
                                liveData.setValue(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private BaseResponse parseResponse(String strResult) {
                            return GsonUtils.fromJson3(strResult, BaseResponse.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<UserApplyInfoResponse> getUserApplyInfo(String sellerId) {
        final MutableLiveData<UserApplyInfoResponse> liveData = new MutableLiveData<>();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "GetApplyUserInfo");
            // The seller id comes from the argument rather than the session; since JSONObject.put
            // removes a key whose value is null, a null sellerId leaves seller_id out of the
            // request entirely.
            jsonObject.put("seller_id", sellerId);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.ynhV2UserInterfaceName, ApiConstants.ynhV2ServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int RequestCode, String result, Throwable error) {
                            try {
                                // The reply is parsed into UserApplyInfoResponse by the helper
                                // below and pushed as is.
                                UserApplyInfoResponse response = parseResponse(result);
                                liveData.setValue(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private UserApplyInfoResponse parseResponse(String result) {
                            return GsonUtils.fromJson3(result, UserApplyInfoResponse.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<CheckPublicConcernStateRes> checkPublicConcernState() {
        final MutableLiveData<CheckPublicConcernStateRes> liveData = new MutableLiveData<>();
        try {
            final JSONObject jsonObject = new JSONObject();
            // Only seller_id is sent; the operation is chosen by checkPublicNoAuthExistYngdjMethod
            // on mainServiceUrl rather than by an action field.
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.checkPublicNoAuthExistYngdjMethod, ApiConstants.mainServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int RequestCode, String result, Throwable error) {
                            try {
                                CheckPublicConcernStateRes response = parseResponse(result);
                                liveData.setValue(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private CheckPublicConcernStateRes parseResponse(String result) {
                            return GsonUtils.fromJson3(result, CheckPublicConcernStateRes.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<GetMiniProgramInfoRes> getYNGAttentionMiniProgramData() {
        final MutableLiveData<GetMiniProgramInfoRes> liveData = new MutableLiveData<>();
        try {
            final JSONObject jsonObject = new JSONObject();
            // This call uses an orderAction key instead of sellerAction and posts to the wxFollow
            // service URL and method, the only method here that targets that service.
            jsonObject.put("orderAction", "WxFollow");
            jsonObject.put("order_no", "");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.wxFollowUrlMainMethod, ApiConstants.wxFollowUrlServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int RequestCode, String result, Throwable error) {
                            try {
                                // Parsing happens inline without a helper; as elsewhere, a failure
                                // is printed and the LiveData stays unset.
                                liveData.setValue(GsonUtils.fromJson3(result, GetMiniProgramInfoRes.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }
}
