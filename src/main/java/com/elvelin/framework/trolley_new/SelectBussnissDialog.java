/*
 * Shows a list of BrandProducts as a single-choice dialog and reports the confirmed choice to a
 * parent fragment. newInstance wraps each item in a CheckableBrandProducts and stores the list as
 * a serializable argument. onViewCreated binds the views, styles the two buttons, hands that list
 * to a SelectBusinessAdapter and routes row taps to its check method. confirm passes the adapter's
 * checked item to the listener and then dismisses. The listener is picked up in onAttach only when
 * the parent fragment implements OnSelectedBussnessListener, and after layout the list is capped
 * at 300dp tall.
 */
package com.elvelin.framework.trolley_new;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectBussnissDialog extends AppCompatDialogFragment {


    /**
     * Example: [A, B, C] becomes [A checked, B unchecked, C unchecked]. A null list stores null
     * under "data", not an empty list.
     */
    public static SelectBussnissDialog newInstance(ArrayList<BrandProducts> data) {
        ArrayList<CheckableBrandProducts> products = null;

        if (data != null) {
            products = new ArrayList<>(data.size());
            for (int i = 0; i < data.size(); i++) {
                BrandProducts brandProducts = data.get(i);
                // Only index 0 starts with check set to true; every other entry starts unchecked.
                products.add(new CheckableBrandProducts(i == 0, brandProducts));
            }
        }

        Bundle args = new Bundle();
        args.putSerializable("data", products);
        SelectBussnissDialog f = new SelectBussnissDialog();
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Set only in onAttach, and only when the parent fragment implements the interface; otherwise
     * it stays null and confirm just dismisses.
     */
    OnSelectedBussnessListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_bussniss, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A transparent window background (color 0) lets the layout's own shapes show instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(0xFF2978CC);
        // A radius of half the declared height gives pill-shaped ends; this reads LayoutParams, so
        // it works only when the layout declares a fixed height.
        gradientDrawable1.setCornerRadius(confirm.getLayoutParams().height / 2);
        confirm.setBackground(gradientDrawable1);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        // Cancel gets a 1dp grey outline and no fill, unlike the solid blue confirm button.
        gradientDrawable2.setStroke(AppUtils2.dpToPx(getContext(), 1.0F), 0xFFD9D9D9);
        gradientDrawable2.setCornerRadius(cancel.getLayoutParams().height / 2);
        cancel.setBackground(gradientDrawable2);

        // The cast restores the list stored by newInstance; this adapter is the instance later
        // cast back in the click listener and in confirm.
        lv.setAdapter(new SelectBusinessAdapter((List<CheckableBrandProducts>) getArguments().getSerializable("data")));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SelectBusinessAdapter adapter = (SelectBusinessAdapter) lv.getAdapter();
                // Selection state lives in the adapter; the tapped position is passed straight
                // through.
                adapter.check(i);
            }
        });

        // Called after setAdapter so the posted height check measures a list that already has
        // rows.
        adjustHeightIfNeeded();
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (listener != null) {
            CheckableBrandProducts category = ((SelectBusinessAdapter) lv.getAdapter()).getCheckedItem();
            if (category != null) {
                listener.onSelectedBussness(category.brandProducts);
            }
        }
        dismiss();
    }


    /**
     * Serializable so the list can travel in the arguments Bundle; the wrapped BrandProducts must
     * serialize too for that to succeed.
     */
    public static class CheckableBrandProducts implements Serializable {
        public CheckableBrandProducts(boolean check, BrandProducts brandProducts) {
            this.check = check;
            this.brandProducts = brandProducts;
        }

        boolean check;//当前选择的产品业务.
        BrandProducts brandProducts;
    }


    /**
     * Implemented by the parent fragment to receive the BrandProducts confirmed in the dialog.
     */
    public interface OnSelectedBussnessListener {
        void onSelectedBussness(BrandProducts products/*当前选择新的产品业务*/);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked; a host activity implementing the interface is not
        // picked up.
        if (getParentFragment() instanceof OnSelectedBussnessListener) {
            listener = (OnSelectedBussnessListener) getParentFragment();
        }
    }

    private void adjustHeightIfNeeded() {
        // Posting defers the check until after layout, when lv.getHeight() holds a measured value
        // rather than 0.
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Guards against the dialog's view having been torn down before the posted
                // runnable runs.
                if (getView() == null) {
                    return;
                }
                // Example: if 300dp comes to 900px, a list measured at 1200px is clamped to 900px
                // and scrolls, while one at 600px keeps its height.
                int maxHeight = AppUtils2.dpToPx(getContext(), 300.0F);
                if (lv.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = lv.getLayoutParams();
                    params.height = maxHeight;
                    lv.setLayoutParams(params);
                }
            }
        });
    }
}
