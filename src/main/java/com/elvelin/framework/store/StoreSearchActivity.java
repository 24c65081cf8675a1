/*
 * Searches stores for a keyword passed in the intent and lists the results. onCreate sets up the
 * action bar and item clicks, reads the keyword and user, then sends one get_search_store request.
 * A successful response installs a new SearchAdapter over the returned list, and tapping a row
 * opens that store's details.
 */
package com.elvelin.framework.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.SearchAdapter;
import com.elvelin.framework.store.response.StoreSearchResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Handles only the action bar's back button through onClick.
 */
public class StoreSearchActivity extends SuperActivity implements OnClickListener{
	
	private ListView        mListView;
	private String       keyword;
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
		getSupportActionBar().show();
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		customActionbar.setBackgroundResource(R.drawable.dot_line_bottom);
		this.getSupportActionBar().setCustomView(customActionbar,params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.store_nearby_search);
		
		mListView = (ListView) findViewById(android.R.id.list);
		
		mListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The clicked store is read from the current adapter's list by position, so rows
				// and list entries must share the same order.
				StoreSearchActivity.this.startActivity(new Intent(StoreSearchActivity.this,StoreDetailActivity.class).putExtra("entity", ((SearchAdapter) mListView.getAdapter()).getList().get(position)));
			}
		});

		Intent intent=getIntent();		
		// May be null if the caller sent no extra; the value is posted as is.
		keyword=intent.getStringExtra("keyword");
		userEntity=UserSessionHelper.getUser();
		getSearchStore();
	}
	/**
	 * Posts the seller id and keyword. On code "0000" the whole list is replaced with a new
	 * adapter; otherwise the server message, or a generic error when there is none, is shown as a
	 * toast.
	 */
	private void getSearchStore(){
		try {

			showProgressDialog(R.string.loading);
			JSONObject req_json = new JSONObject();
			req_json.put("YngStoreAction", "get_search_store");
			req_json.put("seller_id", userEntity.getSeller_id());
			req_json.put("keyword", keyword);
			
			AsyncHttpUtils.postXml(req_json.toString(), ApiConstants.storeMainMethod, ApiConstants.yngStoreServiceUrl, new OnResponseListener(){
				
				@Override
				public void onResponse(int statusCode, String response, Throwable error)
				{
					// The dialog is hidden before parsing, whatever the status or error, so a
					// failed request still closes it.
					hideProgressDialog();
					try
					{
						handleResponse(response);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				private void handleResponse(String response)
				{
					
					// A parse failure throws inside onResponse's try and is only printed, leaving
					// the list empty.
					StoreSearchResponse resp = GsonUtils.fromJson3(response,StoreSearchResponse.class);
					if(resp!=null&&!TextUtils.isEmpty(resp.Code)&&resp.Code.equals("0000")){
						
						SearchAdapter adapter=new SearchAdapter(StoreSearchActivity.this, resp.Data);
						mListView.setAdapter(adapter);
					}else{
						if(resp!=null&&!TextUtils.isEmpty(resp.Message)){
							showToast(resp.Message);
						}else{
							showToast(R.string.requesterror);
						}					
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
}
