/*
 * Holds the opening state for ToOpenRedBagFragment in three LiveData values: locked is true for
 * one second after a tap, opening is true while the request is pending, and state is recomputed by
 * the combiner from those two. updateState gives UNOPENED while either input is null, OPENING
 * while either is true, and OPENED once both are false, so the spin lasts at least one second even
 * when the server answers sooner. Errors reset opening to null, which updateState maps back to
 * UNOPENED.
 */
package com.elvelin.framework.red_bag;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ToOpenRedBagViewModel extends BaseViewModel {

    public final UserRepoImpl repo;
    public final UserEntity user;

    /**
     * The Handler is tied to the constructing thread's looper, so the delayed unlock runs on that
     * thread.
     */
    public Handler handler = new Handler();

    public MediatorLiveData<Integer> state = new MediatorLiveData<>();//0:未拆 1:拆中 2:已拆
    public MutableLiveData<Boolean> locked = new MutableLiveData<>();//点击了拆红包，锁住界面一小段时间
    public MutableLiveData<Boolean> opening = new MutableLiveData<>();//等待拆开结果

    public ToOpenRedBagViewModel(@NonNull Application application) {
        super(application);
        repo = UserRepoImpl.getInstance(application, LiveRequester.getInstance());
        // The user is read once at construction, and requestOpen later uses its seller id.
        user = MaisidiApplication.getGlobalData().getUserData().getValue();

        // Starts as UNOPENED before either input has a value.
        state.setValue(ToOpenRedBagFragment.UNOPENED);

        LD.createCombiner(state).combine(locked, opening, new LD.OnChanged2<Boolean, Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean lockedData, @Nullable Boolean openingData) {
                updateState(lockedData, openingData);
            }

            public void updateState(@Nullable Boolean lockedData, @Nullable Boolean openingData) {
                if(lockedData == null || openingData == null) {
                    state.setValue(ToOpenRedBagFragment.UNOPENED);
                    return;
                }

                // For example, if the answer arrives after 300 ms, opening is false while locked
                // is still true, giving OPENING; at 1000 ms locked turns false, giving OPENED. If
                // the answer takes 2 s, the lock is released first, but opening stays true and
                // keeps OPENING until the answer arrives.
                if(lockedData || openingData) {
                    state.setValue(ToOpenRedBagFragment.OPENING);
                } else {
                    state.setValue(ToOpenRedBagFragment.OPENED);
                }
            }
        });

    }

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public MutableLiveData<Boolean> getOpening() {
        return opening;
    }

    public void setOpening(Boolean opening) {
        this.opening.setValue(opening);
    }

    /**
     * Taps are ignored while locked or opening is true. Otherwise the lock is set before the
     * request, so a second tap within the same second is rejected.
     */
    public void openRedBag(String id) {
        Boolean locked = this.locked.getValue();
        if(locked != null && locked) {
            return;
        }
        Boolean opening = getOpening().getValue();
        if(opening != null && opening) {
            return;
        }

        lockRequest();

        requestOpen(id);
    }

    private void lockRequest() {
        locked.setValue(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locked.setValue(false);
            }
        }, 1000);//1s后解锁
    }

    private void requestOpen(String id) {
        setOpening(true);
        // The repository's LiveData becomes a source of state, so its response is observed only
        // while state itself has an active observer.
        state.addSource(repo.openRedBag(user.getSeller_id(), id), new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                handleResponse(response);
            }

            public void handleResponse(@Nullable BaseResponse response) {
                // A null response and a failed one both set opening to null, which returns the
                // state to UNOPENED so the bag can be tapped again.
                if(response == null) {
                    setOpening(null);
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if(!response.isSuccess()) {
                    setOpening(null);
                    ToastUtil.showToast(response.Message);
                    return;
                }
                // On success, opening becomes false, which leads to OPENED once the lock is
                // released, and true is posted on cartUpdateEvent.
                setOpening(false);
                AppEventHub.cartUpdateEvent.post(true);
            }
        });
    }
}
