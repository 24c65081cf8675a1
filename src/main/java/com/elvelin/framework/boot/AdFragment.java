/*
 * Shows the boot advert with a five-second countdown on its close label and advances the boot
 * sequence through BootActivity.next(). Two flags, reset to false each time the view is created,
 * record that the countdown ended and that the label was tapped, and a merged observer calls
 * next() when both are true. The advert comes from the BootViewModel held in the activity's store,
 * so it is the entity BootLogicFragment already fetched. Tapping the image opens goods detail or a
 * web page depending on the advert type.
 */
package com.elvelin.framework.boot;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.shopping_new.util.LiveDataMerger;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AdFragment extends Fragment {
    /**
     * Countdown length in milliseconds; the timer ticks once per second.
     */
    private final long TIME_TO_SHOW = 5000;
    private MediatorLiveData<Boolean> timeToShowOut = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> userClose = new MediatorLiveData<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_ad, container, false);
    }

    private CountDownTimer timer;
    private SimpleDraweeView img;
    private TextView tv;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userClose.setValue(false);
        timeToShowOut.setValue(false);

        img = view.findViewById(R.id.popup_ad_img);
        tv = view.findViewById(R.id.popup_ad_close);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClose.setValue(true);
            }
        });
        // Each tick shows the remaining whole seconds by integer division, e.g. 3400 ms left
        // displays 3 under the skip text.
        timer = new CountDownTimer(TIME_TO_SHOW, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(getString(R.string.skip) + "\n" + millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                timeToShowOut.setValue(true);
            }
        }.start();

        LiveDataMerger.observeDouble(timeToShowOut, userClose, this, new LiveDataMerger.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object a, @Nullable Object b) {
                handleChanged((Boolean) a, (Boolean) b);
            }

            public void handleChanged(@Nullable Boolean a, @Nullable Boolean b) {
                // The cast requires the host activity to be BootActivity.
                if (Boolean.TRUE.equals(a) && Boolean.TRUE.equals(b)){
                    ((BootActivity)getActivity()).next();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so onFinish cannot set the flag after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    private BootViewModel vm;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so img is already bound when the advert arrives.
        initViewModel((BootActivity)getActivity());
    }

    public void initViewModel(AppCompatActivity activity) {
        // Built on the activity's ViewModelStore, so this is the same BootViewModel instance that
        // BootActivity and BootLogicFragment use.
        vm = new ViewModelProvider(activity.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(BootViewModel.class);
        vm.advertLiveData.observe(this, new Observer<AdvertEntity>() {
            @Override
            public void onChanged(@Nullable AdvertEntity advertEntity) {
                handleAdvert(advertEntity);
            }
            public void handleAdvert(@Nullable AdvertEntity advertEntity){
                // A null advert leaves the image empty and without a click action.
                if (advertEntity != null) {
                    onAdEntity(advertEntity);
                }
            }
        });
    }

    private void onAdEntity(final AdvertEntity entity) {
        // The requested size is the image view's current width and height.
        ImageLoader2.loadImage(img, entity.content, img.getWidth(), img.getHeight());

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens goods detail with the advert's model, and type 2 opens its link in
                // a web view. Other types, a null model or an empty link do nothing.
                switch (entity.type) {
                    case 1:
                        if (entity.model != null) {
                            startActivity(new Intent(getContext(), GoodDetailV3Activity.class).putExtra("entity", entity.model));
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(entity.link)) {
                            startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", entity.link));
                        }
                        break;
                }
            }
        });
    }
}
