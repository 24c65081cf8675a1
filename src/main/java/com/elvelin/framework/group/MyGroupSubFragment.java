/*
 * Shows one tab of the user's groupon list, filtered by the integer state passed in at creation,
 * with pull-to-refresh and automatic loading of the next page when the list is scrolled to its
 * end. Every load goes through loadListData, whose action argument picks the page: 0 for the first
 * load, 1 for a full reload and 2 for the next page. It stores that page number in the
 * RecyclerView's tag and hands it to getMyGroupon, which posts a JSON request. The response
 * callback clears isLoading, appends the returned Data to the adapter's list and switches between
 * the empty view and the list footer. The isLoading flag keeps requests from overlapping, and
 * isInit lets action 0 run only once per fragment instance.
 */
package com.elvelin.framework.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.group.adapter.MyGroupSubAdapter;
import com.elvelin.framework.group.response.MyGrouponResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyGroupSubFragment extends SuperFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private PtrFrameLayout mPtrFrame;

    private ContentLoadingProgressBar progressbar;
    private View emptyview;
    private TextView emptyview_text;
    private TextView emptyview_jump;

    private MyGroupSubAdapter adapter;
    private UserEntity userEntity;
    private int state;
    private boolean isLoading;
    private int lastVisibleItem;

    /**
     * The arguments are read back in onViewCreated. A state of 0 makes the fragment load on
     * creation, and it is sent to the server as an empty string rather than "0".
     */
    public static MyGroupSubFragment newInstance(UserEntity userEntity, int state) {
        MyGroupSubFragment fragment = new MyGroupSubFragment();
        Bundle args = new Bundle();
        args.putSerializable("userEntity", userEntity);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressbar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        emptyview = view.findViewById(R.id.emptyview);
        emptyview_text = (TextView) view.findViewById(R.id.emptyview_text);
        emptyview_jump = (TextView) view.findViewById(R.id.emptyview_jump);
        emptyview_jump.setOnClickListener(this);


        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // A pull-down always reloads from defaultPage (action 1). checkContentCanBePulledDown lets
        // the pull start only when the content cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        emptyview_text.setOnClickListener(this);
        // onScrolled records the last visible position, and the next page is requested only once
        // scrolling stops on the final adapter position. For example, with getItemCount() at 11,
        // stopping with position 10 visible triggers loadListData(2).
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        loadListData(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // The first five characters get the line colour and the rest get yellow_custom. The
        // resource string must be at least five characters long, or setSpan throws.
        String content = getString(R.string.group_my_empty_txt);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.line));
        ForegroundColorSpan colorSpanred = new ForegroundColorSpan(getResources().getColor(R.color.yellow_custom));
        builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpanred, 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyview_text.setText(builder);

        adapter = new MyGroupSubAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // userEntity must be present in the arguments, because getMyGroupon calls getSeller_id on
        // it.
        userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        state = getArguments().getInt("state");
        // For any state other than 0, nothing loads until loadListData is called.
        if (state == 0) {
            loadListData(0);
        }
    }

    /**
     * Set by the first action 0 call, so later action 0 calls return at once. Actions 1 and 2
     * never check it.
     */
    private boolean isInit;

    /**
     * Action 0 is the first load, 1 a pull-to-refresh and 2 the next page. Any other value
     * requests defaultPage without changing the list.
     */
    public void loadListData(int action) {
        if (isInit && action == 0) {
            return;
        }
        // While a request is in flight, a new call is dropped, but refreshComplete still ends the
        // pull header so it does not stay open.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        isLoading = true;
        int curpage = defaultPage;
        switch (action) {
            case 0:
                isInit = true;
                curpage = defaultPage;
                progressbar.setVisibility(View.VISIBLE);
                break;
            case 1:
                curpage = defaultPage;
                progressbar.setVisibility(View.VISIBLE);
                adapter.setFooterState(0);
                // A refresh empties the list before the request, so the response's Data replaces
                // the old rows instead of being appended.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The next page is one past the page last stored in the tag. For example, a tag of
                // 3 requests page 4, and with no Integer tag it falls back to defaultPage + 1.
                if (mRecyclerView.getTag() != null && mRecyclerView.getTag() instanceof Integer) {
                    curpage = (int) mRecyclerView.getTag() + 1;
                } else {
                    curpage += 1;
                }
                // Footer state 1 is shown while the next page is fetched. The footer sits at
                // position getList().size(), just after the last entry.
                adapter.setFooterState(1);
                adapter.notifyItemChanged(adapter.getList().size());
                break;
        }
        // The tag is written before the response arrives, so the following load-more counts from
        // this page. parseResponse rolls it back if the page comes back empty.
        mRecyclerView.setTag(curpage);
        getMyGroupon(action, curpage);
    }

    @Override
    public void onClick(View v) {
        // Both the empty-view text and its jump link open GroupActivity2.
        switch (v.getId()) {
            case R.id.emptyview_jump:
            case R.id.emptyview_text:
                ActivityStackManager.getInstance().navigateToActivity(getActivity(), GroupActivity2.class, null);
                break;
            default:
                break;
        }
    }


    /**
     * Page numbering starts at 1. The field is initialised at construction, before any
     * loadListData call can read it.
     */
    private int defaultPage = 1;

    /**
     * The body carries the action name, page, state and seller id, and is posted to the groupon
     * service. The callback captures action and curpage so the parser knows which load it is
     * answering.
     */
    private void getMyGroupon(final int action, final int curpage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_my_groupon");
            jsonObject.put("curpage", curpage);
            jsonObject.put("state", state == 0 ? "" : String.valueOf(state));
            jsonObject.put("seller_id", userEntity.getSeller_id());
            final String json = jsonObject.toString();

            AsyncHttpUtils.postXml(json, ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // These are reset before parsing, so a response that fails to parse still
                    // re-enables loading and hides the progress and refresh indicators.
                    isLoading = false;
                    progressbar.setVisibility(View.INVISIBLE);
                    mPtrFrame.refreshComplete();
                    try {
                        parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) {
                    MyGrouponResponse result = GsonUtils.fromJson3(response, MyGrouponResponse.class);
                    // A missing result, empty Code or any Code other than "0000" shows the
                    // server's Message, or the generic request error if there is none. Any Data
                    // present is still processed below.
                    if (result == null || TextUtils.isEmpty(result.Code) || !result.Code.equals("0000")) {
                        if (result != null && !TextUtils.isEmpty(result.Message)) {
                            showToast(result.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                    switch (action) {
                        case 2:
                            // An empty next page rolls the tag back. For example, if page 4
                            // returns nothing, the tag goes back to 3, so the next scroll to the
                            // end asks for page 4 again.
                            if (result == null || result.Data == null || result.Data.size() == 0) {
                                mRecyclerView.setTag(curpage - 1);
                            }
                            break;
                    }

                    if (result != null && result.Data != null && result.Data.size() > 0) {
                        adapter.getList().addAll(result.Data);
                    }
                    // With nothing to show, only state 0 offers the jump link and its prompt text,
                    // and the footer goes to state 0. A non-empty list gets footer state 2.
                    if (adapter.getList().size() == 0) {
                        emptyview.setVisibility(View.VISIBLE);
                        adapter.setFooterState(0);

                        emptyview_jump.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                        emptyview_text.setText(state == 0 ? R.string.group_my_empty_txt : R.string.group_my_empty);
                    } else {
                        emptyview.setVisibility(View.INVISIBLE);
                        adapter.setFooterState(2);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
