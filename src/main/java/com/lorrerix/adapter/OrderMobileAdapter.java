/*
 * Binds pending OrderBean call orders for HomeFragment into rows with the patient's avatar, name,
 * sex and age, the creation time, the requested call time and an accept button. Row views are
 * found once, kept in a Zujian holder set as the row's tag, and refilled on each bind. Accepting
 * passes the order id to HomeFragment.acceptsMobileOrder. The button is always visible, and the
 * call time is a single MM/dd HH:mm string.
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

import java.util.Date;
import java.util.List;

public class OrderMobileAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<OrderBean> data;
	private Context context;
	private HomeFragment home;

	public OrderMobileAdapter(HomeFragment home, Context context,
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
		// With no convertView to recycle, order_mobile_item is inflated and its children are
		// cached in a new holder; a recycled row reuses its tagged holder.
		if (convertView == null) {
			zuJian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.order_mobile_item,
					null);
			zuJian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zuJian.name = (TextView) convertView.findViewById(R.id.name);
			zuJian.sex = (TextView) convertView.findViewById(R.id.sex);
			zuJian.age = (TextView) convertView.findViewById(R.id.age);
			zuJian.time = (TextView) convertView.findViewById(R.id.time);
			zuJian.mobileTime = (TextView) convertView
					.findViewById(R.id.mobileTime);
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
		// The disobject time is parsed with pattern yyyyMMddHHmm and reformatted through
		// getTimeAfter with a zero offset.
		Date mobiledate = TimeUtils.getDateFromString(data.get(position)
				.getDisobject().getTime(), "yyyyMMddHHmm");
		zuJian.mobileTime.setText(TimeUtils.getTimeAfter(mobiledate, 0,
				"MM/dd HH:mm"));
		// A new listener replaces the old one on each bind, so a recycled button always acts on
		// the position it now shows.
		zuJian.acceptsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				home.acceptsMobileOrder(data.get(position).getId());
			}
		});

		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name, sex, age, time, mobileTime;
		public Button acceptsBtn;
	}
}
