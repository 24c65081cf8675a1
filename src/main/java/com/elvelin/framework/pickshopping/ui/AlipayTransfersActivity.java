/*
 * Builds two text blocks from the launching intent: an order summary from the OrderNo and
 * total_fee extras, and a step list from the JSON text in the Result extra. onCreate reads the
 * extras once and hands Result to readSteps, which parses it with Gson's JsonParser and GsonUtils;
 * no state is kept in fields.
 */
package com.elvelin.framework.pickshopping.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.entity.AlipayTransferEntity;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * 支付宝转账: after the transfer info of an order was fetched (get_alitransfer_info), shows the
 * order and the transfer steps the reply ("Result" extra) lists.
 */
public class AlipayTransfersActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_transfers);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String orderNo = getIntent().getStringExtra("OrderNo");
        String totalFee = getIntent().getStringExtra("total_fee");
        StringBuilder order = new StringBuilder();
        if (!TextUtils.isEmpty(orderNo)) {
            order.append("订单号：").append(orderNo);
        }
        if (!TextUtils.isEmpty(totalFee)) {
            // The line break is added only when an order number came first, so a total_fee of
            // "12.50" alone gives just 金额：¥12.50 with no leading blank line.
            order.append(order.length() > 0 ? "\n" : "").append("金额：¥").append(totalFee);
        }
        ((TextView) findViewById(R.id.alipay_transfer_order)).setText(order);

        ((TextView) findViewById(R.id.alipay_transfer_steps)).setText(readSteps(getIntent().getStringExtra("Result")));
    }

    /**
     * One line per entry of Data; a reply without such a list gives no lines.
     */
    private String readSteps(String result) {
        StringBuilder steps = new StringBuilder();
        // A null or empty Result gives an empty step list without trying to parse it.
        if (TextUtils.isEmpty(result)) {
            return steps.toString();
        }
        try {
            // parse throws on malformed text, and getAsJsonObject throws when the top-level value
            // is not an object; both are RuntimeExceptions caught below.
            JsonObject reply = new JsonParser().parse(result).getAsJsonObject();
            if (reply.has("Data") && reply.get("Data").isJsonArray()) {
                // Data is turned back into text because fromJson2 takes a string plus a Type; the
                // anonymous TypeToken keeps the List element type.
                List<AlipayTransferEntity> list = GsonUtils.fromJson2(reply.get("Data").toString(),
                        new TypeToken<List<AlipayTransferEntity>>() {
                        }.getType());
                if (list != null) {
                    for (AlipayTransferEntity entity : list) {
                        // For example, index 1 and name 转账 with a datetime give "1. 转账（datetime）"
                        // followed by a newline.
                        steps.append(entity.index).append(". ").append(entity.name);
                        if (!TextUtils.isEmpty(entity.datetime)) {
                            steps.append("（").append(entity.datetime).append("）");
                        }
                        steps.append('\n');
                    }
                }
            }
        } catch (RuntimeException e) {
            // Errors are only logged; the screen still opens and shows whatever lines were built
            // before the failure.
            e.printStackTrace();
        }
        return steps.toString();
    }
}
