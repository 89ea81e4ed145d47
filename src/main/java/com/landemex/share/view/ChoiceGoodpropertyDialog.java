/*
 * A full-width bottom dialog that loads one goods item's attributes, rental terms and optional
 * add-on services from a GET endpoint, lets the user pick among them, and sends the confirm button
 * to an appointment request, a reservation flow or an order confirmation. initData parses the
 * response into ChoiceGoodspropertyBean and ServiceBean lists that feed the two inner adapters,
 * and picking a non-accessory attribute swaps goods_item_id and runs initData again, so the whole
 * dialog refreshes for that item. The adapters write the selection into shared fields such as
 * term_id, days, ok_goods_item_id, ok_display, attributeString, zu_day, service_msg and
 * isChoiceServiceList, which onClick later reads and saves through SharePreferenceUtils. Each
 * change to the summary text is pushed to the host through setPhoneDetailMsg, so the context must
 * be a PhoneDetailActivity.
 */
package com.landemex.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.landemex.share.R;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.activity.ConfirmOrderActivity;
import com.landemex.share.activity.ImagePagerActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.YuYueOrYuDingActivity;
import com.landemex.share.bean.ChoiceGoodspropertyBean;
import com.landemex.share.bean.Data;
import com.landemex.share.bean.ItemsBean;
import com.landemex.share.bean.ServiceBean;
import com.landemex.share.face.Config;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择具体的物品属性弹框
 */


public class ChoiceGoodpropertyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Comma-joined id list built by accessory taps: the base goods_item_id first, then the chosen
     * accessory ids, or the base id plus ",0" when no accessory is chosen; when null or empty,
     * onClick and yuYue use goods_item_id instead.
     */
    private String ok_goods_item_id;//以选择好的物品id
    /**
     * Replaced by the server's goods_item_id after each successful load, and by a tapped
     * attribute's item id just before initData reloads.
     */
    private String goods_item_id;//物品id
    private List<ChoiceGoodspropertyBean> choiceGoodspropertyBeanList;
    private LinearLayout linear_outside;
    private ListView goods_property_list_view;
    private ListView service_list_view;
    private View view_outside;
    private ImageView iv_outside;
    private Button btn_confirm;
    private String url;
    /**
     * Rebuilt on each confirm as every selected service option id followed by a comma, for example
     * "12,40,".
     */
    private String ok_service_id = "";
    private SquareImageView iv_phone_image;
    private TextView tv_phone_name;
    private TextView tv_rent_money;
    private TextView tv_buy_money;
    /**
     * Copied from the display value of the selected item in a non-accessory group; onClick sends 2
     * to the appointment request, 3 to the reservation flow and 1 to the order flow, and any other
     * value does nothing after the shared preference writes.
     */
    private int ok_display = 0;//根据是否可预约预订设置
    /**
     * Filled from goods_imgs on each successful load and handed to ImagePagerActivity when the
     * product image is tapped; it stays null until the first load parses.
     */
    private String[] images_url;
    /**
     * Sent as the days query value, and overwritten with the days of whichever rental term is
     * selected or tapped.
     */
    private String days;
    /**
     * Set only when a preselected item in a colour group has display 3; onClick saves it as the
     * reservation price.
     */
    private String prices;//购买的价格
    /**
     * The empty string means no rental term is chosen; the reservation and order branches both
     * stop with a toast while it is "".
     */
    private String term_id = "";
    /**
     * The names of the preselected items outside the accessory and rental groups, each followed by
     * a comma; each new ChoiceGoodsPropertyAdapter clears it before its chips add names again.
     */
    private String attributeString = "";
    private View bottomView;//底部视图
    private View view_line;//线视图
    private TextView tv_service;//附加服务标题
    private int inventory;//库存
    private String validate_step;//认证步骤,0未认证
    private int is_zhima;//0没有签署协议
    /**
     * One map per service group, in the same order as serviceBeanList, from option id to selected
     * flag; ServiceAdapter looks up a group by row position, and onClick gathers every true key.
     */
    public List<Map<String, Boolean>> isChoiceServiceList;
    private List<ServiceBean> serviceBeanList;
    private String pei_jian = "";
    private String color;
    /**
     * Name of the chosen rental term plus a trailing comma; it is the middle part of the summary
     * attributeString + zu_day + service_msg.
     */
    private String zu_day = "";
    /**
     * Screen density, used to turn the 54 dp per-option height of the service list into pixels.
     */
    private float densitys;
    /**
     * Concatenation of "name : price," for each selected service option; deselecting cuts
     * characters off the end by the length of that option's text.
     */
    private String service_msg = "";

    public ChoiceGoodpropertyDialog(Context context, String goods_item_id, String days) {
        // The FullDialogStyle theme is applied before the window settings below, which need
        // getWindow() to be available in the constructor.
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.goods_item_id = goods_item_id;
        this.days = days;
        //获取屏幕信息（像素）
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        densitys = dm.density;
        //获取当前窗口
        Window window = getWindow();
        // Removes the decor view's default padding so the MATCH_PARENT width set next reaches both
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取窗口的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //宽度占满
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 底部显示
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        //运用参数
        window.setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choice_goods_property_dialog);
        // initView must run first, because the response callback in initData writes into the views
        // it looks up.
        initView();
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Recreated on every load, since initData runs again after an attribute tap, so the group
        // indexes stay in step with the newly parsed services.
        isChoiceServiceList = new ArrayList<>();
        // The wait dialog opened here is closed in both onSuccess and onFailure.
        LoadingDialog.showWaitDialog(context, "数据加载中...");
        HttpUtils utils = new HttpUtils();
        // Matters because a second initData for the same item and days builds the same url and
        // must still return fresh data.
        utils.configCurrentHttpCacheExpiry(0);//取消请求url的缓存
        // With no token the days value starts the query with '?'; with a token the token text sits
        // right after the id and days is joined with '&'.
        if (TextUtils.isEmpty(StringUtils.getToken(context))) {
            url = "https://rent.example/v4/goods/attribute/" + goods_item_id + "?days=" + days;
        } else {
            url = "https://rent.example/v4/goods/attribute/" + goods_item_id + StringUtils.getToken(context) + "&days=" + days;
        }
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {

                // A new list per response, so attribute groups from an earlier item are not
                // carried into the new adapter.
                choiceGoodspropertyBeanList = new ArrayList<>();
                String result = objectResponseInfo.result;
                //关闭等待弹框
                LoadingDialog.dismissWaitDialog();
                // Empty object or array bodies are ignored, and so is any body for which
                // StringUtils.goLogin returns true; in those cases the views keep their earlier
                // content.
                if (!"{}".equals(result) && !"[]".equals(result) && !StringUtils.goLogin((Activity) context, result)) {

                    try {
                        JSONObject object = new JSONObject(result);
                        // Any status other than 1 shows the server's msg text as a toast and fills
                        // nothing.
                        if (object.getInt("status") == 1) {
                            Picasso.with(context).load(object.getString("goods_thumb")).placeholder(R.mipmap.phone_image).error(R.mipmap.phone_image).into(iv_phone_image);
                            goods_item_id = object.getString("goods_item_id");
                            tv_phone_name.setText(object.getString("goods_name"));
                            color = object.getString("color");
                            // The label and the price are passed as one string together with the
                            // price's length, so the styling helper can treat the trailing price
                            // part on its own.
                            tv_rent_money.setText(StringUtils.doubleLine2Sizes(context, "租金：" + object.getString("price"), object.getString("price").length()));
                            tv_buy_money.setText(object.getString("official_price"));
                            // This pushes the item and summary back to the detail page
                            // that opened this dialog.
                            setPhoneDetailMsg(goods_item_id, attributeString + zu_day + service_msg, days);
                            // validate_step is stored in preferences rather than in the field;
                            // onClick reads it back from there at confirm time.
                            SharePreferenceUtils.saveUserString("validate_step", object.getString("validate_step"), context);
                            is_zhima = object.getInt("is_zhima");
                            inventory = object.getInt("inventory");
                            //图片的url地址的集合
                            JSONArray array = object.getJSONArray("goods_imgs");

                            // The array is sized to goods_imgs and each entry is cast to String,
                            // so the image pager gets the urls in server order.
                            images_url = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                images_url[i] = (String) array.get(i);
                            }

                            // getString on a JSON array returns its text, so comparing with "[]"
                            // detects an empty attribute list before it is parsed.
                            String result_attr = object.getString("attr");
                            //动态为listview添加内容
                            if (!"[]".equals(result_attr) && result_attr != null) {
                                JSONArray array_attr = object.getJSONArray("attr");
                                for (int i = 0; i < array_attr.length(); i++) {
                                    ChoiceGoodspropertyBean bean = new ChoiceGoodspropertyBean();
                                    JSONObject object_goods_property = array_attr.getJSONObject(i);
                                    bean.title = object_goods_property.getString("title");
                                    JSONArray array_items = object_goods_property.getJSONArray("items");
                                    bean.items = new ArrayList<ItemsBean>();
                                    for (int j = 0; j < array_items.length(); j++) {
                                        ItemsBean itemsBean;
                                        itemsBean = new ItemsBean();
                                        JSONObject object_items = array_items.getJSONObject(j);
                                        // Every item field is optional; a missing key leaves that
                                        // ItemsBean field unset rather than failing the whole
                                        // parse.
                                        if (object_items.has("name")) {
                                            itemsBean.name = object_items.getString("name");
                                        }
                                        if (object_items.has("id")) {
                                            itemsBean.id = object_items.getString("id");
                                        }
                                        if (object_items.has("goods_item_id")) {
                                            itemsBean.goods_item_id = object_items.getString("goods_item_id");
                                        }
                                        if (object_items.has("select")) {
                                            itemsBean.select = object_items.getInt("select");
                                        }
                                        if (object_items.has("display")) {
                                            itemsBean.display = object_items.getInt("display");
                                        }
                                        if (object_items.has("remark")) {
                                            itemsBean.remark = object_items.getString("remark");
                                        }
                                        if (object_items.has("price")) {
                                            itemsBean.price = object_items.getString("price");
                                        }
                                        if (object_items.has("rent_price")) {
                                            itemsBean.rent_price = object_items.getString("rent_price");
                                        }
                                        if (object_items.has("days")) {
                                            itemsBean.days = object_items.getString("days");
                                        }
                                        bean.items.add(itemsBean);
                                    }
                                    choiceGoodspropertyBeanList.add(bean);
                                }
                                // Building the adapter clears attributeString in its constructor;
                                // the chips then rebuild it and set ok_display, term_id and the
                                // confirm text as rows are bound.
                                goods_property_list_view.setAdapter(new ChoiceGoodsPropertyAdapter(choiceGoodspropertyBeanList));
                            }
                            //选择服务
                            if (object.has("service") && (object.getString("service") != null) && !"{}".equals(object.getString("service"))) {
                                view_line.setVisibility(View.VISIBLE);
                                tv_service.setVisibility(View.VISIBLE);
                                service_list_view.setVisibility(View.VISIBLE);
                                serviceBeanList = new ArrayList<ServiceBean>();
                                JSONObject object_service = object.getJSONObject("service");
                                tv_service.setText(object_service.getString("title"));
                                if (object_service.getString("items") != null && !"[]".equals(object_service.getString("items"))) {
                                    // k counts every option across all service groups; it sets the
                                    // list height below, not the number of groups.
                                    int k = 0;
                                    JSONArray items = object_service.getJSONArray("items");
                                    for (int i = 0; i < items.length(); i++) {
                                        ServiceBean serviceBean = new ServiceBean();
                                        JSONObject item_object = items.getJSONObject(i);
                                        serviceBean.service_type = item_object.getString("service_type");
                                        serviceBean.desc = item_object.getString("desc");
                                        serviceBean.img = item_object.getString("img");
                                        serviceBean.introduce = item_object.getString("introduce");
                                        JSONArray data = item_object.getJSONArray("data");
                                        serviceBean.data = new ArrayList<Data>();
                                        // Each option with an id starts unselected; duplicate ids
                                        // in one group share a single entry, and options without
                                        // an id get none.
                                        Map<String, Boolean> map = new HashMap<String, Boolean>();
                                        for (int j = 0; j < data.length(); j++) {
                                            k++;
                                            Data data_info = new Data();
                                            JSONObject item = data.getJSONObject(j);
                                            if (item.has("id")) {
                                                data_info.id = item.getString("id");
                                                map.put(item.getString("id"), false);
                                            }
                                            if (item.has("type_id")) {
                                                data_info.type_id = item.getString("type_id");
                                            }
                                            if (item.has("name")) {
                                                data_info.name = item.getString("name");
                                            }
                                            if (item.has("price")) {
                                                data_info.price = item.getString("price");
                                            }
                                            if (item.has("days")) {
                                                data_info.days = item.getString("days");
                                            }
                                            serviceBean.data.add(data_info);
                                        }
                                        // The map is added in the same loop step as its
                                        // ServiceBean, so index i of both lists refers to the same
                                        // group.
                                        isChoiceServiceList.add(map);
                                        serviceBeanList.add(serviceBean);
                                    }
                                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) service_list_view.getLayoutParams(); //取控件当前的布局参数
                                    linearParams.width = ListView.LayoutParams.MATCH_PARENT;// 控件的宽强制设
                                    // The list is given a fixed height of 54 dp per option; for
                                    // example, with density 2 and 3 options in total, 54 * 2 * 3 =
                                    // 324 px.
                                    linearParams.height = (int) (54 * densitys * k);// 控件的高强制设
                                    service_list_view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                                    // Each ServiceAdapter row reads and writes isChoiceServiceList
                                    // at its own position.
                                    service_list_view.setAdapter(new ServiceAdapter(serviceBeanList));
                                } else {
                                    // Items that are null or "[]" hide the service section even
                                    // though a service title was present.
                                    view_line.setVisibility(View.GONE);
                                    tv_service.setVisibility(View.GONE);
                                    service_list_view.setVisibility(View.GONE);
                                }
                            } else {
                                view_line.setVisibility(View.GONE);
                                tv_service.setVisibility(View.GONE);
                                service_list_view.setVisibility(View.GONE);
                            }
                        } else {
                            // The server's msg is shown when status is not 1.
                            ToastUtils.toastShort(context, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A parse error only prints the stack trace; whatever views were already
                        // filled before the failing key keep their new values.
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

                //关闭等待弹框
                LoadingDialog.dismissWaitDialog();
                // On network failure the dialog keeps showing its previous content.
                ToastUtils.toastLong(context, "请求出现异常！");

            }
        });
    }

    private void initView() {
        goods_property_list_view = (ListView) findViewById(R.id.goods_property_list_view);
        // The service section is inflated as a footer of the attribute list, so it scrolls below
        // the attribute groups.
        bottomView = getLayoutInflater().inflate(R.layout.property_service, null);
        view_line = bottomView.findViewById(R.id.view_line);
        tv_service = (TextView) bottomView.findViewById(R.id.tv_service);
        service_list_view = (ListView) bottomView.findViewById(R.id.service_list_view);
        // The footer is attached here, before initData sets any adapter on this list.
        goods_property_list_view.addFooterView(bottomView);
        linear_outside = (LinearLayout) findViewById(R.id.linear_outside);
        view_outside = findViewById(R.id.view_outside);
        iv_outside = (ImageView) findViewById(R.id.iv_outside);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        iv_phone_image = (SquareImageView) findViewById(R.id.iv_phone_image);
        tv_phone_name = (TextView) findViewById(R.id.tv_phone_name);
        tv_rent_money = (TextView) findViewById(R.id.tv_rent_money);
        tv_buy_money = (TextView) findViewById(R.id.tv_buy_money);
        // The three outside areas all dismiss the dialog, and the product image opens the image
        // pager.
        linear_outside.setOnClickListener(this);
        view_outside.setOnClickListener(this);
        iv_outside.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        iv_phone_image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm:
                // When there is no token this opens the login screen and closes the dialog, and no
                // selection is saved.
                if (StringUtils.goLoginIfNoToken((Activity) context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    dismiss();
                } else {
                    // Display 2 only sends the appointment request; the service ids, term and
                    // other preferences below are not written.
                    if (ok_display == 2) {
                        yuYue();
                        return;
                    }
                    // 获取附加服务的选项
                    if (isChoiceServiceList != null && isChoiceServiceList.size() > 0) {
                        ok_service_id = "";
                        for (int i = 0; i < isChoiceServiceList.size(); i++) {
                            Map<String, Boolean> map = isChoiceServiceList.get(i);
                            for (String key : map.keySet()) {
                                if (map.get(key)) {
                                    ok_service_id = ok_service_id + key + ",";
                                }
                            }
                        }
                        SharePreferenceUtils.saveYuDingString("service_id", ok_service_id, context);
                    }
                    //把term_id存到本地
                    SharePreferenceUtils.saveOrderString("order_sns", "", context);
                    SharePreferenceUtils.saveYuDingString("term_id", term_id, context);
                    validate_step = SharePreferenceUtils.readUser("validate_step", context);
                    // Reservation flow: it saves the source marker, goods id and price first, then
                    // checks the term, verification step and agreement flag in that order, opening
                    // the first screen that applies.
                    if (ok_display == 3) {
                        SharePreferenceUtils.saveYuDingString("comeFrom", "ConfirmYuDingOrderActivity", context);
                        if (ok_goods_item_id == null || TextUtils.isEmpty(ok_goods_item_id)) {
                            SharePreferenceUtils.saveYuDingString("goods_item_id", goods_item_id, context);
                        } else {
                            SharePreferenceUtils.saveYuDingString("goods_item_id", ok_goods_item_id, context);
                        }
                        SharePreferenceUtils.saveYuDingString("price", prices, context);
                        // This check comes after the goods id and price are saved, so those
                        // preferences are updated even when the flow stops here.
                        if ("".equals(term_id)) {
                            ToastUtils.toastShort(context, "请选择租期！");
                            return;
                        }
                        // Step "0" opens AuthentActivity; steps "1" and "2" open face
                        // verification. Any other value passes on, and the dialog stays open in
                        // these cases.
                        if (validate_step.equals("0")) {
                            Intent intent = new Intent(context, AuthentActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                        if (validate_step.equals("1") || validate_step.equals("2")) {
                            // The id card number and real name go into static Config fields so
                            // that the face verification screen can read them.
                            Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", context);
                            Config.USER_NAME = SharePreferenceUtils.readUser("realname", context);
                            Intent intent = new Intent(context, AuthentFaceActivity.class);
                            intent.putExtra("validate_step", validate_step);
                            context.startActivity(intent);
                            return;
                        }
                        // When is_zhima from the last load is 0, the dialog closes and the
                        // agreement screen opens with content "order".
                        if (is_zhima == 0) {
                            this.dismiss();
                            Intent intent = new Intent(context, ProtocolActivity.class);
                            intent.putExtra("title", "芝麻信用");
                            intent.putExtra("content", "order");
                            context.startActivity(intent);
                            return;
                        }
                        Intent intent = new Intent(context, YuYueOrYuDingActivity.class);
                        context.startActivity(intent);
                    } else if (ok_display == 1) {
                        SharePreferenceUtils.saveYuDingString("comeFrom", "", context);
                        if (ok_goods_item_id == null || TextUtils.isEmpty(ok_goods_item_id)) {
                            SharePreferenceUtils.saveOrderString("goods_item_id", goods_item_id, context);
                        } else {
                            SharePreferenceUtils.saveOrderString("goods_item_id", ok_goods_item_id, context);
                        }
                        // The inventory from the last load is checked before the term; the
                        // reservation branch does not check it at all.
                        if (inventory == 0) {
                            ToastUtils.toastLong(context, "库存不足");
                            return;
                        }
                        if ("".equals(term_id)) {
                            ToastUtils.toastLong5(context, "请选择租期！");
                            return;
                        }
                        if (validate_step.equals("0")) {
                            Intent intent = new Intent(context, AuthentActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                        if (validate_step.equals("1") || validate_step.equals("2")) {
                            Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", context);
                            Config.USER_NAME = SharePreferenceUtils.readUser("realname", context);
                            Intent intent = new Intent(context, AuthentFaceActivity.class);
                            intent.putExtra("validate_step", validate_step);
                            context.startActivity(intent);
                            return;
                        }

                        // The dialog is dismissed only on the way to ConfirmOrderActivity; the
                        // early returns above leave it open.
                        this.dismiss();

                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        context.startActivity(intent);


                    }
                }
                break;
            case R.id.linear_outside:
            case R.id.view_outside:
            case R.id.iv_outside:
                this.dismiss();
                break;
            case R.id.iv_phone_image:
                // The pager always opens at the first image of the urls parsed on the last load.
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", images_url);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Sends the appointment as a POST with the token added to the path and the goods id as a body
     * field; a non-zero status then opens the success dialog.
     */
    private void yuYue() {
        LoadingDialog.showWaitDialog(context, "预约请求中...");
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the accessory-extended id list when one exists, otherwise the bare item id.
        if (ok_goods_item_id == null || TextUtils.isEmpty(ok_goods_item_id)) {
            params.addBodyParameter("goods_item_id", goods_item_id);
        } else {
            params.addBodyParameter("goods_item_id", ok_goods_item_id);
        }
        utils.send(HttpRequest.HttpMethod.POST, "https://rent.example/v3/order/appoint/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                //关闭等待弹框
                LoadingDialog.dismissWaitDialog();
                // A body for which goLogin returns true is not parsed.
                if (!StringUtils.goLogin((Activity) context, result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A status of 0 or a missing status closes the wait dialog without any
                        // further message.
                        if (object.has("status") && object.getInt("status") != 0) {
                            yuYueDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                //关闭等待弹框
                LoadingDialog.dismissWaitDialog();
                ToastUtils.toastShort(context, "请求出现异常！");
            }
        });
    }

    /**
     * 预约成功弹框
     */
    private void yuYueDialog() {
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yuyue_layout, null);
        dialog.show();
        // It cannot be cancelled by back or outside taps, so the OK button is the only way out.
        dialog.setCancelable(false);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        dialog.setContentView(view);
        //消除系统自带背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //宽高
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 中间显示
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the success dialog and then this property dialog.
                dialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * The adapters call this with null for the id and the day, passing only the new summary text;
     * the cast fails for any other host than PhoneDetailActivity.
     */
    private void setPhoneDetailMsg(String goods_item_id, String msg, String day) {

        ((PhoneDetailActivity) context).setColor(goods_item_id, msg, day);

    }

    /**
     * 商品属性适配器
     */
    private class ChoiceGoodsPropertyAdapter extends BaseAdapter {
        /**
         * Renders one row per attribute group, holding a title and a FlowLayout of chips; how a
         * chip behaves depends on whether its group title contains "颜色", "配件" or "租".
         */
        private List<ChoiceGoodspropertyBean> choiceGoodspropertyBeanLists;
        private View view;
        /**
         * Accessory id to flag: true means that chip is not chosen, so a tap will add it, and
         * false means it is chosen, so a tap will remove it.
         */
        private Map<String, Boolean> isChoiceOk = new HashMap<String, Boolean>();
        /**
         * Chips are inflated only while this is true; it turns false once the last position has
         * been bound, so later getView calls only reset the title text.
         */
        private boolean newView = true;
        /**
         * True while ok_goods_item_id holds at least one real accessory id, as opposed to the base
         * id plus ",0".
         */
        private boolean singleOrMorePeiJian;

        public ChoiceGoodsPropertyAdapter(List<ChoiceGoodspropertyBean> choiceGoodspropertyBeanList) {
            this.choiceGoodspropertyBeanLists = choiceGoodspropertyBeanList;
            // Each new adapter starts an empty attribute summary, because binding the rows appends
            // the names of the preselected items again.
            attributeString = "";
        }

        @Override
        public int getCount() {
            return choiceGoodspropertyBeanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return choiceGoodspropertyBeanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.choice_goods_property_dialog_item, null);
                viewHolder.tv_property_title = (TextView) convertView.findViewById(R.id.tv_property_title);
                viewHolder.flow_layout_property = (FlowLayout) convertView.findViewById(R.id.flow_layout_property);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String title = choiceGoodspropertyBeanLists.get(position).title;
            viewHolder.tv_property_title.setText(title);
            // For example, with 3 groups the chips are built while positions 0, 1 and 2 are bound,
            // and newView turns false at position 2.
            if (newView) {
                if (position == choiceGoodspropertyBeanLists.size() - 1) {
                    newView = false;
                }
                // The chip index i matches the child index in the FlowLayout; the tap handlers
                // below use one index j for both the items list and the children.
                for (int i = 0; i < choiceGoodspropertyBeanLists.get(position).items.size(); i++) {
                    view = LayoutInflater.from(context).inflate(R.layout.good_property_text, null);
                    final TextView textView = (TextView) view.findViewById(R.id.text);
                    final String propertyName = choiceGoodspropertyBeanLists.get(position).items.get(i).name;
                    int propertySelect = choiceGoodspropertyBeanLists.get(position).items.get(i).select;
                    final int propertyDisplay = choiceGoodspropertyBeanLists.get(position).items.get(i).display;
                    final String day = choiceGoodspropertyBeanLists.get(position).items.get(i).days;
                    final String goods_item_ids = choiceGoodspropertyBeanLists.get(position).items.get(i).goods_item_id;
                    String remark = choiceGoodspropertyBeanLists.get(position).items.get(i).remark;
                    final String rent_price = choiceGoodspropertyBeanLists.get(position).items.get(i).rent_price;
                    final String term_ids = choiceGoodspropertyBeanLists.get(position).items.get(i).id;
                    textView.setText(propertyName);

                    // Adding the chip before styling it keeps its child index equal to i, even
                    // when a later step returns early.
                    viewHolder.flow_layout_property.addView(view);

                    // Display 0 greys the chip out. In a rental group it still gets the term
                    // handler below, because that check comes before the out-of-stock one.
                    if (propertyDisplay == 0) {
                        textView.setTextColor(context.getResources().getColor(R.color.gray_c));
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_no));
                    } else if (propertySelect == 1) {
                        if (title.contains("颜色")) {
                            if (propertyDisplay == 2 || propertyDisplay == 3) {
                                textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.yuyueoryuding_red));
                                if (propertyDisplay == 3) {
                                    prices = choiceGoodspropertyBeanLists.get(position).items.get(i).price;
                                }
                            } else {
                                textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                            }
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.red_02));
                            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                        }
                        // A preselected accessory seeds the id list; an id of "0" means no
                        // accessory, so the flag stays false.
                        if (title.contains("配件")) {
                            ok_goods_item_id = goods_item_id + "," + goods_item_ids;
                            singleOrMorePeiJian = !"0".equals(goods_item_ids);
                        }
                        // When several non-accessory groups have a selected item, the last bound
                        // one decides ok_display and the confirm button text, because rows are
                        // built in position order.
                        if (!title.contains("配件")) {
                            ok_display = propertyDisplay;
                            btn_confirm.setText(remark);
                        }

                        // For example, selected items "A" and "B" in two plain groups give "A,B,".
                        if (!title.contains("配件") && !title.contains("租")) {
                            attributeString = attributeString + propertyName + ",";
                        }

                    } else {
                        if (title.contains("颜色")) {
                            if (propertyDisplay == 2 || propertyDisplay == 3) {
                                textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.yuyueoryuding));
                            }
                        }
                    }
                    // Rental chips are restyled here whatever was set above; the selected term
                    // also sets zu_day, term_id and days and pushes the summary.
                    if (title.contains("租")) {
                        textView.setText(propertyName);
                        if (propertySelect == 1) {
                            zu_day = propertyName + ",";
                            term_id = term_ids;
                            days = day;
                            setPhoneDetailMsg(null, attributeString + zu_day + service_msg, null);
                            textView.setTextColor(context.getResources().getColor(R.color.red_02));
                            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.black_3));
                            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                        }
                    }
                    // Each accessory starts with true, and a preselected one is then flipped to
                    // false.
                    if (title.contains("配件")) {
                        isChoiceOk.put(goods_item_ids, true);
                        if (propertySelect == 1) {
                            isChoiceOk.put(goods_item_ids, false);
                        }
                    }
                    // A term tap unhighlights every chip in the row, records the term, its days
                    // and the summary, and shows that term's rent price.
                    if (title.contains("租")) {
                        final ViewHolder finalViewHolders = viewHolder;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                term_id = term_ids;//把termid赋值

                                for (int j = 0; j < finalViewHolders.flow_layout_property.getChildCount(); j++) {
                                    TextView textViews = (TextView) finalViewHolders.flow_layout_property.getChildAt(j);
                                    textViews.setTextColor(context.getResources().getColor(R.color.black_3));
                                    textViews.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                }

                                zu_day = propertyName + ",";
                                days = day;
                                setPhoneDetailMsg(null, attributeString + zu_day + service_msg, null);
                                tv_rent_money.setText(StringUtils.doubleLine2Sizes(context, "租金：" + rent_price, rent_price.length()));
                                textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                            }
                        });
                    } else if (propertyDisplay == 0) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        final ViewHolder finalViewHolder = viewHolder;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (title.contains("配件")) {
                                    // The "0" chip means no accessory: it resets the id list to
                                    // the base id plus ",0", marks every accessory as not chosen
                                    // and highlights only itself.
                                    if (goods_item_ids.equals("0")) {
                                        ok_goods_item_id = goods_item_id + "," + goods_item_ids;
                                        singleOrMorePeiJian = false;
                                        for (int j = 0; j < finalViewHolder.flow_layout_property.getChildCount(); j++) {
                                            // This local shadows the outer goods_item_id field
                                            // only inside this loop.
                                            String goods_item_id = choiceGoodspropertyBeanLists.get(position).items.get(j).goods_item_id;
                                            isChoiceOk.put(goods_item_id, true);
                                            TextView textViews = (TextView) finalViewHolder.flow_layout_property.getChildAt(j);
                                            textViews.setTextColor(context.getResources().getColor(R.color.black_3));
                                            textViews.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                        }
                                        textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                                    } else if (isChoiceOk.get(goods_item_ids)) {
                                        isChoiceOk.put(goods_item_ids, false);
                                        if (!singleOrMorePeiJian) {
                                            ok_goods_item_id = goods_item_id + "," + goods_item_ids;
                                            singleOrMorePeiJian = true;
                                        } else {
                                            ok_goods_item_id = ok_goods_item_id + "," + goods_item_ids;
                                        }
                                        textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                                        TextView textViews = (TextView) finalViewHolder.flow_layout_property.getChildAt(finalViewHolder.flow_layout_property.getChildCount() - 1);
                                        textViews.setTextColor(context.getResources().getColor(R.color.black_3));
                                        textViews.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                    } else {
                                        isChoiceOk.put(goods_item_ids, true);
                                        if (!singleOrMorePeiJian) {
                                            ok_goods_item_id = goods_item_id + "," + goods_item_ids;
                                            singleOrMorePeiJian = true;
                                        } else {
                                            String idsWithEnd = (ok_goods_item_id + ",").replace("," + goods_item_ids + ",", ",");
                                            ok_goods_item_id = idsWithEnd.substring(0, idsWithEnd.length() - 1);
                                            // When only the base id remains, for example "10,5"
                                            // turning into "10", the list falls back to "10,0" and
                                            // the last chip, treated as "0", is highlighted again.
                                            if (!ok_goods_item_id.contains(",")) {
                                                ok_goods_item_id = goods_item_id + ",0";
                                                singleOrMorePeiJian = false;
                                                TextView textViews = (TextView) finalViewHolder.flow_layout_property.getChildAt(finalViewHolder.flow_layout_property.getChildCount() - 1);
                                                textViews.setTextColor(context.getResources().getColor(R.color.red_02));
                                                textViews.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                                            } else {
                                                TextView textViews = (TextView) finalViewHolder.flow_layout_property.getChildAt(finalViewHolder.flow_layout_property.getChildCount() - 1);
                                                textViews.setTextColor(context.getResources().getColor(R.color.black_3));
                                                textViews.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                            }
                                            textView.setTextColor(context.getResources().getColor(R.color.black_3));
                                            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                        }
                                    }
                                } else {
                                    // Any other group switches to the tapped item's own goods id
                                    // and reloads the whole dialog, which rebuilds both adapters
                                    // from the new response.
                                    goods_item_id = goods_item_ids;
                                    initData();

                                }
                            }

                        });
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_property_title;
            private FlowLayout flow_layout_property;
        }
    }

    /**
     * 附加服务适配器
     */
    private class ServiceAdapter extends BaseAdapter {
        /**
         * Renders one row per service group, holding an icon, texts, an optional help link and a
         * FlowLayout of option chips; in each group at most one option is selected at a time.
         */
        private List<ServiceBean> serviceList;
        private View view;
        /**
         * Same single build pass as newView: chips are added only until the last position has been
         * bound.
         */
        private boolean newViews = true;

        public ServiceAdapter(List<ServiceBean> serviceList) {
            this.serviceList = serviceList;

        }

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ServiceHolder holder;
            if (convertView == null) {
                holder = new ServiceHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.property_service_item, null);
                holder.tv_service_title = (TextView) convertView.findViewById(R.id.tv_service_title);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv_wen_hao = (ImageView) convertView.findViewById(R.id.iv_wen_hao);
                holder.flow_layout_service = (FlowLayout) convertView.findViewById(R.id.flow_layout_service);
                convertView.setTag(holder);
            } else {
                holder = (ServiceHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(serviceList.get(position).img, holder.iv_image);
            holder.tv_title.setText(serviceList.get(position).desc);
            holder.tv_service_title.setText(serviceList.get(position).service_type);
            // The help icon gets its listener only when the group has an introduce url; that url
            // is opened in ProtocolActivity.
            if (!TextUtils.isEmpty(serviceList.get(position).introduce)) {
                holder.iv_wen_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProtocolActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", context.getString(R.string.service_say));
                        bundle.putString("url", serviceList.get(position).introduce);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
            if (newViews) {
                if (position == serviceList.size() - 1) {
                    newViews = false;
                }
                int size = serviceList.get(position).data.size();
                for (int i = 0; i < size; i++) {
                    view = LayoutInflater.from(context).inflate(R.layout.good_property_text, null);
                    final TextView textView = (TextView) view.findViewById(R.id.text);
                    final String service_ids = serviceList.get(position).data.get(i).id;
                    String type_id = serviceList.get(position).data.get(i).type_id;
                    final String service_name = serviceList.get(position).data.get(i).name;
                    final String service_price = serviceList.get(position).data.get(i).price;
                    String days = serviceList.get(position).data.get(i).days;
                    // This text has to match the form used when an entry is cut off service_msg
                    // below: name, space, colon, space, price.
                    final String services = service_name + " : " + service_price;
                    textView.setText(service_name + "  |  " + service_price);
                    holder.flow_layout_service.addView(view);
                    final ServiceHolder finalHolder = holder;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The map at this row's position holds the selected flags of this
                            // group's options.
                            Map<String, Boolean> map = isChoiceServiceList.get(position);
                            if (map.get(service_ids)) {
                                map.put(service_ids, false);
                                // Removal cuts the length of "name : price," from the end; for
                                // example "A : 5,B : 9," with B deselected loses 6 characters and
                                // becomes "A : 5,".
                                service_msg = service_msg.substring(0, service_msg.length() - (services + ",").length());
                                textView.setTextColor(context.getResources().getColor(R.color.black_3));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                            } else {
                                // 同一服务只能选一项，先取消其他选项
                                for (int j = 0; j < finalHolder.flow_layout_service.getChildCount(); j++) {
                                    if (map.get(serviceList.get(position).data.get(j).id)) {
                                        service_msg = service_msg.substring(0, service_msg.length() - (serviceList.get(position).data.get(j).name + " : " + serviceList.get(position).data.get(j).price + ",").length());
                                    }
                                    map.put(serviceList.get(position).data.get(j).id, false);
                                    TextView textView = (TextView) finalHolder.flow_layout_service.getChildAt(j);
                                    textView.setTextColor(context.getResources().getColor(R.color.black_3));
                                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                                }
                                // The new option's text is appended last, and the map is stored
                                // back at the same position.
                                service_msg = service_msg + services + ",";
                                map.put(service_ids, true);
                                isChoiceServiceList.set(position, map);
                                textView.setTextColor(context.getResources().getColor(R.color.red_02));
                                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                            }
                            // The host summary is refreshed after every toggle, whether the tap
                            // selected or deselected an option.
                            setPhoneDetailMsg(null, attributeString + zu_day + service_msg, null);
                        }
                    });
                }
            }
            return convertView;
        }

        private class ServiceHolder {
            private TextView tv_service_title;
            private TextView tv_title;
            private ImageView iv_image;
            private ImageView iv_wen_hao;
            private FlowLayout flow_layout_service;
        }
    }
}
