/*
 * Shows the VIP benefits of one level at a time, with five level tags along the top. onCreate
 * creates the presenter, which registers itself through setPresenter; onViewCreated sets up the
 * list adapter and then asks the presenter for data using the logged-in user's seller id. When the
 * response arrives, initData keeps it in res, configures the tags for the user's current level and
 * shows that level. Tapping a tag runs updateView for the chosen level, which slides a marker
 * under the tag and refreshes the card image, title, bottom button, prompt and list, so the
 * adapter must exist before any response is handled.
 */
package com.elvelin.framework.vip.vip2.benefits;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipBenefitsPageRes;
import com.elvelin.framework.repository.bean.response.VipPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 会员权益
 */

public class VipBenefitsFragment extends BaseMvpFragment implements VipBenefitsContract.View {

    /**
     * Set by the presenter's constructor during onCreate, before any view method needs it.
     */
    VipBenefitsContract.Presenter mPresenter;
    @BindView(R.id.flag) View flag;
    /**
     * Read when the view is created; initData calls getSeller_id on it, so a user must be signed
     * in.
     */
    UserEntity userEntity;
    /**
     * Null until the first response, so tag taps before then do nothing.
     */
    VipBenefitsPageRes res;

    @Override
    public void setPresenter(VipBenefitsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipBenefitsContract.Presenter getPresenter() {
        return mPresenter;
    }

    @BindView(R.id.name) TextView name;
    @BindView(R.id.tvBenefit) TextView tvBenefit;

    /**
     * Card images indexed by vip_level 0 to 4, one per tag; updateView uses resource 0 for any
     * level outside that range.
     */
    static final int[] IMAGE_RES_IDS = {
            R.drawable.pic_normal_card,
            R.drawable.pic_vip1_card,
            R.drawable.pic_vip2_card,
            R.drawable.pic_vip3_card,
            R.drawable.pic_vvip_card,
    };

    /**
     * Note backgrounds indexed the same way, used behind the bottom button only when the shown
     * level is the user's current one.
     */
    static final int[] BENEFIT_RES_IDS = {
            R.drawable.pic_normal_card_note,
            R.drawable.pic_vip1_card_note,
            R.drawable.pic_vip2_card_note,
            R.drawable.pic_vip3_card_note,
            R.drawable.pic_vvip_card_note,
    };


    @BindView(R.id.image) ImageView image;

    @BindView(R.id.lv) ListView lv;
    @BindView(R.id.prompt) TextView prompt;

    private VipBenefitsAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself with this view
        new VipBenefitsPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_benefits, container, false);
        ButterKnife.bind(this, view);
        userEntity = UserSessionHelper.getUser();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the request starts, so updateView can hand data to it
        // however soon the response arrives.
        initView();
        initData();
    }

    private void initView() {
        adapter = new VipBenefitsAdapter();
        lv.setAdapter(adapter);
    }

    private void initData() {
        mPresenter.getVipBenefitsData(userEntity.getSeller_id());
    }

    @Override
    public void showLoading(int reqCode) {
        // Every request code shows the same dialog.
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int reqCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.close)
    public void onFinish(){
        getActivity().finish();
    }

    public static VipBenefitsFragment newInstance(){
        return new VipBenefitsFragment();
    }

    @BindView(R.id.tag0)
    SimpleDraweeView tag0;
    @BindView(R.id.tag1)
    SimpleDraweeView tag1;
    @BindView(R.id.tag2)
    SimpleDraweeView tag2;
    @BindView(R.id.tag3)
    SimpleDraweeView tag3;
    @BindView(R.id.tag4)
    SimpleDraweeView tag4;

    @OnClick(R.id.tag0)
    public void update0(){
        updateDataOfLevel(0);
    }

    @OnClick(R.id.tag1)
    public void update1(){
        updateDataOfLevel(1);
    }

    @OnClick(R.id.tag2)
    public void update2(){
        updateDataOfLevel(2);
    }

    @OnClick(R.id.tag3)
    public void update3(){
        updateDataOfLevel(3);
    }

    @OnClick(R.id.tag4)
    public void update4(){
        updateDataOfLevel(4);
    }

    /**
     * The chosen level's record may be null; updateView then falls back to the current level's
     * record. The current and next records are fetched again on each tap.
     */
    public void updateDataOfLevel(int level){
        if(res == null) return;
        VipPagePart2 item = res.getItemOfLevel(level);
        Pair<VipPagePart2,VipPagePart2> pair = res.getCurAneNextItem();
        if(pair == null) return;
        updateView(pair.first, pair.second, item);
    }

    @Override
    public void initData(VipBenefitsPageRes vipBenefitsPageRes) {

        // Kept so later tag taps can look up other levels.
        res = vipBenefitsPageRes;
        //显示当前级别，默认显示当前升级或者当前级别
        Pair<VipPagePart2,VipPagePart2> pair = res.getCurAneNextItem();
        if(pair == null) return;
        VipPagePart2 cur = pair.first;
        VipPagePart2 next = pair.second;

        // Without a current record the tags stay unconfigured and nothing is shown.
        if(cur == null) return;

        //开始初始化ui
        //五个标签图标
        ImageLoader2.loadImage(tag0, cur.current_level == 0 ? cur.zlogo_url : "res:///2131232324");
        // Only the tag matching the current level loads the server logo; the others load fixed
        // local resource URIs.
        ImageLoader2.loadImage(tag1, cur.current_level == 1 ? cur.zlogo_url : "res:///2131232320");
        ImageLoader2.loadImage(tag2, cur.current_level == 2 ? cur.zlogo_url : "res:///2131232321");
        ImageLoader2.loadImage(tag3, cur.current_level == 3 ? cur.zlogo_url : "res:///2131232322");
        ImageLoader2.loadImage(tag4, cur.current_level == 4 ? cur.zlogo_url : "res:///2131232323");

        //当前等级为0时不显示tag2
        tag2.setVisibility(cur.current_level == 0 ? View.INVISIBLE : View.VISIBLE);

        //当前等级小于1时不显示tag3
        tag3.setVisibility(cur.current_level < 1 ? View.INVISIBLE : View.VISIBLE);

        //当前等级小于2时不显示tag4
        tag4.setVisibility(cur.current_level < 2 ? View.INVISIBLE : View.VISIBLE);

        //VIP1及以上级别开始可用
        tag2.setEnabled(cur.current_level > 0);
        // The tags hidden just above are also disabled: at level 0 tags 2 to 4 are off, at level 1
        // only tag 4, from level 2 all are on.
        tag3.setEnabled(cur.current_level > 0);
        //VIP2及以上级别开始可用
        tag4.setEnabled(cur.current_level > 1);

        // The screen opens on the user's own level.
        updateView(cur, next, cur);
    }

    void updateView(VipPagePart2 cur, VipPagePart2 next, VipPagePart2 item){

        // Without a current record there is nothing to compare levels against.
        if(cur == null) return;
        if(item == null) item = cur;
        // Splits the screen width into five equal columns, one per tag.
        int[] whArray = AppUtils.getScreenSize();
        //横向间隔
        int itemW = whArray[0] / 5;
        //flag的的宽度
        int flagW = AppUtils.dpToPx(getContext(), 26);

        // Centres the marker under the item's column; e.g. width 1080 gives itemW 216, a 78 px
        // marker at density 3, and level 2 gives 2*216 + (216-78)/2 = 501.
        int left = (item.vip_level) * itemW + (itemW - flagW) / 2;


        // A running slide is cancelled first, so two animators don't fight over the marker's
        // margin on quick taps.
        Object tag = flag.getTag();
        if(tag instanceof ValueAnimator){
            ValueAnimator valueAnimator = (ValueAnimator) tag;
            valueAnimator.cancel();
        }
        // Starts from the marker's current margin, so the slide resumes from wherever a cancelled
        // one stopped.
        ValueAnimator animator = ValueAnimator.ofInt(((ViewGroup.MarginLayoutParams)flag.getLayoutParams()).leftMargin, left);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flag.getLayoutParams();
                // Both left and start margins are set so the offset holds in either layout
                // direction.
                params.setMargins(value, 0,0,0);
                params.setMarginStart(value);
                flag.setLayoutParams(params);
            }
        });
        // Stored on the marker so the next call can find and cancel it.
        flag.setTag(animator);
        animator.start();

        //显示的图标
        image.setImageResource(item.vip_level < 0 || item.vip_level >= IMAGE_RES_IDS.length ? 0
                : item.vip_level > item.current_level + 1 ? R.drawable.pic_disable_card : IMAGE_RES_IDS[item.vip_level]);


        //会员权益
        StringBuilder builder = new StringBuilder("会员权益");
        // For a level 0 user viewing a higher level, the title prefix is "VIP" instead of the
        // level name.
        if(cur.current_level == 0 && item.vip_level > 0){
            builder.insert(0, "VIP");
        }else{
            builder.insert(0, item.vip_level_name);
        }
        name.setText(builder);
        // Zero clears the button background for every case but the current level.
        int bgResId = 0;
        builder = null;
        // The current level shows "当前权益" on its note background. Otherwise the text is "去激活" when
        // a level 0 user views level 1; it is empty when a level 0 user views level 2 or when the
        // shown level is at or below the current one; and in all other cases it is "去激活" plus the
        // next level's name. Any text then gets "  >" appended; e.g. a level 1 user viewing level
        // 3 sees "去激活" plus the next level's name, then "  >".
        if(item.current_level == item.vip_level ){
            builder = new StringBuilder("当前权益");
            bgResId = item.vip_level < 0 || item.vip_level >= BENEFIT_RES_IDS.length ? 0 : BENEFIT_RES_IDS[item.vip_level];
        }else{
            //如果当前用户VIP等级为0，并且目标是VIP1级，
            if(item.current_level == 0 && item.vip_level == item.current_level + 1){
                builder = new StringBuilder("去激活");
            }else if(item.current_level == 0 && item.vip_level == item.current_level + 2){
                //VIP0 -> VIP2 不显示去激活按钮，
                builder = null;
            }else if(item.current_level >= item.vip_level){
                //item级别低, 不显示底部提示按钮
                builder = null;
            } else{
                // With no next record the button text stays empty.
                if(next != null){
                    //没有权限时显示去激活文案
                    builder = new StringBuilder("去激活");
                    builder.append(next.vip_level_name);
                }
            }
            if(builder != null) builder.append("  >");
        }
        // A null builder clears the text.
        tvBenefit.setText(builder == null ? null : builder.toString());
        tvBenefit.setBackgroundResource(bgResId);

        // Shown only for the level exactly two above the record's current level, e.g. level 3 for
        // a level 1 user.
        prompt.setVisibility(item.vip_level == item.current_level + 2 ? View.VISIBLE : View.GONE);
        prompt.setText(item.vip_remark);
        // The list rows then use this record's vip_level and current_level for their labels.
        adapter.setData(item);

    }
}
