/*
 * Shows the seller's private-money flow as a list that grows one page at a time through a "more"
 * footer. onCreate builds the list and footer, then loads page 1 behind a progress dialog, and
 * each tap on the footer asks for page + 1. LoadTask sends a get_virtual_water SOAP request off
 * the main thread. Back on the main thread it either appends the rows to the shared list and
 * advances page, or disables the footer. The task field keeps at most one request in flight at a
 * time.
 */
package com.elvelin.framework.privatemonery.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.entity.PrivateMoneryDetailEntity;
import com.elvelin.framework.privatemonery.response.PrivateMoneryDetailListEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私房钱明细: the private money flow (get_virtual_water), a page at a time; offset_id is the page,
 * starting at 1. The footer loads the next page until a page comes back empty.
 */
public class MyPrivateMoneryDetalListActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; the background request takes the seller id from it.
     */
    private UserEntity userEntity;
    /**
     * Grows with every page that returns rows and is never cleared, so the adapter shows all
     * loaded pages in order.
     */
    private final List<PrivateMoneryDetailEntity> list = new ArrayList<PrivateMoneryDetailEntity>();
    private DetailAdapter adapter;
    private TextView moreText;
    /**
     * The last page that returned rows. It stays 0 until a page arrives, so a tap after a failed
     * first load asks for page 1 again.
     */
    private int page;
    /**
     * Non-null while a request runs; load checks it and onPostExecute clears it.
     */
    private LoadTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_privatemonery_detal_list);
        ((TextView) findViewById(R.id.actionbar_title)).setText("私房钱明细");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        userEntity = UserSessionHelper.getUser();

        ListView listView = (ListView) findViewById(R.id.lv);
        View footer = LayoutInflater.from(this).inflate(R.layout.dt_privatemonery_detal_list_footer, listView, false);
        moreText = (TextView) footer.findViewById(R.id.more_text);
        moreText.setOnClickListener(this);
        // The footer is added before setAdapter, which older platform versions require; false
        // keeps the footer row itself from being selectable.
        listView.addFooterView(footer, null, false);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        // The progress dialog covers only the first load; onPostExecute hides it on every load,
        // which does no harm for later pages.
        showProgressDialog(R.string.loading);
        load(1);
    }

    private void load(int page) {
        // Drops the call while a request is in flight, so quick double taps on the footer can't
        // fetch or append the same page twice.
        if (task != null) return;
        task = new LoadTask();
        task.execute(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.more_text:
                // After pages 1 and 2 have loaded, page is 2, so this asks for page 3.
                load(page + 1);
                break;
        }
    }

    private class LoadTask extends AsyncTask<Integer, Integer, String> {
        int loadPage;

        @Override
        protected String doInBackground(Integer... params) {
            // Stored on the task so that onPostExecute knows which page answered and can move page
            // to it only on success.
            loadPage = params[0];
            String result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("VirtualAction", "get_virtual_water");
                object.put("user_id", userEntity.getSeller_id());
                object.put("user_type", "0");
                // The page number is sent as text, for example "3".
                object.put("offset_id", String.valueOf(loadPage));
                result = SoapClient.requestSoap(object.toString(), ApiConstants.virtualMainMethod, ApiConstants.virtualServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before any early return, so the footer can retry after an error.
            task = null;
            hideProgressDialog();
            PrivateMoneryDetailListEntityResponse response = GsonUtils.fromJson3(result, PrivateMoneryDetailListEntityResponse.class);
            if (response == null) {
                showToast(R.string.dataerr);
                return;
            }
            if (!response.isSuccess()) {
                showToast(response.Message);
                return;
            }
            // A reply with no Data or no virtualList counts as an empty page.
            List<PrivateMoneryDetailEntity> data = response.Data == null ? null : response.Data.virtualList;
            // An empty page ends the paging. The footer shows "no more" and stops taking taps, and
            // page is left unchanged.
            if (data == null || data.size() == 0) {
                moreText.setText(R.string.footerview_nomore);
                moreText.setEnabled(false);
            } else {
                // page advances only when rows actually arrive.
                page = loadPage;
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PrivateMoneryDetailEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dt_privatemonery_detal_list_item, parent, false);
            }
            PrivateMoneryDetailEntity item = getItem(position);
            ((TextView) convertView.findViewById(R.id.type_txt)).setText(item.type_txt);
            ((TextView) convertView.findViewById(R.id.note)).setText(item.note);
            ((TextView) convertView.findViewById(R.id.create_date)).setText(AppUtils.formatTimestampDateTime(item.create_date));
            ((TextView) convertView.findViewById(R.id.amount)).setText(AppUtils.formatDecimal(item.amount, 2));
            // Each row shows the type text, note, create_date formatted as a date-time, and amount
            // to two decimals.
            return convertView;
        }
    }
}
