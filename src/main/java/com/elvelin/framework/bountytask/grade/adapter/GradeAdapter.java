/*
 * List adapter that renders GradeScoreEntity rows, showing the nickname, content, a formatted
 * create_time, an avatar, a star rating and the task name between two string resources. Callers
 * fill getList and call notifyDataSetChanged. The type fixed at construction picks one label
 * string used on every row.
 */
package com.elvelin.framework.bountytask.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.bountytask.grade.entity.GradeEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class GradeAdapter extends BaseAdapter {

    private Context context;
    ArrayList<GradeEntity.GradeScoreEntity> list;
    /**
     * 1 selects grade_bad, 2 selects grade_middle and anything else grade_praise; each row's own
     * grade_type is not read.
     */
    private int type;

    public GradeAdapter(Context context, int type) {
        this.context = context;
        list = new ArrayList<>();
        this.type = type;
    }

    /**
     * Live backing list; additions appear after notifyDataSetChanged.
     */
    public ArrayList<GradeEntity.GradeScoreEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The seven child views are looked up once per inflated row and cached in the tag for
        // recycled rows.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_bountytask_grade_item, null);
            vh.title = (TextView) convertView.findViewById(R.id.grade_title);
            vh.content = (TextView) convertView.findViewById(R.id.grade_content);
            vh.date = (TextView) convertView.findViewById(R.id.grade_date);
            vh.taskName = (TextView) convertView.findViewById(R.id.task_name);
            vh.gradeImg = (SimpleDraweeView) convertView.findViewById(R.id.grade_img);
            vh.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            vh.gradeTxt = (TextView) convertView.findViewById(R.id.grade_txt);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        GradeEntity.GradeScoreEntity scoreEntity = list.get(position);
        vh.date.setText(AppUtils.formatTimestampDate(scoreEntity.create_time));
        vh.content.setText(scoreEntity.content);
        vh.title.setText(scoreEntity.nick_name);
        ImageLoader2.loadImage(vh.gradeImg, scoreEntity.logo, 21, 21, true);
        // The int grade widens to float, so a grade of 4 sets 4.0 stars.
        float fpingfen = Float.valueOf(scoreEntity.grade);
        vh.ratingBar.setRating(fpingfen);
        // The task name is wrapped as bountytask + task_name + grade_dian.
        vh.taskName.setText(context.getString(R.string.bountytask) + scoreEntity.task_name + context.getString(R.string.grade_dian));

        // The label depends only on the adapter's type, so all rows share the same text.
        if (type == 1) {
            vh.gradeTxt.setText(context.getString(R.string.grade_bad));
        } else if (type == 2) {
            vh.gradeTxt.setText(context.getString(R.string.grade_middle));
        } else {
            vh.gradeTxt.setText(context.getString(R.string.grade_praise));
        }

        return convertView;
    }

    /**
     * Holds the child views found once at inflation, so getView avoids repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView title;//标题
        TextView content; //内容
        TextView date;    //日期
        TextView taskName;   //悬赏任务
        SimpleDraweeView gradeImg; //评价头像
        RatingBar ratingBar; //星级评分
        TextView gradeTxt; //评分
    }
}
