/*
 * Waits on the global agreed-protocol value, observed with this fragment as the lifecycle owner
 * from onActivityCreated. Each change is passed to onAgreementResult. A true value calls next() on
 * the hosting BootActivity. Null or false shows the protocol dialog instead.
 */
package com.elvelin.framework.boot;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.MaisidiApplication;

public class ProtocalFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MaisidiApplication.getGlobalData().getAgreedProtocol().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                onAgreementResult(b);
            }

            public void onAgreementResult(@Nullable Boolean agree){
                // Null is treated the same as false, so an unset value also brings up the dialog.
                if (agree != null && agree){
                    ((BootActivity)getActivity()).next();
                }else{
                    AppUtils2.showProtocolDialog(getActivity());
                }
            }
        });
    }
}
