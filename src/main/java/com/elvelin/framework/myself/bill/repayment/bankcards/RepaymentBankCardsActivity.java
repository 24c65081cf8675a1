/*
 * Lets the user pick a repayment card. The BankListResponse extra supplies both the card list and
 * the currently checked card. A BaseAdapter shows one row per card and ticks the card whose
 * bankCardNo matches checkedBank. A tap returns that BankListEntity to the caller. Every exit goes
 * through the overridden finish, which adds the slide-out transition.
 */
package com.elvelin.framework.myself.bill.repayment.bankcards;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 * 更换付款方式: lists the bank cards of the "data" extra (a BankListResponse) with the checked one
 * marked. Tapping a card returns it as the "data" extra with RESULT_OK.
 */
public class RepaymentBankCardsActivity extends SuperActivity {

    /**
     * Read once from the intent and shared by the adapter and the click handler; when it is null,
     * the list is empty.
     */
    BankListResponse bankCardsRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_repayment_bank_cards);
        bankCardsRes = (BankListResponse) getIntent().getSerializableExtra("data");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new BankCardsAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Data directly, which matches the rows because getItem reads the
                // same list in the same order.
                setResult(RESULT_OK, new Intent().putExtra("data", bankCardsRes.Data.get(position)));
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so both back and selection leave with this slide transition
        // instead of the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    class BankCardsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A missing response or card list counts as zero rows, so getItem is never called in
            // that case.
            return bankCardsRes == null || bankCardsRes.Data == null ? 0 : bankCardsRes.Data.size();
        }

        @Override
        public BankListEntity getItem(int position) {
            return bankCardsRes.Data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so every field is set on each call, including
            // the tick's visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repayment_bank_card, parent, false);
            }
            BankListEntity bank = getItem(position);
            ((TextView) convertView.findViewById(R.id.bank)).setText(bank.banKname + "储蓄卡（" + bank.getBankPhoneLast4() + "）");
            // A card is ticked only when both card numbers are present and equal; when checkedBank
            // is null, no row is ticked.
            boolean checked = bankCardsRes.checkedBank != null && bank.bankCardNo != null
                    && bank.bankCardNo.equals(bankCardsRes.checkedBank.bankCardNo);
            // INVISIBLE rather than GONE keeps the tick's space, so every row has the same layout.
            convertView.findViewById(R.id.checked).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
