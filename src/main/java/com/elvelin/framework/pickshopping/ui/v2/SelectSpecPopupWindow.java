/*
 * Bottom-sheet popup that lets the user pick one product variant of a goods item and a quantity,
 * then hands the choice to the listener that fits the current mode. The constructor builds one
 * radio row per spec from the show JSON, preselects the caller's product and wires the quantity
 * controls. Any change in a row or in the quantity text runs handCheckedChange, which looks for
 * the product whose spec values match and passes it to initData. initData fills price, stock and
 * tips, stores selectEntity, and decides which of confirm, the buy/cart row or the stage button is
 * shown and enabled. onClick and the close icon then read selectEntity and num to call onSelect,
 * the stage, exp or dismiss listener; checkInstallmentPay posts an installment check and reacts to
 * the returned state.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.ShowEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageStateResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSpecPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    private GoodsEntity goodsEntity;

    /**
     * Quantity the user wants. It starts from the caller and is changed by the add and reduce
     * buttons and by typing; initData rereads it on every recalculation.
     */
    private int num;
    /**
     * When true the single confirm button is the action instead of the buy/cart row.
     */
    private boolean isConfirm;
    private boolean is_addcart;
    private boolean is_SeaAmoy;
    private double rate;

    private boolean isGrouponGoods;
    private boolean isGrouponBuy;
    boolean isStagable;
    /**
     * Stage entry mode: the stage button replaces the buy/cart row when stock allows.
     */
    private  final boolean isFromStage;
    /**
     * When non-null the popup is in exp mode: quantity is locked and confirm goes to
     * onExpClickListener instead of onSelect.
     */
    SpecExpEntity specExpEntity;

    /**
     * Product last passed to initData. It is only replaced when a full spec combination matches,
     * so after a failed match it still holds the previous product.
     */
    private ProductEntity selectEntity;
    private UserEntity userEntity;

    private SimpleDraweeView img;
    private TextView cost_price, store, products_no, save;
    private LinearLayout spec_layout;

    private TextView xg, reduce, add;
    private EditText number;

    private LinearLayout stage_layout;
    private ViewGroup stage_v3_container;

    private TextView sales_service, prompt;
    private TextView confirm;

    private LinearLayout buy_layout;
    private TextView add_trolley, buy,stage_buy;
    private OnStageClickListener onStageClickListener;
    private OnExpClickListener onExpClickListener;

    public SelectSpecPopupWindow(Context context, GoodsEntity goodsEntity, final SpecInfoEntity specInfoEntity, ProductEntity productEntity,
                                 int num, boolean isConfirm, boolean is_addcart, boolean is_SeaAmoy, double rate,
                                 boolean isGrouponGoods, boolean isGrouponBuy, Set<String> stageStrings, StageEntity stageEntity, StageAmountEntity stageAmountEntity, boolean isFromStage, SpecExpEntity specExpEntity) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(context);

        this.goodsEntity = goodsEntity;
        this.num = num;
        this.isConfirm = isConfirm;
        this.is_addcart = is_addcart;
        this.is_SeaAmoy = is_SeaAmoy;
        this.rate = rate;
        this.isGrouponGoods = isGrouponGoods;
        this.isGrouponBuy = isGrouponBuy;
        // Only a non-empty set of stage texts makes the goods stagable; null and empty both give
        // false and hide the stage row.
        this.isStagable = stageStrings != null && stageStrings.size() > 0;
        this.isFromStage = isFromStage;
        this.specExpEntity = specExpEntity;
        // Logged-in user, read once here; checkInstallmentPay takes the seller id from it.
        this.userEntity = UserSessionHelper.getUser();

        View view = inflater.inflate(R.layout.popup_select_spec, null);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        // A background drawable plus focus let the popup take outside touches and the back key, so
        // it can close without the close icon; only the close icon reports to onDismissListener.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismissListener != null) {
                    // Reports the current selection and quantity even when no purchase was made,
                    // so the caller can keep them.
                    onDismissListener.onDissmiss(selectEntity, num);
                }
                dismiss();
            }
        });

        img = (SimpleDraweeView) view.findViewById(R.id.img);
        cost_price = (TextView) view.findViewById(R.id.cost_price);
        store = (TextView) view.findViewById(R.id.store);
        products_no = (TextView) view.findViewById(R.id.products_no);
        save = (TextView) view.findViewById(R.id.save);
        // if no cover
        if (TextUtils.isEmpty(specInfoEntity.good.img) || specInfoEntity.good.img == null) {
            img.setImageResource(R.drawable.logo_gray);
        } else {
            ImageLoader2.loadImage(img, specInfoEntity.good.img, 80, 80, true);
        }

        spec_layout = (LinearLayout) view.findViewById(R.id.spec_layout);

        xg = (TextView) view.findViewById(R.id.xg);
        reduce = (TextView) view.findViewById(R.id.reduce);
        add = (TextView) view.findViewById(R.id.add);
        number = (EditText) view.findViewById(R.id.number);

        stage_layout = (LinearLayout) view.findViewById(R.id.stage_v3_layout);
        stage_v3_container = (ViewGroup) view.findViewById(R.id.stage_v3_container);

        sales_service = (TextView) view.findViewById(R.id.sales_service);
        prompt = (TextView) view.findViewById(R.id.prompt);

        confirm = (TextView) view.findViewById(R.id.confirm);

        buy_layout = (LinearLayout) view.findViewById(R.id.buy_layout);
        add_trolley = (TextView) view.findViewById(R.id.add_trolley);
        buy = (TextView) view.findViewById(R.id.buy);
        stage_buy = (TextView) view.findViewById(R.id.stage_buy);

        // Groupon buys and exp mode use a fixed quantity, so all three quantity controls are
        // disabled.
        if ((isGrouponGoods && isGrouponBuy)||specExpEntity!=null) {
            reduce.setEnabled(false);
            number.setEnabled(false);
            add.setEnabled(false);
        }
        if (specExpEntity!=null){
            stage_buy.setVisibility(View.GONE);
            confirm.setBackgroundResource(R.drawable.selector_btn_bg_orange_custom);
        }
        // Each stage text becomes its own label in the container; the whole row is clickable and
        // routed to the stage case in onClick.
        if (stageStrings != null && stageStrings.size() > 0) {
            for (String s : stageStrings) {
                TextView stageTxt = (TextView) inflater.inflate(R.layout.item_interest_free_good_detail, stage_v3_container, false);
                stageTxt.setText(s);
                stage_v3_container.addView(stageTxt);
            }
            stage_layout.setVisibility(View.VISIBLE);
            stage_layout.setOnClickListener(this);
        } else {
            stage_layout.setVisibility(View.GONE);
        }

        // The initial text is set before the watcher is attached, so it does not trigger matching
        // while the spec rows do not exist yet.
        number.setText(String.valueOf(this.num));
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Runs on every edit, including setText from add and reduce, so a quantity change
            // always re-checks limits and stock through handCheckedChange and initData.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // If the text is not a number (for example empty after deleting), num keeps
                    // its previous value, and matching still runs with that value.
                    SelectSpecPopupWindow.this.num = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                handCheckedChange(specInfoEntity.products);
            }
        });
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never goes below 1 from this button; the add button has no upper bound
                // here, limits are enforced by the disabled states set in initData.
                if (SelectSpecPopupWindow.this.num <= 1) return;
                SelectSpecPopupWindow.this.num--;
                SelectSpecPopupWindow.this.number.setText(String.valueOf(SelectSpecPopupWindow.this.num));
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSpecPopupWindow.this.num++;
                SelectSpecPopupWindow.this.number.setText(String.valueOf(SelectSpecPopupWindow.this.num));
            }
        });

        confirm.setOnClickListener(this);
        add_trolley.setOnClickListener(this);
        buy.setOnClickListener(this);
        stage_buy.setOnClickListener(this);

        confirm.setVisibility(isConfirm ? View.VISIBLE : View.GONE);
        // The buy/cart row is shown only in plain mode: not confirm, not exp and not stage entry.
        buy_layout.setVisibility(!isConfirm && specExpEntity==null&&!isFromStage ? View.VISIBLE : View.GONE);
        // 虚拟商品不能加购
        add_trolley.setVisibility(goodsEntity.is_addcart == 1 && goodsEntity.is_virtual == 0 ? View.VISIBLE : View.GONE);
        stage_buy.setVisibility(isFromStage?View.VISIBLE:View.GONE);
        // Without show JSON or its spec list no radio rows are built and initData is not called
        // here, so price, stock and buttons keep the state set above.
        if (TextUtils.isEmpty(specInfoEntity.show)) return;

        ShowEntity specShowEntity = GsonUtils.fromJson3(specInfoEntity.show, ShowEntity.class);
        if (specShowEntity == null || specShowEntity.spec == null) return;

        // The caller's product specs are read by the same index as the show specs, so both lists
        // are expected to be in the same order and at least as long as the show list.
        List<SpecEntity> specEntityList = (List<SpecEntity>) GsonUtils.fromJson2(productEntity.spec_array, new TypeToken<List<SpecEntity>>() {
        }.getType());
        for (int i = 0; i < specShowEntity.spec.size(); i++) {
            final SpecEntity specEntity = specEntityList.get(i);

            ShowEntity.SpecEntity showEntity = specShowEntity.spec.get(i);
            View group = inflater.inflate(R.layout.popup_select_spec_item, null);
            TextView name = (TextView) group.findViewById(R.id.name);
            name.setText(showEntity.name);

            FlowRadioGroup value = (FlowRadioGroup) group.findViewById(R.id.value);
            value.setTag(showEntity.name);

            // Four buttons per line: screen width minus four density units, split by four; for
            // example 1080 px at density 3 gives (1080 - 12) / 4 = 267 px per button.
            int width = (int) ((AppUtils.getScreenSize()[0] - (4 * AppUtils.getScreenDensity())) / 4);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < showEntity.value.size(); j++) {
                RadioButton button = (RadioButton) inflater.inflate(R.layout.popup_select_spec_subitem, null);
                button.setLayoutParams(layoutParams);
                // Ids start at 1 so that id minus 1 is the child index used in handCheckedChange,
                // and so a checked id above 0 means a real selection (-1 means none).
                button.setId(j + 1);
                button.setText(showEntity.value.get(j));
                // Preselects the value that the caller's product has for this spec.
                button.setChecked(showEntity.value.get(j).equals(specEntity.value));
                value.addView(button);
            }
            // Attached after the preselection, so building the rows does not fire matching.
            value.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    handCheckedChange(specInfoEntity.products);
                }
            });

            spec_layout.addView(group);
        }
        // Fills price, stock and buttons for the caller's product before any user change.
        initData(productEntity);
    }

    /**
     * 规格选项切换
     */
    private void handCheckedChange(List<ProductEntity> productEntities) {
        // Collects the tag (spec name) and checked text of every row in order; for example a
        // checked id 3 reads child index 2.
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < spec_layout.getChildCount(); i++) {
            FlowRadioGroup group = (FlowRadioGroup) spec_layout.getChildAt(i).findViewById(R.id.value);
            if (group.getCheckedRadioButtonId() > 0) {
                names.add(group.getTag().toString());
                RadioButton btn = (RadioButton) group.getChildAt(group.getCheckedRadioButtonId() - 1);
                values.add(btn.getText().toString());
            }
        }
        // Nothing changes until every row has a checked value, so the buttons keep their last
        // state while a selection is incomplete.
        if (names.size() < spec_layout.getChildCount()) return;

        boolean isFind = false;
        for (int j = 0; j < productEntities.size(); j++) {
            ProductEntity entity = productEntities.get(j);
            // A null product or one without spec JSON stops the whole search, so later products
            // are not checked and the not-found state below is shown.
            if (entity == null || TextUtils.isEmpty(entity.spec_array)) {
                break;
            }

            List<SpecEntity> specEntities = (List<SpecEntity>) GsonUtils.fromJson2(entity.spec_array
                    , new TypeToken<List<SpecEntity>>() {
                    }.getType());
            if (specEntities == null || specEntities.size() == 0) {
                break;
            }

            boolean isSpec = true;
            // A product is rejected only when a spec has the same name at the same index but a
            // different value; a spec whose name differs at that index is not compared.
            for (int i = 0; i < specEntities.size(); i++) {
                if (names.get(i).equals(specEntities.get(i).name) && !values.get(i).equals(specEntities.get(i).value)) {
                    isSpec = false;
                    break;
                }
            }
            if (isSpec) {
                initData(entity);
                isFind = true;
                break;
            }
        }
        // No product matched: the confirm button is shown disabled with the empty-spec text, and
        // selectEntity keeps the previous product.
        if (!isFind) {
            confirm.setVisibility(View.VISIBLE);
            buy_layout.setVisibility(View.GONE);
            stage_buy.setVisibility(View.GONE);
            confirm.setEnabled(false);
            confirm.setText(R.string.goods_detail_spec_empty);
            if (isStagable) {
                stage_buy.setEnabled(false);
                stage_buy.setText(R.string.goods_detail_spec_empty);
            }
        }
    }

    /**
     * 设置规格明细数据
     */
    private void initData(final ProductEntity productEntity) {
        double cost_price = 0;
        // Groupon buys use the groupon price string; an empty string counts as 0 and parsing goes
        // through parseDoubleSafe.
        if (!isGrouponBuy) {
            cost_price = productEntity.cost_price;
        } else {
            cost_price = DoubleParser.parseDoubleSafe(TextUtils.isEmpty(productEntity.groupon_price) ? "0" : productEntity.groupon_price);
        }

        this.selectEntity = productEntity;
        // The matched product is also stored as the tag of the spec container.
        spec_layout.setTag(productEntity);
        // Order total used for the bonded tax, for example price 25.5 times quantity 2 gives 51.
        double num_total = cost_price * num;

        this.cost_price.setText(CommonUtils.formatPrice(cost_price));

        // Virtual balance kept in preferences, read as text with "0" when absent.
        String all_virtual_amount = AppPreferences.getInstance().getPreferences().getString("all_virtual_amount", "0");
        double all_v_a = DoubleParser.parseDoubleSafe(all_virtual_amount);
        products_no.setText(context.getString(R.string.goods_detail_spec_products_no) + productEntity.products_no);
        // For is_virtual 2 the balance text is set but the label stays hidden.
        if (goodsEntity.is_virtual == 2) {
            //虚拟商品
            save.setText(context.getString(R.string.goods_detail_spec_virtual) + all_v_a);
            save.setVisibility(View.GONE);
        } else {
            // Savings per unit is market price minus the price shown; the text covers the whole
            // quantity but the label is hidden here, only the bonded branch below makes it
            // visible.
            double market_total = productEntity.market_price - cost_price;
            if (market_total <= 0) {
                save.setVisibility(View.GONE);
            } else {
                save.setVisibility(View.GONE);
                save.setText(String.format(context.getString(R.string.goods_detail_spec_save), CommonUtils.formatPrice(market_total * num)));
            }
        }
        // Bonded goods override the label: with a positive rate it shows total times rate over
        // 100, for example 51 at rate 10 gives 5.1, otherwise a fixed tax text.
        if (is_SeaAmoy) {
            //保税区
            save.setVisibility(View.VISIBLE);
            if (rate > 0) {
                save.setText(context.getString(R.string.goods_detail_spec_save_tax2) + CommonUtils.formatPrice(num_total * rate / 100));
            } else {
                save.setText(R.string.goods_detail_spec_save_tax);
            }
        }

        if (productEntity.store_nums > 0) {
            store.setText(R.string.goods_detail_spec_store);
            // Purchase limit on: compare quantity with both the limit and stock, whichever binds
            // first.
            if (goodsEntity.is_xg == 1) {
                // Stock covers the limit and the quantity exceeds the limit, for example stock 10,
                // limit 3, quantity 4: disabled with the limit text.
                if (productEntity.store_nums >= productEntity.xgnum && num > productEntity.xgnum) {
                    confirm.setVisibility(View.VISIBLE);
                    buy_layout.setVisibility(View.GONE);
                    stage_buy.setVisibility(View.GONE);
                    confirm.setEnabled(false);
                    confirm.setText(String.format(context.getString(R.string.goods_detail_spec_xg), String.valueOf(productEntity.xgnum)));
                    if (isStagable) {
                        stage_buy.setEnabled(false);
                        stage_buy.setText(String.format(context.getString(R.string.goods_detail_spec_xg), String.valueOf(productEntity.xgnum)));
                    }
                } else if (productEntity.xgnum > productEntity.store_nums && num > productEntity.store_nums) {
                    confirm.setVisibility(View.VISIBLE);
                    buy_layout.setVisibility(View.GONE);
                    stage_buy.setVisibility(View.GONE);
                    confirm.setEnabled(false);
                    confirm.setText(R.string.goods_detail_spec_store_notenough);
                    if (isStagable) {
                        stage_buy.setEnabled(false);
                        stage_buy.setText(R.string.goods_detail_spec_store_notenough);
                    }
                } else {
                    // Quantity is within both bounds: the visible button follows the mode, confirm
                    // first, then stage entry, then the buy/cart row.
                    if (isConfirm) {
                        confirm.setVisibility(View.VISIBLE);
                        buy_layout.setVisibility(View.GONE);
                        stage_buy.setVisibility(View.GONE);
                        confirm.setEnabled(true);
                        // A Boolean true tag on confirm switches its text to the stage button
                        // text.
                        confirm.setText(confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && ((Boolean) confirm.getTag()) ? R.string.goods_detail_stage_btn : R.string.confirm);
                    }else if (isFromStage){
                        confirm.setVisibility(View.GONE);
                        buy_layout.setVisibility(View.GONE);
                        stage_buy.setVisibility(View.VISIBLE);
                    } else {
                        confirm.setVisibility(View.GONE);
                        stage_buy.setVisibility(View.GONE);
                        buy_layout.setVisibility(View.VISIBLE);
                    }

                    // Re-enables the stage button and restores its text after a previous disabled
                    // state.
                    if (isStagable) {
                        stage_buy.setEnabled(true);
                        stage_buy.setText(R.string.stage_v2_select_stage_buy);
                    }
                }
            } else {
                // No purchase limit: only stock bounds the quantity.
                if (num > productEntity.store_nums) {
                    confirm.setVisibility(View.VISIBLE);
                    buy_layout.setVisibility(View.GONE);
                    stage_buy.setVisibility(View.GONE);
                    confirm.setEnabled(false);
                    confirm.setText(R.string.goods_detail_spec_store_notenough);
                    if (isStagable) {
                        stage_buy.setEnabled(false);
                        stage_buy.setText(R.string.goods_detail_spec_store_notenough);
                    }
                } else {
                    if (isConfirm) {
                        confirm.setVisibility(View.VISIBLE);
                        buy_layout.setVisibility(View.GONE);
                        stage_buy.setVisibility(View.GONE);
                        confirm.setEnabled(true);
                        confirm.setText(confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && ((Boolean) confirm.getTag()) ? R.string.goods_detail_stage_btn : R.string.confirm);
                    } else if (isFromStage){
                        confirm.setVisibility(View.GONE);
                        buy_layout.setVisibility(View.GONE);
                        stage_buy.setVisibility(View.VISIBLE);
                    } else {
                        confirm.setVisibility(View.GONE);
                        buy_layout.setVisibility(View.VISIBLE);
                        stage_buy.setVisibility(View.GONE);
                    }

                    if (isStagable) {
                        stage_buy.setEnabled(true);
                        stage_buy.setText(R.string.stage_v2_select_stage_buy);
                    }
                }
            }
        } else {
            // Zero or negative stock: out-of-stock label and a disabled confirm button, whatever
            // the quantity.
            store.setText(R.string.goods_detail_spec_store2);

            confirm.setVisibility(View.VISIBLE);
            buy_layout.setVisibility(View.GONE);
            stage_buy.setVisibility(View.GONE);
            confirm.setEnabled(false);
            confirm.setText(R.string.goods_detail_spec_store_notenough);
            if (isStagable) {
                stage_buy.setEnabled(false);
                stage_buy.setText(R.string.goods_detail_spec_store_notenough);
            }
        }

        // Limit tip shows the product's limit only when the goods has a purchase limit, otherwise
        // it is cleared.
        xg.setText(goodsEntity.is_xg == 1 ? String.format(context.getString(R.string.goods_detail_spec_xg_tip), String.valueOf(productEntity.xgnum)) : "");

        sales_service.setText(productEntity.sales_service);
        prompt.setText(productEntity.prompt);
    }

    /**
     * Sends the stored selection, quantity and groupon flags to the select listener, then closes;
     * with no listener it only closes.
     */
    public void onSelect(boolean is_addcart) {
        if (onSelectListener != null) {
            onSelectListener.onSelect(selectEntity, num, is_addcart, isGrouponGoods, isGrouponBuy);
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        //测试用户不能购买拍购
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin((Activity)context);
            return;
        }
        // Every case reads selectEntity and num as last set by initData and the quantity controls.
        switch (view.getId()) {
            case R.id.confirm:
                // Exp mode skips the virtual balance check and select flow; the exp listener gets
                // the selection and the popup closes.
                if (specExpEntity!=null){
                    if (onExpClickListener != null) {
                        onExpClickListener.onExpClick(selectEntity, num);
                    }
                    dismiss();
                    return;
                }
                // For is_virtual 2 the balance must cover price times quantity, for example
                // balance 50, price 20, quantity 3 needs 60, so a toast is shown and the popup
                // stays open.
                if (goodsEntity.is_virtual == 2) {
                    String all_virtual_amount = AppPreferences.getInstance().getPreferences().getString("all_virtual_amount", "0");
                    double all_v_a = DoubleParser.parseDoubleSafe(all_virtual_amount);
                    if (all_v_a < selectEntity.cost_price * num) {
                        ((SuperActivity) context).showToast(R.string.goods_detail_spec_virtual_tip);
                        return;
                    }
                }
                // A Boolean true tag on confirm forces is_addcart to false; otherwise the flag
                // given to the constructor is used.
                onSelect(confirm.getTag() != null && (confirm.getTag() instanceof Boolean) && ((Boolean) confirm.getTag()) ? false : is_addcart);
                break;
            case R.id.add_trolley:
                onSelect(true);
                break;
            case R.id.buy:
                // In stage entry mode the buy button goes to the stage listener without closing
                // the popup.
                if(isFromStage){
                    onStageClickListener.onStageClick(selectEntity,num,isGrouponGoods,isGrouponBuy,false);
                    break;
                }
                onSelect(false);
                break;
            case R.id.stage_buy:
            case R.id.stage_v3_layout:
                // Stage entry repeats the limit and stock checks of initData as toasts, because
                // the stage row can be tapped whatever state the buttons are in.
                if (selectEntity != null && selectEntity.store_nums > 0) {
                    if (goodsEntity.is_xg == 1) {
                        if (selectEntity.store_nums >= selectEntity.xgnum && num > selectEntity.xgnum) {
                            ((SuperActivity) context).showToast(String.format(context.getString(R.string.goods_detail_spec_xg), String.valueOf(selectEntity.xgnum)));
                            return;
                        } else if (selectEntity.xgnum > selectEntity.store_nums && num > selectEntity.store_nums) {
                            ((SuperActivity) context).showToast(R.string.goods_detail_spec_store_notenough);
                            return;
                        }
                    } else {
                        if (num > selectEntity.store_nums) {
                            ((SuperActivity) context).showToast(R.string.goods_detail_spec_store_notenough);
                            return;
                        }
                    }
                    // Passes false as isStageBuy, then closes.
                    onStageClickListener.onStageClick(selectEntity,num,isGrouponGoods,isGrouponBuy,false);
                    dismiss();
                } else {
                    ((SuperActivity) context).showToast(R.string.goods_detail_spec_store_notenough);
                }
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(ProductEntity entity, int num, boolean is_addcart, boolean isGrouponGoods, boolean isGrouponBuy);
    }

    public interface OnStageClickListener {
        /**
         * isStageBuy is false from onClick; checkInstallmentPay passes its own isStagePayment
         * argument.
         */
        void onStageClick(ProductEntity entity, int num, boolean isGrouponGoods, boolean isGrouponBuy,boolean isStageBuy);
    }
    public interface OnExpClickListener {
        void onExpClick(ProductEntity entity, int num);
    }
    public interface OnDismissListener {
        /**
         * Called only from the close icon, with the selection and quantity at that moment.
         */
        void onDissmiss(ProductEntity entity, int num);
    }

    /**
     * Posts an installment check for the seller and, when stagable, the stage payment id, plus the
     * stage products when any serialise to a non-empty array; the progress dialog is hidden when
     * the response arrives.
     */
    private void checkInstallmentPay(final ProductEntity product, final int num, StageEntity stageEntity, List<com.elvelin.framework.stage.entity.ProductEntity> stageProducts, final boolean isStagePayment) {
        try {
            ((SuperActivity) context).showProgressDialog(R.string.loading);

            JSONObject json = new JSONObject();
            json.put("InstallmentAction", "check_installment_pay");
            json.put("seller_id", userEntity.getSeller_id());
            // The payment id is only sent for stagable goods, and stageEntity is read only in that
            // case.
            if (isStagable)
                json.put("payment_id", stageEntity.payment_id);

            if (stageProducts != null && stageProducts.size() > 0) {
                String jsonString = GsonUtils.toJson2(stageProducts);
                JSONArray array = new JSONArray(jsonString);
                if (array.length() > 0) {
                    json.put("products", array);
                }
            }

            AsyncHttpUtils.postXml(json.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String responseString, Throwable error) {
                            try {
                                ((SuperActivity) context).hideProgressDialog();

                                parseResponse(responseString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseResponse(String responseString) {
                            StageStateResponse response = GsonUtils.fromJson3(responseString, StageStateResponse.class);
                            // Data.state is only read when the response parses and its Code equals
                            // the literal checked here; otherwise the server message or a generic
                            // error toast is shown.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                // State 0 goes straight to the stage listener with the requested
                                // quantity.
                                if (response.Data.state == 0) {
                                    onStageClickListener.onStageClick(product, num, isGrouponGoods, isGrouponBuy,isStagePayment);
                                } else if (response.Data.state == 1) {
                                    // State 1 asks first; confirming continues with quantity 1
                                    // instead of the requested one.
                                    ConfirmFragment confirmFragment = ConfirmFragment.newInstance(context.getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message,
                                            context.getString(R.string.stage_v2_dialog_stage_num_confirm), context.getString(R.string.cancel));
                                    confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            onStageClickListener.onStageClick(product, 1, isGrouponGoods, isGrouponBuy,isStagePayment);
                                        }
                                    });
                                    confirmFragment.show(((SuperActivity) context).getSupportFragmentManager(), ConfirmFragment.class.getName());
                                } else if (response.Data.state == 2) {
                                    // State 2 only shows the server message, with no action
                                    // attached.
                                    ConfirmFragment confirmFragment = ConfirmFragment.newInstance(context.getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message,
                                            context.getString(R.string.iknow), context.getString(R.string.ok));
                                    confirmFragment.show(((SuperActivity) context).getSupportFragmentManager(), ConfirmFragment.class.getName());
                                } else if (response.Data.state == 3) {
                                    // State 3 asks first; confirming closes the hosting activity.
                                    ConfirmFragment confirmFragment = ConfirmFragment.newInstance(context.getString(R.string.stage_v2_dialog_stage_num_title), response.Data.message,
                                            context.getString(R.string.confirm), context.getString(R.string.cancel));
                                    confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ((SuperActivity) context).finish();
                                        }
                                    });
                                    confirmFragment.show(((SuperActivity) context).getSupportFragmentManager(), ConfirmFragment.class.getName());
                                }
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    ((SuperActivity) context).showToast(response.Message);
                                } else {
                                    ((SuperActivity) context).showToast(R.string.requesterror);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set through the setters below; each may stay null, and only the select and dismiss listeners
     * are checked for null before use.
     */
    private OnSelectListener onSelectListener;
    private OnDismissListener onDismissListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnStageClickListener(OnStageClickListener onStageClickListener) {
        this.onStageClickListener = onStageClickListener;
    }

    public void setOnExpClickListener(OnExpClickListener onExpClickListener) {
        this.onExpClickListener = onExpClickListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
