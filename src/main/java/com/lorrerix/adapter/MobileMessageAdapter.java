/*
 * Binds a list of OrderBean orders into list rows that show the patient's avatar, name, sex and
 * age, the order's creation time and the scheduled call time, each with an accept button. Each
 * row's child views are looked up once and cached in a Zujian holder stored as the row's tag, so
 * recycled rows skip findViewById. The public IsEnd flag hides every row's button. Otherwise a tap
 * passes the order id and the patient's mobile number to MessageFragment.startPhone.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYS.MessageFragment;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.Date;
import java.util.List;

public class MobileMessageAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<OrderBean> data;
	private Context context;
	private MessageFragment fragment;
	/**
	 * Read on every getView call, so a change only shows on rows bound afterwards, for example
	 * after notifyDataSetChanged.
	 */
	public boolean IsEnd = false;

	public MobileMessageAdapter(MessageFragment fragment, Context context,
			List<OrderBean> data, boolean isEnd) {
		this.IsEnd = isEnd;
		this.context = context;
		this.fragment = fragment;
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
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// children cached; otherwise the holder from the earlier inflation is reused.
		if (convertView == null) {
			zuJian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.mobile_message_item,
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
		// Both branches set visibility because a recycled row may still carry the visibility from
		// its previous item.
		if (IsEnd) {
			zuJian.acceptsBtn.setVisibility(View.GONE);
		} else {
			zuJian.acceptsBtn.setVisibility(View.VISIBLE);
		}

		ImgUtils.getImageLoader(data.get(position).getDisobject().getImg(),
				zuJian.imgHead, context, R.drawable.default_avatar, 80, 80);
		zuJian.name.setText(data.get(position).getDisobject().getName());
		zuJian.sex.setText(data.get(position).getDisobject().getSex());
		zuJian.age.setText(data.get(position).getDisobject().getAge() + "岁");
		zuJian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(
				data.get(position).getCreate_time()), "MM/dd HH:mm"));
		// The scheduled time string is parsed with pattern yyyyMMddHHmm. It is then shown as
		// month, 月, day, 号 and hour:minute, each piece from getTimeAfter with a zero offset and
		// its own pattern.
		Date mobiledate = TimeUtils.getDateFromString(data.get(position)
				.getDisobject().getTime(), "yyyyMMddHHmm");
		zuJian.mobileTime.setText(TimeUtils.getTimeAfter(mobiledate, 0, "MM")
				+ "月" + TimeUtils.getTimeAfter(mobiledate, 0, "dd") + "号"
				+ TimeUtils.getTimeAfter(mobiledate, 0, "HH:mm"));
		zuJian.acceptsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, so a tap reads whatever item sits at
				// that index in data at tap time.
				fragment.startPhone(data.get(position).getId(), data.get(
						position).getDisobject().getMobile());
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
