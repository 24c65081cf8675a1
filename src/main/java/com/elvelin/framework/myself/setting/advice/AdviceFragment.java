/*
 * Runs the feedback form. An AdvicePicsAdapter draws the text header, the picture grid and the
 * contact footer, and taps on picture cells go to the host activity's image picker. On submit the
 * form checks that content and contact are filled. It then either submits at once or has the
 * presenter upload the pictures first. Upload progress callbacks drive a progress dialog and, once
 * all uploads finish, a retry prompt for failed pictures before the final advice call. mPresenter
 * is set only through setPresenter, and the picture list is kept across recreation through the
 * saved-state bundle.
 */
package com.elvelin.framework.myself.setting.advice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdviceFragment extends BaseMvpFragment implements ImagePickActivity.PickImageDataListener, AdviceContract.View {

    /**
     * Session user read in onCreate and handed to the presenter.
     */
    public UserEntity userEntity;

    @Override
    public void setPresenter(AdviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public AdviceContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Bundle key for the adapter's picture list.
     */
    public static final String DATA = "data";
    AdviceContract.Presenter mPresenter;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.advice_submit)
    View adviceSubmit;

    /**
     * Holds the form state (content, contact, mPicData). It is created in onCreate, before any
     * view exists, so initView can attach it.
     */
    AdvicePicsAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the picture beans go into the bundle; content and contact are not saved here.
        outState.putParcelableArrayList(DATA, adapter.mPicData);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserSessionHelper.getUser();

        // the presenter registers itself with this view
        new AdvicePresenter(this, RepositoryProvider.createRepository(getContext()), userEntity);

        adapter = new AdvicePicsAdapter();
        if (savedInstanceState != null) {
            ArrayList<UploadingImgBean> saved = savedInstanceState.getParcelableArrayList(DATA);
            if (saved != null) {
                // A missing saved list leaves the adapter with no pictures.
                adapter.mPicData = saved;
            }
        }

        adapter.setOnItemOpListener(new AdvicePicsAdapter.OnItemOpListener() {
            @Override
            public void onItemClick(int position, UploadingImgBean bean) {
                // A non-null bean is an existing picture and null is the add cell. The two cases
                // differ only in the boolean passed to pickImage. The position comes back through
                // onGotPickImageData. The instanceof checks make taps do nothing under any other
                // host activity.
                if (bean != null) {
                    if (getActivity() instanceof ImagePickActivity) {
                        ((ImagePickActivity) getActivity()).pickImage(position, false);
                    }
                } else {
                    if (getActivity() instanceof ImagePickActivity) {
                        ((ImagePickActivity) getActivity()).pickImage(position, true);
                    }
                }
            }

            @Override
            public boolean onItemRemoving(int position, UploadingImgBean bean) {
                // The add cell has no bean, so nothing is removed and false is returned.
                if (bean != null) {
                    adapter.remove(bean);
                }
                return bean != null;
            }

            @Override
            public void onAdviceChanged() {
                // Runs on every header or footer text change and enables submit only when both
                // fields are non-empty, without showing a message.
                adviceSubmit.setEnabled(canAdvice(false));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // With two pictures the adapter has 5 rows: header at 0, one-column cells at 1 to 3 (two
        // pictures plus the add cell), and the footer at 4.
        GridLayoutManager manager = new GridLayoutManager(getContext(), AdviceContract.View.SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isItem = adapter.getItemViewType(position) == AdviceContract.View.TYPE_CONTENT;
                // SPAN_COUNT resolves to the contract constant 4, since this fragment implements
                // AdviceContract.View.
                return isItem ? 1 : SPAN_COUNT;
            }
        });
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.advice_submit)
    public void ok() {
        // Checks the fields with messages shown. With no pictures the advice goes out directly.
        // Otherwise the upload starts, and advice is sent later from onUploadProgressChanged.
        if (canAdvice(true)) {
            if (adapter.mPicData == null || adapter.mPicData.size() == 0) {
                advice();
            } else {
                mPresenter.uploadPics(adapter.mPicData);
            }
        }
    }

    private boolean canAdvice(boolean showError) {
        // Content is checked before contact, so only the first empty field is reported. Messages
        // appear only when showError is true, which happens on submit and not on each keystroke.
        if (TextUtils.isEmpty(adapter.content)) {
            if (showError) {
                showMsg("请填写建议内容");
            }
            return false;
        }
        if (TextUtils.isEmpty(adapter.contact)) {
            if (showError) {
                showMsg("请填写联系方式");
            }
            return false;
        }

        return true;
    }

    public static AdviceFragment newInstance() {
        AdviceFragment fragment = new AdviceFragment();
        return fragment;
    }

    @Override
    public void onGotPickImageData(int position, List<String> fileUris) {
        // The uri list is copied before replace; replace ignores an empty list or a negative
        // position.
        adapter.replace(position, new ArrayList<>(fileUris));
    }

    @Override
    public void onUpdatePicInfoDone() {
        // With no view there is nothing to post on, so the screen stays open.
        if (getView() == null) return;

        // Closes the screen 800 ms after success and checks the activity again, since the fragment
        // may have been detached by then.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    onFinish();
                }
            }
        }, 800);
    }

    @Override
    public void onUploadProgressChanged(int max, int i) {
        // max 0 means nothing to upload, so advice is sent right away. Example: max 3 and i 1
        // shows "已完成1/3". At i 3 the dialog closes, and beans still reporting shouldUpload are
        // counted as failures.
        if (max == 0) {
            advice();
        } else {
            if (i < max) {
                showProgressDialog(max, i);
            } else {
                dismissProgressDialog();
                int count = 0;
                for (UploadingImgBean bean : adapter.mPicData) {
                    if (bean.shouldUpload()) {
                        count++;
                    }
                }
                if (count > 0) {
                    // Confirm runs ok() again, which checks the fields again and hands the whole
                    // list to uploadPics. Cancel sends the advice with the list as it is.
                    new AlertDialog.Builder(getContext())
                            .setTitle("温馨提示")
                            .setMessage("有" + count + "张图片上传失败了,重新上传这" + count + "张图片吗?")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ok();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    advice();
                                }
                            })
                            .show();
                } else {
                    advice();
                }
            }
        }
    }

    /**
     * Sends content, contact and pictures to the presenter. It is reached from ok when there are
     * no pictures, and from the upload callbacks otherwise.
     */
    void advice() {
        mPresenter.advice(adapter.content, adapter.contact, adapter.mPicData);
    }

    /**
     * Builds the determinate, non-cancelable dialog once, and its max is set only at that first
     * creation. Later calls update only the message and progress.
     */
    protected void showProgressDialog(int max, int i) {
        // After detach there is no context, so nothing is shown.
        if (getContext() == null) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(max);
            progressDialog.setTitle("图片上传进度");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        progressDialog.setMessage("已完成" + i + "/" + max);
        progressDialog.setProgress(i);
        // Shows the dialog again if it exists but is hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void showLoading(int type) {
        // Only the advice request shows the message dialog; other request codes are ignored.
        if (type == REQUEST_CODE_ADVICE) {
            showProgressDialog("图片更新中...");
        }
    }

    @Override
    public void stopLoading(int type) {
        if (type == REQUEST_CODE_ADVICE) {
            dismissProgressDialog();
        }
    }
}
