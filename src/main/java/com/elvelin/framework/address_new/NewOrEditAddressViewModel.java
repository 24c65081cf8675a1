/*
 * Backs the address editor. It holds the entity being edited plus deletable and loading flags,
 * lets the screen write single fields into that entity, and validates and sends save or delete
 * requests through the user repository. setEditingAddress has to come first, because every other
 * method returns early while the entity is null. Both requests keep loading true until their
 * response arrives, and a second call made while loading is ignored. A finished request sends an
 * emptyError event, while a validation failure sends a success event carrying its message text.
 */
package com.elvelin.framework.address_new;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class NewOrEditAddressViewModel extends BaseViewModel {
    public MutableLiveData<AddressEntity> editingAddress = new MutableLiveData<>();
    public MutableLiveData<Boolean> deletable = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final UserRepoImpl repository;

    public NewOrEditAddressViewModel(@NonNull Application application) {
        super(application);
        repository = UserRepoImpl.getInstance(application, LiveRequester.getInstance());
    }

    public MutableLiveData<AddressEntity> getEditingAddress() {
        return editingAddress;
    }

    public void setEditingAddress(AddressEntity editingAddress) {
        // A null argument starts a new blank entity, so the same editor serves adding as well as
        // editing.
        this.editingAddress.setValue(editingAddress == null ? new AddressEntity() : editingAddress);
    }

    public MutableLiveData<Boolean> getDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable.setValue(deletable);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void deleteAddress() {
        Boolean deletable = getDeletable().getValue();
        // Delete needs deletable to be set to true explicitly; an unset flag counts as false.
        if (deletable == null || !deletable) return;
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) return;
        AddressEntity entity = getEditingAddress().getValue();
        if (entity == null) return;
        setLoading(true);
        // The request carries the session user's seller id and the entity's id.
        repository.removeAddress(UserSessionHelper.getUser().getSeller_id(), entity.id).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                setLoading(false);
                // A null response shows the generic request-error toast, and an unsuccessful one
                // shows the server's Message.
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }
                sendEvent(ViewState.emptyError());
            }
        });
    }

    public void saveAddress() {
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        AddressEntity entity = getEditingAddress().getValue();
        if (entity == null) return;
        // Each text check fails when the value is empty or is only whitespace once trimmed; the
        // first failing check sends its message and stops.
        if (StringUtils.isEmpty(entity.accept_name) || StringUtils.isEmpty(entity.accept_name.trim())) {
            sendEvent(ViewState.success("请填写收货人"));
            return;
        }
        if (StringUtils.isEmpty(entity.mobile) || StringUtils.isEmpty(entity.mobile.trim())) {
            sendEvent(ViewState.success("请填写联系电话"));
            return;
        }
        // The region counts as missing only when all three codes are 0, so province 11 with city
        // and area both 0 still passes.
        if (entity.province == 0 && entity.city == 0 && entity.area == 0) {
            sendEvent(ViewState.success("请选择省、市、区"));
            return;
        }
        if (StringUtils.isEmpty(entity.address) || StringUtils.isEmpty(entity.address.trim())) {
            sendEvent(ViewState.success("请填写详细地址"));
            return;
        }
        setLoading(true);
        // This follows the same flow as delete: loading is cleared first, errors are toasted, and
        // success sends the emptyError event.
        repository.saveAddress(UserSessionHelper.getUser().getSeller_id(), entity).observeForever(new Observer<IntegerResponse>() {
            @Override
            public void onChanged(@Nullable IntegerResponse response) {
                setLoading(false);
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }
                sendEvent(ViewState.emptyError());
            }
        });
    }

    public void setAcceptName(String accept_name) {
        AddressEntity entity = getEditingAddress().getValue();
        // These setters write straight into the held entity without calling setValue, so observers
        // of editingAddress are not notified of the change.
        if (entity != null) entity.accept_name = accept_name;
    }

    public void setMobile(String mobile) {
        AddressEntity entity = getEditingAddress().getValue();
        if (entity != null) entity.mobile = mobile;
    }

    public void setAddress(String address) {
        AddressEntity entity = getEditingAddress().getValue();
        if (entity != null) entity.address = address;
    }

    public void setRegion(Pair<String, String> p, Pair<String, String> c, Pair<String, String> a) {
        AddressEntity entity = getEditingAddress().getValue();
        if (entity != null) {
            // A null pair stores 0 for the code and null for the name. For example, ("110000",
            // name) stores 110000 and ("", name) stores 0.
            entity.province = parseRegionCode(p != null ? p.first : null);
            entity.province_name = p != null ? p.second : null;
            entity.city = parseRegionCode(c != null ? c.first : null);
            entity.city_name = c != null ? c.second : null;
            entity.area = parseRegionCode(a != null ? a.first : null);
            entity.area_name = a != null ? a.second : null;
        }
    }

    private int parseRegionCode(String code) {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // and each of those maps to 0, which saveAddress treats as not chosen.
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
