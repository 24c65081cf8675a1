/*
 * Shows up to two document images whose URLs and screen title arrive as intent extras. The
 * business_license URL goes to the first view and the card_photo_back URL to the second. The
 * user-image section is hidden and the promotion-image section is shown. When the first URL is
 * present, the first view gets a local placeholder chosen by exact title text before the remote
 * load starts. Back finishes the screen.
 */
package com.elvelin.framework.shanghurez.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ShanghuInfoImgActivity extends SuperActivity implements
		OnClickListener {

	private SimpleDraweeView imgage1;
	private SimpleDraweeView image2;
	private String imgage1str;
	private String image2str;
	private TextView userimg_txt;
	private TextView userimg_desc;
	private String title;
	private LinearLayout linear_user_img;
	private LinearLayout linear_tg_img;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuser_img);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		initView();
		initEvent();
	}

	private void initEvent(){


	}
	private void initView() {
		// The returned user is discarded; nothing here reads it.
		UserSessionHelper.getUser();
		imgage1=(SimpleDraweeView)findViewById(R.id.imgage1);
		image2=(SimpleDraweeView)findViewById(R.id.image2);
		linear_user_img = (LinearLayout)findViewById(R.id.linear_user_img);
		linear_tg_img = (LinearLayout)findViewById(R.id.linear_tg_img);
		linear_user_img.setVisibility(View.GONE);
		linear_tg_img.setVisibility(View.VISIBLE);
		title = getIntent().getStringExtra("title");
		imgage1str = getIntent().getStringExtra("business_license");
		image2str = getIntent().getStringExtra("card_photo_back");


		// Reads the same extra again, so title is unchanged.
		title = getIntent().getStringExtra("title");

		TextView titles = (TextView)findViewById(R.id.actionbar_title);
		titles.setText(title);

		// When a business_license URL is passed, a title must be passed too, since title.equals is
		// called on it here.
		if (!TextUtils.isEmpty(imgage1str)) {
			// A title that matches none of the three strings sets no placeholder, but the remote
			// image is still loaded.
			if (title.equals("身份证正面照")) {
				imgage1.setImageResource(R.drawable.dt_id_front);
			} else if (title.equals("身份证反面照")) {
				imgage1.setImageResource(R.drawable.dt_id_back);
			} else if (title.equals("营业执照")) {
				imgage1.setImageResource(R.drawable.business_licence);
			}

			ImageLoader2.loadImage(imgage1, imgage1str, 300, 300, true);
		}

		// The second image has no placeholder and does not depend on the title.
		if (!TextUtils.isEmpty(image2str)) {
			ImageLoader2.loadImage(image2, image2str, 300, 300, true);
		}


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
