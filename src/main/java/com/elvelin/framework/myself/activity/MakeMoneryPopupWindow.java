/*
 * Builds a bottom popup of share options. For each entry in the given share list it inflates one
 * row showing the entry's display title and description. Tapping a row opens a BountyShareLauncher
 * with that entry's link, title, text and logo, anchored in the hosting activity. The fixed rows
 * LinearLayout1 and LinearLayout2 forward clicks to the caller's listener. The window fills the
 * screen width, wraps its height, takes focus, and closes when a touch is released above the row
 * container.
 */
package com.elvelin.framework.myself.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.entiy.MakeMoneryEnty;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class MakeMoneryPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView makemonery_share1,makemonery_share2;
    private TextView makemonery_desc1,makemonery_desc2;
    private LinearLayout makemonery_popupWindow;
    private LinearLayout LinearLayout1,LinearLayout2;
    @SuppressLint("InflateParams")
    public MakeMoneryPopupWindow(final Activity activity, View.OnClickListener itemsOnClick,
                                 String share_title2, String desc1, String share_title1,
                                 String desc2, List<MakeMoneryEnty.shareInfos> shareinfo,final int bountyType) {

        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout parameters are not applied and the
        // popup's setWidth and setHeight set its size.
        mMenuView = inflater.inflate(R.layout.makemonery_popupeindow, null);

        makemonery_popupWindow = (LinearLayout) mMenuView.findViewById(R.id.makemonery_popupWindow_pop_layout);
        LinearLayout1 = (LinearLayout) mMenuView.findViewById(R.id.LinearLayout1);
        LinearLayout2 = (LinearLayout) mMenuView.findViewById(R.id.LinearLayout2);

        // Emptied first so the container ends up with exactly one row per share entry and none of
        // the children declared in the layout.
        makemonery_popupWindow.removeAllViews();
        // An empty list leaves the container blank, and a null list throws here.
        for (int i = 0; i < shareinfo.size(); i++) {
            // Final so each row's click listener keeps the entry from its own iteration.
            final MakeMoneryEnty.shareInfos infos = shareinfo.get(i);
            View layout = activity.getLayoutInflater().inflate(R.layout.makemonery_text, null);
            TextView makemonery_share1 = (TextView) layout.findViewById(R.id.makemonery_share1);

            makemonery_share1.setText(infos.showInfo.title);


            TextView makemonery_desc1 = (TextView) layout.findViewById(R.id.makemonery_desc1);
            makemonery_desc1.setText(infos.showInfo.desc);

            layout.findViewById(R.id.LinearLayout1);
            // The whole row takes the tap, not only its two text views.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = infos.shareInfo.url;
                    String title = infos.shareInfo.title;
                    String txt = infos.shareInfo.txt;
                    String logo = infos.shareInfo.logo;

                    // Every '#' in the link becomes '&' before sharing, e.g. a?x=1#y=2 becomes
                    // a?x=1&y=2.
                    url =  url.replace("#","&");
                    // Each shareId from "0" to "5" builds the launcher with the same arguments,
                    // passing bountyType and the fixed strings "0" and "1". Any other value does
                    // nothing on tap, and a null shareId throws because switching on a String
                    // calls its hashCode.
                    switch (infos.shareInfo.shareId) {
                        case "0":
                            BountyShareLauncher launcher = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            // The anchor is looked up in the activity, not in the popup, so the
                            // activity's layout must contain bounty_main_rl.
                            launcher.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                        case "1":
                            BountyShareLauncher launcher1 = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            launcher1.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                        case "2":
                            BountyShareLauncher launcher2 = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            launcher2.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                        case "3":
                            BountyShareLauncher launcher3 = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            launcher3.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                        case "4":
                            BountyShareLauncher launcher4 = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            launcher4.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                        case "5":
                            BountyShareLauncher launcher5 = new BountyShareLauncher(activity, logo, MaisidiApplication.getInstance().api, url, title, txt, bountyType,"0","1");
                            launcher5.show(activity.findViewById(R.id.bounty_main_rl));
                            break;
                    }

                }
            });
            makemonery_popupWindow.addView(layout);
        }
        // Both fixed rows share the caller's listener, which has to tell them apart by view id.
        LinearLayout1.setOnClickListener(itemsOnClick);

        LinearLayout2.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The container's top is measured inside mMenuView, and event.getY is in the same
                // coordinates because the listener sits on mMenuView.
                int height = mMenuView.findViewById(R.id.makemonery_popupWindow_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with the container top at 400, a release at y 120 closes the popup
                    // and a release at y 500 does not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the root is consumed, including those that do not dismiss.
                return true;
            }
        });

    }
}
