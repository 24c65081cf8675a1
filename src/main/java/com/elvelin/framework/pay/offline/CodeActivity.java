/*
 * Offline payment screen that first asks for the camera permission, then shows a scanning fragment
 * at step 0 or a payment-code fragment at step 1, as chosen by the step value from CodeVM.
 * onCreate attaches observers to four view-model streams: the step, the scanned text, view states
 * and a loading flag. Scanned text goes through onInput, which sends instalment invite links,
 * dxmScanPay links and goods links to their own flows and shows other http(s) URLs in a dialog.
 * Most handled or rejected inputs end with vm.setMessage(null), and flows that need a user send
 * the user to login first.
 */
package com.elvelin.framework.pay.offline;

import android.Manifest;
import android.app.ProgressDialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.WeakRefObserver;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.orange_stage.bind_bank_card.OrangeStageBindBankCardAcitivity;
import com.elvelin.framework.order_new.cashier_v5.OrangeStateActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CodeActivity extends OrangeStateActivity {

    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.code)
    ImageView code;
    /**
     * Uses the support-v4 library's title id rather than the app's own, so the layout's title view
     * has to carry that id for the binding to succeed.
     */
    @BindView(android.support.v4.R.id.title)
    TextView title;

    public CodeVM vm;
    ProgressDialog progressDialog;

    /**
     * Request code for the camera check; onPermissionsGrant reacts only to this value.
     */
    public static final int REQ_CODE_SCAN = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_offline);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");

        // Scoped to this activity through ViewModelProviders, so the same CodeVM comes back after
        // a configuration change.
        vm = ViewModelProviders.of(this).get(CodeVM.class);
        vm.getResultCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer step) {
                onStepChanged(step);
            }
        });
        vm.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String input) {
                onInput(input);
            }
        });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState data) {
                if (data != null) {
                    // Status 2 shows a toast: an Integer payload is used as a string resource id,
                    // a String as the text, and any other payload is ignored.
                    if (data.status == 2) {
                        if (data.data instanceof Integer) {
                            ToastUtil.showToastRes((int) data.data);
                        } else if (data.data instanceof String) {
                            ToastUtil.showToast((String) data.data);
                        }
                    } else if (data.status == 10) {
                        new AlertDialog.Builder(CodeActivity.this)
                                .setTitle("提示")
                                .setMessage("开通由你花桔子（分期）?")
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Starts the instalment flow with no shop id or upid,
                                        // unlike invite links, which pass both.
                                        orange(null, null);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    } else if (data.status == 11) {
                        new AlertDialog.Builder(CodeActivity.this)
                                .setTitle("提示")
                                .setMessage("成功开通由你花桔子支付，请先完善银行卡信息后继续支付")
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        OrangeStageBindBankCardAcitivity.start(CodeActivity.this, null, null);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Runs when either button or a back press closes the
                                        // dialog, so the activity finishes in every case, after
                                        // the bank-card screen has been started on confirm.
                                        finish();
                                    }
                                })
                                .show();
                    } else if (data.status == 12) {
                        String simpleString = ConfirmPayDialogFragment.class.getSimpleName();
                        // The tag lookup stops a re-delivered status 12 from stacking a second
                        // confirm dialog; the payload must be a ConfirmPayVM.PaymentInfo or the
                        // cast fails.
                        if (getSupportFragmentManager().findFragmentByTag(simpleString) == null) {
                            ConfirmPayDialogFragment.newInstance((ConfirmPayVM.PaymentInfo) data.data)
                                    .show(getSupportFragmentManager(), simpleString);
                        }
                    }
                }
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // A null value counts as hidden, and the isShowing checks skip redundant show or
                // dismiss calls.
                if (visible != null && visible) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // Runs after every observer is attached, so the step set when the permission is granted is
        // observed.
        scan();
    }

    private void onInput(String string) {
        if (StringUtils.isEmpty(string)) {
            return;
        }
        string = string.trim();
        if (string.startsWith("http://") || string.startsWith("https://")) {
            Uri uri = Uri.parse(string);
            // Matched anywhere in the text, query values included, and checked before scanAction,
            // so an invite link wins even when it also carries scanAction or goodno.
            if (string.contains("orangePayInvite")) {
                openJuziFenQi(uri.getQueryParameter("shopid"), uri.getQueryParameter("upid"));
            } else {
                String scanAction = uri.getQueryParameter("scanAction");
                if ("dxmScanPay".equals(scanAction)) {
                    String payInfo = uri.getQueryParameter("payJsonString");
                    System.out.println(payInfo);
                    dxmScanPay(payInfo);
                } else {
                    String goodNo = uri.getQueryParameter("goodno");
                    // A goodno that is missing or only whitespace falls through to the URL dialog.
                    if (!TextUtils.isEmpty(goodNo) && !TextUtils.isEmpty(goodNo.trim())) {
                        CommonTask commonTask = new CommonTask(this);
                        commonTask.openGoodsDetail(goodNo);
                        finish();
                    } else {
                        showDialog(string, 1);
                    }
                }
            }
        } else {
            vm.setMessage(null);
        }
    }

    /**
     * Stops early once the user has been sent to login; otherwise opens the instalment flow with
     * the link's shopid and upid, either of which is null when absent.
     */
    private void openJuziFenQi(String shopId, String upId) {
        if (loginIfNot()) {
            return;
        }
        orange(shopId, upId);
        vm.setMessage(null);
    }

    private void dxmScanPay(String paymentInfo) {
        if (loginIfNot()) {
            return;
        }
        // Passes on the payJsonString query value, which getQueryParameter decodes and returns as
        // null when the link lacks it.
        vm.checkPayment(paymentInfo);
    }

    /**
     * Returns true when the caller must stop: there is no valid user id, so login has been opened
     * and the message reset.
     */
    private boolean loginIfNot() {
        if (!MaisidiApplication.getGlobalData().hasValidUserId()) {
            AppUtils2.jumpToLogin(this);
            vm.setMessage(null);
            return true;
        }
        return false;
    }

    /**
     * Non-cancelable, so the user has to pick a button. Type 1 puts an explanatory message before
     * the URL and offers to open it; any other type shows the bare text with a copy button, though
     * this class only calls it with 1.
     */
    private void showDialog(final String goodsUrl, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(type == 1 ? R.string.app_tip : R.string.zxing_scanner_result_dialog_title_text)
                .setMessage(new StringBuilder().append(type == 1 ? getString(R.string.zxing_scanner_result_dialog_msg) : "").append(goodsUrl))
                .setPositiveButton(type == 1 ? R.string.zxing_scanner_result_dialog_btn_open : R.string.zxing_scanner_result_dialog_btn_copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (type == 1) {
                            // Empty URLs, and URLs without cmcc_exchange in any letter case, open
                            // directly in the web view, and that branch leaves the message as it
                            // is.
                            if (TextUtils.isEmpty(goodsUrl) || !goodsUrl.toLowerCase(Locale.CHINA).contains("cmcc_exchange")) {
                                startActivity(new Intent(CodeActivity.this, WebViewActivity.class).putExtra("url", goodsUrl));
                            } else {
                                // wait for the user info before opening the exchange page
                                final MutableLiveData<String> data = MaisidiApplication.getGlobalData().getUserInfoData();
                                data.observe(CodeActivity.this, new WeakRefObserver<String, CodeActivity>(CodeActivity.this) {
                                    @Override
                                    public void onChanged(@Nullable String s) {
                                        if (s != null) {
                                            // Removing the observer on the first non-null value
                                            // makes the page open only once, even if the user info
                                            // changes again.
                                            data.removeObserver(this);
                                            String url = goodsUrl;
                                            int index = url.indexOf("?");
                                            if (index >= 0) {
                                                url = url.substring(0, index);
                                            }
                                            StringBuilder cmccUrl = new StringBuilder().append(url).append(url.contains("?") ? "&is_app=1" : "?is_app=1").append("&userInfo=").append(s);
                                            startActivity(new Intent(CodeActivity.this, WebViewActivity.class).putExtra("url", cmccUrl.toString()));
                                            finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Non-1 types copy the text and reset the message instead of opening
                            // anything.
                            CommonUtils.copyText(CodeActivity.this, goodsUrl);
                            vm.setMessage(null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel resets the message as well as closing the dialog.
                        dialog.dismiss();
                        vm.setMessage(null);
                    }
                });
        builder.show();
    }

    /**
     * A null step is ignored. Steps 0 and 1 swap the content fragment through
     * replaceFragmentIfNotExist; any other value gets no fragment but still shows the pay title
     * and icons, since every non-zero step is treated as the pay state.
     */
    private void onStepChanged(Integer step) {
        if (step == null) {
            return;
        }
        FragmentCreator fragmentCreator = getFragmentCreator(step);
        if (fragmentCreator != null) {
            replaceFragmentIfNotExist(fragmentCreator, R.id.content, false);
        }
        title.setText(step == 0 ? "扫二维码" : "付款");
        scan.setImageResource(step == 0 ? R.drawable.ico_yng_jzzf_paycode_smf_pressed : R.drawable.ico_yng_jzzf_paycode_smf_default);
        code.setImageResource(step == 0 ? R.drawable.ico_yng_jzzf_paycode_fkm_default : R.drawable.ico_yng_jzzf_paycode_fkm_pressed);
    }

    private FragmentCreator getFragmentCreator(int step) {
        if (step == 0) {
            return new FragmentFactory<>(ScanCodeFragment.class);
        } else if (step == 1) {
            return new FragmentFactory<>(PayOfflineCodeFragment.class);
        }
        return null;
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Also bound to the scan icon; a granted camera permission leads back to step 0 through
     * onPermissionsGrant.
     */
    @OnClick(R.id.scan)
    public void scan() {
        List<String> permissionList = new ArrayList<>(1);
        permissionList.add(Manifest.permission.CAMERA);
        checkPermissions(permissionList, true, CodeActivity.REQ_CODE_SCAN);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        // The super call runs first; other request codes change nothing here.
        super.onPermissionsGrant(requestCode);
        if (requestCode == CodeActivity.REQ_CODE_SCAN) {
            vm.setResultCode(0);
        }
    }

    /**
     * Only shows a toast and leaves the step unchanged, so tapping here never opens the
     * payment-code fragment.
     */
    @OnClick(R.id.code)
    public void code() {
        ToastUtil.showToast("当前不支持该功能");
    }
}
