/*
 * Holds the installment views of a pay-channel row and refreshes them when a stage is picked.
 * StageItemClickListener marks the tapped grid item as selected in YNHStageAdapter and passes its
 * YNHStageInfo to updateStageInfo, which shows the per-stage fee and the monthly statement day.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;

public class YNHViewHolder2 extends PayChannelAdapter.ViewHolder {
	@BindView(R.id.stage_layout)
	View stage_layout;
	@BindView(R.id.stageTotal)
	TextView stageTotal;
	@BindView(R.id.date)
	TextView date;
	@BindView(R.id.stageGrid)
	GridView stageGrid;
	YNHStageAdapter stageAdapter;
	/**
	 * Bound by the generated binding; it opens STAGE_QUESTION_URL in WebViewActivity using the
	 * clicked view's context.
	 */
	@OnClick(R.id.question)
	public void qustion(View view) {
		view.getContext().startActivity(
				new Intent(view.getContext(), WebViewActivity.class).putExtra("url", ApiConfig.STAGE_QUESTION_URL));
	}
	/**
	 * The fee is rounded half-up to two places, so 3.145 shows as ¥3.15/期; the day comes from the
	 * adapter's payer info, so it is the same for every stage.
	 */
	final void updateStageInfo(YNHStageInfo stageInfo) {
		stageTotal.setText("手续费：¥" + stageInfo.getServiceFee().setScale(2, BigDecimal.ROUND_HALF_UP).
				toString() + "/期");
		String str = null;
		try {
			// day of month from the statement date, without a leading zero
			str = stageAdapter.payerInfo.stmtDate.split("-")[2];
			// For example, a stmtDate of the form a-b-05 gives "5", while "15" is kept as is.
			if(str.length()==2 && '0' == str.charAt(0)) {
				str = str.substring(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing payerInfo or stmtDate, or a date with fewer than three parts, leaves str null,
		// and the date row is then hidden.
		if (TextUtils.isEmpty(str)) {
			date.setVisibility(View.GONE);
		} else {
			date.setVisibility(View.VISIBLE);
			date.setText("账单日：每月" + str + "日");
		}
	}
	protected YNHViewHolder2() {
		super(null);
	}
	/**
	 * Uses the grid's own adapter, so the selection, fee and date always match the item that was
	 * tapped.
	 */
	static class StageItemClickListener implements AdapterView.OnItemClickListener {
		final YNHViewHolder2 holder;

		StageItemClickListener(YNHViewHolder2 paramYNHViewHolder2) {
			this.holder = paramYNHViewHolder2;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View viewx, int position, long id) {
			YNHStageAdapter adapter = (YNHStageAdapter) this.holder.stageGrid.getAdapter();
			adapter.setSelectedItem(position);
			YNHStageInfo stageInfo = adapter.getItem(position);
			this.holder.updateStageInfo(stageInfo);
		}
	}
}
