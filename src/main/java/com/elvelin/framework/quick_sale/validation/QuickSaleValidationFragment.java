/*
 * Runs the screen where a seller types a four-part picture code before a quick-sale order is
 * confirmed. On create it builds a presenter, which registers itself back through setPresenter,
 * and reads the current user; once the view exists it wires the four input boxes and asks for a
 * code image. The fetched ValidationCode is kept in a field. The confirm method joins the boxes
 * and sends them with that code's code_id. The check result either opens OrderConfirmActivity with
 * the extras this activity was started with, or shows the message and loads the replacement code.
 */
package com.elvelin.framework.quick_sale.validation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QuickSaleValidationFragment extends BaseMvpFragment implements QuickSaleValidationContract.View {
    UserEntity userEntity;
    QuickSaleValidationContract.Presenter mPresenter;
    /**
     * Null until the first fetch succeeds; confirm does nothing while it is null, and each new
     * fetch or failed check replaces it.
     */
    GetValidationCodeRes.ValidationCode validationCode;

    @Override
    public void setPresenter(QuickSaleValidationContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public QuickSaleValidationContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is not kept here: its constructor calls setPresenter, which stores it in
        // mPresenter before onViewCreated calls initData.
        new QuickSaleValidationPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The user's seller id is sent with every fetch and check request.
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quick_sale_validation, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Waits 500 ms before asking for the keyboard so et1 is attached and focused when the
        // request is made.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et1, 0);
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // Runs after the keyboard is hidden, since getView() supplies the window token that the
        // hide request needs.
        super.onDestroyView();
    }

    @BindView(R.id.et1)
    EditText et1;
    @BindView(R.id.et2)
    EditText et2;
    @BindView(R.id.et3)
    EditText et3;
    @BindView(R.id.et4)
    EditText et4;

    /**
     * Chains focus through the boxes: each of the first three clears itself when it holds only
     * whitespace and otherwise moves focus to the next box, e.g. typing 7 into et1 moves focus to
     * et2, while a lone space is erased and focus stays.
     */
    public void initView() {
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // setText(null) re-enters this watcher with empty text, which matches neither
                // branch, so the clear does not loop.
                if (temp.length() > 0 && temp.trim().length() == 0) {
                    et1.setText(null);
                } else if (temp.trim().length() >= 1) {
                    et2.requestFocus();
                }
            }
        });
        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.length() > 0 && temp.trim().length() == 0) {
                    et2.setText(null);
                } else if (temp.trim().length() >= 1) {
                    // Same rule as et1, one box further along.
                    et3.requestFocus();
                }
            }
        });
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.length() > 0 && temp.trim().length() == 0) {
                    et3.setText(null);
                } else if (temp.trim().length() >= 1) {
                    et4.requestFocus();
                }
            }
        });
        // The last box has no watcher; instead the Enter key, reported as IME_NULL, submits the
        // code just as the confirm button does.
        et4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    confirm();
                    return true;
                }
                // Other editor actions return false so the system handles them as usual.
                return false;
            }
        });
    }

    @BindView(R.id.image)
    SimpleDraweeView image;

    /**
     * Also bound to the image, so tapping the picture fetches a fresh code.
     */
    @OnClick(R.id.image)
    public void initData() {
        mPresenter.getValidationCode(userEntity.getSeller_id());
    }

    @OnClick(R.id.close)
    public void onFinish() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        getActivity().finish();
    }

    @BindView(R.id.confirm)
    View confirm;

    @OnClick(R.id.confirm)
    public void confirm() {
        // Without a fetched code there is no code_id to send, so taps before the first fetch
        // succeeds are ignored.
        if (validationCode == null)
            return;
        String _1stCode = et1.getText().toString().trim();
        String _2ndCode = et2.getText().toString().trim();
        String _3rdCode = et3.getText().toString().trim();
        String _4thCode = et4.getText().toString().trim();

        // Each box is trimmed, so a box holding only spaces counts as empty and triggers the
        // prompt to enter the full code.
        if (TextUtils.isEmpty(_1stCode) || TextUtils.isEmpty(_2ndCode) || TextUtils.isEmpty(_3rdCode) || TextUtils.isEmpty(_4thCode)) {
            showMsg("请输入完整验证码");
        } else {
            // Joins the boxes in order, e.g. 4, k, 9, p gives 4k9p, sent with the code_id of the
            // image on screen.
            mPresenter.checkValidationCode(userEntity.getSeller_id(), validationCode.code_id, _1stCode + _2ndCode + _3rdCode + _4thCode);
        }
    }

    @Override
    public void showLoading(int requestCode) {
        // Both requests share the one progress dialog, so requestCode is not used.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @Override
    public void onGotValidationCode(GetValidationCodeRes.ValidationCode validationCode) {
        this.validationCode = validationCode;

        // Clears old input and returns focus to the first box so the user starts over against the
        // new image.
        et1.setText(null);
        et2.setText(null);
        et3.setText(null);
        et4.setText(null);
        et1.requestFocus();

        // Loads the code picture at 145 by 48.
        ImageLoader2.loadImage(image, validationCode.img_url, 145, 48, true);
    }

    @Override
    public void onCheckedValidationCode(GetValidationCodeRes res) {
        // On success, forwards list, addressInfo, storeInfo, showStages and pay_price from the
        // intent that opened this screen, with the cart and group-buy flags fixed to false; a
        // missing showStages or pay_price becomes 0.
        if (res.isSuccess()) {
            Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
            intent.putExtra("list", getActivity().getIntent().getSerializableExtra("list"));
            intent.putExtra("istrolley", false);
            intent.putExtra("isglobal", false);
            intent.putExtra("isGrouponGoods", false);
            intent.putExtra("isGrouponBuy", false);
            intent.putExtra("showStages", getActivity().getIntent().getIntExtra("showStages", 0));
            intent.putExtra("pay_price", getActivity().getIntent().getDoubleExtra("pay_price", 0));
            intent.putExtra("addressInfo", getActivity().getIntent().getSerializableExtra("addressInfo"));
            intent.putExtra("storeInfo", getActivity().getIntent().getSerializableExtra("storeInfo"));
            startActivity(intent);
            // Hides the keyboard and finishes the host activity, so Back from order confirmation
            // does not return here.
            onFinish();
        } else {
            showMsg(res.Message);
            // A failed check returns a new code in Data, which resets the boxes and image so the
            // user retries against it.
            onGotValidationCode(res.Data);
        }
    }
}
