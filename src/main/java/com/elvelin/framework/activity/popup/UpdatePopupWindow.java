/*
 * Shows a full-screen popup dialog filled from the first entry of a PopupTypeEntity's Data list,
 * with a go button and a close button. Once the dialog has been laid out, a one-shot layout
 * listener measures it, gives it a top margin and pins the close button under it. Go hands the
 * entity to the OnUpdateListener before dismissing, and close broadcasts the window type id and
 * type before dismissing. Any call to dismiss, from either button or from outside, runs the
 * OnDismissListener first through the overridden dismiss.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class UpdatePopupWindow extends PopupWindow {

    /**
     * Separate from PopupWindow's own dismiss listener type; it is called from the overridden
     * dismiss.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnUpdateListener {
        void onUpdate(PopupTypeEntity entity);
    }

    private OnDismissListener onDismissListener;

    private OnUpdateListener onUpdateListener;

    public UpdatePopupWindow(final Context context, final PopupTypeEntity entity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_home_update, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());

        // Screen height is read once and captured by the layout listener.
        final int screenHeight = AppUtils.getScreenSize()[1];
        final LinearLayout dialog = (LinearLayout) view.findViewById(R.id.dialog);
        final ImageView close = (ImageView) view.findViewById(R.id.close);
        dialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the repositioning runs only once, since setLayoutParams below
                // triggers another layout pass.
                dialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int dialogHeight = dialog.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The top margin is 80% of the free height, halved. With a screen of 1920 and a
                // dialog of 800 it is (1120 × 0.8) / 2 = 448, which puts the dialog a little above
                // centre.
                layoutParams.setMargins(0, (int) (((screenHeight - dialogHeight) * 0.8) / 2), 0, 0);
                dialog.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) close.getLayoutParams();
                closeParams.addRule(RelativeLayout.BELOW, R.id.dialog);
                // Gap of 10, scaled by AppUtils.getScreenDensity(), below the dialog.
                closeParams.setMargins(0, (int) (10*AppUtils.getScreenDensity()), 0, 0);
                close.setLayoutParams(closeParams);
            }
        });


        ((TextView)view.findViewById(R.id.title)).setText(entity.Data.get(0).title);
        ((TextView)view.findViewById(R.id.content)).setText(entity.Data.get(0).content);
        ((TextView)view.findViewById(R.id.go)).setText(entity.Data.get(0).button_text);
        // Data must hold at least one item. The close button shows only when isupdate is 0;
        // otherwise go is the only button.
        view.findViewById(R.id.close).setVisibility(entity.Data.get(0).isupdate == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; dismiss runs either way.
                if(onUpdateListener != null)
                    onUpdateListener.onUpdate(entity);
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers can match this action and read window_type_id and window_type to tell
                // which popup was closed.
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_POPUP_CLOSE").putExtra("window_type_id", entity.window_type_id).putExtra("window_type", entity.window_type));
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Notified before super.dismiss(), so it runs while the window is still showing.
        if (onDismissListener != null)
            onDismissListener.onDismiss();
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }
}
