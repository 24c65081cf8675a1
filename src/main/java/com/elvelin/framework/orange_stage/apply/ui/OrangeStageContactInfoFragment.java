package com.elvelin.framework.orange_stage.apply.ui;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.orange_stage.apply.ContactData;
import com.elvelin.framework.orange_stage.apply.ContactInfo;
import com.elvelin.framework.orange_stage.apply.ContactListInfo;
import com.elvelin.framework.orange_stage.apply.KeyValue;
import com.elvelin.framework.orange_stage.apply.Nextable;
import com.elvelin.framework.orange_stage.apply.PermRequester;
import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageVM;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Step 3 of the orange stage application: two contacts (relation, name, phone). Submitting reads
 * the phone's contact list (with the user's permission), sends the application and, once it is
 * accepted, opens the result screen.
 */
public class OrangeStageContactInfoFragment extends SuperFragment implements Nextable, PermRequester {

    private static final int REQ_CONTACTS = 31;

    ApplyOrangeStageVM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orange_stage_contact_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(ApplyOrangeStageVM.class);
        List<ContactInfo> contacts = viewModel.getContacts().getValue();
        bindContact(view.findViewById(R.id.contact1), contacts.get(0));
        bindContact(view.findViewById(R.id.contact2), contacts.get(1));
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        viewModel.getResultReady().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean submitting) {
                if (submitting != null && submitting) {
                    showProgressDialog(R.string.loading);
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    private void bindContact(View layout, final ContactInfo contact) {
        final TextView relation = (TextView) layout.findViewById(R.id.relation);
        EditText name = (EditText) layout.findViewById(R.id.name);
        EditText tel = (EditText) layout.findViewById(R.id.tel);
        relation.setText(contact.relation == null ? null : contact.relation.value);
        name.setText(contact.name);
        tel.setText(contact.tel);
        relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<KeyValue> relations = getRelations();
                String[] items = new String[relations.size()];
                for (int i = 0; i < relations.size(); i++) {
                    items[i] = relations.get(i).value;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle("选择关系")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                contact.relation = relations.get(which);
                                relation.setText(contact.relation.value);
                            }
                        })
                        .show();
            }
        });
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                contact.name = s.toString().trim();
            }
        });
        tel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                contact.tel = s.toString().trim();
            }
        });
    }

    /**
     * The relation codes the auth service takes (as in CompleteInfoV2Activity).
     */
    private List<KeyValue> getRelations() {
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("1", "配偶"));
        list.add(new KeyValue("2", "父亲"));
        list.add(new KeyValue("3", "母亲"));
        list.add(new KeyValue("4", "子女"));
        list.add(new KeyValue("5", "亲戚"));
        list.add(new KeyValue("6", "朋友"));
        list.add(new KeyValue("7", "同事"));
        list.add(new KeyValue("8", "老师"));
        list.add(new KeyValue("9", "同学"));
        return list;
    }

    @Override
    public void onNext() {
        for (ContactInfo contact : viewModel.getContacts().getValue()) {
            if (contact.relation == null || TextUtils.isEmpty(contact.name) || TextUtils.isEmpty(contact.tel)) {
                showToast(R.string.orange_stage_contact_incomplete);
                return;
            }
        }
        ((ApplyOrangeStageActivity) getActivity()).handlePermission(Collections.singletonList(Manifest.permission.READ_CONTACTS), REQ_CONTACTS);
    }

    @Override
    public void onPermGranted(int requestCode) {
        if (requestCode != REQ_CONTACTS) {
            return;
        }
        viewModel.getContactList().setValue(readContacts());
        LiveData<Boolean> result = viewModel.submitApplication();
        result.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean succeeded) {
                if (succeeded != null && succeeded) {
                    startActivity(new Intent(getContext(), ApplyOrangeStageResultActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    private ContactListInfo readContacts() {
        ContactListInfo info = new ContactListInfo();
        info.readAuthorize = "1";
        info.contactsData = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactData data = new ContactData();
                data.contactsName = cursor.getString(0);
                data.contactsPhone = cursor.getString(1);
                info.contactsData.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return info;
    }
}
