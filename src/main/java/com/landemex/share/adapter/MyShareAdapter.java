/*
 * Renders a list of rental order records as rows of a list view, choosing for each row a status
 * label, an amount and up to three action buttons from the record's reservation and order state.
 * getView builds the row and picks between two action layouts, then setButtonAndStatus overwrites
 * the label and amount and wires the buttons. Clicks open other screens, show cancel or confirm
 * dialogs, or call one of three network helpers: downPdf, cancelOrDeleteOrder and initFreezeUrl.
 * All of them read the shared list by the position captured when the row was bound. Before some
 * payment screens open, order values are stored through SharePreferenceUtils.
 */
package com.landemex.share.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.landemex.share.R;
import com.landemex.share.activity.AssessActivity;
import com.landemex.share.activity.BillFirstActivity;
import com.landemex.share.activity.ConfirmOrderActivity;
import com.landemex.share.activity.LogisticsInfoActivity;
import com.landemex.share.activity.PDFViewActivity_;
import com.landemex.share.activity.PayActivity;
import com.landemex.share.activity.PayYuDingActivity;
import com.landemex.share.activity.PayZuActivity;
import com.landemex.share.activity.PhoneTradeDetailActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.ReturnApplayActivity;
import com.landemex.share.bean.OrderListBean;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.CancelOrderDialog;
import com.landemex.share.view.ChoiceDaysDialog;
import com.landemex.share.view.LoadingDialog;
import com.landemex.share.view.ProtocolDialog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two network callbacks cast context to Activity for StringUtils.goLogin, so the context given
 * to the constructor must be an Activity whenever the delete, cancel, freeze or pay-balance
 * buttons can be pressed.
 */
public class MyShareAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and dialogs, start activities, read resources and build the dialogs
     * launched from buttons.
     */
    private Context context;
    /**
     * Held by reference and never copied, so the caller's list and this adapter see the same
     * items. cancelOrDeleteOrder removes entries from it directly.
     */
    private List<OrderListBean.Data> list;
    /**
     * Replaced by a new instance on every getView call, so it only ever refers to the one made for
     * the most recently bound row.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Never used to choose a branch here. It is only handed unchanged to CancelOrderDialog, and to
     * ChoiceDaysDialog as a string. The parameter of initFreezeUrl has the same name and hides
     * this field inside that method.
     */
    private int type;
    /**
     * The parent from the latest getView call. The deposit-waiver prompt reads its width to size
     * its dialog, which works because buttons exist only after getView has run at least once.
     */
    private ViewGroup parents;

    /**
     * Keeps the given list as it is. It must not be null, because getCount calls size on it
     * straight away.
     */
    public MyShareAdapter(Context context, List<OrderListBean.Data> list, int type) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up after
     * notifyDataSetChanged.
     */
    public List<OrderListBean.Data> getList() {
        return list;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller has to do that
     * for the view to refresh.
     */
    public void setList(List<OrderListBean.Data> list) {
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
        // The id is simply the index, so after a removal the following rows take on new ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Saved here so click handlers that run later can measure the list's width.
        parents = parent;
        final ViewHolder viewHolder = new ViewHolder();
        // Inflated with no parent, so the row takes no layout parameters from the list at this
        // point.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_share_item, null);
        viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        viewHolder.tv_phone_msg = (TextView) convertView.findViewById(R.id.tv_phone_msg);
        viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
        viewHolder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
        viewHolder.tv_center = (TextView) convertView.findViewById(R.id.tv_center);
        viewHolder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
        viewHolder.iv_user_heard = (ImageView) convertView.findViewById(R.id.iv_user_heard);
        viewHolder.tv_shi_pay_name = (TextView) convertView.findViewById(R.id.tv_shi_pay_name);
        viewHolder.tv_shi_pay = (TextView) convertView.findViewById(R.id.tv_shi_pay);
        viewHolder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
        viewHolder.iv_heard = (ImageView) convertView.findViewById(R.id.iv_heard);
        viewHolder.lookPdf = (TextView) convertView.findViewById(R.id.lookPdf);
        viewHolder.operation_order_layout = (RelativeLayout) convertView.findViewById(R.id.operation_order_layout);
        viewHolder.order_trpe = (RelativeLayout) convertView.findViewById(R.id.order_trpe);
        viewHolder.other_tv_right = (TextView) convertView.findViewById(R.id.other_tv_right);
        viewHolder.preferential = (TextView)convertView.findViewById(R.id.student_preferential);
        viewHolder.receive_h5 = (TextView)convertView.findViewById(R.id.receive_h5);
        // The listener is attached to every row, but setButtonAndStatus only makes this view
        // visible in the order_status "1" branch; otherwise its visibility comes from the layout.
        viewHolder.receive_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProtocolActivity with the fixed title "免费领卡" and the record's
                // success_url_android under the key "AuthTypeUrl".
                Intent intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("title", "免费领卡");
                intent.putExtra("AuthTypeUrl", list.get(position).getSuccess_url_android());
                context.startActivity(intent);
            }
        });

        Log.e("position", position + "");
        /**
         * 主要区别小程序订单和非小程序订单的订单的描述情况，是否需要显示图标
         * */
        if (!TextUtils.isEmpty(list.get(position).getOther_type())) {
            if (((list.get(position).getOther_type().equals("0"))) ||
                    (list.get(position).getOther_type()).equals("4")) {
                viewHolder.iv_heard.setBackgroundResource(R.mipmap.logo_heard);
                viewHolder.operation_order_layout.setVisibility(View.VISIBLE);
                viewHolder.order_trpe.setVisibility(View.GONE);
            } else {
                viewHolder.iv_heard.setBackgroundResource(R.mipmap.xiaochengxu);
                viewHolder.operation_order_layout.setVisibility(View.GONE);
                viewHolder.order_trpe.setVisibility(View.VISIBLE);
                // In the order_trpe layout, only order_status values 20/30, 50/60 and 80 get a
                // button; any other value hides order_trpe as well, which leaves the row with
                // neither action layout visible.
                String readystatus = list.get(position).getOrder_status();
                if (readystatus.equals("20") || readystatus.equals("30")) {//20,30用同样的显示
                    viewHolder.other_tv_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_type.setText("待收货");
                    viewHolder.other_tv_right.setText("查看物流");
                    // This amount and the label set above are written again by setButtonAndStatus
                    // for the same statuses, so those later values are what the user ends up
                    // seeing.
                    viewHolder.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
                    viewHolder.other_tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LogisticsInfoActivity.class);
                            // The logistics screen gets only the order number and looks up the
                            // tracking data itself.
                            intent.putExtra("order_sn", list.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    });
                } else if (readystatus.equals("50") || readystatus.equals("60")) {//50,60用同样的显示
                    viewHolder.other_tv_right.setVisibility(View.VISIBLE);
                    viewHolder.tv_type.setText("退还中");
                    viewHolder.other_tv_right.setText("消费明细");
                    viewHolder.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
                    viewHolder.other_tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Statuses 50/60 and 80 both open the consumption detail screen with
                            // the order number; only the label differs.
                            Intent intent = new Intent(context, PhoneTradeDetailActivity.class);
                            intent.putExtra("order_sn", list.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    });
                } else if (readystatus.equals("80")) {
                    viewHolder.tv_type.setText("完成订单");
                    viewHolder.other_tv_right.setVisibility(View.VISIBLE);
                    viewHolder.other_tv_right.setText("消费明细");
                    viewHolder.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
                    viewHolder.other_tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PhoneTradeDetailActivity.class);
                            intent.putExtra("order_sn", list.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    });
                }else {
                    viewHolder.order_trpe.setVisibility(View.GONE);
                }
            }
        } else {
            // Without an other_type, the record is treated like types "0" and "4" for the layout,
            // but the icon keeps its layout default.
            viewHolder.operation_order_layout.setVisibility(View.VISIBLE);
            viewHolder.order_trpe.setVisibility(View.GONE);
        }

        // Must run after the other_type block because it relies on overwriting the label and
        // amount that block may have set.
        setButtonAndStatus(position, viewHolder);

        // Three lines: goods name, attribute, market price. For example "Phone X", "128G" and
        // "2999" become a three-line block.
        viewHolder.tv_phone_msg.setText(list.get(position).getGoods_name() + "\n" + list.get(position).getAttribute() + "\n" + list.get(position).getMarket_price());
        // Adds 1 pixel of extra spacing and multiplies line height by 1.2, which spreads out the
        // three lines built above.
        viewHolder.tv_phone_msg.setLineSpacing(1, 1.2f);
        // The daily rate, for example a price of 5 shows as "￥5/天".
        viewHolder.tv_money.setText("￥" + list.get(position).getPrice() + "/天");
        bitmapUtils = new BitmapUtils(context);
        // Loads the goods image from the record's img URL into the row's image view without
        // blocking getView.
        bitmapUtils.display(viewHolder.iv_user_heard, list.get(position).getImg());
        return convertView;
    }

    /**
     * Reservation state takes priority: reserve_status "1", "2", "-2" or "-1" decides the row, and
     * order_status is checked only when reserve_status is none of these. Both fields are compared
     * with equals, so neither may be null. Whichever branch runs, the method then sets the PDF
     * link and the student badge. Example: reserve_status "2" with freeze_status "0" shows left
     * "取消预订", center "编  辑" and right "付尾款" with the balance amount.
     */
    private void setButtonAndStatus(final int position, ViewHolder view) {
        String order_status = list.get(position).getOrder_status();
        int is_zmjh = list.get(position).getIs_zmjh();
        int zmjh_status = list.get(position).getZmjh_status();
        String reserve_status = list.get(position).getReserve_status();
        int sign_time = list.get(position).getSigning_time();
        String changeterm = list.get(position).getChangeterm();

        // Every branch starts from all three buttons hidden and turns on only the ones it wires,
        // so a visible button always has a listener from this method.
        view.tv_left.setVisibility(View.GONE);
        view.tv_center.setVisibility(View.GONE);
        view.tv_right.setVisibility(View.GONE);
        // Deposit not yet paid. The center button cancels the reservation and the right button
        // opens the deposit payment screen.
        if (reserve_status.equals("1")) {//待付订金
            view.tv_type.setText("付订金");
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_center.setText("取消预订");
            view.tv_right.setText("付订金");
            view.tv_shi_pay_name.setText("订金：");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getReserve_amount()));
            view.tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the order number, the reservation-cancel endpoint and the
                    // adapter's type; what it sends is handled inside CancelOrderDialog.
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/orderreservecancel/", type);
                    bottomStyleDialog.show();
                }
            });
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PayYuDingActivity.class);
                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                    // The credit type travels under the key "AuthType"; the pay button further
                    // down reads a stored value under that same key name instead.
                    intent.putExtra("reserve_amount", list.get(position).getReserve_amount());
                    intent.putExtra("AuthType", list.get(position).getCredit_type());
                    context.startActivity(intent);
                }
            });
        } else if (reserve_status.equals("2")) {//预定下单（2）
            view.tv_type.setText("付尾款");
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_right.setVisibility(View.VISIBLE);
            // Both checks call equals on the constant, so a null freeze_status counts as neither
            // "0" nor "-1" and lands in this cancel-only branch.
            if(!"0".equals(list.get(position).getFreeze_status())&&!"-1".equals(list.get(position).getFreeze_status())) {
                view.tv_center.setText("取消预订");
                view.tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/orderreservecancel/", type);
                        bottomStyleDialog.show();
                    }
                });
            }else {
                // For freeze_status "0" or "-1", cancelling moves to the left button so the center
                // can offer editing.
                view.tv_left.setVisibility(View.VISIBLE);
                view.tv_left.setText("取消预订");
                view.tv_center.setText("编  辑");
                view.tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/orderreservecancel/", type);
                        bottomStyleDialog.show();
                    }
                });
                view.tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the order number under "order_sns", a different key from the
                        // "order_sn" used by the payment paths, then opens the order confirmation
                        // screen in edit mode.
                        SharePreferenceUtils.saveOrderString("order_sns", list.get(position).getOrder_sn(), context);
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("order_sn", list.get(position).getOrder_sn());
                        intent.putExtra("by_edit", "by_edit");
                        context.startActivity(intent);
                    }
                });
            }
            view.tv_right.setText("付尾款");
            view.tv_shi_pay_name.setText("尾款：");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getRemain_amount()));
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order number, balance and warning are saved before the request, so they
                    // are already stored whichever screen initFreezeUrl opens when it succeeds.
                    SharePreferenceUtils.saveOrderString("order_sn", list.get(position).getOrder_sn(), context);
                    SharePreferenceUtils.saveOrderString("pay_money", list.get(position).getRemain_amount(), context);
                    SharePreferenceUtils.saveOrderString("warning", list.get(position).getWarning(), context);
                    // Mode 0 asks initFreezeUrl for the balance-payment flow: the returned link if
                    // there is one, otherwise PayActivity.
                    initFreezeUrl(position, 0);
                }
            });
        } else if (reserve_status.equals("-2")) {
            view.tv_shi_pay_name.setText("订金：");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getReserve_amount()));
            view.tv_type.setText("取消中");
        } else if (reserve_status.equals("-1")) {//預定已取消(已作廢)
            view.tv_shi_pay_name.setText("订金：");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getReserve_amount()));
            view.tv_type.setText("已作废");
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_right.setText("删除订单");
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog backDialog = new AlertDialog.Builder(context).create();
                    View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null);
                    // The layout is set on the window after show because an AlertDialog builds its
                    // own content when first shown, which would replace a layout set before.
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The session token is appended to the endpoint path.
                            // cancelOrDeleteOrder posts the order number and drops the row if the
                            // reply has status 1.
                            cancelOrDeleteOrder(position, "https://www.rental.example/v2/order/remove/" + StringUtils.getToken(context));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
        } else if (order_status.equals("0")) {//待支付
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            if (is_zmjh == 1 && zmjh_status == 0) {
                view.tv_type.setText("去免押");
                view.tv_center.setText("取消订单");
                view.tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/cancel/", type);
                        bottomStyleDialog.show();
                    }
                });
                view.tv_right.setText("去免押");
                view.tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The waiver button only shows the record's prompt text in a dialog; it
                        // sends no request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final AlertDialog dialog = builder.create();
                        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
                        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                        dialog.setView(view);
                        dialog.show();
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // The width is set after show so it applies to the window already on
                        // screen. For example, a parent 1080 px wide gives a dialog 864 px wide,
                        // with the height wrapping its content.
                        params.width = (int) (parents.getWidth() * 0.8);
                        dialog.getWindow().setAttributes(params);
                        tv_content.setText(list.get(position).getPrompt());
                    }
                });
            } else {
                // For other_type "0" the label is shown; for any other non-empty type, including
                // "4", it stays invisible but keeps its space. With an empty other_type, the
                // layout's default visibility stands.
                if (!TextUtils.isEmpty(list.get(position).getOther_type())) {
                    if (list.get(position).getOther_type().equals("0")) {
                        view.tv_type.setVisibility(View.VISIBLE);
                    } else {
                        view.tv_type.setVisibility(View.INVISIBLE);
                    }
                }
                view.tv_type.setText("待付款");
                // Needs both a freeze_status of "0" and a positive freeze_amount. With "0" and an
                // amount of 0, this test fails and the next branch, which also accepts "0", shows
                // cancel and pay instead.
                if ("0".equals(list.get(position).getFreeze_status()) && list.get(position).getFreeze_amount() > 0) {
                    view.tv_left.setVisibility(View.VISIBLE);
                    view.tv_left.setText("取消订单");
                    view.tv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/cancel/", type);
                            bottomStyleDialog.show();
                        }
                    });
                    view.tv_center.setText("编  辑");
                    view.tv_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit works the same way as in the reserved-order branch: the order
                            // number is stored under "order_sns" and the confirmation screen opens
                            // in edit mode.
                            SharePreferenceUtils.saveOrderString("order_sns", list.get(position).getOrder_sn(), context);
                            Intent intent = new Intent(context, ConfirmOrderActivity.class);
                            intent.putExtra("order_sn", list.get(position).getOrder_sn());
                            intent.putExtra("by_edit", "by_edit");
                            context.startActivity(intent);
                        }
                    });
                    view.tv_right.setText("去冻结");
                    view.tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 1 tells initFreezeUrl to store the payment values itself and
                            // open the returned freeze link.
                            initFreezeUrl(position, 1);
                        }
                    });
                }else if("0".equals(list.get(position).getFreeze_status())||"1".equals(list.get(position).getFreeze_status())||"-1".equals(list.get(position).getFreeze_status())){
                    view.tv_center.setText("取消订单");
                    view.tv_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/cancel/", type);
                            bottomStyleDialog.show();
                        }
                    });
                    view.tv_right.setText("去付款");
                    view.tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        // Student orders go through ProtocolDialog with the user id, order number,
                        // link, amount, warning and the mode value 2. Other orders store the
                        // payment values and open PayActivity directly.
                        if(list.get(position).getIs_student()==1){
                            new ProtocolDialog(context,list.get(position).getUser_id(),list.get(position).getOrder_sn(),list.get(position).getLink(),list.get(position).getPay_amount(),list.get(position).getWarning(),2).show();
                        }else {
                            SharePreferenceUtils.saveOrderString("order_sn", list.get(position).getOrder_sn(), context);
                            SharePreferenceUtils.saveOrderString("pay_money", list.get(position).getPay_amount(), context);
                            SharePreferenceUtils.saveOrderString("warning", list.get(position).getWarning(), context);
                            Intent intent = new Intent();
                            intent.setClass(context, PayActivity.class);
                            //信用租标识
                            intent.putExtra("credit_type", SharePreferenceUtils.readAuthType("AuthType", context));
                            context.startActivity(intent);
                        }
                        }
                    });
                }
            }
        } else if (order_status.equals("1")) {//待收货
            view.tv_right.setVisibility(View.VISIBLE);
            view.receive_h5.setVisibility(View.VISIBLE);
            view.tv_type.setText("待收货");
            view.tv_right.setText("取消订单");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/cancel/", type);
                    bottomStyleDialog.show();
                }
            });
        } else if (order_status.equals("20") || order_status.equals("30")) {
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_type.setText("待收货");
            view.tv_center.setText("取消订单");
            view.tv_right.setText("查看物流");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            view.tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(context, list.get(position).getOrder_sn(), "https://www.rental.example/v3/order/cancel/", type);
                    bottomStyleDialog.show();
                }
            });
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LogisticsInfoActivity.class);
                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
        } else if (order_status.equals("40")) {//使用中
            view.tv_type.setText("使用中");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            String return_status = list.get(position).getReturn_status();
            if ("0".equals(return_status)) {
                view.tv_left.setVisibility(View.VISIBLE);
                view.tv_left.setText("退还申请");
                view.tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提示退还说明
                        if (list.get(position).getReturn_remark() != null && !list.get(position).getReturn_remark().equals("")) {
                            final Dialog backDialog = new AlertDialog.Builder(context).create();
                            View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null);
                            backDialog.show();
                            backDialog.getWindow().setContentView(backLayout);
                            TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                            tvBackExplain.setText(list.get(position).getReturn_remark());
                            TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                            tvBackSure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ReturnApplayActivity.class);
                                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                                    context.startActivity(intent);
                                    // The dialog is dismissed after the return screen is started,
                                    // so it is not left open behind it.
                                    backDialog.dismiss();
                                }
                            });
                            TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                            tvBackCancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    backDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, ReturnApplayActivity.class);
                            intent.putExtra("order_sn", list.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_center.setText("买断");
            view.tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buyout opens PayZuActivity with just the order number; the same screen is
                    // used in the 50/60 branch.
                    Intent intent = new Intent(context, PayZuActivity.class);
                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
            // changeterm must not be null here because equals is called on it.
            if (changeterm.equals("1")) {
                view.tv_days.setVisibility(View.VISIBLE);
                //选择延期
                view.tv_days.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ChoiceDaysDialog takes the adapter type as a string, so a type of 2 is
                        // passed as "2".
                        ChoiceDaysDialog daysDialog = new ChoiceDaysDialog(context, list.get(position).getOrder_sn(), type + "");
                        daysDialog.show();
                    }
                });
            }
            //拿到之前没有评论，说明没有操作过，所以显示文字，否则不显示评论字样
            if ("0".equals(list.get(position).getCommentCounts())) {
                view.tv_right.setVisibility(View.VISIBLE);
                view.tv_right.setText("去评价");
                // Only when the review button is shown do left and center get the outlined style
                // and right the other background; in all other cases the buttons keep the layout's
                // styling, since each row is freshly inflated.
                view.tv_left.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                view.tv_left.setTextColor(context.getResources().getColor(R.color.black_3));
                view.tv_center.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                view.tv_center.setTextColor(context.getResources().getColor(R.color.black_3));
                view.tv_right.setBackgroundResource(R.drawable.btn_circle_bg);
                view.tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AssessActivity.class);
                        // The review screen gets the order id, the goods image URL, the name and
                        // attribute on two lines, and the record's comment description.
                        intent.putExtra("order_id", list.get(position).getId());
                        intent.putExtra("goods_imgs", list.get(position).getImg());
                        intent.putExtra("name", list.get(position).getGoods_name() + "\n" + list.get(position).getAttribute());
                        intent.putExtra("order_comment_desc", list.get(position).getOrder_comment_desc());
                        context.startActivity(intent);
                    }
                });
            }

        } else if (order_status.equals("50") || order_status.equals("60")) {//退还中（50或60）
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_type.setText("退还中");
            if ("1".equals(list.get(position).getSell_status())) {
                view.tv_center.setVisibility(View.VISIBLE);
                view.tv_center.setText("买断");
                view.tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PayZuActivity.class);
                        intent.putExtra("order_sn", list.get(position).getOrder_sn());
                        context.startActivity(intent);
                    }
                });

            }
            view.tv_right.setText("消费明细");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
        } else if (order_status.equals("80")) {//完成订单
            view.tv_type.setText("完成订单");
            view.tv_center.setVisibility(View.VISIBLE);
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_center.setText("消费明细");
            view.tv_right.setText("删除订单");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            view.tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn", list.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog backDialog = new AlertDialog.Builder(context).create();
                    View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null);
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same delete request as for a voided order: the token is added to the
                            // path and the row is dropped if the reply has status 1.
                            cancelOrDeleteOrder(position, "https://www.rental.example/v2/order/remove/" + StringUtils.getToken(context));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
            if (list.get(position).getIs_invoiced() == 0) {//可开发票
                view.tv_left.setVisibility(View.VISIBLE);
                view.tv_left.setText("开票申请");
                view.tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invoice screen gets the order id, order number, address text and
                        // address id from the record.
                        Intent intent = new Intent(context, BillFirstActivity.class);
                        intent.putExtra("order_id", list.get(position).getId());
                        intent.putExtra("order_sn", list.get(position).getOrder_sn());
                        intent.putExtra("address", list.get(position).getAddress_info());
                        intent.putExtra("address_id", list.get(position).getAddress_id());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (order_status.equals("-2")) {//取消中
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            if (sign_time == 0) {
                view.tv_type.setText("取消中");
            } else {
                view.tv_type.setText("退还中");
            }
        } else if (order_status.equals("-1")) {//取消
            view.tv_type.setText("已作废");
            view.tv_right.setVisibility(View.VISIBLE);
            view.tv_right.setText("删除订单");
            view.tv_shi_pay.setText(StringUtils.doublePointSize("￥" + list.get(position).getPay_amount()));
            view.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog backDialog = new AlertDialog.Builder(context).create();
                    View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null);
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrDeleteOrder(position, "https://www.rental.example/v2/order/remove/" + StringUtils.getToken(context));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            view.tv_type.setText("");
            view.tv_left.setVisibility(View.INVISIBLE);
            view.tv_center.setVisibility(View.INVISIBLE);
            view.tv_right.setVisibility(View.INVISIBLE);
        }
        //查看pdf
        if (list.get(position).getIs_contractpath() == 1) {
            view.lookPdf.setVisibility(View.VISIBLE);
        } else {
            view.lookPdf.setVisibility(View.INVISIBLE);
        }
        // The listener is attached in every case, but an invisible view does not receive clicks,
        // so in practice only rows with a contract can start a download.
        view.lookPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download address is a fixed host prefix followed by the record's
                // contractpath.
                downPdf("https://m.lease.example/" + list.get(position).getContractpath());
            }
        });
        //学生优惠
        if(list.get(position).getIs_student()==1){
            view.preferential.setVisibility(View.VISIBLE);
        }else {
            view.preferential.setVisibility(View.GONE);
        }
    }

    /**
     * 下载pdf文件
     */
    private void downPdf(String url) {
        HttpUtils utils = new HttpUtils();
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/youyuPdf.pdf");
        // The result of delete is ignored; if there is no file yet, it just returns false and the
        // download goes ahead.
        file.delete();
        utils.download(url, Environment.getExternalStorageDirectory() + "/Download/youyuPdf.pdf", new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Called on each progress update, so the wait dialog is requested over and over
                // during the download; LoadingDialog decides what a repeated call does.
                LoadingDialog.showWaitDialog(context, "下载中.....");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The wait dialog is closed before the viewer starts, so it does not stay on top
                // of it.
                LoadingDialog.dismissWaitDialog();
                Intent intent = new Intent();
                intent.setClass(context, PDFViewActivity_.class);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, the wait dialog is closed, a short toast is shown and no viewer
                // opens.
                LoadingDialog.dismissWaitDialog();
                ToastUtils.toastShort(context, "下载失败");

            }
        });
    }

    /**
     * 取消或删除订单
     */
    private void cancelOrDeleteOrder(final int position, final String url) {
        LoadingDialog.showWaitDialog(context, "订单处理请求中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", list.get(position).getOrder_sn());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        LoadingDialog.dismissWaitDialog();
                        if (!StringUtils.goLogin((Activity) context, str)) {
                            try {
                                JSONObject object = new JSONObject(str);
                                if (1 == object.getInt("status")) {
                                    // Removes by the index captured when the button was bound,
                                    // then notifyDataSetChanged redraws every row so the later
                                    // rows are rebound with their new positions.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                }
                                ToastUtils.toastLong(context, object.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoadingDialog.dismissWaitDialog();
                        ToastUtils.toastLong(context, "请求出现异常！");

                    }
                }
        );
    }

    /**
     * 请求冻结或付款链接
     */
    private void initFreezeUrl(final int position, final int type) {
        LoadingDialog.showWaitDialog(context, "处理中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", list.get(position).getOrder_sn());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://www.rental.example/v2/order/freezeurl/" + StringUtils.getToken(context),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        LoadingDialog.dismissWaitDialog();
                        if (!StringUtils.goLogin((Activity) context, str)) {
                            try {
                                JSONObject object = new JSONObject(str);
                                if (1 == object.getInt("status")) {
                                    if (type == 1) {
                                        // In mode 1 the payment values are stored only after a
                                        // successful reply; in mode 0 the caller has already
                                        // stored the balance values before sending the request.
                                        SharePreferenceUtils.saveOrderString("order_sn", list.get(position).getOrder_sn(), context);
                                        SharePreferenceUtils.saveOrderString("pay_money", list.get(position).getPay_amount(), context);
                                        SharePreferenceUtils.saveOrderString("warning", list.get(position).getWarning(), context);
                                        if (isWeiboInstalled.isZFBClientAvailable(context)) {
                                            // getString throws if wapFreezeUrl is missing from the
                                            // reply; the catch below then prints the error and
                                            // nothing opens.
                                            Uri uri = Uri.parse(object.getString("wapFreezeUrl"));
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(it);
                                        } else {
                                            ToastUtils.toastLong(context, context.getResources().getString(R.string.zhifubao));
                                        }

                                    } else {
                                        if (isWeiboInstalled.isZFBClientAvailable(context)) {
                                            if (!TextUtils.isEmpty(object.getString("wapFreezeUrl"))) {
                                                Uri uri = Uri.parse(object.getString("wapFreezeUrl"));
                                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                context.startActivity(it);
                                            } else {
                                                // An empty link in mode 0 falls back to the in-app
                                                // payment screen, which opens without extras.
                                                context.startActivity(new Intent(context, PayActivity.class));
                                            }
                                        } else {
                                            ToastUtils.toastLong(context, context.getResources().getString(R.string.zhifubao));
                                        }
                                    }

                                } else {
                                    ToastUtils.toastLong(context, object.getString("msg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoadingDialog.dismissWaitDialog();
                        ToastUtils.toastLong(context, "请求出现异常！");
                    }
                }
        );
    }

    /**
     * Created anew for each getView call and never stored as a tag; it only groups the row's views
     * so setButtonAndStatus and the click listeners can reach them.
     */
    private class ViewHolder {
        private TextView tv_type;
        private TextView tv_phone_msg;
        private TextView tv_money;
        private TextView tv_left;
        private TextView tv_center;
        private TextView tv_right;
        private ImageView iv_user_heard;
        private TextView tv_shi_pay_name;
        private TextView tv_shi_pay;
        private TextView tv_days;
        private ImageView iv_heard;
        private TextView lookPdf;
        private RelativeLayout operation_order_layout;
        private RelativeLayout order_trpe;
        //其他的只显示查看类型按钮
        private TextView other_tv_right;
        private TextView preferential;//特惠

        /**
         * Opens ProtocolActivity with the record's success_url_android; it becomes visible only
         * for order_status "1".
         */
        private TextView receive_h5;//h5领卡
    }
}
