package com.elvelin.framework.orange_stage.apply.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageResultVM;
import com.selberix.b2bapp.R;

/**
 * 桔子分期 申请结果: hosts the result page, whose view model follows the auth state; the "state"
 * extra is the auth status the caller already knows (none makes the view model ask the server).
 * The card holder's name and id number, when given as extras, go on to the bank card binding.
 */
public class ApplyOrangeStageResultActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_apply_orange_stage_result);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ApplyOrangeStageResultVM viewModel = ViewModelProviders.of(this).get(ApplyOrangeStageResultVM.class);
        viewModel.routeByAuthStatus(getIntent().getStringExtra("state"), true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.apply_orange_stage_result_content, new ApplyOrangeStageRestultSuccessFragment())
                    .commit();
        }
    }

    public String getName() {
        return getIntent().getStringExtra("name");
    }

    public String getId() {
        return getIntent().getStringExtra("id");
    }
}
