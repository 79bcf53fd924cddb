/*
 * Shows one topic header row followed by one row per comment, using two view types with separate
 * layouts. Position 0 binds topObject; position n binds data[n-1]. For example, 3 comments give 4
 * rows, and position 2 shows data index 1. Each comment row nests a ReplyListAdapter for its
 * replies. Its reply link calls DiscussActivity.showReply, so the adapter's context must be a
 * DiscussActivity.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.TopicDetailsBean;
import com.lorrerix.bean.XSBean;
import com.lorrerix.ui.community.DiscussActivity;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.ListViewForScrollView;

import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
    private Context context;

    private List<XSBean> data;
    private TopicDetailsBean topObject;

    private LayoutInflater layoutInflater;

    public DiscussListAdapter(Context context, List<XSBean> data, TopicDetailsBean topObject) {
        this.context = context;
        this.data = data;
        this.topObject = topObject;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * One holder class serves both layouts. Only the header fields are filled for row 0 and only
     * the comment fields for other rows; the rest stay null.
     */
    public final class Zujian {
        public TextView title;// 标题
        public TextView name;// 用户姓名
        public TextView time;// 发布时间
        public TextView click_count;// 点击量
        public TextView reply_count;// 回复量
        public TextView content;// 内容
        public TextView discuss_count;// 讨论数


        public TextView comment_content;// 评论内容
        public TextView comment_name;//评论人姓名
        public TextView comment_time;// 评论时间
        public TextView reply;
        public ListViewForScrollView replyList;

    }

    @Override
    public int getCount() {
        // The extra row is the topic header. An empty list still gives 1 row, but a null list
        // gives 0, which hides the header too.
        return data == null ? 0 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the topic row, so comments start at position 1, as in getView.
        return position == 0 ? topObject : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount returns 2, ListView only hands back recycled views of the same
        // type. A reused view therefore carries the holder built for its own layout.
        if (getItemViewType(position) == 0) {
            Zujian zujian;
            if (convertView == null) {
                zujian = new Zujian();
                convertView = layoutInflater.inflate(R.layout.community_discuss_item_head, null);

                zujian.name = (TextView) convertView.findViewById(R.id.name);
                zujian.title = (TextView) convertView.findViewById(R.id.title);
                zujian.time = (TextView) convertView.findViewById(R.id.time);
                zujian.click_count = (TextView) convertView.findViewById(R.id.click_count);
                zujian.reply_count = (TextView) convertView.findViewById(R.id.reply_count);
                zujian.content = (TextView) convertView.findViewById(R.id.content);
                zujian.discuss_count = (TextView) convertView.findViewById(R.id.discuss_count);

                convertView.setTag(zujian);
            } else {
                zujian = (Zujian) convertView.getTag();
            }

            zujian.title.setText(topObject.getTitle());
            zujian.name.setText(topObject.getNickname());
            // create_time goes through Long.valueOf before formatting. A value that isn't numeric
            // throws NumberFormatException.
            zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(topObject.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
            zujian.click_count.setText(topObject.getClick());
            zujian.reply_count.setText(topObject.getRecomment());
            zujian.content.setText(topObject.getNewstext());
            zujian.discuss_count.setText("评论(" + topObject.getComment_num() + ")");
        } else {
            Zujian zujian;
            if (convertView == null) {
                zujian = new Zujian();
                convertView = layoutInflater.inflate(R.layout.community_discuss_item, null);

                zujian.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
                zujian.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
                zujian.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
                zujian.reply = (TextView) convertView.findViewById(R.id.reply);
                zujian.replyList = (ListViewForScrollView) convertView.findViewById(R.id.replyList);
                convertView.setTag(zujian);
            } else {
                zujian = (Zujian) convertView.getTag();
            }

            zujian.comment_content.setText(data.get(position - 1).getNewstext());
            zujian.comment_name.setText(data.get(position - 1).getNickname());
            // Comments show only the date, while the header also shows the time of day.
            zujian.comment_time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(position - 1).getCreate_time()), "yyyy-MM-dd"));

            // A new reply adapter is built on every bind, so a recycled row always lists the
            // replies of the comment it now shows.
            ReplyListAdapter rAdapter = new ReplyListAdapter(context, data.get(position - 1).getResponList());
            zujian.replyList.setAdapter(rAdapter);

            // The listener is set again on every bind, so a recycled row captures the current
            // comment's id and name, not those of an earlier comment.
            replyClick(zujian.reply, data.get(position - 1).getId(), data.get(position - 1).getNickname());
        }
        return convertView;
    }

    /**
     * The cast of context to DiscussActivity happens at click time and throws ClassCastException
     * if the adapter was built with another context.
     */
    private void replyClick(TextView tv, final String id, final String name) {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DiscussActivity) context).showReply(id, name);
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only position 0 is the header type; every other position uses the comment layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
