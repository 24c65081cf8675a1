/*
 * Collects both sides of an identity card, the holder's name and ID number, then hands off to the
 * face check or to CompleteInfoV2Activity. A card-side tap records the side, requests the camera
 * permission, and the grant continues through start. Scan results are cached for preview, uploaded
 * for OCR, and a successful reply fills the form and authIdenInfoEntity. View tags carry state
 * between steps: llyt_idcard holds the scanner init result, idcard_front and idcard_back hold
 * uploaded image URLs, and next holds a liveness-ready flag.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.IdCardResponse;
import com.elvelin.framework.auth.response.entity.AuthEntity;
import com.elvelin.framework.auth.response.entity.AuthFaceInfoEntity;
import com.elvelin.framework.auth.response.entity.AuthIdenInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.faceid.FaceIDUtil;
import com.elvelin.framework.faceid.InitIDCardTask;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class UploadCardV2Activity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.auth_step)
    ImageView auth_step;
    @BindView(R.id.llyt_idcard)
    LinearLayout llyt_idcard;
    @BindView(R.id.idcard_front)
    SimpleDraweeView idcard_front;
    @BindView(R.id.idcard_back)
    SimpleDraweeView idcard_back;
    @BindView(R.id.idcard_front_click)
    TextView idcard_front_click;
    @BindView(R.id.idcard_back_click)
    TextView idcard_back_click;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.id_card_number)
    EditText id_card_number;
    @BindView(R.id.next)
    TextView next;

    /**
     * Session user read in onCreate; its seller id goes into the click log, the OCR upload and the
     * token request.
     */
    private UserEntity userEntity;

    /**
     * Passed along inside the AuthEntity built by toNext.
     */
    private AuthFaceInfoEntity authFaceInfoEntity = new AuthFaceInfoEntity();
    /**
     * Filled across two OCR replies: the front sets birthday, address, ethnicity and sex, the back
     * sets validity and issuing authority.
     */
    private AuthIdenInfoEntity authIdenInfoEntity = new AuthIdenInfoEntity();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth_upload_card_v2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View localView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        localView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(localView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Binding comes after setCustomView, so views in the inflated action bar layout are
        // already attached when the binder looks them up.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.auth_apply_black_diamond_title);
        auth_step.setImageResource(R.drawable.yng_apply_sppeed11);

        userEntity = UserSessionHelper.getUser();

        // Starts the task whose callback sets the llyt_idcard tag; card taps are refused until it
        // arrives.
        init();

        statistic();
    }

    /**
     * Until OnInit runs, llyt_idcard has no tag, so card taps show the init-failure toast; a false
     * result keeps them blocked.
     */
    private void init() {
        InitIDCardTask task = new InitIDCardTask(this);
        task.setOnInitListener(new InitIDCardTask.OnInitListener() {
            @Override
            public void OnInit(Boolean isInit) {
                llyt_idcard.setTag(isInit);
            }
        });
        task.execute();

        // The liveness branch of toNext requires this tag to be Boolean true.
        next.setTag(true);
    }

    /**
     * Logs a visit to this page for the current seller under a fixed page label.
     */
    private void statistic() {
        CommonTask commonTask = new CommonTask(this);
        commonTask.logUserClick(userEntity.getSeller_id(), "实名认证首页");
    }

    @OnClick(value = R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    /**
     * The image and its label both route here; side 0 tells start to handle the front once the
     * camera permission is granted.
     */
    @OnClick(value = {R.id.idcard_front, R.id.idcard_front_click})
    public void idcard_front() {
        AppUtils.hideKeyboard(this);
        if (llyt_idcard.getTag() == null || !(llyt_idcard.getTag() instanceof Boolean) || !((Boolean) llyt_idcard.getTag())) {
            showToast(R.string.auth_upload_card_idcard_init_fail);
            return;
        }

        side = 0;

        checkPermissions();
    }

    @OnClick(value = {R.id.idcard_back, R.id.idcard_back_click})
    public void idcard_back() {
        AppUtils.hideKeyboard(this);
        if (llyt_idcard.getTag() == null || !(llyt_idcard.getTag() instanceof Boolean) || !((Boolean) llyt_idcard.getTag())) {
            showToast(R.string.auth_upload_card_idcard_init_fail);
            return;
        }

        // Side 1 selects the back of the card for the permission-granted path.
        side = 1;

        checkPermissions();
    }

    @OnClick(value = R.id.next)
    public void next() {
        toNext();
    }

    /**
     * Stops at the first failed check with its own toast, in order: front URL, back URL, name, ID
     * number presence, ID number format. The image checks need a String tag, which only a
     * successful OCR reply sets.
     */
    private void toNext() {
        AppUtils.hideKeyboard(this);
        if (idcard_front.getTag() == null || !(idcard_front.getTag() instanceof String)) {
            showToast(R.string.auth_upload_card_zhengmian_tip);
            return;
        }
        String identityCardFront = (String) idcard_front.getTag();

        if (idcard_back.getTag() == null || !(idcard_back.getTag() instanceof String)) {
            showToast(R.string.auth_upload_card_beimian_tip);
            return;
        }
        String identityCardBack = (String) idcard_back.getTag();

        String userName = name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.auth_upload_card_name_tip);
            return;
        }

        String userCardNum = id_card_number.getText().toString().trim();
        if (TextUtils.isEmpty(userCardNum)) {
            showToast(R.string.auth_upload_card_card_tip);
            return;
        }

        IdCardValidator iv = new IdCardValidator();
        if (!iv.isValid(userCardNum)) {
            showToast(R.string.cardnumhint);
            return;
        }

        //活体检测，请求BizToken
        if (TextUtils.equals(next.getText(), getString(R.string.auth_upload_card_faceid))) {
            // Reached when the button shows the face-check label, which each successful OCR reply
            // sets; the init flag must still be true.
            if (next.getTag() == null || !(next.getTag() instanceof Boolean) || !((Boolean) next.getTag())) {
                showToast(R.string.auth_upload_card_liveness_init_fail);
                return;
            }
            // Side -1 makes start request the face-check token instead of a card scan.
            side = -1;

            checkPermissions();
        } else {
            // Name, number, both image URLs and the two detail entities travel to the next screen
            // as one extra under the key authEntity.
            Intent intent = new Intent(this.getApplicationContext(), CompleteInfoV2Activity.class);
            AuthEntity authEntity = new AuthEntity();
            authEntity.name = userName;
            authEntity.idNo = userCardNum;
            authEntity.identityCardFront = identityCardFront;
            authEntity.identityCardBack = identityCardBack;
            authEntity.authIdenInfo = authIdenInfoEntity;
            authEntity.authFaceInfo = authFaceInfoEntity;
            intent.putExtra("authEntity", authEntity);
            startActivity(intent);
        }
    }

    private static final int PAGE_INTO_IDCARDSCAN = 100;

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);

        start();
    }

    /**
     * 检查必要权限
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        checkPermissions(permissions, false);
    }

    /**
     * Step for start: 0 front scan, 1 back scan, -1 token request. Each tap overwrites it before
     * checkPermissions.
     */
    int side = -1;

    /**
     * For example, after a back-side tap side is 1 and enterNextPage(1) runs.
     */
    private void start() {
        if (side == -1) {
            enterNextPage();
        } else {
            enterNextPage(side);
        }
    }

    /**
     * Uses the seller id and the trimmed name and number, which toNext validates before setting
     * side to -1.
     */
    private void enterNextPage() {
        String userName = name.getText().toString().trim();
        String userCardNum = id_card_number.getText().toString().trim();

        FaceIDUtil.getBizToken(this, userEntity.getSeller_id(), userName, userCardNum, new FaceIDUtil.OnBizTokenListener() {
            @Override
            public void onGetBizTokenFailure() {
            }

            @Override
            public void onGetBizTokenSuccess(String bizToken) {
            }
        });
    }

    private void enterNextPage(int side) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PAGE_INTO_IDCARDSCAN) {
            int side = data.getIntExtra("side", 0);// 0，身份证正面；1，身份证反面

            byte[] idcard = data.getByteArrayExtra("idcardImg");
            try {
                // A random file name gives each scan its own cache file, which the preview loads
                // through a file URI.
                String localPath = this.getCacheDir().getPath() + File.separator + AppUtils.generateUuid() + ".jpg";
                FileUtils.writeByteArrayToFile(new File(localPath), idcard);
                if (side == 0) {
                    idcard_front.setImageURI(FileUriUtil.getFileUri(new File(localPath)));
                } else {
                    idcard_back.setImageURI(FileUriUtil.getFileUri(new File(localPath)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uploads even when saving the preview failed, since the bytes come from the intent.
            savePictureOCRIdCard(side, idcard);
        }
    }

    /**
     * Sends the image as Base64 inside a JSON request; side is final so the callback can read it.
     */
    private void savePictureOCRIdCard(final int side, byte[] bytes) {
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "SavePictureOCRIdCard");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("fileBytes", AppUtils.encodeBase64(bytes));

        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.userInterfaceName, ApiConstants.blackCardServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String s) {
                // Closed first, so the dialog goes away even if parsing or applying the reply
                // throws.
                hideProgressDialog();
                IdCardResponse response = GsonUtils.fromJson3(s, IdCardResponse.class);

                // Success needs a parsed response with a non-empty Code and isSuccess true.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    if (side == 0) {
                        idcard_front.setTag(response.Data.url);
                        // The front reply overwrites whatever the user typed in the name and
                        // number fields.
                        name.setText(response.Data.name);
                        id_card_number.setText(response.Data.id_card_number);

                        idcard_front_click.setVisibility(View.VISIBLE);
                    } else {
                        idcard_back.setTag(response.Data.url);

                        idcard_back_click.setVisibility(View.VISIBLE);
                    }

                    if (side == 0) {
                        // 出生日期
                        authIdenInfoEntity.birthday = response.Data.birthday;
                        // 住址
                        authIdenInfoEntity.certAddress = response.Data.address;
                        // 民族
                        authIdenInfoEntity.ethnicity = response.Data.race;
                        // 0表示女，1表示男
                        authIdenInfoEntity.sex = "男".equals(response.Data.gender) ? "1" : "0";
                    } else {
                        // 证件有效期
                        authIdenInfoEntity.certValidTime = response.Data.valid_date;
                        // 证件签发机关
                        authIdenInfoEntity.signingOrganization = response.Data.issued_by;
                    }

                    // Stays disabled until both sides hold a URL, for example after a front
                    // success with no back yet.
                    next.setEnabled(idcard_front.getTag() != null && idcard_back.getTag() != null);

                    next.setText(R.string.auth_upload_card_faceid);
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
}
