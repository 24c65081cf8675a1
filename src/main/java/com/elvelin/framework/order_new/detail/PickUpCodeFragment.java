/*
 * Bottom sheet that shows a pick-up code as text and as a QR image and links to a store.
 * newInstance stores both strings in the argument bundle; onViewCreated reads them back, renders
 * the code and keeps the shop code as the see_store view's tag; the see_store click handler later
 * reads that tag to open StoreV2DetailActivity. The close view just dismisses the sheet.
 */
package com.elvelin.framework.order_new.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperBottomSheetDialogFragment;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class PickUpCodeFragment extends SuperBottomSheetDialogFragment {

    public static PickUpCodeFragment newInstance(String pickUpCode, String shop_code) {
        PickUpCodeFragment fragment = new PickUpCodeFragment();
        Bundle args = new Bundle();
        args.putString("pickUpCode", pickUpCode);
        args.putString("shop_code", shop_code);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.pickup_code)
    TextView pickup_code;
    @BindView(R.id.pickup_qrcode)
    ImageView pickup_qrcode;
    @BindView(R.id.see_store)
    TextView see_store;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife.bind must run here, before onViewCreated uses the
        // bound fields.
        View view = inflater.inflate(R.layout.activity_order_new_detail_pickup_code, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is nothing to show, so the sheet is dismissed at once.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        String pickUpCode = getArguments().containsKey("pickUpCode") ? getArguments().getString("pickUpCode") : null;
        if (!TextUtils.isEmpty(pickUpCode)) {
            pickup_code.setText(String.format(getString(R.string.order_detail_v2_pickup_code_text), pickUpCode));
            // QR creation failures are only logged, leaving the text code visible and the image
            // empty.
            try {
                Bitmap bitmap = AppUtils2.createQrCode(pickUpCode);
                if (bitmap != null) {
                    pickup_qrcode.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String shop_code = getArguments().containsKey("shop_code") ? getArguments().getString("shop_code") : null;
        // An empty or absent shop code leaves the tag null, which makes see_store() do nothing.
        if (!TextUtils.isEmpty(shop_code)) {
            see_store.setTag(shop_code);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.see_store)
    public void see_store() {
        // These checks repeat the guard from onViewCreated, since the tag is the only link between
        // the two methods.
        if (see_store.getTag() == null)
            return;
        String shop_code = (String) see_store.getTag();
        if (TextUtils.isEmpty(shop_code))
            return;
        startActivity(new Intent(getActivity(), StoreV2DetailActivity.class).putExtra("shop_code", shop_code));
    }
}
