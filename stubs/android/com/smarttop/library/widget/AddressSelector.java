// Stand-in for the smarttop address selector library (not served): the picker view of BottomDialog. A title row
// with a close button, one tab per level (province, city, county, street) and the list of the current level's
// entries (from AddressTable). Picking an entry opens the next level; when the next level has no entries the
// listener is told the choice. Tapping a tab goes back to that level.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector {

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    private static final int LEVELS = 4;
    private static final String[] PROMPTS = {"请选择", "请选择", "请选择", "请选择"};

    private final Context context;
    private final LinearLayout root;
    private final TextView title;
    private final TextView[] tabs = new TextView[LEVELS];
    private final View indicator;
    private final ListView list;

    private OnAddressSelectedListener listener;
    private OnDialogCloseListener closeListener;

    private float textSize = 14;
    private int selectedColor = Color.BLACK;
    private int unSelectedColor = Color.GRAY;

    private int level;
    private final String[][] chosen = new String[LEVELS][];
    private List<String[]> entries = new ArrayList<>();

    public AddressSelector(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.dialogclose();
                }
            }
        });
        titleRow.addView(close, new LinearLayout.LayoutParams(dp(44), dp(44)));
        root.addView(titleRow);

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setPadding(dp(10), 0, dp(10), 0);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
        }
        root.addView(tabRow);
        indicator = new View(context);
        indicator.setBackgroundColor(selectedColor);
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        list = new ListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(256)));
        showLevel(0);
    }

    public View getView() {
        return root;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
        refresh();
    }

    /** colorRes: a colour resource id. */
    public void setTextSelectedColor(int colorRes) {
        this.selectedColor = context.getResources().getColor(colorRes);
        refresh();
    }

    /** colorRes: a colour resource id. */
    public void setTextUnSelectedColor(int colorRes) {
        this.unSelectedColor = context.getResources().getColor(colorRes);
        refresh();
    }

    /** colorRes: a colour resource id. */
    public void setIndicatorBackgroundColor(int colorRes) {
        indicator.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    private List<String[]> entriesOf(int forLevel) {
        switch (forLevel) {
            case 0:
                return AddressTable.provinces();
            case 1:
                return AddressTable.cities(chosen[0][0]);
            case 2:
                return AddressTable.counties(chosen[1][0]);
            default:
                return AddressTable.streets(chosen[2][0]);
        }
    }

    private void showLevel(int newLevel) {
        if (newLevel > 0 && chosen[newLevel - 1] == null) {
            return;
        }
        level = newLevel;
        entries = entriesOf(level);
        List<String> names = new ArrayList<>();
        for (String[] entry : entries) {
            names.add(entry[1]);
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                String[] chosenHere = chosen[level];
                boolean isChosen = chosenHere != null && chosenHere[0].equals(entries.get(position)[0]);
                view.setTextColor(isChosen ? selectedColor : unSelectedColor);
                return view;
            }
        });
        refresh();
    }

    private void pick(int position) {
        chosen[level] = entries.get(position);
        for (int i = level + 1; i < LEVELS; i++) {
            chosen[i] = null;
        }
        if (level + 1 < LEVELS && !entriesOf(level + 1).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        refresh();
        if (listener != null) {
            listener.onAddressSelected(
                    chosen[0] == null ? null : new Province(chosen[0][0], chosen[0][1]),
                    chosen[1] == null ? null : new City(chosen[1][0], chosen[1][1]),
                    chosen[2] == null ? null : new County(chosen[2][0], chosen[2][1]),
                    chosen[3] == null ? null : new Street(chosen[3][0], chosen[3][1]));
        }
    }

    private void refresh() {
        for (int i = 0; i < LEVELS; i++) {
            TextView tab = tabs[i];
            boolean reachable = i == 0 || chosen[i - 1] != null;
            tab.setVisibility(reachable && (i <= level || chosen[i] != null) ? View.VISIBLE : View.GONE);
            tab.setText(chosen[i] != null ? chosen[i][1] : PROMPTS[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == level ? selectedColor : unSelectedColor);
        }
        if (list.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
