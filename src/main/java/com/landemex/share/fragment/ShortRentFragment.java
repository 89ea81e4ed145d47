/*
 * Shows a paged list of short-rent items in an XListView, all fetched from one shortrent endpoint.
 * The first load and pull-to-refresh both replace the contents of allList, while load-more asks
 * for the next page and appends to it. All three share the same steps: parse the body into
 * ShortRentBean, turn its data back into text, and re-parse each array element as a
 * ShortRentListBean. Refresh and load-more run through a Handler after a 2-second delay, and each
 * calls onLoad to stop the list's header and footer indicators. The row click handler reads from
 * the same allList, so its indexes follow whatever the latest load put there.
 */
package com.landemex.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.landemex.share.R;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.adapter.ShortRentAdapter;
import com.landemex.share.bean.ShortRentBean;
import com.landemex.share.bean.ShortRentListBean;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 短租列表界面Fragment
 */

public class ShortRentFragment extends Fragment implements XListView.IXListViewListener{


    /**
     * Created by the first successful load, or by a refresh if none has succeeded yet;
     * onLoadMore loads the first page instead while it is null.
     */
    public ShortRentAdapter adapter;


    /**
     * This list is never reassigned; it is only cleared and refilled or appended to, so the
     * adapter and the click handler always work against this one instance.
     */
    private List<ShortRentListBean> allList = new ArrayList<>();



    private XListView listView;

    private Handler handler;

    /**
     * Holds the last page number that load-more asked for. It starts at 1, and onRefresh sets it
     * back to 1.
     */
    private int page = 1;

    private DisplayImageOptions options;
    private HttpUtils httpUtils;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_rent_fragment_layout,null);
        initView(view);
        httpUtils = new HttpUtils();

        // The Handler is created in onCreateView on the main thread, so the delayed runnables
        // below run on that thread.
        handler = new Handler();


        // Corners are rounded with a radius of 20, and one placeholder image covers loading, an
        // empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.remenmoren)
                .showImageForEmptyUri(R.mipmap.remenmoren)
                .showImageOnFail(R.mipmap.remenmoren)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();

        // The first page is requested as soon as the view is built; no page parameter is sent.
        getShortRentData();






        return view;
    }

    private void getShortRentData() {
        // On success with empty data nothing changes and no toast is shown, so adapter can stay
        // null, which sends a later load-more back here.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v3/advertise/shortrent/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String string = responseInfo.result;
                Gson gson = new Gson();
                ShortRentBean bean = gson.fromJson(string,ShortRentBean.class);
                // The data is turned back into text and re-parsed as a JSON array, so each element
                // is mapped to ShortRentListBean by the same Gson.
                String newStr = bean.getData().toString();
                if(bean.getData().size()>0){


                    List<ShortRentListBean> listBean = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();

                    for (JsonElement obj : jsonArray) {
                        ShortRentListBean newbean = gson.fromJson(obj, ShortRentListBean.class);
                        listBean.add(newbean);
                    }

                    allList.clear();
                    allList.addAll(listBean);
                    // A new adapter is attached on every initial load, while load-more reuses it,
                    // so it must run after this point. The row click listener is set once in
                    // initView, so it also serves an adapter a refresh creates.
                    adapter = new ShortRentAdapter(allList,getActivity(),options);
                    listView.setAdapter(adapter);


                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(getActivity(),"请求异常");
            }
        });
    }


    private void initView(View view) {
        RelativeLayout ly_head_back = (RelativeLayout) view.findViewById(R.id.relative_return);
        // The shared header is reused here: its back area is hidden but still takes up space, and
        // the title is set to the short-rent label.
        ly_head_back.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText("短租");

        listView = (XListView) view.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        // Turning the footer on is what lets onLoadMore fire when the user pulls up.
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表首项为下拉刷新头部，故下标减一
                Intent intent = new Intent(getActivity(),PhoneDetailActivity.class);
                // position - 1 assumes exactly one header row before the data; XListView adds the
                // header and the footer as rows that cannot be clicked.
                intent.putExtra("goods_item_id",allList.get(position-1).getGoods_item_id());
                // Both extras are read from the same row of allList, and PhoneDetailActivity
                // receives them under these keys.
                intent.putExtra("color",allList.get(position-1).getColor());
                startActivity(intent);
            }
        });

    }
    /**
     * Stops both indicators, whichever one started, and stamps the header with the text from
     * getDate.getDate().
     */
    private void onLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(getDate.getDate());

    }
    @Override
    public void onRefresh() {
        // Only page is reset here; the refresh request itself carries no page parameter, so it
        // always fetches the first page.
        page=1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This request is sent 2000 ms after the pull, because the whole body is posted
                // through handler.postDelayed.
                httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v3/advertise/shortrent/", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String string = responseInfo.result;
                        Gson gson = new Gson();
                        ShortRentBean bean = gson.fromJson(string,ShortRentBean.class);
                        String newStr = bean.getData().toString();
                        if(bean.getData().size()>0){


                            List<ShortRentListBean> listBean = new ArrayList<>();
                            JsonParser parser = new JsonParser();
                            JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();

                            for (JsonElement obj : jsonArray) {
                                ShortRentListBean newbean = gson.fromJson(obj, ShortRentListBean.class);
                                listBean.add(newbean);
                            }

                            allList.clear();
                            allList.addAll(listBean);
                            // A refresh that succeeds before any earlier load did must create and
                            // attach the adapter itself; otherwise the current adapter is only
                            // told that the list changed.
                            if (adapter == null) {
                                adapter = new ShortRentAdapter(allList,getActivity(),options);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }



                        }
                        else {
                            // Empty data leaves the current list as it is and only shows the
                            // up-to-date toast.
                            ToastUtils.toastShort(getActivity(),"已经是最新了");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.toastShort(getActivity(),"请求异常");
                    }
                });
                // onLoad is called right after send, so the indicators stop when the delay ends,
                // not when the response arrives.
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // With no first page shown (it failed or was empty) there is nothing to append to, so the
        // first page is loaded instead.
        if (adapter == null) {
            getShortRentData();
            onLoad();
            return;
        }
        // page is increased before the request, so the URL carries the new number. For example,
        // with page at 1 this asks for ?page=2.
        page++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v3/advertise/shortrent/"+"?page="+page, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String string = responseInfo.result;
                        Gson gson = new Gson();
                        ShortRentBean bean = gson.fromJson(string,ShortRentBean.class);
                        String newStr = bean.getData().toString();
                        if(bean.getData().size()>0){


                            List<ShortRentListBean> listBean = new ArrayList<>();
                            JsonParser parser = new JsonParser();
                            JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();

                            for (JsonElement obj : jsonArray) {
                                ShortRentListBean newbean = gson.fromJson(obj, ShortRentListBean.class);
                                listBean.add(newbean);
                            }

                            // New rows are appended without clearing, so list positions and click
                            // indexes for earlier rows stay the same.
                            allList.addAll(listBean);
                            adapter.notifyDataSetChanged();



                        }
                        else {
                            // An empty page rolls page back, so the next pull asks for the same
                            // number again. For example, it goes from 2 back to 1, and the next
                            // load-more asks for ?page=2 again.
                            page --;
                            ToastUtils.toastShort(getActivity(),"已经到底啦");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request also rolls page back, so that page is retried on the
                        // next pull.
                        page --;
                        ToastUtils.toastShort(getActivity(),"请求异常");
                    }
                });
                // As in onRefresh, the footer stops after the delay, whether or not the request
                // has finished.
                onLoad();
            }
        }, 2000);


    }
}
