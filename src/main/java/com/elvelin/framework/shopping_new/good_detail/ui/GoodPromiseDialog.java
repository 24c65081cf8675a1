/*
 * Shows the goods' service promises in a bottom dialog. It inflates the layout and wires the close
 * button, then observes the goods detail LiveData of the host GoodsDetailActivity's view model and
 * rebuilds one row per promise on every change. The host must be a GoodsDetailActivity, or the
 * cast fails.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 商品的服务承诺说明
 */
public class GoodPromiseDialog extends BottomDialogFragment {
    ViewGroup promise_container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.ui_good_detail_promise_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        promise_container = view.findViewById(R.id.promise_container);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((GoodsDetailActivity) getActivity()).getViewModel().getGoodsDetailLive().observe(this, new Observer<GoodsDetailEntity>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity good) {
                updatePromiseView(good);
            }
        });
    }

    private void updatePromiseView(@Nullable GoodsDetailEntity good) {
        // Clearing first keeps repeated emissions from stacking duplicate rows. A null goods or a
        // null promise list leaves the dialog empty.
        promise_container.removeAllViews();
        if (good == null || good.good_promise == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GoodsDetailEntity.Promise promise : good.good_promise) {
            // Inflated with the container for layout params but not attached; it is added
            // explicitly below.
            View item = inflater.inflate(R.layout.ui_good_detail_promise_dialog_item, promise_container, false);
            SimpleDraweeView iv = item.findViewById(R.id.img);
            // The icon image is loaded from the promise's remark field.
            ImageLoader.load(iv, promise.remark);
            ((TextView) item.findViewById(R.id.tv)).setText(promise.promise_title);
            ((TextView) item.findViewById(R.id.content)).setText(promise.promise_content);
            promise_container.addView(item);
        }
    }
}
