/*
 * Fragment that inflates the offline payment code layout and binds a single prompt view. Tapping
 * the know view hides that prompt.
 */
package com.elvelin.framework.pay.offline;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.b2bapp.R;

public class PayOfflineCodeFragment extends Fragment {
    @BindView(R.id.prompt_layout)
    View prompt_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_offline_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen here, after inflation, because the prompt_layout field is filled
        // from this view.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.know)
    public void hidePromptLayout() {
        // GONE also frees the prompt's layout space. Nothing in this class shows it again.
        prompt_layout.setVisibility(View.GONE);
    }
}
