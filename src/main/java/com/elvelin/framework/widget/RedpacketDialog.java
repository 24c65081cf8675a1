/*
 * Shows a red packet in a transparent dialog and opens it on the server when the open view is
 * tapped. onCreate reads the packet id, amount and user from the arguments. onViewCreated shows
 * the closed state and wires the taps. OpenRedTask sends the open_red request off the main thread,
 * and on success onOpened shows the formatted amount and broadcasts redDialogAction. The task
 * field stays set while a request runs, so further taps start nothing.
 */
package com.elvelin.framework.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Dialog that opens one red packet of the list. Arguments: "cid" the packet Id, "redamount" its
 * amount and "UserEntity" the user. Once the server has opened it (open_red), the amount is shown
 * and redDialogAction is broadcast so the lists reload.
 */
public class RedpacketDialog extends AppCompatDialogFragment {

    private TextView tv;
    private TextView tv2;
    private View open;

    private String cid;
    private String redamount;
    private UserEntity userEntity;
    private OpenRedTask task;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry these keys. The amount arrives as a string and is formatted
        // only after opening.
        cid = getArguments().getString("cid");
        redamount = getArguments().getString("redamount");
        userEntity = (UserEntity) getArguments().getSerializable("UserEntity");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_bag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        tv = (TextView) view.findViewById(R.id.tv);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        open = view.findViewById(R.id.open);
        // This is the closed state: the title text, a hidden tv2 and a visible open view.
        tv.setText(R.string.myself_red);
        tv2.setVisibility(View.GONE);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending request ignores further taps.
                if (task == null) {
                    task = new OpenRedTask();
                    task.execute(cid);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void onOpened() {
        // The amount shown comes from the dialog's argument, not from the server reply.
        tv.setText(NumberFormatUtils.formatMoneyFromString(redamount) + "元");
        tv2.setVisibility(View.VISIBLE);
        open.setVisibility(View.GONE);
        // getActivity() was checked in onPostExecute before this runs.
        getActivity().sendBroadcast(new Intent(BroadcastActions.redDialogAction));
    }

    /**
     * 拆红包
     */
    private class OpenRedTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Any failure while building or sending the request leaves result null for
            // onPostExecute to handle.
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "open_red");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("rid", params[0]);
                // user_type is always sent as "0".
                jsonObject.put("user_type", "0");
                result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first, so after any outcome another tap can start a new request.
            task = null;
            // The fragment may have been detached while the request ran, and then nothing is
            // shown.
            if (getActivity() == null) {
                return;
            }
            BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
            // An unparsed reply shows a generic error, a failed reply shows the server's Message,
            // and success switches to the opened state.
            if (response == null) {
                ToastUtil.showToastRes(R.string.requesterror);
            } else if (!response.isSuccess()) {
                ToastUtil.showToast(response.Message);
            } else {
                onOpened();
            }
        }
    }
}
