/*
 * Shows a web page from the API base URL in a WebView with pull-to-refresh, and turns taps on
 * links that carry a page_type query value into native screens. Links land in
 * shouldOverrideUrlLoading, which checks login and, for several page types, whether the user has a
 * mobile number. When the number is absent, getBandPhone asks the server whether binding is
 * required, then opens either the binding screen or the target screen. The loaded flag is shared
 * by onViewCreated and setMenuVisibility so the page loads only once it is visible. A receiver
 * kept between onViewCreated and onDestroyView refreshes userEntity when the user changes.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.task.PlayEarnInfoTask;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.smtred.activity.GiveSmtRedActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewConfigurator;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayFragment extends SuperFragment {
    /**
     * True once the first load of url has started for the current view; setMenuVisibility starts a
     * deferred load only while it is false.
     */
    private boolean loaded;

    /**
     * Cached user whose mobile, seller id and extras drive the link routing; replaced by the
     * receiver when ACTION_USER_UPDATED arrives, so later taps see the current data.
     */
    private UserEntity userEntity;

    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    private PtrFrameLayout mPtrFrame;

    /**
     * Fixed page address, built once per instance from the base URL; pull-to-refresh reloads
     * whatever page is shown instead of reloading this address.
     */
    private String url = ApiConfig.getBaseUrl() + "/wanzhuan.html";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserManager.getUserEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the shared action bar as a root tab header: orange background, back button hidden
        // and a fixed title.
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        final TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        title.setText(R.string.main_pm);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // webView is assigned further down in this method, but onRefreshBegin can only run after a
        // pull, by which time the field is set.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll further up, so a downward
                // drag inside a scrolled page still scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        WebViewConfigurator.configure(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends both kinds of loading feedback: the pull-to-refresh header from
                // onRefreshBegin, and the dialog shown before the first loadUrl.
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
                hideProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null, empty or blank URL is swallowed: returning true stops the WebView from
                // loading anything.
                if(TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim()))  return true;
                boolean isPage = false;
                if(url.trim().startsWith("http://") || url.trim().startsWith("https://")){
                    int pos = url.lastIndexOf("?");
                    if(pos > 0){
                        String urlStr = ApiConfig.QUERY_BASE_URL + url.substring(pos);
                        Uri uri = Uri.parse(urlStr);
                        if(uri != null){
                            final String page_id = uri.getQueryParameter("page_type");
                            if (!TextUtils.isEmpty(page_id)) {
                                // Page types 7 to 11 open without a login. Every other non-empty
                                // value, including 18, 19 and values this method does not route,
                                // shows the login dialog and stops when a login is needed.
                                if (!(page_id.equals("7") || page_id.equals("8") || page_id.equals("9") ||
                                        page_id.equals("10") || page_id.equals("11"))) {
                                    if (LoginStateUtils.needsLogin()) {
                                        DisplayUtil.showLoginDialog(getActivity());
                                        return true;
                                    }
                                }
                                // Each routed branch sets isPage so the method returns true and
                                // the WebView stays on the current page; an unrouted page_type
                                // leaves isPage false and is loaded as a normal link.
                                if (page_id.equals("1")) { // 我的店铺
                                    isPage = true;
                                    startActivity(new Intent(getActivity(), MyShopActivity.class));
                                } else if (page_id.equals("2")) {// 摇一摇
                                    isPage = true;
                                        // The Bounty extras use fixed values per screen: "5" for
                                        // the shake screen here, "2" for the novice-task screen
                                        // below.
                                        Intent i = new Intent(getActivity(), MyShakeActivity.class);
                                        i.putExtra("UserEntity", userEntity);
                                        i.putExtra("Bountyid", "5");
                                        i.putExtra("Bountytype_id", "5");
                                        i.putExtra("Bountytask_name", "摇一摇");
                                        startActivity(i);
                                } else if (page_id.equals("3")) {// 私人钱包
                                    isPage = true;
                                    // This check recurs in branches 3, 6, 15, 17, 20 and 21: with
                                    // a mobile number the screen opens at once, otherwise
                                    // getBandPhone decides after a server round trip, with the
                                    // loading dialog covering the wait.
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                        Intent i = new Intent(getActivity(), PrivateMoneyActivity.class);
                                        i.putExtra("UserEntity", userEntity);
                                        startActivity(i);
                                    } else {
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, "", "");
                                    }
                                } else if (page_id.equals("4")) {// 大转盘
                                    isPage = true;
                                    startActivity(new Intent(getActivity(), LotteryDrawActivity.class).putExtra("UserEntity", userEntity));
                                } else if (page_id.equals("5")) {// 新手任务
                                    isPage = true;
                                        Intent i = new Intent(getActivity(), BountyNoviceTaskActivity.class);
                                        i.putExtra("UserEntity", userEntity);
                                        i.putExtra("Bountyid", "2");
                                        i.putExtra("Bountytype_id", "2");
                                        i.putExtra("Bountytask_name", "新手任务");

                                        startActivity(i);
                                } else if (page_id.equals("6")) {// 积分商城
                                    isPage = true;
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                        startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                    } else {
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, "", "");
                                    }
                                } else if (page_id.equals("7") || page_id.equals("8") || page_id.equals("9") ||
                                        page_id.equals("10") || page_id.equals("11") || page_id.equals("18") || page_id.equals("19")) {// 其它
                                    isPage = true;
                                    String share_id = uri.getQueryParameter("share_id");
                                    // username, pwd and usertype come from stored preferences with
                                    // defaults "", "" and "0", and are appended without encoding
                                    // into the query of the indiana page address.
                                    String username = AppConfig.getInstance().getPreferences().getString("euserName", "");
                                    String pwd = AppConfig.getInstance().getPreferences().getString("epwd", "");
                                    String usertype = AppConfig.getInstance().getPreferences().getString("usertype", "0");
                                    String indianaUrl = ApiConfig.getBaseUrl() + "/b_baby/indiana/app.html?seller_id="
                                            + userEntity.getSeller_id() + "&username=" + username + "&pwd=" + pwd
                                            + "&usetype=" + usertype + "#!/";
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                            ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                            new PlayEarnInfoTask().execute(getActivity(), share_id);
                                    } else {
                                        // Without a mobile number only page 18 goes through the
                                        // binding check; 7–11 and 19 still run the task, but only
                                        // when share_id is present, and otherwise do nothing while
                                        // still counting as handled.
                                        if (page_id.equals("18")) {
                                            showProgressDialog(R.string.loading);
                                            getBandPhone(page_id, share_id, indianaUrl);
                                        } else {
                                            if (!TextUtils.isEmpty(share_id)) {
                                                ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                                new PlayEarnInfoTask().execute(getActivity(), share_id);
                                            }
                                        }
                                    }
                                } else if (page_id.equals("12")) {//任务
                                    isPage = true;
                                    startActivity(new Intent(getActivity(), TaskActivity.class));
                                } else if (page_id.equals("13")) {//分享任务
                                    isPage = true;
                                    startActivity(new Intent(getActivity(), ShareTaskActivity.class));
                                } else if (page_id.equals("14")) {//我要赚钱
                                    isPage = true;
                                    startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                                } else if (page_id.equals("15")) {//悬赏任务
                                    isPage = true;
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                        startActivity(new Intent(getActivity(), BountyTaskAndLaunchActivity.class));
                                    } else {
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, "", "");
                                    }
                                } else if (page_id.equals("16")) {
                                    isPage = true;

                                    startActivity(new Intent(getActivity(), GiveSmtRedActivity.class));
                                } else if (page_id.equals("17")) {
                                    isPage = true;
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                        // Opens the same screen as page 15, with the extra "right"
                                        // set to true.
                                        startActivity(new Intent(getActivity(), BountyTaskAndLaunchActivity.class).putExtra("right", true));
                                    } else {
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, "", "");
                                    }
                                } else if (page_id.equals("20")) {
                                    isPage = true;
                                    if (!TextUtils.isEmpty(userEntity.getMobile())){
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                    }else{
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, "", "");
                                    }
                                }else if (page_id.equals("21")) {
                                    isPage = true;
                                    // Builds the same indiana address as the branch above; here it
                                    // is opened in WebViewActivity with its title hidden, either
                                    // at once or after getBandPhone when no mobile is on record.
                                    String share_id = uri.getQueryParameter("share_id");
                                    String username = AppConfig.getInstance().getPreferences().getString("euserName", "");
                                    String pwd = AppConfig.getInstance().getPreferences().getString("epwd", "");
                                    String usertype = AppConfig.getInstance().getPreferences().getString("usertype", "0");
                                    String indianaUrl = ApiConfig.getBaseUrl() + "/b_baby/indiana/app.html?seller_id="
                                            + userEntity.getSeller_id() + "&username=" + username + "&pwd=" + pwd
                                            + "&usetype=" + usertype + "#!/";
                                    if (!TextUtils.isEmpty(userEntity.getMobile())) {
                                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                                        i.putExtra("url", indianaUrl);
                                        i.putExtra("hideTitle", true);
                                        startActivity(i);
                                    } else {
                                        showProgressDialog(R.string.loading);
                                        getBandPhone(page_id, share_id, indianaUrl);
                                    }
                                }
                            }
                        }
                    }
                }
                // Handled links are consumed. Other links are passed to loadUrl on this WebView
                // before returning false.
                if(isPage)  return true;
                view.loadUrl(url);
                return false;
            }
        });

        // Registration is paired with unregisterReceiver in onDestroyView, so the receiver lives
        // exactly as long as this view.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_USER_UPDATED);
        getActivity().registerReceiver(receiver, filter);

        // The pager can make this page visible before its view exists; the page then loads here.
        loaded = getUserVisibleHint();
        // loaded is reset from the visibility hint each time the view is created, so a recreated
        // view either loads here or waits for setMenuVisibility.
        if (loaded) {
            showProgressDialog(R.string.loading);
            webView.loadUrl(url);
        }
    }

    /**
     * Asks the server whether the seller must bind a mobile number before opening page page_id,
     * then routes the same way shouldOverrideUrlLoading would. share_id and indianaUrl are used
     * only by the branches for pages 18 and 21; other callers pass empty strings. The caller has
     * already shown a loading dialog, which the response handler hides.
     */
    private void getBandPhone(final String page_id, final String share_id, final String indianaUrl) {
        try {
            JSONObject json = new JSONObject();
            json.put("sellerAction", "get_bind_mobile");
            // seller_id is read from the stored "euserId" preference, defaulting to "" when
            // absent, and is not taken from userEntity.
            json.put("seller_id", AppConfig.getInstance().getPreferences().getString("euserId", ""));
            json.put("page_id", page_id);
            // The request is asynchronous: this method returns at once and every outcome is
            // handled in onResponse.
            AsyncHttpUtils.post(json.toString(), ApiConfig.SELLER_ACTION, ApiConfig.SERVER_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                // The result depends only on content; statusCode and error are not
                                // examined. Anything thrown while parsing or starting a screen is
                                // printed rather than passed on.
                                parseResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseResponse(String content) {
                            // Runs before any checks so the dialog is dismissed on success, error
                            // code, bad JSON or empty response alike.
                            hideProgressDialog();
                            if (content != null) {
                                try {
                                    JSONObject o = new JSONObject(content);
                                    // "0000" marks success; any other code shows the server's
                                    // Message text as a toast. Data holds a JSON object encoded as
                                    // a string, so it is parsed a second time.
                                    if (o.getString("Code").equals("0000")) {
                                        o = new JSONObject(
                                                o.getString("Data"));
                                        final String is_bind_mobile = o
                                                .getString("is_bind_mobile");
                                        // Stores text_points under "New_Tourist_login" before the
                                        // bind decision, so the value is saved whether or not
                                        // binding follows.
                                        AppConfig.getInstance().putString("New_Tourist_login", o
                                                .getString("text_points"));
                                        // "1" means binding is needed: the binding screen opens
                                        // with request code 6 and receives page_id. Any other
                                        // value opens the target screen for page_id; a page_id
                                        // with no branch below does nothing.
                                        if (is_bind_mobile.equals("1")) {
                                            startActivityForResult(new Intent(getActivity(), UserBandPhoneActivity.class)
                                                            .putExtra("page_id", page_id),
                                                    6);
                                        } else if (page_id.equals("15")) {//悬赏任务
                                            startActivity(new Intent(getActivity(), BountyTaskAndLaunchActivity.class));
                                        } else if (page_id.equals("17")) {
                                            startActivity(new Intent(getActivity(), BountyTaskAndLaunchActivity.class).putExtra("right", true));
                                        } else if (page_id.equals("18")) {
                                                if (!TextUtils.isEmpty(share_id)) {
                                                    // Shows the fragment's own loading dialog before the
                                                    // task runs; with an empty share_id nothing starts
                                                    // and no dialog is shown.
                                                    showProgressDialog(R.string.loading);
                                                    new PlayEarnInfoTask().execute(getActivity(), share_id);
                                                }
                                        } else if (page_id.equals("21")) {
                                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                i.putExtra("url", indianaUrl);
                                                i.putExtra("hideTitle", true);
                                                startActivity(i);

                                        } else if (page_id.equals("6")) {// 积分商城
                                            startActivity(new Intent(getActivity(), ScoreShoppingActivity.class));
                                        } else if (page_id.equals("3")) {// 私人钱包
                                            Intent i = new Intent(getActivity(),
                                                    PrivateMoneyActivity.class);
                                            i.putExtra("UserEntity", userEntity);
                                            startActivity(i);
                                        } else if (page_id.equals("20")) {
                                            startActivity(new Intent(getActivity(), MainActivity.class));
                                        }

                                    } else {
                                        // getString throws JSONException when Message is missing;
                                        // that is caught below and printed, so the user then sees
                                        // no toast.
                                        showToast(o.getString("Message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A null body, which can come from a failed request, produces a
                                // generic data-error toast.
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches JSONException from building the request body, so a failure there skips the
            // request; the caller's loading dialog is then never hidden.
            e.printStackTrace();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() != null prevents a load before onViewCreated has assigned webView; that case
        // is covered by the visibility check in onViewCreated.
        if(menuVisible && !loaded && getView() != null) {
            showProgressDialog(R.string.loading);
            loaded = true;
            webView.loadUrl(url);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; any action other than ACTION_USER_UPDATED also leaves
            // userEntity unchanged.
            if(intent == null) return;
            if(intent.getAction().equals(ActionConstants.ACTION_USER_UPDATED)){
                userEntity = UserManager.getUserEntity();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Must run before super, while getActivity() still returns the host the receiver was
        // registered on.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
