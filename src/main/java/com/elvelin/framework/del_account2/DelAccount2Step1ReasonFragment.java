/*
 * Shows the first deletion step: picking a reason from a list supplied by the VM, or typing one
 * under the other row. The adapter writes choices into vm.selectedReason and vm.otherReason, and a
 * combined observer on those two styles the confirm button as enabled or disabled. Confirm checks
 * vm.getSelectedReason(), requiring it non-empty and at most 100 characters, before calling
 * vm.advance(). vm is taken from the host DelAccount2Activity in onActivityCreated, so this
 * fragment works only inside that activity.
 */
package com.elvelin.framework.del_account2;

import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

import java.util.List;

public class DelAccount2Step1ReasonFragment extends Fragment {
    View                        layout;
    RecyclerView                rv;
    private TextView            confirm;
    private DelAccount2ReasonAdapter    adapter;
    private DelAccount2VM       vm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delaccount2step1reason, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout              = view.findViewById(R.id.layout);
        rv                  = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(manager);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 10dp of space below every row, converted to pixels once when the decoration is
            // created.
            int margin = AppUtils2.dpToPx(getContext(),10.0F);
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = margin;
            }
        });

        // Both callbacks write straight into the VM, whose two values drive the button observer
        // set up in onActivityCreated.
        adapter = new DelAccount2ReasonAdapter(new OnAction() {
            @Override
            public void onSelectedReason(String reason) {
                vm.selectedReason.setValue(reason);
            }

            @Override
            public void onOtherReason(String reason) {
                vm.otherReason.setValue(reason);
            }

        });
        rv.setAdapter(adapter);

        confirm             = (TextView) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The value checked comes from vm.getSelectedReason() rather than the
                // selectedReason field; a length of 100 passes, while 101 shows the limit toast
                // and stays on this step.
                String selecedReason = vm.getSelectedReason();
                if(StringUtils.isEmpty(selecedReason)) {
                    ToastUtil.showToast("请选择/输入注销原因");
                } else if(selecedReason.length() > 100) {
                    ToastUtil.showToast("注销原因不得超过100字");
                } else {
                    vm.advance();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to DelAccount2Activity, whose onCreate has already built the
        // VM.
        vm = ((DelAccount2Activity)getActivity()).vm;
        vm.logoutReasons.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                handleReasons(strings);
            }

            public void handleReasons(@Nullable List<String> strings) {
                // Passing the VM's current selection and text restores earlier choices when this
                // step is shown again.
                adapter.setData(strings, vm.selectedReason.getValue(), vm.otherReason.getValue());
                // The list container is only made visible once a reason list has been delivered.
                DelAccount2Step1ReasonFragment.this.layout.setVisibility(View.VISIBLE);
            }
        });

        // Receives both values together, so the enabled state can depend on the pair.
        LD.observeDouble(vm.selectedReason,vm.otherReason,this,new LD.OnChanged2<String,String>() {

            // Null until the first callback, so the first call always styles the button; later
            // calls restyle only when the state flips.
            Boolean lastEnabled;

            @Override
            public void onChanged(@Nullable String reason, @Nullable String extra) {
                handleReasonSelection(reason, extra);
            }

            public void handleReasonSelection(@Nullable String reason, @Nullable String extra) {
                boolean enabled = false;
                // For 其他 the trimmed text must be non-empty, so three spaces keep it disabled; any
                // other non-null reason enables the button.
                if("其他".equals(reason)) {
                    enabled=extra!=null && StringUtils.isNotEmpty(extra.trim());
                } else {
                    enabled=(reason!=null);
                }

                if(lastEnabled==null || lastEnabled!=enabled) {
                    lastEnabled = enabled;
                    DelAccount2Activity.updateButton(confirm, !enabled, 22);
                }
            }
        });

    }

    /**
     * Implemented by this fragment and called by the adapter on a row tap and on each text change.
     */
    public interface OnAction {
        void onSelectedReason(String reason);
        void onOtherReason(String reason);
    }
}
