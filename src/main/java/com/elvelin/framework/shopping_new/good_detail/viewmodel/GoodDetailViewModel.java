package com.elvelin.framework.shopping_new.good_detail.viewmodel;

import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.GlobalData;

/**
 * 商详页
 */
public class GoodDetailViewModel extends AndroidViewModel {
    public GlobalData globalData;
    private Observer<UserEntity> userObserver;
    private CountDownTimer countDownTimer;

    /**
     * Clears the field after cancelling, so a second call does nothing.
     */
    private void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * Stops the timer so it cannot tick after the ViewModel is discarded, then detaches
     * userObserver from globalData's user data.
     */
    @Override
    protected void onCleared() {
        cancelCountDown();
        globalData.getUserLiveData().removeObserver(this.userObserver);
        super.onCleared();
    }

    protected GoodDetailViewModel() {
        super(null);
    }
}
