/*
 * Shows the deletion notice as HTML from vm.logoutInfo, with an agree toggle and a confirm button.
 * Tapping the agree row flips vm.agreed, whose observer swaps the check icon; confirm advances the
 * VM only when agreed is true and otherwise shows a toast. The button's look follows agreed and
 * vm.loading together, appearing disabled while not agreed or while loading. vm comes from the
 * host DelAccount2Activity in onActivityCreated.
 */
package com.elvelin.framework.del_account2;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class DelAccount2Step2NoticeFragment extends Fragment {
    TextView confirm;
    WebView webView;
    View agreeLayout;
    ImageView agree;

    DelAccount2VM vm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delaccount2step2notice, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView         = view.findViewById(R.id.webView);
        agreeLayout     = view.findViewById(R.id.layout);
        agree           = view.findViewById(R.id.agree);

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires agreed to already hold a non-null value, since it is unboxed before
                // being negated.
                vm.agreed.setValue(!vm.agreed.getValue());
            }
        });

        confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only agreement is checked on tap; loading changes the button's appearance alone,
                // so a tap while loading still advances once agreed.
                if(vm.agreed.getValue()) {
                    vm.advance();
                } else {
                    ToastUtil.showToast("需知晓上述内容");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast ties this fragment to DelAccount2Activity, whose onCreate has already built the
        // VM.
        vm = ((DelAccount2Activity)getActivity()).vm;
        vm.logoutInfo.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String html) {
                handleNotice(html);
            }

            public void handleNotice(@Nullable String html) {
                if(html != null) {
                    // UTF-8 lets Chinese HTML render correctly, and '#' or '%' stay text; a null html
                    // leaves the previous content shown.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
        });

        vm.agreed.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean agreed) {
                handleAgreed(agreed);
            }

            public void handleAgreed(@Nullable Boolean agreed) {
                // Null is treated as not agreed and shows the unchecked icon.
                agree.setImageResource(Boolean.TRUE.equals(agreed)?R.drawable.closehuabeiz:R.drawable.closehuabei10);
            }
        });

        LD.observeDouble(vm.agreed,vm.loading,this,new LD.OnChanged2<Boolean,Boolean>() {
            // Null until the first callback so the initial state always styles the button;
            // afterwards updateButton runs only on a change. Example: agreed true with loading
            // true gives disabled, and when loading turns false it flips to enabled and restyles.
            Boolean lastDisabled;
            @Override
            public void onChanged(@Nullable Boolean agreed, @Nullable Boolean loading) {
                handleButtonState(agreed, loading);
            }

            public void handleButtonState(@Nullable Boolean agreed, @Nullable Boolean loading) {
                // This value is true when the button should look disabled: not
                // agreed, or still loading.
                boolean disabled = !Boolean.TRUE.equals(agreed) || Boolean.TRUE.equals(loading);

                if(lastDisabled==null || lastDisabled!=disabled) {
                    lastDisabled = disabled;
                    DelAccount2Activity.updateButton(confirm, disabled, 22);
                }
            }
        });
    }
}
