/*
 * Lists keyword search results and handles a tap in one of two ways. A city entry is broadcast
 * with its id and name. Any other entry opens StoreV2DetailActivity for the shop code in its
 * value, carrying goods, product and temp shop codes from the KeywordModel's current params. Every
 * tap first saves the keyword to the record store under the current seller id, and ends by calling
 * onBackPressed on the hosting activity.
 */
package com.elvelin.framework.store.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.v2.KeywordParams;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.store.v2.model.KeywordModel;
import com.elvelin.framework.store.v2.response.entity.KeywordEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<KeywordEntity> list;
    private KeywordModel keywordModel;

    public List<KeywordEntity> getList() {
        return list;
    }

    /**
     * Session user, read once in the constructor. Its seller id keys the saved keyword records, so
     * the adapter does not see a later change of user.
     */
    private UserEntity userEntity;

    public KeywordAdapter(Context context, KeywordModel keywordModel) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        list = new ArrayList<>();
        this.keywordModel = keywordModel;
        userEntity = UserSessionHelper.getUser();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_store_v2_keyword_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final KeywordEntity keyword = list.get(position);
        holder.key.setText(keyword.key);
        // The context must be a SuperActivity, because the listener casts it to close the screen
        // after either action. Any other context throws ClassCastException on tap.
        holder.key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the branch, so both city taps and shop taps are recorded.
                RecordDao.getInstance().saveKeywordRecord(userEntity.getSeller_id(), keyword);
                if (keyword.isCity) {
                    // A null or empty value or key is sent as an empty string, so receivers always
                    // get a non-null extra.
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_STORE_V2_KEYWORD")
                            .putExtra("city_id", TextUtils.isEmpty(keyword.value) ? "" : keyword.value)
                            .putExtra("city_Name",TextUtils.isEmpty(keyword.key) ? "" : keyword.key));
                } else {
                    // The params may not be set yet; in that case each of the three extras is put
                    // as null.
                    KeywordParams params = keywordModel.getParams().getValue();
                    context.startActivity(new Intent(context, StoreV2DetailActivity.class)
                            .putExtra("shop_code", keyword.value)
                            .putExtra("goodsid", params != null ? params.goodsid : null)
                            .putExtra("products_id", params != null ? params.products_id : null)
                            .putExtra("temp_shop_code", params != null ? params.temp_shop_code : null));
                }
                ((SuperActivity) context).onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.key)
        TextView key;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
