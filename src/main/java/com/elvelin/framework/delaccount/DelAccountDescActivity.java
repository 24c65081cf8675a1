/*
 * Runs the first screen of an account deletion flow. It builds a toolbar with a custom title view,
 * reads the session user and gets a DelAccountModel, then observes the model's response data.
 * Tapping next shows a progress dialog and sends an ApplyReq holding only the seller id through
 * logoffOne. The observer hides the dialog, then either opens DelAccountInfoActivity on success,
 * shows the server message in an alert, or shows a generic error toast.
 */
package com.elvelin.framework.delaccount;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.delaccount.model.DelAccountModel;
import com.elvelin.framework.delaccount.req.ApplyReq;
import com.elvelin.framework.dialog.AlertBlueFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class DelAccountDescActivity extends SuperActivity {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

    private UserEntity userEntity;
    private DelAccountModel delAccountModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account_desc);
        Toolbar mToolbar =(Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        mToolbar.setLayoutParams(layoutParams);
        this.setSupportActionBar(mToolbar);
        // DISPLAY_SHOW_CUSTOM set alone replaces the default title and home display, so only the
        // inflated custom view appears in the bar.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params);
        // Binding runs after the custom action bar view is attached, so any required ids inside it
        // can be found; the generated binding throws if a required view is missing.
        ButterKnife.bind(this);
        this.actionbar_title.setText(R.string.del_account_desc_title);
        userEntity = UserSessionHelper.getUser();
        // The provider is scoped to this activity, so the same model instance comes back after a
        // configuration change; the factory supplies the Application it needs.
        delAccountModel = ViewModelProviders.of(this, new DelAccountModel.DelAccountModelFactory(this.getApplication())).get(DelAccountModel.class);
        // Observing with the activity as lifecycle owner delivers changes only while it is active
        // and drops the observer on destroy.
        delAccountModel.getResponseData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object obj) {
                BaseResponse response = (BaseResponse) obj;
                // The dialog is hidden before branching, so it is dismissed on success, error and
                // null alike.
                hideProgressDialog();
                // Success needs all three checks; a failed response that carries a Message gets
                // the alert, and a null response or one without a message falls through to the
                // toast.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    startActivity(new Intent(DelAccountDescActivity.this, DelAccountInfoActivity.class));
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    AlertBlueFragment.newInstance(getString(R.string.tip), response.Message, getString(R.string.iknow)).show(getSupportFragmentManager(), AlertBlueFragment.class.getName());
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @OnClick(R.id.service)
    public void service() {

    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
    }

    @OnClick(R.id.next)
    public void next() {
        // Only the observer hides this dialog, so it stays up until the model posts a response.
        showProgressDialog();
        // userEntity was read once in onCreate; the request carries just its seller id.
        ApplyReq applyReq = new ApplyReq(userEntity.getSeller_id());
        delAccountModel.logoffOne(applyReq);
    }
}
