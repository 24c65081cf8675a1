/*
 * Hosts the cart screen in an empty frame and swaps either the cart content or an address chooser
 * into R.id.contentFrame, as TrolleyMainPresenter directs. Every onStart passes the current
 * addressCode to the presenter. The presenter either shows the content at once or fetches an
 * address and answers through onGotAddressCode, showTrolleyFragment or
 * showChooseDefaultAddressFragment. A broadcast receiver, registered from onCreate until
 * onDestroy, clears addressCode on the tourist-login action so the next start resolves it again.
 * The closable argument and the visible flag from setMenuVisibility control the content child's
 * menu visibility.
 */
package com.elvelin.framework.trolley.main2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elvelin.framework.activity.StatusBarInitializer;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.trolley.TrolleyMainInterface;
import com.elvelin.framework.trolley.content.TrolleyContentFragment;
import com.elvelin.framework.trolley.set_address.TrolleySetAddressFragment;
import com.selberix.b2bapp.R;

/**
 * 购物车-获取用户地址
 */
public class TrolleyMainFragment extends BaseMvpFragment
        implements StatusBarInitializer, TrolleyMainInterface, TrolleyMainContract.View {

    /**
     * Null means unresolved; this value is handed to the presenter on each start.
     */
    public String addressCode = null;

    @Override
    public String getAddressCode() {
        return addressCode;
    }

    @Override
    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    @Override
    public void setPresenter(TrolleyMainContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    TrolleyMainContract.Presenter mPresenter;

    @Override
    public TrolleyMainContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter constructor sets mPresenter through setPresenter, which onStart relies on.
        new TrolleyMainPresenter(this, RepositoryProvider.createRepository(getContext()));
        closable = getArguments() != null && getArguments().getBoolean("closable");
        // The receiver field is initialized when the object is constructed, so it exists here. It
        // is unregistered from the same activity in onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter(BroadcastActions.touristLoginAction));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                // Only clears the code without changing the screen. The new lookup happens on the
                // next onStart.
                addressCode = null;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.framelayout_empty, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. With a known code the presenter shows the content without fetching
        // anything.
        mPresenter.subscribe(addressCode);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        this.visible = visible;
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TrolleyContentFragment.class.getName());
            if (fragment != null) {
                fragment.setMenuVisibility(visible);
            }
        }
    }

    boolean visible;
    boolean closable;

    @Override
    public void showTrolleyFragment() {
        // Entry point used by the presenter. For example, with closable false and visible true,
        // the content child's menu is switched on.
        showTrolleyFragment(closable || visible);
    }

    public void showTrolleyFragment(boolean visible) {
        // Presenter callbacks can arrive after detachment, so nothing is touched when the fragment
        // is not added.
        if (!isAdded()) return;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TrolleyContentFragment.class.getName());
        if (fragment == null) {
            fragment = TrolleyContentFragment.newInstance(closable);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contentFrame, fragment, TrolleyContentFragment.class.getName());
            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the risk of losing it on restore.
            ft.commitAllowingStateLoss();
        }
        // The menu call runs whether or not the child was just created, so a visible fragment
        // switches its existing child's menu on again.
        if (visible && getView() != null) {
            final Fragment contentFragment = fragment;
            getView().post(new Runnable() {
                @Override
                public void run() {
                    contentFragment.setMenuVisibility(true);
                }
            });
        }
    }

    @Override
    public void initStatusBar() {
        // Assumes the host activity is a SuperOldActivity; any other host type fails the cast.
        if (getActivity() != null)
            (((SuperOldActivity) getActivity())).setStatusBarTrans(true);
    }

    @Override
    public void showLoading(int type) {
        // Only type 1 shows the progress dialog, matched by stopLoading.
        if (type == 1) {
            showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int type) {
        if (type == 1) {
            hideProgressDialog();
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

    public static TrolleyMainFragment newInstance() {
        return new TrolleyMainFragment();
    }

    public static TrolleyMainFragment newInstance(boolean closable) {
        TrolleyMainFragment f = new TrolleyMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("closable", closable);
        f.setArguments(args);
        return f;
    }

    /**
     * 地址为空时检查购物车，否则（需要时更新默认地址）显示购物车
     */
    @Override
    public void onGotAddressCode(String addressCode, boolean isDefault) {
        // With no code, the presenter checks the carts. It shows the chooser if any carts exist
        // and the content otherwise.
        if (addressCode == null) {
            mPresenter.checkTrolleyCartsExist();
        } else {
            if (isDefault) {
                // True only for a code taken from the server's default entry, which the presenter
                // stores for the current seller.
                mPresenter.updateDefaultAddressCode(addressCode);
            }
            this.addressCode = addressCode;
            // Only the menu flag is passed here, not closable || visible as in
            // showTrolleyFragment().
            showTrolleyFragment(visible);
        }
    }

    @Override
    public void showChooseDefaultAddressFragment() {
        // Same detachment guard as showTrolleyFragment. The tag check prevents a second chooser.
        if (!isAdded()) return;
        if (getChildFragmentManager().findFragmentByTag(TrolleySetAddressFragment.class.getName()) == null) {
            TrolleySetAddressFragment f = TrolleySetAddressFragment.newInstance(closable);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contentFrame, f, TrolleySetAddressFragment.class.getName());
            ft.commitAllowingStateLoss();
        }
    }
}
