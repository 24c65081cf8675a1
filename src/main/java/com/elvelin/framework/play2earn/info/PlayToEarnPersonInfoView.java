/*
 * Shows one person's play-to-earn profile: a presenter created in onCreate is asked for the data
 * once the views are bound, and onGotData then fills the header, grade icons, friend panel, total
 * earnings and a grid of profit entries. Whether the id belongs to someone else, as the presenter
 * decides in onCreate, sets the title, which friend panel shows, and what tapping the like count
 * does. For another person that tap sends a like through the presenter, and the result comes back
 * in onFlavorResult; for oneself it opens the like-details screen. openFlavorAnimation is shared
 * by the profile load, the like result and the tap handler.
 */
package com.elvelin.framework.play2earn.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.MyFriendsActivity;
import com.elvelin.framework.myself.activity.MyFriendsErrorShowActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.play2earn.flavour.PlayToEarnFavourDetailActivity;
import com.elvelin.framework.play2earn.main.PlayToEarnClickHandler;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.b2bapp.R;

public class PlayToEarnPersonInfoView extends BaseMvpFragment implements PlayToEarnPersonInfoContract.View {

    /**
     * The profit-entry grid shows three columns.
     */
    private static final int ROW_ENTRY_NUM = 3;
    @BindView(android.support.v4.R.id.title)
    TextView tvTitle;

    @BindView(R.id.sv)
    ScrollView sv;

    @BindView(R.id.ivTop)
    ImageView ivTop;
    @BindView(R.id.portrait)
    SimpleDraweeView portrait;

    @BindView(R.id.ivUserType)
    ImageView ivUserType;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.gradeLayout)
    ViewGroup gradeLayout;

    @BindView(R.id.tvFlavorNum)
    TextView tvFlavorNum;
    @BindView(R.id.ivFlavor)
    View ivFlavor;
    @BindView(R.id.otherLayout)
    ViewGroup otherLayout;
    @BindView(R.id.tvOtherGoodFriends)
    TextView tvOtherGoodFriends;
    @BindView(R.id.tvOtherGeneralFriends)
    TextView tvOtherGeneralFriends;

    @BindView(R.id.myLayout)
    ViewGroup myLayout;
    @BindView(R.id.tvBenfitFromFriends)
    TextView tvBenfitFromFriends;
    @BindView(R.id.tvMyGoodFriends)
    TextView tvMyGoodFriends;
    @BindView(R.id.tvMyGeneralFriends)
    TextView tvMyGeneralFriends;

    @BindView(R.id.tvTotalBenefit)
    TextView tvTotalBenefit;
    @BindView(R.id.grdvActEntries)
    GridView grdvActEntries;

    PlayToEarnPersonInfoContract.Presenter mPresenter;

    ActEntriesAdapter actEntriesAdapter;
    int id;
    /**
     * Fixed once in onCreate and read by initView, initPersonInfo and the like-tap handler.
     */
    boolean isOtherPerson;

    Animation flavorAnimation;

    /**
     * Decides whether tapping the like count plays the like animation. Profile data and the like
     * result both update it.
     */
    boolean openFlavorAnimation;

    @Override
    public void setPresenter(PlayToEarnPersonInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public PlayToEarnPersonInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not stored here; the code relies on it reaching mPresenter through
        // setPresenter before the next lines use it.
        new PlayToEarnPersonInfoPresenter(this, RepositoryProvider.createRepository(getContext()));

        // Requires the arguments that newInstance sets; without them getArguments returns null and
        // this line throws.
        id = getArguments().getInt("id");
        isOtherPerson = mPresenter.isOtherPerson(id);

        // Created once per fragment instance, so the same adapter is reattached if the view is
        // created again.
        actEntriesAdapter = new ActEntriesAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_play_to_earn_personal_info, viewGroup, false);
        ButterKnife.bind(this, view);

        // Views and listeners are set up before the request because onGotData writes straight into
        // them.
        initView();
        initData();

        return view;
    }

    private void initData() {
        // A fresh request is made on every view creation.
        mPresenter.getPersonInfo(id);
    }

    private void initView() {

        if (isOtherPerson) {
            tvTitle.setText("伙伴信息");
        } else {
            tvTitle.setText("个人信息");
        }

        grdvActEntries.setNumColumns(ROW_ENTRY_NUM);
        grdvActEntries.setAdapter(actEntriesAdapter);
        grdvActEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Built once when the listener is created, so it keeps the user entity the presenter
            // returned at that moment.
            PlayToEarnClickHandler entryOnClickListener = new PlayToEarnClickHandler(getActivity(), null, mPresenter.getUserEntity());

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final PlayToEarnPerosonInfoResponse.Profit profit = actEntriesAdapter.getItem(i);
                // Entries without a title image go straight to the click handler. The others first
                // preload that image, then show the strategy dialog, and fall back to the handler
                // if loading fails or is cancelled.
                if (TextUtils.isEmpty(profit.title_img)) {
                    entryOnClickListener.onClick(view, profit);
                } else {
                    // preload the strategy image before showing its dialog
                    ImageLoader.getInstance()
                            .loadImage(profit.title_img, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // Every outcome below hides this progress dialog again.
                                    showProgressDialog(R.string.loading);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    hideProgressDialog();
                                    StrategyDialogFragment
                                            .newInstance(profit)
                                            .show(getChildFragmentManager(), StrategyDialogFragment.class.getSimpleName());
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    hideProgressDialog();
                                    // Here "view" is the image loader's callback parameter, not
                                    // the tapped grid cell, and that is what the handler receives.
                                    entryOnClickListener.onClick(view, profit);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    hideProgressDialog();
                                    entryOnClickListener.onClick(view, profit);
                                }
                            });
                }

            }
        });

        // The listener keeps the like overlay visible only while the animation runs. INVISIBLE
        // afterwards keeps its layout space.
        flavorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.flavor);
        flavorAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivFlavor.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivFlavor.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Wired to the close button by the generated binding.
     */
    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    /**
     * The only place "id" is put into the arguments that onCreate reads.
     */
    public static PlayToEarnPersonInfoView newInstance(int id) {

        PlayToEarnPersonInfoView view = new PlayToEarnPersonInfoView();
        Bundle args = new Bundle();
        args.putInt("id", id);
        view.setArguments(args);
        return view;
    }

    @Override
    public void onGotData(PlayToEarnPerosonInfoResponse.Data data) {
        // Returns early once the fragment is detached, since the code below needs the activity's
        // context and views.
        if (getActivity() == null) return;

        initPersonInfo(data.F1);
        initActEntries(data.F2);

        // Posting defers the scroll until after layout has measured the new content, so fullScroll
        // reaches the real top. Only then is the scroll view made visible.
        getView().post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(View.FOCUS_UP);
                sv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFlavorResult(PlayToEarnFlavorResponse response) {
        if (response.isSuccess()) {
            tvFlavorNum.setText(String.valueOf(Integer.parseInt(tvFlavorNum.getText().toString()) + 1));
        } else {
            showMsg(response.Message);
        }

        openFlavorAnimation = response.Data == 0 ? false : true;
        Drawable drawable =
                response.Data == 0 ?
                        ContextCompat.getDrawable(getContext(), R.drawable.ico_flavor_white)
                        : ContextCompat.getDrawable(getContext(), R.drawable.ico_flavor_white_empty);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvFlavorNum.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onUpdateTaskFriendResult(UpdateTaskFriendResponse response) {
        // Both outcomes navigate and pass the same user entity; only the target screen differs.
        if (response.isSuccess()) {
            startActivity(new Intent(getActivity(), MyFriendsActivity.class).putExtra("UserEntity", mPresenter.getUserEntity()));
        } else {
            startActivity(new Intent(getActivity(), MyFriendsErrorShowActivity.class).putExtra("UserEntity", mPresenter.getUserEntity()));
        }
    }

    private void initActEntries(PlayToEarnPerosonInfoResponse.F2 data) {
        // The span runs from index 1, just after the yuan sign, over as many characters as the
        // integer part has digits. For example, 123.45 has intValue 123, three digits, so
        // characters 1 to 3 are set to 23dip. This lines up only if formatPrice's output starts
        // with those digits.
        SpannableString sb = new SpannableString("¥" + CommonUtils.formatPrice(data.profit));
        // enlarge the integer part of the amount
        sb.setSpan(new AbsoluteSizeSpan(23, true), 1, String.valueOf(Double.valueOf(data.profit).intValue()).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTotalBenefit.setText(sb);

        // The response list is handed to the adapter by reference.
        actEntriesAdapter.setData(data.profit_list);
    }

    private void initPersonInfo(PlayToEarnPerosonInfoResponse.F1 f1) {

        ImageLoader2.loadImage(portrait, f1.head_img, 72, 72, true);

        // Only ranks 1, 2 and 3 get a badge; any other value hides it.
        if (f1.top == 1) {
            ivTop.setImageResource(R.drawable.play_earn_ico_presonal_head_01);
            ivTop.setVisibility(View.VISIBLE);
        } else if (f1.top == 2) {
            ivTop.setImageResource(R.drawable.play_earn_ico_presonal_head_02);
            ivTop.setVisibility(View.VISIBLE);
        } else if (f1.top == 3) {
            ivTop.setImageResource(R.drawable.play_earn_ico_presonal_head_03);
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }

        tvName.setText(f1.nick_name);
        tvFlavorNum.setText(String.valueOf(f1.liked));

        if (f1.user_type == 1) {
            ivUserType.setImageResource(R.drawable.ico_dear_friend_link);
            ivUserType.setVisibility(View.VISIBLE);
        } else if (f1.user_type == 2) {
            ivUserType.setImageResource(R.drawable.ico_general_friend_link);
            ivUserType.setVisibility(View.VISIBLE);
        } else {
            ivUserType.setVisibility(View.GONE);
        }

        // Old icons are cleared so that loading the data again does not append a second row of
        // icons.
        gradeLayout.removeAllViews();

        // Each character of leveldis becomes one 12dp icon: '1' a star, '2' a moon, '3' a sun, and
        // any other character is skipped. For example, "113" gives two stars and a sun. From the
        // second character on, each icon gets a 5dp left margin, even when the characters before
        // it were skipped.
        if (!TextUtils.isEmpty(f1.leveldis)) {
            for (int i = 0; i < f1.leveldis.length(); i++) {
                ImageView imageView = new ImageView(getContext());
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(AppUtils.dpToPx(getContext(), 12), AppUtils.dpToPx(getContext(), 12));
                if (i != 0) {
                    layoutParams.leftMargin = AppUtils.dpToPx(getContext(), 5);
                }

                if (f1.leveldis.charAt(i) == '1') {
                    imageView.setImageResource(R.drawable.play_earn_ico_star);
                    gradeLayout.addView(imageView, layoutParams);
                } else if (f1.leveldis.charAt(i) == '2') {
                    imageView.setImageResource(R.drawable.play_earn_ico_moon);
                    gradeLayout.addView(imageView, layoutParams);
                } else if (f1.leveldis.charAt(i) == '3') {
                    imageView.setImageResource(R.drawable.play_earn_ico_sun);
                    gradeLayout.addView(imageView, layoutParams);
                }
            }
        }

        // For another person only the friend counts show. For oneself the earnings from friends
        // show too, and tapping that panel asks the presenter for updateTaskFriend, whose answer
        // arrives in onUpdateTaskFriendResult.
        if (isOtherPerson) {
            otherLayout.setVisibility(View.VISIBLE);
            myLayout.setVisibility(View.GONE);
            tvOtherGoodFriends.setText("亲密伙伴：" + f1.downsellers1 + "人");
            tvOtherGeneralFriends.setText("普通伙伴：" + f1.downsellers2 + "人");
        } else {
            otherLayout.setVisibility(View.GONE);
            myLayout.setVisibility(View.VISIBLE);
            SpannableString sb = new SpannableString("¥" + CommonUtils.formatPrice(f1.profit));
            sb.setSpan(new AbsoluteSizeSpan(24, true), 1, String.valueOf(Double.valueOf(f1.profit).intValue()).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvBenfitFromFriends.setText(sb);
            tvMyGoodFriends.setText("亲密伙伴：" + f1.downsellers1 + "人");
            tvMyGeneralFriends.setText("普通伙伴：" + f1.downsellers2 + "人");

            myLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.updateTaskFriend();
                }
            });
        }

        openFlavorAnimation = f1.liked_state == 0 ? true : false;
        Drawable drawable =
                f1.liked_state == 0 ?
                        ContextCompat.getDrawable(getContext(), R.drawable.ico_flavor_white_empty)
                        : ContextCompat.getDrawable(getContext(), R.drawable.ico_flavor_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvFlavorNum.setCompoundDrawables(drawable, null, null, null);

        // Replaces any earlier listener each time profile data arrives.
        tvFlavorNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On another person's profile the like request is sent on every tap; only the
                // animation depends on openFlavorAnimation.
                if (isOtherPerson) {
                    if (openFlavorAnimation) {
                        ivFlavor.startAnimation(flavorAnimation);
                    }
                    mPresenter.flavor(id);
                } else {
                    startActivity(new Intent(getContext(), PlayToEarnFavourDetailActivity.class));
                }
            }
        });
    }

    @Override
    public void showLoading(int type) {
        // Loads of type 2 show no progress dialog; every other type does, and stopLoading mirrors
        // this rule.
        if (type != 2) {
            showProgressDialog(R.string.loading);
        }
    }

    @Override
    public void stopLoading(int type) {
        if (type != 2) {
            hideProgressDialog();
        }
    }
}
