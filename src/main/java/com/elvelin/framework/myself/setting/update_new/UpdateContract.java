/*
 * Pairs the update screen's view and presenter: the presenter takes the installed version code,
 * and the view receives the found update and holds the request codes.
 */
package com.elvelin.framework.myself.setting.update_new;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.UpdateResponse;

public class UpdateContract {
    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_CHECK_UPDATE = 0x01;

        void onGotNewVersion(UpdateResponse.UpdateEntity data);

        int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x02;
    }

    interface Presenter extends BasePresenter {
        void checkUpdate(int currVersionCode);
    }
}
