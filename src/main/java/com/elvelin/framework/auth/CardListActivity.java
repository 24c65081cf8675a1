/*
 * Shows the signed-in seller's bank cards in a two-line list, with the bank name above the card
 * number. onCreate builds the list and its adapter, then calls loadCards. loadCards asks the
 * repository for the cards of the session user's seller id. Its callback replaces the adapter's
 * contents and shows the empty view when the reply holds no card. The progress dialog opens in
 * onStart and closes in onEnd or onError, whichever ends the call.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.request.GetBankCardsListReq;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡：列出已认证用户绑定的银行卡（银行名称与卡号）
 */
public class CardListActivity extends SuperActivity {

    /**
     * Backed by the ArrayList passed in onCreate; clear and addAll in the callback change that
     * list and redraw the rows.
     */
    private ArrayAdapter<BankListEntity> adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_card_list);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_card_list_title);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Changed only after a successful reply, so until then it keeps the visibility set in the
        // layout.
        empty = (TextView) findViewById(R.id.empty);
        adapter = new ArrayAdapter<BankListEntity>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<BankListEntity>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class inflates or reuses the row and writes the item's toString into
                // text1; both lines are then overwritten with the entity's fields.
                View view = super.getView(position, convertView, parent);
                BankListEntity entity = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(entity.banKname);
                ((TextView) view.findViewById(android.R.id.text2)).setText(entity.bankCardNo);
                return view;
            }
        };
        ((ListView) findViewById(R.id.card_list)).setAdapter(adapter);
        loadCards();
    }

    private void loadCards() {
        RepositoryProvider.createRepository(this).getBankCardsList(
                new GetBankCardsListReq(UserSessionHelper.getUser().getSeller_id()),
                new ICallback<BankListResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onCall(BankListResponse response) {
                        // A null reply leaves the list and the empty view as they were; the dialog
                        // still closes in onEnd.
                        if (response == null) {
                            return;
                        }
                        if (!response.isSuccess()) {
                            showMsg(response.Message);
                            return;
                        }
                        // A success with no Data counts as no cards, so the list is emptied and
                        // the empty view is shown.
                        List<BankListEntity> cards = response.Data == null ? new ArrayList<BankListEntity>() : response.Data;
                        adapter.clear();
                        adapter.addAll(cards);
                        empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onEnd() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressDialog();
                        // A missing or empty error text falls back to the generic request-error
                        // string.
                        String msg = t == null ? null : t.getMessage();
                        showMsg(TextUtils.isEmpty(msg) ? getString(R.string.requesterror) : msg);
                    }
                });
    }
}
