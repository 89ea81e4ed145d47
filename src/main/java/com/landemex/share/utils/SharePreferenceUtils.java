/*
 * Persists small app values in private SharedPreferences files, one file per topic, each named by
 * a static string field of this class. Every save helper opens its file, writes through an editor
 * and commits synchronously. Every read helper returns "" or false when the key is absent. Clean
 * helpers either remove one key or clear a whole file. Helpers pair by file, not by key, so two
 * helpers that share a file, such as the order and reservation pair, read and overwrite each
 * other's keys.
 */
package com.landemex.share.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 存取工具
 */
public class SharePreferenceUtils {
	/**
	 * These strings are file names, not keys. They are public and not final, so reassigning one at
	 * runtime sends later reads and writes to another file and leaves the stored data behind.
	 */
	public static String user_msg = "user_msg";
	public static String order_msg = "order_msg";
	public static String phone_msg = "phone_msg";
	public static String guide_page = "guide_page";
	public static String score = "score";
	public static String freeze = "freeze";
	public static String image_msg = "image_msg";
	public static String goto_fragment = "goto_fragment";
	public static String change_fragment = "change_fragment";
	public static String fragment_dilog = "fragment_dilog";
	public static String goFriend = "goFriend";
	/**
	 * This field and the saveAdvertMsg method share a name. The method reaches the field through
	 * the class name.
	 */
	public static String saveAdvertMsg = "saveAdvertMsg";
	public static String saveRedPacketMsg = "saveRedPacketMsg";
	public static String saveAdvertGoLogin = "saveAdvertGoLogin";
	public static String saveSystemName = "saveSystemName";
	public static String saveSign = "saveSign";
	public static String AuthType = "AuthType";//验证码类型

	/**
	 * 保存guide界面状态
	 */
	public static void saveGuide(String msg, boolean value, Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.guide_page, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// The value is stored as a boolean, so this key must be read back with readGuide. Reading
		// it as a string makes getString throw a ClassCastException.
		editor.putBoolean(msg, value);
		// commit writes on the calling thread and returns a success flag, which is not used here.
		editor.commit();
	}

	/**
	 * 读取guide界面状态
	 */
	public static boolean readGuide(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.guide_page, Context.MODE_PRIVATE);
		// An absent key reads as false.
		return share.getBoolean(key, false);

	}

	/**
	 * 保存验证码类型
	 */
	public static void saveAuthType(String key, String type, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.AuthType, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, type);
		editor.commit();
	}

	/**
	 * 读取验证码类型
	 */
	public static String readAuthType(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.AuthType, Context.MODE_PRIVATE);
		// An absent key gives "" rather than null, so callers should test for empty, not null.
		return share.getString(key, "");

	}

	/**
	 * 保存用户信息
	 */
	public static void saveUser(Map<String, String> map, Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.user_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Keys already in the file but missing from the map keep their old values. A null map
		// throws at keySet before anything is committed.
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Android treats a null value as a removal, so a null entry deletes that key instead
			// of storing it.
			editor.putString(key, map.get(key));
		}
		// Every entry of the map goes out in this single commit.
		editor.commit();
	}

	/**
	 * 保存单项用户信息
	 */
	public static void saveUserString(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.user_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 保存我的订单信息
	 */
	public static void saveOrderString(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.order_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 保存我的预定订单信息
	 */
	public static void saveYuDingString(String msg, String value, Context context) {
		// This uses the same order_msg file as saveOrderString. A key written here replaces the
		// order value under that key, and readOrder and readYuDing return the same value for any
		// key.
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.order_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取用户信息
	 */
	public static String readUser(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.user_msg, Context.MODE_PRIVATE);
		// Returns "" for a key that was never saved, or after cleanUser.
		return share.getString(key, "");
	}

	/**
	 * 读取我的订单信息
	 */
	public static String readOrder(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.order_msg, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}
	/**
	 * 读取我的预定订单信息
	 */
	public static String readYuDing(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.order_msg, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}

	/**
	 * 清空用户信息
	 */
	public static void cleanUser(Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.user_msg, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Clears every key in the user file. Phone data lives in phone_msg and is not touched.
		editor.clear().commit();
	}

	/**
	 * 保存手机号码
	 */
	public static void savePhoneAndCode(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.phone_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取手机号码或邀请码
	 */
	public static String readPhoneAndCode(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.phone_msg, Context.MODE_PRIVATE);
		// Phone numbers and invite codes come from the same phone_msg file and are told apart only
		// by key.
		return share.getString(key, "");
	}

	/**
	 * 清除登录账号信息
	 */
	public static void cleanLoginPhone(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.phone_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Only the loginPhone key is removed. Other phone, code and about-us entries in this file
		// stay.
		editor.remove("loginPhone");
		editor.commit();
	}
	/**
	 * 保存关于我们信息
	 */
	public static void saveAboutUs(String msg, String value, Context context) {
		// About-us values share the phone_msg file with phone and code values, so their keys must
		// not overlap.
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.phone_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取关于我们信息
	 */
	public static String readAboutUs(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.phone_msg, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}


	/**
	 * 保存个人的积分
	 */
	public static void saveUserScore(String msg, String value, Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.score, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取积分
	 */
	public static String readUserScore(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.score, Context.MODE_PRIVATE);
		// Scores are kept as strings, and "" comes back when none has been saved.
		return share.getString(key, "");
	}

	/**
	 * 保存账户的冻结状态
	 */
	public static void saveUserFreeze(String msg, Boolean value, Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.freeze, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// The Boolean is unboxed here, so a null value throws a NullPointerException and nothing
		// is committed.
		editor.putBoolean(msg, value);
		editor.commit();
	}

	/**
	 * 读取个人账户冻结状态
	 */
	public static Boolean readUserFreeze(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.freeze, Context.MODE_PRIVATE);
		// The primitive result is boxed, and an absent key gives false, never null.
		return share.getBoolean(key, false);
	}

	/**
	 * 保存用户的头像路径
	 */
	public static void saveUserImage(String msg, String value, Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.image_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取个人头像路径
	 */
	public static String readUserImage(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.image_msg, Context.MODE_PRIVATE);
		// Returns "" when no path has been saved under the key.
		return share.getString(key, "");
	}

	/**
	 * 清空不要的信息
	 */
	public static void cleanImage(Context context, String msg) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.image_msg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Removes only the named key and leaves other image entries in place. Removing a key that
		// is absent changes nothing.
		editor.remove(msg);
		editor.commit();
	}

	/**
	 * 保存跳转fragment信息
	 */
	public static void saveGoFragment(String msg, String value, Context context) {
		// goto_fragment and change_fragment are separate files, so the same key holds independent
		// values in each.
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goto_fragment, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取跳转fragment信息
	 */
	public static String readGoFragment(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goto_fragment, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}

	/**
	 * 清空不要的信息
	 */
	public static void cleanGoFragment(Context context, String msg) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goto_fragment, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(msg);
		// Only this key is removed from the goto_fragment file.
		editor.commit();
	}

	/**
	 * 保存切换fragment信息
	 */
	public static void saveChangeFragment(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.change_fragment, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取切换fragment信息
	 */
	public static String readChangeFragment(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.change_fragment, Context.MODE_PRIVATE);
		// Reads only the change_fragment file, so values saved with saveGoFragment are never seen
		// here.
		return share.getString(key, "");
	}

	/**
	 * 清空不要的信息
	 */
	public static void cleanChangeFragment(Context context, String msg) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.change_fragment, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(msg);
		editor.commit();
	}

	/**
	 * 保存跳转(记录是否显示dialog)
	 */
	public static void saveFragmentDialog(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.fragment_dilog, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取跳转(记录是否显示dialog)
	 */
	public static String readFragmentDialog(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.fragment_dilog, Context.MODE_PRIVATE);
		// The dialog flag is stored as a string, so callers compare text, and "" means nothing was
		// saved.
		return share.getString(key, "");
	}

	/**
	 * 清空不要的信息
	 */
	public static void cleanFragmentDialog(Context context, String msg) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.fragment_dilog, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(msg);
		editor.commit();
	}

	/**
	 * 保存跳转邀请码跳转界面
	 */
	public static void saveGoFriend(String msg, String value, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goFriend, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(msg, value);
		editor.commit();
	}

	/**
	 * 读取跳转邀请码跳转界面
	 */
	public static String readGoFriend(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goFriend, Context.MODE_PRIVATE);
		// Returns "" once cleanGoFriend has removed this key.
		return share.getString(key, "");
	}

	/**
	 * 清空不要的信息
	 */
	public static void cleanGoFriend(Context context, String msg) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.goFriend, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(msg);
		editor.commit();
	}

	/**
	 * 保存广告信息
	 */
	public static void saveAdvertMsg(Map<String, String> map, Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertMsg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Uses the same merge rule as saveUser: keys not in the map keep their old values
			// until cleanAdvertMsg clears the file.
			editor.putString(key, map.get(key));
		}
		editor.commit();
	}
	/**
	 * 读取广告信息
	 */
	public static String readAdvertMsg(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertMsg, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}

	/**
	 * 清除广告信息
	 */
	public static void cleanAdvertMsg(Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertMsg, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Chaining clear and commit empties every key in the advert file in one write.
		editor.clear().commit();
	}

	/**
	 * 保存我的红包信息
	 */
	public static void saveRedPacketMsg(String key, String arlist, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveRedPacketMsg, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// The value is stored as a single string under the key, and a later call with the same key
		// overwrites it.
		editor.putString(key,arlist);
		editor.commit();
	}

	/**
	 * 读取我的红包信息
	 */
	public static String readRedPacketMsg(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveRedPacketMsg, Context.MODE_PRIVATE);
		// Returns "" after cleanRedPacketMsg, because that call empties the whole file.
		return share.getString(key, "");
	}

	/**
	 * 清除我的红包信息
	 */
	public static void cleanRedPacketMsg(Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveRedPacketMsg, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Empties the whole red-packet file, not only one key.
		editor.clear().commit();
	}

	/**
	 * 保存广告跳转登录信息
	 */
	public static void saveAdvertGoLogin(String key, String arlist, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertGoLogin, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key,arlist);
		editor.commit();
	}

	/**
	 * 读取广告跳转登录信息
	 */
	public static String readAdvertGoLogin(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertGoLogin, Context.MODE_PRIVATE);
		// An absent key gives "".
		return share.getString(key, "");
	}

	/**
	 * 清除广告跳转登录信息
	 */
	public static void cleanAdvertGoLogin(Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveAdvertGoLogin, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Clears every key in the advert-login file, so every later readAdvertGoLogin call returns
		// "".
		editor.clear().commit();
	}

	/**
	 * 保存系统名称信息
	 */
	public static void saveSystemName(String key, String arlist, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveSystemName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key,arlist);
		editor.commit();
	}

	/**
	 * 读取系统名称信息
	 */
	public static String readSystemName(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveSystemName, Context.MODE_PRIVATE);
		// Returns "" when no system name has been saved under the key.
		return share.getString(key, "");
	}

	/**
	 * 清除系统名称信息
	 */
	public static void cleanSystemName(Context context) {

		SharedPreferences share = context.getSharedPreferences(
				SharePreferenceUtils.saveSystemName, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Like the other whole-file clears, this leaves the file in place with no keys, so reads
		// fall back to "".
		editor.clear().commit();
	}
}
