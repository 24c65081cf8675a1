/*
 * Shows a seller's commission summary. On create it builds a custom action bar, binds the views,
 * wires the month/week/year switch and starts CommissionLoadTask, which sends a
 * get_shops_commission request for the seller taken from the launching intent. The response is
 * parsed on the UI thread into commissionEntity. That entity is written into the summary views by
 * setData and also broadcast with action ACTION_COMMISSION_REFRESH, so listening table views can
 * draw their charts from the same values. The detail row opens MySelfCommissionDetailActivity with
 * the same UserEntity, and getCommissionData exposes the last parsed entity.
 */
package com.elvelin.framework.myself.commission.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.entity.CommissionEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class MySelfCommissionActivity extends SuperActivity implements View.OnClickListener,ITable{

	/**
	 * Seller read from the "UserEntity" intent extra in getData; its seller id goes into the
	 * request, and the same object is passed on to the detail screen.
	 */
	UserEntity userEntity;
	/**
	 * Null until a response with an empty Message has been parsed; getCommissionData returns it as
	 * it stands.
	 */
	CommissionEntity commissionEntity;

	TextView total_incomeTv;
	TextView p_invitationTv;
	TextView p_salesTv;
	ImageView income_detail_img;
	ProgressBar shops_count_ProgressBar;
	TextView shops_count_count;
	TextView shops_count_f;
	ProgressBar sales_ProgressBar;
	TextView shops_partner_count;
	TextView shops_partner_f;
	TextView fixed_fixed_income_formulaTv;
	TextView fixed_fixed_income_incomeTv;
	TextView fixed_sales_income_formulaTv;
	TextView fixed_sales_income_incomeTv;
	
	RelativeLayout total_income_detail_ll;
	
	RadioGroup rg_myself_commission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myself_mycut);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.dt_tc);

		// initView must run before addListener, because the listeners are attached to the views
		// that initView looks up.
		initView();
		
		addListener();
		
		// getData reads the seller before the task starts, since the background request reads
		// userEntity.
		getData();
	}

	private void initView() {
		total_incomeTv = (TextView) findViewById(R.id.myself_mycut_total_income);
		p_invitationTv = (TextView) findViewById(R.id.myself_mycut_fixed_income);
		p_salesTv = (TextView) findViewById(R.id.myself_mycut_dynamic_income);
		income_detail_img = (ImageView) findViewById(R.id.myself_mycut_total_income_detail_img);
		
		shops_count_ProgressBar = (ProgressBar) findViewById(R.id.myself_mycut_shops_count_ProgressBar);
		shops_count_f = (TextView) findViewById(R.id.myself_mycut_shops_count_f);
		shops_count_count = (TextView) findViewById(R.id.myself_mycut_shops_count_count);
		sales_ProgressBar = (ProgressBar) findViewById(R.id.myself_mycut_sales_ProgressBar);
		shops_partner_f = (TextView) findViewById(R.id.myself_mycut_shops_partner_f);
		shops_partner_count = (TextView) findViewById(R.id.myself_mycut_shops_partner_count);
		
		fixed_fixed_income_formulaTv = (TextView) findViewById(R.id.myself_mycut_fixed_fixed_income_formula);
		fixed_fixed_income_incomeTv = (TextView) findViewById(R.id.myself_mycut_fixed_fixed_income_income);
		fixed_sales_income_formulaTv = (TextView) findViewById(R.id.myself_mycut_fixed_sales_income_formula);
		fixed_sales_income_incomeTv = (TextView) findViewById(R.id.myself_mycut_fixed_sales_income_income);
		total_income_detail_ll = (RelativeLayout) findViewById(R.id.myself_mycut_total_income_detail_ll);
		
		rg_myself_commission = (RadioGroup) findViewById(R.id.rg_myself_commission);
	}

	private void addListener(){
		total_income_detail_ll.setOnClickListener(this);
		rg_myself_commission.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exactly one of the three table views is shown for each period; the other two are
				// made INVISIBLE, so they still keep their space in the layout.
				switch (checkedId) {
				case R.id.rbtn_myself_commission_month:
					findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.VISIBLE);
					findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.INVISIBLE);
					findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.INVISIBLE);
					break;
				case R.id.rbtn_myself_commission_week:
					findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.INVISIBLE);
					findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.VISIBLE);
					findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.INVISIBLE);
					break;
				case R.id.rbtn_myself_commission_year:
					findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.INVISIBLE);
					findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.INVISIBLE);
					findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		// Checking month here fires the listener above, so the month table is the one visible from
		// the start.
		rg_myself_commission.check(R.id.rbtn_myself_commission_month);
	}
	
	private void getData() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		// The dialog is dismissed in GetMySelfCommissionData, which runs with whatever the request
		// returned.
		showProgressDialog(R.string.loading);
		new CommissionLoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.myself_mycut_total_income_detail_ll:
			Intent intent = new Intent(this,MySelfCommissionDetailActivity.class);
			intent.putExtra("UserEntity", userEntity);
			startActivity(intent);
			break;
		}
	}

	private void GetMySelfCommissionData(String content) {
		// Hiding the dialog first means it closes even when parsing below fails.
		hideProgressDialog();
		
		try {
			JSONObject json = new JSONObject(content);
			// An empty Message marks success. Any other value, a missing key, or a body that
			// cannot be parsed leaves the views unfilled, and any exception is swallowed by the
			// catch.
			if (json.has("Message")&&json.getString("Message").equals("")) {
				JSONObject Data = json.getJSONObject("Data");
				commissionEntity = new CommissionEntity();
				commissionEntity.setF_invitation(Data.getString("f_invitation"));
				commissionEntity.setF_sales(Data.getString("f_sales"));
				commissionEntity.setP_sales(Data.getDouble("p_sales"));
				commissionEntity.setFixed_income(Data.getDouble("fixed_income"));
				commissionEntity.setP_invitation(Data.getDouble("p_invitation"));
				commissionEntity.setSales(Data.getDouble("sales"));
				commissionEntity.setShops_count(Data.getInt("shops_count"));
				commissionEntity.setSale_text(Data.getString("sale_text"));
				commissionEntity.setInv_text(Data.getString("inv_text"));
				commissionEntity.setMax_invitation(Data.getInt("max_invitation"));
				commissionEntity.setMax_sales(Data.getDouble("max_sales"));
				// The broadcast is limited to this app's package and carries the entity under
				// "entity"; receivers for this action, such as the weekly table fragment, start
				// their own chart requests from it.
				this.sendBroadcast(new Intent("com.selberix.b2bapp" + ".ACTION_COMMISSION_REFRESH").setPackage(getPackageName()).putExtra("entity", commissionEntity));
				// Views are filled after the broadcast is sent, from the same entity.
				setData(commissionEntity);
			}else{
				if (json.has("Message")&&json.getString("Message").equals("")) {
					showToast(json.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setData(CommissionEntity entity){
		//总收益
		double totalIncome = entity.getFixed_income();
		// Total income is taken directly from fixed_income, not added up from the two amounts
		// shown below it.
		total_incomeTv.setText(CommonUtils.formatPrice(totalIncome));
		
		double f = entity.getP_invitation();
		p_invitationTv.setText(CommonUtils.formatPrice(f));
		double d = entity.getP_sales();
		p_salesTv.setText(CommonUtils.formatPrice(d));
		
		// The shop bar runs from 0 to max_invitation with shops_count as progress; for example, a
		// max of 20 and 7 shops fills 7/20 of the bar.
		shops_count_ProgressBar.setMax(entity.getMax_invitation());
		shops_count_ProgressBar.setProgress(entity.getShops_count());
		
		// ProgressBar takes ints, so the sales values are truncated: a max_sales of 999.9 and
		// sales of 123.9 become 999 and 123.
		sales_ProgressBar.setMax((int)entity.getMax_sales());
		sales_ProgressBar.setProgress((int)entity.getSales());
		
		shops_count_f.setText(entity.getInv_text());
		shops_count_count.setText(entity.getShops_count()+"");
		
		shops_partner_f.setText(entity.getSale_text());
		shops_partner_count.setText(CommonUtils.formatPrice(entity.getSales()));
		
		//固定收益
		double sum1 = entity.getP_invitation() ;
		// The server-supplied formula text is shown beside the invitation amount it describes.
		String formula = entity.getF_invitation();
		fixed_fixed_income_formulaTv.setText(formula);
		fixed_fixed_income_incomeTv.setText(CommonUtils.formatPrice(sum1));
		
		//动态收益
		double sum2 = entity.getP_sales() ;
		String formula2 = entity.getF_sales();
		fixed_sales_income_formulaTv.setText(formula2);
		fixed_sales_income_incomeTv.setText(CommonUtils.formatPrice(sum2));
	}

	/**
	 * Returns null until the first successful load.
	 */
	@Override
	public CommissionEntity getCommissionData() {
		return commissionEntity;
	}
	
	/**
	 * Raw AsyncTask: requestCommissionData runs on a worker thread, and applyCommissionResponse
	 * runs on the UI thread with its String result.
	 */
	public class CommissionLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return requestCommissionData(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyCommissionResponse((String) result);
		}

		/**
		 * Returns null when neither wifi nor another network is connected, or when building or
		 * sending the request throws; the JSON body carries sellerAction get_shops_commission and
		 * the seller id.
		 */
		protected String requestCommissionData(Object... params) {
			String jsonStr = null;
			try {
				boolean wifi = AppUtils.isWifiConnected();
				boolean network = AppUtils.isNetworkConnected();
				if (!wifi && !network) {
					showToast("亲，没网络哦");
				}else{
					JSONObject json = new JSONObject();
					json.put("sellerAction", "get_shops_commission");
					json.put("seller_id", userEntity.getSeller_id());
					
					jsonStr = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainAltMethod,
							ApiConstants.loginServiceAltUrl);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		/**
		 * Hands the body, which may be null, to GetMySelfCommissionData; the catch keeps any
		 * exception from there from reaching the UI thread.
		 */
		protected void applyCommissionResponse(String result) {
			try {
				GetMySelfCommissionData((String) result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
