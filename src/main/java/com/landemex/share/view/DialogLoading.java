/*
 * Keeps one static wait dialog that the user cannot cancel. showWaitDialog creates and shows it
 * only when none is held, so a second call keeps the first message. dismissWaitDialog closes and
 * clears it only while it is showing.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landemex.share.R;

public class DialogLoading {
	public static Dialog dialog;
	public static void showWaitDialog(Context context,String msg){
		if(dialog==null){
			dialog = new Dialog(context,R.style.progress_dialog);
			dialog.setContentView(R.layout.layout_wait_dialog);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView id_tv_loadingmsg=(TextView)dialog.findViewById(R.id.id_tv_loadingmsg);
			id_tv_loadingmsg.setText(msg);
			dialog.show();
		}
	}
	public static void dismissWaitDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
	}
}
