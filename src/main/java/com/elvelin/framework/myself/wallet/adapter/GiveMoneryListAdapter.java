/*
 * Shows month-grouped entries that can be claimed, each row carrying an end date, an amount and a
 * state button. Section data is rebuilt on each notifyDataSetChanged, as in a sticky-header
 * indexer. Tapping the button of an unclaimed row starts ReceiveLimitTask. That task sends a JSON
 * request from a background thread, then on the UI thread shows the server's message and, on the
 * success code, sends a broadcast. The adapter never changes a row's state itself; the button only
 * changes when the list data is reloaded.
 */
package com.elvelin.framework.myself.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.wallet.enty.GiveMoneryListEnty;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GiveMoneryListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private LayoutInflater mInflater;

    private List<GiveMoneryListEnty> olocations;
    private Context context;

    /**
     * These stay null until the first notifyDataSetChanged, and the section getters below return
     * null rather than an empty array when the list is empty.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    public GiveMoneryListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        olocations = new ArrayList<GiveMoneryListEnty>();
    }

    /**
     * Returns the backing list itself; after changing it, the caller must call
     * notifyDataSetChanged so the section arrays are rebuilt.
     */
    public List<GiveMoneryListEnty> getList() {
        return olocations;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the sections before the base notification, so the view reads indices computed
        // from the current data.
        init();
        super.notifyDataSetChanged();

    }

    private void init() {
        mSectionIndices = getSectionIndices();
        // Must follow the indices assignment, because getSectionLetters reads mSectionIndices.
        mSectionLetters = getSectionLetters();
    }

    private int[] getSectionIndices() {
        if (olocations == null || olocations.size() == 0)
            return null;
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Records the first position of each run of equal months. Months ["5","5","4"] give [0,
        // 2].
        String lastFirstChar = olocations.get(0).month;
        sectionIndices.add(0);
        for (int i = 1; i < olocations.size(); i++) {
            if (!olocations.get(i).month.equals(lastFirstChar)) {
                lastFirstChar = olocations.get(i).month;
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionLetters() {
        // 返回数组，必须与getSectionIndices()的长度一致
        if (olocations == null || olocations.size() == 0)
            return null;
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = olocations.get(mSectionIndices[i]).month;
        }
        return letters;
    }

    @Override
    public int getCount() {
        return olocations.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the month string rather than the entry.
        return olocations.get(arg0).month;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiveMoneyViewHolder holder = null;
        if (convertView == null) {
            holder = new GiveMoneyViewHolder();
            convertView = mInflater.inflate(R.layout.activity_givemonery_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.give_img);
            holder.button = (TextView) convertView.findViewById(R.id.give_btn);
            holder.date = (TextView) convertView.findViewById(R.id.give_date);
            holder.amount = (TextView) convertView.findViewById(R.id.give_amount);


            convertView.setTag(holder);

        } else {
            holder = (GiveMoneyViewHolder) convertView.getTag();
        }

        final GiveMoneryListEnty item = olocations.get(position);
        holder.image.setImageResource(R.drawable.ico_withdraw_deposit);
        // The end date is shown after "领取有效期" (claim validity period), and the amount is formatted
        // to two decimals between "提现额度" (withdrawal limit) and "元" (yuan).
        holder.date.setText("领取有效期" + AppUtils.formatTimestampDateTime(item.end_date));
        holder.amount.setText("提现额度" + AppUtils.formatDecimal(item.amount, 2) + "元");
        // State 0 shows a red outlined "立即领取" (claim now), state 1 a grey "已领取" (claimed), and
        // state 2 a grey "已失效" (expired).
        if (item.state == 0) {
            holder.button.setText("立即领取");
            holder.button.setTextColor(Color.RED);
            holder.button.setBackgroundResource(R.drawable.box_round_kong_redz);
        } else if (item.state == 1) {
            holder.button.setText("已领取");
            holder.button.setBackgroundResource(R.drawable.box_round_shi_gray);
            holder.button.setTextColor(Color.WHITE);
        } else if (item.state == 2) {
            holder.button.setText("已失效");
            holder.button.setBackgroundResource(R.drawable.box_round_shi_gray);
            holder.button.setTextColor(Color.WHITE);
        }
        // A new listener is set on every bind because recycled views would otherwise keep a
        // listener holding a different row's item.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only state 0 sends a request, passing the row's lid as the task's single
                // parameter.
                if (item.state == 0)
                    new ReceiveLimitTask().execute(item.lid);
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        GiveMoneyHeaderHolder holder;
        if (convertView == null) {
            holder = new GiveMoneyHeaderHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (GiveMoneyHeaderHolder) convertView.getTag();
        }
        // The zero-based Calendar month plus 1 gives "1" to "12", compared with the entry's month
        // to choose "本月" (this month) or the month with "月".
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        if (month.equals(olocations.get(position).month)) {
            holder.text.setText("本月");
        } else {
            holder.text.setText(olocations.get(position).month + "月");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // one header per distinct month value
        return olocations.get(position).month.hashCode();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the requested section into range; for example, with indices [0, 2], section 5
        // returns position 2.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int arg0) {
        // Returns the index of the last section starting at or before the position. With indices
        // [0, 2], position 1 returns 0 and position 3 returns 1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (arg0 < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    public void clear() {
        if (olocations != null)
            olocations.clear();
        // The arrays are reset, but notifyDataSetChanged then rebuilds them from the empty list,
        // which sets both to null.
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }


    class GiveMoneyViewHolder {
        public ImageView image;
        public TextView date;
        public TextView button;
        public TextView amount;
    }

    class GiveMoneyHeaderHolder {

        TextView text;
    }
    /**
     * Inner class, so showResult can use the adapter's context to send the broadcast.
     */
    public class ReceiveLimitTask extends AsyncTask<String, Integer, String> {
        /**
         * Stays null when offline or when the request throws, and showResult then returns without
         * a message.
         */
        private String response = null;

        protected String sendRequest(String... params) {
            try {
                // When there is no network, only a toast is shown and no request is sent.
                if (AppUtils.isNetworkConnected()) {


                    JSONObject requestObj = new JSONObject();
                    // The request names the action, the seller id and the lid. The seller id is
                    // read from preferences under "userid" and is an empty string when not stored.
                    requestObj.put("ActivityAction", "receive_limit");
                    SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
                    String id = prefs.getString("userid", "");
                    requestObj.put("seller_id", id);
                    requestObj.put("lid", params[0]);
                    // Runs from doInBackground, so the blocking SOAP call happens off the UI
                    // thread; its reply string becomes the task result.
                    response = SoapClient.requestSoap(requestObj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected String doInBackground(String... params) {
            // doInBackground runs on a worker thread, while onPostExecute runs on the UI thread,
            // where the toasts and broadcast happen.
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {

            showResult(result);


        }


        private void showResult(String result) {
            if (result == null)
                return;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // A Code of "0000" shows the server message and broadcasts giveAccountAction; any
                // other code only shows the message. Missing keys throw JSONException, which is
                // printed, and no toast is shown.
                if (jsonObject.getString("Code").equals("0000")) {
                    ToastUtil.showToast(jsonObject.getString("Message"));
                    context.sendBroadcast(new Intent(BroadcastActions.giveAccountAction));
                } else {
                    ToastUtil.showToast(jsonObject.getString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }
}
