/*
 * Hosts a WebView inside a fragment whose toolbar, title, close and back buttons, pull-to-refresh
 * and extra option buttons all come from the WebInitConfig passed as the fragment argument. Every
 * load goes through handleUrl, which spots URLs marked isLogin but missing userInfo and either
 * rebuilds them with the current token or sends the user to login, keeping the URL in
 * urlToBeHandled until a user id appears. shouldOverrideUrlLoading intercepts page navigation and,
 * based on the scheme and on query parameters such as jumpto, method, action and exchange_state,
 * opens native screens instead of loading the page. File inputs in the page are answered through
 * an image-pick dialog whose result arrives in onGotPickImageData. A background task fetches
 * message details and routes the user by their stype. onCreate must read the arguments before
 * onViewCreated builds the views, and initView must run before updateView, because updateView uses
 * the fields initView fills in.
 */
package com.elvelin.framework.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.common.image_pick.ImagePickWayDialogFragment;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.response.ShareResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.message.response.MsgInfoResponse;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.red_bag.RedBagActivity;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.action.ClickListenerFactory;
import com.elvelin.framework.web.action.ShareClickListener;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.google.gson.JsonObject;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the image-pick listener so a picked image can be handed back to whichever WebView
 * file-chooser callback is waiting.
 */
public class WebViewFragment extends SuperFragment implements ImagePickActivity.PickImageDataListener {

    /**
     * Bundle key for the Parcelable WebInitConfig: newInstance writes it and onCreate reads it
     * back.
     */
    public static final String Data = "data";
    protected WebView webView;
    protected ContentLoadingProgressBar progressBar;
    protected ImageView actionbar_title_img;
    protected AlwaysMarqueeTextView titleView;
    protected PtrFrameLayout mPtrFrame;
    WebInitConfig webInitConfig;
    GlobalData globalData;
    View toolBar;
    LinearLayout actionbar_back_layout;
    LinearLayout optionLayout;
    LinearLayout optionsLayout;
    ImageView option_icon_left;
    ImageView option_icon;
    View back;

    /**
     * Maps each auth-augmented URL that was actually loaded to the URL it was built from; the same
     * map object is handed to the share listener in updateView through setTitleMap.
     */
    private SimpleArrayMap<String, String> addedAuthInfoUrlMap = new SimpleArrayMap<>();
    private ShareClickListener actionShare;

    /**
     * Single-Uri callback from the older openFileChooser path; setFileCallBackReceiveValue only
     * uses it when the array callback below is null.
     */
    private ValueCallback<Uri> callback1;
    /**
     * Array callback from onShowFileChooser; it takes priority over callback1 when both are set.
     */
    private ValueCallback<Uri[]> callback;
    /**
     * URL that needed login while no valid user id existed; it is saved across instance state and
     * loaded once by the user-id observer in onCreate.
     */
    private String urlToBeHandled;

    /**
     * Replaces every "field=value" run, up to the next '&', with "field=newToken". For example,
     * "a?token=x&b=1" with field "token" and newToken "y" becomes "a?token=y&b=1". An empty url or
     * field returns the url unchanged.
     */
    private String replace(String url, String field, String newToken) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(field)) return url;
        return url.replaceAll("(" + field + "=[^&]*)", field + "=" + newToken);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to carry arguments, as newInstance guarantees; without them
        // getArguments() is null and this line throws.
        webInitConfig = getArguments().getParcelable(Data);
        globalData = MaisidiApplication.getGlobalData();
        if (savedInstanceState != null) {
            // Restores a URL that was waiting for login, so a login that finishes after the
            // fragment is recreated still opens it.
            urlToBeHandled = savedInstanceState.getString("urlToBeHandled");
        }
        // The observer is bound to the fragment lifecycle and reacts once a non-empty user id
        // arrives. It loads the pending URL with jumpLoginWhenCountErr false, so a URL that still
        // cannot be authorised does not open login again, and it clears the field so the URL loads
        // only once.
        MaisidiApplication.getGlobalData().getUserId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (StringUtils.isNotEmpty(s) && urlToBeHandled != null) {
                    loadUrl(urlToBeHandled, false);
                    urlToBeHandled = null;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending URL across process death; onCreate reads it back under the same key.
        outState.putString("urlToBeHandled", urlToBeHandled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because updateView dereferences the view fields that initView
        // assigns.
        initView(view);
        updateView(view);
    }

    private void updateView(View rootView) {
        // The close icon finishes the whole host activity instead of navigating back in the page
        // history.
        option_icon.setImageResource(R.drawable.ico_close);
        option_icon.setVisibility(webInitConfig.showClose ? View.VISIBLE : View.GONE);
        option_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // A non-zero title picture resource replaces the text title; otherwise the configured
        // title text is shown.
        if (webInitConfig.titlePicResId != 0) {
            actionbar_title_img.setImageResource(webInitConfig.titlePicResId);
            actionbar_title_img.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(webInitConfig.title);
            actionbar_title_img.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        if (webInitConfig.hideTitle) toolBar.setVisibility(View.GONE);
        if (webInitConfig.hideBack) back.setVisibility(View.GONE);
        // Pull-to-refresh is disabled unless the config asks for it; the handler set in initView
        // reloads the page.
        mPtrFrame.setEnabled(webInitConfig.pullToRefresh);

        // Whatever the factory returns for this action id is cast to ShareClickListener, so the
        // factory must return that type here or this line throws ClassCastException.
        actionShare = (ShareClickListener) ClickListenerFactory.create(getContext(), 2, webInitConfig);
        actionShare.setTitleMap(addedAuthInfoUrlMap);

        int padding;
        // Each configured OptionAction becomes an ImageView or a TextView in optionsLayout, and in
        // that case the default share icon is hidden.
        if (webInitConfig.optionActions != null) {
            padding = AppUtils.dpToPx(getContext(), 10);
            View optionView;
            for (WebInitConfig.OptionAction optionAction : webInitConfig.optionActions) {
                if (optionAction.isPic) {
                    optionView = new ImageView(getContext());
                    ((ImageView) optionView).setImageResource(optionAction.resId);
                } else {
                    optionView = new TextView(getContext());
                    // Text options can take their label from a string resource instead of the
                    // literal text when useResIdWhenText is set.
                    String text = optionAction.useResIdWhenText ? getString(optionAction.resId) : optionAction.text;
                    ((TextView) optionView).setText(text);
                }
                // The tag is the OptionAction itself; setOptionActionVisibility and
                // setOptionActionExtra find these views by reading it back.
                optionView.setTag(optionAction);
                optionView.setVisibility(optionAction.initVisibility);
                optionView.setOnClickListener(ClickListenerFactory.create(getContext(), optionAction.actionId, webInitConfig, optionAction));
                // 10dp of horizontal padding is applied to each option, converted to pixels for
                // the current density.
                optionView.setPadding(padding, 0, padding, 0);
                optionsLayout.addView(optionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            optionsLayout.setVisibility(View.VISIBLE);
            option_icon_left.setVisibility(View.GONE);
        } else {
            // Without configured options, the left icon becomes a share button that uses the same
            // actionShare listener as the commonshare jump.
            option_icon_left.setBackgroundResource(R.drawable.ico_share_btn);
            option_icon_left.setOnClickListener(actionShare);
            option_icon_left.setVisibility(View.VISIBLE);
        }

        // Posting delays the work until after layout, so the widths below are measured values. All
        // three side containers are set to the widest one; for example, widths of 40, 0 and 120 px
        // all become 120 px.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int wSize = Math.max(actionbar_back_layout.getWidth(), Math.max(optionLayout.getWidth(), optionsLayout.getWidth()));
                actionbar_back_layout.getLayoutParams().width = wSize;
                optionLayout.getLayoutParams().width = wSize;
                optionsLayout.getLayoutParams().width = wSize;
                optionsLayout.requestLayout();
            }
        });

        // The initial URL goes through the auth check with login redirection allowed; an empty URL
        // loads nothing.
        if (!TextUtils.isEmpty(webInitConfig.url))
            loadUrl(webInitConfig.url);
    }

    /**
     * Convenience overload that allows the login screen to open when the URL needs auth and no
     * user is logged in.
     */
    public void loadUrl(String url) {
        loadUrl(url, true);
    }

    /**
     * Always asks handleUrl to load the URL itself, unlike shouldOverrideUrlLoading, which lets
     * the WebView continue.
     */
    public void loadUrl(String url, boolean jumpLoginWhenCountErr) {
        handleUrl(url, true, jumpLoginWhenCountErr);
    }

    // Returns true when the url needs the user's auth info appended (or a login) before it can be loaded.
    public boolean handleUrl(final String url, boolean load, boolean startLoginActivity) {
        // A URL fails the check only when isLogin is present without userInfo. With a valid user
        // id the authorised URL is loaded later, once a token arrives. Without one, and when
        // allowed, the URL is parked and the login screen opens. In every failing case the method
        // returns true at once, even though nothing has loaded yet.
        if (!checkUrlLoadable(url)) {
            if (globalData.hasValidUserId()) {
                final MutableLiveData<String> tokenLiveData = globalData.getToken();
                // The token may still be null when observing starts, so the observer waits for the
                // first non-null value and then removes itself; the rebuild and load run only once
                // per call.
                tokenLiveData.observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        if (s == null) return;
                        tokenLiveData.removeObserver(this);
                        // The URL is rebuilt from scheme, encoded authority, path and fragment,
                        // plus every query parameter except userInfo. getQueryParameter returns
                        // only the first value, so "?a=1&a=2&isLogin=1" becomes
                        // "?a=1&isLogin=1&userInfo=<token>".
                        Uri uri = Uri.parse(url);
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme(uri.getScheme())
                                .encodedAuthority(uri.getEncodedAuthority())
                                .path(uri.getPath())
                                .fragment(uri.getFragment());
                        for (String key : uri.getQueryParameterNames()) {
                            if ("userInfo".equals(key)) continue;
                            builder.appendQueryParameter(key, uri.getQueryParameter(key));
                        }
                        // The token is decoded first because appendQueryParameter encodes it
                        // again; a stored "a%2Bb" decodes to "a+b" and goes out as "a%2Bb", not
                        // double-encoded.
                        builder.appendQueryParameter("userInfo", Uri.decode(s));
                        String authUrl = builder.build().toString();
                        // Records which original URL produced this authorised URL, for the share
                        // listener that shares this map.
                        addedAuthInfoUrlMap.put(authUrl, url);
                        // Loads the authorised URL directly on the WebView rather than through
                        // handleUrl, since it now carries userInfo.
                        webView.loadUrl(authUrl);
                    }
                });
            } else if (startLoginActivity) {
                urlToBeHandled = url;
                AppUtils2.jumpToLogin(getActivity());
            }
            return true;
        }
        // When called from shouldOverrideUrlLoading, load is false because returning false there
        // already lets the WebView load the URL.
        if (load) webView.loadUrl(url);
        return false;
    }

    /**
     * A URL is loadable when isLogin is absent or empty, or when userInfo is non-empty. For
     * example, "?page=2" gives true, "?isLogin=1" gives false and "?isLogin=1&userInfo=x" gives
     * true.
     */
    public boolean checkUrlLoadable(String url) {
        Uri uri = Uri.parse(url);
        String isLogin = uri.getQueryParameter("isLogin");
        if (StringUtils.isEmpty(isLogin)) return true;

        String userInfo = uri.getQueryParameter("userInfo");
        return !StringUtils.isEmpty(userInfo);
    }

    private void initView(View rootView) {
        toolBar = rootView.findViewById(R.id.toolbar);
        toolBar.setBackgroundResource(R.drawable.dot_line_bottom);
        actionbar_back_layout = (LinearLayout) rootView.findViewById(R.id.actionbar_back_layout);
        optionLayout = (LinearLayout) rootView.findViewById(R.id.actionbar_option);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.options);
        option_icon_left = (ImageView) rootView.findViewById(R.id.option_icon_left);
        option_icon = (ImageView) rootView.findViewById(R.id.option_icon);
        back = rootView.findViewById(R.id.actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        mPtrFrame = (PtrFrameLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        // A pull reloads the current page; onPageFinished calls refreshComplete to end the refresh
        // animation.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View footer) {
                // Uses the library's default test, so a pull only starts when the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, footer);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        titleView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.actionbar_title);
        actionbar_title_img = (ImageView) rootView.findViewById(R.id.actionbar_title_img);
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressbar);

        WebViewHelper.configure(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar only mirrors progress; the WebViewClient shows it on page start and
                // hides it on page finish.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A configured title always wins. Otherwise the page title is shown, except that
                // one specific host combined with one specific page title shows fixed text
                // instead.
                if (TextUtils.isEmpty(webInitConfig.title)) {
                    if (WebViewFragment.this.webView.getUrl().contains("msxf.com") && "首页".equals(s)) {
                        titleView.setText("我的账单");
                    } else {
                        titleView.setText(s);
                    }
                } else {
                    titleView.setText(webInitConfig.title);
                }
            }

            // File chooser callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Keeps the callback and opens the pick-way dialog with request code 1000;
                // onGotPickImageData later answers whichever of the two stored callbacks is set.
                callback1 = uploadMsg;
                ImagePickWayDialogFragment.newInstance(1000).show(getChildFragmentManager(), ImagePickWayDialogFragment.class.getSimpleName());
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                callback = filePathCallback;
                ImagePickWayDialogFragment.newInstance(1000).show(getChildFragmentManager(), ImagePickWayDialogFragment.class.getSimpleName());
                // Returning true tells the WebView that this fragment takes charge of calling
                // filePathCallback.
                return true;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A null or unknown hit result is not consumed, which leaves default handling in
                // place. An image with a non-blank URL opens the save dialog. Every other hit type
                // is consumed without any action.
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                if (null == result) {
                    // 未动作
                    return false;
                }
                int type = result.getType();

                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // 未知
                    return false;
                }

                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    //弹出保存图片的对话框
                    final String extra = result.getExtra();
                    if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(extra.trim())) return false;

                    SaveDialogFragment dialogFragment = new SaveDialogFragment();
                    dialogFragment.setOnClickListener(new SaveDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a click on the view with id text starts the download; any other
                            // button in the dialog does nothing here.
                            if (v.getId() != android.support.v4.R.id.text) return;

                            // Only http and https image addresses are downloaded, compared
                            // case-insensitively after trimming; data or other URLs are ignored.
                            if (!extra.trim().toLowerCase(Locale.CHINA).startsWith("http://") && !extra.trim().toLowerCase(Locale.CHINA).startsWith("https://"))
                                return;

                            Uri uri = Uri.parse(extra.trim());
                            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.allowScanningByMediaScanner();
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The enqueue id is kept in the downloadID field.
                            downloadID = dm.enqueue(request);
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), SaveDialogFragment.class.getName());
                    return true;
                }

                return true;
            }
        });
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Each page start updates the share listener with the URL now loading.
                        if (actionShare != null) actionShare.setUrl(url);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Ends any running pull-to-refresh together with hiding the progress bar.
                        mPtrFrame.refreshComplete();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any SSL error cancels the load; the page is not shown.
                        handler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        // A blank URL is consumed, so the WebView does not navigate.
                        if (TextUtils.isEmpty(url)
                                || TextUtils.isEmpty(url.trim()))
                            return true;

                        // tel: links open the dialer via CommonUtils instead of loading.
                        if (url.trim().startsWith("tel:")) {
                            CommonUtils.dialUri(getActivity().getApplicationContext(), Uri.parse(url.trim()));
                            return true;
                        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {

                            // Payment-app URLs are handed to the system. If no app can handle
                            // them, the exception leads to a dialog that offers an install page.
                            // Either way the navigation is consumed.
                            try {
                                startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse(url)));
                            } catch (Exception e) {// 捕获异常
                                new AlertDialog.Builder(getActivity())
                                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Uri alipayUrl = Uri
                                                                .parse("https://d.alipay.com");
                                                        startActivity(new Intent("android.intent.action.VIEW",
                                                                alipayUrl));
                                                    }
                                                }
                                        ).setNegativeButton("取消", null).show();
                            }
                            return true;
                        } else if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                            // An http(s) URL that still needs auth is consumed here; handleUrl has
                            // already started the token rebuild or the login screen.
                            if (handleUrl(url, false, true)) return true;

                            Uri uri = Uri.parse(url);
                            // A non-blank jumptbUrl parameter opens that address in an external
                            // app instead of loading the page.
                            String jumptbUrl = uri.getQueryParameter("jumptbUrl");
                            if (!TextUtils.isEmpty(jumptbUrl)
                                    && !TextUtils.isEmpty(jumptbUrl.trim())) {
                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(jumptbUrl)));
                                return true;
                            }

                            // Without jumpto, only the method, openYNH, action and exchange_state
                            // parameters can trigger native handling. If none of them matches,
                            // false lets the WebView load the page normally.
                            String jumpto = uri.getQueryParameter("jumpto");
                            if (TextUtils.isEmpty(jumpto)
                                    || TextUtils.isEmpty(jumpto.trim())) {
                                final String actionName = uri.getQueryParameter("method");
                                // For createbargain, a test user is sent to login. Otherwise a new
                                // web screen opens with a URL built from stored preferences, the
                                // user id and query values; a missing query value is appended as
                                // the text "null", for example "&goods_id=null".
                                if (!TextUtils.isEmpty(actionName) && actionName.equals("createbargain")) {
                                    if (TestAccountUtil.isTestUser()) {
                                        AppUtils2.jumpToLogin(getActivity());
                                        return true;
                                    } else {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append("https://wx.store.example/zt/bargain/inter_change.html?type=create");
                                        stringBuffer.append("&phone=").append(AppPreferences.getInstance().getPreferences().getString("euserName", ""));
                                        stringBuffer.append("&password=").append(AppPreferences.getInstance().getPreferences().getString("epwd", ""));
                                        stringBuffer.append("&seller_id=").append(MaisidiApplication.getGlobalData().getUserId().getValue());
                                        stringBuffer.append("&bargain_id=").append(uri.getQueryParameter("bargain_id"));
                                        stringBuffer.append("&goods_id=").append(uri.getQueryParameter("goods_id"));
                                        stringBuffer.append("&goods_price=").append(uri.getQueryParameter("goods_price"));
                                        stringBuffer.append("&service=").append("beta");
                                        startActivity(new Intent(getActivity(), KanjiaWebViewActivity.class)
                                                .putExtra("url", stringBuffer.toString())
                                                .putExtra("title", webInitConfig.title));
                                        return true;
                                    }
                                }
                                String openYNH = uri.getQueryParameter("openYNH");
                                // openYNH=yes starts the same flow as the ynhBill jump.
                                if (!TextUtils.isEmpty(openYNH) && openYNH.equals("yes")) {
                                    orange();
                                    return true;
                                }
                                final String action = uri.getQueryParameter("action");
                                // send_sms opens an SMS compose screen only when both tel and code
                                // are present, but the navigation is consumed in either case.
                                if (!TextUtils.isEmpty(action) && action.equals("send_sms")) {
                                    String mobile = uri.getQueryParameter("tel");
                                    String sms = uri.getQueryParameter("code");
                                    if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(sms)) {
                                        startActivity(new Intent("android.intent.action.SENDTO",
                                                Uri.parse("smsto:" + mobile)).putExtra("sms_body", sms));
                                    }
                                    return true;
                                }
                                // exchange_state 0 opens login, 1 and 2 both start phone binding,
                                // and 3 starts the other binding flow; any other value falls
                                // through to the final false.
                                final String exchange_state = uri.getQueryParameter("exchange_state");
                                if (!TextUtils.isEmpty(exchange_state)
                                        && exchange_state.equals("0")) {
                                    AppUtils2.gotoLogin(getContext());
                                    return true;
                                }
                                if (!TextUtils.isEmpty(exchange_state)
                                        && exchange_state.equals("1")) {
                                    LoginHelper.startBindPhoneFromFragment(WebViewFragment.this, 0);
                                    return true;
                                }
                                if (!TextUtils.isEmpty(exchange_state)
                                        && exchange_state.equals("2")) {
                                    LoginHelper.startBindPhoneFromFragment(WebViewFragment.this, 0);
                                    return true;
                                }
                                if (!TextUtils.isEmpty(exchange_state)
                                        && exchange_state.equals("3")) {
                                    LoginHelper.startBindWeixinFromFragment(WebViewFragment.this, 0, null, null);
                                    return true;
                                }
                                return false;
                            }

                            // Every jumpto branch ends by consuming the navigation, including
                            // values that match no branch, so the WebView never loads a URL that
                            // carries jumpto.
                            if (jumpto.trim().equals("back")) {
                                getActivity().finish();
                                return true;
                            } else if (jumpto.trim().equals("pay")) {
                                String orderNo = uri.getQueryParameter("payId");
                                String payAmount = uri.getQueryParameter("pay_amount");
                                // Payment needs both payId and pay_amount. The amount is parsed
                                // with parseDoubleSafe, and the result returns to onActivityResult
                                // under code 1015.
                                if (TextUtils.isEmpty(orderNo)
                                        || TextUtils.isEmpty(orderNo.trim())
                                        || TextUtils.isEmpty(payAmount)
                                        || TextUtils.isEmpty(payAmount.trim()))
                                    return true;
                                startActivityForResult(new Intent(getContext(),
                                                PayActivity.class)
                                                .putExtra("orderNo", orderNo).putExtra("ordertype", 9)
                                                .putExtra("pay_amount",
                                                        DoubleParser.parseDoubleSafe(payAmount)),
                                        1015);
                            } else if (jumpto.trim().equals("share")) {

                                String order_id = uri.getQueryParameter("order_id");
                                // Fetches share content for the order and shows the share dialog
                                // when the server answers.
                                getGoldShare(order_id);
                            } else if (jumpto.trim().equals("shop")) {
                                String shop_id = uri.getQueryParameter("shop_id");
                                new CommonTask(getContext()).openGoodsDetail(shop_id);
                            } else if (jumpto.trim().equals("message")) {
                                String msgid = uri.getQueryParameter("gid");
                                String type = uri.getQueryParameter("type");
                                if (TextUtils.isEmpty(msgid) || TextUtils.isEmpty(type)) return true;
                                ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
                                // The progress dialog shown just above is hidden in
                                // MsgInfoTask.dispatchResponse once the result returns; the weak
                                // reference lets the fragment go away meanwhile.
                                new MsgInfoTask(WebViewFragment.this).execute(msgid, type);
                            } else if (jumpto.trim().equals("recharge")) {
                                startActivity(new Intent(getContext(), RechargeV2Activity.class));
                            } else if (jumpto.trim().equals("rechange")) {
                                startActivity(new Intent(getContext(), RechargeRecordActivity.class));
                            } else if (jumpto.trim().equals("redpacket")) {
                                startActivity(new Intent(getContext(), RedBagActivity.class));
                            } else if (jumpto.trim().equals("golden")) {
                                startActivity(new Intent(getContext(), GoldTicketActivity.class));
                            } else if (jumpto.trim().equals("flow")) {
                                // flow and phone do the same thing: show a loading dialog and open
                                // recharge.
                                LoadingDialogUtil.show(getActivity(), getString(R.string.loading));
                                new CommonTask(getContext()).openRecharge();
                            } else if (jumpto.trim().equals("phone")) {
                                LoadingDialogUtil.show(getActivity(), getString(R.string.loading));
                                new CommonTask(getContext()).openRecharge();
                            } else if (jumpto.trim().equals("tmall")) {
                                if (TestAccountUtil.isTestUser()) {
                                    AppUtils2.jumpToLogin(getActivity());
                                } else {
                                    uri.getQueryParameter("productId");
                                }
                            } else if (jumpto.trim().equals("pickproduct")) {
                                String productId = uri.getQueryParameter("pid");
                                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productId.trim()))
                                    return true;
                                // isstaging defaults to 0 when it is missing or not a number,
                                // because parseInt throws in both cases and the exception is
                                // swallowed.
                                int payType = 0;
                                try {
                                    payType = Integer.parseInt(uri.getQueryParameter("isstaging"));
                                } catch (Exception e) {
                                }
                                new CommonTask(getContext()).openGoodsDetail(productId, payType, null);
                            } else if (jumpto.trim().equals("productList")) {
                                // productList reads brand_id, while productlist below reads sid;
                                // both pass the value under the same brand_id extra.
                                String brand_id = uri.getQueryParameter("brand_id");
                                if (TextUtils.isEmpty(brand_id)) return true;
                                startActivity(new Intent(getActivity(), GoodsListNewActivity.class)
                                        .putExtra("brand_id", brand_id));
                            } else if (jumpto.trim().equals("ynhBill")) {
                                orange();
                            } else if (jumpto.trim().equals("gblist")) {
                                startActivity(new Intent(getActivity(), GroupActivity2.class));
                            } else if (jumpto.trim().equals("gbproduct")) {
                                String pid = uri.getQueryParameter("pid");
                                new CommonTask(getActivity()).openGroupBuyGoods(true, pid);
                            } else if (jumpto.trim().equals("category")) {
                            } else if (jumpto.trim().equals("productlist")) {
                                String sid = uri.getQueryParameter("sid");
                                if (TextUtils.isEmpty(sid)) return true;
                                startActivity(new Intent(getActivity(), GoodsListNewActivity.class)
                                        .putExtra("brand_id", sid));
                            } else if (jumpto.trim().equals("couponcenter")) {
                                startActivity(new Intent(getActivity(), CouponCenterActivity.class));
                            } else if (jumpto.trim().equals("seckill")) {
                                startActivity(new Intent(getActivity(), QuickSale2Activity.class));
                            } else if (jumpto.trim().equals("seckillproduct")) {
                                uri.getQueryParameter("pid");
                                return true;
                            } else if (jumpto.trim().equals("connectusCallphone")) {
                                String tel = uri.getQueryParameter("tel");
                                // Dials the number from the tel parameter of the jump URL.
                                CommonUtils.dialPhone(getActivity().getApplicationContext(), tel);
                            } else if (jumpto.trim().equals("connectusOpenqq")) {
                                LoginSampleHelper.getInstance().chatWithWeChatWork(getContext());
                            } else if (jumpto.trim().equals("withdraw")) {
                                // Test accounts are sent to login instead of the withdraw screen,
                                // as in the other guarded branches.
                                if (TestAccountUtil.isTestUser()) {
                                    AppUtils2.jumpToLogin(getActivity());
                                } else {
                                    startActivity(new Intent(getContext(), MySelfGuideActivity.class));
                                }
                            } else if (jumpto.trim().equals("commonshare")) {
                                // Shares using the URL that the listener last received in
                                // onPageStarted.
                                actionShare.shareFromUrl();
                            } else if (jumpto.trim().equals("applyBlackDiamond")) {
                                // Uses the current user id value as the seller id for the
                                // trade-password check.
                                String sellerId = MaisidiApplication.getGlobalData().getUserId().getValue();
                                BlackDiamondDialogHelper.checkTradePassword(((SuperActivity) getActivity()), sellerId);
                            }
                            return true;
                        }

                        // Other schemes, apart from tel and the payment-app schemes, are left to
                        // the WebView.
                        return false;
                    }
                }
        );
    }

    /**
     * Does nothing when checkLogin reports no login. Otherwise it starts the apply flow with
     * ORANGE_REQ_CODE, and onActivityResult starts it again after a RESULT_OK.
     */
    private void orange() {
        if (!AppUtils2.checkLogin(getContext())) return;

        OrangeStageLauncher.startApply(((AppCompatActivity) getActivity()), ORANGE_REQ_CODE, null, null);
    }

    /**
     * Request code that onActivityResult uses to recognise the return from the orange-stage apply
     * flow.
     */
    private static final int ORANGE_REQ_CODE = 3;


    @Override
    public void onGotPickImageData(int requestCode, List<String> datas) {
        // Only the first picked path is used. Missing data, an empty path or a file that does not
        // exist all answer the page with null.
        if (datas != null && datas.size() > 0) {
            String imagePath = datas.get(0);
            if (TextUtils.isEmpty(imagePath)) {
                setFileCallBackReceiveValue(null);
                return;
            }
            File file = new File(imagePath);
            if (!file.exists()) {
                setFileCallBackReceiveValue(null);
                return;
            }
            setFileCallBackReceiveValue(new Uri[]{FileUriUtil.getFileUri(getActivity(), file)});
        } else {
            setFileCallBackReceiveValue(null);
        }
    }

    /**
     * The array callback takes priority; the single-Uri callback gets the first element, or null
     * for a null or empty array.
     */
    public void setFileCallBackReceiveValue(Uri[] uris) {
        if (callback != null) {
            callback.onReceiveValue(uris);
        } else if (callback1 != null) {
            callback1.onReceiveValue(uris != null && uris.length > 0 ? uris[0] : null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the payment request, only result code 10 with a url extra loads that URL through the
        // auth check; any other result is ignored, and this branch returns before the orange
        // check.
        if (requestCode == 1015) {
            if (resultCode == 10) {
                if (data != null && data.hasExtra("url")) {
                    loadUrl(data.getStringExtra("url"));
                }
            }
            return;
        }

        // A successful return from the apply flow launches it again with the same request code.
        if (requestCode == ORANGE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            OrangeStageLauncher.startApply(((AppCompatActivity) getActivity()), ORANGE_REQ_CODE, null, null);
        }
    }

    protected void back() {
        // Back walks the WebView history first and finishes the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Preferred way to build the fragment, since onCreate reads the config from these arguments.
     */
    public static WebViewFragment newInstance(WebInitConfig config) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(WebViewFragment.Data, config);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Set by the image-save download in the long-click handler.
     */
    private long downloadID;

    /**
     * Sends a get_gold_share JSON request for the order. On code "0000" it opens the share dialog
     * with the returned entity; otherwise it shows the server message or a generic error.
     */
    private void getGoldShare(String order_id) {
        ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);

        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("ActivityAction", "get_gold_share");
        requestJson.addProperty("user_id", MaisidiApplication.getGlobalData().getUserId().getValue());
        requestJson.addProperty("order_id", order_id);
        AsyncHttpUtils.request(requestJson.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // A detached fragment ignores the response, since the activity casts below
                        // would fail.
                        if (getActivity() == null)
                            return;
                        ((SuperActivity) getActivity()).hideProgressDialog();
                        ShareResponse response = GsonUtils.fromJson3(content, ShareResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code)
                                && response.Code.equals("0000")) {
                            ShareEntity session = response.Data;
                            ShareHelper.showShareDialog(new ShareItem(session.Contents, session.Title, session.Url,
                                    session.user_name, session.password_path, session.logourl, 0), getChildFragmentManager());
                        } else if (response != null
                                && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
        );
    }


    /**
     * Loads message details off the main thread through a SOAP call and routes on the main thread.
     * Holding the fragment weakly means a finished or destroyed fragment makes the result a no-op.
     */
    private static class MsgInfoTask extends AsyncTask<String, Void, String> {

        WeakReference<WebViewFragment> fragmentRef;

        @Override
        protected String doInBackground(String... args) {
            return requestMsgInfo(args);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        public MsgInfoTask(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Arguments come in the order passed to execute: gid first, then type. Any failure is
         * printed and returns null.
         */
        protected String requestMsgInfo(String... args) {
            String json = null;
            try {
                JSONObject data = new JSONObject();
                data.put("FAction", "GetMsgInfo");
                data.put("gid", args[0]);
                data.put("type", args[1]);
                json = SoapClient.requestSoap(data.toString(), "IchatMain", ApiConstants.icatMessageServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Any exception thrown while routing the result is printed and swallowed, so a bad
         * response cannot crash the main thread.
         */
        protected void handleResult(String result) {
            try {
                dispatchResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void dispatchResponse(String result) {
            final WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            ((SuperActivity) fragment.getActivity()).hideProgressDialog();
            final MsgInfoResponse response = GsonUtils.fromJson3(result, MsgInfoResponse.class);
            // A response that is missing or not "0000" shows the server message when present, or a
            // generic error otherwise.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                if (response == null || TextUtils.isEmpty(response.Message)) {
                    fragment.showToast(R.string.requesterror);
                } else {
                    fragment.showToast(response.Message);
                }
                return;
            }
            if (response.Data == null) {
                fragment.showToast(R.string.data_error);
                return;
            }
            // stype 1 loads link_url through the auth check, 2 opens goods detail, 3 waits for the
            // user entity and then opens the order detail, and 4 opens the wallet; any other value
            // does nothing.
            if (response.Data.stype == 1) {
                fragment.loadUrl(response.Data.link_url);
            } else if (response.Data.stype == 2) {
                if (TextUtils.isEmpty(response.Data.goods_id)) return;
                new CommonTask(fragment.getContext()).openGoodsDetail(response.Data.goods_id);
            } else if (response.Data.stype == 3) {
                if (TextUtils.isEmpty(response.Data.order_no)) return;
                final MediatorLiveData<UserEntity> userLiveData = MaisidiApplication.getGlobalData().getUser();
                // The observer removes itself on its first delivery, so the order screen opens at
                // most once per result.
                userLiveData.observe(fragment, new Observer<UserEntity>() {
                    @Override
                    public void onChanged(@Nullable UserEntity userEntity) {
                        final WebViewFragment fragment = fragmentRef.get();
                        userLiveData.removeObserver(this);

                        fragment.startActivity(new Intent(fragment.getContext(), OrderManagerDetailActivity.class)
                                .putExtra("UserEntity", userEntity)
                                .putExtra("order_no", response.Data.order_no));
                    }
                });
            } else if (response.Data.stype == 4) {
                fragment.startActivity(new Intent(fragment.getContext(), MyWalletActivity.class));
            }
        }
    }

    /**
     * Changes the visibility of every option view whose tagged OptionAction has this actionId;
     * with no match, or no options configured, nothing changes.
     */
    public void setOptionActionVisibility(int actionId, int visibility) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View child = optionsLayout.getChildAt(i);
            WebInitConfig.OptionAction optionAction = (WebInitConfig.OptionAction) child.getTag();
            if (optionAction != null && optionAction.actionId == actionId) {
                child.setVisibility(visibility);
            }
        }
    }

    /**
     * Sets extra on the tagged OptionAction, which is the same instance that updateView passed to
     * the listener factory for that view.
     */
    public void setOptionActionExtra(int actionId, Object extra) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View child = optionsLayout.getChildAt(i);
            WebInitConfig.OptionAction optionAction = (WebInitConfig.OptionAction) child.getTag();
            if (optionAction != null && optionAction.actionId == actionId) {
                optionAction.extra = extra;
            }
        }
    }
}
