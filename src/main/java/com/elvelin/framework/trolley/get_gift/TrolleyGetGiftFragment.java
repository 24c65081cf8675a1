/*
 * Bottom dialog that lets the user pick one gift from a list passed in as JSON. create puts the
 * list and a preselected product id into the arguments and sets the confirm listener; onCreate
 * decodes the list, applies the preselection and builds the adapter; onCreateDialog binds the
 * views and fills them; confirm hands the first checked entity to the listener. The total label is
 * refreshed each time the adapter reports a checkbox change.
 */
package com.elvelin.framework.trolley.get_gift;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class TrolleyGetGiftFragment extends BaseMvpDialogFragment implements TrolleyGetGiftContract.View {

    View view;
    @BindView(R.id.list)
    ListView lv;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.close)
    View close;
    @BindView(R.id.confirm)
    TextView confirm;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    OnConfirmListener onConfirmListener;

    ArrayList<GoodsEntity> data;
    public static final String DATA = "data";
    public static final String CHECKED_DATA = "checked_data";
    TrolleyGetGiftContract.Presenter mPresenter;
    private TrolleyGetGiftAdapter adpter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter registers itself through setPresenter in its constructor, so mPresenter
        // gets set without this line keeping the new object.
        new TrolleyGetGiftPresenter(this, RepositoryProvider.createRepository(getContext()));
        String stringData = getArguments().getString(DATA);
        long checkedData = getArguments().getLong(CHECKED_DATA);
        if (stringData != null) {
            data = GsonUtils.getGson().fromJson(stringData, new TypeToken<ArrayList<GoodsEntity>>() {
            }.getType());
            // A checked id of 0 leaves the checked flags exactly as decoded; otherwise only
            // entities whose product_id equals it end up checked.
            if (checkedData != 0) {
                for (GoodsEntity item : data) {
                    item.checked = item.product_id == checkedData;
                }
            }
        }
        adpter = new TrolleyGetGiftAdapter();
        adpter.setOnDataChangedLisenter(new TrolleyGetGiftAdapter.OnDataChangedLisenter() {
            @Override
            public void onDataChanged() {
                // Recomputes the label from the adapter's checked flags after each checkbox tap.
                total.setText(getString(R.string.trolley_v2_total2, adpter.getTotal()));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes the dialog window to 412 dp tall and the full screen width, pinned to the bottom,
        // once the dialog has been created.
        params.height = AppUtils.dpToPx(getContext(), 412);
        params.width = dm.widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_trolley_get_gift, null);
        // Views must be bound before initData and initView, which use lv and total; the adapter
        // they use was already built in onCreate.
        ButterKnife.bind(this, view);
        initData();
        initView();
        dialog.setContentView(view);
        return dialog;
    }

    private void initView() {
        lv.setAdapter(adpter);
        // Shows the starting total, which already counts any preselected gift because initData ran
        // first.
        total.setText(getString(R.string.trolley_v2_total2, adpter.getTotal()));
    }

    private void initData() {
        if (data != null) {
            adpter.setData(data);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (onConfirmListener != null) {
            GoodsEntity choice = null;
            // Takes the first checked entity; if none is checked, choice stays null and the
            // listener receives null.
            if (data != null && data.size() > 0) {
                for (GoodsEntity entity : data) {
                    if (entity.checked) {
                        choice = entity;
                        break;
                    }
                }
            }

            // A checked gift that fails isValid keeps the dialog open with a message; a valid or
            // absent choice is delivered and the dialog closes.
            if (choice != null && !choice.isValid()) {
                showMsg("该赠品已失效或无库存");
            } else {
                onConfirmListener.theResultIs(choice);
                dismiss();
            }
        } else {
            // Without a listener the dialog just closes.
            dismiss();
        }

    }

    @Override
    public void setPresenter(TrolleyGetGiftContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoading(int type) {

    }

    @Override
    public void stopLoading(int type) {

    }

    @Override
    public TrolleyGetGiftContract.Presenter getPresenter() {
        return mPresenter;
    }

    public interface OnConfirmListener {
        void theResultIs(GoodsEntity goodsEntity);
    }

    /**
     * The list travels as a JSON string, so the dialog works on decoded copies and the entity
     * handed to the listener is one of those copies; a choice of 0 applies no preselection.
     */
    public static TrolleyGetGiftFragment create(ArrayList<GoodsEntity> goodsEntity, long choice, OnConfirmListener onConfirmListener) {
        TrolleyGetGiftFragment fragment = new TrolleyGetGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA, GsonUtils.getGson().toJson(goodsEntity));
        bundle.putLong(CHECKED_DATA, choice);
        fragment.setArguments(bundle);
        fragment.setOnConfirmListener(onConfirmListener);
        return fragment;
    }
}
