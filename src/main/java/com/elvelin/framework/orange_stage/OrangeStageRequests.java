/*
 * Wraps each step of a staged seller application as an asynchronous server call that returns
 * LiveData. The steps cover basic-auth status, ID card OCR, real-name and face checks, bank card
 * lookup, submission and confirmation, trade password setup and the final submission. Every method
 * except verifyFace builds a JSON body holding a sellerAction name and the session user's
 * seller_id, then posts it through AsyncHttpUtils.postXml to the v2 interface name and service
 * URL. Each call returns a new MutableLiveData at once, which its own response listener fills
 * after parsing the body with GsonUtils. Nothing is shared between calls, so each call has a
 * separate result holder.
 */
package com.elvelin.framework.orange_stage;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.BankResponse;
import com.elvelin.framework.auth.response.IdCardResponse;
import com.elvelin.framework.auth.response.entity.IdCardEntity;
import com.elvelin.framework.auth.response.entity.VerifyScoresEntity;
import com.elvelin.framework.faceid.FaceIDUtil;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.orange_stage.apply.ContactInfo;
import com.elvelin.framework.orange_stage.apply.ContactListInfo;
import com.elvelin.framework.orange_stage.apply.OrangeStageBasicInfo;
import com.elvelin.framework.orange_stage.apply.OrangeStageStateRes;
import com.elvelin.framework.orange_stage.bind_bank_card.BankCardNOPhoneCodeRes;
import com.elvelin.framework.orange_stage.bind_bank_card.OrangeApplyUserInfoRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OrangeStageRequests {
    /**
     * 获取花橙基础认证结果（前端状态id）
     */
    public static LiveData<OrangeStageStateRes> getBasicAuthResult() {
        // This method returns before the request completes; observers get a value only once the
        // response is parsed, and never if building the body or parsing fails.
        MutableLiveData<OrangeStageStateRes> liveData = new MutableLiveData<>();
        try {
            // org.json's put declares JSONException, which is why this method, unlike the
            // Gson-based ones below, wraps its body in try. If put throws, no request is sent and
            // the returned LiveData never receives a value.
            JSONObject object = new JSONObject();
            object.put("sellerAction", "get_Basicauth_result");
            // UserSessionHelper.getUser() is dereferenced without a check, so a session user must
            // exist before any method in this class is called.
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(object.toString(),
                    ApiConstants.v2UserInterfaceName,
                    ApiConstants.v2ServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            // statusCode and error are never read, so content is parsed whatever
                            // the HTTP outcome. A parse exception is only printed, and the
                            // LiveData is left without a value.
                            try {
                                OrangeStageStateRes result = parseStageState(content);
                                // LiveData.setValue must run on the main thread; if it throws
                                // here, the exception is caught below and printed, and observers
                                // see nothing.
                                liveData.setValue(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private OrangeStageStateRes parseStageState(String content) {
                            return GsonUtils.fromJson3(content, OrangeStageStateRes.class);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is the same object the listener fills later, so callers must observe it rather than
        // read its value right away.
        return liveData;
    }

    /**
     *
     * @param cardNo 银行卡号
     * @param phoneNo 手机号
     */
    public static LiveData<BankCardNOPhoneCodeRes> submitBankCard(String cardNo, String phoneNo) {
        MutableLiveData<BankCardNOPhoneCodeRes> liveData = new MutableLiveData<>();
        // Gson's JsonObject.addProperty declares no checked exception, so this and the later
        // methods need no try around building the body.
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "SubmitBankCard");
        object.addProperty("seller_id", UserSessionHelper.getUser().getSeller_id());
        object.addProperty("cardNo", cardNo);
        object.addProperty("phoneNumber", phoneNo);
        // The card number and phone number are sent exactly as given, with no format check in this
        // method.
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            // The body is parsed into BankCardNOPhoneCodeRes, the type the caller
                            // receives.
                            BankCardNOPhoneCodeRes result = parseBankCardRes(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BankCardNOPhoneCodeRes parseBankCardRes(String content) {
                        return GsonUtils.fromJson3(content, BankCardNOPhoneCodeRes.class);
                    }
                });
        return liveData;
    }

    /**
     * 设置交易密码
     * @param password 交易密码
     */
    public static LiveData<BaseResponse> confirmTradePassword(String password) {
        // Each call creates its own holder, so observers of an earlier call never see the result
        // of a later one.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "ConfirmTradePasswordSetup");
        object.addProperty("seller_id", UserSessionHelper.getUser().getSeller_id());
        // The plain password never goes into the JSON. It is replaced by the output of
        // RsaEncryptor.encryptRsa with the key string given here, so changing that string changes
        // what the server receives.
        object.addProperty("password", RsaEncryptor.encryptRsa(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1wgaimXg5cplUIMHHYRIiLAK08rzjx6Z/NKA+ELwQ6/pv5jUBjl5YG3RyLdkbNTbDSHk8sV1PWo8yU3GwggbjEqHnONkLq5E6EVxn+hzbXMn3L23Uj0dN0NbivFapM7nN4bhhvr+7DKr72GF3txuZb2z9+jC+UmHFS9TFm4/gHQIDAQAB"));
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            BaseResponse result = parseBase(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BaseResponse parseBase(String content) {
                        return GsonUtils.fromJson3(content, BaseResponse.class);
                    }
                });
        return liveData;
    }

    /**
     *
     * @param verifyCode 验证码
     */
    public static LiveData<BaseResponse> confirmBankCard(String serialNumber, String verifyCode) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        // serialNumber and verifyCode are both sent unchanged, and the reply is parsed only as a
        // plain BaseResponse.
        object.addProperty("sellerAction", "ConfirmBankCard");
        object.addProperty("seller_id", UserSessionHelper.getUser().getSeller_id());
        object.addProperty("verifyCode", verifyCode);
        object.addProperty("serialNumber", serialNumber);
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            BaseResponse result = parseBase(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BaseResponse parseBase(String content) {
                        return GsonUtils.fromJson3(content, BaseResponse.class);
                    }
                });
        return liveData;
    }

    /**
     * 获取身份认证信息
     * @param fileBytes 人像或国徽bytes
     */
    public static LiveData<IdCardResponse> savePictureOcrIdCard(String fileBytes) {
        MutableLiveData<IdCardResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        // fileBytes is already a String and is sent unchanged as the fileBytes property, so any
        // encoding of the image must be done by the caller.
        object.addProperty("sellerAction", "SavePictureOCRIdCard");
        object.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        object.addProperty("fileBytes", fileBytes);
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            // The reply is parsed into IdCardResponse, the type that holds the
                            // card data.
                            IdCardResponse result = parseIdCard(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private IdCardResponse parseIdCard(String content) {
                        return GsonUtils.fromJson3(content, IdCardResponse.class);
                    }
                });
        return liveData;
    }

    /**
     * 身份证验证
     * @param name 姓名
     * @param idNo 身份证号
     * @param idCardFront 身份证正面
     * @param idCardBack 身份证反面
     */
    public static LiveData<BaseResponse> realNameAuthentication(String name, String idNo, IdCardEntity idCardFront, IdCardEntity idCardBack) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "RealNameAuthentication");
        object.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        object.addProperty("idNo", idNo);
        object.addProperty("name", name);
        // Only the url fields of the two card entities are sent. Both entities must be non-null,
        // or this line throws before any request goes out and the LiveData stays empty.
        object.addProperty("identityCardFront", idCardFront.url);
        object.addProperty("identityCardBack", idCardBack.url);
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            BaseResponse result = parseBase(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BaseResponse parseBase(String content) {
                        return GsonUtils.fromJson3(content, BaseResponse.class);
                    }
                });
        return liveData;
    }

    /**
     * 人脸识别验证
     * @param name 姓名
     * @param idNo 身份证号
     */
    public static LiveData<VerifyScoresEntity> verifyFace(String name, String idNo) {
        MutableLiveData<VerifyScoresEntity> liveData = new MutableLiveData<>();
        // No JSON is built here. FaceIDUtil.verifyFace is called with null as its first argument,
        // plus the seller id, name and ID number, and its callback decides the value.
        FaceIDUtil.verifyFace(null, UserSessionHelper.getUser().getSeller_id(), name, idNo, new FaceIDUtil.OnVerifyListener() {
            @Override
            public void onVerifySuccess(VerifyScoresEntity verifyScores) {
                // On success, the FaceIDUtil result object is set on the LiveData unchanged.
                liveData.setValue(verifyScores);
            }

            @Override
            public void onVerifyFailure() {
                // Failure is delivered as null, so observers must treat a null value as a failed
                // verification.
                liveData.setValue(null);
            }
        });
        return liveData;
    }

    /**
     * 花橙申请
     */
    public static LiveData<BaseResponse> submitOrangeUserInfo(String mobile,
                                                              String bqStokenKey,
                                                              IdCardEntity idCardFront,
                                                              IdCardEntity idCardBack,
                                                              VerifyScoresEntity verifyScoresEntity,
                                                              String maritalStatus,
                                                              String education,
                                                              OrangeStageBasicInfo.Addr liveAddr,
                                                              String outsideType,
                                                              ContactInfo linkInfoF,
                                                              ContactInfo linkInfoT,
                                                              String workCompany,
                                                              String workCompanyPhone,
                                                              String entryTime,
                                                              OrangeStageBasicInfo.Addr workAddr,
                                                              String regId,
                                                              String clerk_id_,
                                                              ContactListInfo contactsInfo) {
        // Builds one request from the results of all the earlier steps: ID card fields, face
        // result, personal and address details, two contacts, employer, device location and the
        // contact list. Each group goes into its own nested object under a fixed key.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "OrangeSubmitUserInfo");
        object.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        object.addProperty("mobile", mobile);
        // source is always the fixed string 1. shopkeeperid carries regId and clerk_id carries
        // clerk_id_, and both are passed through without a check.
        object.addProperty("source", "1");
        object.addProperty("BQStokenKey", bqStokenKey);
        object.addProperty("shopkeeperid", regId);
        object.addProperty("clerk_id", clerk_id_);
        JsonObject authIdenInfo = new JsonObject();
        // The front of the card supplies address, ethnicity, birthday and gender, while the back
        // supplies the validity period and the issuing body.
        authIdenInfo.addProperty("certAddress", idCardFront.address);
        authIdenInfo.addProperty("certValidTime", idCardBack.valid_date);
        authIdenInfo.addProperty("ethnicity", idCardFront.race);
        authIdenInfo.addProperty("birthday", idCardFront.birthday);
        // Gender becomes a code: exactly "男" gives "1", and any other value, null included, gives
        // "0", because equals is called on the literal.
        authIdenInfo.addProperty("sex", "男".equals(idCardFront.gender) ? "1" : "0");
        authIdenInfo.addProperty("signingOrganization", idCardBack.issued_by);
        // The current location comes from the application's global LiveData, and its fields are
        // read without a null check, so a location must be stored before this call. The same
        // object feeds authDeviceInfo below.
        CityLocation location = MaisidiApplication.getGlobalData().getLocationData().getValue();
        authIdenInfo.addProperty("accurate", location.district);
        authIdenInfo.addProperty("cityName", location.name);
        authIdenInfo.addProperty("latitude", location.latitude);
        authIdenInfo.addProperty("longitude", location.longitude);
        object.add("authIdenInfo", authIdenInfo);
        JsonObject authFaceInfo = new JsonObject();
        // Both livingImage slots get the same verification image url. faceSource is always 3, and
        // score is copied from verifyScores.
        authFaceInfo.addProperty("livingImage1", verifyScoresEntity.url);
        authFaceInfo.addProperty("livingImage2", verifyScoresEntity.url);
        authFaceInfo.addProperty("faceSource", "3");
        authFaceInfo.addProperty("score", verifyScoresEntity.verifyScores);
        object.add("authFaceInfo", authFaceInfo);
        JsonObject authBasicInfo = new JsonObject();
        authBasicInfo.addProperty("marriage", maritalStatus);
        authBasicInfo.addProperty("education", education);
        // Each address is sent twice: the value of province, city and area as text and their key
        // as the code. liveAddr and all three of its parts must therefore be non-null.
        authBasicInfo.addProperty("liveP", liveAddr.province.value);
        authBasicInfo.addProperty("liveC", liveAddr.city.value);
        authBasicInfo.addProperty("liveA", liveAddr.area.value);
        authBasicInfo.addProperty("livePCode", liveAddr.province.key);
        authBasicInfo.addProperty("liveCCode", liveAddr.city.key);
        authBasicInfo.addProperty("liveACode", liveAddr.area.key);
        // The detail address is passed through a StringUtils builder that holds only detailAddr,
        // and the built result is added.
        authBasicInfo.addProperty("liveAddress", StringUtils.obtainBuilder()
                .append(liveAddr.detailAddr)
                .build());
        // outsideType is sent under the liveState key.
        authBasicInfo.addProperty("liveState", outsideType);
        object.add("authBasicInfo", authBasicInfo);

        JsonObject authLinkInfo = new JsonObject();
        // Each contact is flattened into one string by getApplyStr, and both contacts must be
        // non-null.
        authLinkInfo.addProperty("linkInfoF", linkInfoF.getApplyStr());
        authLinkInfo.addProperty("linkInfoT", linkInfoT.getApplyStr());
        object.add("authLinkInfo", authLinkInfo);

        JsonObject authCompanyInfo = new JsonObject();
        authCompanyInfo.addProperty("companyName", workCompany);
        authCompanyInfo.addProperty("companyPhone", workCompanyPhone);
        authCompanyInfo.addProperty("entryTime", entryTime);
        // The work address follows the same value-and-key layout as the home address, with workP,
        // workC and workA as text and the matching Code keys.
        authCompanyInfo.addProperty("workP", workAddr.province.value);
        authCompanyInfo.addProperty("workC", workAddr.city.value);
        authCompanyInfo.addProperty("workA", workAddr.area.value);
        authCompanyInfo.addProperty("workPCode", workAddr.province.key);
        authCompanyInfo.addProperty("workCCode", workAddr.city.key);
        authCompanyInfo.addProperty("workACode", workAddr.area.key);
        authCompanyInfo.addProperty("companyAddress", StringUtils.obtainBuilder()
                .append(workAddr.detailAddr)
                .build());
        object.add("authCompanyInfo", authCompanyInfo);

        JsonObject authDeviceInfo = new JsonObject();
        // The device GPS fields reuse the same location. gpsCity takes location.name, gpsDistrict
        // takes location.city, and gpsAddress takes location.district, the same value sent as
        // accurate above.
        authDeviceInfo.addProperty("gpsLng", location.longitude);
        authDeviceInfo.addProperty("gpsLat", location.latitude);
        authDeviceInfo.addProperty("gpsProvince", location.province);
        authDeviceInfo.addProperty("gpsCity", location.name);
        authDeviceInfo.addProperty("gpsDistrict", location.city);
        authDeviceInfo.addProperty("gpsAddress", location.district);
        // deviceBrand is always the fixed string android.
        authDeviceInfo.addProperty("deviceBrand", "android");
        object.add("authDeviceInfo", authDeviceInfo);
        // The whole contact list is converted by GsonUtils.toJsonObject, so its field names become
        // the keys of contactsInfo.
        object.add("contactsInfo", GsonUtils.toJsonObject(contactsInfo));
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            // The whole multi-part submission is answered with a single
                            // BaseResponse.
                            BaseResponse result = parseBase(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BaseResponse parseBase(String content) {
                        return GsonUtils.fromJson3(content, BaseResponse.class);
                    }
                });

        return liveData;
    }

    /**
     * 获取绑卡流程端信息
     */
    public static LiveData<OrangeApplyUserInfoRes> getApplyUserInfo() {
        // Only the seller id is needed; the caller receives the parsed OrangeApplyUserInfoRes.
        MutableLiveData<OrangeApplyUserInfoRes> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "GetApplyUserInfo");
        object.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            OrangeApplyUserInfoRes result = parseApplyUserInfo(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private OrangeApplyUserInfoRes parseApplyUserInfo(String content) {
                        return GsonUtils.fromJson3(content, OrangeApplyUserInfoRes.class);
                    }
                });
        return liveData;
    }

    /**
     * Sends the card number under the bankCard key with the ShowApiBankCard action and returns the
     * parsed BankResponse.
     */
    public static LiveData<BankResponse> queryBankCard(String bankCardNo) {
        MutableLiveData<BankResponse> liveData = new MutableLiveData<>();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "ShowApiBankCard");
        object.addProperty("bankCard", bankCardNo);
        object.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        AsyncHttpUtils.postXml(object.toString(),
                ApiConstants.v2UserInterfaceName,
                ApiConstants.v2ServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            BankResponse result = parseBankResponse(content);
                            liveData.setValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private BankResponse parseBankResponse(String content) {
                        // This is the only call in the class that parses with
                        // GsonUtils.fromJsonResponse instead of fromJson3.
                        return GsonUtils.fromJsonResponse(content, BankResponse.class);
                    }
                });
        return liveData;
    }
}
