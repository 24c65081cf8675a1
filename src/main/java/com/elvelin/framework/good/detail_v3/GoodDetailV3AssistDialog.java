/*
 * Shows a bottom-anchored list of assists for a store, fed by a view model that the host activity
 * supplies. The arguments from newInstance choose the row style and whether picking an assist also
 * calls communicate. The views are built in onViewCreated, and onActivityCreated then observes the
 * view model's LiveData. Each update refreshes the title count, the store name, the more button
 * and the adapter. Picking an entry records it in the view model, may notify the activity and
 * closes the dialog; more and close also close it.
 */
package com.elvelin.framework.good.detail_v3;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.data.AssistInfo;
import com.elvelin.framework.good.detail_v3.data.AssistData;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.R;

public class GoodDetailV3AssistDialog extends AppCompatDialogFragment {

    /**
     * Both flags are stored in the arguments Bundle, and later reads use false as the default.
     */
    public static GoodDetailV3AssistDialog newInstance(boolean styleOfOnlyCheck, boolean communicateWhenSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("styleOfOnlyCheck", styleOfOnlyCheck);
        bundle.putBoolean("communicateWhenSelect", communicateWhenSelect);
        GoodDetailV3AssistDialog dialog = new GoodDetailV3AssistDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.store_name)
    TextView store_name;
    @BindView(R.id.more)
    TextView more;
    @BindView(R.id.rv)
    RecyclerView rv;
    private GoodDetailV3AssistAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the activity is not an AssistViewModelOwner, vm stays null and no data reaches the
        // list. The observer is tied to this fragment's lifecycle. onViewCreated has already run
        // by this point, so adapter and the bound views exist when onAssistData is called.
        if (getActivity() instanceof AssistViewModelOwner) {
            vm = ((AssistViewModelOwner) getActivity()).getAssistViewModel();
            vm.getAssistData().observe(this, new Observer<AssistData>() {
                @Override
                public void onChanged(@Nullable AssistData assistData) {
                    onAssistData(assistData);
                }
            });
        }
    }

    private void onAssistData(AssistData data) {
        // Null data or a null list counts as zero. For three assists, the title shows 3 inside the
        // full-width parentheses.
        int count = data == null || data.assists == null ? 0 : data.assists.size();
        title.setText("专属顾问（" + count + "）");
        store_name.setText(data != null ? data.storeName : null);
        // showMore is checked for null before unboxing, and only a true value shows the button.
        more.setVisibility(data == null || data.showMore == null || !data.showMore ? View.GONE : View.VISIBLE);
        adapter.setData(data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_assist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume so the dialog window spans the full screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));

        PaintDrawable d = new PaintDrawable(0xffffffff);
        int radius = DisplayUtil.dp2px(getContext(), 13);
        // The eight values are x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners. With 13dp, the top corners are rounded and the bottom ones stay
        // square against the lower edge. The transparent window background set above lets the
        // rounding show.
        d.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        });
        getView().setBackground(d);

        adapter = new GoodDetailV3AssistAdapter(
                getArguments().getBoolean("styleOfOnlyCheck", false), new GoodDetailV3AssistAdapter.Listener() {
            @Override
            public void onSelectAssist(String minProgramId, AssistInfo info) {
                // Writes the choice through vm, which onActivityCreated set. communicate is called
                // only when the activity implements Listner and communicateWhenSelect was true.
                // dismiss runs in every case.
                vm.setSellerChecked(info);
                if (listner != null && getArguments().getBoolean("communicateWhenSelect", false))
                    listner.communicate(minProgramId, info);
                dismiss();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.more)
    public void more() {
        if (listner != null)
            listner.onChangeShop();
        dismiss();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    Listner listner;
    AssistViewModel vm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only source of a listener. If it does not implement Listner,
        // taps on more and on rows still dismiss the dialog but notify nothing.
        if (getActivity() instanceof Listner)
            listner = (Listner) getActivity();
    }

    public interface Listner extends CommunicateListner {
        void onChangeShop();
    }

    public interface CommunicateListner{
        void communicate(String minProgramId, AssistInfo assistInfo);
    }

    public interface AssistViewModelOwner {
        AssistViewModel getAssistViewModel();
    }

    public interface AssistViewModel {
        MutableLiveData<AssistData> getAssistData();

        void setSellerChecked(AssistInfo assistInfo);
    }
}
