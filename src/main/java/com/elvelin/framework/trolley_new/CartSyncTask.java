/*
 * Collects pending cart edits keyed by cart id, where a positive value is the new quantity and 0
 * means remove, and sends them to the server after a debounce. Each run sends one batch and waits
 * for its response, which clears the confirmed entries and schedules the next run; quantity
 * updates go out before removals. When nothing is pending, the run reloads the global cart tagged
 * with the current mode, publishes the flush as closed and increments mode. flushMode drops the
 * delay to zero so pending work is sent at once.
 */
package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.elvelin.framework.common.DelayedTask;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

public class CartSyncTask implements Runnable {

    public static CartSyncTask instance;

    /**
     * Lazily created single instance; only the first caller's context is used to build the
     * repository.
     */
    public static CartSyncTask getInstance(Context context) {
        if (instance == null) {
            instance = new CartSyncTask(context);
        }
        return instance;
    }

    private CartSyncTask(Context context) {
        debouncer = new DelayedTask(delayMs, this);
        repository = UserRepoImpl.getInstance(context, LiveRequester.getInstance());
    }

    /**
     * 购物车数据更新列表：
     * key:cartId
     * value:需要修改的个数,0代表需要移除
     */
    private SimpleArrayMap<Long, Integer> pendingNums = new SimpleArrayMap<>();

    //更新的延时时间
    private final int delayMs = 1000;
    public UserRepoImpl repository;
    //防抖动任务器
    DelayedTask debouncer;

    //模式,每次flush结束后自增一次
    int mode = 0;

    /**
     * Ignores non-positive ids and counts. A later call for the same id overwrites the earlier
     * one, so taps to 2, 3 and 4 within the delay send one request with 4.
     */
    public void updateNum(long cartId, int num) {
        if (cartId <= 0 || num <= 0) return;
        pendingNums.put(cartId, num);
        pendingResult.setValue(new Pair<>(mode, true));
        scheduleRun();
    }

    /**
     * Writes 0 for each id, which run treats as a removal; a later updateNum for the same id turns
     * it back into an update.
     */
    public void markRemoved(ArrayList<Long> cartIds) {
        for (Long id : cartIds) {
            pendingNums.put(id, 0);
        }
        pendingResult.setValue(new Pair<>(mode, true));
        scheduleRun();
    }

    public void scheduleRun() {
        debouncer.schedule();
    }

    /**
     * True while a request is in flight; run returns early then, and the response handler clears
     * it and schedules again.
     */
    private MutableLiveData<Boolean> flushing = new MutableLiveData<>();

    public void setFlushing(boolean flush) {
        this.flushing.setValue(flush);
    }


    /**
     * 记录最后一个mode的flush值
     */
    private MutableLiveData<Pair<Integer, Boolean>> flushModeLive = new MutableLiveData<>();
    /**
     * Set to (mode, true) whenever an edit is queued and to (mode, false) when a run finds nothing
     * pending; flushMode reads it to know whether work is unfinished.
     */
    private MutableLiveData<Pair<Integer, Boolean>> pendingResult = new MutableLiveData<>();

    public MutableLiveData<Pair<Integer, Boolean>> getFlushModeLive() {
        return flushModeLive;
    }

    /**
     * 打开购物车
     *
     * @param force 购物车没有变化也是否从网络拉取购物车的信息
     */
    public void flushMode(boolean force) {
        //已经处于flush状态
        Pair<Integer, Boolean> value = flushModeLive.getValue();
        if (value != null && Boolean.TRUE.equals(value.second)) return;
        //购物车没有待提交的修改, 且没有未完成的更新,取消当前操作
        if (pendingNums.size() == 0 && (pendingResult.getValue() == null || !Boolean.TRUE.equals(pendingResult.getValue().second))) {
            // A forced refresh with nothing pending decrements mode, and the close step increments
            // it again: with mode 5 the flush opens as 4, the cart reloads with 4, and mode ends
            // back at 5.
            if (!force) {
                return;
            } else {
                //强制刷新全局的购物车
                mode--;
            }
        }
        // Zero delay makes the run start at once; the close step in run restores delayMs.
        debouncer.setDelay(0);
        flushModeLive.setValue(new Pair<>(mode, true));
        Log.e(CartSyncTask.class.getSimpleName(), "flushMode:open");
        scheduleRun();
    }

    @Override
    public void run() {
        // Keeps a single request in flight; the skipped run is made up by scheduleRun in the
        // response handler.
        if (Boolean.TRUE.equals(flushing.getValue())) return;

        //过滤掉null值
        pendingNums.remove(null);
        if (pendingNums.size() == 0) {
            //只有所有的请求都执行完，才会flush全局的购物车信息
            MaisidiApplication.getGlobalData().loadShopCart(mode);
            debouncer.setDelay(delayMs);
            flushModeLive.setValue(new Pair<>(mode, false));
            pendingResult.setValue(new Pair<>(mode, false));
            Log.e(CartSyncTask.class.getSimpleName(), "flushMode:close");
            //更新结束，增加模式值，确保下次开启
            mode++;
            return;
        }
        // Splits pending entries into quantity updates and removals; only one list is sent per
        // run, updates first, so removals wait until no positive count remains.
        List<CartNum> cartNums = null;
        List<Long> cartIds = null;
        for (int i = 0; i < pendingNums.size(); i++) {
            Integer num = pendingNums.valueAt(i);
            if (num > 0) {
                if (cartNums == null) {
                    cartNums = new ArrayList<>();
                }
                CartNum cartNum = new CartNum(pendingNums.keyAt(i), num);
                cartNums.add(cartNum);
            } else {
                if (cartIds == null) {
                    cartIds = new ArrayList<>();
                }
                cartIds.add(pendingNums.keyAt(i));
            }
        }
        if (cartNums != null) {
            setFlushing(true);
            final List<CartNum> nums = cartNums;
            repository
                    .updateShopCartProductsNum(
                            UserSessionHelper.getUser().getSeller_id(),
                            cartNums)
                    .observeForever(new Observer<StringResponse>() {
                        @Override
                        public void onChanged(@Nullable StringResponse stringResponse) {
                            handleResponse(stringResponse);
                        }

                        public void handleResponse(@Nullable StringResponse response) {
                            setFlushing(false);
                            //请求成功才移除,否则下次继续尝试
                            if (response != null && response.isSuccess()) {
                                for (CartNum req : nums) {
                                    //对比数量，相同才移除，否者继续更新
                                    Integer count = pendingNums.get(req.id);
                                    // If the count changed while the request was in flight, the
                                    // newer value stays and is resent: 4 sent, user taps to 5, 5
                                    // remains.
                                    if (req.num == count) {
                                        pendingNums.remove(req.id);
                                    }
                                }
                            }
                            // Runs again whether or not the request succeeded: the next batch, a
                            // retry of the same entries, or the close step.
                            scheduleRun();
                        }

                    });
        } else if (cartIds != null) {
            setFlushing(true);
            final List<Long> ids = cartIds;
            repository.removeShopCartProducts(UserSessionHelper.getUser().getSeller_id(), cartIds)
                    .observeForever(new Observer<StringResponse>() {
                        @Override
                        public void onChanged(@Nullable StringResponse stringResponse) {
                            handleResponse(stringResponse);
                        }

                        public void handleResponse(@Nullable StringResponse response) {
                            setFlushing(false);
                            //请求成功才移除，否者下次继续尝试
                            if (response != null && response.isSuccess()) {
                                for (Long id : ids) {
                                    //数值为0才是删除的数量，不为0需要重新更新
                                    Integer count = pendingNums.get(id);
                                    // An id whose value became positive since the request keeps
                                    // its entry, so it is resent as an update.
                                    if (count == 0) {
                                        pendingNums.remove(id);
                                    }
                                }
                            }
                            scheduleRun();
                        }

                    });
        }

    }
}
