/*
 * Sets up a message-writing screen with a custom action bar whose back button closes it. On
 * creation it posts a fixed message for the current seller through SoapClient on a background
 * task. The reply string reaches onResult, which takes no action on it.
 */
package com.elvelin.framework.annualmeeting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class CommentActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Read in onCreate before the task starts; the task reads its seller_id on the worker thread.
     */
    UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_comment);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null); // layout
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText("写留言");

        // Must be set before the task below runs, because postMessage reads it.
        userEntity = UserSessionHelper.getUser();
        // The task always sends this fixed message text, not anything the user typed.
        new SetMessageTask().execute("留言测试"); //测试
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    /**
     * 提交留言
     */
    private class SetMessageTask extends AsyncTask<String, Void, String> {

        /**
         * The blocking SOAP call runs here, off the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return postMessage(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handlePostResult(s);
        }

        /**
         * Returns the raw reply, or null when building the JSON or the request throws.
         */
        protected String postMessage(String... params) {
            String data = null;
            try {
                JSONObject json = new JSONObject();
                json.put("AnnualMeetingAction", "set_meeting_message");
                json.put("seller_id", userEntity.getSeller_id());
                // Only the first argument is used; execute must receive at least one string.
                json.put("mark_message", params[0]);

                data = SoapClient.requestSoap(json.toString(), ApiConstants.annualMeetingMainMethod, ApiConstants.annualMeetingServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
            return data;
        }

        /**
         * Runs on the UI thread; any exception from onResult is printed and swallowed.
         */
        protected void handlePostResult(String data) {
            try {
                onResult(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onResult(String data) {

        }
    }
}
