/*
 * Shows a paged block of quick-sale sessions. bindData hides or shows the block, installs a new
 * pager adapter with one page and one indicator dot per session, and jumps to the session whose
 * start is near on the server clock. The inner adapter creates an item holder per page and keeps
 * the live ones by position, so stopCountdowns and reload can reach them. The shared
 * QuickSaleHandler is handed to every item holder, and a message with code 1 on it triggers
 * reload. refresh reloads in place, or asks the listener for new data once the server day differs
 * from the first session's day.
 */
package com.elvelin.framework.main2.view_holder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.Main2PagePart3;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 整套 快速卖货  控制类


public class Main2QuickSaleVpHolder implements IViewHolder {
    /**
     * Message code for a reload. QuickSaleHandler compares msg.what with the literal 1, so the two
     * must stay equal.
     */
    public static final int REFRESH = 1;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.dots)
    ViewGroup dots;
    /**
     * The last bound section. The adapter count, page contents, the time picker and the day check
     * all read it, and it is null after clearData.
     */
    Main2PagePart3 data;
    /**
     * Prints no fraction digits and rounds half-even by default, so 12.6 gives 13 and 12.5 gives
     * 12.
     */
    public DecimalFormat numberFormat = new DecimalFormat("0");
    /**
     * Created with this holder and passed to each page's item holder. stopCountdowns drops its
     * pending REFRESH messages.
     */
    public QuickSaleHandler handler = new QuickSaleHandler(this);
    /**
     * A two-digit month and day pattern. timeFormat below is 24-hour hours and minutes, e.g.
     * 14:05.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    ViewGroup parent;
    MainDelegateView delegate;

    /**
     * Passes the holder to WeakHandler and reads it back with get(). Only message code 1 has an
     * effect: it calls reload.
     */
    public static class QuickSaleHandler extends WeakHandler<Main2QuickSaleVpHolder> {

        public QuickSaleHandler(Main2QuickSaleVpHolder v) {
            super(v);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            Log.e(get().getClass().getName(), "开始更新");
            if (msg.what == 1) {
                get().reload();
            }
        }
    }

    QuickSaleListener listener;

    /**
     * Inflates the section straight into parent (attachToRoot is true) and binds root, titleImage,
     * vp and dots before they are used below.
     */
    public Main2QuickSaleVpHolder(ViewGroup parent, MainDelegateView delegate, QuickSaleListener listener) {
        this.parent = parent;
        this.delegate = delegate;
        this.listener = listener;
        ButterKnife.bind(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.main2_quick_sale_vp, parent, true));
        // A throwaway page item is measured with at most parent's current width and an
        // unconstrained height. Its measured height becomes the pager's fixed height, so every
        // page must fit within that height.
        View temp = LayoutInflater.from(vp.getContext()).inflate(R.layout.main2_quick_sale_page_item, null);
        temp.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams vpParams = vp.getLayoutParams();
        vpParams.height = temp.getMeasuredHeight();
        vp.setLayoutParams(vpParams);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots mirror pages. The early return avoids a modulo by zero when there are no
                // dots, and the modulo folds larger positions back: with 3 dots, position 4
                // selects dot 1.
                int size = dots.getChildCount();
                if (size == 0) {
                    return;
                }
                position = position % size;
                for (int i = 0; i < size; i++) {
                    dots.getChildAt(i).setSelected(false);
                }
                dots.getChildAt(position).setSelected(true);
            }
        });
    }

    public void bindData(Main2PagePart3 data) {
        this.data = data;
        // Null data, a null detail list or an empty one all hide the whole block. Nothing else is
        // touched in that case, so the previous adapter and dots stay in place.
        if (data == null || data.detail == null || data.detail.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            // The title image is shown only when title_img is non-empty. Tapping it opens
            // QuickSale2Activity.
            if (TextUtils.isEmpty(data.title_img)) {
                titleImage.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.load(titleImage, data.title_img, new ProportionalImageController(titleImage));
                titleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.getContext().startActivity(new Intent(view.getContext(), QuickSale2Activity.class));
                    }
                });
            }
            // A new adapter on every bind makes ViewPager destroy the old pages through their
            // adapter's destroyItem, which cancels their countdowns.
            vp.setAdapter(new Main2QuickSaleVpAdapter());
            if (data != null && data.detail.size() > 0) {
                // One dot per session, with the first one selected.
                showDots(data.detail.size());
            } else {
                clearDots();
            }
            // Runs after the adapter is set, so setCurrentItem has pages to move to.
            scrollToCurrentPage();

        }
    }

    public void clearDots() {
        dots.removeAllViews();
        dots.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the dot row from scratch. num must be at least 1, because getChildAt(0) is selected
     * afterwards.
     */
    public void showDots(int num) {
        dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dots.getContext());
        for (int i = 0; i < num; i++) {
            ImageView dot = (ImageView) inflater.inflate(R.layout.quick_sale_dot_item, dots, false);
            dot.setSelected(false);
            dots.addView(dot);
        }
        dots.getChildAt(0).setSelected(true);
        dots.setVisibility(View.VISIBLE);

    }

    // Selects the latest session that starts within ten minutes (server time), else the first one
    void scrollToCurrentPage() {
        Main2PagePart part = null;
        int index = -1;
        // Each session is read through its first goods item, so every goods_list must be
        // non-empty.
        if (data != null && data.detail != null && data.detail.size() > 0) {
            for (int i = data.detail.size() - 1; i >= 0; i--) {
                Main2PagePart tempPart = data.detail.get(i);
                MainPageItem item = tempPart.goods_list.get(0);
                // The server-minus-device clock offset is taken from the pair stored with the
                // item: sys_time minus local_time. E.g. server 10:00:10 recorded at device
                // 10:00:00 gives +10 s, which is added to the current device time.
                long serverDuration = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time;
                long currentTime = serverDuration + System.currentTimeMillis();
                long beginTime = DateUtils.parseTimestampMillis(item.begin_time);
                // The start is moved ten minutes earlier, so a 14:00 session qualifies once server
                // time passes 13:50. Walking from the last session backward picks the latest one
                // that qualifies.
                beginTime -= 10 * 60 * 1000;
                if (beginTime > 0 && currentTime > 0 && currentTime > beginTime) {
                    part = tempPart;
                    index = i;
                    break;
                }
            }
            // If no session has come within ten minutes of starting, the first one is shown.
            if (part == null || index == -1) {
                part = data.detail.get(0);
                index = 0;
            }
        }
        if (part != null) {
            vp.setCurrentItem(index);
        }
    }

    /**
     * Returns the first part when item is in no part's goods list and the part following the one
     * holding it when it is.
     * Returns null after the last part or when there is no data.
     */
    Main2PagePart nextPart(MainPageItem item) {
        if (data == null || data.detail == null || data.detail.size() == 0) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < data.detail.size(); i++) {
            Main2PagePart part = data.detail.get(i);
            // contains compares with MainPageItem's equals, so item must equal an element of the
            // list.
            if (part.goods_list != null && part.goods_list.contains(item)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return data.detail.get(0);
        } else {
            // E.g. with three sessions, an item in session 1 yields session 2, while one in
            // session 2, the last, falls through to null.
            index++;
            if (index < data.detail.size()) {
                return data.detail.get(index);
            }
        }
        return null;
    }

    /**
     * Pending reloads on the handler are dropped first. Then each page the adapter still holds
     * cancels its own countdown; pages already destroyed were cancelled in destroyItem.
     */
    public void stopCountdowns() {
        handler.removeMessages(REFRESH);
        if (vp != null) {
            Main2QuickSaleVpAdapter adapter = (Main2QuickSaleVpAdapter) vp.getAdapter();
            if (adapter != null) {
                SparseArray<Main2QuickSaleVpItemHolder> holders = adapter.holders;
                for (int i = 0, size = holders.size(); i < size; i++) {
                    Main2QuickSaleVpItemHolder holder = holders.valueAt(i);
                    if (holder != null) {
                        holder.cancelCountDown();
                    }
                }
            }
        }
    }

    /**
     * Called by refresh when the shown sessions belong to a different day than the server's
     * current day and new data has to be fetched.
     */
    public interface QuickSaleListener {
        void onRefreshQuickSaleData();
    }

    /**
     * Does nothing until data has been bound. On a day change the listener takes over; otherwise
     * the selected session and pages are updated in place.
     */
    public void refresh() {
        if (data == null) {
            return;
        }
        if (isNewDay()) {
            listener.onRefreshQuickSaleData();
        } else {
            reload();
        }
    }

    /**
     * Also run by QuickSaleHandler on a message with code 1. It re-picks the current session, then
     * passes null to bindData of every live item holder.
     */
    public void reload() {
        scrollToCurrentPage();
        refreshHolders();
    }

    private void refreshHolders() {
        if (vp != null) {
            Main2QuickSaleVpAdapter adapter = (Main2QuickSaleVpAdapter) vp.getAdapter();
            if (adapter != null) {
                SparseArray<Main2QuickSaleVpItemHolder> holders = adapter.holders;
                for (int i = 0, size = holders.size(); i < size; i++) {
                    Main2QuickSaleVpItemHolder holder = holders.valueAt(i);
                    if (holder != null) {
                        holder.bindData(null);
                    }
                }
            }
        }
    }

    /**
     * True when the server-adjusted current day differs from that of the first session's
     * begin_time. False when there is no data.
     */
    private boolean isNewDay() {
        boolean IS = false;
        if (data != null && data.detail != null && data.detail.size() > 0) {
            // Both dates come from the first session's first goods item, using the same clock
            // offset as scrollToCurrentPage and the device's default time zone.
            MainPageItem item = data.detail.get(0).goods_list.get(0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + System.currentTimeMillis());
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(DateUtils.parseTimestampMillis(item.begin_time));
            int sale = calendar.get(Calendar.DAY_OF_YEAR);
            // The year is compared too, so 1 January of two different years counts as a new day
            // even though DAY_OF_YEAR is 1 for both.
            IS = today != sale || year != calendar.get(Calendar.YEAR);
        }
        return IS;
    }

    /**
     * One page per session. Each created page registers its item holder in holders under its
     * position, so the outer class can reach it.
     */
    class Main2QuickSaleVpAdapter extends PagerAdapter {
        public SparseArray<Main2QuickSaleVpItemHolder> holders = new SparseArray<>();

        @Override
        public int getCount() {
            // Reads data directly, so this adapter works only while data has a non-null detail
            // list, which bindData checks before installing it.
            return data.detail.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // suffices.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main2_quick_sale_page_item, container, false);
            container.addView(view);
            // Each item holder gets the shared handler and this outer holder, and is also stored
            // as the view's tag.
            Main2QuickSaleVpItemHolder holder = new Main2QuickSaleVpItemHolder(view, delegate, handler, Main2QuickSaleVpHolder.this);
            view.setTag(holder);
            holders.put(position, holder);
            holder.bindData(data.detail.get(position));
            return view;
        }

        /**
         * Cancels the page's countdown before its holder is forgotten, so removed pages stop
         * counting.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Main2QuickSaleVpItemHolder holder = holders.get(position);
            if (holder != null) {
                holder.cancelCountDown();
            }
            holders.delete(position);
            container.removeView(view);
        }
    }

    /**
     * Shows up to three session hours below anchor, one slot per session; tapping a slot dismisses
     * the popup and moves the pager there. Needs bound data with at least one session. The popup
     * is returned with listener set as its dismiss listener.
     */
    public PopupWindow showTimePicker(View anchor, PopupWindow.OnDismissListener listener) {
        int index = vp.getCurrentItem();
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(parent.getWidth());
        popupWindow.setHeight(AppUtils.dpToPx(parent.getContext(), 49));
        // 0xffffff has an alpha of zero, so the background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        popupWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pw_main2_select_quick_sale_time, null);
        popupWindow.setContentView(view);
        TextView time1 = (TextView) view.findViewById(R.id.time1);
        TextView time2 = (TextView) view.findViewById(R.id.time2);
        TextView time3 = (TextView) view.findViewById(R.id.time3);
        time1.setText(data.detail.get(0).hour);
        time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                vp.setCurrentItem(0);
            }
        });
        // A missing second or third session leaves its slot INVISIBLE rather than GONE, so the
        // remaining times keep their positions.
        if (data.detail.size() > 1) {
            time2.setText(data.detail.get(1).hour);
            time2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    vp.setCurrentItem(1);
                }
            });
        } else {
            time2.setVisibility(View.INVISIBLE);
        }

        if (data.detail.size() > 2) {
            time3.setText(data.detail.get(2).hour);
            time3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    vp.setCurrentItem(2);
                }
            });
        } else {
            time3.setVisibility(View.INVISIBLE);
        }
        // Marks the slot of the page that was shown when the popup opened.
        time1.setSelected(index == 0);
        time2.setSelected(index == 1);
        time3.setSelected(index == 2);
        popupWindow.setOnDismissListener(listener);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    @Override
    public void handleData(@NonNull Object... datas) {
        // Only a Main2PagePart3 in the first argument is bound. Anything else, or no argument at
        // all, hides the block through clearData.
        if (datas.length > 0 && datas[0] instanceof Main2PagePart3) {
            bindData((Main2PagePart3) datas[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        bindData(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }
}
