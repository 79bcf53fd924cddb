/*
 * Builds a prescription for one order and sends it to the server. onCreate reads orderId and disid
 * from the intent and requests the drug list. When the list arrives, the handler fills a
 * horizontal strip from it, and typing in the search box filters the same list by pinyin. Tapping
 * a drug in either list appends it to productSelectBeans, which adapterProductSelect redraws as
 * editable rows. The send button validates the form and, with requestType "2", posts the title,
 * each drug's id and count, the return date, the remark and the shared count; on success the
 * returned id goes back to the caller.
 */
package com.lorrerix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.DoctorYS.BaseActivity;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.ProductAdapter;
import com.lorrerix.adapter.ProductAutoAdapter;
import com.lorrerix.bean.ProductBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.PinYinUtils;
import com.lorrerix.utils.TextUtils;
import com.lorrerix.widget.HorizontalListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//开处方页面
public class PrescriptionActivity extends BaseActivity {
	private HorizontalListView drugList;
	private EditText ETTitle, ETContent;
	private Button timeBtn;
	private TextView TxtCount;
	private EditText ETProduct;// 搜索栏药品名称
	private LinearLayout ProductList;// 所选药品列表
	private ListView productAutoList;
	/**
	 * Full drug list from the server, null until the list request succeeds; both the strip and the
	 * search filter read from it.
	 */
	private List<ProductBean> productBeans;
	private ProductAutoAdapter productAutoAdapter;// 搜索栏适配器
	private ProductAdapter productAdapter;// 所选药品适配器
	/**
	 * Message code posted when the drug list loads, matched by the handler's first case.
	 */
	private final int result_ok = 1001;
	/**
	 * Filtered subset shown in the search dropdown; it is cleared and refilled in place, so the
	 * adapter bound to it sees each new result.
	 */
	private List<ProductBean> productAdapterBeans = new ArrayList<ProductBean>();// 搜索
																					// 适配器所需要的数据
	private List<ProductBean> productSelectBeans = new ArrayList<ProductBean>();// 所选
																				// 药物所需数据
	private int count = 1;
	/**
	 * selectMonth holds the 1-based month after a confirmed pick, but the 0-based Calendar month
	 * before the first one.
	 */
	private int selectYear, selectMonth, selectDay;// 所选的时间
	/**
	 * Return date as year, month and day digits with no separators; it stays empty until a date is
	 * confirmed, which blocks sending.
	 */
	private String startTime = "";// 选择返回上传的时间
	private String orderId;// 所选病例的订单号
	private String disid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prescription_activity);
		// Handler on the UI thread: 1001 fills the drug list, 1006 returns the new prescription id
		// to the caller, and ResultNo and MoreResultNo (the drug list) show the server's message.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:// 药品列表
					mProgressDialog.dismiss();
					productBeans = baseBean.getData().getMsgData()
							.getProductObject();
					adapterDrug();
					break;
				case send_ok:// 开药方
					mProgressDialog.dismiss();
					id = baseBean.getData().getMsgData().getSetObject();
					Intent intent = new Intent();
					intent.putExtra("id", id);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case MoreResultNo:// 药品列表失败
				case ResultNo:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(PrescriptionActivity.this,
							baseBean.getData().getInfo());
					break;
				}
			}
		};
		// Intent extras are read before any request, since the send form needs orderId and disid.
		getIntentData();
		// requestType selects the branch in startRequestUrl: "1" loads drugs, "2" sends the
		// prescription.
		requestType = "1";
		startRequestUrl();
		findAllView();
	}

	// 获取订单号
	private void getIntentData() {
		Intent intent = this.getIntent();
		orderId = intent.getStringExtra("orderId");
		disid = intent.getStringExtra("disid");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.cut:// 减少
			// The shared count never drops below 1; the add button has no upper bound.
			if (count > 1) {
				count--;
				TxtCount.setText(count + "");
			}
			break;
		case R.id.add:// 增加
			count++;
			TxtCount.setText(count + "");
			break;
		case R.id.timeBtn:// 选择时间
			showDate();
			break;
		case R.id.sendBtn:// 确定
			// Checks run in this order, and the first failure shows its tip and stops; the remark
			// is checked last.
			if (ETTitle.getText().toString().equals("")) {
				CustomUtils.showTipShort(PrescriptionActivity.this, "请先填写病症");
				return;
			}
			if (productSelectBeans == null || productSelectBeans.size() <= 0) {
				CustomUtils.showTipShort(PrescriptionActivity.this, "请先选择药品");
				return;
			}
			if (startTime.equals("")) {
				CustomUtils.showTipShort(PrescriptionActivity.this, "请先选择复诊时间");
				return;
			}
			if (ETContent.getText().toString().equals("")) {
				CustomUtils.showTipShort(PrescriptionActivity.this, "请先填写医嘱");
				return;
			}
			requestType = "2";
			startRequestUrl();
			break;
		default:
			break;
		}
	}

	// 选择时间
	private void showDate() {
		// 选择时间控件
		View view = View.inflate(this.getApplicationContext(),
				R.layout.date_picker, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.new_act_date_picker);
		// An empty button label means no date has been confirmed yet, so the picker opens on
		// today.
		if (timeBtn.getText().toString().equals("")) {// 第一次进入获取当前时间
			Calendar calendar = Calendar.getInstance();
			selectYear = calendar.get(Calendar.YEAR);
			selectMonth = calendar.get(Calendar.MONTH);
			selectDay = calendar.get(Calendar.DAY_OF_MONTH);
			datePicker.init(selectYear, selectMonth, selectDay, null);
		} else {// 从第二次进入开始获取上次选择的时间
			// selectMonth was stored 1-based at the last pick, so one is subtracted for
			// DatePicker's 0-based month: a stored 3 (March) passes 2.
			datePicker.init(selectYear, selectMonth - 1, selectDay, null);
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(view);
		alertDialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectYear = datePicker.getYear();
						// DatePicker months run 0 to 11, so one is added: picking March gives 3.
						selectMonth = datePicker.getMonth() + 1;
						selectDay = datePicker.getDayOfMonth();
						// 日期的拼接,包括格式化。
						startTime = String.valueOf(selectYear)
								+ (selectMonth > 9 ? selectMonth : "0"
										+ selectMonth)
								+ (selectDay > 9 ? selectDay : "0" + selectDay);
						// Single-digit parts are zero-padded: month 3 and day 7 give "0307" at the
						// end of startTime and "-03-07" on the button.
						timeBtn.setText(selectYear
								+ "-"
								+ (selectMonth > 9 ? selectMonth : "0"
										+ selectMonth)
								+ "-"
								+ (selectDay > 9 ? selectDay : "0" + selectDay));
					}
				});
		alertDialog.show();
	}

	private void findAllView() {
		setTitle("开药方");
		drugList = (HorizontalListView) findViewById(R.id.drugList);
		ETTitle = (EditText) findViewById(R.id.ETTitle);
		ETContent = (EditText) findViewById(R.id.ETContent);
		timeBtn = (Button) findViewById(R.id.timeBtn);
		TxtCount = (TextView) findViewById(R.id.TxtCount);
		TxtCount.setText(count + "");
		ETProduct = (EditText) findViewById(R.id.ETProduct);
		ProductList = (LinearLayout) findViewById(R.id.ProductList);
		productAutoList = (ListView) findViewById(R.id.productAutoList);
		// Each edit re-filters the whole list and refreshes the dropdown; clearing the box hides
		// it.
		ETProduct.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (ETProduct.getText().toString().equals("")) {
					productAutoList.setVisibility(View.GONE);
				} else {
					getProductBeans();
					adapterProduct();
					productAutoList.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 适配药品列表
	private void adapterDrug() {
		// A tap adds a drug not yet chosen with count "1"; contains() relies on ProductBean's
		// equals to reject duplicates, which keep their count.
		ProductAutoAdapter mProductAutoAdapter = new ProductAutoAdapter(this,
				productBeans);
		drugList.setAdapter(mProductAutoAdapter);
		drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductBean productBean = productBeans.get(position);
				if (productSelectBeans.contains(productBean)) {
					CustomUtils.showTipShort(PrescriptionActivity.this, "已有此药");
				} else {
					productBean.setCount(1 + "");
					productSelectBeans.add(productBean);
					adapterProductSelect();
				}
			}
		});
	}

	// 获取搜索结果
	private void getProductBeans() {
		// A drug matches when the query's pinyin is a substring of its title's pinyin; matches
		// keep the order of productBeans.
		productAdapterBeans.clear();
		for (ProductBean bean : productBeans) {
			if (PinYinUtils.getPinYin(bean.getTitle()).indexOf(
					PinYinUtils.getPinYin(ETProduct.getText().toString())) != -1) {
				productAdapterBeans.add(bean);
			}
		}
	}

	// 适配搜索列表
	private void adapterProduct() {
		// The adapter and its click listener are set up once, on the first search; later searches
		// only notify, because the adapter keeps the same list object.
		if (productAutoAdapter == null) {
			productAutoAdapter = new ProductAutoAdapter(this,
					productAdapterBeans);
			productAutoList.setAdapter(productAutoAdapter);
			productAutoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the filtered list, not productBeans.
					ProductBean productBean = productAdapterBeans.get(position);
					if (productSelectBeans.contains(productBean)) {
						CustomUtils.showTipShort(PrescriptionActivity.this,
								"已有此药");
					} else {
						productBean.setCount(1 + "");
						productSelectBeans.add(productBean);
						adapterProductSelect();
						// Clearing the box also fires the search watcher, which hides the dropdown
						// for an empty query.
						ETProduct.setText("");
						productAutoList.setVisibility(View.GONE);
					}
				}
			});
		} else {
			productAutoAdapter.notifyDataSetChanged();
		}
	}

	// 适配所选药品列表
	private void adapterProductSelect() {
		// Every row is rebuilt on each change, so each row's pos always matches its index in
		// productSelectBeans.
		ProductList.removeAllViews();
		if (productSelectBeans != null) {
			for (int i = 0; i < productSelectBeans.size(); i++) {
				final int pos = i;
				View convertView = View.inflate(PrescriptionActivity.this,
						R.layout.product_item, null);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView unit = (TextView) convertView.findViewById(R.id.util);
				final EditText ETCount = (EditText) convertView
						.findViewById(R.id.ETCount);
				Button delete = (Button) convertView
						.findViewById(R.id.delete);
				name.setText(productSelectBeans.get(i).getTitle());
				unit.setText(productSelectBeans.get(i).getUnit());
				ETCount.setText(productSelectBeans.get(i).getCount());
				ETCount.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// An empty box leaves the stored count unchanged. Non-numeric text is
						// reverted to the stored count, and that setText fires this watcher again
						// with valid text.
						if (ETCount.getText().toString().equals("")) {
							CustomUtils.showTipShort(
									PrescriptionActivity.this, "数量不能为空");
						} else if (!TextUtils.isNumeric(ETCount.getText()
								.toString())) {
							CustomUtils.showTipShort(
									PrescriptionActivity.this, "非法字符");
							ETCount.setText(productSelectBeans.get(pos)
									.getCount());
						} else {
							productSelectBeans.get(pos).setCount(
									ETCount.getText().toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing and then redrawing keeps the later rows' pos in step with the
						// shorter list.
						productSelectBeans.remove(productSelectBeans.get(pos));
						adapterProductSelect();
					}
				});
				ProductList.addView(convertView);
			}
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":// 药品列表
			showTipMsg("加载数据");
			// Success posts result_ok; MoreResultNo is the failure code for this request.
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=product",
					result_ok, MoreResultNo);
			break;
		case "2":// 发送方
			showTipMsg("发送中。。。。");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", MainApplication.getInstance().userBean.getId());
			builder.add("user_token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("orderid", orderId);
			builder.add("title", ETTitle.getText().toString());
			// Each chosen drug becomes two indexed fields: with two drugs, content[0][0],
			// content[0][1], content[1][0] and content[1][1] carry id, then count.
			for (int i = 0; i < productSelectBeans.size(); i++) {
				builder.add("content[" + i + "][0]",
						productSelectBeans.get(i).getId());
				builder.add("content[" + i + "][1]",
						productSelectBeans.get(i).getCount());
			}
			// num carries the screen-wide count from the plus and minus buttons, separate from the
			// per-drug counts.
			builder.add("num", count + "");
			builder.add("remark", ETContent.getText().toString());
			builder.add("retime", startTime);
			builder.add("disid", disid);
			initData(CommunUtils.connectUrl + "m=Api&c=doc&a=setdrug", builder,
					send_ok, ResultNo);
			break;
		}
	}

	/**
	 * Message code for a successful send; id holds the server's returned id until it is put in the
	 * result intent.
	 */
	private final int send_ok = 1006;
	private String id = "";
}
