/*
 * Collects photos of the front and back of an ID card, uploads each for recognition, and submits
 * an account cancellation request once the name, ID number and both image URLs are present and
 * valid. Shared state lives in view tags: the llyt_idcard tag holds the Boolean result of the
 * ID-card setup task, the idcard_front and idcard_back tags hold the uploaded image URLs, and two
 * keyed tags on next hold the liveness flags. The model's status records which side is being
 * captured, with -1 meaning the face-check entry. A click first sets status and then asks for
 * camera permission. On grant, start branches on that status. The submit result comes back through
 * the model's LiveData and is handled in handleResponse.
 */
package com.elvelin.framework.delaccount;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.IdCardResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.delaccount.model.DelAccountModel;
import com.elvelin.framework.delaccount.req.ApplyReq;
import com.elvelin.framework.dialog.AlertBlueFragment;
import com.elvelin.framework.faceid.FaceIDUtil;
import com.elvelin.framework.faceid.InitIDCardTask;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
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

public class DelAccountSubmitActivity extends SuperActivity {

    /**
     * Request code for scan results, which carry a "side" int and an "idcardImg" byte array.
     */
    private static final int PAGE_INTO_IDCARDSCAN = 100;

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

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
     * Taken from the session in onCreate; its seller id goes into the recognition request, the
     * biz-token call and ApplyReq.
     */
    private UserEntity userEntity;

    private DelAccountModel delAccountModel;

    /**
     * These four come from the launching intent, default to an empty string when the extra is
     * absent, and are passed unchanged into ApplyReq.
     */
    private String mobile;
    private String pwd;
    private String receivingName;
    private String receivingMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account_submit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // Only DISPLAY_SHOW_CUSTOM is set, so the inflated custom view takes the place of the
        // default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mCustomView.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        // Binding runs after the custom action-bar view is attached, so actionbar_title and
        // actionbar_back inside it can be found; binding any earlier would throw for those
        // required views.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.del_account_info_title);
        userEntity = UserSessionHelper.getUser();

        DelAccountModel.DelAccountModelFactory factory = new DelAccountModel.DelAccountModelFactory(this.getApplication());
        // ViewModelProviders returns the same DelAccountModel for this activity across
        // configuration changes.
        delAccountModel = ViewModelProviders.of(this, factory).get(DelAccountModel.class);

        mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
        pwd = getIntent().hasExtra("pwd") ? getIntent().getStringExtra("pwd") : "";
        receivingName = getIntent().hasExtra("receivingName") ? getIntent().getStringExtra("receivingName") : "";
        receivingMobile = getIntent().hasExtra("receivingMobile") ? getIntent().getStringExtra("receivingMobile") : "";

        // init sets status to -1, so start always reads a value, even if it runs before any photo
        // click.
        init();

        // 监听提交申请api接口返回数据
        delAccountModel.getResponseData().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }
        });
    }

    private void init() {
        // 初始化身份证识别
        llyt_idcard.setTag(false);
        InitIDCardTask task = new InitIDCardTask(this);
        task.setOnInitListener(new InitIDCardTask.OnInitListener() {
            @Override
            public void OnInit(Boolean result) {
                llyt_idcard.setTag(result);
            }
        });
        task.execute();
        // The liveness setup flag is set true right away, so the face-check branch in next()
        // passes its setup check.
        next.setTag(R.id.next_liveness_init, true);

        // 初始化表示，当前上传的图片标识，即status
        delAccountModel.getStatus().setValue(-1);
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    // 正面，上传领取人身份证，摄像头
    @OnClick(R.id.idcard_front)
    public void idcard_front() {
        uploadIDCard(0);
    }

    @OnClick(R.id.idcard_front_click)
    public void idcard_front_click() {
        uploadIDCard(0);
    }

    // 反面，上传领取人身份证，摄像头
    @OnClick(R.id.idcard_back)
    public void idcard_back() {
        uploadIDCard(1);
    }

    @OnClick(R.id.idcard_back_click)
    public void idcard_back_click() {
        uploadIDCard(1);
    }

    /**
     * status is 0 for the front and 1 for the back; a null, non-Boolean or false tag on
     * llyt_idcard stops here with a toast.
     */
    private void uploadIDCard(int status) {
        AppUtils.hideKeyboard(this);
        // 1、检测模型是否初始化并完成
        if (llyt_idcard.getTag() == null || !(llyt_idcard.getTag() instanceof Boolean) || !((Boolean) llyt_idcard.getTag())) {
            showToast(R.string.auth_upload_card_idcard_init_fail);
            return;
        }
        // Stored before the permission request because start reads it back once permission is
        // granted.
        delAccountModel.getStatus().setValue(status);
        // 2、检测相机权限
        checkPermissions();   // 请求相机权限
    }

    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA); // 相机权限
        checkPermissions(permissions, false);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Permission was granted, so the flow resumes with the status saved before the request.
        start();
    }

    private void start() {
        int pageStatus = delAccountModel.getStatus().getValue();
        // -1 is set by init and by the face-check branch of next(); 0 or 1 comes from a photo
        // click.
        if (pageStatus == -1) {  // 下一步验证面部信息入口
            enterNextPage();
        } else {
            enterNextPage(pageStatus);
        }
    }

    private void enterNextPage(int pageStatus) {
    }

    // 提交领取人信息，验证面部信息，摄像头
    private void enterNextPage() {
        // Passes the trimmed name and ID number, as currently typed, to the biz-token request for
        // this seller.
        String name = this.name.getText().toString().trim();
        String idcard = this.id_card_number.getText().toString().trim();

        FaceIDUtil.getBizToken(this, userEntity.getSeller_id(), name, idcard, new FaceIDUtil.OnBizTokenListener() {
            @Override
            public void onGetBizTokenSuccess(String bizToken) {
            }

            @Override
            public void onGetBizTokenFailure() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PAGE_INTO_IDCARDSCAN: {  // 身份证正面、反面
                // A missing "side" extra defaults to 0 and is treated as the front.
                int side = data.getIntExtra("side", 0);
                byte[] fileBytes = data.getByteArrayExtra("idcardImg");
                try {
                    // A new UUID file name gives each capture its own file and URI in the cache
                    // directory.
                    String path = this.getCacheDir().getPath() + File.separator + AppUtils.generateUuid() + ".jpg";
                    FileUtils.writeByteArrayToFile(new File(path), fileBytes);
                    if (side == 0) {  // 正面
                        idcard_front.setImageURI(FileUriUtil.getFileUri(new File(path)));
                    } else {  // 反面
                        idcard_back.setImageURI(FileUriUtil.getFileUri(new File(path)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                savePictureOCRIdCard(side, fileBytes);
                break;
            }
            default:
                break;
        }
    }

    // 第二步：调取图片识别，把正面、反面识别图片，存放到服务中
    private void savePictureOCRIdCard(final int side, byte[] fileBytes) {
        // The dialog is hidden as the first step of parseResponse.
        showProgressDialog();
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("sellerAction", "SavePictureOCRIdCard");
        requestJson.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        // The raw image bytes are sent Base64-encoded inside the JSON body.
        requestJson.addProperty("fileBytes", AppUtils.EncodeBase64(fileBytes));
        AsyncHttpUtils.postXml(requestJson.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String message, Throwable throwable) {
                // Only the message text is parsed; code and throwable are ignored, and any parse
                // exception is logged and swallowed.
                try {
                    parseResponse(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void parseResponse(String response) {
                // Hidden before parsing, so an exception later in this method cannot leave the
                // dialog showing.
                hideProgressDialog();
                IdCardResponse result = GsonUtils.fromJsonResponse(response, IdCardResponse.class);
                // Success needs a non-null result, a non-empty Code and isSuccess(); anything else
                // shows the server Message or a generic error.
                if (result != null && !TextUtils.isEmpty(result.Code) && result.isSuccess()) {
                    if (side == 0) {  // 正面
                        // next() later reads this URL from the tag. The front side also fills the
                        // name and ID number, which the user can still edit.
                        idcard_front.setTag(result.Data.url);
                        name.setText(result.Data.name);
                        id_card_number.setText(result.Data.id_card_number);
                        idcard_front_click.setVisibility(View.VISIBLE);
                    } else {  // 反面
                        idcard_back.setTag(result.Data.url);
                        idcard_back_click.setVisibility(View.VISIBLE);
                    }
                    // Enabled only when both sides have a stored URL. For example, after the front
                    // succeeds but before the back does, it stays disabled.
                    next.setEnabled(idcard_front.getTag() != null && idcard_back.getTag() != null);
                    // Each successful upload resets the liveness result, so next() refuses to
                    // submit until that flag is true again.
                    next.setTag(R.id.next_liveness_auth, false);
                } else {
                    if (result != null && !TextUtils.isEmpty(result.Message)) {
                        showToast(result.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }

    @OnClick(R.id.next)
    public void next() {
        // The checks run in order, and the first one that fails shows its toast and stops.
        AppUtils.hideKeyboard(this);
        if (idcard_front.getTag() == null || !(idcard_front.getTag() instanceof String)) {
            showToast(R.string.auth_upload_card_zhengmian_tip);
            return;
        }
        String front_url = (String) idcard_front.getTag();
        if (idcard_back.getTag() == null || !(idcard_back.getTag() instanceof String)) {
            showToast(R.string.auth_upload_card_beimian_tip);
            return;
        }
        String back_url = (String) idcard_back.getTag();
        String name = this.name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.auth_upload_card_name_tip);
            return;
        }
        String idcard = this.id_card_number.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            showToast(R.string.auth_upload_card_card_tip);
            return;
        }
        // 身份证合法性
        final IdCardValidator va = new IdCardValidator();
        // The number must pass IdCardValidator, not just be non-empty.
        if (!va.isValid(idcard)) {
            showToast(R.string.cardnumhint);
            return;
        }
        // 1、检测模型是否初始化并完成
        if (TextUtils.equals(next.getText(), getString(R.string.auth_upload_card_faceid))) {
            if (next.getTag(R.id.next_liveness_init) == null || !(next.getTag(R.id.next_liveness_init) instanceof Boolean) || !((Boolean) next.getTag(R.id.next_liveness_init))) {
                showToast(R.string.auth_upload_card_liveness_init_fail);
                return;
            }
            // 2、检测相机权限
            delAccountModel.getStatus().setValue(-1);
            checkPermissions();   // 请求相机权限
            return;
        }
        // Submission goes ahead only when the liveness auth tag is Boolean true.
        if (next.getTag(R.id.next_liveness_auth) == null || !(next.getTag(R.id.next_liveness_auth) instanceof Boolean) || !((Boolean) next.getTag(R.id.next_liveness_auth))) {
            showToast(R.string.auth_upload_card_faceid_tip);
            return;
        }
        // 提交注销申请
        showProgressDialog();
        // The name and ID number come from the edited fields, not straight from the recognition
        // result; the last argument is an empty string.
        ApplyReq req = new ApplyReq(userEntity.getSeller_id(),
                this.mobile,
                this.pwd,
                this.receivingName,
                this.receivingMobile,
                name,
                idcard,
                front_url,
                back_url,
                "");
        // The result is delivered to handleResponse through the LiveData observer registered in
        // onCreate.
        delAccountModel.logoff(req);
    }

    // 监听提交申请api接口返回数据
    private void handleResponse(@Nullable BaseResponse baseResponse) {
        // Hidden first, so the dialog shown in next() is closed on every outcome.
        hideProgressDialog();
        // 注销成功，关闭账号安全页面之上的页面
        if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()) {
            // On success the stack manager finishes the activities above AccountSecurityActivity2,
            // and nothing more is shown here.
            ActivityStackManager.getInstance().finishActivitiesAboveClass(AccountSecurityActivity2.class);
            return;
        }
        // 注销出现异常，弹窗提示用户
        if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
            // A server message is shown in a dialog; with no message, a generic error toast is
            // shown instead.
            AlertBlueFragment.newInstance(getString(R.string.tip), baseResponse.Message, getString(R.string.iknow)).show(getSupportFragmentManager(), AlertBlueFragment.class.getName());
        } else {
            showToast(R.string.requesterror);
        }
    }
}
