/*
 * Shows one goods category as a list. The fragment reads a numeric type from its arguments, builds
 * the category URL from it and fetches that URL with xUtils; a non-empty JSON array is parsed into
 * GoodsMessage items and handed to Pro_type_adapter. Both request callbacks close the loading
 * dialog that is opened before the request. The host activity is added to ActivityManager when the
 * view is created and removed on destroy. Page start and end are reported to Umeng analytics from
 * onResume and onPause.
 */
package com.landemex.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.Pro_type_adapter;
import com.landemex.share.bean.GoodsMessage;
import com.landemex.share.bean.TypeBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeFragment extends BaseFragment {
	private ListView listView;
	private Pro_type_adapter adapter;
	private int type;
	private DisplayImageOptions options;
	private String path;
	private String typename;
	private ProgressBar progressBar;
	private ArrayList<TypeBean> list;
	private ImageView hint_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_pro_type, null);
		// The same placeholder image is used while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and a corner radius of 0 keeps them square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.heard_xiaogoods)
				.showImageForEmptyUri(R.mipmap.heard_xiaogoods)
				.showImageOnFail(R.mipmap.heard_xiaogoods).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		hint_img = (ImageView) view.findViewById(R.id.hint_img);
		listView = (ListView) view.findViewById(R.id.listView);

		// getArguments() must be non-null here, or these calls throw; a missing "type" key reads
		// as 0.
		this.typename = getArguments().getString("typename");
		this.type = getArguments().getInt("type");
		// For example, type 3 gives a path ending in categorylist/3.
		this.path = "https://www.rental-service.example/v4/goods/categorylist/"+type;
		GetTypeList(path);

		ActivityManager.getInstance().addActivity(getActivity());

		return view;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductTypeFragment"); // 统计页面
		// Each page start here is paired with the page end in onPause under the same page name.
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductTypeFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(getActivity());
	}

	/**
	 * The request is asynchronous, so this method returns before either callback runs, and the
	 * list is filled only later in onSuccess.
	 */
	private void GetTypeList(String path) {
		dialogReq(getActivity(), "加载中.....", true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
				ToastUtils.toastShort(getActivity(), "加载失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String str = responseInfo.result;
				closeLoading();
				// A body of exactly "{}", "[]" or the empty string is skipped without any message;
				// any other body must parse as a JSON array of GoodsMessage.
				if (!(str.equals("{}")) && !(str.equals("[]"))
						&& !(str.equals(""))) {
					Gson gson = new Gson();
					// 将json串转换为List对象
					List<GoodsMessage> list = gson.fromJson(str,
							new TypeToken<List<GoodsMessage>>() {
							}.getType());
					// An array that parses to zero items, for example one written with spaces
					// inside the brackets, shows the no-data toast. Otherwise a fresh adapter
					// replaces any earlier one.
					if (list.size() > 0) {

						adapter = new Pro_type_adapter(getActivity(), list,
								options);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View itemView, int position, long id) {
							}
						});
					} else {
						ToastUtils.toastShort(getActivity(),"没有数据");
					}
				}
			}
		});
		// This runs as soon as send returns, before any response arrives, so the bar is hidden at
		// once while the dialog tracks the request.
		progressBar.setVisibility(View.GONE);

	}
}
