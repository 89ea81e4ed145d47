/*
 * Keeps one static wait dialog that the back key can cancel. showWaitDialog does nothing while a
 * dialog is held. dismissWaitDialog always drops the reference, so after the user cancels, the
 * next showWaitDialog builds a fresh dialog with the new message.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landemex.share.R;

public class LoadingDialog {
	public static Dialog dialog;
	public static void showWaitDialog(Context context,String msg){
		if(dialog==null){
			dialog = new Dialog(context,R.style.progress_dialog);
			dialog.setContentView(R.layout.layout_wait_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView id_tv_loadingmsg=(TextView)dialog.findViewById(R.id.id_tv_loadingmsg);
			id_tv_loadingmsg.setText(msg);
			dialog.show();
		}
	}
	public static void dismissWaitDialog(){
		if(dialog!=null){
			// a dialog cancelled by the user is no longer showing but must still be released
			if(dialog.isShowing()){
				dialog.cancel();
			}
			dialog=null;
		}
	}
}
