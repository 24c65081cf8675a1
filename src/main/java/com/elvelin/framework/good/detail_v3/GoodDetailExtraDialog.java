/*
 * Shows the product detail HTML in a WebView inside a dialog fragment. It observes the detail HTML
 * LiveData on the activity-scoped GoodDetailV3ViewModel, so it shares the data the host activity
 * holds. On resume it sizes its window to the full width and to the content height below the
 * activity's top bar.
 */
package com.elvelin.framework.good.detail_v3;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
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
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.NameHolder;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

public class GoodDetailExtraDialog extends AppCompatDialogFragment {

    GoodDetailV3ViewModel vm;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the host's ViewModel instance is returned; observing with
        // this fragment as owner stops updates once the fragment is destroyed.
        vm = ViewModelProviders.of(getActivity()).get(GoodDetailV3ViewModel.class);
        vm.getDetailHtml().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                loadHtml((NameHolder) o);
            }

            public void loadHtml(@Nullable  NameHolder html) {
                // A null value or empty text leaves the page as it is.
                if (html == null || StringUtils.isEmpty(html.text))
                    return;
                // Loaded as UTF-8 HTML with no base URL.
                webView.loadDataWithBaseURL(null, html.text, "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_extra, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds webView; this runs before onActivityCreated, so the observer's first delivery
        // finds the view already set.
        ButterKnife.bind(this,view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Height is the activity's content area minus its top bar, so the dialog covers only the
        // area below the bar; the cast requires the host to be a GoodDetailV3Activity.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        GoodDetailV3Activity detailV3Activity = (GoodDetailV3Activity) getActivity();
        //noinspection ConstantConditions
        layoutParams.height = detailV3Activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - detailV3Activity.topBar.getHeight();
        window.setAttributes(layoutParams);
    }

    /**
     * Pins the dialog window to the bottom with a transparent background; it needs getDialog() to
     * be non-null.
     */
    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x0));

    }

    @BindView(R.id.webView)
    WebView webView;
}
