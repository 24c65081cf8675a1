/*
 * Store keyword search screen: a search box in a custom action bar drives a KeywordModel, and one
 * adapter shows either stored keyword history or search results. Empty text calls loadKeywords and
 * the getKeywords list fills the history view; other text posts a KeywordReq whose reply, from
 * getKeywordResponse, shows the matches. Goods, product group and shop code extras reach the model
 * as KeywordParams.
 */
package com.elvelin.framework.store.v2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.v2.factory.KeywordModelFactory;
import com.elvelin.framework.store.v2.adapter.KeywordAdapter;
import com.elvelin.framework.store.v2.model.KeywordModel;
import com.elvelin.framework.store.v2.req.KeywordReq;
import com.elvelin.framework.store.v2.response.KeywordResponse;
import com.elvelin.framework.store.v2.response.entity.KeywordEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.List;

public class KeywordActivity extends SuperActivity {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.option_search)
    EditText option_search;
    @BindView(R.id.history)
    TextView history;
    @BindView(R.id.history_clear)
    TextView history_clear;
    @BindView(R.id.result_empty)
    TextView result_empty;

    /**
     * Scoped to this activity through KeywordModelFactory, so it outlives configuration changes
     * and its LiveData feeds both observers below.
     */
    private KeywordModel keywordModel;
    /**
     * Its single list holds history entries or search results, never both, and each refill is
     * preceded by a clear.
     */
    private KeywordAdapter adapter;

    /**
     * Read once in onCreate; its seller id scopes keyword requests and history deletion.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_v2_keyword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);
        // Showing only the custom view hides the title and home button, leaving the inflated
        // search bar as the whole action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = getLayoutInflater().inflate(R.layout.actionbar_view_search, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params2);

        // Runs after both the content view and the custom action bar view are attached, so bound
        // fields are usable only from here on.
        ButterKnife.bind(this);

        userEntity = UserSessionHelper.getUser();

        keywordModel = ViewModelProviders.of(this, new KeywordModelFactory(getApplication())).get(KeywordModel.class);

        option_search.setHint(R.string.store_v2_main_hint);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);

        adapter = new KeywordAdapter(this, keywordModel);
        mRecyclerView.setAdapter(adapter);

        option_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit first hides the history header, clear button and empty-result notice
                // and empties the list, so no stale rows stay visible.
                history.setVisibility(View.GONE);
                history_clear.setVisibility(View.GONE);
                result_empty.setVisibility(View.GONE);
                adapter.getList().clear();
                adapter.notifyDataSetChanged();

                // Trimming makes whitespace-only input count as empty, so typing three spaces
                // shows history instead of searching.
                String keyword = editable.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    keywordModel.loadKeywords();
                } else {
                    KeywordReq req = new KeywordReq();
                    req.seller_id = userEntity.getSeller_id();
                    req.KeyWord = keyword;
                    // Each edit that leaves non-empty text posts a new request; typing "ab" posts
                    // one for "a" and then one for "ab".
                    keywordModel.getKeywordReq().setValue(req);
                }
            }
        });

        // Params are pushed only when goodsid or products_id is present; an intent carrying only
        // temp_shop_code sends none, and absent extras stay null.
        if(getIntent().hasExtra("goodsid")||getIntent().hasExtra("products_id")){
            KeywordParams params1=new KeywordParams();
            params1.goodsid=getIntent().hasExtra("goodsid")?getIntent().getStringExtra("goodsid"):null;
            params1.products_id=getIntent().hasExtra("products_id")?getIntent().getStringExtra("products_id"):null;
            params1.temp_shop_code=getIntent().hasExtra("temp_shop_code")?getIntent().getStringExtra("temp_shop_code"):null;
            keywordModel.getParams().setValue(params1);
        }

        keywordModel.getKeywords().observe(this, new Observer() {
            @SuppressWarnings("unchecked")
            @Override
            public void onChanged(@Nullable Object o) {
                updateKeywordList((List<KeywordEntity>) o);
            }

            // Replaces the list with the given keywords; the history header and clear button
            // appear only for at least one item, so null or empty leaves both hidden.
            public void updateKeywordList(@Nullable List<KeywordEntity> items) {
                adapter.getList().clear();
                if (items == null || items.size() == 0) {
                    history.setVisibility(View.GONE);
                    history_clear.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    return;
                }
                history.setVisibility(View.VISIBLE);
                history_clear.setVisibility(View.VISIBLE);
                adapter.getList().addAll(items);
                adapter.notifyDataSetChanged();
            }
        });

        // Handles search replies; only a Code of exactly "0000" counts as success, anything else,
        // including a null reply, becomes a toast.
        keywordModel.getKeywordResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((KeywordResponse) o);
            }

            public void handleResponse(@Nullable KeywordResponse res) {
                // Any exception while showing the reply is printed and goes no further, so the
                // screen keeps its current state.
                try {
                    showResponse(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showResponse(KeywordResponse res) throws Exception {
                if (res == null || TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
                    // The toast prefers the server Message, falling back to the generic
                    // request-error string for a null reply or empty message.
                    if (res != null && !TextUtils.isEmpty(res.Message)) {
                        showToast(res.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } else {
                    // Cleared again because another reply may have filled the list; if replies for
                    // "a" and "ab" both succeed, only the later-arriving one stays.
                    adapter.getList().clear();
                    if (res.Data != null && res.Data.size() > 0) {
                        result_empty.setVisibility(View.GONE);
                        adapter.getList().addAll(res.Data);
                    } else {
                        result_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    /**
     * Empties the views at once, then deletes this seller's stored records before loadKeywords, so
     * the reload cannot bring back the cleared entries.
     */
    @OnClick(R.id.history_clear)
    public void history_clear() {
        history.setVisibility(View.GONE);
        history_clear.setVisibility(View.GONE);
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
        RecordDao.getInstance().deleteKeywordRecords(userEntity.getSeller_id());
        keywordModel.loadKeywords();
    }
}
