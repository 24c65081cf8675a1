/*
 * Collects the last part of a card credit-authorization application and submits it with the
 * identity data passed in from the previous screen. The user supplies a living area and address,
 * one contact with a relationship, and a payment password. onCreate reads an AuthEntity from the
 * intent and finishes if it is absent, then asks the server whether a trade password already
 * exists. Chosen values live in view tags: area holds the AuthBasicInfoEntity, relationship holds
 * the type code, and set_password holds true. Each change calls refreshNext, which enables next
 * only when all of these and BQStokenKey are present. Pressing next fills the two entities and
 * posts everything in one request; on success it finishes the activities above IndexActivity and
 * opens ApplyResultActivity.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.fragment.ListFragment;
import com.elvelin.framework.auth.response.entity.AuthBasicInfoEntity;
import com.elvelin.framework.auth.response.entity.AuthEntity;
import com.elvelin.framework.auth.response.entity.AuthLinkInfoEntity;
import com.elvelin.framework.auth.response.entity.TypeEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectPCADialog;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.ResultResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.orange_stage.bind_bank_card.SetPayPasswordDialog;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑钻卡 - 评信授权
 */
public class CompleteInfoV2Activity extends SuperActivity implements GoodDetailV3SelectPCADialog.OnSelectedPCAListener, SetPayPasswordDialog.OnSetPasswordListener {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.auth_step)
    ImageView auth_step;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.relationship)
    TextView relationship;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile)
    TextView mobile;
    /**
     * Disabled once the server confirms a password exists, so taps on the row no longer open the
     * password dialog.
     */
    @BindView(R.id.llyt_password)
    LinearLayout llyt_password;
    @BindView(R.id.set_password)
    TextView set_password;
    @BindView(R.id.next)
    TextView next;

    /**
     * Read from the session in onCreate; its seller_id goes into every request and its mobile into
     * the submit request.
     */
    private UserEntity userEntity;
    /**
     * Identity and face data from the preceding step, passed as the serializable extra
     * "authEntity"; onCreate finishes the activity when it is missing.
     */
    private AuthEntity authEntity;
    /**
     * Filled by onSelectedPCA with province, city and area codes and names, and by next with the
     * live address; created eagerly so both can write to it in either order.
     */
    private AuthBasicInfoEntity authBasicInfoEntity = new AuthBasicInfoEntity();
    /**
     * Its linkInfoF is written by next just before submitting.
     */
    private AuthLinkInfoEntity authLinkInfoEntity = new AuthLinkInfoEntity();
    /**
     * Checked first by isNextEnable, so while it is empty next stays disabled; it is also sent
     * unchanged in the submit request.
     */
    private String BQStokenKey;
    /**
     * One watcher shared by address, name and mobile, so an edit in any of them re-evaluates the
     * next button.
     */
    private TextWatcher addressWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_complete_info_v2);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM below replaces the default
        // title, so the title text is set on actionbar_title instead.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(v, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Bound after the custom action bar view is attached, because actionbar_title and
        // actionbar_back live in that view and required lookups fail if a view is missing.
        ButterKnife.bind(this);
        actionbar_title.setText(R.string.auth_apply_black_diamond_title);
        auth_step.setImageResource(R.drawable.yng_apply_sppeed22);
        userEntity = UserSessionHelper.getUserEntity();

        authEntity = getIntent().hasExtra("authEntity") ? (AuthEntity) getIntent().getSerializableExtra("authEntity") : null;
        if (authEntity == null) {
            this.finish();
            return;
        }

        // Reuses an existing watcher if the field is already set. Removing it before adding keeps
        // each view from holding the watcher twice.
        addressWatcher = addressWatcher != null ? addressWatcher : new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNext();
            }
        };
        address.removeTextChangedListener(addressWatcher);
        address.addTextChangedListener(addressWatcher);
        name.removeTextChangedListener(addressWatcher);
        name.addTextChangedListener(addressWatcher);
        mobile.removeTextChangedListener(addressWatcher);
        mobile.addTextChangedListener(addressWatcher);


        // Until this reply arrives, set_password has no tag and next stays disabled.
        TradePasswordVerification();
    }

    private void refreshNext() {
        next.setEnabled(isNextEnable());
    }

    /**
     * Checks run in this order: token, area tag of type AuthBasicInfoEntity, trimmed address,
     * relationship tag of type String, trimmed name, trimmed mobile, then a Boolean tag on
     * set_password. Whitespace-only text counts as empty, so an address of "  " keeps the result
     * false. Only the presence of the Boolean tag is tested, not its value.
     */
    private boolean isNextEnable() {
        if (TextUtils.isEmpty(BQStokenKey)) return false;
        if (area.getTag() != null && area.getTag() instanceof AuthBasicInfoEntity) {
            if(TextUtils.isEmpty(address.getText().toString().trim())) return false;
            if (relationship.getTag() != null && relationship.getTag() instanceof String) {
                if(TextUtils.isEmpty(name.getText().toString().trim())) return false;
                if(TextUtils.isEmpty(mobile.getText().toString().trim())) return false;
                if (set_password.getTag() != null && set_password.getTag() instanceof Boolean){
                    return true;
                }else{
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断支付密码是否设置过
     */
    private void TradePasswordVerification() {
        // The callback hides the dialog before parsing, so it closes even if parsing throws.
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "TradePasswordVerification");
        object.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.userInterfaceName, ApiConstants.ynhBlackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    // 解析返回结果
                    ResultResponse entity = GsonUtils.fromJson3(content, ResultResponse.class);
                    // Success needs a parsed entity with a non-empty Code and isSuccess(). Only a
                    // Data.result of exactly "Y" marks the password as set; otherwise the row
                    // stays enabled so the user can set one.
                    if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.isSuccess()) {
                        if ("Y".equals(entity.Data.result)) {
                            llyt_password.setEnabled(false);
                            set_password.setTag(true);
                            set_password.setText(R.string.auth_complete_info_v2_pwd_setted);
                        }
                        refreshNext();
                    } else {
                        // On failure the server Message is shown when present, otherwise the
                        // generic request error.
                        if (entity != null && !TextUtils.isEmpty(entity.Message)) {
                            showToast(entity.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    // Parsing or view errors are only logged, with no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.llyt_area)
    public void llyt_area() {
        // The chosen province, city and area come back through onSelectedPCA, which this activity
        // implements.
        GoodDetailV3SelectPCADialog.newInstance(getString(R.string.auth_complete_info_v2_area_title)).show(getSupportFragmentManager(), CompleteInfoV2Activity.class.getName());
    }

    @OnClick(R.id.llyt_relationship)
    public void llyt_relationship() {
        // Codes 1 to 9 stand for spouse, father, mother, child, relative, friend, colleague,
        // teacher and classmate. The code becomes the relationship tag and the label becomes its
        // text.
        List<TypeEntity> list = new ArrayList<>();
        list.add(new TypeEntity("1", "配偶"));
        list.add(new TypeEntity("2", "父亲"));
        list.add(new TypeEntity("3", "母亲"));
        list.add(new TypeEntity("4", "子女"));
        list.add(new TypeEntity("5", "亲戚"));
        list.add(new TypeEntity("6", "朋友"));
        list.add(new TypeEntity("7", "同事"));
        list.add(new TypeEntity("8", "老师"));
        list.add(new TypeEntity("9", "同学"));
        ListFragment listFragment = ListFragment.newInstance("选择关系", list);
        listFragment.setOnItemClickListener(new ListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(TypeEntity typeEntity) {
                // The code stored here is sent by next as the first part of linkInfoF.
                relationship.setTag(typeEntity.type);
                relationship.setText(typeEntity.typeValue);
                relationship.setTextColor(getResources().getColor(R.color.black_custom4));
                refreshNext();
            }
        });
        listFragment.show(getSupportFragmentManager(), ListFragment.class.getName());
    }

    @OnClick(R.id.llyt_password)
    public void llyt_password() {
        // When the user confirms, the dialog reports the password through onSetPassword on this
        // activity.
        new SetPayPasswordDialog().show(getSupportFragmentManager(), SetPayPasswordDialog.class.getSimpleName());
    }

    @OnClick(R.id.next)
    public void next() {
        AppUtils.hideKeyboard(this);
        // 处理基本信息
        String liveAddress = this.address.getText().toString().trim();
        authBasicInfoEntity.liveAddress = liveAddress;
        // 处理联系人信息
        String linkTel = relationship.getTag() != null && relationship.getTag() instanceof String ? String.valueOf(relationship.getTag()) : null;
        String linkName = name.getText().toString().trim();
        String linkPhone = mobile.getText().toString().trim();
        // Fields are joined with "||"; for example, code "3", name "Ann" and phone "5550100" give
        // "3||Ann||5550100".
        authLinkInfoEntity.linkInfoF = linkTel + "||" + linkName + "||" + linkPhone;
        OrangeSubmitUserInfo();
    }

    /**
     * 黑钻卡 - 评信授权 - 提交四要素
     */
    private void OrangeSubmitUserInfo() {
        // The request carries seller and identity fields from userEntity and authEntity, empty
        // clerk and shopkeeper ids, and the token. It also carries four nested objects converted
        // by Gson: link, identity, face and basic info.
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "YnhBlackCardSubmitUserInfo");
        object.addProperty("seller_id", userEntity.seller_id);
        object.addProperty("identityCardFront", authEntity.identityCardFront);
        object.addProperty("identityCardBack", authEntity.identityCardBack);
        object.addProperty("name", authEntity.name);
        object.addProperty("idNo", authEntity.idNo);
        object.addProperty("mobile", userEntity.getMobile());
        object.addProperty("clerk_id", "");
        object.addProperty("shopkeeperid", "");
        object.addProperty("BQStokenKey", BQStokenKey);
        object.add("authLinkInfo", GsonUtils.toJsonObject(authLinkInfoEntity));
        object.add("authIdenInfo", GsonUtils.toJsonObject(authEntity.authIdenInfo));
        object.add("authFaceInfo", GsonUtils.toJsonObject(authEntity.authFaceInfo));
        object.add("authBasicInfo", GsonUtils.toJsonObject(authBasicInfoEntity));
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.userInterfaceName, ApiConstants.ynhBlackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    // 解析返回结果
                    BaseResponse entity = GsonUtils.fromJson3(content, BaseResponse.class);
                    if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.isSuccess()) {
                        // The flow leaves this screen only on success; a failure keeps the user
                        // here with a toast.
                        ActivityStackManager.getInstance().finishActivitiesAboveClass(IndexActivity.class);
                        startActivity(new Intent(CompleteInfoV2Activity.this, ApplyResultActivity.class));
                    } else {
                        if (entity != null && !TextUtils.isEmpty(entity.Message)) {
                            showToast(entity.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onSetPassword(SetPayPasswordDialog dialog, String password) {
        // Returns true immediately, regardless of the server outcome, which arrives later in
        // TradePasswordSetup's callback.
        TradePasswordSetup(password);
        return true;
    }

    /**
     * 设置支付密码
     */
    private void TradePasswordSetup(String password) {
        showProgressDialog();
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "TradePasswordSetup");
        object.addProperty("seller_id", userEntity.seller_id);
        // The plain password never goes into the request; it is first encrypted by RsaEncryptor
        // with the inline key string.
        object.addProperty("password", RsaEncryptor.encryptRsa(password, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
        AsyncHttpUtils.postXml(object.toString(), ApiConstants.userInterfaceName, ApiConstants.ynhBlackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    // 解析返回结果
                    StringResponse entity = GsonUtils.fromJson3(content, StringResponse.class);
                    if (entity != null && !TextUtils.isEmpty(entity.Code) && entity.isSuccess()) {
                        // Unlike the check reply, Data here is a plain string, and "Y" marks the
                        // password as set.
                        if ("Y".equals(entity.Data)) {
                            llyt_password.setEnabled(false);
                            set_password.setTag(true);
                            set_password.setText(R.string.auth_complete_info_v2_pwd_setted);
                        }
                        refreshNext();
                    } else {
                        if (entity != null && !TextUtils.isEmpty(entity.Message)) {
                            showToast(entity.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSelectedPCA(Pair<String, String> province, Pair<String, String> city, Pair<String, String> area) {
        // In each Pair, first is the code and second is the display name.
        authBasicInfoEntity.livePCode = province.first;
        authBasicInfoEntity.liveP = province.second;

        authBasicInfoEntity.liveCCode = city.first;
        authBasicInfoEntity.liveC = city.second;

        authBasicInfoEntity.liveACode = area.first;
        authBasicInfoEntity.liveA = area.second;

        // Null or empty names become "", so the label never shows "null". For example, province
        // "Zhejiang", city "Hangzhou" and an empty area give "ZhejiangHangzhou".
        String p = TextUtils.isEmpty(province.second) ? "" : province.second;
        String c = TextUtils.isEmpty(city.second) ? "" : city.second;
        String a = TextUtils.isEmpty(area.second) ? "" : area.second;
        // The entity itself becomes the tag, which isNextEnable checks by type.
        this.area.setTag(authBasicInfoEntity);
        this.area.setText(p + c + a);
        this.area.setTextColor(getResources().getColor(R.color.black_custom4));
        refreshNext();

    }

    private void initBqsDFSDK() {
    }
}
