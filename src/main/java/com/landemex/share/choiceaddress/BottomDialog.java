/*
 * Builds a bottom dialog that walks through three address levels, fetching each level's list by
 * POST into one list view. The constructor builds the views and fires the first request. Each tap
 * records the chosen entry, raises level and requests the next list with the ids chosen so far,
 * and the third tap hands the result to the listener. ids and names are parallel lists shared by
 * the adapter and the response callback.
 */
package com.landemex.share.choiceaddress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.choiceaddress.modle.City;
import com.landemex.share.choiceaddress.modle.County;
import com.landemex.share.choiceaddress.modle.Province;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的省、市、区县选择框。各级从服务器的地区接口取：不带参数得省，
 * 带 province_id 得市，再带 city_id 得区县；回来的 "area" 数组每项有 id 和该级名字
 * （"province"、"city"、"area"）；id 为 0 的「全部」一项是门店查询用的整省/整市，地址不取。
 * 选完区县，或下一级为空时，回调 OnAddressSelectedListener。
 */
public class BottomDialog extends Dialog {

    private static final String URL = "https://www.appserver.example/v3/system/store_address/";
    /**
     * Indexed by level: level 0 reads "province", 1 reads "city" and 2 reads "area" from each
     * array item.
     */
    private static final String[] NAME_KEYS = {"province", "city", "area"};

    private final TextView title;
    /**
     * Parallel to names: row i maps to ids.get(i) and names.get(i), and load clears both and
     * refills them together.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Backed by names itself, so changing names and then calling notifyDataSetChanged redraws the
     * list.
     */
    private final ArrayAdapter<String> adapter;
    /**
     * Null until set; in that case done does nothing.
     */
    private OnAddressSelectedListener listener;
    /**
     * Kept across levels, sent with every later request and passed to the listener.
     */
    private Province province;
    private City city;
    /**
     * 0 while choosing a province, 1 a city and 2 a county. It only goes up, and it also picks the
     * NAME_KEYS entry.
     */
    private int level;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 14dp converted to pixels; for example, a density of 3.0 gives 42 px of padding.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        title = new TextView(context);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(context.getResources().getColor(R.color.red_02));
        title.setText("请选择");
        layout.addView(title);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        // Fixed at half the screen height, for example 960 px on a 1920 px display, so a long list
        // scrolls inside it.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));
        setContentView(layout);
        // Anchors the window to the bottom and stretches it to full width, letting the height
        // follow the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts the province request during construction, before show is called, so the list may
        // already be filled when the dialog appears.
        load();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns a tapped position into the model for the current level. Levels 0 and 1 advance and
     * reload; level 2 finishes without reloading.
     */
    private void select(int position) {
        if (level == 0) {
            province = new Province();
            province.id = ids.get(position);
            province.name = names.get(position);
            title.setText(province.name + " 请选择");
        } else if (level == 1) {
            city = new City();
            city.id = ids.get(position);
            city.name = names.get(position);
            // The title collects the chosen names; for example, province A and city B show as "A
            // B" followed by the prompt.
            title.setText(province.name + " " + city.name + " 请选择");
        } else {
            County county = new County();
            county.id = ids.get(position);
            county.name = names.get(position);
            done(county);
            // Returning skips level++ and load, so level stays at 2 and no further request is
            // sent.
            return;
        }
        // This must come before load, because the response callback reads level both to pick the
        // name key and to decide on an early finish.
        level++;
        load();
    }

    /**
     * The county is null when the walk ended early, the fourth argument is always null here, and
     * this method does not dismiss the dialog.
     */
    private void done(County county) {
        if (listener != null) {
            listener.onAddressSelected(province, city, county, null);
        }
    }

    private void load() {
        // Clearing first makes the previous level's rows vanish while the request is in flight, so
        // the new rows don't append to them.
        ids.clear();
        names.clear();
        adapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        // At level 1 only province_id is sent; at level 2 both ids are sent.
        if (province != null) {
            params.addBodyParameter("province_id", province.id + "");
        }
        if (city != null) {
            params.addBodyParameter("city_id", city.id + "");
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                try {
                    // A null or "{}" body counts as no rows.
                    if (str != null && !"{}".equals(str)) {
                        // getJSONArray throws if "area" is missing, which lands in the catch with
                        // no rows added.
                        JSONArray areas = new JSONObject(str).getJSONArray("area");
                        for (int i = 0; i < areas.length(); i++) {
                            JSONObject obj = areas.getJSONObject(i);
                            // getInt throws on a missing or non-numeric id and ends the loop, but
                            // rows added before that point stay in the list.
                            if (obj.getInt("id") == 0) {
                                continue;
                            }
                            ids.add(obj.getInt("id"));
                            // optString does not throw when the level's name key is absent, so the
                            // row is still kept.
                            names.add(obj.optString(NAME_KEYS[level]));
                        }
                    }
                } catch (JSONException e) {
                    // Only logs the error; the code below still runs with whatever rows were
                    // added.
                    e.printStackTrace();
                }
                // For example, if a province's only entry is the id 0 row, names ends up empty at
                // level 1, so the listener gets that province with null city and county. At level
                // 0 an empty list is simply shown.
                if (names.isEmpty() && level > 0) {
                    done(null);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // load already cleared the lists, so after a failure the list stays empty and
                // level is unchanged.
                ToastUtils.toastShort(getContext(), "请求出现异常！");
            }
        });
    }
}
