/*
 * Shows a consent dialog for the user agreement and privacy policy. The dialog cannot be dismissed
 * by back or outside taps, so it closes only through its two buttons. One sentence names the
 * agreement and becomes a bold, underlined, tappable link that opens the policy page in
 * WebViewActivity. Declining ends the process. Agreeing records consent in the application's
 * global data and then closes the dialog.
 */
package com.elvelin.framework.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ProtocalDialog extends SuperDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the dialog are ignored, so the user must pick one of the
        // two buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and the window background made transparent, so only the
        // inflated layout's own shape shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_protocal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(android.support.v4.R.id.title);
        title.setText("用户协议与隐私政策提示");

        String msg2 = "为了收集产品活跃度信息，我们的产品集成了友盟SDK，SDK将收集您的设备标识。更多详情，敬请查阅《悦享商城用户协议与隐私政策》。\n" +
                "我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
        String key = "《悦享商城用户协议与隐私政策》";
        // The key text occurs once inside msg2, so pos is where it starts, and each span covers
        // pos up to pos plus key.length(). If either string is edited, the two must still match
        // exactly.
        final int pos = msg2.indexOf(key);
        SpannableString protocal = new SpannableString(msg2);
        protocal.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocal.setSpan(new UnderlineSpan(), pos, pos + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The agreement title opens the privacy policy page
        protocal.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://www.shop.example/protocol/shop_privacy2_1.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.blue_custom10));
            }
        }, pos, pos + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView msgView1 = (TextView) view.findViewById(R.id.msg1);
        msgView1.setText("欢迎使用悦享商城！为了更好地保护您的权益，在此为您介绍在服务过程中我们将如何规范安全地收集、存储及使用您的信息，请您充分了解：");

        TextView msgView2 = (TextView) view.findViewById(R.id.msg2);
        msgView2.setText(protocal);
        // The ClickableSpan only receives taps when a LinkMovementMethod is set on the TextView.
        msgView2.setMovementMethod(LinkMovementMethod.getInstance());

        // Declining the agreement closes the app
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the app by ending the whole process, not just this dialog.
                System.exit(0);
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaisidiApplication.getGlobalData().setProtocolAgreed();
                dismiss();
            }
        });
    }
}
