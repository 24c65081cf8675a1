/*
 * Bottom dialog that walks the user through a province, city and district choice. Options from a
 * SelectAreaViewModel fill a RecyclerView, and tapping a row passes its pair to vm.select. The
 * view model's three selection values then drive both the chip row and the finish step. Once all
 * three are set and the host activity implements OnSelectedPCAListener, the triple goes to the
 * activity and the dialog closes. The adapter is built in onViewCreated, which runs before
 * onActivityCreated registers the observers that feed it.
 */
package com.elvelin.framework.good.detail_v3;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.selberix.b2bapp.R;

import java.util.List;

public class GoodDetailV3SelectPCADialog extends BottomWithDefaultBackgroundDialog {

    @BindView(R.id.province)
    TextView provinceTv;
    @BindView(R.id.city)
    TextView cityTv;
    @BindView(R.id.area)
    TextView areaTv;
    @BindView(R.id.select)
    View select;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Scoped to this dialog rather than to the activity, so each dialog instance keeps its own
     * selection state.
     */
    SelectAreaViewModel vm;
    private GoodDetailV3SelectPCAAdapter adapter;

    /**
     * Null unless the host activity implements the interface; see onAttach.
     */
    OnSelectedPCAListener listener;

    /**
     * Only the title travels in the arguments. initView applies it only when it is non-empty, so
     * an empty title leaves the layout's own text in place.
     */
    public static GoodDetailV3SelectPCADialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        GoodDetailV3SelectPCADialog fragment = new GoodDetailV3SelectPCADialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vm = ViewModelProviders.of(this).get(SelectAreaViewModel.class);
        vm
                .getOptions()
                .observe(this, new Observer<List<Pair<String, String>>>() {
                    @Override
                    public void onChanged(@Nullable List<Pair<String, String>> pairs) {
                        showAreaList(pairs);
                    }

                    public void showAreaList(@Nullable List<Pair<String, String>> options) {
                        // Relies on initView having created the adapter earlier in the lifecycle.
                        adapter.setData(options);
                    }
                });
        // Receives the current province, city and district together, each a pair whose second
        // element is the text shown on its chip.
        LD.observeTriple(vm.getProvince(), vm.getCity(), vm.getDistrict(), this, new LD.OnChanged3<Pair<String, String>, Pair<String, String>, Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> province, @Nullable Pair<String, String> city, @Nullable Pair<String, String> district) {
                onPcaSelectionChanged(province, city, district);
            }

            public void onPcaSelectionChanged(@Nullable Pair<String, String> province, @Nullable Pair<String, String> city, @Nullable Pair<String, String> district) {
                // Completion needs all three parts and a listener. With all three set but no
                // listener, the else branch shows all three chips and hides the select prompt, and
                // the dialog stays open.
                if (province != null && city != null && district != null && listener != null) {
                    listener.onSelectedPCA(province, city, district);
                    dismiss();
                } else {
                    // A missing level hides its chip and clears its text. After the city is
                    // cleared, both the city and district chips disappear while the province chip
                    // stays.
                    provinceTv.setVisibility(province == null ? View.GONE : View.VISIBLE);
                    provinceTv.setText(province == null ? null : province.second);
                    cityTv.setVisibility(city == null ? View.GONE : View.VISIBLE);
                    cityTv.setText(city == null ? null : city.second);
                    areaTv.setVisibility(district == null ? View.GONE : View.VISIBLE);
                    areaTv.setText(district == null ? null : district.second);

                    // The prompt row stays visible while any level is still missing.
                    select.setVisibility(province == null || city == null || district == null ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_select_pca, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView, because initView reads rv and tv.
        ButterKnife.bind(this, view);
        initView();
    }

    public void initView() {
        adapter =
                new GoodDetailV3SelectPCAAdapter(new GoodDetailV3SelectPCAAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Pair<String, String> Object) {
                        // The tapped pair goes to the view model, and the resulting selection
                        // change comes back through the observer registered in onActivityCreated.
                        vm.select(Object);
                    }
                });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
            tv.setText(getArguments().getString("title"));
        }
    }

    /**
     * Tapping a chip steps back to that level: province calls vm.clearSelection, city calls
     * vm.clearCityAndDistrict and area calls vm.clearDistrict.
     */
    @OnClick(R.id.province)
    public void clearProvince() {
        vm.clearSelection();
    }

    @OnClick(R.id.city)
    public void clearCity() {
        vm.clearCityAndDistrict();
    }

    @OnClick(R.id.area)
    public void clearArea() {
        vm.clearDistrict();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the activity is checked, not a parent fragment, so a dialog hosted elsewhere gets
        // no listener and never reports a finished selection.
        if (getActivity() instanceof OnSelectedPCAListener) {
            listener = (OnSelectedPCAListener) getActivity();
        }
    }

    /**
     * Implemented by the host activity to receive the completed province, city and district pairs.
     */
    public interface OnSelectedPCAListener {
        void onSelectedPCA(Pair<String, String> province, Pair<String, String> city, Pair<String, String> district);
    }
}
