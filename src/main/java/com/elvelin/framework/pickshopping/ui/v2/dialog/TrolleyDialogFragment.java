/*
 * Dialog that lets the user choose which part of a cart to pay for. It can offer one option
 * covering the whole default list, followed by one option for each non-empty sea-amoy entry. Each
 * option is labelled with its item count and total cost, and sea-amoy options also show the vendor
 * name. Every radio button carries, as its tag, the list of entities it stands for. A check change
 * copies that tag into payList, and confirm passes payList on when it is non-empty. The first
 * button is preselected.
 */
package com.elvelin.framework.pickshopping.ui.v2.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleyDialogFragment extends SuperDialogFragment {

    private OnSelectListener onSelectListener;
    /**
     * Rebuilt on every check change; this same list object is what the listener receives.
     */
    private List<TrolleyV2Entity> payList;


    public static TrolleyDialogFragment newInstance(List<TrolleyV2Entity> seaAmoyPayList, List<TrolleyV2Entity> defaultPayList) {
        TrolleyDialogFragment fragment = new TrolleyDialogFragment();
        Bundle bundle = new Bundle();
        // Both lists must be Serializable implementations for these casts, and both must be
        // non-null because onViewCreated calls size on them.
        bundle.putSerializable("seaAmoyPayList", (Serializable) seaAmoyPayList);
        bundle.putSerializable("defaultPayList", (Serializable) defaultPayList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_trolley, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payList = new ArrayList<>();
        List<TrolleyV2Entity> seaAmoyPayList = (List<TrolleyV2Entity>) getArguments().getSerializable("seaAmoyPayList");
        List<TrolleyV2Entity> defaultPayList = (List<TrolleyV2Entity>) getArguments().getSerializable("defaultPayList");
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        // A non-empty default list produces one button with id 0 that aggregates every cart in it.
        if (defaultPayList.size() > 0) {
            int sum = 0;
            double sumPrice = 0;
            for (int j = 0; j < defaultPayList.size(); j++) {
                TrolleyV2Entity trolleyV2Entity = defaultPayList.get(j);
                // Null entries and entries without products are left out of the count and total.
                if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0)
                    continue;
                for (int k = 0; k < trolleyV2Entity.ProductCartInfo.size(); k++) {
                    ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.ProductCartInfo.get(k);
                    sum += productCartInfoEntity.number;
                    // The total is quantity times cost, summed. For example, products with number
                    // 2 at 10.0 and number 3 at 4.5 give sum 5 and sumPrice 33.5.
                    sumPrice += productCartInfoEntity.number * productCartInfoEntity.cost_price;
                }
            }
            RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);
            button.setId(0);
            // The tag is the default list exactly as passed, so selecting this button puts all of
            // its entries into payList.
            button.setTag(defaultPayList);
            button.setText(String.format(getActivity().getString(R.string.trolley_v2_dialog_go_goods_other), String.valueOf(sum), CommonUtils.formatPrice(sumPrice)));
            group.addView(button);
        }
        if (seaAmoyPayList.size() > 0) {
            // Runs from the last entry down to the first, so sea-amoy buttons appear in reverse
            // list order after the default button.
            for (int index = seaAmoyPayList.size(); index > 0; index--) {
                TrolleyV2Entity seaAmoyTrolleyV2Entity = seaAmoyPayList.get(index - 1);
                if (seaAmoyTrolleyV2Entity == null || seaAmoyTrolleyV2Entity.ProductCartInfo == null || seaAmoyTrolleyV2Entity.ProductCartInfo.size() == 0)
                    continue;
                RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);
                // ids follow the default button's id 0 when it exists
                button.setId((defaultPayList.size() > 0 ? 1 : 0) + index - 1);
                // Wrapped in a single-entry list so every tag has the same List type that the
                // check listener expects.
                List<TrolleyV2Entity> seaAmoyMapList = new ArrayList<>();
                seaAmoyMapList.add(seaAmoyTrolleyV2Entity);
                button.setTag(seaAmoyMapList);
                int sum = 0;
                double sumPrice = 0;
                for (int j = 0; j < seaAmoyTrolleyV2Entity.ProductCartInfo.size(); j++) {
                    ProductCartInfoEntity productCartInfoEntity = seaAmoyTrolleyV2Entity.ProductCartInfo.get(j);
                    sum += productCartInfoEntity.number;
                    sumPrice += productCartInfoEntity.number * productCartInfoEntity.cost_price;
                }
                // PostageInfo must be non-null for every sea entry that has products.
                button.setText(String.format(getActivity().getString(R.string.trolley_v2_dialog_go_goods_seaAmoy), seaAmoyTrolleyV2Entity.PostageInfo.vendor_name, String.valueOf(sum), CommonUtils.formatPrice(sumPrice)));
                group.addView(button);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Cleared first so switching options replaces the previous selection instead of
                // adding to it.
                payList.clear();
                for (int index = 0; index < group.getChildCount(); index++) {
                    View radioBtn = group.getChildAt(index);
                    // Matches by id rather than by child position, because sea buttons are added
                    // in reverse index order.
                    if (checkedId == radioBtn.getId()) {
                        if (radioBtn.getTag() != null && radioBtn.getTag() instanceof List) {
                            try {
                                List<TrolleyV2Entity> paySeaAmoyList = (List<TrolleyV2Entity>) radioBtn.getTag();
                                payList.addAll(paySeaAmoyList);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    }
                }
            }
        });

        // The listener is already installed, so this check fills payList with the first option.
        // With no buttons, payList stays empty and confirm only dismisses.
        if (group.getChildCount() > 0)
            group.check(group.getChildAt(0).getId());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is reported when no option holds any entities; the dialog closes either
                // way.
                if (onSelectListener != null && payList != null && payList.size() > 0)
                    onSelectListener.onSelect(payList);
                dismiss();
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * Receives the entities of the chosen option: the whole default list, or a single sea-amoy
     * entry.
     */
    public interface OnSelectListener {
        void onSelect(List<TrolleyV2Entity> entity);
    }
}
