/*
 * A bottom dialog for picking filter labels. It works on a FilterState holding the landing data's
 * label groups and a copy of the view model's selected labels, and the grid edits only that copy.
 * confirm writes the copy back to vm.selectedLabels, close discards it, and reset rebuilds it from
 * the current selection. It must be shown as a child of AuctionGoodsMainFragment, since it casts
 * its parent to reach the view model.
 */
package com.elvelin.framework.goodsbidding.main;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionGoodsMainFilterDialog extends BottomWithDefaultBackgroundDialog {
    @BindView(R.id.rv)
    RecyclerView rv;

    private AuctionGoodsMainFilterAdapter adapter;

    /**
     * Follows the view model's landData; every new landing value rebuilds the state and drops any
     * unconfirmed picks.
     */
    MediatorLiveData<FilterState> data = new MediatorLiveData<>();

    public static class FilterState {
        public List<AuctionGoodsMainRes.LabelGroup> groups;
        public ArraySet<AuctionGoodsMainRes.Label> labels;

        public FilterState(List<AuctionGoodsMainRes.LabelGroup> groups, ArraySet<AuctionGoodsMainRes.Label> labels) {
            this.groups = groups;
            this.labels = labels;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the dialog is shown under any other parent fragment.
        vm = ((AuctionGoodsMainActivity.AuctionGoodsMainFragment) getParentFragment()).vm;
        data.addSource(vm.landData, new Observer<AuctionGoodsMainRes.Data>() {
            @Override
            public void onChanged(@Nullable AuctionGoodsMainRes.Data pojo) {
                updateData(pojo);
            }
        });
        // adapter already exists here, since onViewCreated runs before onActivityCreated.
        data.observe(this, new Observer<FilterState>() {
            @Override
            public void onChanged(@Nullable FilterState state) {
                adapter.setData(state);
            }
        });
    }

    AuctionGoodsMainVM vm;

    /**
     * Only the label set is duplicated; the group list is landData's own, so seeAll toggles
     * persist across dialog openings.
     */
    private void updateData(AuctionGoodsMainRes.Data pojo) {
        if (pojo == null) return;
        // 复制一份
        data.setValue(new FilterState(pojo.label, new ArraySet<>(vm.selectedLabels.getValue())));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_aution_goods_main_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        initView();
    }

    public void initView() {
        adapter = new AuctionGoodsMainFilterAdapter();

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);

        rv.setAdapter(adapter);
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        FilterState filterState = data.getValue();
        if (filterState != null) {
            // Hands the dialog's set object itself to the view model; the next open or reset makes
            // a fresh copy from it.
            vm.selectedLabels.setValue(filterState.labels);
        }
        this.dismiss();
    }

    @OnClick(R.id.close)
    public void close() {
        this.dismiss();
    }

    @OnClick(R.id.reset)
    public void reset() {
        // Reset restores the last confirmed selection from the view model, not an empty selection.
        updateData(vm.landData.getValue());
    }
}
