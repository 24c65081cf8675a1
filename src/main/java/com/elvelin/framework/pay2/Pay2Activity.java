/*
 * Reads the order details from the launching Intent's extras into a PayInitData. It then hosts a
 * Pay2Fragment built from that data in the contentFrame container.
 */
package com.elvelin.framework.pay2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.selberix.b2bapp.R;

public class Pay2Activity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framelayout_empty);
		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, and replacing again would rebuild it from scratch.
		if (savedInstanceState == null) {
			Fragment fragment = Pay2Fragment.newInstance(getPayInitData());
			getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment, Pay2Fragment.class.getSimpleName()).commit();
		}
	}

	private PayInitData getPayInitData() {
		String payOrderId = getIntent().getStringExtra("pay_orderId");
		String orderNo = getIntent().getStringExtra("orderNo");
		// Missing extras fall back to 0, 0d, false or null.
		int orderType = getIntent().getIntExtra("ordertype", 0);
		double payAmount = getIntent().getDoubleExtra("pay_amount", 0d);
		boolean combinePay = getIntent().getBooleanExtra("continuePay", false);
		boolean deliveryByPlatForm = getIntent().getBooleanExtra("deliveryByPlatForm", false);
		String shopCode = getIntent().getStringExtra("shop_code");
		long grouponId = getIntent().getLongExtra("groupon_id", 0);
		// 1开团，0拼单
		int grouponPayType = (grouponId == 0) ? 1 : 0;
		RewardTaskEntity rewardTaskEntity = getIntent().hasExtra("rewardTaskEntity") ? (RewardTaskEntity) getIntent().getSerializableExtra("rewardTaskEntity") : null;// 赏金任务
		double downpay = getIntent().getDoubleExtra("downpay", 0d);
		SubmitEntity.WebpayUrlEntity webpayUrlEntity = getIntent().hasExtra("urlEntity") ? (SubmitEntity.WebpayUrlEntity) getIntent().getSerializableExtra("urlEntity") : null;
		// Argument order must match the PayInitData constructor: ordertype, amount, orderNo,
		// combinePay, shopCode, payOrderId, groupon fields, reward task.
		return new PayInitData(orderType, payAmount, orderNo, combinePay, shopCode, payOrderId, grouponId, grouponPayType, rewardTaskEntity);
	}
}
