/*
 * Bottom-anchored dialog offering shortcuts from a bill detail: close, open the bill list, open
 * payment records, or contact customer service. newInstance stores the bill in the arguments
 * Bundle and onCreate reads it back into billDetail, so the fragment must be created through
 * newInstance or getArguments() returns null. ButterKnife.bind in onViewCreated routes the four
 * clicks through the generated binding to the @OnClick methods. onViewCreated and onResume shape
 * the window into a full-width sheet with rounded top corners.
 */
package com.elvelin.framework.black_diamond;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class BillDetailMoreDialogFragment extends AppCompatDialogFragment
{
    /**
     * Set once in onCreate from the arguments. The bill-list and payment-record shortcuts act only
     * when it is non-null.
     */
    BillDetailActivity.BillDetailData.BillDetail billDetail;

    public static BillDetailMoreDialogFragment newInstance(BillDetailActivity.BillDetailData.BillDetail data)
    {
        Bundle args = new Bundle();
        args.putSerializable("data", data);

        BillDetailMoreDialogFragment fragment = new BillDetailMoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        billDetail = (BillDetailActivity.BillDetailData.BillDetail) getArguments().getSerializable("data");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reapplied on every resume so the dialog window spans the full screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putSerializable("vipPayData", billDetail);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ui_bill_detail_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window itself is made transparent so that only the rounded PaintDrawable set on the
        // root view below is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // White background with rounded top corners only
        PaintDrawable paintDrawable = new PaintDrawable(Color.WHITE);
        int padding = AppUtils2.dpToPx(getContext(), 13f);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the two top corners get the radius from dpToPx(13f), and the bottom edge stays
        // square against the screen.
        paintDrawable.setCornerRadii(new float[] { padding, padding, padding, padding, 0f, 0f, 0f, 0f });
        getView().setBackground(paintDrawable);
    }

    @OnClick(R.id.close)
    public void close()
    {
        dismiss();
    }

    @OnClick(R.id.billTab)
    public void billTab()
    {
        // With no bill loaded the tap is ignored and the dialog stays open.
        if (billDetail != null)
        {
            Intent i = new Intent(getContext(), MyBillActivity.class);
            startActivity(i);
            dismiss();
        }
    }

    @OnClick(R.id.record)
    public void record()
    {
        if (billDetail != null)
        {
            Intent i = new Intent(getContext(), PayRecordActivity.class);
            startActivity(i);
            dismiss();
        }
    }

    @OnClick(R.id.customServiceTab)
    public void customServiceTab()
    {
        // Unlike the other two shortcuts, this one needs no bill and always dismisses after
        // opening customer service.
        AppUtils2.openCustomerService(getContext());
        dismiss();
    }

    private void updateView()
    {
        BillDetailActivity.BillDetailData.BillDetail d = this.billDetail;
    }
}
