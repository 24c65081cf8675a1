/*
 * Edits a contact person's name, relationship and phone number for the signed-in seller. The
 * relationship is kept as a String tag on the relationship TextView, holding an index into
 * LabelConstants.relationLabels. onCreate seeds the tag and the fields from the UserInfoEntity
 * passed in the intent, and the ListFragment picker replaces the tag. Saving checks the name, then
 * the relationship, then the phone, in that order. submitContacts then posts them with the session
 * seller_id and closes the screen with RESULT_OK on success.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.constants.LabelConstants;
import com.elvelin.framework.auth.fragment.ListFragment;
import com.elvelin.framework.auth.response.entity.TypeEntity;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系人
 */

public class EditContactsActivity extends SuperActivity implements View.OnClickListener {
    private EditText name;
    /**
     * Clicks on this row are routed to onClick, which opens the relationship picker.
     */
    private LinearLayout llyt_relationship;
    /**
     * Its tag holds the selected relationship index as a String; the displayed label is never read
     * back.
     */
    private TextView relationship;
    private EditText tel;

    private UserEntity userEntity;
    private UserInfoEntity userInfoEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_edit_contacts);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show(); //toolbar覆盖actionbar
        ActionBar.LayoutParams l = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,  ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, l);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.auth_edit_contacts_title);

        llyt_relationship = (LinearLayout) findViewById(R.id.llyt_relationship);
        name = (EditText) findViewById(R.id.name);
        relationship = (TextView) findViewById(R.id.relationship);
        tel = (EditText) findViewById(R.id.tel);

        // Made visible unconditionally, even when no entity was passed.
        llyt_relationship.setVisibility(View.VISIBLE);

        userEntity = UserSessionHelper.getUser();
        userInfoEntity = (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity");

        // Without an entity the fields stay empty and relationship has no tag, so the user must
        // pick one before saving.
        if (userInfoEntity == null) {
            return;
        }

        name.setText(userInfoEntity.contactname);

        // contactType is parsed as an index: "2" shows relationLabels[2] and tags "2". If parsing
        // fails, nothing is set. If the index is outside the array, the tag is already set but the
        // label is unchanged. In both cases the exception is only printed.
        try {
            int type = Integer.parseInt(userInfoEntity.contactType);
            relationship.setTag(userInfoEntity.contactType);
            relationship.setText(LabelConstants.relationLabels[type]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tel.setText(userInfoEntity.contacttel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.llyt_relationship:
                // The list is rebuilt on each click. Choosing an entry stores its type string as
                // the tag and its label as the text.
                List<TypeEntity> contact_typelist = initContactTypeList();
                ListFragment listFragment = ListFragment.newInstance(getString(R.string.auth_complete_info_contact_relationship), contact_typelist);
                listFragment.setOnItemClickListener(new ListFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TypeEntity typeEntity) {
                        relationship.setTag(typeEntity.type);
                        relationship.setText(typeEntity.typeValue);
                    }
                });
                listFragment.show(getSupportFragmentManager(), ListFragment.class.getName());
                break;
            case R.id.save:
                AppUtils.hideKeyboard(this);
                String contactName = name.getText().toString().trim();
                if (TextUtils.isEmpty(contactName)) {
                    showToast(R.string.auth_complete_info_contact_tip);
                    return;
                }
                // instanceof also rejects null. The tag must be a String because it is cast on the
                // next line.
                if (relationship.getTag() == null || !(relationship.getTag() instanceof String)) {
                    showToast(R.string.auth_complete_info_contact_relationship_tip);
                    return;
                }
                String contactType = (String) relationship.getTag();
                String contactPhone = tel.getText().toString().trim();
                if (TextUtils.isEmpty(contactPhone)) {
                    showToast(R.string.auth_complete_info_contact_phone_tip);
                    return;
                }
                // The format check runs only after the empty check, so a blank phone and a
                // malformed one get different toasts.
                if (!AppUtils.isPhoneNumber(contactPhone)) {
                    showToast(R.string.phoneerr);
                    return;
                }

                submitContacts(contactName, contactType, contactPhone);

                break;
        }
    }

    /**
     * Builds entries for indexes 0 to 7, each with type set to the index as a string and typeValue
     * set to the label at that index. For example, i = 3 gives type "3" and relationLabels[3].
     * These type strings are the same form that onCreate parses back into an index.
     */
    private List<TypeEntity> initContactTypeList() {
        List<TypeEntity> contact_typelist = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.type = String.valueOf(i);
            typeEntity.typeValue = LabelConstants.relationLabels[i];
            contact_typelist.add(typeEntity);
        }

        return contact_typelist;
    }

    /**
     * 提交联系人信息
     */
    private void submitContacts(String contactName, String contactType, String contactPhone) {
        // The progress dialog stays up until the response handler hides it.
        showProgressDialog();
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("sellerAction", "SubmitContacts");
        jsonParam.addProperty("seller_id", userEntity.seller_id);
        // The keys sent here (name, contacttype, tel) differ from the entity fields read in
        // onCreate (contactname, contactType, contacttel). The "white" property is always sent as
        // 0.
        jsonParam.addProperty("name", contactName);
        jsonParam.addProperty("contacttype", contactType);
        jsonParam.addProperty("tel", contactPhone);
        jsonParam.addProperty("white", 0);

        // statusCode and error are ignored; success is decided only from the parsed body.
        AsyncHttpUtils.postXml(jsonParam.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String result, Throwable error) {
                try {
                    // Exceptions are printed and swallowed; the handler hides the progress dialog
                    // first, so it never stays on screen.
                    handleSubmitResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleSubmitResponse(String result) {
                hideProgressDialog();

                BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
                // Success needs a parsed body, a non-empty Code and isSuccess(). The server
                // Message is toasted, RESULT_OK is set, and the screen closes.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    showToast(response.Message);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Falls back to the generic requesterror text only when there is no body or
                    // its message is empty.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });

    }

}
