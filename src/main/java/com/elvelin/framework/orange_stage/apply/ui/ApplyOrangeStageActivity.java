/*
 * Hosts the three-step application form and swaps the step fragment whenever the view model's step
 * value changes. Values 0, 1 and 2 select the real-name, basic-info and contact fragments plus a
 * matching progress image, and -1 finishes the screen. Back navigation, from the header button or
 * the system key, goes through the view model rather than finishing directly. Error states from
 * the view model appear as toasts, and permission grants go to the current step's fragment when it
 * implements PermRequester.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.orange_stage.apply.PermRequester;
import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageVM;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.List;

public class ApplyOrangeStageActivity extends SuperActivity {
    @BindView(R.id.auth_step)
    ImageView auth_step;

    /**
     * Scoped to this activity, so the step fragments can obtain the same instance.
     */
    ApplyOrangeStageVM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_apply_orange_stage);
        ButterKnife.bind(this);
        viewModel= ViewModelProviders.of(this).get(ApplyOrangeStageVM.class);
        viewModel.setStepIndex(ContextCompat.getColor(this,R.color.custom_blue));
        viewModel.setStepCount(ContextCompat.getColor(this,R.color.gray_custom));
        // The two extras come from OrangeStageLauncher and are passed on as the recommend code and
        // channel.
        viewModel.setRecommendCode(getIntent().getStringExtra("shopkeeperid"));
        viewModel.setRecommendChannel(getIntent().getStringExtra("seller_id"));

        viewModel.getStepState()
        .observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onStepValue((Integer) o);
            }
            public void onStepValue(@Nullable Integer step){
                onStepChanged(step);
            }
        });
        viewModel.getViewState()
        .observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showErrorToast((ViewState) o);
            }

            public void showErrorToast(@Nullable ViewState viewState){
                // Only status 2 is acted on; the data shows as a string resource when it is an
                // Integer or as text when it is a String, and any other type is ignored.
                if(viewState!=null&&viewState.status==2){
                    if(viewState.data instanceof Integer){
                        ToastUtil.showToastRes(((Integer) viewState.data).intValue());
                    }else if(viewState.data instanceof String){
                        ToastUtil.showToast((String) viewState.data);
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back(){
        viewModel.previousStep();
    }

    /**
     * Routed to the view model so that back moves one step; the screen closes only when the step
     * becomes -1.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    public void next(){
        viewModel.nextStep();
    }

    private Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * A null step is ignored. For values outside -1 to 2, no fragment is swapped, and the progress
     * image is set to resource 0, which clears it.
     */
    private void onStepChanged(Integer step) {
        if(step==null){
            return;
        }
        if(step==-1){
            finish();
            return;
        }
        FragmentCreator creator=getFragmentCreator(step);
        if(creator!=null){
            replaceFragmentIfNotExist(creator,R.id.content,false);
        }
        auth_step.setImageResource(getAuthStepImgResId(step));
    }

    private int getAuthStepImgResId(Integer step){
        if((step<0)||(step>2)){
            return 0;
        }
        if(step==0){
            return R.drawable.juzizhifu_stepone;
        }else if(step==1){
            return R.drawable.juzizhifu_steptwo;
        }else {
            return R.drawable.juzizhifu_stepthree;
        }
    }

    /**
     * Returns a new factory on each call; onPermissionsGrant uses one only to read the fragment
     * tag.
     */
    private FragmentCreator getFragmentCreator(int step){
        if((step<0)||(step>2)){
            return null;
        }
        if(step==0){
            return new FragmentFactory(OrangeStageRealNameAuthFragment.class);
        }else if(step==1){
            return new FragmentFactory(OrangeStageBasicInfoFragment.class);
        }else {
            return new FragmentFactory(OrangeStageContactInfoFragment.class);
        }
    }

    /**
     * Starts the inherited permission check; a grant comes back through onPermissionsGrant with
     * the same request code.
     */
    public void handlePermission(List<String> permissions ,int requestCode){
        checkPermissions(permissions,false,requestCode);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Looks up the fragment for the current step by that step creator's tag and hands it the
        // code only if it implements PermRequester.
        Integer step=viewModel.getStepState().getValue();
        if(step==null){
            return;
        }
        FragmentCreator creator=getFragmentCreator(step);
        if(creator==null){
            return;
        }
        android.support.v4.app.Fragment fragment=getSupportFragmentManager().findFragmentByTag(creator.getFragmentTag());
        if(fragment instanceof PermRequester){
            ((PermRequester)fragment).onPermGranted(requestCode);
        }
    }
}
