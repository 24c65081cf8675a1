/*
 * Bottom dialog offering two ways to change a password. Each option calls the matching
 * ActionListener method, if a listener has been set, and then dismisses the dialog either way.
 */
package com.elvelin.framework.login2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.selberix.b2bapp.R;

public class ChangePswDialogFragment extends BottomDialogFragment {

    public interface ActionListener{
        void modifyByPassword();
        void modifyByCode();
    }
    ActionListener listener;

    /**
     * Returns this so the call can be chained onto construction before the dialog is shown.
     */
    public ChangePswDialogFragment setListener(ActionListener listener){
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.dialog_change_psw,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
    }

    @OnClick(R.id.password)
    public void password() {
        // A null listener is allowed: the click is then only a dismiss.
        if (listener != null) listener.modifyByPassword();
        dismiss();
    }
    @OnClick(R.id.code)
    public void code(){
        if (listener != null) listener.modifyByCode();
        dismiss();
    }
}
