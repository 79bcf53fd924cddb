/*
 * Binds XXBean items into display-only rows with avatar, nickname, sex, age, creation time,
 * description, a count and a price prefixed with 悬赏¥. The cnImg button acts as a state badge: it
 * is visible only when the item's state is "1", and it is disabled on every bind. No click
 * callbacks are wired.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

public class OrderRewardAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<XXBean> data;
	private Context context;

	public OrderRewardAdapter(Context context, List<XXBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zuJian;
		// A null convertView is inflated from order_reward_item and its nine child views are
		// cached; otherwise the tagged holder is reused.
		if (convertView == null) {
			zuJian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.order_reward_item,
					null);
			zuJian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zuJian.name = (TextView) convertView.findViewById(R.id.name);
			zuJian.sex = (TextView) convertView.findViewById(R.id.sex);
			zuJian.age = (TextView) convertView.findViewById(R.id.age);
			zuJian.time = (TextView) convertView.findViewById(R.id.time);
			zuJian.content = (TextView) convertView.findViewById(R.id.content);
			zuJian.count = (TextView) convertView.findViewById(R.id.count);
			zuJian.price = (TextView) convertView.findViewById(R.id.price);
			zuJian.cnImg = (Button) convertView.findViewById(R.id.cnImg);
			convertView.setTag(zuJian);
		} else {
			zuJian = (Zujian) convertView.getTag();
		}

		// The avatar is requested at 64 by 64, smaller than the 80 by 80 used by the order
		// adapters.
		ImgUtils.getImageLoader(data.get(position).getImg(), zuJian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zuJian.name.setText(data.get(position).getNickname());
		zuJian.sex.setText(data.get(position).getSex());
		zuJian.age.setText(data.get(position).getAge() + "岁");
		zuJian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(
				data.get(position).getCreate_time()), "MM/dd HH:mm"));
		zuJian.content.setText(data.get(position).getDesc());
		zuJian.count.setText(data.get(position).getCommemts());
		zuJian.price.setText("悬赏¥" + data.get(position).getPrice());
		// Both branches set visibility so a recycled row drops the badge when its new item's state
		// is anything other than "1".
		if (data.get(position).getState().equals("1")) {
			zuJian.cnImg.setVisibility(View.VISIBLE);
		}else{
			zuJian.cnImg.setVisibility(View.GONE);
		}
		// A clickable or focusable Button inside a list row can take the touches and focus that
		// would otherwise select the row. Turning all four off keeps the row's own item click
		// working.
		zuJian.cnImg.setClickable(false);
		zuJian.cnImg.setPressed(false);
		zuJian.cnImg.setEnabled(false);
		zuJian.cnImg.setFocusable(false);

		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, sex, age, time, content, count, price;
		public Button cnImg;
	}
}
