/*
 * Shows the VIP benefit page, with a product list fed by a view model and a status label fed by a
 * global account list. onCreate binds the views, then registers two observers tied to the
 * activity's lifecycle. The first replaces the list adapter with the products of the second detail
 * group whenever the benefit data changes. The second restyles the label from the first account
 * entry of type "1". Tapping a row opens that product's detail page.
 */
package com.elvelin.framework.index.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.viewmodel.VipBenefitViewModel;
import com.elvelin.framework.order_new.cashier_v5.OrangeStateActivity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.VipBenefitDataResponse;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class VipBenefitActivity extends OrangeStateActivity {
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.lv)
    ListView lv;
    private VipBenefitViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_benifit2);
        // This call must come right after setContentView, because every @BindView field and
        // @OnClick method stays unset until it finds the views in the inflated layout.
        ButterKnife.bind(this);

        CharSequence txt = this.amount.getText();
        SpannableString spannableString = new SpannableString(txt);
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), txt.toString().indexOf("."), txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.lv.setFocusable(false);
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only renderData sets an adapter, and it is always a VipBenefitProductsAdapter,
                // so the cast holds. position indexes the same list the row was drawn from.
                new CommonTask(VipBenefitActivity.this).openGoodsDetail(((VipBenefitProductsAdapter) lv.getAdapter()).getItem(position).goods_id);
            }
        });

        this.vm = ViewModelProviders.of(this).get(VipBenefitViewModel.class);
        this.vm.getBenefitData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                renderData((VipBenefitDataResponse.Data) o);
            }

            public void renderData(@Nullable VipBenefitDataResponse.Data d) {
                if (d != null && d.head != null) {
                    // A missing or empty bg_color falls back to a fully transparent color. A
                    // non-empty value must be in a format Color.parseColor accepts, or the call
                    // throws.
                    VipBenefitActivity.this.lv.setBackgroundColor(Color.parseColor(StringUtils.defaultIfEmpty(d.head.bg_color, "#00000000")));
                }
                // Only the second entry of detail supplies the products. Null data, or fewer than
                // two groups, yields an adapter over null, which reports zero rows.
                VipBenefitActivity.this.lv.setAdapter(new VipBenefitProductsAdapter(d != null && d.detail != null && d.detail.size() > 1 ? d.detail.get(1).detail : null));
            }
        });
        // The account list is shared across the application. Only the first entry whose type is
        // "1" updates the label, and the break ignores later matches.
        MaisidiApplication.getGlobalData().getYnhList().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyYnhList((ArrayList<AccountYNHRes.YNH>) o);
            }

            public void applyYnhList(@Nullable ArrayList<AccountYNHRes.YNH> data) {
                if (data != null) {
                    for (AccountYNHRes.YNH ynh : data) {
                        if ("1".equals(ynh.type)) {
                            updateView(ynh);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * States "0", "1" and "2" each get their own label over the default gradient. State "3" also
     * switches to the second color pair. Any other state leaves text null, which clears the label
     * but still applies the default gradient.
     */
    private void updateView(AccountYNHRes.YNH ynh) {
        String text = null;
        int cIdx = 0;
        if ("0".equals(ynh.state)) {
            text = "去申请";
        } else if ("1".equals(ynh.state)) {
            text = "已申请";
        } else if ("2".equals(ynh.state)) {
            text = "申请中";
        } else if ("3".equals(ynh.state)) {
            cIdx = 1;
            text = "申请失败";
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        int[] colors = cIdx == 1 ? new int[]{0xff9b8b72, 0xffcebca2} : new int[]{0xff8f5c0b, 0xffcca873};
        gradientDrawable.setColors(colors);
        // The radius is half the declared layout height, not the measured one, which rounds the
        // ends fully when the label has a fixed height.
        gradientDrawable.setCornerRadius(this.state.getLayoutParams().height / 2);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        this.state.setBackground(gradientDrawable);
        this.state.setText(text);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.img)
    public void img() {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://wx.mall.example//h5/zt/index.html?sid=SID_PLACEHOLDER"));
    }

    @OnClick(R.id.card)
    public void card() {
        // A card tap delegates to orange(), inherited from OrangeStateActivity.
        orange();
    }

    /**
     * Caches the views of one product row. The gradient badge on view is built once per inflated
     * row, not on every rebind.
     */
    public static class VH {
        @BindView(R.id.view)
        TextView view;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.monthPrice)
        TextView monthPrice;

        public VH(View v) {
            ButterKnife.bind(this, v);
            GradientDrawable gradientDrawable = new GradientDrawable();
            int[] colors = new int[]{0xfff70b5d, 0xfffc4141};
            gradientDrawable.setColors(colors);
            gradientDrawable.setCornerRadius(view.getLayoutParams().height / 2);
            view.setBackground(gradientDrawable);
        }
    }

    private class VipBenefitProductsAdapter extends BaseAdapter {

        List<VipBenefitDataResponse.Item> items;

        public VipBenefitProductsAdapter(List<VipBenefitDataResponse.Item> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is how renderData shows no products.
            return items == null ? 0 : items.size();
        }

        @Override
        public VipBenefitDataResponse.Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH vh;
            // Rows are recycled: a row is inflated and its VH stored in the tag only when
            // convertView is null, so every field below must be reset on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_vip_benefit_product, parent, false);
                vh = new VH(convertView);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }
            VipBenefitDataResponse.Item data = getItem(position);
            vh.img.setImageURI(data.img_url);
            vh.name.setText(data.name);
            // The currency sign alone, characters 0 to 1, is set to 15dp. cost_price is appended
            // exactly as it arrives.
            SpannableString price = new SpannableString("\u00a5" + data.cost_price);
            price.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            vh.price.setText(price);
            vh.monthPrice.setText("月供" + "\u00a5" + data.month_price + "起");
            return convertView;
        }
    }
}
