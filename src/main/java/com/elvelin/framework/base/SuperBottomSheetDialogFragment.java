/*
 * Common base for bottom-sheet dialogs; adds nothing to BottomSheetDialogFragment.
 */
package com.elvelin.framework.base;

import android.support.design.widget.BottomSheetDialogFragment;

public class SuperBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
