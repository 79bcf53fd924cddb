/*
 * Lists the signed-in user's topics from the "mytopic" action, paged through a form post.
 * onActivityCreated creates a Handler and asks for page 1. startRequestUrl builds a form with the
 * user's id and token, mtype "1" and page, and gives initData a success code that depends on
 * requestType. A success either swaps in the new list or appends to it. A failure shows the
 * server's info text and undoes a load-more's page step. The header and footer listeners are
 * registered only after the first successful refresh.
 */
package com.lorrerix.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYS.BaseFragment;
import com.lorrerix.DoctorYS.MainApplication;
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.CommunityAdapter;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class MyTieziFragment extends BaseFragment {
	private View rootView;
	private AutoRefreshListView communityList;
	private List<CommunityBean> beans;
	private CommunityAdapter cAdapter;
	private final int result_ok = 1001;
	private final int more_result_ok = 1002;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is inflated once and taken off any earlier parent before being returned,
		// since adding a view that already has a parent fails.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_recommended_layout,
					null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resets paging whenever the activity is created again, because the fragment's fields may
		// be kept.
		page = 1;
		communityList = (AutoRefreshListView) rootView
				.findViewById(R.id.communityList);
		communityList.setIsHeadVisible(true);
		communityList.setIsFooterVisible(true);
		// Created here on the main thread, so messages are handled on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					communityList.onRefreshFinished(true);
					beans = baseBean.getData().getMsgData().getTopicList();
					adapter();
					break;
				case more_result_ok:
					communityList.onRefreshFinished(true);
					// beans and cAdapter are never null here: load-more is only reachable through
					// the footer listener that adapter() sets after a refresh succeeds.
					beans.addAll(baseBean.getData().getMsgData().getTopicList());
					cAdapter.notifyDataSetChanged();
					break;
				case ResultNo:
					// A failure ends the refresh or load-more, and a failed load-more takes its
					// page back so the next one asks it again. The server's info text shows.
					communityList.onRefreshFinished(true);
					if (requestType.equals("2")) {
						page--;
					}
					Toast.makeText(getActivity(),
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			};
		};
		requestType = "1";
		startRequestUrl();
	}

	private void adapter() {
		// Called on each successful refresh, which creates a new adapter and registers the
		// listeners again.
		cAdapter = new CommunityAdapter(getActivity(), beans);
		communityList.setAdapter(cAdapter);
		communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(getActivity(), DiscussActivity.class);
				// The row id is cast to an int and used as the beans index, and the matching topic
				// id is passed on as extra "id".
				mIntent.putExtra("id", beans.get((int) id).getId());
				startActivity(mIntent);
			}
		});

		communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {
				page = 1;
				requestType = "1";
				startRequestUrl();
			}

			@Override
			public void toFooterRefresh() {
				// Example: going from page 3 to 4. If page 4 fails, the handler brings page back
				// to 3, so the next pull asks for 4 again.
				page++;
				requestType = "2";
				startRequestUrl();
			}

		});

	}

	@Override
	public void startRequestUrl() {
		// The base class's startRequestUrl is called before the request body is built.
		super.startRequestUrl();
		switch (requestType) {
		case "1":// 刷新数据
			
			FormEncodingBuilder builder = new FormEncodingBuilder();
	       
			// Needs a non-null userBean in MainApplication, or these calls throw
			// NullPointerException. The page number goes out as a string, for example "2".
			builder.add("mid",MainApplication.getInstance().userBean.getId());
			builder.add("token",
					MainApplication.getInstance().userBean.getUser_token());
			builder.add("mtype", "1");
			builder.add("page", page+"");
			initData(CommunUtils.connectUrl + "c=Forum&a=mytopic",
					builder, result_ok, ResultNo);
			break;
		case "2":// 更多数据
			// Same form as a refresh, with a new builder, but it reports back through
			// more_result_ok.
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
		
			builder1.add("mid",MainApplication.getInstance().userBean.getId());
			builder1.add("token",
					MainApplication.getInstance().userBean.getUser_token());
			builder1.add("mtype", "1");
			builder1.add("page", page+"");
			initData(CommunUtils.connectUrl + "c=Forum&a=mytopic",
					builder1, more_result_ok, ResultNo);

			break;
		}
	}

}
