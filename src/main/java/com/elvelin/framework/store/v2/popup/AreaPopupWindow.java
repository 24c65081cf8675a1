/*
 * Shows a full-width drop-down for choosing an area or metro entry from two linked lists. The left
 * list holds the parents of the chosen tree, and the right list holds the children of the
 * highlighted parent. Content is built from a shared DicDataResponse LiveData: the popup observes
 * it from construction, observes it again when shown, and stops observing on dismissal. Picking a
 * child marks that child and its parent as the selection, writes the edited tree and the tab
 * choice back into the same response object, and hands the response to the dismiss listener.
 * Closing any other way hands over null.
 */
package com.elvelin.framework.store.v2.popup;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.store.v2.adapter.AreaListAdapter;
import com.elvelin.framework.store.v2.adapter.AreaSubListAdapter;
import com.elvelin.framework.store.v2.response.DicDataResponse;
import com.elvelin.framework.store.v2.response.entity.AreaEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class AreaPopupWindow extends PopupWindow {
    @BindView(R.id.rg_tab)
    RadioGroup rg_tab;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.sublist)
    RecyclerView sublist;

    /**
     * Kept so adapters and layout managers can be rebuilt each time a response arrives.
     */
    private Context context;

    private AreaListAdapter listAdapter;
    private AreaSubListAdapter subListAdapter;

    private OnDismissListener onDismissListener;

    /**
     * The shared dictionary LiveData. The popup never sets a value on it; it only edits fields of
     * the response object it received.
     */
    private MutableLiveData<DicDataResponse> dicData;
    private Observer<DicDataResponse> dicDataObserver;

    public AreaPopupWindow(Context context, MutableLiveData<DicDataResponse> dicData, int height) {
        super(context);

        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_store_v2_near_store_area, null);
        setContentView(contentView);// 设置View
        ButterKnife.bind(this, contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽
        // 设置高
        setHeight(AppUtils.getScreenSize()[1] - height);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);// 设置点击外部消失

        this.dicData = dicData;
        dicDataObserver = new Observer<DicDataResponse>() {
            @Override
            public void onChanged(@Nullable DicDataResponse response) {
                handleResponse(response);
            }

            public void handleResponse(@Nullable final DicDataResponse response) {
                // A response without Data is ignored, so the previously built lists stay on
                // screen.
                if (response == null || response.Data == null) {
                    return;
                }

                // The tab bar is shown only when both trees have entries. If either tree is empty,
                // the bar is hidden and the user stays on whichever tab is checked below.
                if (response.Data.Area_Tree == null || response.Data.Area_Tree.size() == 0 || response.Data.Metro_Tree == null || response.Data.Metro_Tree.size() == 0) {
                    rg_tab.setVisibility(View.GONE);
                } else {
                    rg_tab.setVisibility(View.VISIBLE);
                }
                // selectMetro picks the starting tab, and init then builds the lists for that same
                // tree.
                rg_tab.check(response.Data.selectMetro ? R.id.rbtn_metro : R.id.rbtn_area);

                init(response);
            }
        };
        // Registering here delivers the current value at once if the LiveData already holds one,
        // so the lists can be built before the popup is shown.
        dicData.observeForever(dicDataObserver);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // dismiss removes the observer, so it is added back here. A fresh registration receives
        // the latest value and rebuilds the lists. If the observer is still registered, LiveData
        // ignores the repeated add.
        dicData.observeForever(dicDataObserver);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        dicData.observeForever(dicDataObserver);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Each response replaces both adapters and the tab listener. Selection therefore lives in the
     * response's AreaEntity objects, not in the popup.
     */
    private void init(final DicDataResponse response) {
        listAdapter = new AreaListAdapter(context);
        listAdapter.setOnSelectListener(new AreaListAdapter.OnSelectListener() {
            @Override
            public void onSelect(List<AreaEntity> list, int index) {
                initAreaSubList(list, index);
            }
        });
        list.setHasFixedSize(true);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(listAdapter);

        subListAdapter = new AreaSubListAdapter(context);
        subListAdapter.setOnSelectListener(new AreaSubListAdapter.OnSelectListener() {
            @Override
            public void onSelect(int parentIndex, int childIndex) {
                // Makes the tapped child the only checked child across the whole tree. Its parent
                // gets selected true and checked false, and every other parent and child is
                // cleared. For example, tapping child 2 of parent 1 leaves only parent 1 selected
                // and only its child 2 checked.
                for (int i = 0; i < listAdapter.getList().size(); i++) {
                    if (i == parentIndex) {
                        listAdapter.getList().get(i).selected = true;
                        listAdapter.getList().get(i).checked = false;
                        for (int j = 0; j < listAdapter.getList().get(i).Value.size(); j++) {
                            if (j == childIndex) {
                                listAdapter.getList().get(i).Value.get(j).checked = true;
                            } else {
                                listAdapter.getList().get(i).Value.get(j).checked = false;
                            }
                        }
                    } else {
                        listAdapter.getList().get(i).selected = false;
                        listAdapter.getList().get(i).checked = false;
                        for (int j = 0; j < listAdapter.getList().get(i).Value.size(); j++) {
                            listAdapter.getList().get(i).Value.get(j).checked = false;
                        }
                    }
                }

                // The edited list is written back only to the current tab's tree. selectMetro
                // records that tab so the next build reopens it.
                response.Data.selectMetro = rg_tab.getCheckedRadioButtonId() == R.id.rbtn_metro;
                if (rg_tab.getCheckedRadioButtonId() == R.id.rbtn_area) {
                    response.Data.Area_Tree = listAdapter.getList();
                } else {
                    response.Data.Metro_Tree = listAdapter.getList();
                }

                // The change reaches the listener through this response object; no new value is
                // set on the LiveData.
                dismiss(response);
            }
        });
        sublist.setHasFixedSize(true);
        sublist.setItemAnimator(new DefaultItemAnimator());
        sublist.setLayoutManager(new LinearLayoutManager(context));
        sublist.setAdapter(subListAdapter);

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Switching tabs rebuilds both lists from the other tree of the response held by
                // this init call.
                initAreaList(id == R.id.rbtn_area ? response.Data.Area_Tree : response.Data.Metro_Tree);
            }
        });

        initAreaList(response.Data.selectMetro ? response.Data.Metro_Tree : response.Data.Area_Tree);
    }

    /**
     * Rebuilds the parent list and chooses whose children to show. Each parent's checked flag is
     * copied from selected, and the last selected parent wins. With selected flags [false, true,
     * true] the index is 2. With none selected it stays 0 and the first parent is checked, so one
     * row is always highlighted. A null or empty list clears both lists.
     */
    private void initAreaList(List<AreaEntity> list) {
        listAdapter.getList().clear();

        int selectedIndex = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).checked = list.get(i).selected;
                if (list.get(i).checked) {
                    selectedIndex = i;
                }
            }

            if (selectedIndex == 0) {
                list.get(0).checked = true;
            }

            listAdapter.getList().addAll(list);
        }

        listAdapter.notifyDataSetChanged();

        initAreaSubList(list, selectedIndex);
    }

    /**
     * index must be valid for list. A parent with no children leaves the sub list empty, and the
     * parent position is only updated when there are children to show.
     */
    private void initAreaSubList(List<AreaEntity> list, int index) {
        subListAdapter.getList().clear();

        if (null != list && list.size() > 0
                && null != list.get(index).Value && list.get(index).Value.size() > 0) {
            subListAdapter.setParentPosition(index);

            subListAdapter.getList().addAll(list.get(index).Value);
        }

        subListAdapter.notifyDataSetChanged();
    }

    /**
     * 透明区域
     */
    @OnClick(R.id.transparent_layout)
    public void transparent_layout() {
        dismiss();
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The observer is removed before closing so that later values of the shared LiveData no longer
     * rebuild a hidden popup. response is null for any close that did not pick a child.
     */
    public void dismiss(DicDataResponse response) {
        dicData.removeObserver(dicDataObserver);
        super.dismiss();
        if (null != onDismissListener) {
            onDismissListener.onDismiss(response);
        }
    }

    /**
     * Receives the edited response when a child is picked, or null when the popup is closed by
     * tapping the transparent area or by dismiss().
     */
    public interface OnDismissListener {
        void onDismiss(DicDataResponse response);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
