/*
 * Keeps the confirm step's two inputs: whether the auction protocol was agreed, loaded from and
 * written back to app preferences, and which address id is selected. The address id follows the
 * global address list through a MediatorLiveData source, so each list change picks a default again
 * unless the current choice is still in the list. getSelectedAddress then resolves the id back to
 * its entity from that same list.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AuctionGoodsConfirmViewModel extends BaseViewModel {

    public MediatorLiveData<Boolean> agreedProtocol = new MediatorLiveData<>();

    public MediatorLiveData<Long> selectedAddressId = new MediatorLiveData<>();

    public MediatorLiveData<String> message = new MediatorLiveData<>();

    private GlobalData globalData;

    public AuctionGoodsConfirmViewModel(@NonNull @NotNull Application application) {
        super(application);
        globalData = MaisidiApplication.getGlobalData();

        agreedProtocol.setValue(AppPreferences.getInstance().getPreferences().getBoolean("agreedAuctionProtocal", false));

        // Example: list [id 5, isDefault 0; id 7, isDefault 1] with nothing selected posts 7. If 5
        // is already selected, changed becomes true and 5 is kept. A null or empty list posts
        // null, which clears the selection. With no default entry the first entry's id is used,
        // and with several defaults the last one wins.
        selectedAddressId.addSource(globalData.getAddresses(), new Observer() {
            @Override
            public void onChanged(@Nullable Object addresses) {
                updateDefaultAddress((List<AddressEntity>) addresses);
            }

            public void updateDefaultAddress(@Nullable List<AddressEntity> addresses) {
                Long current = selectedAddressId.getValue();
                Long id = null;
                boolean changed = false;

                if (addresses != null && addresses.size() > 0) {
                    for (AddressEntity entity : addresses) {
                        if (entity.isDefault == 1) {
                            id = entity.id;
                        }
                        if (current != null) {
                            if (entity.id == current.longValue()) {
                                changed = true;
                            }
                        }
                    }
                    if (id == null) {
                        id = addresses.get(0).id;
                    }
                }

                if (!changed) {
                    // postValue delivers later on the main thread, so a getValue right after this
                    // still returns the old id.
                    selectedAddressId.postValue(id);
                }
            }
        });

    }

    public void toggleProtocol() {
        // The constructor always sets a value, so this unboxing does not meet null.
        boolean agree = !agreedProtocol.getValue();
        agreedProtocol.setValue(agree);

        // Uses the same key the constructor reads, so the choice survives restarts.
        AppPreferences.getInstance().putBoolean("agreedAuctionProtocal", agree);
    }


    @Nullable
    public AddressEntity getSelectedAddress() {
        List<AddressEntity> addresses = globalData.getAddresses().getValue();
        Long selected = selectedAddressId.getValue();

        // Null until the address list has loaded and an id was picked; also null when the selected
        // id is no longer in the list.
        if (addresses == null || selected == null) {
            return null;
        }

        for (AddressEntity entity : addresses) {
            if (entity.id == selected.longValue()) {
                return entity;
            }
        }
        return null;
    }
}
