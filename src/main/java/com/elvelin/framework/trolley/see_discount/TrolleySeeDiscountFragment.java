/*
 * Shows the cart lines in a bottom dialog with a select-all box, the total discount and a confirm
 * count. Adapter events go to the presenter for quantity updates, and the presenter's results come
 * back through onUpdateNumSuccess into the adapter. After each change, updateView redraws the
 * summary. Close and confirm share one handler that notifies the caller and dismisses the dialog.
 */
package com.elvelin.framework.trolley.see_discount;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.popup.CountPopupWindow;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class TrolleySeeDiscountFragment extends BaseMvpDialogFragment implements TrolleySeeDiscountContract.View {
    public static final String DATA = "data";
    public static final String SELLER_ID = "seller_id";

    @BindView(R.id.close)
    View close;
    @BindView(R.id.list)
    ListView lv;
    @BindView(R.id.cbAll)
    CheckBox cbAll;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.confirm)
    TextView confirm;

    ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>> data;
    private TrolleySeeDiscountAdapter adapter;
    View view;
    OnConfirmListener onConfirmListener;
    TrolleySeeDiscountContract.Presenter mPresenter;

    /**
     * Read from the arguments and passed with every quantity update.
     */
    String sellerId;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept here. mPresenter is set only through setPresenter.
        new TrolleySeeDiscountPresenter(this, RepositoryProvider.createRepository(getContext()));
        // create() puts the list on the instance before onCreate. The arguments are only consulted
        // when no list was handed over, and getArguments must not be null.
        if (data == null) {
            data = (ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>>) getArguments().getSerializable(DATA);
        }
        sellerId = getArguments().getString(SELLER_ID);
        adapter = new TrolleySeeDiscountAdapter(getContext());
        adapter.setTrolleyDiscountListener(new TrolleySeeDiscountAdapter.TrolleyDiscountListener() {
            @Override
            public void updateCartsNum(List<CartNum> nums) {
                mPresenter.updateCartsNum(sellerId, nums);
            }

            @Override
            public void onDataChanged(boolean needChangeCheckState) {
                updateView(needChangeCheckState);
            }

            @Override
            public void showChangeCartNumDialog(final TrolleyV2Entity entity, final ProductCartInfoEntity cartInfo) {
                CountPopupWindow countPopupWindow = new CountPopupWindow(getContext(), cartInfo);
                countPopupWindow.setOnUpdateListener(new CountPopupWindow.OnUpdateListener() {
                    @Override
                    public void onUpdate(long id, int num) {
                        int xgnum = Integer.MAX_VALUE;
                        if (cartInfo.is_xg == 1 && num > cartInfo.xgnum) {
                            xgnum = cartInfo.xgnum;
                        }
                        int stock1 = cartInfo.getStock(entity.isFromPlatform());
                        if (xgnum > stock1) {
                            xgnum = stock1;
                        }
                        if (num > xgnum) {
                            num = xgnum;
                        }
                        adapter.updateCartsNum(id, num);
                    }
                });
                // view is the dialog's root, inflated in onCreateDialog, so the popup can only be
                // shown after that.
                countPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * The total text is coloured from the first character with code 165 to its end. The select-all
     * box is resynced only when the caller asks for it.
     */
    private void updateView(boolean needChangeCheckState) {
        if(needChangeCheckState) {
            cbAll.setChecked(adapter.isAllChecked());
        }
        SpannableString spanString = new SpannableString(getString(R.string.trolley_v2_discount, adapter.getDiscount()));
        ForegroundColorSpan span = new ForegroundColorSpan(0xff0090ff);
        spanString.setSpan(span, spanString.toString().indexOf(165), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        total.setText(spanString);
        confirm.setText("确定(" + adapter.getCheckedCount() + ")");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog exists, and sizes its window to the full screen width and 412
        // dp high, anchored to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.height = AppUtils.dpToPx(getContext(), 412);
        params.width = displayMetrics.widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters here: views are bound first, then the data is set, and only then is the
        // adapter attached and updateView run, which needs cbAll and total. The adapter already
        // exists because onCreate runs before this.
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_trolley_discount, null);
        ButterKnife.bind(this, view);
        initData();
        initView();
        dialog.setContentView(view);
        // The back key and outside touches do not dismiss the dialog, so only the close and
        // confirm buttons end it.
        setCancelable(false);
        return dialog;
    }

    private void initView() {
        lv.setAdapter(adapter);
        updateView(true);
    }

    private void initData() {
        if (data != null) {
            adapter.setData(data);
        }
    }

    @OnClick({R.id.cbAll})
    public void toggleCheckAll() {
        // By the time the click arrives, the CheckBox has already toggled, so isChecked is the new
        // state.
        adapter.toggleCheckAll(cbAll.isChecked());
    }

    @OnClick({R.id.close, R.id.confirm})
    public void confirm() {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
        dismiss();
    }

    @Override
    public void showLoading(int code) {
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int code) {
        dismissProgressDialog();
    }

    @Override
    public void setPresenter(TrolleySeeDiscountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public TrolleySeeDiscountContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onUpdateNumSuccess(List<CartNum> nums, String id) {
        if (getContext() == null) {
            return;
        }
        adapter.onUpdateCartNumsSuccess(nums);
    }

    /**
     * Only the seller id goes into the arguments. The list and the listener are set on the
     * instance.
     */
    public static TrolleySeeDiscountFragment create(ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>> data, String sellerId, OnConfirmListener onConfirmListener) {
        TrolleySeeDiscountFragment fragment = new TrolleySeeDiscountFragment();
        Bundle bundle = new Bundle();
        // Pair is not serializable, so the list is kept on the instance and not in the arguments.
        fragment.data = data;
        bundle.putString(SELLER_ID, sellerId);
        fragment.setArguments(bundle);
        fragment.setOnConfirmListener(onConfirmListener);
        return fragment;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
