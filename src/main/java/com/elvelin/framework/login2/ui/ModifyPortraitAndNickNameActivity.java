/*
 * Shows a portrait and nick name taken from intent extras beside two checkboxes, and submits both
 * extras through a view model. A checkbox click pushes its new checked state into the view model.
 * The view model's observed flags set the checkboxes, and each flag change recolours the confirm
 * area. The observed submitting state shows or hides a progress bar. The observed results either
 * close the screen or show a toast. Views must be bound before the first restyle or any observer
 * runs.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.login2.repo.LoginRepositoryProvider;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.ModifyPortraitAndNickNameVM;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ModifyPortraitAndNickNameActivity extends SuperActivity {

    public static final String IMG = "IMG";
    public static final String NAME = "NAME";

    /**
     * Either extra may be null. Both are read back in onCreate for display and again in confirm
     * when submitting.
     */
    public static void start(Context context, @Nullable String img, @Nullable String name) {
        context.startActivity(new Intent(context, ModifyPortraitAndNickNameActivity.class)
                .putExtra(IMG, img)
                .putExtra(NAME, name));
    }

    /**
     * Stays null until onCreate obtains it, which is why planUpdateConfirmLayout checks for null.
     */
    ModifyPortraitAndNickNameVM viewModel;
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.set_portrait)
    CheckBox set_portrait;
    @BindView(R.id.set_nick_name)
    CheckBox set_nick_name;
    @BindView(R.id.confirm_layout)
    View confirm_layout;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.progressBar)
    View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_modify_portrait_nick_name);

        // Must run before planUpdateConfirmLayout and the observers, because they all touch bound
        // views.
        ButterKnife.bind(this);

        // Runs before the view model exists, so the confirm area always starts in blue_custom4.
        planUpdateConfirmLayout();

        // The factory supplies the application and the LoginRepositoryProvider instance.
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes.
        viewModel = ViewModelProviders.of(this,
                new ModifyPortraitAndNickNameVM.ModifyPortraitAndNickNameVMFactory(getApplication(), LoginRepositoryProvider.getInstance()
                )).get(ModifyPortraitAndNickNameVM.class);

        // The portrait and nick name come from the intent extras, which a recreated activity
        // keeps.
        ImageLoader.displayImage(img, getIntent().getStringExtra(IMG));
        name.setText(getIntent().getStringExtra(NAME));

        viewModel.getPortraitEnabled().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object yes) {
                // The raw Observer delivers an Object, so it is cast to Boolean. A null value then
                // leaves the checkbox unchecked.
                updatePortraitChecked((Boolean) yes);
            }

            public void updatePortraitChecked(@Nullable Boolean yes) {
                set_portrait.setChecked(yes != null && yes);
                // The confirm colour depends on hasChanges, so it is recomputed after every check
                // change.
                planUpdateConfirmLayout();
            }
        });
        viewModel.getNickNameEnabled().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object yes) {
                updateNickNameChecked((Boolean) yes);
            }

            public void updateNickNameChecked(@Nullable Boolean yes) {
                set_nick_name.setChecked(yes != null && yes);
                planUpdateConfirmLayout();
            }
        });
        set_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state sent to the view model.
                viewModel.setPortraitEnabled(set_portrait.isChecked());
            }
        });
        set_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.setNickNameEnabled(set_nick_name.isChecked());
            }
        });

        viewModel.getSubmitting().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object loading) {
                updateLoading((Boolean) loading);
            }

            public void updateLoading(@Nullable Boolean loading) {
                // A null value, such as before any value is set, counts as not loading and hides
                // the bar.
                boolean isLoading = loading != null && loading;
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object uiEvent) {
                handleUiEvent((ViewState) uiEvent);
            }

            public void handleUiEvent(@Nullable ViewState uiEvent) {
                if (uiEvent == null) {
                    return;
                }
                // ERROR (sent with no data once saved): finished; SUCCESS: show a message (string
                // resource id or text)
                if (uiEvent.status == ViewState.ERROR) {
                    finish();
                } else if (uiEvent.status == ViewState.SUCCESS) {
                    // Integer data goes to the int overload of showToast and String data to the
                    // String overload. Any other data, or null, shows no toast.
                    if (uiEvent.data instanceof Integer) {
                        ToastUtil.showToast((int) uiEvent.data);
                    } else if (uiEvent.data instanceof String) {
                        ToastUtil.showToast((String) uiEvent.data);
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.confirm_layout)
    public void confirm() {
        // Passes the original intent extras rather than what the views currently show.
        viewModel.submit(getIntent().getStringExtra(IMG), getIntent().getStringExtra(NAME));
    }

    /**
     * Builds a new styler on every call: custom_blue when hasChanges is true, otherwise
     * blue_custom4, which also covers a null viewModel.
     */
    private void planUpdateConfirmLayout() {
        // The colour comes from a resource id through ContextCompat, so it resolves the same way
        // on older API levels.
        new ViewBackgroundStyler(confirm_layout,
                ContextCompat.getColor(this, viewModel != null && viewModel.hasChanges() ? R.color.custom_blue : R.color.blue_custom4),
                null).apply();
    }
}
