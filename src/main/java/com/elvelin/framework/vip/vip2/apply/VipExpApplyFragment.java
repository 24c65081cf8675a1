/*
 * Shows an experience-application screen for the first product in a passed-in ApplyExpEntity and
 * forwards the user's typed reason to order confirmation. onCreate builds a presenter, which
 * registers itself through setPresenter, and reads the entity and current user. onCreateView binds
 * the views, and onViewCreated wires a character counter and fills in the product image, name and
 * applicant counts. Pressing the options view copies the trimmed text into submitExpEntity, opens
 * OrderConfirmActivity with the pay list and fixed false flags, then finishes the host activity.
 */
package com.elvelin.framework.vip.vip2.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ApplyExpEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class VipExpApplyFragment extends BaseMvpFragment implements VipExpApplyContract.View {

    @BindView(R.id.image)
    public SimpleDraweeView image;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.exp_all_apply_num)
    public TextView expAllApplyNum;
    @BindView(R.id.exp_applyed_num)
    public TextView expApplyedNum;

    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.et)
    public EditText et;

    /**
     * This is set by the presenter's constructor calling setPresenter, not assigned directly in
     * this class.
     */
    VipExpApplyContract.Presenter mPresenter;
    ApplyExpEntity applyExpEntity;
    UserEntity userEntity;

    public static VipExpApplyFragment newInstance(ApplyExpEntity applyExpEntity) {
        Bundle args = new Bundle();
        args.putSerializable("data", applyExpEntity);
        VipExpApplyFragment fragment = new VipExpApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(VipExpApplyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipExpApplyContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not stored here. It passes itself back through setPresenter, so
        // this call must run before getPresenter is used.
        new VipExpApplyPresenter(this, RepositoryProvider.createRepository(getContext()));

        // This can be null when the activity's "data" extra was missing. initData checks for that,
        // but onSubmit reads the field directly.
        applyExpEntity = ((ApplyExpEntity) getArguments().getSerializable("data"));
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_exp_apply, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the fields, so every bound view exists by this point.
        initView();
        initData();
    }

    private void initView() {

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length against 500, for example "12/500" after
                // twelve characters. This code only displays the count and does not limit input.
                count.setText(editable.toString().length() + "/500");
            }
        });
    }

    private void initData() {
        // Returns early unless the entity, its pay list and the first pay entry's ProductCartInfo
        // are all present and non-empty. Only the first product of the first entry is shown.
        if (!(applyExpEntity != null && applyExpEntity.payList != null && applyExpEntity.payList.size() != 0
                && applyExpEntity.payList.get(0).ProductCartInfo != null
                && applyExpEntity.payList.get(0).ProductCartInfo.size() != 0)) {
            return;
        }
        ProductCartInfoEntity item = applyExpEntity.payList.get(0).ProductCartInfo.get(0);
        // The image is requested at the width and height taken from the view's layout params.
        ImageLoader2.loadImage(image, item.img, image.getLayoutParams().width, image.getLayoutParams().height);
        name.setText(item.name);

        // Without submitExpEntity, the two count views keep whatever text the layout gives them.
        if (applyExpEntity.submitExpEntity != null) {
            expAllApplyNum.setText("已有" + applyExpEntity.submitExpEntity.applicantsNumbers + "人申请");
            String completedNumbers = String.valueOf(applyExpEntity.submitExpEntity.completedNumbers);
            SpannableStringBuilder builder = new SpannableStringBuilder("已有" + completedNumbers + "人完成体验");
            // The span starts at 2 to skip the two-character prefix and covers only the digits;
            // for completedNumbers "15" it runs from index 2 to 4. INCLUSIVE_EXCLUSIVE means text
            // inserted at the start takes the colour and text at the end does not.
            builder.setSpan(new ForegroundColorSpan(0xFFFF3C00), 2, completedNumbers.length() + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            expApplyedNum.setText(builder);
        }
    }

    @Override
    public void showLoading(int requestCode) {
        // requestCode is ignored, so every request shows the same dialog.
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.close)
    public void onFinish() {
        // Finishes the host activity, not only this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.options)
    public void onSubmit() {
        String et_phone = et.getText().toString().trim();

        Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
        // 请求的产品数据
        intent.putExtra("list", (Serializable) applyExpEntity.payList);
        intent.putExtra("istrolley", false);
        intent.putExtra("isglobal", false);
        intent.putExtra("isGrouponGoods", false);
        intent.putExtra("isGrouponBuy", false);
        // The reason is stored only when submitExpEntity exists. Otherwise the "expEntity" extra
        // is null and the typed text is dropped.
        if (applyExpEntity.submitExpEntity != null) {
            applyExpEntity.submitExpEntity.applyReason = et_phone;
        }
        intent.putExtra("expEntity", applyExpEntity.submitExpEntity);
        startActivity(intent);
        // The screen closes right after launching confirmation, so going back from there does not
        // return here.
        onFinish();
    }
}
