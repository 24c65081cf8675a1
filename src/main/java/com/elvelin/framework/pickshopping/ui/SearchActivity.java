/*
 * Runs a product search screen for the current seller. On start it fetches hot keywords from a
 * SOAP service and recent search records from a local table, and shows each set as a row of
 * tappable chips. Typed text asks the server for keyword prompts after 500 ms without further
 * typing, and each answer is cached per exact text. Chips, prompts and the Enter key all go
 * through turnToSearchResult, which stores a keyword that is not already shown and opens the goods
 * list. The records layout's tag holds the keyword list currently shown, and turnToSearchResult
 * checks it to avoid saving duplicates.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.pickshopping.adapter.SearchPromptAdapter;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DrawableUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.widget.FlowLayout;
import com.selberix.b2bapp.BackgroundExecutor;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends SuperActivity implements View.OnClickListener {


    private View mBack;
    public View remove;

    private EditText mEdit;
    ViewGroup hotSearchLayout, recordsLayout;
    private FlowLayout mLayout;
    /**
     * Read from the launching intent; 1 selects the square hint, and the value is forwarded
     * unchanged to the goods list.
     */
    private int search_type;


    public ListView searchPromptLv;
    public SearchPromptAdapter searchPromptAdapter;
    private View searchPromptLayout;
    /**
     * Maps the exact typed text to its prompt pairs (word, server integer). Entries are only
     * added, so retyping text already seen reuses the cached list with no new request.
     */
    private Map<String, List<Pair<String, Integer>>> searchPromptData = new HashMap<>();
    /**
     * Debounce messages use what 0 and carry the typed text as obj.
     */
    Handler handler = new SearchHandler(this);
    private View clear;
    private String seller_type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        mEdit = (EditText) findViewById(R.id.ed_search_edit);
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.setText("");
            }
        });
        mBack = findViewById(R.id.option_icon_back);
        remove = findViewById(R.id.remove);
        remove.setOnClickListener(this);
        hotSearchLayout = (ViewGroup) findViewById(R.id.hot_search_layout);
        recordsLayout = (ViewGroup) findViewById(R.id.records_layout);
        searchPromptLayout = findViewById(R.id.searchPromptLayout);
        searchPromptLv = (ListView) findViewById(R.id.searchPromptLv);
        searchPromptAdapter = new SearchPromptAdapter();
        searchPromptLv.setAdapter(searchPromptAdapter);
        searchPromptLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the pair's first element, the word, is searched; the integer is left to the
                // adapter.
                turnToSearchResult(searchPromptAdapter.getItem(position).first);
            }
        });
    }

    /**
     * Animates only on the first switch to visible: the block slides up 100 px while fading from 0
     * to 1 over 300 ms. Later calls do nothing.
     */
    private void showContent() {
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        if (content.getVisibility() != View.VISIBLE) {
            content.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 100, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
            AnimationSet as = new AnimationSet(true);
            as.addAnimation(animation);
            as.addAnimation(alphaAnimation);
            as.setDuration(300);
            content.startAnimation(as);
        }
    }

    /**
     * Staggers each direct child by (i - 1) * 50 ms. Child 0 gets -50, child 1 gets 0 and child 2
     * gets 50, so each child starts 50 ms after the previous one.
     */
    private void showContent1() {
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        if (content.getVisibility() != View.VISIBLE) {
            content.setVisibility(View.VISIBLE);
            ViewGroup parent = content;
            for (int i = 0; i < parent.getChildCount(); i++) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 100, 0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(animation);
                as.addAnimation(alphaAnimation);
                as.setDuration(250);
                as.setStartOffset((i - 1) * 50);
                parent.getChildAt(i).startAnimation(as);
            }
        }
    }


    /**
     * getExtras() must be non-null. start() always adds "key" but never "search_type", so that
     * path reads the Bundle default of 0 and shows the normal hint.
     */
    private void initData() {
        search_type = getIntent().getExtras().getInt("search_type");
        mEdit.setHint(search_type == 1 ? R.string.search_hint_square: R.string.search_hint);
        new HotWordsTask().execute();
        // Both loads run at once; whichever task ends first fills its own layout.
        new RecordsLoadTask().execute(new String[]{""});
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mEdit.setText(intent.getStringExtra("key"));
        mEdit.setSelection(mEdit.getText().length());
    }

    /**
     * Builds a new FlowLayout on each call, then replaces everything in groupLayout with it. The
     * items list is stored as the group's tag. An empty list still runs, which clears the group.
     */
    private void addSearchItem(ViewGroup groupLayout, List<String> items, final SearchItemClickListener listener) {
        if (groupLayout == null)
            return;
        mLayout = new FlowLayout(this);
        int paddingH = AppUtils.dpToPx(this, 10);
        mLayout.setPadding(paddingH, 0, paddingH, 0);
        mLayout.setHorizontalSpacing(paddingH);
        mLayout.setVerticalSpacing(paddingH);
        int dp8 = AppUtils.dpToPx(this, 8);
        int dp10 = AppUtils.dpToPx(this, 10);
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(this);
            final String item = items.get(i);
            tv.setText(item);
            tv.setTextColor(0xff0d0d0d);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp10, dp8, dp10, dp8);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            // Measures the chip first so its height is known; half that height gives the
            // pill-shaped corner radius.
            tv.measure(View.MeasureSpec.makeMeasureSpec(mLayout.getWidth() - mLayout.getPaddingLeft() - mLayout.getPaddingRight(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int round = AppUtils.dpToPx(this, tv.getMeasuredHeight() / 2);
            GradientDrawable normal = DrawableUtils.createRoundRect(0xffffffff, 0xffffffff, round);
            GradientDrawable press = DrawableUtils.createRoundRect(0xffececec, 0xffececec, round);
            // A pressed state uses the light grey shape and the normal state uses the white shape.
            Drawable bg = DrawableUtils.createStateDrawable(press, normal);
            tv.setBackgroundDrawable(bg);
            mLayout.addView(tv);
        }
        // Old chips are removed only after the new layout is fully built.
        groupLayout.removeAllViews();
        groupLayout.addView(mLayout);
        // For recordsLayout this tag is the list turnToSearchResult compares against.
        groupLayout.setTag(items);
    }

    private void addListener() {
        mBack.setOnClickListener(this);
        mEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up, so a single Enter press searches once. An empty or
                // all-space entry shows a toast instead. Returning false lets the key event
                // continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String name = mEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        turnToSearchResult(name);
                    } else {
                        showToast("亲...收索关键字不能为空!");
                    }
                }
                return false;
            }
        });

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Any pending request is dropped on every edit. When "a" then "ab" is typed
                // quickly, the message for "a" is removed and only "ab" is fetched after 500 ms
                // with no more edits.
                handler.removeMessages(0);
                if (!TextUtils.isEmpty(key)) {
                    // On a cache hit, prompts show at once and no message is scheduled.
                    List<Pair<String, Integer>> childItems = searchPromptData.get(key);
                    if (childItems != null)
                        updateSearchPrompts(childItems);
                    else
                        handler.sendMessageDelayed(handler.obtainMessage(0, key), 500);
                    clear.setVisibility(View.VISIBLE);
                } else {
                    // Empty text hides both the prompt list and the clear button.
                    searchPromptLayout.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_icon_back: finish(); break;
            // The database delete runs in the background, while the chips, the tag and the button
            // are cleared at once. With a null tag, every later search counts as new and is saved.
            case R.id.remove:
                new RecordsClearTask().execute(new String[0]);
                recordsLayout.removeAllViews();
                recordsLayout.setTag(null);
                remove.setVisibility(View.GONE);
                break;
        }
    }

    public interface SearchItemClickListener {
        public void onItemClick(String key);
    }

    /**
     * Compares against the shown records ignoring case and all spaces. For example, "Red Shoe"
     * matches "redshoe", so it is not saved again. Either way, the goods list opens with the key
     * as "name".
     */
    public void turnToSearchResult(String key) {
        boolean add = true;
        Object tag = recordsLayout.getTag();
        if (tag instanceof List<?>) {
            for (Object object : (List<?>) tag) {
                if (object instanceof String && ((String) object).toLowerCase().replace(" ", "").equals(key.toLowerCase().replace(" ", ""))) {
                    add = false;
                    break;
                }
            }
        }
        if (add) {
            saveRecord(key);
        }
        startActivity(new Intent(this, GoodsListNewActivity.class).putExtra("name", key).putExtra("search_type", search_type));
        overrideTransition(this);
    }

    /**
     * The write runs on BackgroundExecutor. After that, a new RecordsLoadTask rebuilds the record
     * chips so the new keyword appears.
     */
    private void saveRecord(final String keyWord) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_pickshopping", MaisidiApplication.getGlobalData().getSellerId().getValue(), keyWord);
                new RecordsLoadTask().execute(new String[]{""});
            }
        });
    }


    /**
     * A raw AsyncTask: the request runs in doInBackground, and onPostExecute casts the result to
     * String on the UI thread.
     */
    class HotWordsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchHotWords(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showHotWords((String) o);
        }

        /**
         * Sends a request only when Wi-Fi or another network is reported. The request JSON holds
         * goodAction and seller_id. It returns the raw response, or null when offline or when any
         * exception is caught.
         */
        protected String fetchHotWords(Object... params) {
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isNetWorkConnect = AppUtils.isNetworkConnected();
                if (isWifi || isNetWorkConnect) {
                    JSONObject baseJsonObject = new JSONObject();
                    baseJsonObject.put("goodAction", "get_key_words");
                    baseJsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
                    return SoapClient.requestSoap(baseJsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showHotWords(String result) {
            try {
                // A failed request gives null; the content and its records still show.
                if (result != null)
                    parseSearchHotData(result);
                showContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads up to 12 records of the "record_pickshopping" table for the current seller.
     */
    class RecordsLoadTask extends AsyncTask {
        /**
         * Holds the filter string passed as params[0]; initData and saveRecord both pass "".
         */
        private String keyWord;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRecords((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showRecords((List<RecordEntity>) o);
        }

        protected List<RecordEntity> loadRecords(String... params) {
            keyWord = params[0];
            return RecordDao.getInstance().findRecords("record_pickshopping", MaisidiApplication.getGlobalData().getSellerId().getValue(), keyWord, false, 12);
        }

        protected void showRecords(List<RecordEntity> result) {
            List<String> list = new ArrayList<String>();
            if (result != null && result.size() > 0) {
                // Reverses the DAO's list in place, so the chips appear in the opposite order to
                // the one findRecords returns.
                Collections.reverse(result);
                for (RecordEntity item : result) {
                    list.add(item.record);
                }
                // The remove button shows only when at least one record exists.
                remove.setVisibility(View.VISIBLE);
            } else {
                remove.setVisibility(View.GONE);
            }
            // Always rebuilds the chips, so an empty result leaves an empty layout whose tag is an
            // empty list.
            addSearchItem(recordsLayout, list, new SearchItemClickListener() {
                @Override
                public void onItemClick(String name) {
                    // Empty chip text is ignored rather than searched.
                    if (TextUtils.isEmpty(name))
                        return;

                    turnToSearchResult(name);

                }
            });
        }
    }

    /**
     * Runs the delete off the UI thread. There is no onPostExecute, because onClick has already
     * cleared the UI.
     */
    class RecordsClearTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return clearRecords((String[]) params);
        }

        protected String clearRecords(String... params) {
            // Passes only the table name, with no seller id, unlike the load and save calls.
            RecordDao.getInstance().deleteRecords("record_pickshopping");
            return null;
        }
    }

    /**
     * Expects a JSON array of objects and takes each object's "name2". A JSONException stops the
     * loop, but the words read before it are still shown. A bad array shows no chips.
     */
    public void parseSearchHotData(String result) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray jstr = new JSONArray(result);
            for (int i = 0; i < jstr.length(); i++) {
                JSONObject item = jstr.getJSONObject(i);
                list.add(item.getString("name2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addSearchItem(hotSearchLayout, list, new SearchItemClickListener() {
            @Override
            public void onItemClick(String name) {
                turnToSearchResult(name);
            }
        });
    }

    /**
     * Opens the screen with a null key.
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    /**
     * Only "key" is put on the intent. The open animation is applied right after startActivity.
     */
    public static void start(Activity activity, String key) {
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("key", key));
        overrideTransition(activity);
    }

    /**
     * Applies the same enter and exit animations when closing as when opening.
     */
    @Override
    public void finish() {
        super.finish();
        overrideTransition(this);
    }

    static void overrideTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.appear_in, R.anim.appear_out);
    }


    /**
     * Posts JSON with GoodsFavorAction, seller_id and the word through AsyncHttpUtils. Errors
     * while building the request are caught and printed, and no prompts change.
     */
    private void getSearchPrompts(final String key) {
        try {
            JSONObject baseJsonObject = new JSONObject();
            baseJsonObject.put("GoodsFavorAction", "get_goodsword_search");
            baseJsonObject.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            baseJsonObject.put("word", key);
            AsyncHttpUtils.postXml(baseJsonObject.toString(), ApiConstants.goodsFavorMainActionMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int errorCode, String url, Throwable c) {
                    try {
                        // The listener's second argument is parsed as the JSON body; errorCode and
                        // the Throwable are not checked.
                        parseResponse(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String result) throws Exception {
                    JSONObject obj0 = new JSONObject(result);
                    // Only Code "0000" counts as success. Any other code shows the non-empty
                    // Message as a toast and leaves the prompts unchanged.
                    if (!"0000".equals(obj0.optString("Code"))) {
                        String message = obj0.optString("Message");
                        if (!TextUtils.isEmpty(message))
                            showToast(message);
                        return;
                    }
                    JSONObject data = obj0.optJSONObject("Data");
                    if (data == null)
                        return;
                    List<Pair<String, Integer>> childItems = new ArrayList<>();
                    // Each key of the Data object becomes a prompt word paired with its integer
                    // value. For example, {"shoe":12} gives ("shoe", 12); optInt gives 0 for a
                    // non-numeric value.
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String userName = keys.next();
                        childItems.add(new Pair<String, Integer>(userName, data.optInt(userName)));
                    }
                    // Cached under the text that was requested, even if the box has changed since,
                    // and shown at once.
                    searchPromptData.put(key, childItems);
                    updateSearchPrompts(childItems);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is updated even for an empty list. The prompt panel is visible only when there
     * is at least one pair.
     */
    private void updateSearchPrompts(List<Pair<String, Integer>> childItems) {
        searchPromptAdapter.setData(childItems);

        if (childItems == null || childItems.size() == 0) {
            searchPromptLayout.setVisibility(View.GONE);
        } else {
            searchPromptLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the debounced messages through WeakHandler. Only a non-empty String obj starts a
     * prompt request for that text.
     */
    public static class SearchHandler extends WeakHandler<SearchActivity> {

        public SearchHandler(SearchActivity activity) {
            super(activity);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            SearchActivity activity = get();
            if (msg.obj instanceof String) {
                String searchKey = (String) msg.obj;
                if (!TextUtils.isEmpty(searchKey)) {
                    activity.getSearchPrompts(searchKey);
                }
            }
        }
    }

}
