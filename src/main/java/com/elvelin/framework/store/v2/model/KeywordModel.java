/*
 * Supplies keyword data for a search screen from two independent sources. A local history of
 * keyword records is read from RecordDao on a background task when the model is created or
 * loadKeywords is called, and it lands in keywords. A remote keyword request is sent each time a
 * value is set on keywordReq, and the parsed reply is posted to keywordResponse. params is only
 * held and exposed for callers to share.
 */
package com.elvelin.framework.store.v2.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.v2.KeywordParams;
import com.elvelin.framework.store.v2.req.KeywordReq;
import com.elvelin.framework.store.v2.response.KeywordResponse;
import com.elvelin.framework.store.v2.response.entity.KeywordEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;

import java.util.List;

public class KeywordModel extends AndroidViewModel {
    private MutableLiveData<KeywordParams> params = new MutableLiveData<>();

    private MutableLiveData<KeywordReq> keywordReq = new MutableLiveData<>();

    private MutableLiveData<List<KeywordEntity>> keywords = new MutableLiveData<>();

    private MutableLiveData<KeywordResponse> keywordResponse = new MutableLiveData<>();

    public KeywordModel(@NonNull Application application) {
        super(application);
        // History loading starts before the observer is attached. The two paths share no state, so
        // their order does not change either result.
        loadKeywords();

        keywordReq.observeForever(new Observer<KeywordReq>() {
            @Override
            public void onChanged(@Nullable KeywordReq req) {
                // No null check is made on this path: every value set on keywordReq, null
                // included, reaches sendKeywordRequest.
                handleKeywordRequest(req);
            }

            public void handleKeywordRequest(@Nullable KeywordReq req) {
                sendKeywordRequest(req);
            }
        });
    }

    /**
     * Each call runs a fresh AsyncTask, so calling it again after a record is added refreshes the
     * keywords LiveData.
     */
    public void loadKeywords() {
        new LoadKeywordsTask().execute();
    }

    private void sendKeywordRequest(KeywordReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                // The reply body is parsed and posted without looking at code or throwable, so
                // observers must judge success from the response.
                KeywordResponse response = GsonUtils.fromJson3(json, KeywordResponse.class);
                keywordResponse.postValue(response);
            }
        });
    }

    public MutableLiveData<KeywordParams> getParams() {
        return params;
    }

    public MutableLiveData<KeywordReq> getKeywordReq() {
        return keywordReq;
    }

    public MutableLiveData<List<KeywordEntity>> getKeywords() {
        return keywords;
    }

    public MutableLiveData<KeywordResponse> getKeywordResponse() {
        return keywordResponse;
    }

    /**
     * An inner class, so it can write to the model's keywords field. The database query runs in
     * doInBackground off the main thread, and the list comes back on the main thread through
     * onPostExecute.
     */
    class LoadKeywordsTask extends AsyncTask<String, Void, List<KeywordEntity>> {

        @Override
        protected List<KeywordEntity> doInBackground(String... strings) {
            return queryKeywords(strings);
        }

        @Override
        protected void onPostExecute(List<KeywordEntity> entities) {
            postKeywords(entities);
        }

        protected List<KeywordEntity> queryKeywords(String... strings) {
            UserEntity user = UserSessionHelper.getUser();
            // The query is keyed by the seller id of the current session user, so a user must be
            // signed in before loadKeywords runs.
            List<KeywordEntity> res = RecordDao.getInstance().findKeywordRecords(user.getSeller_id(), 10);
            return res;
        }

        /**
         * Called from onPostExecute, which already runs on the main thread. postValue still defers
         * delivery to a later main-loop pass, so observers see the list slightly after this
         * returns.
         */
        protected void postKeywords(List<KeywordEntity> result) {
            super.onPostExecute(result);
            keywords.postValue(result);
        }
    }
}
