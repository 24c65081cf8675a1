/*
 * Shows a fixed screen under a dark custom action bar whose back arrow is hidden, and leaves it
 * when the view with id open is tapped.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class WhiteListServiceActivity extends SuperActivity {
    @BindView(R.id.actionbar_back) ImageView actionbar_back;
    @BindView(R.id.actionbar_title) TextView actionbar_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_white_list_service);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View abv = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // The bar background comes from a colour resource, and the title text is set to white
        // below.
        abv.setBackgroundColor(getResources().getColor(R.color.black_custom6));
        getSupportActionBar().setCustomView(abv, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Binding comes after setCustomView because both bound views live inside the custom bar
        // view and can only be found once it is attached.
        ButterKnife.bind(this);
        // INVISIBLE hides the arrow but keeps its layout space.
        actionbar_back.setVisibility(View.INVISIBLE);
        actionbar_title.setText(R.string.auth_upload_card_title);
        actionbar_title.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Wired through the binding class, so tapping open leaves the screen as if back were pressed.
     */
    @OnClick(R.id.open)
    public void open() {
        onBackPressed();
    }
}
