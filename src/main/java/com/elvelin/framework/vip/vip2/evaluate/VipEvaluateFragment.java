/*
 * Runs the evaluation form for one order. In onCreate it builds the presenter and the picture
 * adapter, then lays the adapter out in a four-column grid and routes picture clicks to the
 * hosting image-pick activity, whose results come back through onGotPickImageData. Submitting
 * first checks that text was entered, then either submits at once or asks the presenter to upload
 * the pictures. Upload progress arrives in onUploadProgressChanged, which submits once all
 * pictures are done. When the presenter reports that the info update is finished, the screen
 * closes with RESULT_OK after a short delay.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.local.UploadingImgBean;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class VipEvaluateFragment extends BaseMvpFragment implements
        ImagePickActivity.PickImageDataListener,
        VipEvaluateContract.View {

    /**
     * One key serves both the order in the arguments and the picture list in the saved state
     * bundle.
     */
    public static final String DATA = "data";

    VipEvaluatePicsAdapter adapter;
    VipOrderEntity data;
    VipEvaluateContract.Presenter mPresenter;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.advice_submit)
    View adviceSubmit;
    public UserEntity userEntity;

    @Override
    public void setPresenter(VipEvaluateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipEvaluateContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picture list is saved here; the text is taken again from the presenter in
        // onCreate.
        outState.putParcelableArrayList(DATA, adapter.mPicData);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserSessionHelper.getUser();
        Bundle bundle = getArguments();
        data = (VipOrderEntity) bundle.getSerializable(DATA);
        // mPresenter is only assigned through setPresenter, so the adapter line below relies on
        // this constructor calling it.
        new VipEvaluatePresenter(this,
                RepositoryProvider.createRepository(getContext()),
                userEntity);

        // The adapter starts with the text the presenter returns for this order number.
        adapter = new VipEvaluatePicsAdapter(data, mPresenter.getEvaluate(data.order_no));
        if (savedInstanceState != null) {
            ArrayList<UploadingImgBean> savedPics = savedInstanceState.getParcelableArrayList(DATA);
            if (savedPics != null) {
                // The new adapter has no pictures yet (mPicData null): they go in after the header.
                adapter.mPicData = savedPics;
                adapter.mData.addAll(1, savedPics);
            }
        }
        adapter.setOnItemOpListener(new VipEvaluatePicsAdapter.OnItemOpListener() {

            @Override
            public void onItemClick(int layoutPosition, UploadingImgBean uploadingImgBean) {
                // A non-null bean means the slot already holds a picture, so only its position is
                // passed to replace it. The empty add slot passes 8 minus the current count as the
                // last argument, e.g. 5 when 3 pictures are chosen.
                if (uploadingImgBean != null) {
                    //这个图片位置已经有图了
                    if (getActivity() instanceof ImagePickActivity) {
                        ((ImagePickActivity) getActivity()).pickImage(layoutPosition);
                    }
                } else {
                    //这个图片位置是空的
                    if (getActivity() instanceof ImagePickActivity) {
                        ((ImagePickActivity) getActivity()).pickImage(layoutPosition, true, true, 8 - adapter.getPicsSize());
                    }
                }
            }

            @Override
            public boolean onItemRemoving(int layoutPosition, UploadingImgBean uploadingImgBean) {
                if (uploadingImgBean != null) {
                    adapter.remove(uploadingImgBean);
                }
                // Reports removal only for a real picture; the empty slot has no bean and is left
                // in place.
                return uploadingImgBean != null;
            }

            @Override
            public void onSave(String text) {
                mPresenter.saveEvaluate(data.order_no, text);
            }

            @Override
            public void onAdviceChanged() {
                // Called after every text change, so the submit button tracks whether any text is
                // present without showing a message.
                adviceSubmit.setEnabled(canAdvice(false));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), VipEvaluateContract.View.SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Picture and add-slot rows take one of the four columns; the header, the footer
                // and any unknown type span the full row.
                boolean isImage = adapter.getItemViewType(position) == VipEvaluateContract.View.TYPE_CONTENT;
                return isImage ? 1 : VipEvaluateContract.View.SPAN_COUNT;
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.advice_submit)
    public void ok() {
        if (!canAdvice(true)) {
            return;
        }
        // With no pictures there is nothing to upload, so the evaluation is submitted directly.
        if (adapter.getPicsSize() == 0) {
            submit();
        } else {
            mPresenter.transPics(adapter.mPicData);
        }
    }

    /**
     * Only non-empty text is required. showMsg picks whether the failure is shown, so the text
     * watcher can check silently.
     */
    private boolean canAdvice(boolean showMsg) {
        if (TextUtils.isEmpty(adapter.content)) {
            if (showMsg) showMsg("请填写体验心得");
            return false;
        }
        return true;
    }

    public static VipEvaluateFragment newInstance(VipOrderEntity orderData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, orderData);
        VipEvaluateFragment fragment = new VipEvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The picker's paths go to the adapter, which replaces the picture at position or inserts new
     * ones at the add slot.
     */
    @Override
    public void onGotPickImageData(int position, List<String> paths) {
        adapter.replace(position, new ArrayList<>(paths));
    }

    @Override
    public void onUpdatePicInfoDone() {
        if (getView() == null) return;
        // The delay keeps the screen up for 800 ms before closing; the null checks cover the view
        // or activity being gone by then.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                getActivity().setResult(Activity.RESULT_OK);
                onFinish();
            }
        }, 800);
    }

    @Override
    public void onUploadProgressChanged(int total, int progress) {
        // A total of 0 means no upload happened, so submit runs straight away. Otherwise, with a
        // total of 3, progress values 0 to 2 update the dialog and progress 3 closes it and
        // submits.
        if (total == 0) {
            submit();
        } else {
            if (progress < total) {
                showProgressDialog(total, progress);
            } else {
                dismissProgressDialog();
                // 更新评论信息
                submit();
            }
        }
    }


    /**
     * Sends the adapter's current text, rating and picture list for this order.
     */
    void submit() {
        mPresenter.submit(data.order_no, adapter.content,
                adapter.rating, adapter.mPicData);
    }

    protected void showProgressDialog(int total, int progress) {
        if (getContext() == null) return;
        // The dialog is built once, so its max stays at the total from the first call; later calls
        // only update the message and progress.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(total);
            progressDialog.setTitle("图片上传进度");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        progressDialog.setMessage("已完成" + progress + "/" + total);
        progressDialog.setProgress(progress);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void showLoading(int type) {
        // Only the submit request code shows a loading dialog here; other codes are ignored, and
        // stopLoading mirrors this.
        switch (type) {
            case VipEvaluateContract.View.REQUEST_CODE_SUBMIT:
                showProgressDialog("图片更新中...");
                break;
        }
    }

    @Override
    public void stopLoading(int type) {
        switch (type) {
            case VipEvaluateContract.View.REQUEST_CODE_SUBMIT:
                dismissProgressDialog();
                break;
        }
    }
}
