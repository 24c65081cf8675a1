/*
 * Lists shipping addresses and lets the user check, edit or delete one. Each row shows the default
 * marker, the recipient, the joined address, the phone and, when a card number exists, a masked
 * form of it. Edit taps go to an OnOperationListener set by the caller. A delete tap runs
 * DeleteAddressTask, which sends the request through SoapClient off the main thread and, on a
 * success code, broadcasts the removed id; the adapter never removes the entry from its own list.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    /**
     * Index of the entry currently marked checked; it starts at 0 and check keeps it in step.
     */
    public int checkPosition;

    /**
     * Returns the backing list itself, so changes made through it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<AddressEntity> getList() {
        return list;
    }

    public AddressAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<AddressEntity>();
    }

    /**
     * Both indices must lie inside the list, so calling this on an empty list throws. For example,
     * with checkPosition 2, check(5) clears entry 2, sets entry 5 and stores 5; check(2) clears
     * and then resets entry 2, so it stays checked.
     */
    public void check(int position) {
        list.get(checkPosition).checked = false;
        list.get(position).checked = true;
        checkPosition = position;
        notifyDataSetChanged();
    }

    private ArrayList<AddressEntity> list;
    Context context;

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position tells rows apart.
        return 0;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AddressViewHolder holder = null;
        // A recycled row reuses the holder kept in its tag, so everything below must reset each
        // view it touches.
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.addressee_list_activity_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.addressee_list_activity_item_ll);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.addressee_list_activity_item_name_onseller_edit_rl);
            holder.nameText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_detail_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.addressee_list_activity_item_name_onseller_default);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.address_delete);
            holder.cardNoLayout = (LinearLayout) convertView.findViewById(R.id.llyt_address_Tx);
            holder.cardNoText = (TextView) convertView.findViewById(R.id.address_sfzTx);
            holder.verifyIcon = (ImageView) convertView.findViewById(R.id.no_rzimg);
            holder.verifyText = (TextView) convertView.findViewById(R.id.no_sfzrz);
            holder.verifyLayout = (LinearLayout) convertView.findViewById(R.id.llyt_rz);
            convertView.setTag(holder);
        } else
            holder = (AddressViewHolder) convertView.getTag();

        final AddressEntity entity = list.get(position);

        if (entity.isDefault == 1)
            holder.defaultIcon.setImageResource(R.drawable.ico_default_red);
        else holder.defaultIcon.setImageResource(R.drawable.ico_default_gray);

        // The listener is set on each bind so that a recycled row reports its current position,
        // not the one it was created with.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    onOperationListener.edit(position);
                }
            }
        });

        // An empty or null card_no takes the first look; otherwise the second look is used and the
        // masked number is written into cardNoText.
        if (TextUtils.isEmpty(entity.card_no)) {
            holder.cardNoLayout.setVisibility(View.GONE);
            holder.verifyIcon.setImageResource(R.drawable.tab_global_normal);
            holder.verifyText.setText("未认证");
            holder.verifyLayout.setBackgroundResource(R.drawable.box_gray_90round_conner);
        } else {
            holder.cardNoLayout.setVisibility(View.GONE);
            holder.verifyIcon.setImageResource(R.drawable.tab_global_pressed);
            holder.verifyText.setText("海淘认证");
            holder.verifyLayout.setBackgroundResource(R.drawable.box_hux_kong_red);

            // Masking keeps the first four and last four characters with nine asterisks between
            // them whatever the length, so card_no needs at least four characters;
            // ABCD12345678WXYZ gives substring(0, 4) ABCD and substring(12, 16) WXYZ, shown as
            // ABCD*********WXYZ.
            String protion = entity.card_no.substring(0, 4);
            String suffix = entity.card_no.substring((entity.card_no.length() - 4), entity.card_no.length());
            holder.cardNoText.setText(protion + "*********" + suffix);
        }

        holder.nameText.setText(entity.accept_name);
        holder.addressText.setText(entity.province_name + entity.city_name + entity.area_name + entity.address);
        holder.phoneText.setText(entity.mobile);

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id falls back to an empty string when it is not stored; the pair
                // becomes params[0] and params[1] of the task.
                String userId = AppPreferences.getInstance().getPreferences().getString("userid", "");
                String addId = String.valueOf(entity.id);

                new DeleteAddressTask().execute(userId, addId);
            }
        });
        return convertView;
    }

    /**
     * addressId is saved while the request runs so the main-thread result step can name the
     * deleted entry in its broadcast.
     */
    public class DeleteAddressTask extends AsyncTask<String, Void, String> {
        String addressId;

        @Override
        protected String doInBackground(String... params) {
            return deleteAddress(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDeleteResult(result);
        }

        // 提交删除
        protected String deleteAddress(String[] params) {
            JSONObject data = null;
            addressId = params[1];
            // Without a network connection no request is made and the method returns null.
            if (AppUtils.isNetworkConnected()) {
                String orderString = null;
                try {
                    data = new JSONObject();
                    data.put("addressAction", "deluser_address");
                    data.put("user_id", params[0]);
                    data.put("id", addressId);

                    orderString = data.toString();

                    return SoapClient.requestSoap(orderString, ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast("亲，没网络哦");
            }
            // Reached when offline or when building the JSON failed; a null result makes
            // showDeleteResult stop right after dismissing the dialog.
            return null;
        }

        /**
         * 显示删除结果。
         */
        protected void showDeleteResult(String result) {
            LoadingDialogUtil.dismiss();

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // A null parse is reported as a format error; only Code 0000 counts as success, and
            // any other code shows the generic data error.
            BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
            if (response == null) {
                ToastUtil.showToastRes(R.string.data_format_error);
                return;
            }

            if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                // 删除成功
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_DELET").putExtra("id", addressId));
            } else {
                ToastUtil.showToastRes(R.string.data_error);
            }
        }

    }

    /**
     * Edit taps do nothing while this listener is null, because the click handler checks for it.
     */
    public void setOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    private OnOperationListener onOperationListener;

    public interface OnOperationListener {
        void edit(int position);
    }

    class AddressViewHolder {

        ImageView defaultIcon;
        ImageView verifyIcon;
        LinearLayout itemLayout;
        LinearLayout editLayout; // 地址区域编辑
        LinearLayout deleteLayout; // 地址删除
        LinearLayout cardNoLayout;
        LinearLayout verifyLayout;
        TextView nameText; // 收货人
        TextView addressText; // 地址
        TextView phoneText; // 手机号码
        TextView cardNoText; // 海淘认证 身份证号码
        TextView verifyText; // 海淘认证文字
    }
}
