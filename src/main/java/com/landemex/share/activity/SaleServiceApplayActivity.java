/*
 * Lets the user request after-sale service for one order item: the screen is filled from a
 * SaleServiceBean passed in the intent, and the user writes a problem description, attaches photos
 * and may pick another delivery address. Each photo path returned by the picture picker is
 * recorded in allSelectedPicture, and its compressed copy is written to external storage and
 * recorded in listFiles. SelectPhotoAdapter reads and deletes from both lists together. Submitting
 * requires non-empty text and at least three photos, then posts everything as a multipart form
 * through xUtils HttpUtils. On a success status the after-sale list screen is reopened and this
 * screen closes.
 */
package com.landemex.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.landemex.share.R;
import com.landemex.share.bean.SaleServiceBean;
import com.landemex.share.utils.PictureUtil;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleServiceApplayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compressed upload copies, kept index-aligned with allSelectedPicture because both are
     * appended in the same loop and removed at the same position.
     */
    private List<File> listFiles;
    private Context context;
    private BitmapUtils utils;
    private ImageView iv_user_heard;
    private TextView tv_title;
    private RelativeLayout relative_return;
    private TextView tv_phone_msg;
    private TextView tv_money;
    private EditText et_case;
    private TextView tv_textNum;
    private MyGridView sale_grid_view;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private RelativeLayout relative_address;
    private Button btn_commit_applay;
    private ArrayList<String> allSelectedPicture = new ArrayList<String>(); // 已经选中的照片
    /**
     * Raw result of the latest picker call, before duplicates are filtered out.
     */
    private ArrayList<String> selectedPicture = new ArrayList<String>(); // 本次选中的照片
    private SelectPhotoAdapter adapter;
    private static final int SELECT_PICTURE = 0;
    private static final int SHOU_HUO_ADDRESS = 1;
    /**
     * Target file for the next saveCropPic call; it must be assigned before that call.
     */
    private File tempFile;
    /**
     * Per-screen sequence number appended to photo file names, so photos saved within the same
     * second get distinct names, e.g. suffix 1 then 2.
     */
    private int i = 1;
    private String goods_item_id;
    private String order_id;
    /**
     * URL-encoded description, set by the commit click just before comfirmApplay reads it.
     */
    private String sale_case;
    /**
     * Starts as the bean's id and is replaced when the address picker returns a new one.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_applay);
        context = this;
        utils = new BitmapUtils(this);
        // 初始化ImageLoader
        ImageLoaderConfiguration cf = new ImageLoaderConfiguration
                .Builder(SaleServiceApplayActivity.this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .diskCacheSize(100 * 1024 * 1024)       //磁盘缓存的最大容量
                .diskCacheFileCount(300)  //磁盘缓存的最大文件数量
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader must be initialised before the grid adapter's getView calls
        // ImageLoader.getInstance().displayImage, so this runs before init().
        ImageLoader.getInstance().init(cf);
        init();
    }

    private void init() {
        listFiles = new ArrayList<File>();
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_user_heard = (ImageView) findViewById(R.id.iv_user_heard);
        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_case = (EditText) findViewById(R.id.et_case);
        tv_textNum = (TextView) findViewById(R.id.tv_textNum);
        sale_grid_view = (MyGridView) findViewById(R.id.sale_grid_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        relative_address = (RelativeLayout) findViewById(R.id.relative_address);
        btn_commit_applay = (Button) findViewById(R.id.btn_commit_applay);
        tv_title.setText("申请售后服务");
        relative_return.setOnClickListener(this);
        relative_address.setOnClickListener(this);
        btn_commit_applay.setOnClickListener(this);
        // initData runs before the adapter is attached, so the bean's fields are on screen before
        // the grid is first drawn.
        initData();
        adapter = new SelectPhotoAdapter();
        sale_grid_view.setAdapter(adapter);

        et_case.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character counter and switches the commit button on whenever the text
                // is non-empty; typing 12 characters shows "12/110".
                if (s.length() > 0) {
                    tv_textNum.setVisibility(View.VISIBLE);
                    tv_textNum.setText(s.length() + "/110");
                    btn_commit_applay.setBackgroundResource(R.color.red_02);
                    btn_commit_applay.setEnabled(true);
                } else {
                    tv_textNum.setVisibility(View.INVISIBLE);
                    btn_commit_applay.setBackgroundResource(R.color.gray_f5);
                    btn_commit_applay.setEnabled(false);

                }
            }
        });
    }

    private void initData() {
        // The caller must supply a SaleServiceBean under "listData"; the method dereferences it
        // without a null check.
        SaleServiceBean saleService = (SaleServiceBean) getIntent().getSerializableExtra("listData");
        addressId = saleService.getId();
        goods_item_id = saleService.getGoods_item_id();
        order_id = saleService.getOrder_id();
        utils.display(iv_user_heard, saleService.getGoods_img());
        tv_phone_msg.setText(saleService.getGoods_name());
        tv_money.setText(saleService.getPrice());
        tv_name.setText(saleService.getConsigneeName());
        tv_phone.setText(saleService.getConsigneePhone());
        // Province, city, area and street are joined with no separator.
        tv_address.setText(saleService.getProvince_name() + saleService.getCity_name() + saleService.getArea_name() + saleService.getConsigneeAddress());
    }

    /**
     * 点击申请退货申请
     */
    private void comfirmApplay() {
        //显示请求框
        dialogReq(this, "退还请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Photos go in as file1..fileN with their count in img_num; with three photos img_num is
        // "3" and the parts are file1, file2 and file3.
        params.addBodyParameter("step", "1");
        params.addBodyParameter("address_id", addressId);
        params.addBodyParameter("goods_item_id", goods_item_id);
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("description", sale_case);
        if (listFiles != null && listFiles.size() > 0) {
            params.addBodyParameter("img_num", listFiles.size() + "");
            for (int i = 0; i < listFiles.size(); i++) {
                params.addBodyParameter("file" + (i + 1), listFiles.get(i));

            }
        }
        // The user's token is appended to the endpoint path, and the response is handled on the
        // callback below.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v3/order/checkreturn/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // The loading dialog is closed before any branch, so it disappears even when
                // returning early for login.
                closeLoading();
                if (StringUtils.goLogin(SaleServiceApplayActivity.this, json)) {
                    return;
                }
                try {
                    JSONObject saleObject = new JSONObject(json);
                    // Only status 1 counts as success; the server's msg is toasted in both cases.
                    if (1 == saleObject.getInt("status")) {
                        // Finishes the existing after-sale screen through its static reference,
                        // then starts a fresh one on the "apply_list" view, so the list reloads
                        // and only one instance remains.
                        if (AfterSaleServiceActivity.afterSaleServiceActivity != null) {
                            AfterSaleServiceActivity.afterSaleServiceActivity.finish();
                        }
                        Intent saleIntent = new Intent(SaleServiceApplayActivity.this, AfterSaleServiceActivity.class);
                        saleIntent.putExtra("type", "apply_list");
                        startActivity(saleIntent);
                        finish();
                    }
                    ToastUtils.toastShort(SaleServiceApplayActivity.this, saleObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(SaleServiceApplayActivity.this, "请求出现异常！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The cast assumes the picker returns an ArrayList of path strings under this
                    // key.
                    selectedPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    for (String string : selectedPicture) {
                        // Paths already chosen earlier are skipped, so reselecting a photo neither
                        // duplicates it nor writes a second file.
                        if (!allSelectedPicture.contains(string)) {
                            allSelectedPicture.add(string);
                            String dir = Environment.getExternalStorageDirectory().toString();
                            File outpath = new File(dir + "/" + "Youyu" + "/Download");
                            if (!outpath.exists()) {
                                outpath.mkdirs();
                            }
                            // getPhotoFileName returns a path starting with "/", so the file lands
                            // inside the directory created just above.
                            tempFile = new File(dir, getPhotoFileName(i + ""));
                            i++;
                            Bitmap bitmap = PictureUtil.getSmallBitmap(string);
                            // saveCropPic only logs write errors, so the file is added to
                            // listFiles even if writing it failed.
                            saveCropPic(bitmap);
                            listFiles.add(tempFile);
                            // Re-setting the adapter makes the grid redraw with the new count.
                            sale_grid_view.setAdapter(adapter);
                        }
                    }
                }
                break;
            case SHOU_HUO_ADDRESS:
                // The picker may return without data, e.g. on back, so a null intent or bundle
                // leaves the address unchanged.
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    // A literal "null" address string also leaves the current address unchanged.
                    if (!"null".equals(bundle.getString("address"))) {
                        addressId = bundle.getString("id");
                        tv_name.setText(bundle.getString("userName"));
                        tv_phone.setText(bundle.getString("userPhone"));
                        tv_address.setText(bundle.getString("address"));
                    }
                }
                break;
        }
    }

    private void selectClick() {
        Intent intent = new Intent();
        intent.setClass(SaleServiceApplayActivity.this,
                SelectPictureActivity.class);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // Caps selection at five: the picker opens only while fewer than five photos are chosen;
        // otherwise the click does nothing.
        if (allSelectedPicture.size() < 5)
            startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_address:
                Intent saleIntent = new Intent(this, ShouHuoAddressActivity.class);
                saleIntent.putExtra("type", "saleAddress");
                saleIntent.putExtra("id", addressId);
                // The current addressId is passed so the address screen knows which address is in
                // use; the result comes back through onActivityResult.
                startActivityForResult(saleIntent, SHOU_HUO_ADDRESS);
                break;
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_commit_applay:
                if (TextUtils.isEmpty(et_case.getText().toString().trim())) {
                    ToastUtils.toastShort(this, "请描述问题！");
                } else {
                    // With text present, at least three compressed photos are required before the
                    // request is sent.
                    if (listFiles.size() < 3) {
                        ToastUtils.toastShort(this, "请至少选择三张照片！");
                    } else {
                        try {
                            // The trimmed description is percent-encoded as UTF-8 before sending,
                            // so "a b" is sent as "a+b".
                            sale_case = URLEncoder.encode(et_case.getText().toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // If encoding throws, sale_case keeps its previous value and the request
                        // still goes out.
                        comfirmApplay();
                    }
                }
                break;
        }
    }

    /**
     * 保存压缩过的图片
     */
    private void saveCropPic(Bitmap mBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed in memory as JPEG at quality 90, then written to tempFile in one write.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(tempFile);
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Both streams are closed in finally, and close errors are only logged.
            try {
                if (baos != null)
                    baos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获得上传照片的名称（具体路径）
     */
    private String getPhotoFileName(String i) {
        Date date = new Date(System.currentTimeMillis());
        // The sequence number becomes literal text at the end of the date pattern, e.g.
        // PNG_20240101_120000_3 for the third photo, since digits are not pattern letters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss_" + i);
        return "/" + "Youyu" + "/Download/" + dateFormat.format(date) + ".png";
    }

    /**
     * Shows the chosen photos plus one trailing camera cell that opens the picker; each photo cell
     * opens a full-size view or deletes that photo from both lists.
     */
    public class SelectPhotoAdapter extends BaseAdapter {

        public LayoutInflater layoutInflater;

        public SelectPhotoAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The extra item is the camera cell, so three photos give four cells.
            return allSelectedPicture.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated only when no recycled view is given; recycled views reuse their holder
                // from the tag.
                view = layoutInflater.inflate(R.layout.photo_selelct_item, null);
                holder.image = (ImageView) view.findViewById(R.id.child_iv);
                holder.btn = (Button) view.findViewById(R.id.child_delete);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The last position, equal to the photo count, is the camera cell.
            if (position == allSelectedPicture.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.zhaoxiangji));
                holder.btn.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectClick();
                    }
                });
                // Five photos put the camera cell at position 5, where it is hidden because
                // selectClick would not open the picker anyway.
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }

            } else {
                ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position), holder.image);

                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowBigPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", allSelectedPicture.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                holder.btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The int position removes by index, and listFiles is trimmed at the same
                        // index to keep both lists aligned.
                        allSelectedPicture.remove(position);
                        listFiles.remove(position);
                        // Only the button colour changes here; whether it is enabled is still set
                        // by the text watcher.
                        if (listFiles.size() < 3) {
                            btn_commit_applay.setBackgroundResource(R.color.gray_c);
                        }
                        sale_grid_view.setAdapter(adapter);
                    }
                });
            }

            return view;
        }

        private class ViewHolder {
            public ImageView image;
            public Button btn;
        }
    }
}
