/*
 * Shows the user's downline sellers. onCreate reads the UserEntity extra, wires the back button
 * and the list adapter, and then loadFriends posts a get_down_machs request for that seller id to
 * the seller service. The response text goes to showFriends. It clears the adapter's list, parses
 * each downList entry into a MyFriendsEntity, and shows the no-more footer only when the list ends
 * up empty. A Code other than 0000 shows the server's Message as a toast instead.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyFriendsAdapter;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的伙伴: the sellers below the user (the "UserEntity" extra), as the seller service lists them.
 */
public class MyFriendsActivity extends SuperActivity {

    private MyFriendsAdapter adapter;
    private UserEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriends);

        // When the extra is missing this is null; loadFriends then returns at once, so the list
        // stays empty and the footer is never updated.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        ((TextView) findViewById(R.id.actionbar_title)).setText("我的伙伴");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter must exist before loadFriends runs, because showFriends writes into its
        // list.
        adapter = new MyFriendsAdapter(this);
        ((ListView) findViewById(R.id.myfriend_listView)).setAdapter(adapter);
        loadFriends();
    }

    private void loadFriends() {
        if (userEntity == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("sellerAction", "get_down_machs");
            data.put("seller_id", userEntity.getSeller_id());
            data.put("down_id", "0");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showProgressDialog();
        AsyncHttpUtils.postXml(data.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // The dialog is hidden first whatever the outcome, and showFriends runs
                        // for every status code, so a failure with empty content still clears the
                        // list and shows the footer.
                        hideProgressDialog();
                        showFriends(content);
                    }
                });
    }

    /**
     * Rows parsed before a bad entry are still shown.
     */
    private void showFriends(String content) {
        // Clearing first means a reload replaces the rows instead of appending to them.
        adapter.getList().clear();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jo = new JSONObject(content);
                if ("0000".equals(jo.getString("Code"))) {
                    // Data and downList are read as strings and parsed again, which works whether
                    // the server sends them as nested JSON or as JSON text.
                    JSONArray array = new JSONArray(new JSONObject(jo.getString("Data")).getString("downList"));
                    for (int i = 0; i < array.length(); i++) {
                        // getString throws on any of the ten keys below if it is missing, so one
                        // incomplete entry is dropped together with every entry after it.
                        JSONObject obj = array.getJSONObject(i);
                        MyFriendsEntity friend = new MyFriendsEntity();
                        friend.setDownNums(obj.getString("downNums"));
                        friend.setLevel(obj.getString("level"));
                        friend.setRank(obj.getString("rank"));
                        friend.setReg_time(AppUtils.formatTimestampDate(obj.getString("reg_time")));
                        friend.setSeller_id(obj.getString("seller_id"));
                        friend.setSeller_name(obj.getString("seller_name"));
                        friend.setShopName(obj.getString("shopName"));
                        friend.setMobile(obj.getString("mobile"));
                        friend.setLogo_url(obj.getString("logo_url"));
                        friend.setLeveldis(obj.getString("leveldis"));
                        adapter.getList().add(friend);
                    }
                } else {
                    showToast(jo.getString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The footer with footerview_nomore is visible only for an empty list, for example after a
        // non-0000 Code or a parse error on the first entry.
        TextView more = (TextView) findViewById(R.id.more_text);
        more.setVisibility(adapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
        more.setText(R.string.footerview_nomore);
        adapter.notifyDataSetChanged();
    }
}
