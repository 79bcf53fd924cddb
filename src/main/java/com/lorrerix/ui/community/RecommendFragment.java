/*
 * Shows the recommended forum topics in a pull-to-refresh list, paging through the server's topic
 * feed. startRequestUrl builds the topic URL from page and limit, then passes it to the inherited
 * initData together with a success code and ResultNo. The handler created in onActivityCreated
 * reacts to those codes. A head refresh resets page to 1 and swaps in a new adapter, while a
 * footer load increments page and appends to beans. requestType, shared between both paths,
 * records which kind of reply is expected.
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
import com.lorrerix.DoctorYS.R;
import com.lorrerix.adapter.CommunityAdapter;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

/**
 * 社区___小料碰撞___推荐碎片
 */
public class RecommendFragment extends BaseFragment{

	private View rootView;
	private AutoRefreshListView communityList;
	private int page = 1;//页数
	private int limit = 10;//每页数量
	
	/**
	 * These codes are passed to initData and matched in the handler to tell a refresh reply from a
	 * load-more reply.
	 */
	private final int result_ok = 1001;
	private final int more_result_ok = 1002;
	
	private List<CommunityBean> beans;
	private CommunityAdapter cAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and then cached, so a recreated view keeps the same list.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_recommended_layout,null);
		}
		// The cached view is detached from its former parent because a view that still has a
		// parent cannot be added elsewhere.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paging is reset here because the fields outlive the view.
		page = 1;
		limit = 10;
		//获取基本控件
		communityList = (AutoRefreshListView) rootView.findViewById(R.id.communityList);
		communityList.setIsHeadVisible(true);
		communityList.setIsFooterVisible(true);
		//重写handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					communityList.onRefreshFinished(true);
					// A refresh replaces beans and builds a new adapter, which also reattaches
					// both listeners.
					beans = baseBean.getData().getMsgData().getTopicList();
					adapter();
					break;
				case more_result_ok:
					communityList.onRefreshFinished(true);
					// Appending needs beans and cAdapter from an earlier result_ok.
					beans.addAll(baseBean.getData().getMsgData().getTopicList());
					cAdapter.notifyDataSetChanged();
					break;
				// A failure ends the refresh or load-more, and a failed load-more takes its page back
				// so the next one asks it again.
				case ResultNo:
					communityList.onRefreshFinished(true);
					if(requestType.equals("2")){
						page--;
					}
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		requestType = "1";
		startRequestUrl();
	}
	
	//适配器
	private void adapter(){
		cAdapter = new CommunityAdapter(getActivity(), beans);
		communityList.setAdapter(cAdapter);
		communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DiscussActivity.class);
				// The row id is used to index beans.
				intent.putExtra("id", beans.get((int)id).getId());
				startActivity(intent);
			}
		});
		communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {
				page = 1;
				requestType="1";
				startRequestUrl();
			}

			@Override
			public void toFooterRefresh() {
				// The page advances before the request; for example, a failed load of page 3
				// returns it to 2.
				page++;
				requestType="2";
				startRequestUrl();
			}
		});
	}
	
	//开始访问连接
	@Override
	public void startRequestUrl(){
		// Only "1" shows a tip, and any other value sends no request.
		switch (requestType) {
		case "1":
			showTipMsg("刷新数据.....");
			initData(CommunUtils.connectUrl+"c=Forum&a=topic&sort=recommend&page="+page+"&limit="+limit, result_ok, ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl+"c=Forum&a=topic&sort=recommend&page="+page+"&limit="+limit, more_result_ok, ResultNo);
			break;
		}
	}
	
}
