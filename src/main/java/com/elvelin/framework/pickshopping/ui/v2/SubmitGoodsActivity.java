/*
 * Shows the goods of a trolley, passed in through the Intent, as a plain list. The title comes
 * from the "title" extra. SubmitGoodsAdapter gets the "isGrouponBuy" flag, false when absent,
 * together with the serialized "trolley" TrolleyV2Entity. The toolbar's back button only finishes
 * the activity and sets no result.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.adapter.SubmitGoodsAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class SubmitGoodsActivity extends SuperActivity implements View.OnClickListener
{

	private ListView listView;
	private SubmitGoodsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		customView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(customView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));

		listView = (ListView) findViewById(android.R.id.list);
		listView.setDivider(getResources().getDrawable(R.color.ltgray));
		// Divider height is the screen density cast to int, so about one dp: density 2.0 gives a 2
		// px line and density 1.5 gives 1 px.
		listView.setDividerHeight((int) AppUtils.getScreenDensity());

		// getSerializableExtra gives null when "trolley" is missing, and that null reaches the
		// adapter as is.
		adapter = new SubmitGoodsAdapter(this, getIntent().getBooleanExtra("isGrouponBuy", false), (TrolleyV2Entity)getIntent().getSerializableExtra("trolley"));
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.actionbar_back:
				finish();
				break;
		}
	}
}
