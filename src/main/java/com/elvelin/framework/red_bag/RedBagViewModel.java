/*
 * Holds the red-bag screen's data as LiveData: the selected state, a loading flag, the paged list
 * of red bags and the summary info. Setting a state reloads the first page. A true cart-update
 * event, once a state is set, reloads both the first page and the summary. loadRedBags pages by
 * sending the Id of the last loaded entry, or "0" for a first page, and merges a response only if
 * the state has not changed in the meantime. Failed or null responses go to setViewState and leave
 * the lists unchanged.
 */
package com.elvelin.framework.red_bag;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.repository.bean.response.RedBagsInfoRes;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class RedBagViewModel extends BaseViewModel {

    public final UserRepoImpl repository;

    public final UserEntity user;

    public RedBagViewModel(@NonNull Application application) {
        super(application);
        repository = UserRepoImpl.getInstance(application, LiveRequester.getInstance());
        // Read once here; every request takes its seller id from this user.
        user = (UserEntity) MaisidiApplication.getGlobalData().getUser().getValue();

        // The summary is requested right away, before any state is chosen.
        loadRedBagsInfo();

        // As a source of redBags, this reload runs only while redBags has an active observer, and
        // each state change restarts from the first page.
        redBags.addSource(state, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                loadRedBags(true, false);
            }
        });

        // Registered with this view model as the key, and unregistered in onCleared.
        redBags.addSource(AppEventHub.cartUpdateEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // Only a true value counts, and nothing loads before a state is chosen.
                if (loading == null || !loading || state == null) return;
                loadRedBags(false, true);
                loadRedBagsInfo();
            }
        });
    }

    public MutableLiveData<Integer> state = new MutableLiveData<>();

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public void setState(int state) {
        this.state.setValue(state);
    }

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public MediatorLiveData<List<MyRedEntity>> redBags = new MediatorLiveData<>();

    public MediatorLiveData<List<MyRedEntity>> getRedBags() {
        return redBags;
    }

    public void setRedBags(List<MyRedEntity> data) {
        redBags.setValue(data);
    }

    public MediatorLiveData<RedBagsInfoRes.Data> info = new MediatorLiveData<>();

    public MediatorLiveData<RedBagsInfoRes.Data> getInfo() {
        return info;
    }

    @Override
    protected void onCleared() {
        AppEventHub.cartUpdateEvent.unregister(this);
        super.onCleared();
    }

    private void loadRedBagsInfo() {
        // A null response shows the generic request-error string, and a failed response shows the
        // server Message. Only a successful response updates info.
        info.addSource(repository.getRedBagsInfo(user.getSeller_id()), new Observer<RedBagsInfoRes>() {
            @Override
            public void onChanged(@Nullable RedBagsInfoRes response) {
                if (response == null) {
                    setViewState(ViewState.success(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    setViewState(ViewState.success(response.Message));
                } else {
                    info.setValue(response.Data);
                }
            }
        });
    }

    /**
     * Returns false when no request is sent: either no state is set, or a paging call arrives
     * while a load is running. reset skips the loading check, so a state change starts a request
     * even mid-load.
     */
    public boolean loadRedBags(boolean reset, boolean isCartUpdate) {
        Integer state = this.state.getValue();
        if (state == null) return false;
        if (!reset) {
            //在加载中
            Boolean loading = getLoading().getValue();
            if (loading != null && loading) return false;
        }

        final List<MyRedEntity> veryValue = redBags.getValue();
        final String id;
        // Example: with 20 entries loaded and reset false, id is the 20th entry's Id, so the next
        // page follows it. A reset, a cart update or an empty list sends "0".
        if (veryValue == null || veryValue.size() == 0 || reset || isCartUpdate) {
            id = "0";
        } else {
            id = veryValue.get(veryValue.size() - 1).Id;
        }

        setLoading(true);

        // RedBagStates converts the state into the value the request expects, and each call
        // attaches another source to redBags.
        redBags.addSource(repository.getRedBags(user.getSeller_id(), RedBagStates.toRequestState(state), id)
                , new Observer<MyRedEntityResponse>() {
                    @Override
                    public void onChanged(@Nullable MyRedEntityResponse response) {
                        // Cleared on every response, errors included, so paging can continue.
                        setLoading(false);

                        if (response == null) {
                            setViewState(ViewState.success(R.string.requesterror));
                        } else if (!response.isSuccess()) {
                            setViewState(ViewState.success(response.Message));
                        } else {

                            // A late response for a state the user has already left is dropped.
                            if (!state.equals(RedBagViewModel.this.state.getValue())) return;
                            // An id of "0" marks a first-page load, whose result replaces the
                            // whole list.
                            final boolean isLoading = "0".equals(id);

                            if (response.Data != null) {
                                if (isLoading) {
                                    setRedBags(response.Data);
                                } else {
                                    List<MyRedEntity> data = getRedBags().getValue();
                                    // Appends only if redBags still holds the exact list this page
                                    // was built from. A reset or another page in between leaves a
                                    // different object there, and the response is ignored.
                                    if (data != veryValue) return;
                                    // The list is changed in place and then set again so that
                                    // observers get notified.
                                    data.addAll(response.Data);
                                    setRedBags(data);
                                }
                            } else {
                                // A null first page sets redBags to null, while a null later page
                                // re-sends the current list so that observers still get a value.
                                if (isLoading) {
                                    setRedBags(response.Data);
                                } else {
                                    //本次没有更多
                                    setRedBags(getRedBags().getValue());
                                }
                            }
                        }
                    }
                });

        return true;
    }
}
