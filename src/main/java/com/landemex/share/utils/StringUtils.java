/*
 * Static helpers for screens that mask names and phone numbers, format numbers and read JSON
 * fields with fallback defaults. They also build access-token query fragments from the token saved
 * in the user preferences, and send the user to the login screen with different markers saved
 * first. The remaining helpers build spans that resize or recolor parts of price-like strings. The
 * stored "token" is the shared state: getToken and getSignToken read it, every goLoginIfNoToken
 * variant decides by it, and goLogin clears it.
 */
package com.landemex.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.landemex.share.R;
import com.landemex.share.activity.LoginActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	/**
	 * 替换用户名，变成******
	 * @param str
	 * @return
	 */
	public static String replaceString(String str) {
		// The string needs at least two characters, or substring throws; the first and last
		// characters are kept, for example "Alice" gives middle "lic".
		String nameRep = str.substring(1, str.length() - 1);
		// Every occurrence of the middle text is replaced, not only the one at index 1, so "Alice"
		// becomes "A******e".
		return str.replace(nameRep, "******");
	}
	/**
	 * double数据保留两位小数
	 * @param value
	 * @return
	 */
	public static String double2Point(double value){
   	 	// The pattern always prints two decimals and at least one integer digit, so 0.5 gives
   	 	// "0.50" and 3.456 gives "3.46".
   	 	DecimalFormat df = new DecimalFormat("######0.00");
   	 return df.format(value);
	}
	/**
	 * 从JSONObject中取出string值
	 * @param object
	 * @param str
	 * @return
	 */
	public static String jsonToString(JSONObject object,String str){
		String values="";
		try{
			// A missing key and a JSONException both leave the default "", so callers can't tell
			// an absent field from a bad one.
			if(object.has(str)){
				values=object.getString(str);
			}else{
				values="";
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return values;
	}
	/**
	 * 从JSONObject中取出double值
	 * @param object
	 * @param str
	 * @return
	 */
	public static Double jsonToDouble(JSONObject object,String str){
		Double values=0.0;
		try{
			if(object.has(str)){
				// getDouble also converts numeric strings; a missing key or a value that can't be
				// converted leaves 0.0.
				values=object.getDouble(str);
			}else{
				values=0.0;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return values;
	}
	
	/**
	 * 隐藏电话中间的四位号码
	 * @param phone
	 * @return
	 */
	public static String getProtectPhone(String phone) {
		String protectPhone = "";
		if (phone != null && !phone.equals("")) {
			// This keeps the first three and last four characters, so "13812345678" becomes
			// "138****5678"; a non-empty input shorter than four characters makes substring throw,
			// and null or "" returns "".
			protectPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
		}
		return protectPhone;
	}
	/**
	 * 获取屏幕高像素
	 * @param context
	 * @return
	 */
	public static int getHeight(Context context){ 
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The result is the default display's height in pixels as reported by the window manager.
		return wm.getDefaultDisplay().getHeight();
	}
		/**
		  * 获取token值
		  * @param context
		  * @return
		 */
		public static String getToken(Context context) {
			
			// The returned fragment is appended straight to request URLs, and the goLoginIfNoToken
			// variants treat an empty result as "not logged in".
			String access_token_str = SharePreferenceUtils.readUser("token", context);
			if(TextUtils.isEmpty(access_token_str) || "".equals(access_token_str)){
				
				return "";
			}else{
				// The leading "?" starts the query string, so the URL it is appended to must not
				// already have one; getSignToken covers that case.
				return "?access-token="+access_token_str;
			}
		}
		 public static String getSignToken(Context context) {
			
			String access_token_str = SharePreferenceUtils.readUser("token", context);
			if(TextUtils.isEmpty(access_token_str) || "".equals(access_token_str)){
				return "";
			}else{
				// Same token as getToken but prefixed with "&", for URLs that already carry query
				// parameters.
				return "&access-token="+access_token_str;
			}
		}
		 
			 
			 /**
			  * Returns true only when the response parses and its status is 200, in which case the
			  * session is torn down and the login screen opened; non-JSON input or any other
			  * status returns false and does nothing.
			  */
			 public static boolean goLogin(Activity context,String s) {
					try {
						JSONObject object = new JSONObject(s);
						if (object.has("status")) {
							if (200 == object.getInt("status")) {
								
								ToastUtils.toastLong(context, object.getString("message"));
								if (ChatClient.getInstance().isLoggedInBefore()) {//reLogin logic
									// The chat logout runs asynchronously and its result is
									// ignored, so the steps below do not wait for it.
									logoutHuanXin();
								}
								// Clearing the token makes getToken return "" from now on, which
								// is what the goLoginIfNoToken checks rely on.
								SharePreferenceUtils.saveUserString("token", "", context);
								Intent intent = new Intent(context, LoginActivity.class);
								intent.putExtra("logout", "logout");
								context.startActivity(intent);
								// The calling activity is finished after LoginActivity is started,
								// so going back does not return to the logged-out screen.
								context.finish();
								return true;
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					return false;
				}
			 /**
			  * 判断有无token，无跳转登录页
			  * @param context
			  * @return
			 */
			public static boolean goLoginIfNoToken(Activity context){
				boolean intentBl = false;
				// getToken returns "" exactly when no token is stored, so this is the logged-in
				// test.
				if(TextUtils.isEmpty(getToken(context))){
					Intent intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
					intentBl = true;
				}
				return intentBl;
			}
			
			/**
			 * 是否登录，跳转签到页面，签到状态保存。
			  * @param context
			  * @return
			 */
			public static boolean goLoginIfNoTokenGonSign(Context context){
				boolean intentBl = false;
				if(TextUtils.isEmpty(getToken(context))){
					Intent intent=new Intent(context,LoginActivity.class);
					// The caller may pass a non-Activity context, and Android requires
					// FLAG_ACTIVITY_NEW_TASK to start an activity from one.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("goSign", "goSign");
					context.startActivity(intent);
					intentBl = true;
				}
				return intentBl;
			}
			
			
			/**
			 * 是否登录，跳转日签页面，日签状态保存。
			  * @param context
			  * @return
			 */
			public static boolean goLoginIfNoTokenSign(Activity context){
				boolean intentBl = false;
				if(TextUtils.isEmpty(getToken(context))){
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
					String date = sDateFormat.format(new Date());
					
					Intent  intent = new Intent(context,LoginActivity.class);
					// Today's date is saved as yyyy-MM-dd, for example 2024-03-05 style text,
					// before the login screen opens.
					SharePreferenceUtils.saveUserString("todayDate", date, context);
					intent.putExtra("signToday", "signToday");
					context.startActivity(intent);
					intentBl = true;
				}
				return intentBl;
			}
			
			/**
			 * 是否登录，跳转推广页面，发送请求保存
			  * @param context
			  * @return
			 */
			public static boolean goLoginIfNoTokenGoRequest(Activity context){
				boolean intentBl = false;
				if(TextUtils.isEmpty(getToken(context))){
					Intent intent=new Intent(context,LoginActivity.class);
					// The "1" flag is stored before launching so it is already saved when the
					// login screen runs.
					SharePreferenceUtils.saveAdvertGoLogin("isGoLogin", "1", context);
					context.startActivity(intent);
					intentBl = true;
				}
				return intentBl;
			}
			
			
			/**
			 * 获取指定控件底边的位置（相对父控件）
			 * 
			 * @param v
			 *            指定的控件
			 * @return
			 */
			public static int getScreenViewBottomHeight(View v) {
				// The value is in pixels relative to the parent and is only meaningful once the
				// view has been laid out.
				return v.getBottom();
			}
			
			
			
			
			/**
			 * 字符串符合要求，返回按要求变大小字符
			 * @param str
			 * @return
			 */
			public static SpannableString doublePointSize(String str) {
				SpannableString msp = new SpannableString(str);
		        // The span covers index 1 up to and including the first "."; "￥12.50" enlarges
		        // "12." by 1.5x. Without a "." the end is 0, below the start, and setSpan rejects
		        // the range.
		        msp.setSpan(new RelativeSizeSpan(1.5f), 1, str.indexOf(".") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			public static SpannableString PointSize(String str) {
				// Same range rule as doublePointSize, at 1.2x.
				SpannableString msp = new SpannableString(str);
		        msp.setSpan(new RelativeSizeSpan(1.2f), 1, str.indexOf(".") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			
			public static SpannableString doublePointSize16(String str) {
				// Same range rule as doublePointSize, at 1.6x.
				SpannableString msp = new SpannableString(str);
		        msp.setSpan(new RelativeSizeSpan(1.6f), 1, str.indexOf(".") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			
			/**
			 * 首行字变大,空行字变小
			 * @param str
			 * @return
			 */
			public static SpannableString doublePointSizeEmpty(String str) {
				// The string must contain a newline; otherwise this is -1 and both spans below get
				// an invalid range.
				int Size1 = str.indexOf("\n");
				
				int Size3 = str.length();
				SpannableString textSpan = new SpannableString(str);
				textSpan.setSpan(new RelativeSizeSpan(1.1f), 0, Size1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小", RelativeSizeSpan(0.5f)就是设置为默认文社的0.5倍
				// The second span starts at the newline itself and runs to the end at normal size.
				textSpan.setSpan(new RelativeSizeSpan(1.0f), Size1, Size3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小", RelativeSizeSpan(0.5f)就是设置为默认文社的0.5倍
				return textSpan;
			}
			
			
			/**
			 * 2,3字变大
			 * @param str
			 * @return
			 */
			public static SpannableString doublePointSizePager(String str) {
				SpannableString msp = new SpannableString(str);
				// The three spans split "￥12.50" into "￥" at 0.8x, "12." at 1.2x and "50" at 0.8x;
				// a "." is required for the middle range to be valid.
				msp.setSpan(new RelativeSizeSpan(0.8f), 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        msp.setSpan(new RelativeSizeSpan(1.2f), 1, str.indexOf(".") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        msp.setSpan(new RelativeSizeSpan(0.8f), str.indexOf(".") +1, str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				return msp;
			}
			
			/**
			 * 字符串符合要求，返回按要求变大小字符
			 * @param str
			 * @return
			 */
			public static SpannableString sizeBig(String str) {
				SpannableString msp = new SpannableString(str);
		        // The whole string is scaled by 1.4x.
		        msp.setSpan(new RelativeSizeSpan(1.4f), 0, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			
			
			/**
			 * 字符串符合要求，返回按要求变大小字符
			 * @param str
			 * @return
			 */
			public static SpannableString doublePointSize￥(String str) {
				SpannableString msp = new SpannableString(str);
				// Only the first character is shrunk to 0.7x, so the string must be non-empty.
				msp.setSpan(new RelativeSizeSpan(0.7f), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			/**
			 * 字符串符合要求，返回按要求变大小字符
			 * @param str
			 * @return
			 */
			public static SpannableString doublePointSizes(String str) {
				SpannableString msp = new SpannableString(str);
				// Like doublePointSize but it skips the first two characters, so the "." must lie
				// at index 1 or later.
				msp.setSpan(new RelativeSizeSpan(1.4f), 2, str.indexOf(".") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return msp;
			}
			/**
			 * 通过spannableString改变单价字符颜色
			 * @return
			 */
			public static SpannableString doubleLineSize(Context context, String str) {
				SpannableString msp = new SpannableString(str);
				// Text up to and including the first "/" is enlarged; with no "/" the span is
				// empty.
				msp.setSpan(new RelativeSizeSpan(1.5f), 0, str.indexOf("/") +1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The red span runs from the first "￥" to the end and overlaps the size span; the
				// string must contain "￥", or the start is -1 and setSpan throws.
				msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_02)), str.indexOf("￥"), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				return msp;
			}
			/**
			 * 通过spannableString改变单价字符颜色
			 * @return
			 */
			public static SpannableString doubleLineSizes(Context context, String str) {
				SpannableString msp = new SpannableString(str);
				// Only the coloring step of doubleLineSize: red from the first "￥" to the end, so
				// "￥" is required.
				msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_02)), str.indexOf("￥"), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				return msp;
			}
			/**
			 * 从第4个字起，把长度为str的一段文字变为红色
			 */
			public static SpannableStringBuilder changeTextColorRed(Context context, String str,String sub){
		        SpannableStringBuilder builder = new SpannableStringBuilder(sub);
		        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_02));
		        // Indices are taken in sub while the length comes from str, so sub must have at
		        // least str.length() + 3 characters; with a two-character str, indices 3 to 5 turn
		        // red.
		        builder.setSpan(redSpan, 3, str.length()+ 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		        return builder;
			}
			
			/**
			 * 通过spannableString改变字符串后i位颜色
			 * @return
			 */
			public static SpannableString doubleLine2Sizes(Context context, String str,int i) {
				SpannableString msp = new SpannableString(str);
				
				// i must lie between 0 and the string length; i = 3 on "abcdef" colors "def".
				msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_02)), str.length()- i, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				return msp;
			}
			
			/**
			 * 字符串符合要求，返回按要求变大小字符
			 * @param str
			 * @return
			 */
			public static SpannableString doubleLineSizeColor(Context context, String str) {
				SpannableString msp = new SpannableString(str);
				// From index 2 to the end the text is both doubled in size and white, so the
				// string needs at least two characters.
				msp.setSpan(new RelativeSizeSpan(2.0f), 2, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 2, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				return msp;
			}
		
			private static void logoutHuanXin(){
				//reLogin logic
				ChatClient.getInstance().logout(false, new Callback() {				
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String error) {
					}
				});
			}
			
}
