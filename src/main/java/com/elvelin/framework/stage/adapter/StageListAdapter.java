/*
 * Binds StageEntity payment options to list rows, greying out and blocking selection of rows that
 * are activated but whose limit_Amount is below the order amount. A tap on a row or its checkbox
 * calls setChecked, which keeps exactly one entity checked, redraws and always notifies the
 * OnSelectListener. With noStage set, the last row is drawn as a plain "no installment" option
 * instead of a payment entry. A row that still needs activation offers a confirm dialog that opens
 * an activation web page for a result; that path casts the context to SuperActivity.
 */
package com.elvelin.framework.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class StageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StageEntity> list;
    private OnSelectListener onSelectListener;
    private double order_amount;//订单金额
    /**
     * When true the last position is rendered with the stage_no text rather than entity details;
     * it is read only in getView, so a redraw is needed after changing it.
     */
    private boolean noStage;

    public List<StageEntity> getList() {
        return list;
    }

    public StageListAdapter(Context context, double order_amount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.order_amount = order_amount;
    }

    /**
     * Unlike the grid adapter, this calls the listener even when the tapped row was already
     * checked. Position must be in range.
     */
    public void setChecked(int position) {
        //将所有条目checked置为false
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(position).checked = true;//只有当前选中的条目被选中
        notifyDataSetChanged();

        if (onSelectListener != null) {
            onSelectListener.onSelect(position);
        }
    }

    public void setNoStage(boolean noStage) {
        this.noStage = noStage;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ListItemHolder holder;
        if (convertView == null) {
            holder = new ListItemHolder();
            view = inflater.inflate(R.layout.activity_stage_select_list_item, null);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.rightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
            holder.stageYes = (LinearLayout) view.findViewById(R.id.stage_yes);
            holder.stageNo = (TextView) view.findViewById(R.id.stage_no);
            holder.logo = (ImageView) view.findViewById(R.id.logo);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.profileAd = (TextView) view.findViewById(R.id.profile_ad);
            holder.profileUrl = (ImageView) view.findViewById(R.id.profile_url);
            holder.arrow = (TextView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) view.getTag();
        }

        // The row layout and the checkbox both route to setChecked, so either can be tapped;
        // listeners are reset on each bind because the view may be recycled for another position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });

        holder.checkBox.setChecked(list.get(position).checked);

        // The last row gets a plain white background, every other row the dot_gray one.
        if (position == list.size() - 1) {
            holder.rightLayout.setBackgroundResource(R.drawable.white);
        } else {
            holder.rightLayout.setBackgroundResource(R.drawable.dot_gray);
        }

        // This branch sets the row's enabled and visible states back to the usable look, since a
        // recycled view may carry the greyed-out state of another row.
        if (noStage && position == list.size() - 1) {
            holder.layout.setEnabled(true);
            holder.stageYes.setVisibility(View.INVISIBLE);
            holder.stageNo.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.arrow.setEnabled(true);
            holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom));
        } else {
            holder.stageYes.setVisibility(View.VISIBLE);
            holder.stageNo.setVisibility(View.INVISIBLE);
            final StageEntity entity = list.get(position);
            // True here means the row is shown disabled: activation is required, already done, and
            // the order amount exceeds the limit. Example: order_amount 500, limit_Amount 300,
            // need_activate 1, is_Activated 1 gives true, so the row is greyed and its checkbox
            // hidden.
            boolean isEnabled = (entity.need_activate != 0 && entity.is_Activated != 0 && order_amount > entity.limit_Amount);
            if (isEnabled) {
                holder.layout.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);
                // The logo's tag holds whether the row is usable; the switch below reads it to
                // pick the normal or the _disable icon.
                holder.logo.setTag(false);
                holder.name.setTextColor(context.getResources().getColor(R.color.gray_custom7));
                holder.arrow.setEnabled(false);
                holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom7));
            } else {
                holder.layout.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.logo.setTag(true);
                holder.name.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.arrow.setEnabled(true);
                holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom));
            }
            // Only these payment ids set a logo; for any other id the image is left as it was.
            switch (entity.payment_id) {
                case 17:
                    holder.logo.setImageResource((holder.logo.getTag() != null && (boolean) holder.logo.getTag()) ? R.drawable.ico_zhaolian : R.drawable.ico_zhaolian_disable);
                    break;
                case 24:
                    holder.logo.setImageResource((holder.logo.getTag() != null && (boolean) holder.logo.getTag()) ? R.drawable.ico_lebaifen : R.drawable.ico_lebaifen_disable);
                    break;
                case 28:
                    holder.logo.setImageResource((holder.logo.getTag() != null && (boolean) holder.logo.getTag()) ? R.drawable.ico_jiexin : R.drawable.ico_jiexin_disable);
                    break;
                case 29:
                    holder.logo.setImageResource((holder.logo.getTag() != null && (boolean) holder.logo.getTag()) ? R.drawable.ico_jiexin : R.drawable.ico_jiexin_disable);
                    break;
                case 30:
                    holder.logo.setImageResource((holder.logo.getTag() != null && (boolean) holder.logo.getTag()) ? R.drawable.ico_baitiao : R.drawable.ico_baitiao_disable);
                    break;
            }
            holder.name.setText(entity.name);
            holder.profileAd.setVisibility(TextUtils.isEmpty(entity.profile_ad) ? View.GONE : View.VISIBLE);
            holder.profileAd.setText(entity.profile_ad);
            if (entity.need_activate == 0) {//不需要激活
                holder.profileUrl.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
                // Opens profile_url in WebViewActivity under the "url" extra.
                holder.profileUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", entity.profile_url));
                    }
                });
            } else {
                holder.profileUrl.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                if (entity.is_Activated == 0) {//去激活
                    holder.arrow.setText(R.string.stage_v2_select_list_item_need_activate);
                    holder.arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmFragment(entity);
                        }
                    });
                } else {//已激活
                    // Cleared because a recycled arrow may still hold the activate listener from
                    // another row.
                    holder.arrow.setOnClickListener(null);
                    // Example: order_amount 500 and limit_Amount 300 picks the not-enough text
                    // with 300 passed through formatPrice; order_amount 200 picks the enough text.
                    if (order_amount > entity.limit_Amount) {//已激活&&不满足可用额度
                        holder.arrow.setText(String.format(context.getString(R.string.stage_v2_select_list_item_activated_not_enough), CommonUtils.formatPrice(entity.limit_Amount)));
                    } else {//已激活&&满足可用额度
                        holder.arrow.setText(String.format(context.getString(R.string.stage_v2_select_list_item_activated_enough), CommonUtils.formatPrice(entity.limit_Amount )));
                    }
                }
            }
        }
        return view;
    }

    /**
     * Shows a ConfirmFragment with the entity's activate_letter as its message; the context must
     * be a SuperActivity, or the casts throw.
     */
    public void showConfirmFragment(StageEntity stage) {
        ConfirmFragment fragment = ConfirmFragment.newInstance(context.getString(R.string.stage_v2_select_activate_dialog_title), stage.activate_letter,
                context.getString(R.string.stage_v2_select_activate_dialog_confirm), context.getString(R.string.cancel));
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // activate_Url holds JSON that GsonUtils parses into a WebpayUrlEntity; the web
                // page is started for a result with request code 1 and isActivate true.
                SubmitEntity.WebpayUrlEntity entity = GsonUtils.fromJson3(stage.activate_Url, SubmitEntity.WebpayUrlEntity.class);
                ((SuperActivity) context).startActivityForResult(new Intent(context, WebViewStagePayActivity.class).putExtra("urlEntity", entity).putExtra("isActivate", true), 1);
            }
        });
        fragment.show(((SuperActivity) context).getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    class ListItemHolder {
        LinearLayout layout;
        CheckBox checkBox;//选择框
        LinearLayout rightLayout;
        LinearLayout stageYes;
        TextView stageNo;
        ImageView logo;
        TextView name;
        TextView profileAd;
        ImageView profileUrl;
        TextView arrow;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }
}
