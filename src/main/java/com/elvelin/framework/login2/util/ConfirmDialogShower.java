/*
 * Displays a confirmation dialog described by a DialogParams. If confirm2Text is non-empty it
 * shows the three-button Confirm2Fragment; otherwise it shows the two-button ConfirmFragment. Each
 * button's listener runs its action only when that action is non-null. The fragment tag is the
 * dialog class's simple name followed by params.tag.
 */
package com.elvelin.framework.login2.util;

import android.support.v4.app.FragmentActivity;

import com.elvelin.framework.dialog.Confirm2Fragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.util.StringUtils;

public class ConfirmDialogShower {

    /**
     * Public entry point; it passes straight through to showConfirm.
     */
    public static void show(FragmentActivity activity, DialogParams params) {
        showConfirm(activity, params);
    }

    /**
     * params must be non-null. The listeners capture it and read its action fields at the moment a
     * button fires.
     */
    private static void showConfirm(FragmentActivity activity, final DialogParams params) {
        // Only a non-empty confirm2Text selects the three-button dialog. weixinBoundDialog sets
        // one and gets Confirm2Fragment; registerDialog does not and gets ConfirmFragment, where
        // confirm2Action is never read.
        if(!StringUtils.isEmpty(params.confirm2Text)){
            Confirm2Fragment fragment = Confirm2Fragment.newInstance(params.title, params.message, params.confirmText, params.confirm2Text, params.cancelText);
            fragment.setOnConfirmListener(new Confirm2Fragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Actions are optional, and a null one simply skips the callback. Most dialogs
                    // in LoginDialogs pass null for cancel.
                    if (params.confirmAction != null) {
                        params.confirmAction.onAction();
                    }
                }
            });

            // The second confirm button reuses the OnConfirmListener type but is wired to
            // confirm2Action.
            fragment.setOnConfirm2Listener(new Confirm2Fragment.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    if (params.confirm2Action != null) {
                        params.confirm2Action.onAction();
                    }
                }
            });

            fragment.setOnCancelListener(new Confirm2Fragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (params.cancelAction != null) {
                        params.cancelAction.onAction();
                    }
                }
            });
            // For tag "C6" the fragment tag is "Confirm2FragmentC6". A null tag yields
            // "Confirm2Fragmentnull" through string concatenation.
            fragment.show(activity.getSupportFragmentManager(), Confirm2Fragment.class.getSimpleName() + params.tag);
        }else{
            ConfirmFragment fragment = ConfirmFragment.newInstance(params.title, params.message, params.confirmText, params.cancelText);
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (params.confirmAction != null) {
                        params.confirmAction.onAction();
                    }
                }
            });

            fragment.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (params.cancelAction != null) {
                        params.cancelAction.onAction();
                    }
                }
            });
            fragment.show(activity.getSupportFragmentManager(), ConfirmFragment.class.getSimpleName() + params.tag);
        }
    }
}
