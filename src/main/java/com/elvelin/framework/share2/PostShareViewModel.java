/*
 * Holds the share item and the loading flag that PostShareDialogFragment and its child
 * ShareContentFragment both observe and update. The setters use setValue, so they must run on the
 * main thread. The getters return the same public objects as the fields.
 */
package com.elvelin.framework.share2;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;

public class PostShareViewModel extends AndroidViewModel{

    public PostShareViewModel(Application application) {
        super(application);
    }

    public MediatorLiveData<ShareItem> getShareItem() {
        return shareItem;
    }

    public MediatorLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<ShareItem> shareItem = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();


    public void setShareItem(ShareItem shareItem) {
        this.shareItem.setValue(shareItem);
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }
}
