/*
 * A dialog fragment that enters from the bottom and shows a title and a block of text, closing on
 * a tap on the empty area, close, or confirm. newInstance stores both strings in the arguments
 * bundle, and onViewCreated reads them back under the same keys. An instance built any other way
 * has null arguments, so onViewCreated fails. The window is made transparent and the soft keyboard
 * is kept hidden, so the inflated layout supplies all of the visible styling.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

public class SelectTxtDialogFragment extends SuperDialogFragment {

    /**
     * Using fragment arguments lets the title and content survive when the system recreates the
     * fragment; the "title" and "content" keys must match those read in onViewCreated.
     */
    public static SelectTxtDialogFragment newInstance(String title, String content) {
        SelectTxtDialogFragment fragment = new SelectTxtDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, for the bottom-enter
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For a shown DialogFragment, getDialog is already created at this point; a transparent
        // window background lets the layout draw its own frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout is inflated without a parent, so its root layout params are not applied
        // against the dialog window.
        return inflater.inflate(R.layout.popup_select_txt, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the bundle built in newInstance; a null string simply leaves the
        // TextView empty.
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");

        // The empty area, close, and confirm all just dismiss; this dialog returns no result.
        view.findViewById(R.id.empty).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        ((TextView)view.findViewById(R.id.title)).setText(title);
        ((TextView)view.findViewById(R.id.txt)).setText(content);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
