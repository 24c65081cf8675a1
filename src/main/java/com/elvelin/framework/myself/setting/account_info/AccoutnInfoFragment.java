/*
 * Shows the session seller's account details and authentication status, and lets the user change
 * the portrait or open the edit screen for one field. It creates its own presenter in onCreate.
 * After that, each change of the application's global user value reloads both the account info and
 * the user info through that presenter. Replies arrive through the contract callbacks, which cache
 * the account data and the user-info response in fields that the click handlers check before
 * acting. A successful portrait upload or edit reloads the account data and notifies the global
 * data.
 */
package com.elvelin.framework.myself.setting.account_info;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.auth.UserAuthActivity;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.setting.account_info.update.AccountInfoData;
import com.elvelin.framework.myself.setting.account_info.update.UpdateAccountInfoActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class AccoutnInfoFragment extends BaseMvpFragment implements ImagePickActivity.PickImageDataListener, AccountInfoContract.View {
    /**
     * Set by the presenter's constructor through setPresenter during onCreate, so it exists before
     * any view callback or click.
     */
    AccountInfoContract.Presenter mPresenter;

    /**
     * Last loaded account data. It is null until the first load finishes and again while a reload
     * after editing is pending; while it is null, the edit tabs refuse to open.
     */
    AccountInfoResponse.Data data;

    @BindView(R.id.ivPortrait)
    SimpleDraweeView ivPortrait;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvID)
    TextView tvID;


    @BindView(R.id.tvGender)
    TextView tvGender;

    @BindView(R.id.tvBirthday)
    TextView tvBirthday;

    @BindView(R.id.tvCity)
    TextView tvCity;

    @BindView(R.id.tvJob)
    TextView tvJob;

    @BindView(R.id.tvFeature)
    TextView tvFeature;
    /**
     * Number of portrait loads still open; the progress dialog closes only when this count falls
     * back to zero.
     */
    int loadingCount;

    @BindView(R.id.authTab)
    View authTab;

    @BindView(R.id.authInfo)
    TextView authInfo;
    @BindView(R.id.authImg)
    ImageView authImg;

    @Override
    public void setPresenter(AccountInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public AccountInfoContract.Presenter getPresenter() {
        return mPresenter;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter wires itself into this fragment through setPresenter, so the new object
        // does not need to be kept here.
        new AccountInfoPresenter(this,RepositoryProvider.createRepository(getContext()));


    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        android.view.View view = inflater.inflate(R.layout.fragment_account_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each change of the global user reloads both the account info and the authentication
        // info. The subscription follows this fragment's lifecycle because the fragment is passed
        // as the owner.
        MaisidiApplication.getGlobalData().getUser().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object userEntity) {
                reloadAccountData((UserEntity) userEntity);
            }

            public void reloadAccountData(@Nullable UserEntity user) {
                getAccountInfo();
                getAuthInfo();
            }
        });
    }

    private void getAccountInfo() {
        // Both loads use the seller id from the session helper; an empty id makes the presenter
        // answer null without sending a request.
        mPresenter.getAccountInfo(UserSessionHelper.getUser().getSeller_id());
    }

    private void getAuthInfo() {
        mPresenter.getUserInfo(UserSessionHelper.getUser().getSeller_id());
    }

    @Override
    public void showLoading(int requestCode) {
        // Only portrait requests drive the dialog; other codes are ignored here and in
        // stopLoading.
        if (requestCode == AccountInfoContract.View.REQUEST_CODE_PORTRAIT) {
            loadingCount++;
            showProgressDialog("加载中...");
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        if (requestCode == AccountInfoContract.View.REQUEST_CODE_PORTRAIT) {
            loadingCount--;
            // Example: two uploads started give a count of 2, and the dialog stays open until the
            // second one stops.
            if (loadingCount == 0) {
                dismissProgressDialog();
            }
        }
    }


    @OnClick(R.id.portraitTab)
    public void changePortrait() {
        // Picking works only when the host is an ImagePickActivity; the picked paths come back
        // through onGotPickImageData.
        if (getActivity() instanceof ImagePickActivity) {
            ((ImagePickActivity) getActivity()).pickImage();
        }
    }

    @Override
    public void onGotPickImageData(int requestCode, List<String> dataList) {
        // Only the first picked path is uploaded; a null or empty list does nothing.
        if (dataList != null && dataList.size() > 0) {
            mPresenter.updatePortait(UserSessionHelper.getUser().getSeller_id(),dataList.get(0));
        }
    }

    private void updateAccountInfo(int openPage) {
        // The edit screen is filled from the loaded data, so editing must wait until that data has
        // arrived.
        if(data == null){
            showMsg("信息获取中，请稍后...");
            return;
        }
        AccountInfoData infoData = data.getAccountInfoData();
        // Both fields get the tab's page index and travel to the edit screen inside the "data"
        // extra.
        infoData.currentPage = openPage;
        infoData.excludePage = openPage;
        startActivityForResult(new Intent(getContext(), UpdateAccountInfoActivity.class).
                putExtra("data",infoData),AccountInfoContract.View.REQUEST_CODE_UPDATE_INFO);

    }

    /**
     * Page indexes passed by the tabs: name 0, gender 1, birthday 2, city and job 3, features 4.
     */
    @OnClick(R.id.nameTab)
    public void nameInfo(){
        updateAccountInfo(0);
    }


    @OnClick(R.id.genderTab)
    public void genderInfo(){
        updateAccountInfo(1);
    }

    @OnClick(R.id.birthdayTab)
    public void birthdayTab(){
        updateAccountInfo(2);
    }


    @OnClick(R.id.cityTab)
    public void cityTab(){
        updateAccountInfo(3);
    }


    @OnClick(R.id.jobTab)
    public void jobTab(){
        updateAccountInfo(3);
    }

    @OnClick(R.id.featureTab)
    public void featureTab(){
        updateAccountInfo(4);
    }

    @OnClick(R.id.close)
    public void onFinish(){
        getActivity().setResult(2);
        getActivity().finish();
    }


    public static AccoutnInfoFragment newInstance() {
        return new AccoutnInfoFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen triggers a reload; cancelling leaves the cached
        // data in place.
        if(AccountInfoContract.View.REQUEST_CODE_UPDATE_INFO == requestCode&&resultCode == Activity.RESULT_OK){
            // Clearing the cached data blocks the edit tabs until the fresh copy arrives.
            this.data = null;
            getAccountInfo();
            // the other screens (the my page) show the user of the session data
            MaisidiApplication.getGlobalData().onUserProfileUpdated();
        }
    }

    @Override
    public void onGotAccountInfo(AccountInfoResponse.Data data) {
        // A reply that arrives after the fragment is detached is dropped, and so is a null reply.
        if(getActivity() == null)return;
        if(data!=null){
            this.data = data;

            // An empty or null logo URL falls back to a bundled image resource.
            if (!TextUtils.isEmpty(data.logo_url)) {
                ImageLoader2.loadImage(ivPortrait, data.logo_url);
            } else {
                ImageLoader2.loadImage(ivPortrait, "res:///2131231178");
            }

            tvName.setText(data.seller_name);

            tvID.setText(String.valueOf(data.seller_id));


            // Gender codes: "1" shows 男 (male) and "2" shows 女 (female); anything else, including
            // null, shows an empty text.
            if("1".equals(data.gender)){
                tvGender.setText("男");
            }else if("2".equals(data.gender)){
                tvGender.setText("女");
            }else {
                tvGender.setText("");
            }
            if(!TextUtils.isEmpty(data.birthday)){
                tvBirthday.setText(data.birthday);
            }else {
                tvBirthday.setText("");
            }

            if(!TextUtils.isEmpty(data.profession)){
                tvJob.setText(data.profession);
            }else {
                tvJob.setText("");
            }

            if(!TextUtils.isEmpty(data.address)){
                tvCity.setText(data.address);
            }else {
                tvCity.setText("");
            }

            // Example: [a, b, c, d] gives "a、b、c..." and [a] gives "a".
            if(data.feature!=null&&data.feature.size()>0){
                StringBuilder sb = new StringBuilder();

                // Show at most three features, separated by '、'
                for(int i = 0;i<Math.min(3,data.feature.size());i++){
                    sb.append(data.feature.get(i)).append('、');
                }
                // The list has at least one item here, so there is always a trailing separator to
                // remove.
                sb.deleteCharAt(sb.length()-1);

                if(data.feature.size()>3){
                    sb.append("...");
                }
                tvFeature.setText(sb);
            }else {
                tvFeature.setText("");
            }

        }


    }

    @Override
    public void UpdatePortraitSuccess() {
        // Refreshes this screen with the new portrait and notifies the global data, the same way a
        // successful edit does.
        getAccountInfo();
        MaisidiApplication.getGlobalData().onUserProfileUpdated();
    }

    @OnClick(R.id.authTab)
    public  void authTab(){
        // A null value means the user-info reply has not arrived yet.
        if (userInfoResponse != null) {
            if(userInfoResponse.isSuccess()&&userInfoResponse.Data != null){
                // The authentication screen opens only when both the ID number and the name are
                // present; a successful reply without them makes the click do nothing.
                if(!TextUtils.isEmpty(userInfoResponse.Data.idNo)&& !TextUtils.isEmpty(userInfoResponse.Data.name)){
                    startActivity(new Intent(getContext(), UserAuthActivity.class));
                }
            }else {
                showMsg(userInfoResponse.Message);
            }
        }else {
            showMsg("认证信息获取中，请稍后");
        }

    }

    UserInfoResponse userInfoResponse;

    @Override
    public void onGotUserInfo(UserInfoResponse data) {
        // Cached for authTab, including failed replies, whose message authTab then shows.
        userInfoResponse = data;
        if(data.isSuccess()&&data.Data != null){
            if(!TextUtils.isEmpty(data.Data.idNo)&& !TextUtils.isEmpty(data.Data.name)){
                authInfo.setText(data.Data.name);
                authImg.setImageResource(R.drawable.yngmenber_setup_pass);
            }else {
                authImg.setImageResource(R.drawable.yngmenber_setup_refer);
                authInfo.setText(null);


            }
        }else {
            // Passing resource 0 clears the status image.
            authImg.setImageResource(0);
            authInfo.setText("认证信息获取失败");
        }
    }
}
