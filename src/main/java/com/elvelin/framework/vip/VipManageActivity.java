/*
 * Shows the VIP membership types offered to the signed-in seller, lets one be chosen, and starts
 * payment for it. onCreate wires the views and registers a receiver for the VIP pay-success
 * broadcast. It then sets the pay button label from the isContinue extra and loads the types
 * through getVipTypeList, whose callback fills the header image, the notes and the adapter,
 * pre-checking the first type. Pressing pay runs addPayInfo, which posts the checked type and
 * price and, on success, opens PayActivity with the returned order number, order type 5 and the
 * amount. The receiver only flips isContinue to relabel the button, and onDestroy unregisters it.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.adapter.VipTypeAdapter;
import com.elvelin.framework.vip.entity.VipType;
import com.elvelin.framework.vip.response.VipTypeResponse;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class VipManageActivity extends SuperActivity implements View.OnClickListener {


    /**
     * Read once in onCreate; both requests take seller_id from it, so it must be set before
     * getVipTypeList runs.
     */
    private UserEntity userEntity;

    private SimpleDraweeView img;
    private FixedListView listView;
    private TextView price;
    private TextView price_dif;
    private TextView desc;
    private TextView desc2;
    private TextView tel;

    private VipTypeAdapter adapter;

    /**
     * Chooses the pay button label; starts from the launching intent's extra and is set to true by
     * the receiver after a successful VIP payment.
     */
    private boolean isContinue; // 是否续费

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
     * exists; any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_VIP_PAY_SUCCESS")) {
                // Once a payment has gone through, the screen behaves as a renewal, so the button
                // switches to the renewal label.
                isContinue = true;
                initBtnText();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_manage);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view,null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        // Showing only the custom view hides the default title and home button, which is why the
        // custom view's own back and title views are wired up below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.vip_mannager_title);

        img = (SimpleDraweeView) findViewById(R.id.img);
        listView = (FixedListView) findViewById(android.R.id.list);
        price = (TextView) findViewById(R.id.price);
        price_dif = (TextView) findViewById(R.id.price_dif);
        desc = (TextView) findViewById(R.id.desc);
        desc2 = (TextView) findViewById(R.id.desc2);
        tel = (TextView) findViewById(R.id.tel);
        tel.setText("0755-00000000");

        // Must run before the type list request, which reads the seller id from this user.
        userEntity = UserSessionHelper.getUser();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_VIP_PAY_SUCCESS");
        this.registerReceiver(receiver, filter);

        adapter = new VipTypeAdapter(this);
        // Re-renders the price labels from the adapter's list entry at the given position.
        adapter.setOnItemSelectListener(new VipTypeAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelect(int position) {
                initVipType(adapter.getList().get(position));
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        adapter.check(position);
                    }
                });

        // Without the extra the screen starts in first-purchase mode.
        isContinue = getIntent().getBooleanExtra("isContinue", false);
        initBtnText();

        // Hidden again at the top of the type list callback, whatever the result.
        showProgressDialog(R.string.loading);
        getVipTypeList();
    }

    private void initBtnText() {
        ((TextView) findViewById(R.id.pay)).setText(isContinue ? R.string.vip_rank_pay_continue_vip : R.string.vip_mannager_pay);
    }

    /**
     * 获取VIP类型
     */
    private void getVipTypeList() {
        JSONObject commandObject = null;
        try {
            commandObject = new JSONObject();
            commandObject.put("sellerAction", "get_vip_type_list");
            commandObject.put("seller_id", userEntity.getSeller_id());

            // Same method and URL as addPayInfo; the server tells the two apart by sellerAction.
            AsyncHttpUtils.postXml(commandObject.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    // Hidden before parsing so the dialog also closes when the response is
                    // unusable.
                    hideProgressDialog();

                    final VipTypeResponse response = GsonUtils.fromJson3(content, VipTypeResponse.class);
                    // Only a Code of "0000" is treated as success; otherwise the server Message is
                    // shown, or a generic error when there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // The header image is shown only when a URL is present and is hidden
                        // otherwise.
                        if (!TextUtils.isEmpty(response.Data.TITLE_IMG)) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoader2.loadImage(img, response.Data.TITLE_IMG, new BaseControllerListener() {

                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                    setFinalImage(id, (ImageInfo) imageInfo, animatable);
                                }

                                public void setFinalImage(String id, final ImageInfo imageInfo, Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    if (imageInfo == null) {
                                        return;
                                    }
                                    // Posted so the view's width is known after layout before it
                                    // is used.
                                    img.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Keeps the image's aspect ratio at the view's width,
                                            // e.g. a 720 px wide view and a 1080x540 image give
                                            // 720 / 1080 * 540 = 360 px.
                                            img.getLayoutParams().height = (int) (img.getWidth() * 1.0 / imageInfo.getWidth() * imageInfo.getHeight());
                                            img.requestLayout();
                                        }
                                    });
                                }
                            });
                        } else {
                            img.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(response.Data.VIP_NOTE)) {
                            // Split takes a regex, so '$' is escaped to split on the literal
                            // character, e.g. "A$B" gives desc "A" and desc2 "B", and "A" leaves
                            // desc2 empty; parts after the second are ignored.
                            String[] notes = response.Data.VIP_NOTE.split("\\$");
                            desc.setText(notes[0]);
                            desc2.setText(notes.length > 1 ? notes[1] : "");
                        }

                        // Cleared before refilling so a repeated load does not duplicate rows;
                        // with no types the list ends up empty and pay is disabled.
                        adapter.getList().clear();
                        if (response.Data.VIP_TYPE != null && response.Data.VIP_TYPE.size() > 0) {
                            findViewById(R.id.pay).setEnabled(true);

                            // Pre-checking the first type gives addPayInfo a checked entry and
                            // fills the price labels before the user picks anything.
                            response.Data.VIP_TYPE.get(0).checked = true;
                            initVipType(response.Data.VIP_TYPE.get(0));

                            adapter.getList().addAll(response.Data.VIP_TYPE);
                        } else {
                            findViewById(R.id.pay).setEnabled(false);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVipType(VipType vipType) {
        price.setText(CommonUtils.formatPrice(vipType.price));
        // The saving is original_price minus price, e.g. 300 and 200 give formatPrice(100) in the
        // favour template.
        price_dif.setText(String.format(getString(R.string.vip_mannager_pay_favour), CommonUtils.formatPrice(vipType.original_price - vipType.price)));
    }

    /**
     * 添加支付记录信息
     */
    private void addPayInfo() {
        JSONObject commandObject = null;
        try {
            commandObject = new JSONObject();
            commandObject.put("sellerAction", "add_pay_info");
            commandObject.put("seller_id", userEntity.getSeller_id());
            // put overwrites, so if several entries were checked the last one wins; with none
            // checked, vip_type and r_amount are left out and the amount read below falls back to
            // 0.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (adapter.getList().get(i).checked) {
                    commandObject.put("vip_type", adapter.getList().get(i).Id);
                    commandObject.put("r_amount", adapter.getList().get(i).price);
                }
            }

            // the pay screen asks for the amount the pay record carries
            final double payAmount = commandObject.optDouble("r_amount", 0);
            AsyncHttpUtils.postXml(commandObject.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    hideProgressDialog();

                    final StringResponse response = GsonUtils.fromJson3(content, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // The server's Data is the order number; order type 5 and the amount sent
                        // in the pay record go with it.
                        startActivity(new Intent(VipManageActivity.this, PayActivity.class).putExtra("orderNo", response.Data).putExtra("ordertype", 5)
                                .putExtra("pay_amount", payAmount));
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.pay:
                // The dialog is hidden in addPayInfo's callback.
                showProgressDialog(R.string.loading);
                addPayInfo();
                break;
        }
    }
}
