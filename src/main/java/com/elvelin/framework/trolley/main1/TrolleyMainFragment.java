/*
 * Hosts the cart screen in an empty frame and puts one child into R.id.contentFrame. That child is
 * the cart content once an address code is known, or the address chooser when none can be found.
 * onCreate builds DefaultAddressPresenter, which sets mPresenter through setPresenter. onStart
 * then either asks the presenter to resolve the code or shows the content directly if addressCode
 * is already set. Children are found by their class-name tag, so repeated calls do not add
 * duplicates. The closable argument and the visible flag decide whether the content child's menu
 * is switched on.
 */
package com.elvelin.framework.trolley.main1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.trolley.TrolleyMainInterface;
import com.elvelin.framework.trolley.content.TrolleyContentFragment;
import com.elvelin.framework.trolley.set_address.TrolleySetAddressFragment;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.R;

/**
 * 购物车-获取用户地址
 */
public class TrolleyMainFragment extends BaseMvpFragment implements TrolleyMainInterface, TrolleyMainContract.View {

    /**
     * Null means no code has been resolved yet, which makes onStart ask the presenter. The code is
     * also written by onGotAddressCode and setAddressCode.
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
        // The presenter constructor calls setPresenter, so mPresenter is set here as a side effect
        // and is ready for onStart.
        new DefaultAddressPresenter(this, RepositoryProvider.createRepository(getContext()));
        // Missing arguments count as not closable.
        closable = getArguments() != null && getArguments().getBoolean("closable");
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
        // Once a code is stored, later starts skip the lookup and only make sure the content child
        // exists.
        if (addressCode == null) {
            mPresenter.subscribe();
        } else {
            showTrolleyFragment(closable || visible);
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // Keeps the flag for later content creation and forwards it to the existing content child,
        // so that child's menu follows this fragment's. The child lookup only runs while the
        // fragment is attached.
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

    /**
     * The parameter hides the field of the same name. If a content child already exists, nothing
     * happens, including no menu change. For example, with closable true and visible false, a new
     * child is created and its menu is switched on.
     */
    private void showTrolleyFragment(boolean visible) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TrolleyContentFragment.class.getName());
        if (fragment == null) {
            fragment = TrolleyContentFragment.newInstance(closable);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contentFrame, fragment, TrolleyContentFragment.class.getName());
            // The commit is only scheduled. The menu call is posted to the root view, so it runs
            // on a later pass of the main thread rather than right away.
            ft.commit();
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
    }

    @Override
    public void showLoading(int type) {
        // Only type 1 shows the progress dialog; other types are ignored here, and stopLoading
        // mirrors this.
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
        // Ends the whole host activity, not just this fragment.
        getActivity().finish();
    }

    public static TrolleyMainFragment newInstance() {
        return new TrolleyMainFragment();
    }

    public static TrolleyMainFragment newInstance(boolean closable) {
        TrolleyMainFragment f = new TrolleyMainFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so onCreate can read it back, including after the fragment is
        // recreated.
        args.putBoolean("closable", closable);
        f.setArguments(args);
        return f;
    }

    /**
     * 地址为空时选择默认地址，否则（需要时保存为默认地址）显示购物车
     */
    @Override
    public void onGotAddressCode(String addressCode, boolean isDefault) {
        // Null means neither the server nor the preference had a code, so the user must pick an
        // address.
        if (addressCode == null) {
            showChooseDefaultAddressFragment();
        } else {
            // True only for a code taken from the server's default entry. Saving it lets later
            // preference-based lookups find it.
            if (isDefault) {
                AppPreferences.getInstance().putString("defaultAddress", addressCode);
            }
            // Stored before showing the content so that the next onStart skips the lookup.
            this.addressCode = addressCode;
            showTrolleyFragment(closable || visible);
        }
    }

    private void showChooseDefaultAddressFragment() {
        // The tag check stops a second chooser from replacing the first on repeated callbacks.
        if (getChildFragmentManager().findFragmentByTag(TrolleySetAddressFragment.class.getName()) == null) {
            TrolleySetAddressFragment f = TrolleySetAddressFragment.newInstance(closable);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contentFrame, f, TrolleySetAddressFragment.class.getName());
            ft.commit();
        }
    }
}
