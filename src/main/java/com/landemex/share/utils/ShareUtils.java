/*
 * Shows a bottom share sheet over an activity and sends a link with a title, a description and a
 * thumbnail to WeChat chat, WeChat Moments, QQ, Qzone, Alipay or Weibo. sharePhone starts a
 * background Task that downloads the picture into the static sharePicBitmap, and at the same time
 * builds sharePopupwindow, which shows the sheet and dims the activity. Each option's click calls
 * SharePacket with a type code from 1 to 6 and then dismisses the sheet. SharePacket checks
 * connectivity first, then that the target client is installed, and only then builds and sends the
 * request. The WeChat branches read sharePicBitmap when the option is tapped, while the other
 * branches pass picUrl itself.
 */
package com.landemex.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.landemex.share.R;
import com.landemex.share.activity.WBEntryActivity;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.wxpayhelper.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShareUtils {
	/**
	 * Recreated on every SharePacket call and used only by the QQ and Qzone branches.
	 */
	private static  Tencent mTencent;    //腾讯分享
	/**
	 * Written by Task on a background thread and read by the WeChat branches when picUrl is
	 * non-null. It holds the result of the latest finished download, which is null if that
	 * download failed.
	 */
	private static Bitmap sharePicBitmap;    //分享的图标
	/**
	 * Replaced and registered again on every SharePacket call before any branch runs.
	 */
	private static IWXAPI api;
	
	
	/**
	 * Turns each outcome of a QQ or Qzone share into a short toast; SharePacket passes a new
	 * instance with each request.
	 */
	public static class BaseUiListener implements IUiListener {
		private Context context;
		public BaseUiListener(Activity context){
			this.context=context;
		}
		@Override
		public void onComplete(Object response) {
			ToastUtils.toastShort(context, "分享成功");
		}
		@Override
		public void onError(UiError uiError) {
			ToastUtils.toastShort(context, "分享失败");
		}
		@Override
		public void onCancel() {
			ToastUtils.toastShort(context, "取消分享");
		}
	}


/**
 * 后台下载分享图标
 */
	static class Task extends AsyncTask<String, Integer, Void> {  
		  
        /**
         * Uses only params[0]. GetImageInputStream returns null on failure, so the shared field
         * can be reset to null here.
         */
        @Override  
        protected Void doInBackground(String... params) {
        	
		   sharePicBitmap= GetImageInputStream(params[0]);    //得到资源
        	return null;  
        } 
  
        /**
         * Does no work after the download; the bitmap reaches SharePacket only through the static
         * field.
         */
        protected void onPostExecute(Void result) {  
            super.onPostExecute(result);
        }  
          
    }  
	

	
	/**
	 *    分享到手机上 
	 * @param context
	 * @param redUrl
	 * @param relativeLayout  父容器
	 * @param title  标题
	 * @param caption  内容
	 * @param picUrl  图片地址
	 */
	public static void sharePhone(final Activity context,final String redUrl, RelativeLayout relativeLayout,String title,String caption,String picUrl){
		// The download runs at the same time as the sheet. If a WeChat option is tapped before it
		// finishes, SharePacket sees the previous value of sharePicBitmap.
		Task tast=new Task();
		String []param={picUrl};
		tast.execute(param);
		
		// The constructor shows the sheet itself, anchored to relativeLayout, so no show call
		// follows.
		sharePopupwindow pop =new sharePopupwindow(context, relativeLayout,redUrl,title,caption,picUrl);  //弹出框
	
		
		
	}



	/**
	 * Returns the raw response bytes, or null when the URL is malformed, the connection fails or
	 * the 5000 ms connect timeout elapses, because every exception is caught here.
	 */
	public static byte[] getImageFromNetByUrl(String strUrl){
        try {
           URL url = new URL(strUrl);
           HttpURLConnection conn = (HttpURLConnection)url.openConnection();
           conn.setRequestMethod("GET");
           conn.setConnectTimeout(5 * 1000);
           InputStream inStream = conn.getInputStream();//通过输入流获取图片数据
           return readInputStream(inStream);//得到图片的二进制数据
           } catch (Exception e) {
           e.printStackTrace();
        }
        return null;
    }
    /*
     * 从输入流中获取数据
     */
   public static byte[] readInputStream(InputStream inStream) throws Exception{
   // Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte body is written as
   // 1024, 1024 and 452 bytes. The stream is closed only after the end of input, and an exception
   // from read propagates to the caller.
   ByteArrayOutputStream outStream = new ByteArrayOutputStream();
   byte[] buffer = new byte[1024];
   int len = 0;
   while( (len=inStream.read(buffer)) != -1 ){
           outStream.write(buffer, 0, len);
   }
   inStream.close();
   return outStream.toByteArray();
   }
	


/**
 * 从图片地址下载图片
 * @param imageurl
 * @return
 */
public static Bitmap GetImageInputStream(String imageurl) {
     
	// Connects with a 6000 ms timeout and caching turned off, then decodes the body straight into
	// a Bitmap. The result is null if any step throws or the body cannot be decoded.
	URL url;
    HttpURLConnection connection = null;
    Bitmap bitmap = null;
    try {
           url = new URL(imageurl);
           connection = (HttpURLConnection)url.openConnection();
           connection.setConnectTimeout(6000); //超时设置
           connection.setDoInput(true);
           connection.setUseCaches(false); //设置不使用缓存
           InputStream inputStream = null;
           inputStream = connection.getInputStream();      
           bitmap = BitmapFactory.decodeStream(inputStream);  
           inputStream.close();
     } catch (Exception e) {
           e.printStackTrace();
     }
     
     return bitmap;
}



/**
 * 分享到微信, 朋友圈, QQ, 空间, 支付宝, 微博
 * type  1微信 , 2朋友圈 , 3QQ  4空间 5支付宝 6微博
 * @param type
 * @param redUrl
 * @param context
 * @param title  标题
 * @param caption  内容
 * @param picUrl  图片地址
 */
	
private static void SharePacket(int type,String redUrl, Activity context, String title,String caption, String picUrl) {
	  // The WeChat API object and the Tencent instance are built before the type is checked, so a
	  // type outside 1 to 6 still recreates both and then does nothing.
	  final String  APP_ID = "YOUR_WX_APP_ID"; 
	  api = WXAPIFactory.createWXAPI(context,APP_ID,true);
	  api.registerApp(APP_ID);
	  mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	// Each branch checks the network first and the installed client second, shows a toast and
	// stops at the first check that fails.
	if (type==1) {	  //微信
		//先判断网络，再判断手机上是否存在微信
		boolean isConnectWx= IntenerConnect.WifiOrIntent(context);
		if (!isConnectWx) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {
			boolean isWeiXin= isWeiboInstalled.isWeixinAvilible(context);   //微信
			if (!isWeiXin) {
				ToastUtils.toastShort(context, "请先安装微信客户端");
			}else {
				WXWebpageObject webpage = new WXWebpageObject();  	      			
				webpage.webpageUrl = redUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				
				msg.title = title;
				msg.description = caption;
				// With no picUrl the thumbnail comes from the bundled mipmap; otherwise it comes
				// from sharePicBitmap, whatever the background download last stored.
				if(picUrl == null) {
					Bitmap thumb=BitmapFactory.decodeResource(context.getResources(),R.mipmap.shuanghongbao);
					msg.thumbData = Util.bmpToByteArray(thumb,true);
				}else {
					msg.thumbData=Util.bmpToByteArray(sharePicBitmap, false);
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// WXSceneSession sends to a single chat. The type 2 branch differs only in using
				// WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession; 
				//调用api接口发送数据到微信
				api.sendReq(req);
			}
		}
		
	}else if (type == 2) {
		//先判断网络，再判断手机上是否存在微信
		boolean isConnectPyq= IntenerConnect.WifiOrIntent(context);
		if (!isConnectPyq) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {
			boolean isWeiXin= isWeiboInstalled.isWeixinAvilible(context);   //微信
			if (!isWeiXin) {
				ToastUtils.toastShort(context, "请先安装微信客户端");
			}else {
				WXWebpageObject webpage = new WXWebpageObject();  	      			
				webpage.webpageUrl = redUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				
				msg.title = title;
				msg.description = caption;
				if(picUrl == null) {
					Bitmap thumb=BitmapFactory.decodeResource(context.getResources(),R.mipmap.shuanghongbao);
					msg.thumbData = Util.bmpToByteArray(thumb,true);
				}else {
					msg.thumbData=Util.bmpToByteArray(sharePicBitmap, false);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
				//调用api接口发送数据到微信
				api.sendReq(req);
				
				
			} 
		}
		
		
	}else if (type == 3 ) {   //qq
		//先判断网络，再判断手机上是否存在QQ
		boolean isConnectQq= IntenerConnect.WifiOrIntent(context);
		if (!isConnectQq) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {
			boolean isQQ= isWeiboInstalled.isQQClientAvailable(context);   //QQ
			if (!isQQ) {
				ToastUtils.toastShort(context, "请先安装QQ客户端");
			}else {
				
				final Bundle params = new Bundle();
				params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString("title", title);
				params.putString("summary", caption);
				params.putString("targetUrl", redUrl);
				// QQ is given an image URL rather than the downloaded bitmap, so a fixed fallback
				// URL stands in when picUrl is null.
				if (picUrl == null) {
					params.putString("imageUrl", "https://share.example/static/images/share_url.png");
				}else {
					params.putString("imageUrl", picUrl);
				}
				params.putString("appName", title);
				
				
			// The result arrives later through the BaseUiListener toasts, not as a return value.
			mTencent.shareToQQ(context, params,new BaseUiListener(context));
			
			}
		}
		
	}else if (type == 4) {
		//先判断是否连接网络
		boolean isConnectZone=  IntenerConnect.WifiOrIntent(context);
		if (!isConnectZone) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {

			//空间
			boolean isQQ= isWeiboInstalled.isQQClientAvailable(context);   //qq
			if (!isQQ) {
				ToastUtils.toastShort(context, "请先安装QQ客户端");
			}else {
				final Bundle params = new Bundle();
				// The Qzone request takes a list of image URLs under "imageUrl" instead of a
				// single string; here the list always has one entry.
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", caption);
				params.putString("targetUrl", redUrl);
				params.putString("appName", title);
				ArrayList<String> imageUrls= new ArrayList<String>();
				if (picUrl==null) {
					imageUrls.add( "https://share.example/static/images/share_url.png");
				}else {
					imageUrls.add(picUrl);
				}
				params.putStringArrayList("imageUrl",imageUrls);
				mTencent.shareToQzone(context, params, new BaseUiListener(context));
				
			}
		}
		
	}else if (type == 5) {
		
		//先判断是否连接网络
		boolean isConnectZfb=  IntenerConnect.WifiOrIntent(context);
		if (!isConnectZfb) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {
			//支付宝
			boolean isZFB= isWeiboInstalled.isZFBClientAvailable(context);
			if (!isZFB) {
				ToastUtils.toastShort(context, "请先安装支付宝客户端");
			}else {
				//发送数据
				// api接口的实例
		        IAPApi api = APAPIFactory.createZFBApi(context, "YOUR_ALIPAY_APP_ID", false);
		        APWebPageObject WebPage = new APWebPageObject();
		        WebPage.webpageUrl =redUrl;
		        APMediaMessage Webmsg = new APMediaMessage();
		        Webmsg.mediaObject = WebPage;
		        Webmsg.title = title;
		        Webmsg.description = caption;
		        if (picUrl == null) {
			        Webmsg.thumbUrl="https://share.example/static/images/share_url.png";

				}else {
					Webmsg.thumbUrl=picUrl;    //分享的图标路径

				}
		        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
		        req.message = Webmsg;
		        // The current time in milliseconds serves as the request identifier, so two
		        // requests sent within the same millisecond would carry the same value.
		        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
		        api.sendReq(req);
			}
			
		}
		
	}else if (type==6) {
		
		//微博
		//先判断是否连接网络
		boolean isConnectWb=  IntenerConnect.WifiOrIntent(context);
		if (!isConnectWb) {
			ToastUtils.toastShort(context, "请检查您的网络");
		}else {
			//判断是否安装微博
			boolean isWB= isWeiboInstalled.isWeiboInstalled(context);
			if (!isWB) {
				ToastUtils.toastShort(context, "请安装新浪微博客户端");
			}else {
				//连接新浪微博
				Intent intent = new Intent(context,WBEntryActivity.class);
				Bundle bundle = new Bundle();
				
				
				if (picUrl==null) {
					bundle.putString("WBType", "交易明细红包");
					bundle.putString("url", redUrl);
					bundle.putString("tradedesc", title);
				} else {
					bundle.putString("WBType", "商品");
					bundle.putString("url", redUrl);
					bundle.putString("tradedesc", title);
					bundle.putString("content", caption);
					bundle.putString("sharePic", picUrl);
				}

				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
		
	}
	
}





/**
 * 分享POPWindow
 */
public static class sharePopupwindow extends PopupWindow{
	/**
	 * The sheet that is displayed is this field, a separate PopupWindow built in the constructor;
	 * this instance itself is never shown.
	 */
	public PopupWindow popupWindow;
	View view;
	/**
	 * Inflates share_popupwindow, shows it full width at the bottom of parent, animates it in and
	 * dims the activity. Cancel, touches above the panel and option taps all close through
	 * popupWindow.dismiss(), so the dismiss listener always restores the window alpha.
	 */
	public sharePopupwindow(final Activity context,View parent,final String redUrl,String title,String caption,String picUrl) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.share_popupwindow, null);
		
		popupWindow= new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//设置可点击外设隐藏
		popupWindow.setFocusable(true);
		// Focusable together with outside-touchable lets a tap outside close the window. The
		// background drawable set below is needed for this on older platform versions.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popupWindow.setBackgroundDrawable(dw);
		
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		//设置显示动画效果
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		view.startAnimation(anim);
		
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		 /**设置此参数是为了使背景变暗，否则背景还是原来的**/  
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        // Dims the whole activity window to alpha 0.7; the dismiss listener sets it back to 1.0
        // whichever way the sheet closes.
        lp.alpha = 0.7f;    //设置背景的透明度  
        
        context.getWindow().setAttributes(lp);  
        /**当pop被销毁时，将activity的透明度恢复回来**/  
        popupWindow.setOnDismissListener(new OnDismissListener() {  
		         @Override  
		        public void onDismiss() {  
		         WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
		          lp.alpha = 1.0f;     // 恢复不透明   
		          context.getWindow().setAttributes(lp);  
		       }  
        });  
        
        
        //点击弹出框上方的区域时关闭
        view.setOnTouchListener(new View.OnTouchListener() {  
            
            public boolean onTouch(View v, MotionEvent event) {  
                // A finger lifted above the top of ll_popup closes the sheet. For example, with
                // the panel top at 300 px, lifting at y=120 dismisses and lifting at y=400 does
                // nothing. Returning true consumes every touch on the root view.
                int height = view.findViewById(R.id.ll_popup).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                    	popupWindow.dismiss();
                    }  
                }                 
                return true;  
            }
        });
        
      /**设置每个选项的点击监听器**/
        LinearLayout ll_wx= (LinearLayout) view.findViewById(R.id.ll_wx);   //微信
        LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);  //朋友圈
        LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);   //QQ
        LinearLayout ll_kj = (LinearLayout) view.findViewById(R.id.ll_kj);   //空间
        LinearLayout  ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);   //支付宝
        LinearLayout ll_wb= (LinearLayout) view.findViewById(R.id.ll_wb);  //微博
        TextView tv_cancle=(TextView) view.findViewById(R.id.tv_cancle);   //取消
        // Cancel only closes the sheet; nothing is shared.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        
        
        
        /*************以下是每个选项的点击监听器***********************/  
        //微信
        ll_wx.setOnClickListener(new View.OnClickListener() {
			// Each option passes its fixed code to SharePacket before dismissing, so the request
			// or activity starts while the sheet is still on screen. The codes match the branches:
			// 1 chat, 2 Moments, 3 QQ, 4 Qzone, 5 Alipay, 6 Weibo.
			public void onClick(View v) {
				SharePacket(1,redUrl,context,title,caption,picUrl);	
				popupWindow.dismiss();
			}
		});
        //朋友圈
        ll_pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePacket(2,redUrl,context,title,caption,picUrl);	
				popupWindow.dismiss();
			}
		});
        
        //QQ
        ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePacket(3,redUrl,context,title,caption,picUrl);	
				popupWindow.dismiss();
			}
		});
     //QQ空间
        ll_kj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePacket(4,redUrl,context,title,caption,picUrl);	
				popupWindow.dismiss();
			}
		});
     //支付宝
        ll_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePacket(5,redUrl,context,title,caption,picUrl);
				popupWindow.dismiss();
			}
		});
      //微博
        ll_wb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For Weibo, SharePacket starts WBEntryActivity only when both checks pass; the
				// sheet closes either way.
				SharePacket(6,redUrl,context,title,caption,picUrl);
				popupWindow.dismiss();
			}
		});
        
	}
	
}


}
