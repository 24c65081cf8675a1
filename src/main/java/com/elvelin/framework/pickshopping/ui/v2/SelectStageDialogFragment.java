/*
 * Presents a bottom dialog that lists installment options for a purchase and hands the confirmed
 * option to a listener. newInstance stores a StageInfoEntity and the cost price in the arguments.
 * onViewCreated reads them, puts a full-cost row first and then the options from entity.fsmst, and
 * shows entity.txt.text_value as a footer note. The adapter's select callback keeps the current
 * choice in stageEntity, and the confirm button passes it on only when its funshareid is non-zero.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.adapter.SelectStageAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfoEntity;
import com.selberix.b2bapp.R;

public class SelectStageDialogFragment extends SuperDialogFragment {

    /**
     * The row currently selected. It starts as the full-cost row built in onViewCreated and is
     * replaced on each onItemSelect.
     */
    private StageEntity stageEntity;
    private TextView footerView;

    private SelectStageDialogFragment.OnSelectListener onSelectListener;

    public static SelectStageDialogFragment newInstance(StageInfoEntity entity, double costPrice) {
        SelectStageDialogFragment fragment = new SelectStageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putDouble("cost_price", costPrice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent and the soft keyboard is kept hidden while the
        // dialog shows.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reuses the popup_select_list layout; onViewCreated additionally shows its confirm
        // button.
        return inflater.inflate(R.layout.popup_select_list, null);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be present and hold a non-null entity, because its txt and fsmst
        // fields are read without checks.
        final StageInfoEntity entity = (StageInfoEntity) getArguments().getSerializable("entity");
        double costPrice = getArguments().getDouble("cost_price");

        TextView title = (TextView) view.findViewById(android.support.v4.R.id.title);
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        title.setText(R.string.goods_detail_stage_title);
        view.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
        view.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A selection whose funshareid is 0 only closes the dialog; any other value is
                // passed to the listener first.
                if (stageEntity.funshareid == 0) {
                    dismiss();
                    return;
                }
                if (onSelectListener != null) {
                    onSelectListener.onSelect(stageEntity);
                }
                dismiss();
            }
        });

        footerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview, null);
        footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.home_bg));
        // The footer is added before setAdapter and marked non-selectable. As a result, list
        // positions 0 to count-1 match adapter indices, and a tap on the note reaches no item
        // handler.
        listView.addFooterView(footerView, null, false);
        footerView.setText(entity.txt.text_value);

        final SelectStageAdapter adapter = new SelectStageAdapter(getActivity());
        adapter.setOnItemSelectListener(new SelectStageAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                // The tag records the chosen index on the list view. The confirm label switches to
                // the plain confirm text for funshareid 0 and to the installment text otherwise.
                listView.setTag(index);
                stageEntity = adapter.getList().get(index);

                if (stageEntity.funshareid == 0) {
                    ((TextView) view.findViewById(R.id.confirm)).setText(R.string.confirm);
                } else {
                    ((TextView) view.findViewById(R.id.confirm)).setText(R.string.goods_detail_stage_btn);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly to adapter rows because the list has no header; the
                // adapter's check decides what is selected.
                adapter.check(position);
            }
        });

        // The first row stands for paying the whole cost at once: stage_num 0, amount equal to
        // costPrice, and pre-checked, with the list tag set to its index 0. For a cost of 120.0
        // and two entries in fsmst, the list shows three rows with the 120.0 row selected.
        stageEntity = new StageEntity();
        stageEntity.stage_num = 0;
        stageEntity.amount = costPrice;
        stageEntity.checked = true;
        adapter.getList().add(stageEntity);
        listView.setTag(0);

        // fsmst must not be null; its entries follow the full-cost row in their given order.
        adapter.getList().addAll(entity.fsmst);
        adapter.notifyDataSetChanged();
    }

    /**
     * Should be set before the user confirms; a null listener means confirming only closes the
     * dialog.
     */
    public void setOnSelectListener(SelectStageDialogFragment.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(StageEntity stageEntity);
    }
}
