/*
 * Runs the identity card step of real-name verification: the user scans both sides of an ID card,
 * confirms the name and ID number, passes a face liveness check, sets a trade password and then
 * submits. Progress is kept in view tags instead of fields. The tag on llyt_idcard records whether
 * the card SDK started. The tags on the two card images hold the server URLs of the uploaded
 * pictures. Keyed tags on the next button record liveness init, the fetched user info, the
 * liveness result and the password. onClick reads these tags in a fixed order, and each server
 * callback sets one of them.
 */
package com.elvelin.framework.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.fragment.PayPwdFragment;
import com.elvelin.framework.auth.response.IdCardResponse;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.AlertBlueFragment;
import com.elvelin.framework.faceid.FaceIDUtil;
import com.elvelin.framework.faceid.InitIDCardTask;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 *    上传身份证页
 */

public class UploadCardActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches before it reads the scanned image bytes and the
     * side extra from the result.
     */
    private static final int PAGE_INTO_IDCARDSCAN = 100;//OCR扫描身份证的请求码

    /**
     * Session user loaded in onCreate; every request below sends its seller_id, so it must be set
     * before init, getUserInfo and statistic run.
     */
    private UserEntity userEntity;

    private ImageView auth_step;
    private LinearLayout llyt_idcard;
    private SimpleDraweeView idcard_front;
    private SimpleDraweeView idcard_back;
    private TextView idcard_front_click;
    private TextView idcard_back_click;
    private EditText name;
    private EditText id_card_number;
    private TextView next;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_auth_upload_card);

        Toolbar toolbar_ist = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar_ist);
        this.getSupportActionBar().show();

        // 设置actionbar显示自定定义view
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_line_bottom);
        this.getSupportActionBar().setCustomView(customView, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        //set title
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText(R.string.auth_upload_card_title);

        //find view
        auth_step = (ImageView) this.findViewById(R.id.auth_step);
        llyt_idcard = (LinearLayout) this.findViewById(R.id.llyt_idcard);
        idcard_front = (SimpleDraweeView) this.findViewById(R.id.idcard_front);
        idcard_back = (SimpleDraweeView) this.findViewById(R.id.idcard_back);
        idcard_front_click = (TextView) this.findViewById(R.id.idcard_front_click);
        idcard_back_click = (TextView) this.findViewById(R.id.idcard_back_click);
        name = (EditText) this.findViewById(R.id.name);
        id_card_number = (EditText) this.findViewById(R.id.id_card_number);
        next = (TextView) this.findViewById(R.id.next);

        // Shows the first-step image of the verification progress bar.
        auth_step.setImageResource(R.drawable.pic_renzhen_one);

        // Assigned before the three calls below, because getUserInfo and statistic dereference
        // userEntity straight away.
        userEntity = UserSessionHelper.getUser();
        init();
        getUserInfo();
        statistic();
    }


    /**
     * 初始化身份证扫描SDK
     */
    private void init() {
        // Starts the card scanner SDK asynchronously; until OnInit fires, the llyt_idcard tag
        // stays null and taps on either card show the init-failure toast.
        InitIDCardTask initIDCardTask = new InitIDCardTask(this);
        initIDCardTask.setOnInitListener(new InitIDCardTask.OnInitListener() {
            @Override
            public void OnInit(Boolean success) {
                // A Boolean tag that onClick reads back; false and null are treated the same way.
                llyt_idcard.setTag(success);//true-成功  false-失败
            }
        });
        initIDCardTask.execute();

        // Set to true at once, with no init call of its own, so the liveness branch in onClick
        // passes this check whenever it is reached.
        next.setTag(R.id.next_liveness_init, true);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The dialog is hidden inside handleResponse, before parsing, so a malformed body still
        // clears it.
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "GetUserInfo");
        object.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String body, Throwable error) {
                // The status code and error arguments are ignored; only the body is parsed, and
                // any exception is logged and swallowed.
                try {
                    handleResponse(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String body) {
                hideProgressDialog();
                UserInfoResponse response = GsonUtils.fromJson3(body, UserInfoResponse.class);
                // Only a successful reply stores the user info on the next button; on failure the
                // tag stays empty, and realNameAuthentication then starts CompleteInfoActivity
                // without that extra.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    next.setTag(R.id.next_userinfo, response.Data);
                }
            }
        });
    }

    private void statistic() {
        CommonTask task = new CommonTask(this);
        // Logs a page visit for this seller on creation.
        task.logUserClick(userEntity.getSeller_id(), "实名认证首页");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.actionbar_back://返回
                onBackPressed();
                break;
            case R.id.idcard_front://正向
            case R.id.idcard_front_click:
                AppUtils.hideKeyboard(this);
                // Requires the SDK init tag to be exactly Boolean true; null, a non-Boolean or
                // false all show the init-failure toast.
                if (llyt_idcard.getTag() == null || !(llyt_idcard.getTag() instanceof Boolean) || !(boolean) llyt_idcard.getTag()) {
                    showToast(R.string.auth_upload_card_idcard_init_fail);
                } else {
                    // side must be set before checkPermissions, because the grant callback calls
                    // start(), which branches on this field.
                    side = 0;
                    checkPermissions();
                }
                break;
            case R.id.idcard_back://反向
            case R.id.idcard_back_click:
                AppUtils.hideKeyboard(this);
                if (llyt_idcard.getTag() == null || !(llyt_idcard.getTag() instanceof Boolean) || !(boolean) llyt_idcard.getTag()) {
                    showToast(R.string.auth_upload_card_idcard_init_fail);
                } else {
                    side = 1;
                    checkPermissions();
                }
                break;
            case R.id.next:
                AppUtils.hideKeyboard(this);

                //zhengmian
                if (idcard_front.getTag() == null || !(idcard_front.getTag() instanceof String)) {
                    showToast(R.string.auth_upload_card_zhengmian_tip);
                    return;
                }
                String pictureIdCardPositiveFileName = (String) idcard_front.getTag();

                //beimian
                if (idcard_back.getTag() == null || !(idcard_back.getTag() instanceof String)) {
                    showToast(R.string.auth_upload_card_beimian_tip);
                    return;
                }
                String pictureIdCardOppositeFileName = (String) idcard_back.getTag();

                //name
                String name_str = name.getText().toString().trim();
                if (TextUtils.isEmpty(name_str)) {
                    showToast(R.string.auth_upload_card_name_tip);
                    return;
                }

                //id card
                String idNum = id_card_number.getText().toString().trim();
                if (TextUtils.isEmpty(idNum)) {
                    showToast(R.string.auth_upload_card_card_tip);
                    return;
                }
                if (!new IdCardValidator().isValid(idNum)) {
                    showToast(R.string.cardnumhint);
                    return;
                }

                // The button text doubles as a state flag: after any successful card upload it
                // reads the face-ID label, so the tap goes to the liveness check instead of
                // submitting.
                if (TextUtils.equals(next.getText(), getString(R.string.auth_upload_card_faceid))) {
                    if (next.getTag(R.id.next_liveness_init) == null || !(next.getTag(R.id.next_liveness_init) instanceof Boolean) || !(Boolean) next.getTag(R.id.next_liveness_init)) {
                        showToast(R.string.auth_upload_card_liveness_init_fail);
                        return;
                    } else {
                        // -1 makes start() call the no-argument enterNextPage, which requests a
                        // liveness token with the current name and ID number.
                        side = -1;
                        checkPermissions();
                        return;
                    }
                }
                // Submission needs the liveness result tag to be Boolean true; each successful
                // card upload resets it to false.
                if (next.getTag(R.id.next_liveness_auth) == null || !(next.getTag(R.id.next_liveness_auth) instanceof Boolean) || !(Boolean) next.getTag(R.id.next_liveness_auth)) {
                    showToast(R.string.auth_upload_card_faceid_tip);
                    return;
                }

                // Without a confirmed trade password, the user sees the tip and the password
                // dialog opens; the submit runs only on a later tap after vopenTradePasswordSetup
                // succeeds.
                if (next.getTag(R.id.next_pwd) == null || !(next.getTag(R.id.next_pwd) instanceof Boolean) || !(Boolean) next.getTag(R.id.next_pwd)) {
                    showToast(R.string.auth_upload_card_pwd_tip);
                    setPwd();
                    return;
                }

                // The arguments are the server URLs taken from the image tags, not local file
                // paths.
                realNameAuthentication(name_str, idNum, pictureIdCardPositiveFileName, pictureIdCardOppositeFileName);
                break;
        }
    }

    /**
     * 权限请求
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList<String>();
        // Camera is the only permission requested, both for card scanning and for the liveness
        // check.
        permissions.add(Manifest.permission.CAMERA);
        checkPermissions(permissions, false);
    }

    /**
     * 权限申请成功
     *
     * @param requestCode
     */
    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Continues the action chosen in onClick, using the side value stored before the
        // permission request.
        start();
    }

    /**
     * 0 for the front, 1 for the back, -1 for the liveness check; onClick writes it and start()
     * reads it after permission is granted.
     */
    int side = -1;//0-正面 1-反面 -1-活体检测
    private void start() {
        if(side == -1){//跳转到活体检测
            enterNextPage();
        }else {
            enterNextPage(side);
        }
    }

    private void enterNextPage() {
        // Reads the fields again at this point, so the token request uses the values as they stand
        // after the permission prompt.
        String name_str = name.getText().toString().trim();
        String idNum = id_card_number.getText().toString().trim();
        FaceIDUtil.getBizToken(this, userEntity.getSeller_id(), name_str, idNum, new FaceIDUtil.OnBizTokenListener() {
            @Override
            public void onGetBizTokenSuccess(String bizToken) {
            }

            @Override
            public void onGetBizTokenFailure() {
            }
        });
    }

    /**
     * 实名认证
     * @param name_str
     * @param idNum
     * @param frontUrl
     * @param backUrl
     */
    private void realNameAuthentication(final String name_str, final String idNum, final String frontUrl, final String backUrl) {
        // Sends the name, ID number and both uploaded image URLs in a single request for this
        // seller.
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "RealNameAuthentication");
        object.addProperty("seller_id",userEntity.seller_id);
        object.addProperty("name",name_str);
        object.addProperty("idNo",idNum);
        object.addProperty("identityCardFront",frontUrl);
        object.addProperty("identityCardBack",backUrl);
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code,String body,Throwable error) {
                        try {
                            handleResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleResponse(String body) {
                        hideProgressDialog();
                        BaseResponse response = GsonUtils.fromJson3(body, BaseResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                            // On success, the user info fetched in getUserInfo is updated in place
                            // with the submitted values and passed on, so the next page opens
                            // pre-filled.
                            Intent intent = new Intent(getApplicationContext(), CompleteInfoActivity.class);
                            if(next.getTag(R.id.next_userinfo) != null && next.getTag(R.id.next_userinfo) instanceof UserInfoEntity){
                                UserInfoEntity userInfoEntity = (UserInfoEntity) next.getTag(R.id.next_userinfo);
                                userInfoEntity.name = name_str;
                                userInfoEntity.idNo  = idNum;
                                userInfoEntity.identityCardFront = frontUrl;
                                userInfoEntity.identityCardBack = backUrl;
                                intent.putExtra("userInfoEntity", userInfoEntity);
                            }
                            startActivity(intent);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * OCR扫描身份证返回信息
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan changes nothing, and the previous images and tags stay as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PAGE_INTO_IDCARDSCAN) {
            // This local side comes from the result extra and hides the field; a missing extra
            // defaults to 0 and is treated as the front.
            int side = data.getIntExtra("side",0);
            byte[] bytes = data.getByteArrayExtra("idcardImg");
            try {
                // Each scan is written to a new random file in the cache directory only for
                // preview; for example, scanning the front twice leaves two files.
                String path = getCacheDir().getPath()+ File.separator+ AppUtils.generateUuid()+".jpg";
                FileUtils.writeByteArrayToFile(new File(path), bytes);
                if(side == 0) {
                    idcard_front.setImageURI(FileUriUtil.getFileUri(new File(path)));
                }else {
                    idcard_back.setImageURI(FileUriUtil.getFileUri(new File(path)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends the image bytes themselves, not the cached file, so the upload does not depend
            // on the write above succeeding.
            savePictureOCRIdCard(side, bytes);
        }
    }

    /**
     * 身份证OCR图片 保存接口
     * @param sideIndex
     * @param bytes
     */
    private void savePictureOCRIdCard(final int sideIndex, final byte[] bytes) {
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "SavePictureOCRIdCard");
        object.addProperty("seller_id",userEntity.seller_id);
        // The image is sent as Base64 inside the JSON body.
        object.addProperty("fileBytes", AppUtils.encodeBase64(bytes));
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code,String body,Throwable error) {
                        try {
                            handleResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleResponse(String body) {
                        hideProgressDialog();
                        IdCardResponse response = GsonUtils.fromJson3(body, IdCardResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                            // A front scan also fills the name and ID number from the OCR result,
                            // overwriting anything the user typed.
                            if(sideIndex == 0) {
                                idcard_front.setTag(response.Data.url);
                                name.setText(response.Data.name);
                                id_card_number.setText(response.Data.id_card_number);
                                idcard_front_click.setVisibility(View.VISIBLE);
                                next.setTag(true);
                            }else {
                                idcard_back.setTag(response.Data.url);
                                idcard_back_click.setVisibility(View.VISIBLE);
                            }
                            // Enabled only once both sides hold a URL; after the front succeeds
                            // alone it stays disabled, and the back upload enables it.
                            next.setEnabled(idcard_front.getTag() != null && idcard_back.getTag() != null);
                            // Any new card image invalidates an earlier liveness result, so the
                            // user must repeat the face check before submitting.
                            next.setTag(R.id.next_liveness_auth,false);
                            next.setText(R.string.auth_upload_card_faceid);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * 设置支付密码
     */
    private void showSetPwdDialog() {
        // Shows a notice whose confirm button opens the password entry dialog through setPwd.
        AlertBlueFragment fragment = AlertBlueFragment.newInstance(getString(R.string.auth_upload_card_dialog_setpwd_title),
                getString(R.string.auth_upload_card_dialog_setpwd_msg),getString(R.string.i_see));
        fragment.setOnConfirmListener(new AlertBlueFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                setPwd();
            }
        });
        fragment.show(getSupportFragmentManager(),AlertBlueFragment.class.getName());
    }

    /**
     * 弹框设置支付密码
     */
    private void setPwd(){
        PayPwdFragment fragment1 = PayPwdFragment.newInstance(getString(R.string.auth_dialog_pay_pwd),true);
        fragment1.setOnPwdInputListener(new PayPwdFragment.OnPwdInputListener() {
            @Override
            public void onInput(String pwd) {
                // Empty input is dropped without a request, so the password tag stays unset and
                // the next submit asks again.
                if(TextUtils.isEmpty(pwd)){
                    return;
                }
                vopenTradePasswordSetup(pwd);
            }
        });
        fragment1.show(getSupportFragmentManager(), PayPwdFragment.class.getName());
    }
    /**
     * 设置交易密码接口(密码用RSA公钥加密)
     */
    private void vopenTradePasswordSetup(String pwd) {
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "VopenTradePasswordSetup");
        object.addProperty("seller_id", userEntity.seller_id);
        // The password is encrypted with the embedded RSA public key before it is sent, so the
        // request never carries the plain text.
        object.addProperty("password", RsaEncryptor.encrypt(pwd,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1wgaimXg5cplUIMHHYRIiLAK08rzjx6Z/NKA+ELwQ6/pv5jUBjl5YG3RyLdkbNTbDSHk8sV1PWo8yU3GwggbjEqHnONkLq5E6EVxn+hzbXMn3L23Uj0dN0NbivFapM7nN4bhhvr+7DKr72GF3txuZb2z9+jC+UmHFS9TFm4/gHQIDAQAB"));
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code,String body,Throwable error) {
                try {
                    handleResponse(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String body) {
                hideProgressDialog();
                BaseResponse response = GsonUtils.fromJson3(body, BaseResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // On success, the server message is shown and the password tag is set, which
                    // lets the next tap on the next button pass the password check.
                    showToast(response.Message);
                    next.setTag(R.id.next_pwd,true);
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }

    /**
     * Called from start() for card side 0 or 1 once the camera permission is granted.
     */
    private void enterNextPage(int cardSide) {
    }
}
