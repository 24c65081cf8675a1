/*
 * Shows a delivery-area picker where the user chooses a region from a bottom dialog; on confirm,
 * the fragment hands the region's code to its parent fragment. onCreate creates the presenter,
 * which registers itself back through setPresenter. onCreate also reads the closable flag, which
 * onCreateView then uses to show or hide the close button. The chosen code lives in addressCode:
 * onViewCreated seeds it with a fixed default, and a dialog selection replaces it. onConfirm
 * forwards whatever addressCode holds at that moment.
 */
package com.elvelin.framework.trolley.set_address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.trolley.TrolleyMainInterface;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

public class TrolleySetAddressFragment extends BaseMvpFragment implements TrolleySetAddressContract.View {
    TrolleySetAddressContract.Presenter mPresenter;

    /**
     * Read in onCreate and applied in onCreateView, so it must be known before the view is built.
     * It is false when no arguments were given.
     */
    boolean closable;

    @BindView(R.id.tvAddress1)
    TextView tvAddress1;

    @BindView(R.id.tvAddress2)
    TextView tvAddress2;

    @BindView(R.id.toChoose)
    TextView toChoose;

    @BindView(R.id.confirm)
    TextView confirm;

    @BindView(R.id.close)
    View close;

    public static TrolleySetAddressFragment newInstance() {
        return new TrolleySetAddressFragment();
    }

    public static TrolleySetAddressFragment newInstance(boolean closable) {
        TrolleySetAddressFragment fragment = new TrolleySetAddressFragment();
        Bundle b = new Bundle();
        b.putBoolean("closable", closable);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public TrolleySetAddressContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(TrolleySetAddressContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not stored here. The presenter's constructor calls setPresenter, which
        // is how mPresenter gets filled.
        new TrolleySetAddressPresenter(this, RepositoryProvider.createRepository(getContext()));
        // newInstance() without arguments leaves the fragment without a bundle
        Bundle args = getArguments();
        closable = args != null && args.getBoolean("closable");
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.framelayout_trolley_set_address, container, false);
        ButterKnife.bind(this, v);

        close.setVisibility(closable ? android.view.View.VISIBLE : android.view.View.GONE);

        return v;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapterStausBar();

        // Runs on every view creation, so a rebuilt view drops any earlier selection, and confirm
        // sends this default until the user picks again.
        addressCode = "440300";
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.call)
    public void onCall() {
        // Test accounts are sent to the login screen instead of customer service.
        if(TestAccountUtil.isTestUser()){
            AppUtils2.jumpToLogin(getActivity());
        }
        else {
            AppUtils2.openCustomerService(getContext());
        }
    }

    @OnClick(R.id.confirm)
    public void onConfirm() {
        // If the parent fragment does not implement TrolleyMainInterface, the tap does nothing;
        // the hosting activity is not consulted.
        if(getParentFragment() instanceof TrolleyMainInterface){
            ((TrolleyMainInterface)getParentFragment()).onGotAddressCode(addressCode,true);
        }
    }


    /**
     * Holds the code that onConfirm sends. It keeps the default from onViewCreated until a dialog
     * selection overwrites it with the city's code.
     */
    String addressCode;

    @OnClick({R.id.tvAddress1, R.id.toChoose})
    public void choose() {
        final BottomDialog dialog = new BottomDialog(getContext());
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                dialog.dismiss();
                addressCode = city.code;
                // When the chosen city has no name, the province name is shown instead. For
                // example, an empty city.name with a province named X puts X in both labels.
                // addressCode still takes the city's code either way.
                String location = TextUtils.isEmpty(city.name) ? province.name : city.name;
                tvAddress1.setText(location);
                tvAddress2.setText("当前配送地：" + location);
            }
        });
        // Closing the selector only dismisses the dialog; addressCode and both labels keep their
        // previous values.
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                dialog.dismiss();
            }
        });
        dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
        dialog.setTextSize(14.0F);
        dialog.setIndicatorBackgroundColor(R.color.orange_red);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.orange_red);
        dialog.show();
    }

}
