/*
 * Dialog that offers the mobile numbers of the given addresses as radio buttons, with the first
 * one preselected. The address list reaches the dialog through its arguments bundle as a
 * Serializable. When a button is checked, the matching address is stored. Confirm passes that
 * address to the listener, if one is set, and always dismisses the dialog.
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
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

public class SelectPhoneFragment extends SuperDialogFragment {

    /**
     * Address behind the currently checked button; it stays null when the list is empty.
     */
    private AddressEntity entity;
    private OnSelectListener onSelectListener;

    public static SelectPhoneFragment newInstance(List<AddressEntity> list) {
        SelectPhoneFragment fragment = new SelectPhoneFragment();
        Bundle bundle = new Bundle();
        // The cast needs a list implementation that is Serializable, such as ArrayList, otherwise
        // it throws ClassCastException.
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // The inflated layout must contain the group and confirm ids used in onViewCreated.
        return inflater.inflate(R.layout.fragment_dialog_trolley, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<AddressEntity> list = (List<AddressEntity>) getArguments().getSerializable("list");
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);
                // the button id is the index into the list
                button.setId(i);
                button.setText(list.get(i).mobile);
                group.addView(button);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked id is used directly as a list index; this works because each
                // button's id was set to its index.
                entity = list.get(checkedId);
            }
        });
        // The change listener is registered before this check, so selecting the first button
        // already sets entity. With no buttons, entity stays null and confirm only dismisses.
        if (group.getChildCount() > 0)
            group.check(group.getChildAt(0).getId());
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null && entity != null)
                    onSelectListener.onSelect(entity);
                dismiss();
            }
        });
    }

    /**
     * Must be set before confirm is tapped; a null listener makes confirm just dismiss.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(AddressEntity entity);
    }
}
