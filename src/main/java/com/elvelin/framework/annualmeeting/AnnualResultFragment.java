/*
 * Dialog showing the result of a shake, taken from a ShakeEntity in the arguments. A reward shows
 * one image plus the entity's message; otherwise a different image is shown alone. Tapping the
 * image or pressing back dismisses it, and dismiss first notifies an optional OnDismissListener.
 */
package com.elvelin.framework.annualmeeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.entity.ShakeEntity;
import com.elvelin.framework.base.SuperDialogFragment;
import com.selberix.b2bapp.R;

public class AnnualResultFragment extends SuperDialogFragment implements DialogInterface.OnKeyListener {
    private OnDismissListener onDismissListener;

    public static AnnualResultFragment newInstance(ShakeEntity entity) {
        AnnualResultFragment annualShakeFragment = new AnnualResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        annualShakeFragment.setArguments(bundle);
        return annualShakeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, with AppTheme as the dialog's theme.
        setStyle(0, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and the window background made transparent, so only the
        // inflated layout is visible. The key listener routes back presses to dismiss.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().setOnKeyListener(this);
        View view = inflater.inflate(R.layout.popup_annualmeeting_shake, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView image = (ImageView) view.findViewById(R.id.popup_annualmeeting_shake_image);
        TextView textView = (TextView) view.findViewById(R.id.popup_annualmeeting_shake_txt);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ShakeEntity entity = (ShakeEntity) getArguments().getSerializable("entity");
        // A null entity or a RewardType below 1, for example 0, counts as no reward and leaves the
        // text as laid out. A RewardType of 1 or more shows the reward image and msg.
        if (entity == null || entity.RewardType < 1) {
            image.setImageResource(R.drawable.annualmeeting_jx_sdm);
        } else {
            image.setImageResource(R.drawable.annualmeeting_jx_jp);
            textView.setText(entity.msg);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // Returning true consumes back, so the dialog's default cancel does not also run.
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // The listener runs before super.dismiss, while the fragment is still attached.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * The listener is held only as a field, not in the arguments bundle, so it must be set again
     * after the fragment is recreated.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
