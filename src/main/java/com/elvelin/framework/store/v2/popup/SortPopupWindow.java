/*
 * Shows a full-width drop-down with two sort choices whose check boxes mirror the isweight_sort
 * and islately_sort flags of a shared NearStoreReq LiveData. Tapping a choice closes the popup and
 * reports the pair of flags to the dismiss listener. The request itself is not changed, so the
 * listener must apply the flags. Closing by tapping the transparent area or calling dismiss()
 * reports two nulls.
 */
package com.elvelin.framework.store.v2.popup;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class SortPopupWindow extends PopupWindow {
    @BindView(R.id.check_default)
    CheckBox check_default;
    @BindView(R.id.check_distance)
    CheckBox check_distance;

    private OnDismissListener onDismissListener;

    private final MutableLiveData<NearStoreReq> nearStoreReq;
    private final Observer<NearStoreReq> sortObserver;

    public SortPopupWindow(Context context, MutableLiveData<NearStoreReq> nearStoreReq, int height) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_store_v2_near_store_sort, null);
        setContentView(contentView);// 设置View
        ButterKnife.bind(this, contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        // 设置高
        setHeight(AppUtils.getScreenSize()[1] - height);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);// 设置点击外部消失

        // Keeps the check boxes in step with later values of nearStoreReq until dismissal and again
        // while shown, not only the value present at creation.
        this.nearStoreReq = nearStoreReq;
        sortObserver = new Observer<NearStoreReq>() {
            @Override
            public void onChanged(@Nullable NearStoreReq req) {
                handleRequest(req);
            }

            public void handleRequest(@Nullable NearStoreReq req) {
                if (req == null) {
                    return;
                }

                // A box is checked only when its flag is exactly "1"; null, empty or any other
                // value unchecks it. Each box follows its own flag, so both can be checked, or
                // both unchecked, at once.
                check_default.setChecked(!TextUtils.isEmpty(req.isweight_sort) && TextUtils.equals(req.isweight_sort, "1"));
                check_distance.setChecked(!TextUtils.isEmpty(req.islately_sort) && TextUtils.equals(req.islately_sort, "1"));
            }
        };
        nearStoreReq.observeForever(sortObserver);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // dismiss removes the observer, so it is added back here. LiveData then delivers the
        // current request, and the boxes reflect any change made while the popup was hidden.
        nearStoreReq.observeForever(sortObserver);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        nearStoreReq.observeForever(sortObserver);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 综合排序
     */
    @OnClick(R.id.llyt_default)
    public void llyt_default() {
        // Reports weight "1" and lately "0". The two choices are exclusive: each sets one flag and
        // clears the other.
        dismiss("1", "0");
    }

    /**
     * 距离排序
     */
    @OnClick(R.id.llyt_distance)
    public void llyt_distance() {
        dismiss("0", "1");
    }

    /**
     * 透明区域
     */
    @OnClick(R.id.transparent_layout)
    public void transparent_layout() {
        dismiss();
    }

    @Override
    public void dismiss() {
        dismiss(null, null);
    }

    /**
     * The observer is removed before closing. The listener then receives the chosen flags, or two
     * nulls meaning no choice was made.
     */
    private void dismiss(String weight, String lately) {
        nearStoreReq.removeObserver(sortObserver);
        super.dismiss();
        if (null != onDismissListener) {
            onDismissListener.onDismiss(weight, lately);
        }
    }

    public interface OnDismissListener {
        void onDismiss(String weight, String lately);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
