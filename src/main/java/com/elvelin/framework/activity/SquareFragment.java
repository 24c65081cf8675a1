/*
 * Shows a server web page in a WebView and turns links that carry a page_type query parameter into
 * native screens. The page is loaded once. Either onViewCreated loads it when the fragment is
 * already visible, or setMenuVisibility loads it the first time the fragment becomes menu-visible
 * with a view; the loaded flag blocks any later loads. shouldOverrideUrlLoading sends most page
 * types through a login check, starts the matching activity, or for types 17 and 18 runs
 * BrandInfoTask. BrandInfoTask posts to the server and opens the goods list from the reply. A
 * receiver, registered in onViewCreated and unregistered in onDestroyView, swaps in the current
 * user when the user changes, so later intents and requests carry that user.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.activity.GlobalActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.PlayEarnInfoTask;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewConfigurator;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends SuperFragment implements View.OnClickListener {
    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    private UserEntity userEntity;
    /**
     * Set once the page has been asked to load; both load paths check it, so the page is not
     * loaded twice.
     */
    private boolean loaded;
    private String url = ApiConfig.getWebBaseUrl() + "/brand_gathering.html";
    private PtrFrameLayout mPtrFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured at creation; the broadcast receiver replaces it whenever ACTION_USER_CHANGED
        // arrives.
        userEntity = UserManager.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        view.findViewById(R.id.actionbar_title).setBackgroundResource(R.drawable.guangchangwenzi);

        view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.option_text)).setText(R.string.order_manage_search);
        view.findViewById(R.id.option_text).setOnClickListener(this);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the page; onPageFinished then calls refreshComplete to end the
                // pull animation.
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mPtrFrame.setEnabled(false);

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        WebViewConfigurator.configure(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar, which onPageStarted shows and
                // onPageFinished hides.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Closes the pull header and the loading dialog opened before loadUrl. This
                // happens for every finished page, including reloads.
                mPtrFrame.refreshComplete();

                progressBar.setVisibility(View.GONE);
                hideProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blank or whitespace-only links are swallowed: returning true stops the WebView
                // from loading them.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return true;
                } else {
                    if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                        int i = url.lastIndexOf("?");
                        if (i > 0) {
                            Uri uri = Uri.parse(ApiConfig.MAIN_HOST + url.substring(i));
                            if (uri != null) {
                                String pageType = uri.getQueryParameter("page_type");
                                if (!TextUtils.isEmpty(pageType)) {
                                    // Login gate: types 7 to 11 and 17 to 19 pass even when logged
                                    // out; every other type passes only if
                                    // LoginStateUtils.needsLogin() is false. For example,
                                    // page_type "12" while login is needed shows the login dialog
                                    // and consumes the link.
                                    if (pageType.equals("7") || pageType.equals("8") || pageType.equals("9") || pageType.equals("10") || pageType.equals("11") || pageType.equals("17") || pageType.equals("18") || pageType.equals("19") || !LoginStateUtils.needsLogin()) {
                                        // A page_type that passes the gate but matches no branch
                                        // below, such as "20", falls out of this chain and is
                                        // loaded as a normal link.
                                        if (pageType.equals("1")) {
                                            startActivity(new Intent(getActivity(), MyShopActivity.class));
                                            return true;
                                        } else if (pageType.equals("2")) {
                                            //摇一摇
                                            startActivity(new Intent(getActivity(), MyShakeActivity.class).putExtra("UserEntity", userEntity).putExtra("Bountyid", "5").putExtra("Bountytype_id", "5").putExtra("Bountytask_name", "摇一摇"));
                                            return true;
                                        } else if (pageType.equals("3")) {
                                            startActivity(new Intent(getActivity(), PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
                                            return true;
                                        } else if (pageType.equals("4")) {
                                            //幸运大抽奖
                                            startActivity(new Intent(getActivity(), LotteryDrawActivity.class).putExtra("UserEntity", userEntity));
                                            return true;
                                        } else if (pageType.equals("5")) {
                                            //新手任务
                                            startActivity(new Intent(getActivity(), BountyNoviceTaskActivity.class).putExtra("UserEntity", userEntity).putExtra("Bountyid", "2").putExtra("Bountytype_id", "2").putExtra("Bountytask_name", "新手任务"));
                                            return true;
                                        } else if (pageType.equals("6")) {
                                            //积分商城
                                            startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                            return true;
                                        } else if (pageType.equals("7") || pageType.equals("8") || pageType.equals("9") || pageType.equals("10") || pageType.equals("11") || pageType.equals("19")) {
                                            //分享
                                            String share_id = uri.getQueryParameter("share_id");
                                            if (!TextUtils.isEmpty(share_id)) {
                                                ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                                new PlayEarnInfoTask().execute(getActivity(), share_id);
                                            }
                                            return true;
                                        } else if (pageType.equals("12")) {
                                            //任务
                                            startActivity(new Intent(getActivity(), TaskActivity.class));
                                            return true;
                                        } else if (pageType.equals("13")) {
                                            //分享任务
                                            startActivity(new Intent(getActivity(), ShareTaskActivity.class));
                                            return true;
                                        } else if (pageType.equals("14")) {
                                            //如何玩赚
                                            startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                                            return true;
                                        } else if (pageType.equals("15")) {
                                            //发布任务
                                            startActivity(new Intent(getActivity(), BountyTaskAndLaunchActivity.class));
                                            return true;
                                        } else if (pageType.equals("16")) {
                                            startActivity(new Intent(getActivity(), GlobalActivity.class));
                                            return true;
                                        } else if (pageType.equals("17")) {
                                            //到商品列表
                                            if (!TextUtils.isEmpty(pageType)) {
                                                showProgressDialog(R.string.loading);
                                                new BrandInfoTask().execute(pageType);
                                            }
                                            return true;
                                        } else if (pageType.equals("18")) {
                                            //到商品列表
                                            if (!TextUtils.isEmpty(pageType)) {
                                                showProgressDialog(R.string.loading);
                                                new BrandInfoTask().execute(pageType);
                                            }
                                            return true;
                                        }

                                    } else {
                                        DisplayUtil.showLoginDialog(getActivity());
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // Any http(s) link not intercepted above, and any non-http link, is loaded in
                    // this same WebView.
                    view.loadUrl(url);
                    return false;
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_USER_CHANGED);
        // Registered once per view; the matching unregisterReceiver call is in onDestroyView.
        getActivity().registerReceiver(receiver, filter);

        // The pager can make this page visible before its view exists; the page then loads here.
        loaded = getUserVisibleHint();
        if (loaded) {
            showProgressDialog(R.string.loading);
            webView.loadUrl(url);
        }
    }

    /**
     * Loads the page only the first time the fragment becomes menu-visible with its view. After
     * that, loaded keeps it from reloading on later visibility changes.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() is null, and webView unassigned, until onViewCreated runs. In that case loaded
        // stays false and the load is left to onViewCreated's visibility check.
        if (menuVisible && !loaded && getView() != null) {
            showProgressDialog(R.string.loading);
            loaded = true;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.option_text) {
            // The search screen opens only when a product URL has been saved in preferences;
            // otherwise the tap does nothing.
            String producturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
            if (TextUtils.isEmpty(producturl)) {
                return;
            }
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("UserEntity", userEntity);
            intent.putExtra("producturl", producturl);
            intent.putExtra("search_type", 1);
            startActivity(intent);
        }
    }

    // 获取信息后打开商品列表
    private class BrandInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchPlayEarnInfo(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Builds the request with seller_id from the current user and pid from params[0], the
         * page_type. It returns null if building the JSON throws.
         */
        protected String fetchPlayEarnInfo(String... params) {
            JSONObject json = new JSONObject();
            String result = null;
            try {
                json.put("ActivityAction", "get_play_earn_info_type");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("pid", params[0]);
                result = HttpUtil.post(json.toString(), ApiConfig.ACTIVITY_PATH, ApiConfig.MAIN_HOST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                // Any exception from parsing the reply is caught here. The loading dialog is
                // already hidden by then, because openGoodsList hides it first.
                openGoodsList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openGoodsList(String result) throws JSONException {
            // The dialog is hidden before any check, so an empty, failed or malformed reply never
            // leaves it on screen.
            hideProgressDialog();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                return;
            }
            // Success means Code, once trimmed, equals "0000". Data is then a JSON object string
            // whose goods_id is passed as brand_id and whose title is passed as name.
            if (jsonObject.has("Code")
                    && !TextUtils.isEmpty(jsonObject.getString("Code")) && jsonObject.getString("Code").trim().equals("0000")) {
                JSONObject data = new JSONObject(jsonObject.getString("Data"));
                startActivity(new Intent(getActivity(), GoodsListNewActivity.class).putExtra("brand_id", data.getString("goods_id")).putExtra("name", data.getString("title")));

            } else if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
                // On failure the server's Message is shown; a reply with neither a success Code
                // nor a Message does nothing.
                showToast(jsonObject.getString("Message"));
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onViewCreated, so a recreated view registers
        // again without leaking the old registration.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only ACTION_USER_CHANGED is handled. Intents already sent keep the old user, and
            // only later taps and requests use the new one.
            if (intent.getAction().equals(ActionConstants.ACTION_USER_CHANGED)) {
                // 重新读取当前用户
                userEntity = UserManager.getUser();
            }
        }
    };
}
