/*
 * Shows one goods category in its own list. newInstance packs the user, category id and position
 * into the fragment arguments. onViewCreated unpacks them, attaches a WeaponAdapter and requests
 * page 1, up to 20 goods, of that category. A "0000" reply adds the goods to the list; any other
 * reply toasts the server message or a generic error.
 */
package com.elvelin.framework.shareearn.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.v2.adapter.WeaponAdapter;
import com.elvelin.framework.shareearn.v2.response.WeaponResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class MainSubFragment extends SuperFragment {

    private WeaponAdapter adapter;
    private ListView mListView;
    private UserEntity userEntity;
    private long type_id;
    private int index;


    /**
     * Values travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment; UserEntity must be Serializable.
     */
    public static MainSubFragment newInstance(UserEntity entity, long type_id, int index) {
        MainSubFragment fragment = new MainSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", entity);
        bundle.putLong("type_id", type_id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are dropped.
        View view = inflater.inflate(R.layout.activity_shareearn_v2_main_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListView = (ListView) view.findViewById(android.R.id.list);
        // Arguments are read here, so the fragment must be built through newInstance; otherwise
        // getArguments returns null.
        this.userEntity = (UserEntity) this.getArguments().getSerializable("userEntity");
        this.type_id = this.getArguments().getLong("type_id");
        this.index = this.getArguments().getInt("index");

        // A fresh adapter is made each time the view is created, so its list starts empty.
        this.adapter = new WeaponAdapter(this.getActivity(), this.userEntity);
        this.mListView.setAdapter(this.adapter);
        this.getTypeGoodsList();
    }

    private void getTypeGoodsList() {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_type_goods_list");
            json.put("seller_id", userEntity.getSeller_id());
            // Always page 1 of 20; this fragment does no further paging.
            json.put("curPage", 1);
            json.put("pageSize", 20);
            json.put("type_id", this.type_id);
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        // Parsing exceptions are printed and swallowed, leaving the list
                        // unchanged.
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String raw) {
                    WeaponResponse response = GsonUtils.fromJson3(raw, WeaponResponse.class);
                    // Only Code "0000" counts as success.
                    if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        //获取的商品信息
                        MainSubFragment.this.adapter.getList().addAll(response.Data);
                        MainSubFragment.this.adapter.notifyDataSetChanged();
                    }else{
                        if(response != null && !TextUtils.isEmpty(response.Message)) {
                            MainSubFragment.this.showToast(response.Message);
                        }else {
                            MainSubFragment.this.showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadListData(int mode) {

    }

}
