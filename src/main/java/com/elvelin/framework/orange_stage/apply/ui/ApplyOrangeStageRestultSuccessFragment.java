/*
 * Shows the successful application result. The page is themed by a step code from the view model
 * it shares with the hosting activity, and it shows the amount and the total, each paired with a
 * loading flag. Step code 12 or 11 selects colors, images and a gradient button; other codes leave
 * these at zero. The two amount observers show a placeholder while loading and otherwise show the
 * formatted amount with the fraction drawn in smaller type. The action button opens bank-card
 * binding when the host is the result activity and always finishes the host.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageResultVM;
import com.elvelin.framework.orange_stage.bind_bank_card.OrangeStageBindBankCardAcitivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

public class ApplyOrangeStageRestultSuccessFragment extends Fragment {
    @BindView(R.id.img)
    ImageView img;
    /**
     * Typed as ImageView because it shows the word image chosen by the step code.
     */
    @BindView(android.support.v4.R.id.text)
    ImageView text;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.amount_total)
    TextView amount_total;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;

    ApplyOrangeStageResultVM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_apply_orange_stage_result_success,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Scoped to the activity, so it sees the same values the result activity sets.
        viewModel= ViewModelProviders.of(getActivity()).get(ApplyOrangeStageResultVM.class);
        viewModel.getStepCode()
        .observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSuccessType((Integer) o);
            }

            public void handleSuccessType(@Nullable Integer stepCode){
                onSuccessTypeChanged(stepCode);
            }
        });
        // The callback receives the loading flag together with the message value, and the message
        // is shown as the amount.
        LD.observeDouble(viewModel.getSellerInfoLoading(), viewModel.getMessage(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o, @Nullable Object o2) {
                updateAmountText((Boolean) o,(String) o2);
            }

            public void updateAmountText(@Nullable Boolean loading,@Nullable String amountTxt){
                // Nothing is drawn until a loading value exists, even if the amount text already
                // has one.
                if(loading==null){
                    return;
                }
                if(loading){
                    amount.setText("加载中");
                }else {
                    amount.setText(getDisplayAmount(amountTxt));
                }
            }
        });

        // Same pattern as above, but the title value drives amount_total.
        LD.observeDouble(viewModel.getSellerInfoLoading(), viewModel.getTitle(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o, @Nullable Object o2) {
                updateAmountText((Boolean) o,(String) o2);
            }

            public void updateAmountText(@Nullable Boolean loading,@Nullable String amountTxt){
                if(loading==null){
                    return;
                }
                if(loading){
                    amount_total.setText("加载中");
                }else {
                    amount_total.setText(getDisplayAmount(amountTxt));
                }
            }
        });
    }

    //根据数值生成可以做格式化的格式
    private SpannableString getDisplayAmount(@Nullable String amountTxt){
        // Shrinks everything from the first '.' to the end to 12dp. If the formatter returns
        // "1,000.00", for example, the '.' is at index 5, so ".00" (indexes 5 to 7) is drawn
        // smaller; text without a '.' keeps one size.
        String str=NumberFormatUtils.formatMoneyFromString(amountTxt);
        SpannableString span=new SpannableString(str);
        int idx=str.indexOf(".");
        if(idx>=0){
            span.setSpan(new AbsoluteSizeSpan(12,true),idx,str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void onSuccessTypeChanged(Integer stepCode){
        // A null code is skipped, so getViewConfig is only reached with a value here.
        if(stepCode==null){
            return;
        }
        ViewConfig config=getViewConfig(stepCode);
        img.setImageResource(config.cardImageRes);
        amount.setTextColor(config.amountColor);
        amount_total.setTextColor(config.amountColor);
        title1.setTextColor(config.titleColor);
        title2.setTextColor(config.titleColor);
        text.setImageResource(config.wordImageRes);

        // Built from the step's two colors; the button's text uses the amount color.
        GradientDrawable drawable=new GradientDrawable();
        drawable.setColors(config.gradientColors);
        action.setBackground(drawable);
        action.setTextColor(config.amountColor);
    }

    @OnClick(R.id.action)
    public void action(){
        if(getActivity() instanceof ApplyOrangeStageResultActivity){
            OrangeStageBindBankCardAcitivity.start(getActivity(),((ApplyOrangeStageResultActivity)getActivity()).getName(),((ApplyOrangeStageResultActivity)getActivity()).getId());
        }
        getActivity().finish();
    }

    //根据步骤获取相应的字体颜色、按钮背景色、金额颜色、以及大图
    private ViewConfig getViewConfig(Integer stepCode){
        if(stepCode==null){
            return null;
        }
        int[] gradientColors=null;
        int titleColor=0;
        int amountColor=0;
        int cardImageRes=0;
        int wordImageRes=0;
        if(stepCode.intValue()==12){
            gradientColors=new int[]{0xffe1b59d,0xfff2d6c4};
            titleColor=0xff66574e;
            amountColor=0xff7a4b2b;
            cardImageRes=R.drawable.bjhy_card;
            wordImageRes=R.drawable.bjhy_word;
        }else if(stepCode.intValue()==11){
            gradientColors=new int[]{0xffffdfa6,0xffffecc9};
            titleColor=0xff595959;
            amountColor=0xff8f5c0b;
            cardImageRes=R.drawable.hjhy_card;
            wordImageRes=R.drawable.hjhy_word;
        }
        return new ViewConfig(titleColor,amountColor,gradientColors,cardImageRes,wordImageRes);
    }

    /**
     * Plain holder for the colors, gradient and image resources that getViewConfig picks for a
     * step code.
     */
    public static class ViewConfig{
        int titleColor;
        int amountColor;
        int[] gradientColors;
        int cardImageRes;
        int wordImageRes;

        public ViewConfig(int titleColor,int amountColor,int[] gradientColors,int cardImageRes,int wordImageRes){
            this.titleColor=titleColor;
            this.amountColor=amountColor;
            this.gradientColors=gradientColors;
            this.cardImageRes=cardImageRes;
            this.wordImageRes=wordImageRes;
        }
    }
}
