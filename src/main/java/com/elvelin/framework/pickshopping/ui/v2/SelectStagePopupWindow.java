/*
 * A full-screen popup that slides in from the bottom and lists payment stages. The list starts
 * with a one-off entry built from the passed price, followed by the stage entries in entity.fsmst,
 * with entity.txt.text_value shown in a footer row. Tapping a row passes its position to the
 * adapter's check. The item-select callback registered here stores the chosen entity and relabels
 * the confirm button. Confirm hands the stored entity to the listener only when its funshareid is
 * nonzero; close, the empty area and a zero funshareid just dismiss.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.adapter.SelectStageAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfoEntity;
import com.selberix.b2bapp.R;

public class SelectStagePopupWindow extends PopupWindow {

    /**
     * The current selection. It starts as the one-off entry built at the end of the constructor,
     * is replaced in onItemSelect, and is read by the confirm click.
     */
    private StageEntity stageEntity;
    /**
     * Optional; while it is null, confirm only dismisses the popup.
     */
    private OnSelectListener onSelectListener;
    /**
     * A non-selectable last row of the list that shows the stage info text.
     */
    private TextView footerView;

    /**
     * seleted_price becomes the amount of the leading one-off entry; entity, entity.txt and
     * entity.fsmst are all dereferenced, so none may be null.
     */
    public SelectStagePopupWindow(final Context context, StageInfoEntity entity, double seleted_price) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_list, null);
        setContentView(contentView);
        // Both dimensions match the parent, so the popup covers the screen and its empty area can
        // take the dismissing tap.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set because, without one, older PopupWindow versions ignore
        // outside touches and the Back key.
        setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        //设置数据
        title.setText(R.string.goods_detail_stage_title);
        // The confirm button is made visible here, and its label is switched later by
        // onItemSelect.
        contentView.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.empty).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero funshareid closes the popup without notifying the listener.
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

        footerView = (TextView) LayoutInflater.from(context).inflate(R.layout.textview, null);
        footerView.setBackgroundColor(context.getResources().getColor(R.color.home_bg));
        // The footer must be added before setAdapter on older ListView versions; passing
        // isSelectable as false keeps footer taps away from the item click listener.
        listView.addFooterView(footerView, null, false);
        footerView.setText(entity.txt.text_value);

        final SelectStageAdapter stageAdapter = new SelectStageAdapter(context);
        stageAdapter.setOnItemSelectListener(new SelectStageAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // The list's tag records the chosen position, replacing the initial 0 set below.
                listView.setTag(position);
                // position indexes the adapter list directly; the footer never arrives here
                // because it is not selectable.
                stageEntity = stageAdapter.getList().get(position);
                // The confirm label reads "confirm" for a zero funshareid and shows the stage
                // button text otherwise.
                if (stageEntity.funshareid == 0) {
                    ((TextView) contentView.findViewById(R.id.confirm)).setText(R.string.confirm);
                } else {
                    ((TextView) contentView.findViewById(R.id.confirm)).setText(R.string.goods_detail_stage_btn);
                }
            }
        });
        listView.setAdapter(stageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is delegated to the adapter, which owns the checked state of its
                // rows.
                stageAdapter.check(position);
            }
        });
        // The one-off entry has stage_num 0, the full price as its amount, and checked set to
        // true, so it starts highlighted.
        stageEntity = new StageEntity();
        stageEntity.stage_num = 0;
        stageEntity.amount = seleted_price;
        stageEntity.checked = true;
        // It is added before fsmst so that it sits at position 0.
        stageAdapter.getList().add(stageEntity);
        listView.setTag(0); //设置选中的为加载完成后的第一个，即一次性付款
        // The list is changed directly, so notifyDataSetChanged is needed to redraw the rows.
        stageAdapter.getList().addAll(entity.fsmst);
        stageAdapter.notifyDataSetChanged();
    }

    /**
     * Set this before the user presses confirm; a later call only affects later confirms.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Receives the chosen stage when confirm is pressed on an entry with a nonzero funshareid.
     */
    public interface OnSelectListener {
        void onSelect(StageEntity entity);
    }

}
