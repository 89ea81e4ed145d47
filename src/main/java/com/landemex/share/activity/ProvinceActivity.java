/*
 * Loads the list of areas from the server once in onCreate and shows the province names in a
 * ListView. The ids and names lists are filled in step and share indexes, so a tapped row's
 * position picks both the id and the name passed to CityActivity.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店地区选择的第一步：列出有门店的省份，点一个进入 CityActivity（再到 CountyActivity，最后回到门店列表）。
 */
public class ProvinceActivity extends BaseActivity {
    private ListView list_view;
    /**
     * Parallel to names: entry i in each list describes the same area.
     */
    private List<String> ids = new ArrayList<String>();
    private List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        list_view = (ListView) findViewById(R.id.list_view);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful load, so both lists hold the tapped position
                // here.
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                intent.putExtra("id", ids.get(position));
                intent.putExtra("province_name", names.get(position));
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        dialogReq(this, "加载中...", true);
        // A new HttpUtils is made for each call, so the 200 set here applies to this instance
        // only.
        httpUtils.configCurrentHttpCacheExpiry(200);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appserver.example/v3/system/store_address/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String str = responseInfo.result;
                // A null body or an empty object {} is ignored, and the list stays empty.
                if (str != null && !"{}".equals(str)) {
                    try {
                        JSONArray areas = new JSONObject(str).getJSONArray("area");
                        // Cleared before filling, so the lists hold only this response.
                        ids.clear();
                        names.clear();
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject obj = areas.getJSONObject(i);
                            // A missing id throws and aborts the parse before the adapter is set,
                            // while a missing province shows as an empty row. For example, area
                            // [{"id":"11","province":"A"}] gives row 0 with id 11.
                            ids.add(obj.getString("id"));
                            names.add(obj.optString("province"));
                        }
                        list_view.setAdapter(new ArrayAdapter<String>(ProvinceActivity.this, R.layout.area_item, R.id.tv_content, names));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only closes the dialog; no message is shown and the list stays empty.
                closeLoading();
            }
        });
    }
}
