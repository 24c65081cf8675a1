/*
 * Shows the sharing rules as a dialog fragment with the bottom-enter theme, no title bar and a
 * transparent window, closed by its close button; a fixed contact number is formatted into the
 * rules text.
 */
package com.elvelin.framework.datashare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

public class RulesDialogFragment extends SuperDialogFragment {

    public static RulesDialogFragment newInstance() {
        return new RulesDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be applied before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content view is set, which is why it
        // happens here before the inflated view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.activity_datashare_attr_list_rules, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RulesDialogFragment.this.dismiss();
            }
        });

        ((TextView)view.findViewById(R.id.tel_content)).setText(String.format(getString(R.string.data_share_rules_tel_content),"0000-00000000"));
    }
}
