/*
 * Holds the data of a multi-step application and sends it to the server. Setting front or back
 * image bytes starts a background write to the cache directory, followed by a main-thread OCR
 * request. The OCR result fills the matching ID card entity, and the front side also fills name
 * and idCardNumber. setNameIdPair starts face verification, whose result lands in verifyScores.
 * progressState marks the pending request (1 OCR, 2 real-name, 3 face) and returns to null when it
 * answers. submitNameAndIdCard and submitApplication send the collected values and report errors
 * through setViewState.
 */
package com.elvelin.framework.orange_stage.apply.view_model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.elvelin.framework.auth.response.IdCardResponse;
import com.elvelin.framework.auth.response.entity.IdCardEntity;
import com.elvelin.framework.auth.response.entity.VerifyScoresEntity;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.faceid.InitIDCardTask;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.orange_stage.OrangeStageRequests;
import com.elvelin.framework.orange_stage.apply.ContactInfo;
import com.elvelin.framework.orange_stage.apply.ContactListInfo;
import com.elvelin.framework.orange_stage.apply.OrangeStageBasicInfo;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.BackgroundExecutor;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplyOrangeStageVM extends BaseViewModel {
    /**
     * Starts at 0 in the constructor and is moved only by ±1 in previousStep and nextStep.
     */
    MutableLiveData<Integer> stepState = new MutableLiveData<>();
    MutableLiveData<Boolean> idCardReady = new MutableLiveData<>();
    /**
     * Written with postValue so the background thread in saveAndRecognizeImage can set it. If
     * several posts happen before the main thread runs, only the last one reaches observers.
     */
    MutableLiveData<Integer> progressState = new MutableLiveData<>();
    /**
     * Setting non-null bytes here or in backImage triggers saveAndRecognizeImage through the
     * constructor's observers.
     */
    MutableLiveData<byte[]> frontImage = new MutableLiveData<>();
    MutableLiveData<String> frontImagePath = new MutableLiveData<>();
    MutableLiveData<IdCardEntity> frontIdCard = new MutableLiveData<>();
    MutableLiveData<byte[]> backImage = new MutableLiveData<>();
    MutableLiveData<String> backImagePath = new MutableLiveData<>();
    MutableLiveData<IdCardEntity> backIdCard = new MutableLiveData<>();
    MutableLiveData<Boolean> submitSucceeded = new MutableLiveData<>();
    /**
     * Acts as a trigger: each non-null pair set here starts one face-verification request.
     */
    MutableLiveData<Pair<String, String>> nameIdPair = new MutableLiveData<>();
    MutableLiveData<VerifyScoresEntity> verifyScores = new MutableLiveData<>();
    MutableLiveData<String> name = new MutableLiveData<>();
    MutableLiveData<String> idCardNumber = new MutableLiveData<>();
    MutableLiveData<String> contactMobile = new MutableLiveData<>();
    MutableLiveData<ContactListInfo> contactList = new MutableLiveData<>();
    MutableLiveData<OrangeStageBasicInfo> basicInfo = new MutableLiveData<>();
    MutableLiveData<List<ContactInfo>> contacts = new MutableLiveData<>();
    MutableLiveData<Boolean> submitting = new MutableLiveData<>();

    MutableLiveData<Boolean> resultReady = new MutableLiveData<>();

    /**
     * These are plain ints rather than LiveData, so changing them notifies no one.
     */
    int stepIndex;
    int stepCount;

    String recommendCode;
    String recommendChannel;

    /**
     * Used to return to the main thread from the executor, because LiveData's setValue and
     * observeForever must run there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MutableLiveData<Integer> getStepState() {
        return stepState;
    }

    public void setStepState(int stepState) {
        this.stepState.setValue(stepState);
    }

    public MutableLiveData<Integer> getProgressState() {
        return progressState;
    }

    public void setProgressState(Integer progressState) {
        this.progressState.postValue(progressState);
    }

    public MutableLiveData<String> getFrontImagePath() {
        return frontImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath.postValue(frontImagePath);
    }

    public MutableLiveData<IdCardEntity> getFrontIdCard() {
        return frontIdCard;
    }

    public MutableLiveData<String> getBackImagePath() {
        return backImagePath;
    }

    public void setBackImagePath(String path) {
        this.backImagePath.postValue(path);
    }

    public void setFrontImage(byte[] bytes) {
        this.frontImage.setValue(bytes);
    }

    public void setBackImage(byte[] bytes) {
        this.backImage.setValue(bytes);
    }

    public MutableLiveData<IdCardEntity> getBackIdCard() {
        return backIdCard;
    }

    public MutableLiveData<Boolean> getSubmitSucceeded() {
        return submitSucceeded;
    }

    public MutableLiveData<String> getName() {
        return name;
    }

    public void setName(String name) {
        // Setting an equal value, including null over null, is skipped, so observers are not
        // notified of a no-op change.
        if (!StringUtils.equalsNullSafe(this.name.getValue(), name)) {
            this.name.setValue(name);
        }
    }

    public MutableLiveData<String> getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        if (!StringUtils.equalsNullSafe(this.idCardNumber.getValue(), idCardNumber)) {
            this.idCardNumber.setValue(idCardNumber);
        }
    }

    public MutableLiveData<String> getContactMobile() {
        return contactMobile;
    }

    public MutableLiveData<ContactListInfo> getContactList() {
        return contactList;
    }

    public MutableLiveData<OrangeStageBasicInfo> getBasicInfo() {
        return basicInfo;
    }

    public MutableLiveData<List<ContactInfo>> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactInfo> contactList) {
        contacts.setValue(contactList);
    }

    /**
     * Starts the face verification of this name and ID number.
     */
    public void setNameIdPair(String name, String idNo) {
        nameIdPair.setValue(new Pair<>(name, idNo));
    }

    public MutableLiveData<VerifyScoresEntity> getVerifyScores() {
        return verifyScores;
    }

    public void setVerifyScores(VerifyScoresEntity verifyScores) {
        this.verifyScores.setValue(verifyScores);
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public MutableLiveData<Boolean> getIdCardReady() {
        return idCardReady;
    }

    public MutableLiveData<Boolean> getResultReady() {
        return resultReady;
    }

    public void setResultReady(boolean ready) {
        this.resultReady.setValue(ready);
    }

    public ApplyOrangeStageVM(@NonNull Application application) {
        super(application);

        stepState.setValue(0);

        basicInfo.setValue(newBasicInfo());

        // Holds exactly two contacts, indexed 0 and 1; submitApplication reads get(0) and get(1)
        // without checking the size.
        List<ContactInfo> contacts = new ArrayList<>(2);
        contacts.add(new ContactInfo(0));
        contacts.add(new ContactInfo(1));
        this.contacts.setValue(contacts);

        submitting.setValue(false);

        // Runs once per ViewModel; its boolean result is delivered through idCardReady.
        initIdCardTask();

        frontImage.observeForever(new Observer<byte[]>() {
            @Override
            public void onChanged(@Nullable byte[] imageBytes) {
                if (imageBytes != null) saveAndRecognizeImage(imageBytes, true);
            }
        });

        backImage.observeForever(new Observer<byte[]>() {
            @Override
            public void onChanged(@Nullable byte[] imageBytes) {
                if (imageBytes != null) saveAndRecognizeImage(imageBytes, false);
            }
        });

        nameIdPair.observeForever(new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> nameIdPair) {
                if (nameIdPair != null) verifyNameAndId(nameIdPair);
            }
        });
    }

    private OrangeStageBasicInfo newBasicInfo() {
        return new OrangeStageBasicInfo();
    }

    private void verifyNameAndId(Pair<String, String> nameIdPair) {
        setProgressState(3);
        LiveData<VerifyScoresEntity> live =
                OrangeStageRequests.verifyFace(nameIdPair.first, AppUtils.encodeBase64(nameIdPair.second.getBytes()));
        live.observeForever(new Observer<VerifyScoresEntity>() {
            @Override
            public void onChanged(@Nullable VerifyScoresEntity verifyScoresEntity) {
                // Progress is cleared before the scores are stored, and a null result is also
                // passed on to verifyScores.
                setProgressState(null);
                setVerifyScores(verifyScoresEntity);
            }
        });
    }

    // Writes the photo to the cache dir, then sends it for ID card recognition
    private void saveAndRecognizeImage(@NonNull byte[] imageBytes, final boolean isFront) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    setProgressState(1);
                    File cacheDir = getApplication().getCacheDir();
                    // Each side has a fixed file name, so a new photo of that side overwrites the
                    // previous file.
                    String fileName = "idcard_" + (isFront ? "pos" : "neg") + ".jpg";
                    File file = new File(cacheDir, fileName);
                    String path = file.getAbsolutePath();
                    stream = new FileOutputStream(file);
                    stream.write(imageBytes);
                    stream.flush();
                    // The path is posted before OCR runs, so it is set even if recognition later
                    // fails.
                    if (isFront) setFrontImagePath(path);
                    else setBackImagePath(path);

                    // OCR is started on the main thread because observeForever and the setValue
                    // calls in the callback require it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                    LiveData<IdCardResponse> live =
                            OrangeStageRequests.savePictureOcrIdCard(Base64.encodeToString(imageBytes, 0
                            ));
                    live.observeForever(new Observer<IdCardResponse>() {
                        @Override
                        public void onChanged(@Nullable IdCardResponse idCardResponse) {
                            setProgressState(null);
                            if (idCardResponse == null) {
                                setViewState(ViewState.success(R.string.requesterror));
                                return;
                            }
                            if (!idCardResponse.isSuccess()) {
                                setViewState(ViewState.success(idCardResponse.Message));
                                return;
                            }
                            // A successful response without Data leaves all fields unchanged and
                            // shows nothing.
                            if (idCardResponse.Data == null) return;
                            if (isFront) {
                                frontIdCard.setValue(idCardResponse.Data);
                                // These setValue calls bypass setName and setIdCardNumber, so
                                // observers are notified even when the values are equal.
                                name.setValue(idCardResponse.Data.name);
                                idCardNumber.setValue(idCardResponse.Data.id_card_number);
                            } else {
                                backIdCard.setValue(idCardResponse.Data);
                            }
                        }
                    });
                        }
                    });

                } catch (Exception e) {
                    // Any failure in the write or in posting the OCR step clears progress and
                    // shows the generic error on the main thread.
                    e.printStackTrace();
                    setProgressState(null);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setViewState(ViewState.success(R.string.requesterror));
                        }
                    });
                } finally {
                    // The stream is closed on every path, whether the write succeeded or failed.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void initIdCardTask() {
        InitIDCardTask task = new InitIDCardTask(getApplication());
        task.setOnInitListener(new InitIDCardTask.OnInitListener() {
            @Override
            public void OnInit(Boolean success) {
                idCardReady.setValue(success);
            }
        });
        task.execute();
    }

    public void previousStep() {
        Integer currentStep = stepState.getValue();
        // Example: null → -1 and 2 → 1; there is no lower bound.
        int nextStep = currentStep == null ? -1 : currentStep + -1;
        setStepState(nextStep);
    }

    public void nextStep() {
        Integer currentStep = stepState.getValue();
        // Example: null → 0 and 3 → 4; nothing checks the result against stepCount.
        int nextStep = currentStep == null ? 0 : currentStep + 1;
        setStepState(nextStep);
    }

    /**
     * The returned LiveData only ever receives true. On a failure the error goes to setViewState
     * and the result stays unset, so callers learn nothing from it.
     */
    public LiveData<Boolean> submitApplication() {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();

        // resultReady stays true from now until the response arrives.
        setResultReady(true);

        VerifyScoresEntity verifyScores = this.verifyScores.getValue();

        OrangeStageBasicInfo basicInfo = this.basicInfo.getValue();

        List<ContactInfo> contacts = this.contacts.getValue();

        ContactListInfo contactList = this.contactList.getValue();

        // UserSessionHelper.getUser(), basicInfo, its marriage, learn and residentSituation, and
        // contacts must all be non-null; otherwise this throws a NullPointerException before any
        // request is sent. The other values may be null and are passed on as they are.
        LiveData<BaseResponse> live =
                OrangeStageRequests.submitOrangeUserInfo(
                        UserSessionHelper.getUser().mobile,
                        contactMobile.getValue(),
                        frontIdCard.getValue(),
                        backIdCard.getValue(),
                        verifyScores,
                        basicInfo.marriage.key,
                        basicInfo.learn.key,
                        basicInfo.addr,
                        basicInfo.residentSituation.key,
                        contacts.get(0),
                        contacts.get(1),
                        basicInfo.companyName,
                        basicInfo.companyTel,
                        basicInfo.dateWorkInTheCompany,
                        basicInfo.companyAddr,
                        recommendCode,
                        recommendChannel,
                        contactList
                );
        live.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                setResultReady(false);
                if (response == null) {
                    setViewState(ViewState.success(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    setViewState(ViewState.success(response.Message));
                } else result.setValue(true);
            }
        });

        return result;
    }

    public void submitNameAndIdCard() {
        // Uses the current name and ID number, which may have been edited after OCR filled them
        // in.
        setProgressState(2);
        LiveData<BaseResponse> baseResponseLiveData = OrangeStageRequests.realNameAuthentication(
                name.getValue(), idCardNumber.getValue(),
                frontIdCard.getValue(), backIdCard.getValue());
        baseResponseLiveData.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                setProgressState(null);
                if (baseResponse == null) {
                    setViewState(ViewState.success(R.string.requesterror));
                } else if (!baseResponse.isSuccess()) {
                    setViewState(ViewState.success(baseResponse.Message));
                } else submitSucceeded.setValue(true);
            }
        });
    }

    /**
     * Stored unchanged and sent with submitApplication; both are null if never set.
     */
    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public void setRecommendChannel(String recommendChannel) {
        this.recommendChannel = recommendChannel;
    }
}
