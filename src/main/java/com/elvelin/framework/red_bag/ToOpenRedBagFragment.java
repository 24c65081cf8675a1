/*
 * Dialog showing one red bag and a button to open it. The entity arrives in the arguments, the
 * view model is looked up in onActivityCreated, and its state LiveData drives onState. onState
 * switches the text, the open button and a spin animation between unopened, opening and opened.
 * Tapping open asks the view model to open the bag by the entity's Id; the view model then moves
 * the state and this fragment redraws.
 */
package com.elvelin.framework.red_bag;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

public class ToOpenRedBagFragment extends AppCompatDialogFragment {

    @BindView(R.id.tv) TextView tv;
    @BindView(R.id.tv2) TextView tv2;
    @BindView(R.id.open) View open;

    ToOpenRedBagViewModel vm;

    MyRedEntity data;

    /**
     * The values ToOpenRedBagViewModel writes into state.
     */
    public static final int UNOPENED = 0;
    public static final int OPENING = 1;
    public static final int OPENED = 2;

    /**
     * onCreate reads the entity back from these arguments, so the fragment should be created
     * through this factory.
     */
    public static ToOpenRedBagFragment newInstance(MyRedEntity data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        ToOpenRedBagFragment fragment = new ToOpenRedBagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (MyRedEntity) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_bag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Colour 0 is fully transparent, so the dialog window's default background is replaced by
        // nothing and the layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment. Observing with the fragment as owner delivers
        // its current value, UNOPENED from the constructor, so the first draw also goes through
        // onState.
        vm = ViewModelProviders.of(this).get(ToOpenRedBagViewModel.class);
        vm.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if(integer == null) {
                    return;
                }
                onState(integer);
            }
        });
    }

    private void onState(int state) {
        if(state == UNOPENED) {
            tv.setText(data.name);
            tv2.setVisibility(View.GONE);

            open.setVisibility(View.VISIBLE);
        } else if(state == OPENED) {
            SpannableStringBuilder s = new SpannableStringBuilder();
            // For example, an amount formatted as 12.50 gives "12.50元", a line break and the name.
            // centerIndex is 5, so characters 0 to 5 get 50dp, the unit character keeps the
            // default size, and everything from 6 to the end, the line break plus the name, gets
            // 18dp.
            s.append(NumberFormatUtils.formatMoneyFromString(data.amount)).append("元").append("\n").append(data.name);
            int centerIndex = s.toString().indexOf("元");
            s.setSpan(new AbsoluteSizeSpan(50, true), 0, centerIndex, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(18, true), centerIndex + 1, s.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(s);
            tv2.setVisibility(View.VISIBLE);

            open.setVisibility(View.GONE);
        } else if(state == OPENING) {
            tv2.setVisibility(View.GONE);

            tv.setText(data.name);
            open.setVisibility(View.VISIBLE);

            rotate();
        }
    }

    public void rotate() {
        // Spins 360 degrees over one second. The end action resets the rotation to 0 so the next
        // pass has distance to cover, and repeats only while the state is still OPENING.
        open.animate().rotationY(360).withEndAction(new Runnable() {
            @Override
            public void run() {
                open.setRotationY(0);
                if(vm.getState().getValue() == OPENING) {
                    rotate();
                }
            }
        }).setDuration(1000).start();
    }

    @OnClick(R.id.open)
    public void open() {
        // Without an entity, nothing is requested.
        if(data != null) {
            vm.openRedBag(data.Id);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Cancelling means the pending end action does not run, so the spin loop stops with the
        // view.
        open.animate().cancel();
        super.onDestroyView();
    }
}
