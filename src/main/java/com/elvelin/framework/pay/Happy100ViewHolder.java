/*
 * Holds a pay-channel row that offers instalment stages. It hides the info area and shows the
 * stages in a grid through Happy100StageAdapter. A tap on a cell marks that cell selected in
 * whatever adapter the grid holds at that moment. bindStages must run before any tap, because the
 * listener casts the grid's adapter.
 */
package com.elvelin.framework.pay;

import android.support.v4.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.elvelin.framework.myself.response.Happy100StageResponse;

import java.util.List;

public class Happy100ViewHolder extends PayChannelAdapter.ViewHolder {

    @BindView(com.selberix.b2bapp.R.id.stage_layout)
    View stage_layout;
    @BindView(com.selberix.b2bapp.R.id.infoLayout)
    View infoLayout;
    @BindView(R.id.info)
    TextView info;
    @BindView(com.selberix.b2bapp.R.id.stageGrid)
    GridView stageGrid;
    PayChannelAdapter adapter;

    public Happy100ViewHolder(View itemView, PayChannelAdapter adapter) {
        super(itemView);

        this.adapter = adapter;

        stageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                (((Happy100StageAdapter)stageGrid.getAdapter())).setSelectedItem(position);
            }
        });

        infoLayout.setVisibility(View.GONE);
    }

    public void bindStages(List<Happy100StageResponse.Happy100Stage> stages){
        // Each call builds a fresh adapter, so any earlier choice survives only in the checked
        // flags of the passed items.
        stageGrid.setAdapter(new Happy100StageAdapter(stages));
    }
}
