/*
 * Shows a bottom-anchored list of nearby stores whose data arrives once through the fragment
 * arguments. onViewCreated binds the views, builds the adapter in initView, then fills it from the
 * serialized argument. Choosing a store reports it to the activity's Listner, along with the
 * openAssistsDialog flag from newInstance, and closes the dialog.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.data.NearbyStore;
import com.elvelin.framework.good.detail_v3.data.NearbyStoreData;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.R;

public class GoodDetailV3NearbyShopsDialog extends AppCompatDialogFragment {

    public static GoodDetailV3NearbyShopsDialog newInstance(NearbyStoreData data, boolean openAssistsDialog) {
        Bundle bundle = new Bundle();
        // NearbyStoreData is stored as a Serializable in the arguments. A null value gives an
        // empty list and a count of zero.
        bundle.putSerializable("nearbyStoreData", data);
        bundle.putBoolean("openAssistsDialog", openAssistsDialog);
        GoodDetailV3NearbyShopsDialog dialog = new GoodDetailV3NearbyShopsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @BindView(android.support.v4.R.id.title)
    TextView title;

    @BindView(R.id.rv)
    RecyclerView rv;
    private GoodDetailV3NearbyShopsAdapter adapter;

    private void onNearbyStoreData(NearbyStoreData data) {
        int count = data == null || data.stores == null ? 0 : data.stores.size();
        // For four stores, the title shows 4 inside the full-width parentheses.
        title.setText("附近门店（" + count + "）");
        adapter.setData(data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_nearbyshop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initView();
        // initView must run first because it creates adapter, which onNearbyStoreData fills.
        onNearbyStoreData((NearbyStoreData) getArguments().getSerializable("nearbyStoreData"));
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Set on every resume so the window spans the full screen width.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));

        PaintDrawable d = new PaintDrawable(0xffffffff);
        int radius = DisplayUtil.dp2px(getContext(), 13);
        // The radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top
        // corners are rounded by 13dp. The transparent window background set above lets those
        // corners show.
        d.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        });
        getView().setBackground(d);

        adapter = new GoodDetailV3NearbyShopsAdapter(new GoodDetailV3NearbyShopsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NearbyStore store) {
                if (listner != null)
                    listner.onSelectedStore(store, getArguments().getBoolean("openAssistsDialog"));
                dismiss();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    Listner listner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity that implements Listner receives store choices; otherwise a tap just
        // closes the dialog.
        if (getActivity() instanceof Listner)
            listner = (Listner) getActivity();
    }

    public interface Listner {
        void onSelectedStore(NearbyStore store, boolean openAssistsDialog);
    }
}
