package com.elvelin.framework.pay;

import android.view.View;
import android.widget.AdapterView;

import com.elvelin.framework.pay.entity.YNHStageInfo;

class YNHViewHolder2$1 implements AdapterView.OnItemClickListener {
	final YNHViewHolder2 holder;

	YNHViewHolder2$1(YNHViewHolder2 paramYNHViewHolder2) {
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
