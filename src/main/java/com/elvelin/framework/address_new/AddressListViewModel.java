/*
 * Holds the selected address id for the list screen and keeps it in step with the app-wide address
 * list. Creating the model starts an address load and loads again whenever the exit event emits
 * true. onCleared unregisters from that event.
 */
package com.elvelin.framework.address_new;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;

public class AddressListViewModel extends BaseViewModel {
    public final GlobalData globalData;
    private MediatorLiveData<Long> selectedAddressId = new MediatorLiveData<>();

    public AddressListViewModel(@NonNull Application application) {
        super(application);
        globalData = MaisidiApplication.getGlobalData();
        globalData.loadAddresses();
        // The exit-event source is attached to the shared address MediatorLiveData, so it is only
        // observed, and reloads only happen, while that data has an active observer.
        globalData.getAddresses().addSource(AppEventHub.exitEvent.register(this), aBoolean -> {
            if (aBoolean != null && aBoolean) {
                globalData.loadAddresses();
            }
        });
        // keep the current selection if it is still in the list, otherwise pick the default (or first) address
        selectedAddressId.addSource(globalData.getAddresses(), list -> {
            Long current = selectedAddressId.getValue();
            boolean hasSelected = false;
            Long newDefault = null;
            if (list != null && list.size() > 0) {
                for (AddressEntity e : list) {
                    // When several entries have isDefault set to 1, the last one in the list wins.
                    if (e.isDefault == 1) newDefault = e.id;
                    if (current != null && e.id == current) {
                        hasSelected = true;
                    }
                }
                if (newDefault == null) {
                    newDefault = list.get(0).id;
                }
            }
            if (!hasSelected) {
                // postValue delivers on a later main-thread pass. For example, if the current id
                // is 5 and the list has ids 3 and 7 with 7 as default, it posts 7. An empty or
                // null list posts null.
                selectedAddressId.postValue(newDefault);
            }
        });
    }

    public MediatorLiveData<Long> getSelectedAddressId() {
        return selectedAddressId;
    }

    public void setSelectedAddressId(long selectedAddressId) {
        this.selectedAddressId.setValue(selectedAddressId);
    }

    @Override
    protected void onCleared() {
        AppEventHub.exitEvent.unregister(this);
        super.onCleared();
    }
}
