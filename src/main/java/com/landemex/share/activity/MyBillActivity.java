/*
 * Shows two tabs of invoice data for the signed-in user: orders that can still be invoiced (type
 * 1) and invoices already issued (type 2). Each tab is fetched by GET with the stored token,
 * parsed with Gson into its own list and adapter, and shown on the one shared XListView. The type
 * field records the active tab and steers onRestart, pull-to-refresh, load-more and the no-network
 * retry to the matching request. First-page loads clear that tab's list, reset its page counter
 * and install a fresh adapter. Load-more raises the counter, appends to the same list, and undoes
 * the raise when nothing comes back or the request fails.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.adapter.BillOpenedAdapter;
import com.landemex.share.adapter.CanOpBillAdapter;
import com.landemex.share.bean.BillCanOpenBean;
import com.landemex.share.bean.BillOpenedBean;
import com.landemex.share.bean.BillOpenedListBean;
import com.landemex.share.bean.OpenBillBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/** 发票 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

  private RoundImageView iv_header;
  private TextView tv_name, tv_next;
  private LinearLayout ll_canOpenBill, ll_OpenedBill;
  private View view1, view2;
  /**
   * 1 means the can-invoice tab and 2 the issued tab; it starts at 1 because onCreate loads that
   * tab. It changes only after a tab click passes the network check, so an offline click leaves
   * the previous value in place.
   */
  private int type = 1;
  private XListView listView;
  /**
   * Stays null until the first non-empty can-invoice page arrives; initLoadData relies on that
   * null to fall back to a first-page load.
   */
  private CanOpBillAdapter adapter;
  private ImageView ivEmpty, iv_empty_msg;
  private HttpUtils httpUtils;
  /**
   * Page counters for load-more, one per tab. Both start at 1, which is the page the first load
   * returns, and go back to 1 whenever that tab's first page is shown again.
   */
  private int page = 1, openedPage = 1;
  /**
   * Backs CanOpBillAdapter. First-page loads clear and refill it, while load-more appends to it in
   * place, so notifyDataSetChanged on the existing adapter is enough to show new rows.
   */
  private List<BillCanOpenBean> allList = new ArrayList<>();
  /**
   * Backs BillOpenedAdapter in the same way allList backs the can-invoice adapter; it is only
   * reset by a non-empty first-page response.
   */
  private List<BillOpenedListBean> openedList = new ArrayList<>();
  private BillOpenedAdapter openedAdapter;
  private LinearLayout no_net;

  private Handler myHandler;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_bill);

    httpUtils = new HttpUtils();
    // 设置当前请求的缓存时间
    httpUtils.configCurrentHttpCacheExpiry(500 * 1);

    myHandler = new Handler();

    initView();

    // The listener is registered before any data arrives, so pull and load-more gestures always
    // reach onRefresh and onLoadMore.
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);

    boolean isConnect = IntenerConnect.WifiOrIntent(this);
    // When offline at start, nothing is requested; the no-network panel stays up until it is
    // tapped, which retries through mHandler.
    if (!isConnect) {
      no_net.setVisibility(View.VISIBLE);
      iv_empty_msg.setVisibility(View.VISIBLE);
      iv_empty_msg.setImageResource(R.mipmap.no_net);
      ivEmpty.setVisibility(View.GONE);
    } else {
      no_net.setVisibility(View.GONE);
      initData();
    }

  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Reloads only the first page of the active tab, so rows added by earlier load-more calls are
    // replaced and the counter goes back to 1 when the response is non-empty.
    if (type == 1) {
      initData();
    } else if (type == 2) {
      getBillData();
    }
  }

  // 获取可开具发票的订单列表
  private void initData() {
    // The loading dialog is closed in both callbacks, so it never outlives the request.
    dialogReq(MyBillActivity.this, "加载中...", true);

    httpUtils.send(HttpRequest.HttpMethod.GET,
        "https://www.app-service.example/v3/orderinvoice/available/" + StringUtils.getToken(this),
        new RequestCallBack<String>() {

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            MyBillActivity.this.closeLoading();
            String str = responseInfo.result;
            Gson gson = new Gson();
            // The response is parsed twice: first as the outer OpenBillBean, then its lists value
            // is turned back into text with toString and parsed again as a typed list of
            // BillCanOpenBean.
            OpenBillBean bean = gson.fromJson(str, OpenBillBean.class);
            List<BillCanOpenBean> list = gson.fromJson(bean.getLists()
                .toString(), new TypeToken<List<BillCanOpenBean>>() {
            }.getType());
            // A non-empty result replaces the list contents and installs a new adapter. An empty
            // result only shows the empty image and hides the list, leaving allList, page and
            // adapter as they were.
            if (list.size() > 0) {
              ivEmpty.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
              allList.clear();
              page = 1;
              allList.addAll(list);
              adapter = new CanOpBillAdapter(allList, MyBillActivity.this);
              listView.setAdapter(adapter);
            } else {
              ivEmpty.setVisibility(View.VISIBLE);
              listView.setVisibility(View.GONE);
            }
          }

          @Override
          public void onFailure(HttpException e, String s) {
            // Failure shows only a toast; whatever the list showed before stays on screen.
            MyBillActivity.this.closeLoading();
            ToastUtils.toastShort(MyBillActivity.this, "网络请求异常");
          }
        });
  }

  private void initView() {
    RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
    back.setOnClickListener(this);

    TextView tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("发票");

    iv_header = (RoundImageView) findViewById(R.id.iv_header);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_next = (TextView) findViewById(R.id.tv_next);
    ll_canOpenBill = (LinearLayout) findViewById(R.id.ll_canOpenBill);
    ll_OpenedBill = (LinearLayout) findViewById(R.id.ll_OpenedBill);
    view1 = findViewById(R.id.view1);
    view2 = findViewById(R.id.view2);
    listView = (XListView) findViewById(R.id.listView);
    ivEmpty = (ImageView) findViewById(R.id.iv_empty);
    no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
    no_net.setVisibility(View.GONE);
    iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
    iv_empty_msg.setVisibility(View.GONE);

    no_net.setOnClickListener(this);
    ll_canOpenBill.setOnClickListener(this);
    ll_OpenedBill.setOnClickListener(this);
    tv_next.setOnClickListener(this);

    // Avatar and phone come from the stored user record, so they update only when this screen is
    // created again.
    ImageLoader.getInstance().displayImage(
        SharePreferenceUtils.readUser("Portrait", this), iv_header);
    tv_name.setText(SharePreferenceUtils.readUser("phone", this));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.relative_return:
        finish();
        break;
      case R.id.tv_next:

        // goLoginIfNoToken returning true means the action stops here, the same pattern used for every
        // guarded click in the wallet screen.
        boolean result = StringUtils.goLoginIfNoToken(this);
        if (result){
          return;
        }

        // The stored invoice template status chooses the screen. Both "ok" and "check" open
        // AddBillThroughActivity with the stored template id as the "id" extra, "add" opens
        // AddBillActivity, and any other value does nothing.
        String status = SharePreferenceUtils.readUser("invoice_tpl_next", this);
        if (status.equals("ok")) {
          String id = SharePreferenceUtils.readUser("invoice_tpl_id", this);
          Intent intent = new Intent(this, AddBillThroughActivity.class);
          // The bundle is empty, so putExtras adds nothing; the id travels as the direct intent
          // extra above.
          Bundle bundle = new Bundle();

          intent.putExtra("id", id);
          intent.putExtras(bundle);
          startActivity(intent);
        } else if (status.equals("check")) {
          String id = SharePreferenceUtils.readUser("invoice_tpl_id", this);
          Intent intent = new Intent(this, AddBillThroughActivity.class);
          Bundle bundle = new Bundle();
          intent.putExtra("id", id);
          intent.putExtras(bundle);
          startActivity(intent);
        } else if (status.equals("add")) {
          Intent intent = new Intent(this, AddBillActivity.class);
          startActivity(intent);
        }
        break;
      case R.id.ll_canOpenBill: // 可发票订单
        // The tab underline colours switch at once, even when the network check below then fails
        // and no data is loaded.
        view1.setBackgroundColor(getResources().getColor(R.color.red_02));
        view2.setBackgroundColor(getResources().getColor(R.color.white));
        // Tapping the tab that is already active only recolours; no request is sent.
        if (type != 1) {
            boolean isConnect = IntenerConnect.WifiOrIntent(MyBillActivity.this);
          if (!isConnect) {
            listView.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
          } else {
            no_net.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            initData();
            // type is set after the request is started. Because the callback is asynchronous, type
            // already reads 1 by the time the response is handled.
            type = 1;
          }

        }
        break;
      case R.id.ll_OpenedBill: // 已开发票
        view1.setBackgroundColor(getResources().getColor(R.color.white));
        view2.setBackgroundColor(getResources().getColor(R.color.red_02));
        if (type != 2) {
            boolean isConnect = IntenerConnect.WifiOrIntent(MyBillActivity.this);
          if (!isConnect) {
            listView.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
          } else {
            no_net.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            getBillData();
            type = 2;
          }
        }
        break;
      // Hides the panel and shows the loading dialog. After one second the runnable sends message
      // 1 to mHandler, which rechecks the connection and reloads the tab named by type.
      case R.id.linearlayout_no_net:
        no_net.setVisibility(View.GONE);
        dialogReq(this, "加载中...", true);
        mHandler.postDelayed(runnable, 1000);
        break;
      default:
        break;
    }
  }

  /**
   * Only turns the delayed post into message 1, so the retry logic stays in one place in
   * handleMessage.
   */
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      mHandler.sendEmptyMessage(1);
    }
  };

  /**
   * Created with the no-argument constructor during field initialisation on the main thread, so
   * handleMessage and posted runnables run on the UI thread and may touch views.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
            // Closes the dialog shown by the panel click; initData or getBillData then opens its
            // own while the request runs.
            closeLoading();
          if (type == 1) {
            boolean isConnect = IntenerConnect.WifiOrIntent(MyBillActivity.this);
            if (!isConnect) {
              no_net.setVisibility(View.VISIBLE);
              iv_empty_msg.setVisibility(View.VISIBLE);
              iv_empty_msg.setImageResource(R.mipmap.no_net);
              ivEmpty.setVisibility(View.GONE);
              listView.setVisibility(View.GONE);
            } else {
              no_net.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
              initData();
            }
          } else if (type == 2) {
            boolean isConnect = IntenerConnect.WifiOrIntent(MyBillActivity.this);
            if (!isConnect) {
              no_net.setVisibility(View.VISIBLE);
              iv_empty_msg.setVisibility(View.VISIBLE);
              iv_empty_msg.setImageResource(R.mipmap.no_net);
              ivEmpty.setVisibility(View.GONE);
              listView.setVisibility(View.GONE);
            } else {
              no_net.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
              getBillData();
            }
          }
          break;
      }
    }
  };

  @SuppressWarnings("deprecation")
  private void getBillData() {

    dialogReq(MyBillActivity.this, "加载中...", true);

    httpUtils.send(HttpRequest.HttpMethod.GET,
        "https://www.app-service.example/v3/orderinvoice/success/" + StringUtils.getToken(this),
        new RequestCallBack<String>() {

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            MyBillActivity.this.closeLoading();
            String str = responseInfo.result;
            Gson gson = new Gson();
            // The issued-invoice response uses getList rather than the getLists of the can-invoice
            // response, and goes through the same two-step parse.
            BillOpenedBean bean = gson.fromJson(str, BillOpenedBean.class);
            List<BillOpenedListBean> list = gson.fromJson(bean.getList()
                .toString(), new TypeToken<List<BillOpenedListBean>>() {
            }.getType());
            // Same rule as the other tab: only a non-empty result clears openedList, resets
            // openedPage to 1 and installs a new adapter.
            if (list.size() > 0) {
              ivEmpty.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
              openedList.clear();
              openedPage = 1;
              openedList.addAll(list);
              openedAdapter = new BillOpenedAdapter(MyBillActivity.this,
                  openedList);
              listView.setAdapter(openedAdapter);
            } else {
              ivEmpty.setVisibility(View.VISIBLE);
              listView.setVisibility(View.GONE);
            }
          }

          @Override
          public void onFailure(HttpException e, String s) {
            MyBillActivity.this.closeLoading();
            ToastUtils.toastShort(MyBillActivity.this, "网络请求异常");
          }
        });
  }

  /**
   * Ends both the header and footer spinners and stamps the refresh time shown in the header.
   */
  public void onLoad() {
    listView.stopLoadMore();
    listView.stopRefresh();
    listView.setRefreshTime(getDate.getDate());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes every pending runnable and message on mHandler, so a delayed refresh, load-more or
    // retry posted before destruction never runs.
    mHandler.removeCallbacksAndMessages(null);
  }

  // 下拉刷新
  @Override
  public void onRefresh() {
    // Waits 2000 ms and then reloads the active tab's first page. onLoad runs right after the
    // request is started, so the pull header closes without waiting for the response.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (type == 1) { // 获取可开票数据
          initData();
        } else if (type == 2) { // 获取已开发票数据
          getBillData();
        }
        onLoad();
      }
    }, 2000);
  }

  // 上拉加载
  @Override
  public void onLoadMore() {
    // Uses the same 2000 ms delay as refresh, and likewise calls onLoad as soon as the next-page
    // request has been sent.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (type == 1) {
          initLoadData();
        } else if (type == 2) {
          getBillLoadData();
        }
        onLoad();
      }
    }, 2000);
  }

  private void getBillLoadData() {
    if (openedAdapter == null) { // no first page shown yet: load it instead
      getBillData();
      return;
    }
    // The counter is raised before sending so the URL carries the next page. For example, from
    // openedPage 1 the request asks for page 2; an empty result or a failure brings it back to 1,
    // so the next attempt asks for page 2 again.
    openedPage++;

    httpUtils.send(HttpRequest.HttpMethod.GET,
        "https://www.app-service.example/v3/orderinvoice/success/" + StringUtils.getToken(this)
            + "&page=" + openedPage, new RequestCallBack<String>() {

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            // No loading dialog is shown for load-more; the XListView footer is the only progress
            // cue.
            String str = responseInfo.result;
            Gson gson = new Gson();
            BillOpenedBean bean = gson.fromJson(str, BillOpenedBean.class);
            List<BillOpenedListBean> list = gson.fromJson(bean.getList()
                .toString(), new TypeToken<List<BillOpenedListBean>>() {
            }.getType());
            if (list.size() > 0) {
              ivEmpty.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
              // Appends into the list that openedAdapter already holds, so notifying that adapter
              // is enough to show the new rows.
              openedList.addAll(list);
              openedAdapter.notifyDataSetChanged();
            } else {
              ToastUtils.toastShort(MyBillActivity.this, "已经到底啦");
              openedPage -= 1;
            }
          }

          @Override
          public void onFailure(HttpException e, String s) {
            ToastUtils.toastShort(MyBillActivity.this, "网络请求异常");
            openedPage -= 1;
          }
        });
  }

  // 获取可开票更多数据
  private void initLoadData() {
    if (adapter == null) { // no first page shown yet: load it instead
      initData();
      return;
    }
    // For example, after a first page page is 1, so this request asks for page=2. If it comes back
    // empty the "已经到底啦" toast shows and page drops back to 1.
    page++;

    httpUtils.send(HttpRequest.HttpMethod.GET,
            "https://www.app-service.example/v3/orderinvoice/available/" + StringUtils.getToken(this)
            + "&page=" + page, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        String str = responseInfo.result;
        Gson gson = new Gson();
        OpenBillBean bean = gson.fromJson(str, OpenBillBean.class);
        List<BillCanOpenBean> list = gson.fromJson(bean.getLists()
                .toString(), new TypeToken<List<BillCanOpenBean>>() {
        }.getType());
        if (list.size() > 0) {
          allList.addAll(list);
          adapter.notifyDataSetChanged();
        } else {
          ToastUtils.toastShort(MyBillActivity.this, "已经到底啦");
          page -= 1;
        }
      }

      @Override
      public void onFailure(HttpException e, String s) {
        ToastUtils.toastShort(MyBillActivity.this, "网络请求异常");
        page -= 1;
      }
    });
  }
}
