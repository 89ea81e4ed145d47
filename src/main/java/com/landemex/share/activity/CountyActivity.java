/*
 * Lists the counties of a chosen city and opens the store list for the one tapped. onCreate reads
 * the province and city ids and names from the launching intent. initData then posts the ids and
 * builds AreaBean rows from the area array of the reply. Each row's click starts StoreActivity
 * with the ids, names and county id, then finishes this screen so that going back skips it. The
 * adapter also slides rows in from below while the list scrolls downward.
 */
package com.landemex.share.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：选择区页面
 **/

public class CountyActivity extends BaseActivity {
    private RelativeLayout relative_return;
    private ListView list_view;
    private String province_id;
    private String city_id;
    private String province_name;
    private String city_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        province_id = getIntent().getStringExtra("province_id");
        // The city id arrives under the key "id", while the names use province_name and city_name.
        city_id = getIntent().getStringExtra("id");
        province_name = getIntent().getStringExtra("province_name");
        city_name = getIntent().getStringExtra("city_name");
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        list_view = (ListView) findViewById(R.id.list_view);

        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        initData();
    }

    /**
     * The loading dialog opened here is closed in both the success and failure callbacks.
     */
    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        dialogReq(this, "加载中...", true);
        RequestParams param = new RequestParams();
        // Sets the cache expiry of this client to 200 ms.
        httpUtils.configCurrentHttpCacheExpiry(200);
        param.addBodyParameter("province_id", province_id);
        param.addBodyParameter("city_id", city_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/v3/system/store_address/", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String string = responseInfo.result;
                // A null or "{}" reply sets no adapter, so the list stays blank.
                if (string != null && !"{}".equals(string)) {
                    try {
                        JSONObject jsonResult = new JSONObject(string);
                        JSONArray jsonArray = jsonResult.getJSONArray("area");
                        List<AreaBean> listProvince = new ArrayList<AreaBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonAreaObj = jsonArray.getJSONObject(i);
                            AreaBean area = new AreaBean();
                            // The id is required: getInt throws JSONException if it is missing,
                            // which skips setting the adapter. The area name is optional and keeps
                            // its default when absent.
                            area.id = jsonAreaObj.getInt("id");
                            if (jsonAreaObj.has("area")) {
                                area.area = jsonAreaObj.getString("area");
                            }
                            listProvince.add(area);
                        }
                        list_view.setAdapter(new CountyAdapter(CountyActivity.this, listProvince));
                    } catch (JSONException e) {
                        // A parse failure is only printed; the dialog has already been closed
                        // above.
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
            }
        });
    }


    /**
     * Adapter over the parsed counties. lastPosition remembers the previously bound row so
     * downward scrolling can be told apart from upward.
     */
    private class CountyAdapter extends BaseAdapter {
        private Context context;
        private List<AreaBean> list;
        private int lastPosition;

        public CountyAdapter(Context context, List<AreaBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;

            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.area_item, viewGroup,false);
                viewHolder.relative_content = (RelativeLayout) view.findViewById(R.id.relative_content);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_content.setText(list.get(position).area);
            viewHolder.relative_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("province_id", province_id);
                    intent.putExtra("city_id", city_id);
                    // StoreActivity reads county_id with getStringExtra, like the province and city ids.
                    intent.putExtra("county_id", list.get(position).id + "");
                    // Only a first row whose text equals 全部 sends an empty county_name; its id is
                    // still passed as county_id.
                    if (position == 0 && "全部".equals(list.get(position).area)) {
                        intent.putExtra("province_name", province_name);
                        intent.putExtra("city_name", city_name);
                        intent.putExtra("county_name", "");
                    } else {
                        intent.putExtra("province_name", province_name);
                        intent.putExtra("city_name", city_name);
                        intent.putExtra("county_name", list.get(position).area);
                    }
                    startActivity(intent);
                    finish();
                }
            });
            // Animates only when the row comes after the last bound one and that one was not row
            // 0. For example, 3 after 2 animates, but 1 after 2 and 1 after 0 do not. The row
            // starts offset by twice its current height and slides back to 0 over 500 ms.
            if (lastPosition < position && lastPosition != 0) {
                //只向下滑动时 播放动画
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * 2, 0);
                animator.setDuration(500);
                animator.start();
            }
            lastPosition = position;
            return view;
        }

        /**
         * Caches the row's views in the row's tag so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            RelativeLayout relative_content;
            TextView tv_content;
        }
    }
}
