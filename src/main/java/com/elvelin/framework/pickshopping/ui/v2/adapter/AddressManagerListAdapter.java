/*
 * Shows a user's delivery addresses in a RecyclerView and lets each row be made the default,
 * edited or deleted. The hosting context is cast to SuperActivity for progress dialogs and toasts,
 * and to AddressManagerActivity for the edit screen, so it must be both. Row clicks show a
 * progress dialog, then call updateDefaultAddress or delUserAddress, which post to the address
 * service and hide the dialog in the response callback. On success they change the shared list,
 * notify the adapter and send the ACTION_ADDRESS_REFRESH broadcast. Deleting the default address
 * chains into updateDefaultAddress so the first remaining entry becomes the default.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.AddressManagerActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressSaveActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressManagerListAdapter extends RecyclerView.Adapter<AddressManagerListAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Backing data, created empty in the constructor and handed out by getList, so callers fill it
     * and then notify the adapter.
     */
    private List<AddressEntity> list;

    public AddressManagerListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    public List<AddressEntity> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own layout params are dropped; the
        // ViewHolder constructor sets them again.
        return new ViewHolder(inflater.inflate(R.layout.list_item_address_manager, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AddressEntity item = list.get(position);
        holder.accept_name.setText(item.accept_name);
        holder.mobile.setText(item.mobile);
        // The shown address is province, city, area and street joined with no separators.
        String addressEntitry = item.province_name + item.city_name + item.area_name + item.address;

        if (item.isDefault == 1) {
            String start = context.getString(R.string.address_v2_list_item_text_default);
            String sumAddress = start + addressEntitry;
            SpannableStringBuilder ssb = new SpannableStringBuilder(sumAddress);
            // The default label prefix gets blue_custom2 over [0, start.length()) and the address
            // gets black_custom4 after it; for example, a 4-character label colors 0..4 blue and
            // 4..end black.
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_custom2)), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字的前景色
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_custom4)), start.length(), sumAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字的前景色
            holder.address.setText(ssb);


        } else {

            holder.address.setText(addressEntitry);
            // The text color is reset here because a recycled holder may have shown a default row
            // before.
            holder.address.setTextColor(context.getResources().getColor(R.color.black_custom4));
        }

        holder.isDefault_ico.setImageResource(item.isDefault == 1 ? R.drawable.chosen2 : R.drawable.chosen1);
        holder.isDefault_txt.setText(item.isDefault == 1 ? R.string.address_v2_manager_item_default_address : R.string.address_v2_manager_item_default_set);

        holder.isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is already the default, so no request is sent.
                if (item.isDefault == 1) return;

                // The position is read at click time rather than captured at bind, because rows
                // can move after binding; NO_POSITION means the row is being removed or its layout
                // is pending.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) return;
                ((SuperActivity) context).showProgressDialog(R.string.loading);
                updateDefaultAddress(currentPosition);
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit screen gets the hosting activity's fromSubmit flag and the
                // AddressEntity of this row.
                context.startActivity(new Intent(context, AddressSaveActivity.class)
                        .putExtra("fromSubmit", ((AddressManagerActivity) context).fromSubmit)
                        .putExtra("AddressEntity", item));
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) return;
                ((SuperActivity) context).showProgressDialog(R.string.loading);
                delUserAddress(currentPosition);
            }
        });
    }

    /**
     * Sends the whole address record with default set to 1. On a "0000" code it clears isDefault
     * on every entry and sets it on the entry at position. Any other reply shows the server
     * message, or a generic error if there is none.
     */
    private void updateDefaultAddress(final int position) {
        try {
            UserEntity user = UserSessionHelper.getUser();

            // Entries are read from the list by index before the request is sent; position is the
            // adapter position taken at click time, or 0 when called after a delete.
            final AddressEntity addressEntity = list.get(position);
            JSONObject jo = new JSONObject();
            jo.put("addressAction", "updateuser_address");
            jo.put("seller_id", user.getSeller_id());

            JSONObject joObject = new JSONObject();
            joObject.put("id", addressEntity.id);
            joObject.put("accept_name", addressEntity.accept_name);
            // zip, telphone and country are sent as the constant 1, not taken from the entity.
            joObject.put("zip", 1);
            joObject.put("telphone", 1);
            joObject.put("country", 1);
            joObject.put("province", addressEntity.province);
            joObject.put("city", addressEntity.city);
            joObject.put("area", addressEntity.area);
            joObject.put("address", addressEntity.address);
            joObject.put("mobile", addressEntity.mobile);
            joObject.put("default", 1);
            joObject.put("card_no", addressEntity.card_no);

            jo.put("Address", joObject);

            AsyncHttpUtils.postXml(jo.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseStr, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse baseResponse = GsonUtils.fromJsonResponse(responseStr, BaseResponse.class);
                    // Success means a non-empty Code equal to "0000"; a null parse result falls
                    // through to the generic error toast.
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {


                        // Only one entry may be flagged as default, so all flags are cleared
                        // before the chosen one is set.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isDefault = 0;
                        }
                        list.get(position).isDefault = 1;

                        // A full refresh is needed because both the old and the new default rows
                        // change their label, icon and address color.
                        notifyDataSetChanged();

                        // The broadcast tells other screens to reload their address data.
                        context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH"));

                    } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                        ((SuperActivity) context).showToast(baseResponse.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }

                }
            });
        } catch (Exception e) {
            // A failure while building the JSON, or before the request is sent, is printed and the
            // method returns without sending anything.
            e.printStackTrace();
        }

    }

    /**
     * Deletes the address at position. The server id is sent as id, and the user's seller id is
     * sent under the key user_id. The progress dialog shown by the click handler is hidden when
     * the response arrives.
     */
    private void delUserAddress(final int position) {
        try {

            UserEntity user = UserSessionHelper.getUser();

            final AddressEntity item = list.get(position);

            JSONObject jo = new JSONObject();
            jo.put("addressAction", "deluser_address");
            jo.put("user_id", user.getSeller_id());
            jo.put("id", item.id);

            AsyncHttpUtils.postXml(jo.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseStr, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();
                    BaseResponse baseResponse = GsonUtils.fromJsonResponse(responseStr, BaseResponse.class);
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {

                        // Only the local list is changed when the deleted entry was the default; a
                        // non-default delete only broadcasts a refresh.
                        if (item.isDefault == 1) {
                            // 删除自身
                            list.remove(position);
                            // The progress dialog is shown again below because this callback has
                            // just hidden it, and updateDefaultAddress hides it when its own
                            // response arrives.
                            notifyItemRemoved(position);

                            // With no entries left there is nothing to promote, so only the
                            // refresh broadcast is sent.
                            if (list == null || list.size() == 0) {
                                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH"));

                            } else {
                                ((SuperActivity) context).showProgressDialog(R.string.loading);
                                // Example: deleting the default entry at index 2 of 3 leaves 2
                                // entries; index 0 becomes the default once the second request
                                // succeeds, and that request sends its own refresh broadcast.
                                updateDefaultAddress(0);
                            }
                        } else {

                            // 更新其他
                            context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH"));
                        }

                    } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                        ((SuperActivity) context).showToast(baseResponse.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView accept_name;
        TextView mobile;
        TextView address;
        LinearLayout isDefault;
        TextView isDefault_txt;
        ImageView isDefault_ico;
        TextView edit;
        TextView delete;


        public ViewHolder(View itemView) {
            super(itemView);
            // Width is forced to MATCH_PARENT because the row was inflated without a parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            accept_name = itemView.findViewById(R.id.accept_name);
            mobile = itemView.findViewById(R.id.mobile);
            address = itemView.findViewById(R.id.address);
            isDefault = itemView.findViewById(R.id.isDefault);
            isDefault_ico = itemView.findViewById(R.id.isDefault_ico);
            isDefault_txt = itemView.findViewById(R.id.isDefault_txt);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
