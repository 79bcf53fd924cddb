/*
 * Lists MoneyBean income records. The status given at construction picks one display mode for all
 * rows: black text with getPrice1 for "1", or RGB244_198_0 text with getPrice for anything else.
 * Each row's type picks the icon: "1" gives twx, "2" gives dhx, and any other value also gives
 * twx. getEnd_time is formatted as yyyy/MM/dd.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYS.R;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.utils.TimeUtils;

import java.util.List;

public class IncomListAdapter extends BaseAdapter {

    private Context context;
    private List<MoneyBean> data;
    private LayoutInflater layoutInflater;
    /**
     * Set once in the constructor, so all rows share the same style and price field until a new
     * adapter is built.
     */
    private String enterStatus;

    public IncomListAdapter(Context context, List<MoneyBean> data, String status) {
        this.context = context;
        this.data = data;
        this.enterStatus = status;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public final class Zujian {
        public TextView money;
        public ImageView type;
        public TextView time;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Zujian zujian;
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.my_incom_item, null);

            zujian.money = (TextView) convertView.findViewById(R.id.income_money);
            zujian.time = (TextView) convertView.findViewById(R.id.income_time);
            zujian.type = (ImageView) convertView.findViewById(R.id.income_type);

            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        // Calling equals on the literal lets a null status fall through to the else branch instead
        // of throwing.
        if ("1".equals(enterStatus)) {
            zujian.money.setTextColor(context.getResources().getColor(R.color.black));
            zujian.money.setText("+楼" + data.get(position).getPrice1());
        } else {
            zujian.money.setTextColor(context.getResources().getColor(R.color.RGB244_198_0));
            zujian.money.setText("\u5bf0\u546d\u53c6\u7490\u03b2\ufffd" + data.get(position).getPrice());
        }

        // A null or unknown type falls through to the last branch and gets the same twx icon as
        // type "1".
        if ("1".equals(data.get(position).getType())) {
            zujian.type.setBackgroundResource(R.drawable.twx);
        } else if ("2".equals(data.get(position).getType())) {
            zujian.type.setBackgroundResource(R.drawable.dhx);
        } else {
            zujian.type.setBackgroundResource(R.drawable.twx);
        }

        // The end time goes through Long.valueOf before formatting with the yyyy/MM/dd pattern. A
        // value that isn't numeric throws NumberFormatException.
        zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(position).getEnd_time()), "yyyy/MM/dd"));

        return convertView;
    }

}
