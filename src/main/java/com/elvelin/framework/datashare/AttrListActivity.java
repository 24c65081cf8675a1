/*
 * Loads a seller's list of attributes from the data-share service, shows them in a grid to pick
 * one, then posts the pick back and either opens a share dialog or moves on to ShareInfoActivity.
 * Two JSON requests run in order: getAttrList sends get_attr_list, and setShareInfo sends
 * set_share_info. State between them is kept on view tags rather than fields. option_icon holds
 * the AttrListData, go holds the returned state (later used as the action code), and the grid
 * holds the selected position. userEntity must be set before either request is built.
 */
package com.elvelin.framework.datashare;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.datashare.adapter.AttrListAdapter;
import com.elvelin.framework.datashare.response.AttrListResponse;
import com.elvelin.framework.datashare.response.ShareInfoResponse;
import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class AttrListActivity extends SuperActivity implements View.OnClickListener {

    private FixedGridView mGridView;
    /**
     * Session user, read once in onCreate; its seller id goes into both requests.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datashare_attr_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //set the layout of custom actionbar
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar, lp);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(String.format(getString(R.string.data_share_attr_list_title),getString(R.string.app_name)));

        mGridView = (FixedGridView)findViewById(android.R.id.list);
        // Tapping a cell only passes the position to the adapter; the selected position is
        // recorded by the OnSelectListener set in parseResponse, not here.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttrListAdapter adapter = (AttrListAdapter)mGridView.getAdapter();
                adapter.setCheck(position);
            }
        });
        // The user is read before getAttrList because the request body needs its seller id.
        userEntity=UserSessionHelper.getUser();
        getAttrList();
    }

    /**
     * Shows a progress dialog and posts {ShareAction: get_attr_list, seller_id}, then handles the
     * reply in the listener; an error while building the JSON is logged and no request is sent.
     */
    private void getAttrList(){
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ShareAction", "get_attr_list");
            jsonObject.put("seller_id",userEntity.getSeller_id());

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.shareMainMethod, ApiConstants.dataShareActivityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The dialog is hidden before parsing so it closes even if parsing throws.
                    // statusCode and error are not checked, so each reply is judged only by its
                    // parsed Code.
                    hideProgressDialog();
                    try {parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    AttrListResponse response = GsonUtils.fromJson3(content, AttrListResponse.class);
                    // Only Code "0000" counts as success; a null response, an empty Code or any
                    // other code goes to the toast branch.
                    if (response != null && !TextUtils.isEmpty(response.Code) && (response.Code).equals("0000")) {
                        // State 1 raises the cover_share overlay; any other state hides it.
                        findViewById(R.id.cover_share).setVisibility(response.Data.state==1?View.VISIBLE:View.GONE);
                        // The whole data object is kept on option_icon for share() and
                        // setShareInfo. The state is kept on go, where onClick reads it back as
                        // the action passed to setShareInfo.
                        findViewById(R.id.option_icon).setTag(response.Data);
                        findViewById(R.id.go).setTag(response.Data.state);
                        AttrListAdapter adapter=new AttrListAdapter(AttrListActivity.this,response.Data.attr_list);
                        adapter.setOnSelectListener(new AttrListAdapter.OnSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                // The chosen position is kept on the grid's tag and go is enabled,
                                // so go can only act after a pick.
                                mGridView.setTag(position);
                                findViewById(R.id.go).setEnabled(true);
                            }
                        });
                        mGridView.setAdapter(adapter);
                        // With state 2 no pick is awaited: the first attribute is submitted at
                        // once with action 2. After the reply, that opens ShareInfoActivity and
                        // finishes this screen.
                        if(response.Data.state==2)
                            setShareInfo(response.Data.state,adapter.getList().get(0).attr_id);
                    }else{
                        // The server's message is shown when present; otherwise the generic
                        // request-error string is shown.
                        if(response!=null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible cover_share overlay and only leaves the screen once it is
        // already hidden.
        if(findViewById(R.id.cover_share).isShown()){
            findViewById(R.id.cover_share).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from whichever of these views route to this listener; actionbar_back is
        // wired in onCreate.
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.rules:
                RulesDialogFragment.newInstance().show(getSupportFragmentManager(), RulesDialogFragment.class.getName());
                break;
            case R.id.cover_share:
                v.setVisibility(View.GONE);
                break;
            case R.id.go:
                // go does nothing until both tags are Integers: its own tag is set once the list
                // loads, and the grid's once a cell is selected. Example: state 1 and position 3
                // submit the fourth attribute's id with action 1.
                if (v.getTag() == null || (!(v.getTag() instanceof Integer))) return;
                if (mGridView.getTag() == null || (!(mGridView.getTag() instanceof Integer))) return;
                int action = (int) v.getTag();
                int position = (int) mGridView.getTag();
                AttrListAdapter adapter=(AttrListAdapter)mGridView.getAdapter();
                setShareInfo(action,adapter.getList().get(position).attr_id);
                break;
        }
    }

    /**
     * Opens the share dialog from the AttrListData on option_icon, using url when it is non-empty
     * and the list's share_url otherwise. Before the list has loaded the tag is null and nothing
     * happens.
     */
    private void share(String url){
        if(findViewById(R.id.option_icon).getTag()!=null && findViewById(R.id.option_icon).getTag() instanceof AttrListData) {
            AttrListData shareData = (AttrListData)findViewById(R.id.option_icon).getTag();
            ShareHelper.showShareDialog(new ShareItem(shareData.share_content, shareData.share_title,
                    TextUtils.isEmpty(url)?shareData.share_url:url, shareData.share_img), getSupportFragmentManager());
        }
    }

    /**
     * Posts set_share_info with seller_id, attr_id and client_type 1; action is final so the reply
     * callback can branch on it.
     */
    private void setShareInfo(final int action,long attr_id){
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ShareAction", "set_share_info");
            jsonObject.put("seller_id",userEntity.getSeller_id());
            jsonObject.put("attr_id", attr_id);
            jsonObject.put("client_type", 1);

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.shareMainMethod, ApiConstants.dataShareActivityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    ShareInfoResponse response = GsonUtils.fromJson3(content, ShareInfoResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && (response.Code).equals("0000")) {
                        // Action 1 shares the url returned for this attribute. Any other action
                        // opens ShareInfoActivity with the list data and the returned data as
                        // extras, and action 2 also finishes this activity so back does not return
                        // here.
                        if(action==1)
                            share(response.Data.url);
                        else{
                            AttrListData shareData = (AttrListData)findViewById(R.id.option_icon).getTag();
                            if(shareData !=null){
                                startActivity(new Intent(AttrListActivity.this,ShareInfoActivity.class)
                                        .putExtra("shareData",shareData).putExtra("data",response.Data));
                            }
                            if(action==2) finish();
                        }
                    }else{
                        if(response!=null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
