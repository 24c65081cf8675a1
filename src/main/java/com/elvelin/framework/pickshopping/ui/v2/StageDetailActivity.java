/*
 * Shows the instalment options for an order amount and lets the user pick one. onCreate reads the
 * earlier choice and the amount from the launching Intent and builds the list. It then posts a
 * request for the options. The response fills the adapter with a leading zero-stage row followed
 * by the server's stages, and re-checks the stage whose funshareid matches the earlier choice. A
 * list tap goes to SelectStageAdapter.check, and the adapter's select listener updates stageEntity
 * and the charge label. Leaving returns RESULT_CANCELED; the confirm case returns RESULT_OK with
 * the current stageEntity.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.SelectStageAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.StageResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class StageDetailActivity extends SuperActivity implements View.OnClickListener
{

	private ListView listView;
	private TextView total_price;
	private TextView allcharge;

	private TextView footerView;
	private SelectStageAdapter adapter;
	private UserEntity userEntity;

	/**
	 * Current choice. It starts as the Intent's "stageEntity" extra or null, is replaced on each
	 * item selection, and is what the confirm case returns.
	 */
	private StageEntity stageEntity;
	/**
	 * Order amount from the Intent, 0 when the extra is absent. It is shown as the total and sent
	 * to the server as Amount.
	 */
	private double amount;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_detail);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// A full-size centred custom view replaces the action bar content; DISPLAY_SHOW_CUSTOM is
		// the only display option set below, so the default title is hidden.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		customView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(customView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.submit_v2_stage_detail_title);

		listView = (ListView) findViewById(android.R.id.list);

		total_price = (TextView) findViewById(R.id.total_price);
		allcharge = (TextView) findViewById(R.id.allcharge);

		footerView = (TextView)LayoutInflater.from(this).inflate(R.layout.textview, null);
		// The footer is not selectable, so tapping its text does not reach the item click handler.
		// It is added before setAdapter, which older Android versions require.
		listView.addFooterView(footerView, null, false);

		userEntity = UserSessionHelper.getUser();

		stageEntity = getIntent().hasExtra("stageEntity") ? (StageEntity)getIntent().getSerializableExtra("stageEntity") : null;
		amount = getIntent().getDoubleExtra("amount", 0);

		adapter = new SelectStageAdapter(this);
		adapter.setOnItemSelectListener(new SelectStageAdapter.OnItemSelectListener()
		{
			@Override
			public void onItemSelect(int position)
			{
				// The list's tag holds the selected position; loading the server list resets it to
				// 0.
				listView.setTag(position);
				stageEntity = adapter.getList().get(position);
				allcharge.setText(String.format(getString(R.string.submit_v2_stage_allcharge), CommonUtils.formatPrice(stageEntity.allcharge)));
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tap is only forwarded to adapter.check; stageEntity and the charge label
				// change in onItemSelect, not here.
				adapter.check(position);
			}
		});

		total_price.setText("¥"+ CommonUtils.formatPrice(amount));
		// With no earlier choice, the charge label keeps its layout text until a stage is
		// selected.
		if(stageEntity != null)
		{
			allcharge.setText(String.format(getString(R.string.submit_v2_stage_allcharge), CommonUtils.formatPrice(stageEntity.allcharge)));
		}

		// The dialog is dismissed at the top of the response callback, before the outcome is
		// checked, so it closes on success and on failure alike.
		showProgressDialog(R.string.loading);
		getFundShareInfo();
	}

	/**
	 * Builds the request as a JSON object holding the action name, the session user's seller_id
	 * and the amount. Exceptions thrown before the request is handed to AsyncHttpUtils are only
	 * printed.
	 */
	private void getFundShareInfo()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("FundShareAction", "Get_FundShare_Info");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			jsonObject.put("Amount", amount);

			AsyncHttpUtils.postXml(jsonObject.toString(), "getMainShowGoods", ApiConstants.fundSharesServiceUrl, new AsyncHttpUtils.OnResponseListener()
			{
				@Override
				public void onResponse(int statusCode, String content, Throwable error)
				{
					hideProgressDialog();

					StageResponse response = GsonUtils.fromJson3(content, StageResponse.class);
					// Success means a non-null response whose Code is exactly "0000". Any other
					// outcome shows the server's Message if there is one, else the generic request
					// error.
					if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000"))
					{
						// With no stages, the adapter stays empty and the footer text is not set.
						if(response.Data == null || response.Data.fsmst.size() == 0) return;

						footerView.setText(response.Data.txt.text_value);

						// Row 0 is a local option with stage_num 0 and the full amount, placed
						// ahead of the server's stages; it starts unchecked.
						StageEntity stage = new StageEntity();
						stage.stage_num = 0;
						stage.amount = amount;
						stage.checked = false;

						adapter.getList().add(stage);
						listView.setTag(0);

						// Server stages follow it, so the stage at index k in fsmst sits at list
						// position k+1.
						adapter.getList().addAll(response.Data.fsmst);

						// Pre-select the stage that was passed in
						for(int i=0; i<adapter.getList().size(); i++)
						{
							// The loop stops at the first row whose funshareid equals the earlier
							// choice. With no earlier choice, nothing is checked.
							if(stageEntity != null && stageEntity.funshareid == adapter.getList().get(i).funshareid)
							{
								adapter.getList().get(i).checked = true;
								break;
							}
						}

						// One refresh after all rows and the pre-check are in place.
						adapter.notifyDataSetChanged();
					}
					else
					{
						if(response != null && !TextUtils.isEmpty(response.Message))
						{
							showToast(response.Message);
						}
						else
						{
							showToast(R.string.requesterror);
						}
					}
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The toolbar back button and the system back key both end here, returning RESULT_CANCELED
	 * with no data.
	 */
	private void back()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		back();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.actionbar_back:
				back();
				break;

			case R.id.confirm:
				// Returns whatever stageEntity holds now. That is null when nothing was passed in
				// and nothing was selected.
				setResult(RESULT_OK, new Intent().putExtra("stageEntity", stageEntity));
				finish();
				break;
		}
	}
}
