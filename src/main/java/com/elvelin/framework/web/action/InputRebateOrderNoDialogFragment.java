/*
 * Dialog that shows a title image, passed in as a bitmap argument, and asks the user for an order
 * number that a presenter submits through the repository. onCreate reads the bitmap from the
 * fragment arguments, so instances are made through newInstance. The layout is inflated and bound
 * in onCreateDialog, and the window is resized to a share of the screen in onActivityCreated. The
 * presenter reports back through onSubmitResult, showMsg and the loading callbacks, which borrow
 * the host's progress dialog only when the host is a SuperOldActivity.
 */
package com.elvelin.framework.web.action;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class InputRebateOrderNoDialogFragment extends DialogFragment implements InputRebateOrderNoContract.View {

    public static final String DATA = "DATA";
    Bitmap bg;
    @BindView(R.id.contentlayout)
    ViewGroup contentlayout;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.ivTitle)
    ImageView ivTitle;
    @BindView(R.id.yes)
    View yes;
    @BindView(R.id.no)
    View no;
    View view;

    InputRebateOrderNoContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when newInstance was given a null bitmap; initData then leaves the title
        // image as the layout defines it.
        bg = getArguments().getParcelable(DATA);
        // The presenter's constructor hands itself to this view (setPresenter).
        new InputRebateOrderNoPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_taobao_order_no, null);
        // Binding must come before initData, which reads ivTitle and contentlayout.
        ButterKnife.bind(this, view);
        initData();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The dialog already exists here, because onCreateDialog runs before this callback; on a
        // 1080x1920 screen the window becomes 939 wide and 1536 high.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.height = (int) (dm.heightPixels * 0.8);//高度设置
        params.width = (int) (dm.widthPixels * 0.87);//宽度设置
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @OnClick(R.id.close)
    public void onClose() {
        dismiss();
    }

    public void initData() {
        if (bg != null) {
            // Scale the title image to fit its view and match the content width to it
            ivTitle.post(new Runnable() {
                @Override
                public void run() {
                    // Running inside post defers this until after layout, so getWidth() returns
                    // the measured width rather than 0.
                    ViewGroup.LayoutParams layoutParams = ivTitle.getLayoutParams();
                    layoutParams.width = Math.min(ivTitle.getWidth(), bg.getWidth());
                    // Height keeps the bitmap's aspect ratio: a 1000x400 bitmap in a 750-pixel
                    // view becomes 750 by 300, and a bitmap narrower than the view is never scaled
                    // up.
                    layoutParams.height = (int) (layoutParams.width * 1d / bg.getWidth() * bg.getHeight());
                    ivTitle.setLayoutParams(layoutParams);
                    ivTitle.setImageBitmap(bg);

                    ViewGroup.LayoutParams params = contentlayout.getLayoutParams();
                    params.width = layoutParams.width;
                    contentlayout.setLayoutParams(params);

                }
            });
        }
    }

    @OnClick(R.id.no)
    public void no() {
        dismiss();
    }

    @OnClick(R.id.yes)
    public void yes() {
        // Whitespace-only input counts as empty and only raises a toast; otherwise the trimmed
        // text is what gets submitted.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            ToastUtil.showToast("请输入订单号码");
        } else {
            mPresenter.submitOrderNo(et.getText().toString().trim());
        }

    }

    public static InputRebateOrderNoDialogFragment newInstance(Bitmap bitmap) {
        InputRebateOrderNoDialogFragment f = new InputRebateOrderNoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, bitmap);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onSubmitResult(SubmitTaobaoOrderNoResponse response) {
        // On failure the dialog stays open; the response message is toasted either way.
        if (response.isSuccess()) {
            dismiss();
        }
        showMsg(response.Message);
    }

    @Override
    public void setPresenter(InputRebateOrderNoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showLoading(int type) {
        FragmentActivity activity = getActivity();
        // Hosts other than SuperOldActivity get no progress indicator, and the type argument is
        // not used.
        if (activity instanceof SuperOldActivity) {
            ((SuperOldActivity) activity).showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SuperOldActivity) {
            ((SuperOldActivity) activity).hideProgressDialog();
        }
    }

    @Override
    public InputRebateOrderNoContract.Presenter getPresenter() {
        return mPresenter;
    }
}
