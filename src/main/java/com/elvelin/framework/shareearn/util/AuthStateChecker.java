/*
 * Asks the goods service for a seller's authentication state and acts on the answer inside the
 * calling screen. checkAuthState shows a progress dialog and posts a JSON request naming the
 * action and the seller. The anonymous listener hides the dialog and hands the raw reply to
 * handleAuthState, which either routes by state or shows an error toast. The context must be a
 * SuperActivity, since every UI call casts it.
 */
package com.elvelin.framework.shareearn.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.shareearn.v2.CreateShareActivity;
import com.elvelin.framework.shareearn.v2.SubmitActivity;
import com.elvelin.framework.shareearn.v2.dialog.TipDialogFragment;
import com.elvelin.framework.shareearn.v2.response.AuthStateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * 检测认证状态
 */

public class AuthStateChecker
{
    /**
     * weaponsId is used only when the state is 2, where it is forwarded to CreateShareActivity as
     * the weapons_id extra that screen reads on creation.
     */
    public static void checkAuthState(final Context context, String sellerId, final String weaponsId)
	{
		try
		{
			((SuperActivity) context).showProgressDialog(R.string.loading);
			JSONObject object = new JSONObject();
			object.put("goodAction","get_auth_state");
			object.put("seller_id",sellerId);
			AsyncHttpUtils.postXml(object.toString(), ApiConstants.getMainShowGoodsMethod,ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int responseCode, String responseValue, Throwable e) {
					((SuperActivity) context).hideProgressDialog();
					// The dialog is hidden before parsing, so it closes even when handling throws.
					// responseCode and e are not read, so a failed request is judged only by the
					// reply text.
					try
					{
						handleAuthState(responseValue);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}

				private void handleAuthState(String responseValue)
				{
					AuthStateResponse response = GsonUtils.fromJson3(responseValue, AuthStateResponse.class);
					// Success needs a non-null response whose Code is exactly "0000". Anything
					// else, including a null parse result, takes the error branch.
					if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000"))
					{
						// State values outside 0 to 4 match no case and do nothing, so the user
						// gets no feedback for them.
						switch (response.Data.state)
						{
							case 0:
								((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip);
								((SuperActivity) context).startActivityForResult(new Intent(context, SubmitActivity.class),1);
								break;
							case 1:
								((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip1);
								break;
							case 2:
								Intent intent = new Intent(context, CreateShareActivity.class);
								intent.putExtra("weapons_id",weaponsId);
								context.startActivity(intent);
								break;
							case 3:
								// The dialog gets the state as its last argument, which is always
								// 3 here, and is tagged with its class name in the fragment
								// manager.
								TipDialogFragment.newInstance(context.getString(R.string.share_earn_v2_main_tip3),
										context.getString(R.string.share_earn_v2_main_dialog_submit_again),
										context.getString(R.string.share_earn_v2_main_dialog_submit_giveup),
										null,response.Data.state).show(((SuperActivity) context).getSupportFragmentManager(),
										TipDialogFragment.class.getName());
								break;
							case 4:
								((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip4);
								break;
						}

					}
					else
					{
						// Prefers the server's Message. When the response is null or the Message
						// is empty, it falls back to the generic request-error string.
						if (response!=null && !TextUtils.isEmpty(response.Message))
							((SuperActivity) context).showToast(response.Message);
						else
							((SuperActivity) context).showToast(R.string.requesterror);
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
