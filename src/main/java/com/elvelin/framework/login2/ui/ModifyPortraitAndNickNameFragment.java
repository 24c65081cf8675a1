/*
 * Shows the current WeChat user's portrait and nickname with two checkboxes that pick which of
 * them to apply, plus a confirm button that submits the choice. User data and flow settings come
 * from a Login2ViewModel shared with the host activity, while checkbox state, progress and results
 * live in a ModifyPortraitAndNickNameVM scoped to this fragment. Views are bound in onViewCreated,
 * and both view models and all observers are set up later in onActivityCreated, so code that runs
 * earlier must allow the fragment's view model to be null. Checkbox taps go to the view model, and
 * its LiveData then drives the checkboxes, the confirm colour, the progress bar and the exit from
 * the screen.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login2.repo.LoginRepositoryProvider;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.login2.viewmodel.ModifyPortraitAndNickNameVM;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ModifyPortraitAndNickNameFragment extends Fragment {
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
    /**
     * Obtained with the activity as scope, so it is the same instance other fragments of that
     * activity see.
     */
    Login2ViewModel viewModel;
    /**
     * Null until onActivityCreated; planUpdateConfirmLayout checks for this.
     */
    ModifyPortraitAndNickNameVM modifyPortraitAndNickNameVM;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ui_modify_portrait_nick_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before planUpdateConfirmLayout, which styles the bound confirm_layout.
        ButterKnife.bind(this, view);

        // The view model does not exist yet here, so this always paints the no-changes colour.
        planUpdateConfirmLayout();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);
        // The factory hands the application and the shared login repository to the view model;
        // with this fragment as scope, it lasts as long as the fragment.
        modifyPortraitAndNickNameVM = ViewModelProviders.of(this, new ModifyPortraitAndNickNameVM.ModifyPortraitAndNickNameVMFactory(getActivity().getApplication(), LoginRepositoryProvider.getInstance())).get(ModifyPortraitAndNickNameVM.class);

        viewModel.getWeixinUserLiveData().observe(this, new Observer<WeiXinUserEntity>() {
            @Override
            public void onChanged(@Nullable WeiXinUserEntity user) {
                showUser(user);
            }

            private void showUser(@Nullable WeiXinUserEntity user) {
                // A null user leaves whatever portrait and name are already shown.
                if (user == null) return;

                ImageLoader2.loadImage(img, user.getHeadimgurl());
                name.setText(user.getNickname());
            }
        });

        modifyPortraitAndNickNameVM.getPortraitEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPortraitEnabled) {
                applyPortrait(isPortraitEnabled);
            }

            private void applyPortrait(@Nullable Boolean isPortraitEnabled) {
                // A null value counts as unchecked, and the confirm colour is worked out again
                // because hasChanges may now differ.
                set_portrait.setChecked(isPortraitEnabled != null && isPortraitEnabled);
                planUpdateConfirmLayout();
            }
        });

        modifyPortraitAndNickNameVM.getNickNameEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNickNameEnabled) {
                applyNickName(isNickNameEnabled);
            }

            private void applyNickName(@Nullable Boolean isNickNameEnabled) {
                set_nick_name.setChecked(isNickNameEnabled != null && isNickNameEnabled);
                planUpdateConfirmLayout();
            }
        });

        // The tap only reports the new checked state to the view model; its LiveData then comes
        // back through the observer above, which sets the same state and refreshes the confirm
        // colour.
        set_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NOTE： 改变 set_portrait 控件的选中状态是 Android 自动做的（选中了就变成未选中，反之亦然），因此随后的逻辑需要
                // 基于新的选中状态。
                modifyPortraitAndNickNameVM.setPortraitEnabled(set_portrait.isChecked());
            }
        });

        set_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPortraitAndNickNameVM.setNickNameEnabled(set_nick_name.isChecked());
            }
        });

        modifyPortraitAndNickNameVM.getSubmitting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSubmitting) {
                applyProgress(isSubmitting);
            }

            private void applyProgress(@Nullable Boolean isSubmitting) {
                // Null counts as not submitting, so the progress bar stays hidden until true is
                // posted.
                boolean showing = isSubmitting != null && isSubmitting;
                progressBar.setVisibility(showing ? View.VISIBLE : View.GONE);
            }
        });

        modifyPortraitAndNickNameVM.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState results) {
                applyState(results);
            }

            private void applyState(@Nullable ViewState results) {
                if (results == null) return;

                // Only status 4 and status 2 are handled; any other status, including null data,
                // leaves the screen as it is.
                if (results.status == 4) {
                    // The global profile-updated callback fires only when the config is in neither
                    // the new-user nor the bind flow; in every case the screen is then closed by
                    // going back.
                    if (!viewModel.getConfig().newUserFlow && !viewModel.getConfig().bindFlow) {
                        MaisidiApplication.getGlobalData().onUserProfileUpdated();
                    }
                    getActivity().onBackPressed();
                } else if (results.status == 2) {
                    // Error data may be a string resource id or ready text; data of any other type
                    // shows no toast.
                    if (results.data instanceof Integer) {
                        ToastUtil.showToastRes((int) results.data);
                    } else if (results.data instanceof String) {
                        ToastUtil.showToast((String) results.data);
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * Sends the shown user's head image URL and nickname to the view model; while no user has
     * arrived yet, a tap does nothing.
     */
    @OnClick(R.id.confirm_layout)
    public void confirm() {
        WeiXinUserEntity user = viewModel.getWeixinUserLiveData().getValue();
        if (user != null) {
            modifyPortraitAndNickNameVM.submit(user.getHeadimgurl(), user.getNickname());
        }
    }

    /**
     * Picks the confirm background from the current state: with the view model present and
     * hasChanges true, it uses custom_blue, otherwise, as before onActivityCreated, it uses
     * blue_custom4. A new styler is built and applied on every call.
     */
    private void planUpdateConfirmLayout() {
        int bgColor;
        if (modifyPortraitAndNickNameVM == null || !modifyPortraitAndNickNameVM.hasChanges()) {
            bgColor = ContextCompat.getColor(getContext(), R.color.blue_custom4);
        } else {
            bgColor = ContextCompat.getColor(getContext(), R.color.custom_blue);
        }
        ViewBackgroundStyler styler = new ViewBackgroundStyler(confirm_layout, bgColor, null);
        styler.apply();
    }
}
