/*
 * Shows the price row and the auction countdown. Two LiveData streams drive it for the owner's
 * lifetime. One sets the current price text directly. The other passes status to updateView, which
 * switches between counting down to the start (state 1), counting down to the end (state 2) and
 * ended (any other value). onData sets the price type and the struck-through price.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailViewModel;
import com.elvelin.framework.goodsbidding.detail.viewdata.PriceItem;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class AuctionDetailPriceHolder extends AuctionGoodsDetailHolder<PriceItem> {

    LifecycleOwner lifecycleOwner ;

    @BindView(R.id.price_type_text) TextView priceTypeText ;
    @BindView(R.id.price_text) TextView priceText ;
    @BindView(R.id.price2_text) TextView price2Text ;


    @BindView(R.id.status_title_text) TextView statusTitle ;
    @BindView(R.id.timeLayout) View timeLayout ;


    @BindView(R.id.day_text) TextView dayText ;
    @BindView(R.id.hours_text) TextView hoursText ;
    @BindView(R.id.minutes_text) TextView minutesText ;
    @BindView(R.id.seconds_text) TextView secondsText ;

    PriceItem data ;
    /**
     * The last state drawn, with 0 meaning none yet, so the title and visibility are set only when
     * the state changes.
     */
    int state ;

    public AuctionDetailPriceHolder(View itemView,
                                    LifecycleOwner lifecycleOwner,
                                    LiveData<AuctionGoodsDetailViewModel.AuctionStatus> data1,
                                    LiveData<String> data2
                                    ) {
        super(itemView);
        ButterKnife.bind(this , itemView) ;
        // The strike-through is set once on the paint, so every later price2Text value is drawn
        // crossed out.
        price2Text.getPaint().setStrikeThruText(true);

        this.lifecycleOwner = lifecycleOwner ;

        // This observer does not check data, so it can fill priceText before any item is bound.
        data2.observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                forwardPriceText(s);
            }
            public void forwardPriceText(@Nullable String s) {
                priceText.setText(s);
            }
        });
        data1.observe(lifecycleOwner, new Observer<AuctionGoodsDetailViewModel.AuctionStatus>() {
            @Override
            public void onChanged( @Nullable AuctionGoodsDetailViewModel.AuctionStatus remainder) {
                forwardTimeState(remainder);
            }

            public void forwardTimeState(@Nullable AuctionGoodsDetailViewModel.AuctionStatus remainder) {
                updateView(remainder);
            }
        });
    }


    private void updateView( AuctionGoodsDetailViewModel.AuctionStatus status ) {
        // Status updates before the first bind are dropped; the view catches up only on the next
        // status after onData.
        if(data == null ) return;

        long now = System.currentTimeMillis() ;
        if(status.state == 1 ) {
            if( state!= 1)
            {
                state = 1 ;
                timeLayout.setVisibility(View.VISIBLE);
                statusTitle.setText("距开始还有");
            }
            // The result is read as days, hours, minutes and seconds at indices 0 to 3, each
            // passed through zeroPad.
            int[] numbers = AppUtils2.splitDuration(status.remainingSeconds);
            dayText.setText(AppUtils2.zeroPad(numbers[0]));
            hoursText.setText(AppUtils2.zeroPad(numbers[1]));
            minutesText.setText(AppUtils2.zeroPad(numbers[2]));
            secondsText.setText(AppUtils2.zeroPad(numbers[3]));
        }else if( status.state == 2  ){
            if( state!= 2){
                state = 2 ;
                timeLayout.setVisibility(View.VISIBLE);
                statusTitle.setText("距结束还有");
            }
            int[] numbers = AppUtils2.splitDuration(status.remainingSeconds) ;
            dayText.setText(AppUtils2.zeroPad(numbers[0]));
            hoursText.setText(AppUtils2.zeroPad(numbers[1]));
            minutesText.setText(AppUtils2.zeroPad(numbers[2]));
            secondsText.setText(AppUtils2.zeroPad(numbers[3]));
        }else{
            // Entering the ended state hides the countdown and resets the digits once; later ended
            // updates change nothing.
            if( state!= 3){
                state = 3;
                statusTitle.setText("已结束");
                timeLayout.setVisibility(View.GONE);
                dayText.setText("00");
                hoursText.setText("00");
                minutesText.setText("00");
                secondsText.setText("00");
            }

        }
    }

    @Override
    public void onData(PriceItem priceItem) {
        this.data = priceItem ;
        // Resetting to 0 forces the next status update to redraw the title and visibility for the
        // newly bound item.
        state = 0 ;
        if(priceItem.fixedPrice){
            priceTypeText.setText("一口价");
        }else{
            priceTypeText.setText("抢购价");
        }
        price2Text.setText("¥"+priceItem.price);
    }

}
