/*
 * Turns the view's requests into repository calls and sends each reply back to the view through
 * small callback classes. The constructor registers itself with the view, so creating it is all a
 * view needs to get its presenter. The portrait upload runs in two stages. First the image file is
 * Base64-encoded on a background thread. Then, on the main thread, the loading indicator is
 * stopped and the encoded data is sent to the repository with the file's base name.
 */
package com.elvelin.framework.myself.setting.account_info;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.GetAccountInfoRequest;
import com.elvelin.framework.repository.bean.request.GetUserInfoRequest;
import com.elvelin.framework.repository.bean.request.UploadPortaitRequest;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.AppUtils;

public class AccountInfoPresenter implements AccountInfoContract.Presenter{

    AccountInfoContract.View view;
    CompositeDataSource repository;

    public AccountInfoPresenter(AccountInfoContract.View view,CompositeDataSource repository){
        this.view = view;
        // The repository field is still null while setPresenter runs, so the view must not call
        // presenter methods from inside setPresenter.
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getAccountInfo(String userId) {
        // An empty or null id sends no request and reports null instead; the fragment ignores a
        // null reply, so the screen keeps what it shows.
        if(!TextUtils.isEmpty(userId)) {
            repository.getAccountInfo(new GetAccountInfoRequest(userId), new AccoutInfoCallback(view));
        }else {
            view.onGotAccountInfo(null);
        }
    }

    @Override
    public void getUserInfo(String userId){
        repository.getUserInfo(new GetUserInfoRequest(userId),new UserInfoCallback(view));
    }



    @Override
    public void updatePortait(String userId,final String portraitPath) {
        // Encode the picked image off the main thread, then upload it with its file name
        new AsyncTask(){
            // Runs on a worker thread; the returned Base64 string is passed to onPostExecute on
            // the main thread.
            @Override
            protected Object doInBackground(Object[] objects) {
                return uploadPortrait((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                onPortraitUploaded((String) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Uses the portrait request code so that the later stopLoading call with the same
                // code balances the fragment's loading count.
                view.showLoading(AccountInfoContract.View.REQUEST_CODE_PORTRAIT);
            }

            protected  String uploadPortrait(String... paths){
                return AppUtils.decodeImageFileToBase64(portraitPath);
            }

            protected void onPortraitUploaded(String base64){
                view.stopLoading(AccountInfoContract.View.REQUEST_CODE_PORTRAIT);
                String fileName;
                // Example: "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no '/' is used whole as
                // the file name.
                int lastIndex = portraitPath.lastIndexOf("/");
                if(lastIndex>=0){
                    fileName = portraitPath.substring(lastIndex+1);
                }else {
                    fileName = portraitPath;
                }

                repository.updatePortait(new UploadPortaitRequest(userId,fileName,base64),new PortraitUpdateCallback(view, AccountInfoContract.View.REQUEST_CODE_PORTRAIT));
            }

        }.execute(new String[0]);
    }


    /**
     * Forwards the account data only when the response reports success; otherwise it shows the
     * server message and the view keeps its previous data.
     */
    public static class AccoutInfoCallback extends BaseCallback<AccountInfoResponse,AccountInfoContract.View>{

        public AccoutInfoCallback(AccountInfoContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(AccountInfoResponse result) {
            if(result.isSuccess()){
                getView().onGotAccountInfo(result.Data);
            }else {
                getView().showMsg(result.Message);
            }
        }
    }

    /**
     * Shows the server message whether or not the update succeeded, and asks the view to refresh
     * only on success.
     */
    public static class PortraitUpdateCallback extends BaseCallback<BaseResponse,AccountInfoContract.View>{

        public PortraitUpdateCallback(AccountInfoContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BaseResponse result) {
            getView().showMsg(result.Message);
            if(result.isSuccess()){
                getView().UpdatePortraitSuccess();
            }
        }
    }

    /**
     * Passes the whole response on, failed or not, so the view decides how to show a failure.
     */
    public static class UserInfoCallback extends BaseCallback<UserInfoResponse,AccountInfoContract.View>{
        public UserInfoCallback(AccountInfoContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(UserInfoResponse result) {
            getView().onGotUserInfo(result);
        }
    }
}
