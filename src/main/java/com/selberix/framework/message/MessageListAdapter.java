/*
 * Shows notification messages in a ListView. Each row is built from list_item_message and holds a
 * title, an optional banner image, an optional HTML body in a WebView, two time fields and an
 * action label. getView reuses rows through a RowHolder stored as the view tag. It attaches a
 * click handler that routes by message.type and message.flag to web pages, product detail, order
 * detail or account screens. Two account flags first fetch a seller overview with
 * SellerOverviewTask, which posts a JSON request off the UI thread and opens a screen with the
 * returned Data. Several paths cast context to SuperActivity, and order messages also cast it to
 * MessageListActivity.
 */
package com.selberix.framework.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.HttpRequest;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.util.TimeUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.entry.MerchandiseEntity;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.myself.activity.MyWealthActivity;
import com.elvelin.framework.myself.activity.MyYingShouActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.util.ProductImageLoader;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryActivity;
import com.elvelin.framework.scoreshop.activity.MyGiftFragmentActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public List<MessageEntity> getList() {
        return list;
    }

    /**
     * Backing list, filled through getList; getView reads messages from it by position.
     */
    private List<MessageEntity> list;
    private Context context;
    /**
     * Read from UserManager once at construction; SellerOverviewTask uses it for seller_id and for
     * the extras it passes on.
     */
    private UserEntity userEntity;

    // post image size
    private int width;
    private int height;

    /**
     * width is the full available width in pixels, from which the banner size is derived.
     */
    public MessageListAdapter(Context context, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Subtracts 20 density-scaled units on each side. For example, width 720 at density 2.0
        // gives 720 - 80 = 640.
        this.width = width - (int) (20.0F * CommonUtils.getDensity() * 2.0F);
        // The banner keeps a 2:1 ratio, so 640 wide gives 320 high.
        this.height = this.width * 1 / 2;

        this.list = new ArrayList<>();

        userEntity = UserManager.getUser();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than message identity.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        RowHolder rowHolder;
        // A new row is inflated and its child views are looked up once and kept in the tag; a
        // recycled row reads them back instead.
        if (view == null) {
            rowHolder = new RowHolder();
            view = inflater.inflate(R.layout.list_item_message, null);
            rowHolder.time = (TextView) view.findViewById(R.id.time);
            rowHolder.contentLayout = (LinearLayout) view.findViewById(R.id.contentlayout);
            rowHolder.title = (TextView) view.findViewById(R.id.title);
            rowHolder.date = (TextView) view.findViewById(R.id.date);
            rowHolder.imgContent = (ImageView) view.findViewById(R.id.imgcontent);
            rowHolder.content = (WebView) view.findViewById(R.id.content);
            rowHolder.action = (TextView) view.findViewById(R.id.action);
            view.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) view.getTag();
        }

        final MessageEntity message = list.get(position);
        // The listener is replaced on each call so that a recycled row acts on its current
        // message, which is captured as a final local.
        rowHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the user again at click time, shadowing the field, so navigation uses
                // whoever is current when the row is tapped.
                UserEntity userEntity = UserManager.getUser();
                switch (message.type) {
                    // Types 1 and 2 act only for flag 0 with a non-empty link, opening it in
                    // WebViewActivity; any other flag does nothing.
                    case 1:
                        if (message.flag == 0) {
                            if (!TextUtils.isEmpty(message.link)) {
                                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                            }
                        }
                        break;
                    case 2:
                        if (message.flag == 0) {
                            if (!TextUtils.isEmpty(message.link)) {
                                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                            }
                        }
                        break;
                    case 3:
                        if (message.flag == 0) {
                            if (!TextUtils.isEmpty(message.link)) {
                                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", message.link));
                            }
                        } else if (message.flag == 1) {
                            // Product messages need a stored "produbasecturl" preference; without
                            // it, the tap does nothing.
                            String produbasecturl = PrefsManager.getInstance().getPrefs()
                                    .getString("produbasecturl", null);
                            if (!TextUtils.isEmpty(produbasecturl)) {
                                // message.entity holds JSON for a MerchandiseEntity. If parsing
                                // yields null, the click stops there; otherwise the current user's
                                // seller id is set on it before the detail screen opens.
                                MerchandiseEntity entity = GsonUtil.fromJson(message.entity, MerchandiseEntity.class);
                                if (entity == null) {
                                    return;
                                }
                                entity.setSeller_id(userEntity.getSeller_id());
                                context.startActivity(new Intent(context, PickShoppingPutawayDetailActivity.class).putExtra("UserEntity", userEntity)
                                        .putExtra("producturl", produbasecturl).putExtra("MerchandiseEntity", entity));
                            }
                        }
                        break;
                    case 4:
                        if (message.flag == 0) {
                            // Order details take the user from the MessageListActivity context,
                            // and pass message.state as order_state and message.id as order_no.
                            Intent intent = new Intent(context, OrderManagerDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("UserEntity", ((MessageListActivity) context).userEntity);
                            bundle.putString("order_state", message.state);
                            bundle.putString("order_no", message.id);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (message.flag == 5) {
                            context.startActivity(new Intent(context, MyGiftFragmentActivity.class).putExtra("UserEntity", userEntity));
                        }
                        break;
                    case 5:
                        // Flags 3 and 4 show a loading dialog and start SellerOverviewTask with
                        // "2" or "1", which handleResponse maps to MyWealthActivity or
                        // MyYingShouActivity. The other flags open their screens directly, and
                        // unlisted flags do nothing.
                        if (message.flag == 1) {
                            context.startActivity(new Intent(context, MyRedActivity.class).putExtra("UserEntity", userEntity).putExtra("index", 1));
                        } else if (message.flag == 2) {
                            context.startActivity(new Intent(context, MyCouPonActivity.class).putExtra("UserEntity", userEntity));
                        } else if (message.flag == 3) {
                            ((SuperActivity) context).showProgressDialog(R.string.loading);
                            new SellerOverviewTask().execute("2");
                        } else if (message.flag == 4) {
                            ((SuperActivity) context).showProgressDialog(R.string.loading);
                            new SellerOverviewTask().execute("1");
                        } else if (message.flag == 5) {
                            context.startActivity(new Intent(context, MyGiftFragmentActivity.class).putExtra("UserEntity", userEntity));
                        } else if (message.flag == 9) {
                            context.startActivity(new Intent(context, MyPrivateMoneryActivity.class).putExtra("UserEntity", userEntity));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        rowHolder.title.setText(message.title);

        // The image size is set on every bind, even when the image is then hidden, so every row
        // uses the 2:1 banner size.
        rowHolder.imgContent.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (TextUtils.isEmpty(message.imgurl)) {
            rowHolder.imgContent.setVisibility(View.GONE);
        } else {
            rowHolder.imgContent.setVisibility(View.VISIBLE);
            // Transparent placeholders and a corner radius of 0 keep the banner area empty and
            // square while loading or on failure.
            ProductImageLoader.load(context, message.imgurl, rowHolder.imgContent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
        }

        if (TextUtils.isEmpty(message.content)) {
            rowHolder.content.setVisibility(View.GONE);
        } else {
            rowHolder.content.setVisibility(View.VISIBLE);
            // JavaScript is turned off before the body loads; the content string is rendered as
            // HTML with a null base URL.
            rowHolder.content.getSettings().setJavaScriptEnabled(false);
            rowHolder.content.loadDataWithBaseURL(null, message.content, "text/html", "utf-8", null);
        }

        // The time view shows the raw timestamp string, while date shows it formatted by
        // TimeUtil.formatDate.
        rowHolder.time.setText(message.timestamp);
        rowHolder.date.setText(TimeUtil.formatDate(message.timestamp));
        rowHolder.action.setText(message.action);

        return view;
    }

    class RowHolder {
        TextView time;
        LinearLayout contentLayout;
        TextView title;
        TextView date;
        ImageView imgContent;
        WebView content;
        TextView action;
    }

    /**
     * Uses a raw AsyncTask: doInBackground runs request on a background thread, and onPostExecute
     * passes the string result to handleResult on the UI thread. The type field carries params[0]
     * from one step to the other.
     */
    public class SellerOverviewTask extends AsyncTask {

        String type = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Stays null when the network is unavailable or the request throws, which leads
         * handleResponse to show the dataerr toast.
         */
        private String response = null;

        protected String request(Object... params) {
            // params[0] is the "1" or "2" selector that handleResponse uses to pick the
            // destination screen.
            type = (String) params[0];
            try {
                if (CommonUtils.isNetworkAvailable()) {
                    // The request body is
                    // {"sellerAction":"seller_get_overview","seller_id":<current seller id>},
                    // posted with SELLER_ACTION to SERVER_URL.
                    JSONObject json = new JSONObject();
                    json.put("sellerAction", "seller_get_overview");
                    json.put("seller_id", userEntity.getSeller_id());
                    String inputStr = json.toString();
                    HttpRequest http = new HttpRequest();
                    response = http.post(inputStr, ActionConstants.SELLER_ACTION, ActionConstants.SERVER_URL);
                } else { // 网络不可用
                    // With no network, the networkerr string id is sent to the application's
                    // handler as message 0, and no request is made.
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String result) {
            try {
                // Any exception raised during handling, such as a failed context cast, is printed
                // rather than thrown on the UI thread.
                handleResponse(result, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides the progress dialog before checking anything, so it closes whatever the outcome. A
         * null response shows dataerr.
         */
        private void handleResponse(String response, String type) {
            ((SuperActivity) context).hideProgressDialog();
            if (response != null) {
                try {
                    JSONObject data = new JSONObject(response);
                    // getString throws JSONException if "Code" or "Message" is missing; the catch
                    // below then prints it, and no toast or screen follows.
                    String code = data.getString("Code");
                    String message = data.getString("Message");
                    // "0000" means success, and the Data string goes to the chosen screen as an
                    // extra; a type other than "1" or "2" does nothing. Any other code shows the
                    // server's Message as a toast.
                    if (code.equals("0000")) {// 请求成功
                        if (type.equals("1")) {
                            Intent intent = new Intent(context, MyYingShouActivity.class);
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("YingShou", data.getString("Data"));
                            context.startActivity(intent);
                        } else if (type.equals("2")) {
                            Intent intent = new Intent(context, MyWealthActivity.class);
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("BuTie", data.getString("Data"));
                            context.startActivity(intent);
                        }
                    } else {
                        ((SuperActivity) context).showToast(message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the dialog is already hidden.
                    e.printStackTrace();
                }
            } else {
                ((SuperActivity) context).showToast(R.string.dataerr);
            }
        }
    }
}
