/*
 * Shows a user's bound bank card from three strings in the launching Intent (holder name, bank
 * name and card number) and lets the user rebind it. The modify button asks for confirmation, then
 * starts MySelfGuideBindBankCardActivity for a result, passing along the same UserEntity. When
 * that screen returns an Intent, the UserEntity it carries is forwarded to this screen's caller as
 * its own result, and this screen finishes. The back button finishes with the result code but
 * attaches no data.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.R;

/**
 * 银行卡信息界面
 *
 */
public class MySelfGuideBankActivity extends  SuperActivity  implements View.OnClickListener{

	private String mBankUsername;
	private String mBankname;
	private String mBankid;
	/**
	 * Passed unchanged to the bind screen, then replaced by the entity that screen returns.
	 */
	UserEntity userEntity;
	private TextView mBanknames;
	private TextView mBankids;
	private Button mModifybankcard;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bank);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().show();

		// The custom title view fills the whole action bar, and DISPLAY_SHOW_CUSTOM makes only
		// that view show instead of the default title.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.mecard);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// initView must run first, because initEvent sets a listener on the button that initView
		// looks up.
		initView();
		initEvent();
	}

	private void initEvent() {
		mModifybankcard.setOnClickListener(this);
	}


	private void initView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mBankUsername = getIntent().getStringExtra("BankUserName");
		mBankname = getIntent().getStringExtra("BankName");
		mBankid = getIntent().getStringExtra("BankId");
		mBanknames = (TextView) findViewById(R.id.banknames);
		mBankids = (TextView) findViewById(R.id.bankids);
		mModifybankcard = (Button) findViewById(R.id.modifybankcard);
		// Holder name and bank name are joined with no separator into one label.
		mBanknames.setText(mBankUsername + mBankname);
		mBankids.setText(mBankid);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				setResult(ApiConstants.defaultTypeOne);
				finish();
				break;
			case R.id.modifybankcard:
				// The negative button's listener is empty, so choosing cancel only dismisses the
				// dialog.
				AlertDialog.Builder bulidDialog = new AlertDialog.Builder(this);
				bulidDialog.setMessage("是否需要重新绑定银行卡信息");
				bulidDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MySelfGuideBankActivity.this,MySelfGuideBindBankCardActivity.class);
						intent.putExtra("UserEntity",userEntity);
						startActivityForResult(intent, ApiConstants.defaultTypeOne);
					}
				});

				bulidDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog bulidDiglogstart = bulidDialog.create();
				bulidDiglogstart.show();

				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 1 with a non-null Intent; the bind screen's back button
		// returns no Intent, so after it this screen stays open.
		if (requestCode == 1){
			if (null != data){
				// The returned entity replaces the stored one before it is forwarded, so the
				// caller receives the rebound user.
				userEntity = (UserEntity) data.getSerializableExtra("UserEntity");
				Intent intent1 = new Intent(getApplicationContext(),MySelfGuideAccountActivity.class);
				intent1.putExtra("UserEntity",userEntity);
				setResult(ApiConstants.defaultTypeOne,intent1);
				finish();
			}
		}
	}
}
