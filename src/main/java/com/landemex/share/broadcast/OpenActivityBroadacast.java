/*
 * Turns a broadcast carrying a type and title into screen navigation. When SystemUtils.isAppAlive
 * reports the package running, each known type builds a target intent and starts it above
 * NewMainActivity with startActivities. The signin type instead checks the token and fetches the
 * sign-in list over HTTP, opening SignActivity only on success. Otherwise the package's launch
 * intent is started, with the type-specific values copied into a Bundle under the launchBundle
 * extra. An unknown type opens nothing in the first case and launches with an empty bundle in the
 * second.
 */
package com.landemex.share.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.NewMainActivity;
import com.landemex.share.activity.CouPonActivity;
import com.landemex.share.activity.LogisticsInfoActivity;
import com.landemex.share.activity.MessageCenterActivity;
import com.landemex.share.activity.MyFavourableActivity;
import com.landemex.share.activity.MyPurseActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.RedPacketActivity;
import com.landemex.share.activity.SecKillActivity;
import com.landemex.share.activity.SignActivity;
import com.landemex.share.activity.WebViewActivity;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.SystemUtils;

public class OpenActivityBroadacast extends BroadcastReceiver {
    /**
     * These are instance fields rather than locals. They are set only for the url and orderdetail
     * types and otherwise keep their previous value, which is null on a new instance.
     */
    String url=null;
    String order_sn=null;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The broadcast must carry extras and a type. Without them, getExtras or type.equals
        // throws before any routing happens.
        String type = intent.getExtras().getString("type");
        String title = intent.getExtras().getString("title");
        if (type.equals("url")){
            url = intent.getExtras().getString("url");
        } else if (type.equals("orderdetail")) {
            order_sn = intent.getExtras().getString("order_sn");
        }
        // The package name is a literal, so it must match the installed application id for both
        // this check and the launch-intent lookup below.
        if (SystemUtils.isAppAlive(context, "com.landemex.share")) {
            Intent mainintent= new Intent(context, NewMainActivity.class);
            // Needed because a receiver's Context is not an Activity. This intent is first in
            // every array, so the whole stack starts in a new task.
            mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //app running
            if (type.equals("url")){
                Intent intent1 = new Intent(context, WebViewActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("url",url);
                intent1.putExtra("title",title);
                // Order matters: startActivities stacks the intents left to right, so the target
                // ends up on top and Back returns to NewMainActivity.
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("charge")){
                // charge and wallet both open MyPurseActivity; only the type extra tells them
                // apart.
                Intent intent1 = new Intent(context, MyPurseActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("orderlist")){
                Intent intent1 = new Intent(context, MyShareActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("message")){
                Intent intent1 = new Intent(context, MessageCenterActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("orderdetail")) {
                // order_sn comes from the field filled above. For this type it is always assigned,
                // though it is still null if the extra is absent.
                Intent intent1 = new Intent(context, LogisticsInfoActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                intent1.putExtra("order_sn",order_sn);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("freecard")){
                Intent intent1 = new Intent(context, MyFavourableActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("redpapper")){
                Intent intent1 = new Intent(context, RedPacketActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("wallet")){
                Intent intent1 = new Intent(context, MyPurseActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("coupon")){
                Intent intent1 = new Intent(context, CouPonActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            }
            else if (type.equals("goods")){
                String extra_info = intent.getExtras().getString("extra_info");
                Intent intent1 = new Intent(context, PhoneDetailActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                // extra_info 为 "商品id,天数" 或 "商品id"，详情页读 goods_item_id 和 days
                String[] info = extra_info.split(",");
                // A missing extra_info makes split throw. A value without a comma gives a single
                // element, so days is null, which the ternary handles. For example, "42,7" gives
                // goods_item_id "42" and days "7", while "42" gives days null.
                intent1.putExtra("goods_item_id",info[0]);
                intent1.putExtra("days",info.length > 1 ? info[1] : null);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("secondkill")){
                Intent intent1 = new Intent(context, SecKillActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            }
            else if (type.equals("category")){
                // category opens the same SecKillActivity as secondkill, again told apart only by
                // the type extra.
                Intent intent1 = new Intent(context, SecKillActivity.class);
                intent1.putExtra("type",type);
                intent1.putExtra("title",title);
                Intent[] intents={mainintent,intent1};
                context.startActivities(intents);
            } else if (type.equals("signin")){
                // The request is sent only when this returns false; when it returns true, nothing
                // further happens in this branch.
                if (!StringUtils.goLoginIfNoTokenGonSign(context)) {
                    HttpUtils httpUtils = new HttpUtils();
                    // The token is appended to the path. The call is asynchronous, so the
                    // activities start later from the callback, which captures context and
                    // mainintent.
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v4/user/signinlist/" + StringUtils.getToken(context),
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    // This local intent shadows the received intent inside the
                                    // callback.
                                    Intent intent = new Intent(context, SignActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The raw response body is passed unparsed under the list key.
                                    bundle.putString("list", result);
                                    intent.putExtras(bundle);
                                    Intent[] intents = {mainintent, intent};
                                    context.startActivities(intents);
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {

                                }
                            });
                }
                }
        } else {
            //app not running
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.landemex.share");
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and setFlags would then throw. NEW_TASK is required from a receiver context, and
            // RESET_TASK_IF_NEEDED lets an existing task be brought forward and reset when needed.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Filled only for recognised types; any other type still launches, with an empty
            // bundle.
            Bundle bundle = new Bundle();
            if (type.equals("url")){
                bundle.putString("type",type);
                bundle.putString("url",url);
                bundle.putString("title",title);
            } else if (type.equals("charge")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            }else if (type.equals("orderlist")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            } else if (type.equals("message")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            } else if (type.equals("orderdetail")) {
                bundle.putString("type",type);
                bundle.putString("title",title);
                bundle.putString("order_sn",order_sn);
            } else if (type.equals("freecard")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            } else if (type.equals("redpapper")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            } else if (type.equals("wallet")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            } else if (type.equals("coupon")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            }
            else if (type.equals("goods")){
                // Unlike the running path, extra_info is passed unsplit, so the receiving side
                // must separate the id and days itself.
                String extra_info = intent.getExtras().getString("extra_info");
                bundle.putString("type",type);
                bundle.putString("title",title);
                bundle.putString("extra_info",extra_info);
            } else if (type.equals("secondkill")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            }else if (type.equals("category")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            }else if (type.equals("signin")){
                bundle.putString("type",type);
                bundle.putString("title",title);
            }
            // Nested under one key so the launched activity finds every value in a single bundle.
            launchIntent.putExtra("launchBundle", bundle);
            context.startActivity(launchIntent);
        }
    }
}
