/*
 * Drops down a list of previously entered mobile numbers at a given width, letting the user pick
 * one or clear the history. A CarrierAdapter holds the records, and update replaces its list and
 * refreshes the ListView. A row click passes that row's mobile to the OnSelectListener. The clear
 * action wipes CarrierHistory and closes the popup.
 */
package com.elvelin.framework.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.recharge.v2.CarrierAdapter;
import com.elvelin.framework.recharge.v2.CarrierHistory;
import com.elvelin.framework.recharge.v2.entity.CarrierEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class InputMobileRecordPopupWindow extends PopupWindow {

    private ListView mListView;

    private CarrierAdapter adapter;
    private TextView clear_record;
    private InputMobileRecordPopupWindow.OnSelectListener onSelectListener;

    public InputMobileRecordPopupWindow(final Context context, List<CarrierEntity> records, int width) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_input_mobile_record, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);

        // The list is looked up by the platform id android.R.id.list, so the popup layout must use
        // that id for its ListView.
        mListView = (ListView) contentView.findViewById(android.R.id.list);
        clear_record = (TextView) contentView.findViewById(R.id.clear_record);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until setOnSelectListener has been called.
                if (onSelectListener != null) {
                    // The row is read from the adapter's current list at the clicked position.
                    onSelectListener.onSelect(adapter.getList().get(position).mobile);
                }
            }
        });
        clear_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored history is cleared and the popup closes, instead of staying open with
                // rows the adapter still holds.
                CarrierHistory.clear();
                dismiss();
            }
        });
        adapter = new CarrierAdapter(context);
        // Gives the adapter a way to close this popup from its own rows.
        adapter.setOnDismissListener(new CarrierAdapter.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        mListView.setAdapter(adapter);

        // Runs last because update uses the adapter created and attached above.
        update(records);
    }

    public void update(List<CarrierEntity> records) {
        adapter.setList(records);
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
