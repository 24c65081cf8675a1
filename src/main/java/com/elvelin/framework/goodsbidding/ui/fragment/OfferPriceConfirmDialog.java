/*
 * Shows a dialog where the user either buys one goods item at a fixed price or places a bid on it,
 * with a delivery address and agreement to a protocol. newInstance passes the goods entity through
 * the arguments bundle and the callback through a static field. onViewCreated binds the views,
 * loads the entity, requests the user's addresses and registers a broadcast receiver; createUI
 * then picks the purchase or bid layout from isFixedPrice. In bid mode, the edit field's focus
 * loss and the minus and plus buttons all go through checkEditMoney, which keeps
 * detailEntity.bidPrice inside the allowed range. confirm checks the address and the agreement,
 * calls the listener and dismisses.
 */
package com.elvelin.framework.goodsbidding.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.OnOtherFragmentAppearChangedListener;
import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class OfferPriceConfirmDialog extends BottomDialogFragment {

    /**
     * Callback to the host. confirmPrice gets the validated bid text and the chosen address id as
     * text; buyGoods gets only the address id. confirm calls exactly one of them, and only when a
     * listener is set.
     */
    public interface OfferPriceConfirmListener {
        void confirmPrice(String price,String addressId);

        void buyGoods(String addressId);
    }

    /**
     * Static, so each newInstance call replaces the listener for every instance of this dialog. It
     * is not stored in the arguments, so a recreated dialog uses whatever the last newInstance
     * call stored.
     */
    private static OfferPriceConfirmListener onListener;

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.empty_layout)
    FrameLayout addressEmptyLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;

    @BindView(R.id.isDefault)
    TextView isDefault;
    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.address)
    TextView addressText;
    /**
     * Set only by the getUserAddress reply, so it stays null until a successful reply arrives.
     * Every check on it treats null and empty alike.
     */
    private List<AddressEntity> addressList;

    /**
     * The address sent with confirm. It is chosen from the server list (default entry first) or
     * from an address broadcast; while it is null, confirm refuses to proceed.
     */
    private AddressEntity selectAddress;

    @BindView(R.id.offer_price_layout)
    LinearLayout offerPriceLayout;
    @BindView(R.id.hint_text)
    TextView hintDesc;
    @BindView(R.id.current_price_text)
    TextView currentPrice;
    @BindView(R.id.add_price_hint)
    TextView addPriceHint;
    @BindView(R.id.decrease)
    TextView decreaseText;
    @BindView(R.id.edit_price)
    EditText editPriceText;
    @BindView(R.id.increase)
    TextView increaseText;
    @BindView(R.id.agree_img)
    ImageView agreeImg;
    /**
     * Mirrors the persisted agreedAuctionProtocal preference; confirm blocks until it is true.
     */
    private Boolean isAgree = false;
    @BindView(R.id.confirm)
    TextView confirm;

    private AuctionGoodsDetailEntity detailEntity;

    /**
     * Registered in initData and unregistered in onDestroy. An address-change broadcast reloads
     * the list if none is loaded yet; otherwise it selects the entry whose id matches the
     * addressId extra, which is 0 when absent. A price-change broadcast shows
     * detailEntity.currPrice, so the new price appears only if refreshData has already stored the
     * new entity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ADDRESS_CHOOSE_CHANGED")) {
                int id = intent.getIntExtra("addressId", 0);
                if (addressList == null || addressList.size() == 0) {
                    getUserAddress();
                } else {
                    getAddressWithId(id);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_OFFER_PRICE_CHANGED")) {
                currentPrice.setText(detailEntity.currPrice);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("goods_detail", detailEntity);
        outState.putSerializable("address", (Serializable) addressList);
    }

    /**
     * The entity travels in the arguments bundle under goods_detail, so it survives recreation;
     * the listener goes only into the static field.
     */
    public static OfferPriceConfirmDialog newInstance(AuctionGoodsDetailEntity entity, OfferPriceConfirmListener onListener) {
        OfferPriceConfirmDialog.onListener = onListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_detail", entity);
        OfferPriceConfirmDialog dialog = new OfferPriceConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        initDialog();
        return inflater.inflate(R.layout.offer_price_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initData and createUI, since both touch the bound views.
        ButterKnife.bind(this, view);
        initData();
        createUI();
    }

    private void initData() {
        detailEntity = (AuctionGoodsDetailEntity) getArguments().getSerializable("goods_detail");
        // Starts the address request. Its reply arrives through a callback that fills addressList
        // and the address views, possibly after createUI has already shown the empty layout.
        getUserAddress();
        // The agreement state outlives the dialog: it is read from preferences here and written
        // back by agreeProtocol.
        isAgree = AppPreferences.getInstance().getPreferences().getBoolean("agreedAuctionProtocal", false);
        updateAgreeView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ADDRESS_CHOOSE_CHANGED");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_OFFER_PRICE_CHANGED");

        // Registered on the activity, so onDestroy must unregister it on that same activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void createUI() {
        // addressList is filled only by the getUserAddress callback, so the empty-address layout
        // shows until that reply has been handled.
        if (addressList == null || addressList.size() == 0) {
            addressEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            addressEmptyLayout.setVisibility(View.GONE);
        }
        // isFixedPrice 1 means a straight purchase with the price editor hidden; any other value
        // gets the bid layout.
        if(detailEntity.isFixedPrice == 1){
            dialogTitle.setText("购买");
            hintDesc.setText(R.string.youhaohuo_hint_fixed_price);
            offerPriceLayout.setVisibility(View.GONE);
            confirm.setText("确认购买");
        }else {
            dialogTitle.setText("出价");
            offerPriceLayout.setVisibility(View.VISIBLE);
            hintDesc.setText(R.string.youhaohuo_hint);
            confirm.setText("确认出价");

            editPriceText.setSingleLine();
            // The starting bid is the current price plus the minimum markup. For example,
            // currPrice "100" and priceMarkupLower "5" give 105.0, stored as "105.0". If either
            // field does not parse as a number, this line throws.
            Double e = Double.valueOf(detailEntity.currPrice) + Double.valueOf(detailEntity.priceMarkupLower);
            detailEntity.bidPrice = String.valueOf(e);
            currentPrice.setText(detailEntity.currPrice);
            addPriceHint.setText("加价幅度:" + detailEntity.priceMarkupLower + "元~" + detailEntity.priceMarkupHigh + "元");
            editPriceText.setText(detailEntity.bidPrice);
            // Both buttons step by the lower markup, in opposite directions.
            decreaseText.setText("-" + detailEntity.priceMarkupLower);
            increaseText.setText("+" + detailEntity.priceMarkupLower);

            // Pressing Done only clears focus; the focus listener below then runs checkEditMoney.
            // Returning false lets the editor's default Done handling still run.
            editPriceText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent action) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        editPriceText.clearFocus();
                    }
                    return false;
                }
            });
            editPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Validation happens when the field loses focus, not on each keystroke.
                    if (!hasFocus) {
                        OfferPriceConfirmDialog.this.checkEditMoney(editPriceText.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Posts a JSON request keyed by the current user's seller id. On a reply whose Code is "0000",
     * it stores the list and picks the first entry with isDefault 1, falling back to the first
     * entry only when selectAddress is still null. An earlier selectAddress is therefore kept when
     * no entry is default. refreshAddressView runs after each reply whose handling does not throw,
     * whatever its Code. Exceptions are only printed.
     */
    private void getUserAddress() {
        try {
            JSONObject object = new JSONObject();
            object.put("addressAction", "getuser_address");
            object.put("user_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(object.toString(),
                    ApiConstants.mainAddressAltMethod,
                    ApiConstants.addressServiceAltUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String responseString, Throwable throwable) {
                            try {
                                AddressListResponse response = GsonUtils.fromJson3(responseString, AddressListResponse.class);
                                if (response != null && response.Code.equals("0000")) {
                                    addressList = response.Data;
                                    for (AddressEntity address : addressList) {
                                        if (address.isDefault == 1) {
                                            selectAddress = address;
                                            break;
                                        }
                                    }
                                    if (selectAddress == null) {
                                        selectAddress = addressList.get(0);
                                    }
                                }

                                refreshAddressView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the empty and address layouts by list contents. The details come from
     * selectAddress: the default badge shows only for isDefault 1, name and phone are joined by
     * three spaces, and the region names are concatenated before the street address.
     */
    private void refreshAddressView() {
        if (addressList == null || addressList.size() == 0) {
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            addressEmptyLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            if (selectAddress != null) {
                if (selectAddress.isDefault == 1) {
                    isDefault.setVisibility(View.VISIBLE);
                } else {
                    isDefault.setVisibility(View.GONE);
                }
                nameText.setText(selectAddress.accept_name + "   " + selectAddress.mobile);
                addressText.setText(selectAddress.province_name + selectAddress.city_name + selectAddress.area_name + selectAddress.address);
            }
        }
    }

    @OnClick({R.id.close})
    void close() {
        dismiss();
    }

    /**
     * Request code passed to AddressListActivity. The selection inside this dialog changes through
     * the address broadcast handled by receiver.
     */
    public static final int REQ_CODE_ADDRESS = 1;

    @OnClick(R.id.empty_layout)
    void addAddressAction() {
        // Passes the current address id, or 0 when none is selected, together with true and
        // REQ_CODE_ADDRESS; addressAction below does the same.
        Long id = selectAddress == null ? null : selectAddress.id;
        AddressListActivity.start(getActivity(), id == null ? 0L : id.longValue(), true, REQ_CODE_ADDRESS);
    }

    @OnClick(R.id.address_layout)
    void addressAction() {
        Long id = selectAddress == null ? null : selectAddress.id;
        AddressListActivity.start(getActivity(), id == null ? 0L : id.longValue(), true, REQ_CODE_ADDRESS);
    }

    @OnClick(R.id.decrease)
    void decreaseAction() {
        // Empty text is passed to checkEditMoney, which rejects it. Non-numeric text makes
        // Double.valueOf throw. With currPrice 100 and step 5,
        // text "105" gives 100.0, which checkEditMoney rejects as below 105.
        if (TextUtils.isEmpty(editPriceText.getText().toString())) {
            checkEditMoney(editPriceText.getText().toString());
            return;
        }
        Double e = Double.valueOf(editPriceText.getText().toString()) - Double.valueOf(detailEntity.priceMarkupLower);
        checkEditMoney(String.valueOf(e));
    }

    @OnClick(R.id.increase)
    void increaseAction() {
        // Same flow as decreaseAction, but adds one lower-markup step. With currPrice 100, lower 5
        // and high 50, "145" becomes 150.0 and passes, while "150" becomes 155.0 and is rejected
        // as above the 150 maximum.
        if (TextUtils.isEmpty(editPriceText.getText().toString())) {
            checkEditMoney(editPriceText.getText().toString());
            return;
        }
        Double e = Double.valueOf(editPriceText.getText().toString()) + Double.valueOf(detailEntity.priceMarkupLower);
        checkEditMoney(String.valueOf(e));
    }

    @OnClick(R.id.agree_img)
    void agreeProtocol() {
        // Each flip also writes the preference at once, so the choice carries over to later
        // dialogs.
        isAgree = !isAgree;
        AppPreferences.getInstance().putBoolean("agreedAuctionProtocal", isAgree);
        updateAgreeView();
    }

    private void updateAgreeView() {
        if (isAgree) {
            agreeImg.setImageResource(R.drawable.ico_checked);
        } else {
            agreeImg.setImageResource(R.drawable.ico_unchecked);
        }
    }

    @OnClick(R.id.protocol_text)
    void checkProtocol() {
        // Opens the protocol page in the in-app web view, passed through the url extra.
        startActivity(new Intent(getActivity(),
                WebViewActivity.class).putExtra("url", "https://wx.shop.example/privacy/auction_privacy.html"));
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Checks run in order: address, then agreement, then (in bid mode) the bid range. Any
        // failure returns early and leaves the dialog open.
        if (selectAddress == null) {
            ToastUtil.showToast("请先维护收货地址");
            return;
        }
        if (!isAgree) {
            ToastUtil.showToast("请先阅读并同意《YOU好货售后协议》");
            return;
        }
        if(detailEntity.isFixedPrice == 1){
            if (onListener != null) {
                onListener.buyGoods(String.valueOf(selectAddress.id));
            }
        }else {
            // Re-validates the field text even if focus never left the field. On success, bidPrice
            // equals that text, which is what the listener receives.
            if (!checkEditMoney(editPriceText.getText().toString())) {
                return;
            }
            if (onListener != null) {
                onListener.confirmPrice(detailEntity.bidPrice,String.valueOf(selectAddress.id));
            }
        }
        // Reached only after the listener call, or after skipping it when no listener is set.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        getActivity().unregisterReceiver(receiver);
    }

    // The bid must lie between the current price plus the lower and the upper markup.
    private Boolean checkEditMoney(String price) {
        // Null or empty text counts as 0, so it fails whenever the minimum is positive; text that
        // isn't a number makes Double.valueOf throw. With currPrice 100, lower 5 and high 50, the
        // range is 105 to 150 inclusive. "120" passes and is stored as bidPrice exactly as typed,
        // while "100" and "160" show a toast and return false.
        Double money = 0d;
        if (price != null && !TextUtils.isEmpty(price)) {
            money = Double.valueOf(price);
        }
        Double oldPrice = Double.valueOf(detailEntity.currPrice);
        Double minPrice = oldPrice + Double.valueOf(detailEntity.priceMarkupLower);
        Double maxPrice = oldPrice + Double.valueOf(detailEntity.priceMarkupHigh);
        if (money < minPrice) {
            ToastUtil.showToast("加价幅度不能小于" + detailEntity.priceMarkupLower + "元");
            editPriceText.setText(detailEntity.bidPrice);
            detailEntity.bidPrice = String.valueOf(minPrice);
            return false;
        } else if (money > maxPrice) {
            ToastUtil.showToast("加价幅度不能大于" + detailEntity.priceMarkupHigh + "元");
            editPriceText.setText(detailEntity.bidPrice);
            detailEntity.bidPrice = String.valueOf(minPrice);
            return false;
        } else {
            detailEntity.bidPrice = price;
            editPriceText.setText(price);
        }
        return true;
    }

    /**
     * Scans the whole list, so the last entry with a matching id wins; with no match, the
     * selection and views stay as they were. Needs a non-null addressList, which receiver checks
     * before calling.
     */
    private void getAddressWithId(int id) {
        AddressEntity address = null;
        for (AddressEntity item : addressList) {
            if (item.id == id) {
                address = item;
            }
        }
        if (address != null) {
            selectAddress = address;
            refreshAddressView();
        }
    }

    /**
     * Only swaps the entity; no views are redrawn. Later reads, such as the price broadcast and
     * checkEditMoney, use the new values.
     */
    public void refreshData(AuctionGoodsDetailEntity entity){
        this.detailEntity = entity;
    }

    OnOtherFragmentAppearChangedListener onOtherFragmentAppearChangedListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the activity as a listener only when it implements the interface; otherwise the
        // onResume and onPause notifications are skipped.
        if (getActivity() instanceof OnOtherFragmentAppearChangedListener) {
            onOtherFragmentAppearChangedListener = (OnOtherFragmentAppearChangedListener) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the dialog as showing (true) here and as hidden (false) in onPause.
        if (onOtherFragmentAppearChangedListener != null) {
            onOtherFragmentAppearChangedListener.onOtherFragmentAppearChanged(true);
        }
        // Page analytics run only when the flag is on and isFixedPrice is 0. The start call is
        // posted to the view's message queue, while the matching end call in onPause runs
        // directly.
        if (ApiConstants.FeatureFlags.secondaryEnabled) {
            if (detailEntity != null&&detailEntity.isFixedPrice == 0) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onPageStart("出价弹窗");
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApiConstants.FeatureFlags.secondaryEnabled) {
            if (detailEntity != null&&detailEntity.isFixedPrice == 0) {
                MobclickAgent.onPageEnd("出价弹窗");
            }
        }

        if (onOtherFragmentAppearChangedListener != null) {
            onOtherFragmentAppearChangedListener.onOtherFragmentAppearChanged(false);
        }
    }
}
