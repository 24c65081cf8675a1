/*
 * Batches shopping-cart quantity changes and removals and syncs them to the server from a started
 * service. updateProductCount and removeProducts start the service with an action extra, and
 * onStartCommand records the latest count per cart id in changedProductsCountMap, with 0 meaning
 * remove, then restarts a one-second timer. When the timer fires and no request is in flight,
 * checkAndUpdateIfNeeded sends either all positive counts or, when there are none, all removals,
 * then reschedules. An entry leaves the map only after a successful reply, and only if its value
 * has not changed meanwhile. Once the map is empty the global cart count is set to -1 and the
 * service stops itself.
 */
package com.elvelin.framework.trolley_new;

import android.app.Service;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

public class ShopCartCountUpdateService extends Service {
    public ShopCartCountUpdateService() {
    }

    /**
     * Key is cart id and value the latest requested count; a later change to the same id
     * overwrites the earlier one, so only the final value is sent.
     */
    private SimpleArrayMap<Long, Integer> changedProductsCountMap = new SimpleArrayMap<>();
    /**
     * True while a request is outstanding; the handler skips work then, and the response callback
     * clears it and reschedules.
     */
    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Many quick calls collapse into one request because each call restarts the one-second delay.
     */
    public static void updateProductCount(Context context, long cartId, int count) {
        Intent intent = new Intent(context, ShopCartCountUpdateService.class)
                .putExtra("action", UPDATE)
                .putExtra("cartId", cartId)
                .putExtra("count", count);
        context.startService(intent);
    }

    public static void removeProducts(Context context, ArrayList<Long> cartIds) {
        Intent intent = new Intent(context, ShopCartCountUpdateService.class)
                .putExtra("action", REMOVE)
                .putExtra("cartIds", cartIds);
        context.startService(intent);
    }


    public UserRepoImpl userRepo;

    @Override
    public void onCreate() {
        super.onCreate();
        userRepo = UserRepoImpl.getInstance(this, LiveRequester.getInstance());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent, or one with no action extra, reads 0, matches neither branch and
        // schedules nothing.
        int action = intent == null ? 0 : intent.getIntExtra("action", 0);
        if (action == UPDATE) {
            long cartId = intent.getLongExtra("cartId", 0);
            int count = intent.getIntExtra("count", 0);
            // Non-positive ids or counts are ignored here; zero counts arrive only through
            // removeProducts.
            if (cartId > 0 && count > 0) {
                changedProductsCountMap.put(cartId, count);
                shcedule();
            }

        } else if (action == REMOVE) {
            ArrayList<Long> cartIds = (ArrayList<Long>) intent.getSerializableExtra("cartIds");
            for (Long cartId : cartIds) {
                // Zero replaces any pending positive count for the same id.
                changedProductsCountMap.put(cartId, 0);
            }
            shcedule();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static final int UPDATE = 1;
    public static final int REMOVE = 2;

    /**
     * Bound to the looper of the thread that creates the service. Ticks that arrive while loading
     * are skipped, because the response callback schedules a fresh one when the request ends.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isLoading()){
                checkAndUpdateIfNeeded();
            }
        }
    };

    private void shcedule() {
        // Removing the pending message first makes this a debounce: with calls at 0ms, 400ms and
        // 900ms, only one tick fires, at 1900ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void checkAndUpdateIfNeeded() {
        List<CartNum> needUpdateProducts = null;
        List<Long> removeProducts = null;
        // Drops any entry with a null key before the map is sized and iterated.
        changedProductsCountMap.remove(null);
        if (changedProductsCountMap.size() == 0) {
            // Resets the shared cart count to -1 once nothing is pending, then stops the service.
            MaisidiApplication.getGlobalData().setShopCartCount(-1);
            stopSelf();

        } else {
            // A single pass splits the map: positive counts become CartNum entries for the update
            // call, and every other id is collected for removal.
            for (int i = 0, len = changedProductsCountMap.size(); i < len; i++) {
                Integer count = changedProductsCountMap.valueAt(i);
                if (count > 0) {
                    if (needUpdateProducts == null) {
                        needUpdateProducts = new ArrayList<>();
                    }
                    needUpdateProducts.add(new CartNum(changedProductsCountMap.keyAt(i), count));

                } else {
                    if (removeProducts == null) {
                        removeProducts = new ArrayList<>();
                    }
                    removeProducts.add(changedProductsCountMap.keyAt(i));
                }
            }


            // Updates take priority: removals found in the same pass wait for a later pass that
            // finds no positive counts.
            if (needUpdateProducts != null) {
                setLoading(true);
                // Holds the exact batch that was sent, so the callback can tell which map entries
                // are settled.
                final List<CartNum> pendingUpdates = needUpdateProducts;
                userRepo.updateShopCartProductsNum(UserSessionHelper.getUser().getSeller_id(), needUpdateProducts)
                        .observeForever(new Observer<StringResponse>() {
                            @Override
                            public void onChanged(@Nullable StringResponse object) {
                                onUpdateResponse(object);
                            }

                            public void onUpdateResponse(@Nullable StringResponse response) {
                                setLoading(false);
                                // On failure nothing is removed, so the whole batch is sent again
                                // on the next tick.
                                if (response != null && response.isSuccess()) {
                                    for (CartNum cartNum : pendingUpdates) {
                                        // An entry is dropped only if the map still holds the
                                        // value that was sent. For example, if 3 was sent and the
                                        // item was removed meanwhile, the map holds 0, the entry
                                        // stays and joins the removal batch later.
                                        Integer currentCount = changedProductsCountMap.get(cartNum.id);
                                        if (cartNum.num == currentCount) {/*埋地雷,可能有从0变成1,然后提交1的数量,在提交过程中数量有从1变成2,这个的判断的话2!=1,则不会删除变更总表*/
                                            changedProductsCountMap.remove(cartNum.id);
                                        }
                                    }
                                }
                                shcedule();//继续看是否有其他的变更.
                            }
                        });

            } else if (removeProducts != null) {
                setLoading(true);
                final List<Long> pendingRemovals = removeProducts;
                userRepo.removeShopCartProducts(UserSessionHelper.getUser().getSeller_id(), removeProducts)
                        .observeForever(new Observer<StringResponse>() {
                            @Override
                            public void onChanged(@Nullable StringResponse object) {
                                onRemoveResponse(object);
                            }

                            public void onRemoveResponse(@Nullable StringResponse response) {
                                setLoading(false);
                                if (response != null && response.isSuccess()) {
                                    for (Long productId : pendingRemovals) {
                                        Integer count = changedProductsCountMap.get(productId);
                                        // A removal stays pending if the id was given a positive
                                        // count while the request ran.
                                        if (count == 0) {/*埋地雷.*/
                                            changedProductsCountMap.remove(productId);
                                        }
                                    }
                                }
                                shcedule();//继续看是否有其他的变更.
                            }
                        });
            }
        }
    }


    /**
     * Used only as a started service; binding returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
