/*
 * Loads the seller's quick-sale data once and derives a chain of LiveData from it for a tabbed
 * screen. Each response is stamped with the device time and local notice flags, grouped by session
 * start into itemsByTime, and sorted into sessionItemLists. On every global time tick the tabs are
 * rebuilt from those lists. A changed tab list moves selectedTab to the current session, which in
 * turn updates selectedSession and selectedItems. Every time comparison estimates server time as
 * sys_time minus the stored local_time plus the device clock, so the device clock only contributes
 * elapsed time.
 */
package com.elvelin.framework.quick_sale_new;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.good.detail_v3.GoodDetailV3ViewModel;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuickSaleViewModel extends BaseViewModel {
    GoodsRepo repository;
    public final UserRepoImpl localRepository;

    public MediatorLiveData<List<QuickSaleTab>> tabs = new MediatorLiveData<>();
    public MediatorLiveData<QuickSaleTab> selectedTab = new MediatorLiveData<>();
    public MediatorLiveData<QuickSaleSession> selectedSession = new MediatorLiveData<>();
    public MediatorLiveData<List<QuickSaleItem>> selectedItems = new MediatorLiveData<>();

    public MediatorLiveData<QuickSaleRes.Data> quickSaleData = new MediatorLiveData<>();
    /**
     * Item groups in ascending start-time order. Each inner list is non-empty, because a group is
     * created only when an item is added to it.
     */
    public MediatorLiveData<List<List<QuickSaleItem>>> sessionItemLists = new MediatorLiveData<>();
    public MediatorLiveData<QuickSaleRes.Share> share = new MediatorLiveData<>();
    /**
     * Maps a session start in milliseconds to the items sharing that start. Only the observer on
     * quickSaleData writes it.
     */
    public MediatorLiveData<SimpleArrayMap<Long, List<QuickSaleItem>>> itemsByTime = new MediatorLiveData<>();

    public QuickSaleViewModel(@NonNull Application application) {
        super(application);
        repository = GoodsRepo.getInstance(LiveRequester.getInstance());
        localRepository = UserRepoImpl.getInstance(application, LiveRequester.getInstance());

        share.setValue(null);

        //================== fetch Quick Sale data
        quickSaleData.addSource(repository.getQuickSale(UserSessionHelper.getUser().getSeller_id()), new Observer<QuickSaleRes>() {
            @Override
            public void onChanged(@Nullable QuickSaleRes response) {
                // A null response counts as a request failure, and an unsuccessful one shows the
                // server message. Either way quickSaleData keeps its previous value.
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                } else if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }

                // Passing true stamps local_time on every item, capturing the moment the server's
                // sys_time was received.
                processData(response.Data, true);
                share.setValue(response.Data == null ? null : response.Data.share_info);
            }
        });

        //================== group Quick Sale items by session start time
        itemsByTime.addSource(quickSaleData, new Observer<QuickSaleRes.Data>() {
            @Override
            public void onChanged(@Nullable QuickSaleRes.Data data) {
                if (data == null) return;

                // The local map shadows the field. It is filled completely and then published in
                // one setValue, so observers never see a partial grouping.
                SimpleArrayMap<Long, List<QuickSaleItem>> itemsByTime = new SimpleArrayMap<>();

                if (data.today_goods != null && data.today_goods.goods != null) {
                    for (QuickSaleItem item : data.today_goods.goods) {
                        // Items whose begin_time parses to the same millisecond share one list.
                        // Within a list, today's items come before tomorrow's, in response order.
                        long stamp = DateUtils.parseTimestampMillis(item.begin_time);
                        List<QuickSaleItem> list = itemsByTime.get(stamp);

                        if (list == null) {
                            list = new ArrayList<>();
                            itemsByTime.put(stamp, list);
                        }

                        list.add(item);
                    }
                }

                if (data.tomorrow_goods != null && data.tomorrow_goods.goods != null) {
                    for (QuickSaleItem item : data.tomorrow_goods.goods) {
                        long stamp = DateUtils.parseTimestampMillis(item.begin_time);
                        List<QuickSaleItem> list = itemsByTime.get(stamp);

                        if (list == null) {
                            list = new ArrayList<>();
                            itemsByTime.put(stamp, list);
                        }

                        list.add(item);
                    }
                }

                QuickSaleViewModel.this.itemsByTime.setValue(itemsByTime);
            }
        });

        itemsByTime.observeForever(new Observer<SimpleArrayMap<Long, List<QuickSaleItem>>>() {
            @Override
            public void onChanged(@Nullable SimpleArrayMap<Long, List<QuickSaleItem>> longListSimpleArrayMap) {
                // Empty data publishes null. buildTabs then returns early, so the tabs keep their
                // last value.
                if (longListSimpleArrayMap == null || longListSimpleArrayMap.size() == 0) {
                    sessionItemLists.setValue(null);
                } else {
                    List<Long> m1 = new ArrayList<>(longListSimpleArrayMap.size());

                    for (int i = 0; i < longListSimpleArrayMap.size(); i++) {
                        m1.add(longListSimpleArrayMap.keyAt(i));
                    }

                    // Key order in SimpleArrayMap is not start-time order, so the keys are sorted
                    // before the lists are collected.
                    Collections.sort(m1);

                    List<List<QuickSaleItem>> results = new ArrayList<>(longListSimpleArrayMap.size());

                    for (Long i : m1) {
                        results.add(longListSimpleArrayMap.get(i));
                    }

                    sessionItemLists.setValue(results);
                }
            }
        });

        //================== update tabs when tab dependencies changed, eg: time
        tabs.addSource(MaisidiApplication.getGlobalData().getTimeTick(), new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                // Tab labels depend on the current time, so tabs are rebuilt only on a tick. New
                // data reaches the tabs at the first tick after sessionItemLists changes.
                buildTabs();
            }
        });

        //================== update selected tab when tabs changed
        selectedTab.addSource(tabs, new Observer<List<QuickSaleTab>>() {
            @Override
            public void onChanged(@Nullable List<QuickSaleTab> quickSaleTabs) {
                // Any real change to the tab list resets the selection to the current session,
                // replacing a tab picked through sendEvent.
                updateSelectedTab(quickSaleTabs);
            }
        });

        //================== update selected session and items when selected tab changed
        selectedSession.addSource(selectedTab, new Observer<QuickSaleTab>() {
            @Override
            public void onChanged(@Nullable QuickSaleTab quickSaleTab) {
                selectedSession.setValue(sessionOfTab(quickSaleTab));
            }
        });

        selectedItems.addSource(selectedTab, new Observer<QuickSaleTab>() {
            @Override
            public void onChanged(@Nullable QuickSaleTab quickSaleTab) {
                // Reads the latest grouping directly instead of observing it, so this only runs
                // when the selected tab changes.
                SimpleArrayMap<Long, List<QuickSaleItem>> itemsByTime = QuickSaleViewModel.this.itemsByTime.getValue();

                if (quickSaleTab == null || itemsByTime == null) {
                    selectedItems.setValue(null);
                } else {
                    selectedItems.setValue(itemsByTime.get(quickSaleTab.beginTime));
                }
            }
        });

        //================== get selected quick sale detail
        detail.setValue(null);

        detail.addSource(selectedSession, new Observer<QuickSaleSession>() {
            @Override
            public void onChanged(@Nullable QuickSaleSession quickSaleSession) {
            }
        });

        // A true push event re-runs processData on the data already held, without re-stamping
        // local_time.
        quickSaleData.addSource(AppEventHub.pushEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    processData(quickSaleData.getValue(), false);
                }
            }
        });
    }

    /**
     * Refreshes per-item flags on data. With updateLocalTime it also records the device receive
     * time and publishes the data, which starts the grouping chain. Without it, the items are
     * changed in place and only a ViewState(1) event is sent, since observers already hold these
     * same objects.
     */
    private void processData(QuickSaleRes.Data data, boolean updateLocalTime) {
        //set notice status
        if (data != null) {
            // The 0 is never written, because the loops stamp local_time only when updateLocalTime
            // is true.
            long time = updateLocalTime ? System.currentTimeMillis() : 0;

            if (data.today_goods != null && data.today_goods.goods != null) {
                for (QuickSaleItem item : data.today_goods.goods) {
                    if(updateLocalTime) item.local_time = time;
                    // The notice state is looked up by start time and Id on every call, so a push
                    // refresh picks up notices set since the last fetch.
                    item.hasSetNotice = localRepository.getNoticeStateOfQuickSale(item.begin_time, item.Id);
                }
            }

            if (data.tomorrow_goods != null && data.tomorrow_goods.goods != null) {
                for (QuickSaleItem item : data.tomorrow_goods.goods) {
                    if(updateLocalTime) item.local_time = time;
                    item.hasSetNotice = localRepository.getNoticeStateOfQuickSale(item.begin_time, item.Id);
                }
            }
        }

        if(updateLocalTime) {
            quickSaleData.setValue(data);
        } else {
            setEvent(new ViewState(1));
        }
    }

    @Override
    protected void onCleared() {
        AppEventHub.pushEvent.unregister(this);
        super.onCleared();
    }

    /**
     * Picks the tab whose beginTime equals the current session's start. If no tab matches, the
     * selection becomes null. The first tab is used only when findCurrentSession returns null.
     */
    private void updateSelectedTab(List<QuickSaleTab> quickSaleTabs) {
        if (quickSaleTabs != null && quickSaleTabs.size() > 0) {
            QuickSaleSession session = findCurrentSession();

            if (session != null) {
                QuickSaleTab tab = null;

                for (QuickSaleTab t : quickSaleTabs) {
                    if (t.beginTime == session.startTime) {
                        tab = t;
                        break;
                    }
                }

                selectedTab.setValue(tab);
            } else {
                selectedTab.setValue(quickSaleTabs.get(0));
            }
        } else {
            selectedTab.setValue(null);
        }
    }

    /**
     * Builds one tab per item group, using the group's first item for times. Example: sys_time
     * 10:00:00, local_time is device 09:59:00, device now 09:59:30, so the estimated server time
     * is 10:00:30. A session running 10:00–11:00 then reads as in progress.
     */
    private void buildTabs() {
        List<List<QuickSaleItem>> itemLists = sessionItemLists.getValue();

        if (itemLists == null) return;

        List<QuickSaleTab> newTabs = new ArrayList<>();
        long now;

        QuickSaleItem item;
        long sessionStart, sessionEnd;

        now = System.currentTimeMillis();

        for (List<QuickSaleItem> itemList : itemLists) {
            // Safe because every group holds at least one item.
            item = itemList.get(0);

            long time = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + now;
            sessionStart = DateUtils.parseTimestampMillis(item.begin_time);
            sessionEnd = DateUtils.parseTimestampMillis(item.end_time);

            String text = "";
            // Only the before and ended cases change this, so an in-progress session keeps 0.
            int state = 0; //-1: before, 0: during, 1: after

            // A time equal to the start counts as in progress, and a time equal to the end counts
            // as ended.
            if (time < sessionStart) {
                state = -1;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(sessionStart);

                // Same day gives the first label. The next day gives the "明日" label. Any
                // later day gives the "还未" label.
                if (calendar.get(Calendar.DAY_OF_YEAR) == c1.get(Calendar.DAY_OF_YEAR)
                        && calendar.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) {
                    text = "即将开抢";
                } else {
                    // Moving the current day forward one day and comparing day-of-year and year
                    // handles year rollover. With now on Dec 31 and a session on Jan 1, the
                    // shifted date matches, which gives the next-day label.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);

                    if (calendar.get(Calendar.DAY_OF_YEAR) != c1.get(Calendar.DAY_OF_YEAR)
                            || calendar.get(Calendar.YEAR) != c1.get(Calendar.YEAR)) {
                        text = "还未开抢";
                    } else {
                        text = "明日开抢";
                    }
                }
            } else if (time < sessionEnd) {
                text = "抢购中";
            } else {
                text = "已结束";
                state = 1;
            }

            // Tabs use the tab palette, so before-start and in-progress get the opposite colors
            // from the non-tab palette.
            newTabs.add(new QuickSaleTab(sessionStart, text, stateColor(state, true)));
        }

        setTabs(newTabs);
    }

    public void setTabs(List<QuickSaleTab> tabs) {
        // Skipping equal lists matters: each tick would otherwise re-emit tabs and reset a
        // manually chosen tab.
        if (!AppUtils2.equalsNullSafe(this.tabs.getValue(), tabs)) {
            this.tabs.setValue(tabs);
        }
    }

    /**
     * Scans from the latest session to the earliest and returns the first one whose start minus
     * ten minutes is before the estimated server time. With sessions at 10:00 and 12:00 and server
     * time 11:55, 12:00 qualifies (11:50 < 11:55). At 11:45 the scan falls through to 10:00.
     * Returns null only when there are no groups.
     */
    public QuickSaleSession findCurrentSession() {
        List<List<QuickSaleItem>> itemLists = sessionItemLists.getValue();

        if (itemLists != null && itemLists.size() > 0) {
            List<QuickSaleItem> itemList = null;
            QuickSaleItem item;
            long sessionStart, sessionAdvance, eventTime;
            long sysTime = System.currentTimeMillis();

            advance:
            for (int i = itemLists.size() - 1; i >= 0; i--) {
                List<QuickSaleItem> itemLists1 = itemLists.get(i);
                item = itemLists1.get(0);
                eventTime = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + sysTime;
                sessionStart = DateUtils.parseTimestampMillis(item.begin_time);
                sessionAdvance = sessionStart - 10 * 60 * 1000;

                // Both values must be positive, so a group whose times parse to zero or less is
                // passed over.
                if (sessionAdvance > 0 && eventTime > 0) {
                    if (eventTime > sessionAdvance) {
                        itemList = itemLists1;
                        break advance;
                    }
                }
            }

            if (itemList == null) {
                // When no session qualifies, for example early in the day, the earliest session is
                // used.
                itemList = itemLists.get(0);
            }

            return buildSession(itemList);
        }

        return null;
    }

    private QuickSaleSession sessionOfTab(QuickSaleTab tab) {
        if (tab == null) {
            return null;
        }

        SimpleArrayMap<Long, List<QuickSaleItem>> itemsByTime = this.itemsByTime.getValue();
        // The lookup uses the same start-time key as the grouping and the tabs.
        List<QuickSaleItem> items = itemsByTime == null ? null : itemsByTime.get(tab.beginTime);
        return buildSession(items);
    }

    /**
     * Builds a session from a group. nextTime is the following group's start, but falls back to
     * this session's end when there is no next group or the next one is on a different day. offset
     * is server time minus device time at receipt.
     */
    private QuickSaleSession buildSession(List<QuickSaleItem> items){
        if (items != null) {
            List<QuickSaleItem> next = nextItemList(items);
            QuickSaleItem item = items.get(0);
            long startTime = DateUtils.parseTimestampMillis(item.begin_time);
            long endTime = DateUtils.parseTimestampMillis(item.end_time);
            long nextTime; //end of current session if nothing after
            if (next != null) {
                nextTime = DateUtils.parseTimestampMillis(next.get(0).begin_time);
                if (DateHelper.isDifferentDay(startTime, nextTime)) {
                    nextTime = endTime;
                }
            } else {
                nextTime = endTime;
            }
            long offset = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time;

            return new QuickSaleSession(startTime, nextTime, endTime, offset, items);
        }
        return null;
    }

    /**
     * Returns the group that follows items in sessionItemLists. If items is not found, indexOf
     * gives -1, and the first group is returned.
     */
    private List<QuickSaleItem> nextItemList(List<QuickSaleItem> items) {
        List<List<QuickSaleItem>> itemLists = sessionItemLists.getValue();

        if (itemLists == null) {
            return null;
        } else if (items == null) {
            return itemLists.size() > 0 ? itemLists.get(0) : null;
        } else {
            // List.indexOf compares lists element by element, and it matches here because
            // buildSession receives lists taken from the same itemsByTime values.
            int index = itemLists.indexOf(items);
            int nextIndex = index + 1;
            return nextIndex < itemLists.size() ? itemLists.get(nextIndex) : null;
        }
    }

    public MediatorLiveData<List<QuickSaleTab>> getTabs() {
        return tabs;
    }

    public MediatorLiveData<QuickSaleTab> getSelectedTab() {
        return selectedTab;
    }

    public MediatorLiveData<List<QuickSaleItem>> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Selecting a tab this way also updates selectedSession and selectedItems through their
     * sources.
     */
    public void sendEvent(QuickSaleTab tab) {
        selectedTab.setValue(tab);
    }

    public void openDetail(QuickSaleItem item, boolean hasSetNotice) {
        // The trigger time is the start converted to the device clock, minus three minutes.
        // Example: start 10:00, sys_time 09:00, local_time 08:58 gives 09:58 device time, then
        // 09:55.
        GoodDetailV3ViewModel.scheduleQuickSaleNotice(getApplication(), item.Id, hasSetNotice, item.begin_time, DateUtils.parseTimestampMillis(item.begin_time) - DateUtils.parseTimestampMillis(item.sys_time) + item.local_time - 180000L);
    }

    /**
     * Returns an ARGB color for state -1 (before), 0 (during) or anything greater (ended). The tab
     * and non-tab palettes swap the two colors for before and during. Ended is always 0xFF666666.
     */
    private int stateColor(int state, boolean isTab) {
        if (state < 0) {
            return isTab ? 0xFFFB4142 : 0xFFFD6B2A;
        } else if (state == 0) {
            return isTab ? 0xFFFD6B2A : 0xFFFB4142;
        } else{
            return 0xFF666666;
        }
    }

    /**
     * Times are epoch milliseconds from the first item of a group. offset is added to device time
     * to estimate server time.
     */
    public static class QuickSaleSession {
        public long startTime, nextTime, endTime, offset;
        public List<QuickSaleItem> items;

        public QuickSaleSession(long startTime, long nextTime, long endTime, long offset, List<QuickSaleItem> items) {
            this.startTime = startTime;
            this.nextTime = nextTime;
            this.endTime = endTime;
            this.offset = offset;
            this.items = items;
        }
    }

    public static class QuickSaleDetail {
        public String title;
        public String subtitle;
        public String imageUrl;
        public int state;

        public String buttonText;
        public long time;
    }

    /**
     * Instance initializers run before the constructor body, so this field exists when the
     * constructor calls setValue and addSource on it.
     */
    public MediatorLiveData<QuickSaleDetail> detail = new MediatorLiveData<>();

    public MediatorLiveData<QuickSaleDetail> getDetail() {
        return detail;
    }
}
