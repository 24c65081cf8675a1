/*
 * Shows one cash record passed in by the list screen. initView reads the record's fields and the
 * UserEntity from the intent extras, picks the type line from the type id, formats the two
 * timestamps and fills the TextViews. Nothing is loaded or changed after that.
 */
package com.elvelin.framework.myself.guide.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class MySelfCashRecordsShowActivity extends SuperActivity implements View.OnClickListener {
    /**
     * This default instance is replaced in initView by the UserEntity extra, which is null if the
     * extra is absent.
     */
    UserEntity userEntity = new UserEntity();

    private String getamount;
    private String getaccount_no;
    private String getbankname;
    private String getypeid;
    private String getypeidname;
    private String getstatetxt;
    private String getcreatetime;
    private String getmark_im;
    private String getupdatetime;

    private TextView mAmount;
    private TextView mTypdid;
    private TextView mAccount_no;
    private TextView mState;
    private TextView mCreatetime;
    private TextView mSeller_name;
    private TextView mMark_im;
    private TextView mUpdatetime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashrecord_show);


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View custom = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(custom, params);
        // Only the custom bar view shows, giving the same title and back button as the list
        // screen.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_cashrecord);


        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Extra keys here must match those written by MySelfCashRecordsActivity.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");

        getamount = getIntent().getStringExtra("getamount");
        getaccount_no = getIntent().getStringExtra("getaccount_no");
        getbankname = getIntent().getStringExtra("getbankname");
        getypeid = getIntent().getStringExtra("getypeid");
        getypeidname = getIntent().getStringExtra("getypeidname");
        getstatetxt = getIntent().getStringExtra("getstatetxt");
        getcreatetime = getIntent().getStringExtra("getcreatetime");
        getmark_im = getIntent().getStringExtra("getmark_im");
        getupdatetime = getIntent().getStringExtra("getupdatetime");

        mAmount = (TextView) findViewById(R.id.amount);
        mTypdid = (TextView) findViewById(R.id.typdid);
        mAccount_no = (TextView) findViewById(R.id.account_no);
        mState = (TextView) findViewById(R.id.state);
        mCreatetime = (TextView) findViewById(R.id.createtime);
        mSeller_name = (TextView) findViewById(R.id.seller_name);
        mMark_im = (TextView) findViewById(R.id.mark_im);
        mUpdatetime = (TextView) findViewById(R.id.updatetime);

        mAmount.setText(getamount);
        // getypeid must be non-null, or equals throws. Type "1" shows the bank name followed
        // directly by the type name, while "2" and any other value show the type name alone.
        if(getypeid.equals("1")){
            String s = getaccount_no.substring(getaccount_no.length()-4,getaccount_no.length());
            mTypdid.setText(getbankname+getypeidname);
        }
        else if(getypeid.equals("2")){
            mTypdid.setText(getypeidname);
        }
        else {
            mTypdid.setText(getypeidname);
        }


        // The full account number is shown as passed, whatever the type.
        mAccount_no.setText(getaccount_no);
        mState.setText(getstatetxt);

        // Both timestamps arrive as strings and are turned into display text by
        // AppUtils.formatTimestampDateTime.
        mCreatetime.setText(AppUtils.formatTimestampDateTime(getcreatetime));
        // The seller name comes from the passed user, not the record, so the UserEntity extra is
        // required here.
        mSeller_name.setText(userEntity.getSeller_name());
        mMark_im.setText(getmark_im);
        mUpdatetime.setText(AppUtils.formatTimestampDateTime(getupdatetime));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen and returns
        // to the list.
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        }
    }

}
