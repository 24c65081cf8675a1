package com.elvelin.framework.pickshopping.util;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog for setting the resale price (by percentage or by amount). The caller adds the content
 * view.
 */
public class PriceDialog extends Dialog {

    public PriceDialog(Context context, int theme) {
        super(context, theme);
    }
}
