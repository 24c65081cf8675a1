/*
 * Hosts Pay2Fragment like Pay2Activity, but takes a ready PayInitData from the "data" extra
 * instead of assembling one from separate extras.
 */
package com.elvelin.framework.pay2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selberix.b2bapp.R;

public class Pay2CombineActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framelayout_empty);
		if (savedInstanceState == null) {
			// Without a "data" extra this is null, and null is what Pay2Fragment.newInstance
			// receives.
			PayInitData data = (PayInitData) getIntent().getSerializableExtra("data");
			Fragment fragment = Pay2Fragment.newInstance(data);
			getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment, Pay2Fragment.class.getSimpleName()).commit();
		}
	}
}
