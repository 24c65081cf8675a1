/*
 * Shows a dialog with no title, a message, and confirm and cancel buttons whose texts come from
 * the arguments set in newInstance. What confirm does depends on the int state argument. State 3
 * opens SubmitActivity for a result, 4 calls the OnConfirmListener, and 1 copies the wechat string
 * to the clipboard and tries to launch another app by package name. Any other value only closes
 * the dialog, and cancel only dismisses.
 */
package com.elvelin.framework.shareearn.v2.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shareearn.v2.SubmitActivity;
import com.selberix.b2bapp.R;

public class TipDialogFragment extends SuperDialogFragment {
    private OnConfirmListener onConfirmListener ;


    /**
     * The values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment. onViewCreated reads them back.
     */
    public static TipDialogFragment newInstance(String text,String confirm,String cancel,String wechat,int state) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("text",text);
        arguments.putString("wechat",wechat);
        arguments.putString("confirm",confirm);
        arguments.putString("cancel",cancel);
        arguments.putInt("state",state);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // visible, with no default dialog frame behind it.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.activity_shareearn_v2_dialog_tip,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txt)).setText(getArguments().getString("text"));
        ((TextView) view.findViewById(R.id.confirm)).setText(getArguments().getString("confirm"));
        ((TextView) view.findViewById(R.id.cancel)).setText(getArguments().getString("cancel"));
        final String wechat = getArguments().getString("wechat") ;
        final int state = getArguments().getInt("state");
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (state) {
                    case 3 :
                        // The request is started from the host activity with request code 1, so
                        // the result arrives in that activity's onActivityResult, not this
                        // fragment's.
                        getActivity().startActivityForResult(new Intent(getActivity(), SubmitActivity.class),1);
                        break;
                    case 4 :
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                            dismiss();
                        }
                        break;
                    case 1 :
                        CommonUtils.copyText(getActivity(),wechat);
                        // getLaunchIntentForPackage returns null when the package is missing or
                        // has no launch activity. A failure to start, such as with a null intent,
                        // is caught and printed, so control still reaches dismiss.
                        try{
                            Intent WXIntent= getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            startActivity(WXIntent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
                // Runs after every branch, so the dialog closes whatever the state, including
                // values the switch does not match.
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm() ;
    }
}
