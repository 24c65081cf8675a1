/*
 * Fragment that shows the rebate mall as a web page. In onCreate it builds its presenter, which
 * registers itself back through setPresenter. It then nests a WebViewFragment whose top bar
 * carries button action 3, and asks the presenter for page settings. When they arrive, onGotData
 * shows or hides that button, hands it the button's URL and loads the page URL.
 */
package com.elvelin.framework.rebate;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebInitConfig;
import com.elvelin.framework.web.WebViewFragment;
import com.selberix.b2bapp.R;

public class RebateMallView extends BaseMvpFragment implements RebateContract.View {


    public static final String DATA = "data";
    RebateContract.Presenter mPresenter;
    WebViewFragment webViewFragment;
    boolean hideBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here; its constructor calls setPresenter, which fills
        // mPresenter before onViewCreated uses it.
        new RebateMallPresenter(this, RepositoryProvider.createRepository(getContext()));
        // Reads the flag newInstance stores; creating the fragment without those arguments would
        // fail here.
        hideBack = getArguments().getBoolean(DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.framelayout_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // After recreation the child fragment is restored under its tag, so it is reused rather
        // than added twice.
        webViewFragment = (WebViewFragment) getChildFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(new WebInitConfig(false, hideBack, R.drawable.fax, true, options(), null, null, false));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, webViewFragment, WebViewFragment.class.getName());
            transaction.commit();
        }
        // Runs after webViewFragment is assigned, because onGotData writes to it when the response
        // arrives.
        mPresenter.getRebateMallInfo();
    }


    @Override
    public void showLoading(int requestCode) {

    }

    @Override
    public void stopLoading(int requestCode) {

    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void setPresenter(RebateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public RebateContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onGotData(RebateMallInfoResponse.Data data) {
        // Only the exact string "1" shows the button; any other value, including null, hides it.
        if ("1".equals(data.is_buttn)) {//显示按钮
            webViewFragment.setOptionActionVisibility(3, View.VISIBLE);
        } else {
            webViewFragment.setOptionActionVisibility(3, View.GONE);
        }
        // Action 3 receives the button's open URL even when the button is hidden.
        webViewFragment.setOptionActionExtra(3,data.buttn_open_url);
        webViewFragment.loadUrl(data.html_url);
    }

    /**
     * The page's button in the top bar: the order-number dialog (action 3). It is there from the
     * start, so that the bar keeps its room (WebViewFragment sizes the bar's sides once), and is
     * hidden when the page's settings say so (onGotData).
     */
    private static ArrayList<WebInitConfig.OptionAction> options() {
        ArrayList<WebInitConfig.OptionAction> options = new ArrayList<WebInitConfig.OptionAction>();
        WebInitConfig.OptionAction orderNo = new WebInitConfig.OptionAction(3);
        orderNo.useResIdWhenText = true;
        orderNo.resId = R.string.rebate_fill_order_no;
        options.add(orderNo);
        return options;
    }

    /**
     * Arguments carry the hide-back flag, which survives recreation and is read back in onCreate.
     */
    public static RebateMallView newInstance(boolean hideBack) {
        RebateMallView fragment = new RebateMallView();
        Bundle args = new Bundle();
        args.putBoolean(DATA, hideBack);
        fragment.setArguments(args);
        return fragment;
    }

}
