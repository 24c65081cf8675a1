/*
 * Backs a task list with a fixed six rows, filling each row from `list`, or from `show_detal` and
 * placeholder text when that row has no task. `getView` inflates or reuses a row and wires its go
 * button. It then binds the row with `setData` plus `setImgData` or with `setEmptyData`, depending
 * on whether a task exists and on `Is_Start`. `setImgData` turns each task state into a button or
 * a status icon, and `setComplete` chooses between a continue button and a completed icon.
 * Pressing continue runs `UpdateStateTask`, which posts state 2 over SOAP and broadcasts a refresh
 * on code 0000; pressing go passes `position + 1` to the registered listener.
 */
package com.elvelin.framework.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.task.entity.TaskEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

    /**
     * Tasks by row index; rows at or past its size get no entity and fall into the empty-row
     * branch of `getView`. It starts empty and is reachable from outside only through the list
     * `getList` returns.
     */
    private List<TaskEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private UserEntity userEntity;
    private OnItemButtonClickListener onItemButtonClickListener;
    /**
     * Read in `getView`: only the values 1 and 2 let a row holding a task show its data and state;
     * any other value shows the placeholder row instead.
     */
    public int Is_Start;

    public List<TaskEntity> getList() {
        return list;
    }

    public List<TaskEntity> getShow_detal() {
        return show_detal;
    }

    /**
     * Used only for rows without a task and only when it holds at least two items: item 0 fills
     * row 3 and item 1 supplies the amount for row 10.
     */
    private List<TaskEntity> show_detal;

    public TaskAdapter(Context context, UserEntity userEntity) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userEntity = userEntity;
        this.list = new ArrayList<TaskEntity>();
        this.show_detal = new ArrayList<TaskEntity>();
    }

    @Override
    public int getCount() {
        // The row count is fixed at six regardless of the size of `list`; `getView` checks
        // `list.size()` itself, while `getItem` indexes `list` directly.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        TaskEntity entity = null;

        // With no recycled view, the row is inflated and its child views are cached in a
        // `ViewHolder` stored as the view's tag. A recycled view reuses that holder, which is why
        // the binding methods set visibilities explicitly.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_task_list_item, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.activity_list_task_item_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.activity_list_task_item_name);
            viewHolder.count = (TextView) view.findViewById(R.id.activity_list_task_item_count);
            viewHolder.desc = (TextView) view.findViewById(R.id.activity_list_task_item_desc);
            viewHolder.rewardCashText = (TextView) view.findViewById(R.id.activity_list_task_item_reward_cash_text);
            viewHolder.rewardCashText2 = (TextView) view.findViewById(R.id.activity_list_task_item_reward_cash_text2);
            viewHolder.goButton = (TextView) view.findViewById(R.id.activity_list_task_item_go);
            viewHolder.completeIcon = (ImageView) view.findViewById(R.id.activity_list_task_item_complete);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // `entity` stays null for positions at or past `list.size()`; for example, with three
        // tasks, positions 3 to 5 get null.
        if (position < list.size()) {
            entity = list.get(position);
        }

        final ViewHolder vh = viewHolder;
        // A new listener is attached on every bind so it captures this row's position and holder.
        // The button's current text, set by `setImgData` or `setComplete`, decides which action
        // runs.
        vh.goButton.setOnClickListener(new View.OnClickListener() {
            /// 点击继续
            @Override
            public void onClick(View v) {
                if (vh.goButton.isShown()) {
                    // The continue text comes only from `setComplete`. The request always carries
                    // state 2, and the cast requires the adapter's context to be a `TaskActivity`.
                    if (vh.goButton.getText().equals(context.getString(R.string.task_item_get_continue))) {
                        ((TaskActivity) context).showProgressDialog(R.string.loading);
                        new UpdateStateTask().execute(2);
                    }
                }
                if (vh.goButton.isShown()) {
                    if (vh.goButton.getText().equals(context.getString(R.string.task_item_go))) {
                        // The listener receives the one-based row number, for example 1 for the
                        // first row. It has to be set through `setOnItemButtonClickListener`
                        // before a go button is pressed.
                        onItemButtonClickListener.onItemButtonClick(position + 1);
                    }
                }
            }
        });

        if (null == entity) {
            // 空项
            if (show_detal.size() >= 2 && position == 3) {
                // Row 3 takes the first `show_detal` item's name, request and amount through
                // `setData`. It then hides count, button and status icon and replaces the icon
                // `setData` chose with the not-started icon.
                setData(viewHolder, show_detal.get(0), position);
                viewHolder.icon.setImageResource(R.drawable.dcg_wks);
                viewHolder.count.setVisibility(View.INVISIBLE);
                viewHolder.goButton.setVisibility(View.INVISIBLE);
                viewHolder.completeIcon.setVisibility(View.INVISIBLE);
                //大额奖励
            } else if (show_detal.size() >= 2 && position == 10) {
                setEmptyData(viewHolder);
                // Row 10 shows placeholder text, except that its reward shows the amount of the
                // second `show_detal` item.
                viewHolder.rewardCashText.setText("¥" + show_detal.get(1).amount);
                viewHolder.rewardCashText2.setVisibility(View.VISIBLE);
                /// 别的空白
            } else {
                setEmptyData(viewHolder);
            }

        } else {
            // Is_Start 为 1 或 2 时绑定数据
            if (Is_Start == 1 || Is_Start == 2) {
                // `setData` fills the text fields; `setImgData` then sets the button and status
                // icon from `entity.state`.
                setData(viewHolder, entity, position);
                setImgData(viewHolder, entity, position);
            } else {
                setEmptyData(viewHolder);
            }
        }
        return view;
    }


    /**
     * Resets every view in the holder to the not-opened placeholder, hiding count, go button and
     * status icon, so a recycled row keeps nothing from the task it showed before.
     */
    private void setEmptyData(ViewHolder viewHolder) {
        viewHolder.icon.setImageResource(R.drawable.dcg_wks);
        viewHolder.name.setText(R.string.task_item_name_default);
        viewHolder.count.setVisibility(View.INVISIBLE);
        viewHolder.desc.setText(R.string.task_item_not_open);
        viewHolder.rewardCashText.setText(R.string.task_item_not_open);
        viewHolder.rewardCashText2.setVisibility(View.GONE);
        viewHolder.goButton.setVisibility(View.INVISIBLE);
        viewHolder.completeIcon.setVisibility(View.INVISIBLE);
    }


    private void setData(ViewHolder viewHolder, TaskEntity entity, int position) {
        // The icon is looked up by name from the one-based row, so position 0 gives the drawable
        // named `dcg_1`; `getIdentifier` returns 0 when no such drawable exists.
        viewHolder.icon.setImageResource(context.getResources().getIdentifier("dcg_" + (position + 1), "drawable", context.getPackageName()));
        viewHolder.name.setText(entity.detal_name);
        viewHolder.count.setVisibility(View.VISIBLE);
        // Progress reads finished over total, for example `2/5`.
        viewHolder.count.setText(entity.finishedcount + "/" + entity.totalcount);
        // When `is_take` is 1, the description gets a prefix string coloured with `order_label`.
        // The span covers only the prefix's characters, so `detal_request` keeps the default
        // colour.
        if (entity.is_take == 1) {
            String string = context.getString(R.string.task_item_desc_default);
            SpannableStringBuilder builder = new SpannableStringBuilder(string + entity.detal_request);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.order_label));
            builder.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.desc.setText(builder);
        } else {
            viewHolder.desc.setText(entity.detal_request);
        }
        // `amount` is an int, so the reward shows without decimals, for example `¥50`.
        viewHolder.rewardCashText.setText("¥" + entity.amount);
        viewHolder.rewardCashText2.setVisibility(View.VISIBLE);
    }

    private void setImgData(ViewHolder viewHolder, TaskEntity entity, int position) {
        // State 0 shows the go button, and states 1, 3 and 4 go through `setComplete`. States 5, 6
        // and 9 hide the button and show the skipped, expired or abandoned icon. Any other state
        // leaves the button and icon as the recycled view had them.
        switch (entity.state) {
            case 0:
                viewHolder.goButton.setVisibility(View.VISIBLE);
                viewHolder.goButton.setText(R.string.task_item_go);
                viewHolder.completeIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 3:
            case 4:
                setComplete(position, viewHolder);
                break;
            case 5: //跳过
                viewHolder.goButton.setVisibility(View.INVISIBLE);
                viewHolder.completeIcon.setVisibility(View.VISIBLE);
                viewHolder.completeIcon.setImageResource(R.drawable.dcg_tiaoguo);
                break;
            case 6: //超时
                viewHolder.goButton.setVisibility(View.INVISIBLE);
                viewHolder.completeIcon.setVisibility(View.VISIBLE);
                viewHolder.completeIcon.setImageResource(R.drawable.dcg_yiguoqi);
                break;
            case 9: //放弃
                viewHolder.goButton.setVisibility(View.INVISIBLE);
                viewHolder.completeIcon.setVisibility(View.VISIBLE);
                viewHolder.completeIcon.setImageResource(R.drawable.dcg_fangqi);
                break;
            default:
                break;
        }
    }

    /**
     * 下一项为空且当前不是最后一项时显示继续按钮, 否则显示已完成图标
     */
    private void setComplete(int positon, ViewHolder viewHolder) {
        TaskEntity nextEntity = null;
        try {
            // Reading past the end of `list` throws; the exception is swallowed and `nextEntity`
            // stays null, which is the same result as a null stored in the list.
            nextEntity = list.get(positon + 1);
        } catch (Exception e) {
        }


        // The condition reduces to `nextEntity` being null and `positon + 1` differing from
        // `getCount()`. Example: with three tasks and row 2 in state 1, `get(3)` fails and 3 is
        // not 6, so continue shows. Row 5 gives 6, which equals 6, and shows the completed icon,
        // as does any row whose next task exists.
        if (nextEntity == null && (nextEntity != null || positon + 1 != getCount())) {
            viewHolder.goButton.setVisibility(View.VISIBLE);
            viewHolder.goButton.setText(R.string.task_item_get_continue);
            viewHolder.completeIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.goButton.setVisibility(View.INVISIBLE);
            viewHolder.completeIcon.setVisibility(View.VISIBLE);
            viewHolder.completeIcon.setImageResource(R.drawable.dcg_yiwancheng);
        }
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.onItemButtonClickListener = listener;
    }

    public interface OnItemButtonClickListener {
        public void onItemButtonClick(int position);
    }

    /**
     * Sends a state change for the seller on a background thread and handles the reply on the UI
     * thread; `params[0]` must be an `Integer` state.
     */
    class UpdateStateTask extends AsyncTask<Object, Void, Object> {

        private String className;
        private int state;

        public UpdateStateTask() {
            super();
            this.className = this.getClass().getSimpleName();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // `result` is the `String` that `request` returns, which stays null if building the
            // JSON threw.
            handleResponse((String) result);
        }

        protected String request(Object... params) {
            this.state = (Integer) params[0];
            String post = null;
            String soap_json = null;
            String methodname = null;
            String url = null;
            String response = null;

            try {
                // The body is a JSON object naming the action, the seller id from `userEntity` and
                // the state. It is sent as the SOAP payload to the activity service's method and
                // URL.
                JSONObject param = new JSONObject();
                param.put("ActivityAction", "seller_dostate_largeentries");
                param.put("seller_id", userEntity.getSeller_id());
                param.put("state", state);
                post = param.toString();
                ///用SoapClient WebService
                soap_json = post;
                methodname = ApiConstants.activityMainMethod;
                url = ApiConstants.activityServiceUrl;
                response = SoapClient.requestSoap(soap_json, methodname, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * handle the response
         *
         * @param _response
         */
        protected void handleResponse(String _response) {
            // Exceptions from parsing or from the `TaskActivity` casts are printed and not
            // rethrown.
            try {
                processResponse(_response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides the progress dialog before parsing, so the dialog closes even when the reply fails
         * to parse or carries an error code.
         */
        private void processResponse(String response) {
            ((TaskActivity) context).hideProgressDialog();
            BaseResponse baseResponse = GsonUtils.fromJson3(response, BaseResponse.class);
            if (baseResponse == null) {
                return;
            }
            // Code 0000 broadcasts the task refresh action. Any other code shows the server's
            // message as a toast if one is present, and otherwise does nothing.
            if (!TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TASK_REFRESH"));
            } else {
                if (!TextUtils.isEmpty(baseResponse.Message)) {
                    ((TaskActivity) context).showToast(baseResponse.Message);
                }
            }
        }

    }

    /**
     * Child views of one row, looked up once when the row is inflated and kept as the row view's
     * tag.
     */
    class ViewHolder {
        ImageView icon; // icon
        TextView name; // label
        TextView count; // 完成进度
        TextView desc;// desc

        TextView rewardCashText;/// 获得奖励
        TextView rewardCashText2;/// 赚多少块

        TextView goButton;// 进入按钮
        ImageView completeIcon;// 完成后图标
    }

}
