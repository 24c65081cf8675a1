/*
 * Holds the presenter and view interfaces for the account-info update screens, together with the
 * request codes they share. FeatureView and JobView extend View, so the presenter tests a view's
 * type before making feature or job requests.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

import java.util.List;

public class UpdateAccountInfoContract {

    interface Presenter extends BasePresenter {
        void updateAccountInfo(AccountInfoData data);

        void getFeatures(String accountId);

        void getJobs(String accountId);
    }

    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_UPDATE = 1;
        int REQUEST_CODE_SWITCH_CITY = 2;
        void onUpdateSuccess();

        /**
         * Returns false when a required field is empty, showing a message only if needTips is
         * true. A true result means the values were copied into the host's data.
         */
        boolean onSaveInfo(boolean needTips);
    }

    interface FeatureView extends View {
        int REQUEST_CODE_GET_FEATURE = 11;
        void onGotFeatures(List<Feature> data);
    }

    interface JobView extends View {
        int REQUEST_CODE_GET_JOB = 21;
        void onGotJobs(List<String> data);
    }
}
