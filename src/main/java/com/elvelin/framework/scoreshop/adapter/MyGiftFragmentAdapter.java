/*
 * Lists won gifts (MyGiftEntry) with image, name, status, win date, source and value, plus a
 * follow-up button and a share button. Type "2" rows show an amount and hide the follow-up button;
 * other rows show a whole-number quantity and choose the button label from state. The follow-up
 * button opens ScoreShopFollowUpActivity with the gift and the user. The share button runs
 * ShareGiftTask, which sends a SOAP request in the background. It then opens a SharePanel built
 * from the server's text, address and logo. The adapter's context must be an Activity whose layout
 * contains R.id.scoregift.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.scoreshop.activity.ScoreShopFollowUpActivity;
import com.elvelin.framework.scoreshop.entry.MyGiftEntry;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftFragmentAdapter extends BaseAdapter {

    /**
     * Passed to SharePanel on every share; nothing in this adapter changes it from 1.
     */
    private int shareType = 1;

    Context context;
    ArrayList<MyGiftEntry> list;
    UserEntity userEntity;
    View view;
    int index;

    public MyGiftFragmentAdapter(Context context, UserEntity userEntity) {
        super();
        this.context = context;
        this.userEntity = userEntity;
        list = new ArrayList<MyGiftEntry>();
    }

    public ArrayList<MyGiftEntry> getList() {
        return list;
    }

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
        return 0;
    }

    @SuppressLint( { "ResourceAsColor", "InflateParams", "NewApi" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_scoreshop_gift_new,
                    null);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.gift_img);
            holder.typeImg = (SimpleDraweeView) convertView.findViewById(R.id.gift_typeimg);
            holder.name = (TextView) convertView.findViewById(R.id.gift_name);
            holder.statusTxt = (TextView) convertView.findViewById(R.id.gift_statustxt);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.gift_date);
            holder.typeTxt = (TextView) convertView.findViewById(R.id.gift_type);
            holder.numTxt = (TextView) convertView.findViewById(R.id.gift_num);
            holder.shouhuoBtn = (TextView) convertView.findViewById(R.id.gift_shouhuo);
            holder.source = (TextView) convertView.findViewById(R.id.gift_sourse);
            holder.shareBtn = (TextView) convertView.findViewById(R.id.gift_share);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        final MyGiftEntry entry = list.get(position);
        // The gift image is requested at 96x96 and the source icon below at 32x32.
        ImageLoader2.loadImage(holder.img, entry.img, 96, 96, true);
        holder.name.setText(entry.name);
        holder.statusTxt.setText(entry.state_txt);
        holder.dateTxt.setText("中奖日期：" + AppUtils.formatTimestampDateTime(entry.datetime));
        holder.source.setText(entry.source);
        ImageLoader2.loadImage(holder.typeImg, entry.source_ico, 32, 32, true);
        // Type "2" shows the raw value string after "¥" and hides the button; every other type
        // shows a count and makes the button visible.
        if (entry.type.equals("2")) {
            holder.numTxt.setText("¥" + entry.value);
            holder.shouhuoBtn.setVisibility(View.INVISIBLE);
        } else {
            long value;
            // Blank or whitespace-only values give 0, and the (long) cast drops any fraction: if
            // the parse yields 3.7 the label reads "x3".
            if (!TextUtils.isEmpty(entry.value) && !TextUtils.isEmpty(entry.value.trim())) {
                value = (long) DoubleParser.parseDoubleSafe(entry.value);
            } else {
                value = 0;
            }
            holder.numTxt.setText("x" + value);
            // Only state "1" gets the green "choose delivery address" label; state "0" and all
            // other states get the blue "view logistics" label.
            if (entry.state.equals("0")) {
                holder.shouhuoBtn.setText("查看物流信息");
                holder.shouhuoBtn.setBackgroundResource(R.drawable.box_round_conner_blue);
            } else if (entry.state.equals("1")) {
                holder.shouhuoBtn.setText("选择收货地址");
                holder.shouhuoBtn.setBackgroundResource(R.drawable.box_round_conner_green);
            } else {
                holder.shouhuoBtn.setText("查看物流信息");
                holder.shouhuoBtn.setBackgroundResource(R.drawable.box_round_conner_blue);
            }
            // The reset to VISIBLE is needed because a recycled row may come from a type "2" gift
            // whose button was made invisible.
            holder.shouhuoBtn.setVisibility(View.VISIBLE);
        }
        holder.typeTxt.setVisibility(View.GONE);
        // 领取按钮
        holder.shouhuoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScoreShopFollowUpActivity.class);
                // The entry is looked up by position at click time, so it is whatever sits at that
                // index when the button is tapped.
                intent.putExtra("MyGiftEntry", list.get(position));
                intent.putExtra("UserEntity", userEntity);
                context.startActivity(intent);
            }
        });
        // 分享按钮
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task expects params[0] to be the Integer position and params[1] the activity
                // id.
                new ShareGiftTask().execute(position, list.get(position).activity_id);
            }
        });
        return convertView;
    }

    class GiftViewHolder {
        SimpleDraweeView img;
        SimpleDraweeView typeImg;
        TextView name;
        TextView statusTxt;
        TextView dateTxt;
        TextView source;
        TextView typeTxt;
        TextView numTxt;
        TextView shouhuoBtn;
        TextView shareBtn;
    }

    public class ShareGiftTask extends AsyncTask<Object, Void, Object> {

        /**
         * Saved in the background step so that onPostExecute can look up the gift name at the same
         * list position.
         */
        int position;

        @Override
        protected Object doInBackground(Object... params) {
            return requestPrize(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String requestPrize(Object... params) {
            String result = null;
            position = (Integer) params[0];
            try {
                // When offline a network-error toast is shown and result stays null, so shareGift
                // then also shows the data-error toast.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject json = new JSONObject();
                    json.put("addressAction", "get_share_prize");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("type", "1");
                    // The remaining fields of the request are the fixed action name, the user's
                    // seller id and type "1".
                    json.put("activity_id", params[1]);
                    result = SoapClient.requestSoap(json.toString(), ApiConstants.mainAddressMethod,
                            ApiConstants.addressServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                // The catch also covers a failed cast or a position that no longer exists in the
                // list.
                shareGift(result, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 把礼品分享出去
         * @param result
         * @param position
         */
        private void shareGift(String result, int position) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // "Data" holds a JSON string, not a nested object, so it is read as text and
                    // parsed a second time.
                    JSONObject json_data = new JSONObject(json.getString("Data"));
                    String name = list.get(position).name;
                    String shareString = json_data.getString("txt");
                    shareString = shareString.replace("@", name);
                    String shareUrl = json_data.getString("url");
                    // Every "#" in the returned address becomes "&", so "a=1#b=2" turns into
                    // "a=1&b=2".
                    shareUrl = shareUrl.replace("#", "&");
                    // Casts the adapter's context to Activity and anchors the panel on its
                    // R.id.scoregift view; a non-Activity context throws ClassCastException.
                    new SharePanel((Activity) context, json_data.getString("logo"),
                            MaisidiApplication.getInstance().api, shareUrl,
                            json_data.getString("title"), shareString, shareType, "1", "1")
                            .show(((Activity) context).findViewById(R.id.scoregift));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToastRes(R.string.dataerr);
            }
        }
    }
}
