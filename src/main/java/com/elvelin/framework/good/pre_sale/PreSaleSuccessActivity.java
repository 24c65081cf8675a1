/*
 * Confirmation screen shown after a reservation, displaying the sale start time passed to show().
 * That value lives in a Serializable PreSaleSuccessData saved with the instance state, so a
 * recreated screen redraws from the bundle instead of the intent. Back and continue close the
 * screen; the view action opens the reservation list.
 */
package com.elvelin.framework.good.pre_sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.DateUtils;

import java.io.Serializable;

public class PreSaleSuccessActivity extends AppCompatActivity {
    PreSaleSuccessData data;
    @BindView(R.id.info)
    TextView info;

    public static void show(Context context, long start) {
        context.startActivity(new Intent(context, PreSaleSuccessActivity.class).putExtra("start", start));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selberix.b2bapp.R.layout.ui_pre_sale_success);
        ButterKnife.bind(this);
        initView();
        // A restored bundle wins over the intent; only a first launch reads the start extra.
        this.data = savedInstanceState == null ? null : (PreSaleSuccessData) savedInstanceState.getSerializable("data");
        if (this.data == null) {
            initData();
        } else {
            updateView();
        }
    }

    public void initView() {

    }

    private void initData() {
        // A missing extra gives a start of 0, which updateView treats as no start time.
        update(new PreSaleSuccessData(getIntent().getLongExtra("start", 0)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    private void update(PreSaleSuccessData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if (data == null) {
            return;
        }
        // A start of zero or less leaves the info text as the layout defines it.
        if (data.start > 0) {
            info.setText("开始时间：" + DateUtils.formatDateTime(data.start));
        }
    }

    @OnClick({com.selberix.b2bapp.R.id.back, com.selberix.b2bapp.R.id.btn_continue})
    public void back() {
        finish();
    }

    @OnClick(com.selberix.b2bapp.R.id.view)
    public void preSale() {
        startActivity(new Intent(this, MyPreSaleActivity.class));
        // Finishing after starting the list keeps this screen off the back stack.
        finish();
    }

    public static class PreSaleSuccessData implements Serializable {
        public long start;

        public PreSaleSuccessData(long start) {
            this.start = start;
        }
    }
}
