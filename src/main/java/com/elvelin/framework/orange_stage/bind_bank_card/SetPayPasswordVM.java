/*
 * Holds the state of the two-step pay-password entry: the first entry, the prompt message and a
 * loading flag, each kept as MutableLiveData for the dialog to observe. confirmInput stores the
 * first entry and checks the second against it. A match sends a status-1 ViewState with the
 * password, and a mismatch clears the first entry and sets a retry message. reset empties both the
 * first entry and the message.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.util.StringUtils;

public class SetPayPasswordVM extends BaseViewModel {

    public SetPayPasswordVM(@NonNull Application application) {
        super(application);
    }

    MutableLiveData<String> firstInput = new MutableLiveData<>();

    public MutableLiveData<String> getFirstInput() {
        return firstInput;
    }

    public void setFirstInput(String s) {
        firstInput.setValue(s);
    }

    MutableLiveData<String> message = new MutableLiveData<>();

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public void setMessage(String s) {
        message.setValue(s);
    }

    /**
     * For example, "123456" with nothing stored is kept as the first entry and asks for a second.
     * A second "123456" then sends ViewState(1,"123456"), while "654321" resets firstInput to
     * null, so the next call counts as a first entry again. After a match firstInput stays set
     * until reset.
     */
    public void confirmInput(String s) {
        @Nullable
        String firstInput = this.firstInput.getValue();

        if(StringUtils.isEmpty(firstInput)) {
            setFirstInput(s);
            setMessage("请再一次输入密码");
            return;
        }

        if(StringUtils.equalsNullSafe(firstInput,s)) {
            sendEvent(new ViewState(1,s));
            return;
        } else {
            setFirstInput(null);
            setMessage("两次输入的密码不一致，请重新输入密码");
            return;
        }
    }

    public void reset() {
        setFirstInput(null);
        setMessage(null);
    }


    MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * LiveData.setValue must run on the main thread, which holds for every setter here.
     */
    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }
}
