/*
 * Builds editable case-record rows: a title, one checkbox per option and a free-text field.
 * Checkbox toggles and typed text are written straight into the RecordBean and RecordSelectBean
 * objects of the list, so the caller reads the record back from the same list it passed in. Each
 * row's Zujian holds its views plus the bean it currently shows, which the row's text watcher
 * writes into.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.RecordBean;
import com.lorrerix.bean.RecordSelectBean;

import java.util.List;

/**
 * One row per RecordBean: its title, its options as toggles and its free text. Toggles and text
 * are written back into the beans.
 */
public class RecordDetailAdapter extends BaseAdapter {
	private List<RecordBean> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public RecordDetailAdapter(Context context, List<RecordBean> data) {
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class Zujian {
		public TextView title;
		public LinearLayout selectLayout;
		public EditText etTxt;
		/** The bean the row shows now; the text watcher writes into it. */
		public RecordBean bean;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.record_detail_item, null);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			zujian.selectLayout = (LinearLayout) convertView.findViewById(R.id.selectLayout);
			zujian.etTxt = (EditText) convertView.findViewById(R.id.etTxt);
			// Added once when the row is inflated, not on each bind, so a recycled row never
			// collects several watchers; it writes to whatever bean zujian.bean points at.
			zujian.etTxt.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Guards the short time before the row's first bind sets a bean.
					if (zujian.bean != null) {
						zujian.bean.setEtTxt(s.toString());
					}
				}
			});
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		RecordBean bean = data.get(position);
		// The bean is switched before the text is set, so the watcher stores the text in the bean
		// it came from.
		zujian.bean = bean;
		zujian.title.setText(bean.getTitle());
		// setText fires the watcher, which stores the shown text back into the same bean, so a
		// null etTxt becomes an empty string.
		zujian.etTxt.setText(bean.getEtTxt() == null ? "" : bean.getEtTxt());

		// Options are rebuilt on each bind, since a recycled row still holds the previous record's
		// checkboxes.
		zujian.selectLayout.removeAllViews();
		if (bean.getSelectDetail() != null) {
			for (final RecordSelectBean selectBean : bean.getSelectDetail()) {
				CheckBox checkBox = new CheckBox(context);
				checkBox.setText(selectBean.getContent());
				// Checked before the listener is attached, so the initial state is not written
				// back.
				checkBox.setChecked(selectBean.isSelect());
				// Not focusable, so the list row keeps receiving item clicks.
				checkBox.setFocusable(false);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						selectBean.setSelect(isChecked);
					}
				});
				zujian.selectLayout.addView(checkBox);
			}
		}
		return convertView;
	}
}
