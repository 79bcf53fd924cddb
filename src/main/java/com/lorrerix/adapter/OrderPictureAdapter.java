/*
 * Binds OrderBean orders for HomeFragment into rows with the patient's avatar, name, sex and age,
 * the creation time, a content text and an accept button. Views are found on first inflation and
 * cached in a Zujian holder kept as the row's tag. Accepting passes the order id, the hxobject
 * username and the order's uid to HomeFragment.acceptsPictureOrder, all read from data when
 * tapped.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYS.HomeFragment;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

public class OrderPictureAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<OrderBean> data;
	private Context context;
	private HomeFragment home;

	public OrderPictureAdapter(HomeFragment home, Context context,
			List<OrderBean> data) {
		this.context = context;
		this.home = home;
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
		// Only a freshly inflated order_picture_item gets a new holder; recycled rows take theirs
		// back from the tag.
		if (convertView == null) {
			zuJian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.order_picture_item,
					null);
			zuJian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zuJian.name = (TextView) convertView.findViewById(R.id.name);
			zuJian.sex = (TextView) convertView.findViewById(R.id.sex);
			zuJian.age = (TextView) convertView.findViewById(R.id.age);
			zuJian.time = (TextView) convertView.findViewById(R.id.time);
			// The content field is bound to the layout id named context, not content.
			zuJian.content = (TextView) convertView.findViewById(R.id.context);
			zuJian.acceptsBtn = (Button) convertView
					.findViewById(R.id.acceptsBtn);
			convertView.setTag(zuJian);
		} else {
			zuJian = (Zujian) convertView.getTag();
		}

		ImgUtils.getImageLoader(data.get(position).getDisobject().getImg(),
				zuJian.imgHead, context, R.drawable.default_avatar, 80, 80);
		zuJian.name.setText(data.get(position).getDisobject().getName());
		zuJian.sex.setText(data.get(position).getDisobject().getSex());
		zuJian.age.setText(data.get(position).getDisobject().getAge() + "岁");
		zuJian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(
				data.get(position).getCreate_time()), "MM/dd HH:mm"));
		zuJian.content
				.setText(data.get(position).getDisobject().getContent());

		// The listener is replaced on every bind. It reads data at the captured position when
		// tapped, so a list changed since binding yields that index's current item.
		zuJian.acceptsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				home.acceptsPictureOrder(data.get(position).getId(), data.get(
						position).getHxobject().getUsername(), data.get(
						position).getUid());
			}
		});

		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, sex, age, time, content;
		public Button acceptsBtn;
	}
}
