/*
 * Common base for dialog fragments; adds nothing to the support DialogFragment.
 */
package com.elvelin.framework.base;

import android.support.v4.app.DialogFragment;

public class SuperDialogFragment extends DialogFragment {
}
