/*
 * Shows a swipeable gallery of images passed in the launching Intent, under a custom action bar
 * with a back control and an "index/total" counter. onCreate reads the serializable "list" extra
 * and the starting "position", builds the pager adapter only for a non-empty list, sets the
 * counter, then jumps to the start page. After that, onPageSelected keeps the counter in step as
 * the user swipes.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.adapter.ImageDetailAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.widget.PhotoViewPager;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * 图片查看界面
 */
public class ImageDetailActivity extends SuperActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 初始显示的索引
     */
    private int position;
    /**
     * viewpager的适配器
     */
    private ImageDetailAdapter adapter;
    /**
     * 数据
     */
    private List<ImgEntity> list;

    private PhotoViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated without a parent, so its sizing comes from the params passed to setCustomView
        // below.
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, params);
        // Showing only the custom flag hides the default title and home icon, leaving just the
        // inflated view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        pager = (PhotoViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // A missing extra leaves list null, so no adapter is created and the counter text is never
        // set.
        list = getIntent().hasExtra("list") ? ((List<ImgEntity>) getIntent().getSerializableExtra("list")) : null;
        position = getIntent().getIntExtra("position", 0);
        if (list != null && list.size() > 0) {
            adapter = new ImageDetailAdapter(this, list);
            // The adapter is attached before setCurrentItem so the pager has pages to move to. The
            // counter is one-based: position 2 of 5 images reads "3/5".
            pager.setAdapter(adapter);
            ((TextView) findViewById(R.id.actionbar_title)).setText(position + 1 + "/" + adapter.getList().size());
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.actionbar_back)
            finish();
    }

    /**
     * Left empty because the listener interface requires it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // adapter stays null when no images were passed, so this check skips the update.
        if (adapter != null && adapter.getList() != null) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(position + 1 + "/" + adapter.getList().size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
