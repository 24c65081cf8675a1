/*
 * Shows a title-less dialog with a message and one confirm button that only closes it. The message
 * and an optional button label go into the fragment arguments through either newInstance overload.
 * onViewCreated reads them back and falls back to the R.string.confirm label when no label was
 * given.
 */
package com.elvelin.framework.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

public class TextDialogFragment extends SuperDialogFragment {

    /**
     * Stores no confirm key, so the button shows the default label.
     */
    public static TextDialogFragment newInstance(String text) {
        TextDialogFragment fragment = new TextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty or null confirm also ends up with the default label.
     */
    public static TextDialogFragment newInstance(String text, String confirm) {
        TextDialogFragment fragment = new TextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("confirm", confirm);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_text, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.txt)).setText(getArguments().getString("text"));

        // Bundle.getString returns null for a missing key, and TextUtils.isEmpty treats null and
        // an empty string the same way.
        String confirm = getArguments().getString("confirm");

        ((TextView) view.findViewById(R.id.confirm)).setText(TextUtils.isEmpty(confirm) ? getString(R.string.confirm) : confirm);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
