/*
 * A dialog at the bottom of the screen that shows an introduction image and, when the attention
 * record has is_attention equal to 0, a button that opens ConcernYNGPublicDialog. The view is
 * inflated in onCreateView, then bound and styled in onViewCreated. onActivityCreated, which runs
 * after those, attaches the view model and drives the button's visibility.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.myself.guide.entry.AttentionEntity;
import com.elvelin.framework.util.AppUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TakeBySelfProgressDialog extends AppCompatDialogFragment {

    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.button)
    TextView button;

    /**
     * Scoped to this fragment, so it survives configuration changes along with its single request.
     */
    TakeBySelfDialogVM vm;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vm = ViewModelProviders.of(this).get(TakeBySelfDialogVM.class);
        // Runs after onViewCreated, so button is already bound when the observer fires.
        vm.getAttention().observe(this, new Observer<AttentionEntity>() {
            @Override
            public void onChanged(@Nullable AttentionEntity attentionEntity) {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when data arrives.
                button.setVisibility(attentionEntity != null && attentionEntity.is_attention == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_take_by_self_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is applied on each resume, once the dialog window exists, to stretch the
        // dialog across the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window itself is transparent, so only the rounded white background set on the root
        // view shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PaintDrawable background = new PaintDrawable(Color.WHITE);
        int radius = AppUtils2.dpToPx(getContext(), 13.0F);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded, by 13 dp converted to pixels.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        getView().setBackground(background);

        img.setImageURI("https://images.example/imgs/v7/salfTakeIntro.png");
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.button)
    public void concernWXPublic() {
        // Passes the current record; the button is visible only when that record is non-null, and
        // invisible views receive no taps.
        ConcernYNGPublicDialog dialog = ConcernYNGPublicDialog.newInstance(vm.getAttention().getValue());
        dialog.show(getChildFragmentManager(), ConcernYNGPublicDialog.class.getName());
    }
}
