/*
 * Shows a fixed-width dialog with a button that closes it and a text passed in through
 * newInstance. The text travels in the fragment arguments under "info", so it is restored along
 * with the fragment after recreation.
 */
package com.elvelin.framework.goodsbidding.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class AuctionLevelIntroDialog extends DialogFragment {

    public static AuctionLevelIntroDialog newInstance(String intro) {
        Bundle args = new Bundle();
        args.putString("info", intro);
        AuctionLevelIntroDialog df = new AuctionLevelIntroDialog();
        df.setArguments(args);
        return df;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, after onCreateView, and its width is set to
        // 300dp converted to pixels for the device.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils2.dpToPx(getContext(), 300.0F);
        window.setAttributes(lp);
        // A fully transparent window background means only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auction_level_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        // This relies on creation through newInstance, which sets the arguments read here.
        tv.setText(getArguments().getString("info"));
        view.findViewById(R.id.btn_ikow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
