package com.elvelin.framework.orange_stage.apply.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvelin.framework.auth.response.entity.VerifyScoresEntity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.orange_stage.apply.Nextable;
import com.elvelin.framework.orange_stage.apply.PermRequester;
import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageVM;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

/**
 * Step 1 of the orange stage application: both sides of the ID card (each photo is read by the
 * server), name and ID number, then the real-name check and the face verification. A passed
 * verification moves on to the next step.
 */
public class OrangeStageRealNameAuthFragment extends SuperFragment implements Nextable, PermRequester {

    private static final int REQ_CAMERA_FRONT = 21;
    private static final int REQ_CAMERA_BACK = 22;

    ApplyOrangeStageVM viewModel;
    boolean verifying;

    ImageView idcardFront;
    ImageView idcardBack;
    EditText name;
    EditText idCardNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orange_stage_real_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        idcardFront = (ImageView) view.findViewById(R.id.idcard_front);
        idcardBack = (ImageView) view.findViewById(R.id.idcard_back);
        name = (EditText) view.findViewById(R.id.name);
        idCardNumber = (EditText) view.findViewById(R.id.id_card_number);

        viewModel = ViewModelProviders.of(getActivity()).get(ApplyOrangeStageVM.class);

        idcardFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeIdCardPhoto(REQ_CAMERA_FRONT);
            }
        });
        idcardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeIdCardPhoto(REQ_CAMERA_BACK);
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setName(s.toString().trim());
            }
        });
        idCardNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setIdCardNumber(s.toString().trim());
            }
        });

        viewModel.getFrontImagePath().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String path) {
                if (path != null) {
                    idcardFront.setImageURI(null);
                    idcardFront.setImageURI(Uri.fromFile(new File(path)));
                }
            }
        });
        viewModel.getBackImagePath().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String path) {
                if (path != null) {
                    idcardBack.setImageURI(null);
                    idcardBack.setImageURI(Uri.fromFile(new File(path)));
                }
            }
        });
        // The recognised name and number fill the inputs; the text watchers only write back
        // changed values, so this does not loop.
        viewModel.getName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!StringUtils.equalsNullSafe(s, name.getText().toString().trim())) {
                    name.setText(s);
                }
            }
        });
        viewModel.getIdCardNumber().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!StringUtils.equalsNullSafe(s, idCardNumber.getText().toString().trim())) {
                    idCardNumber.setText(s);
                }
            }
        });
        viewModel.getProgressState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                if (state == null) {
                    hideProgressDialog();
                } else {
                    showProgressDialog(R.string.loading);
                }
            }
        });
        // The real-name check passed: the face verification follows.
        viewModel.getSubmitSucceeded().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean succeeded) {
                if (succeeded != null && succeeded) {
                    viewModel.getSubmitSucceeded().setValue(null);
                    verifying = true;
                    viewModel.setNameIdPair(viewModel.getName().getValue(), viewModel.getIdCardNumber().getValue());
                }
            }
        });
        viewModel.getVerifyScores().observe(this, new Observer<VerifyScoresEntity>() {
            @Override
            public void onChanged(@Nullable VerifyScoresEntity verifyScores) {
                // Only the result of a verification this page started counts.
                if (!verifying) return;
                verifying = false;
                if (verifyScores == null) {
                    showToast(R.string.orange_stage_face_fail);
                } else {
                    viewModel.nextStep();
                }
            }
        });
    }

    private void takeIdCardPhoto(int requestCode) {
        Boolean ready = viewModel.getIdCardReady().getValue();
        if (ready == null || !ready) {
            showToast(R.string.auth_upload_card_idcard_init_fail);
            return;
        }
        ((ApplyOrangeStageActivity) getActivity()).handlePermission(Collections.singletonList(Manifest.permission.CAMERA), requestCode);
    }

    @Override
    public void onPermGranted(int requestCode) {
        if (requestCode == REQ_CAMERA_FRONT || requestCode == REQ_CAMERA_BACK) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (requestCode == REQ_CAMERA_FRONT) {
            viewModel.setFrontImage(out.toByteArray());
        } else if (requestCode == REQ_CAMERA_BACK) {
            viewModel.setBackImage(out.toByteArray());
        }
    }

    @Override
    public void onNext() {
        if (viewModel.getFrontIdCard().getValue() == null) {
            showToast(R.string.auth_upload_card_zhengmian_tip);
            return;
        }
        if (viewModel.getBackIdCard().getValue() == null) {
            showToast(R.string.auth_upload_card_beimian_tip);
            return;
        }
        if (TextUtils.isEmpty(viewModel.getName().getValue())) {
            showToast(R.string.auth_upload_card_name_tip);
            return;
        }
        String idNo = viewModel.getIdCardNumber().getValue();
        if (TextUtils.isEmpty(idNo)) {
            showToast(R.string.auth_upload_card_card_tip);
            return;
        }
        if (!new IdCardValidator().isValid(idNo)) {
            showToast(R.string.cardnumhint);
            return;
        }
        viewModel.submitNameAndIdCard();
    }
}
