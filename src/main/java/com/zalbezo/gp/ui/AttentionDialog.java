/*
 * Shows a full-screen dialog, which taps outside do not close, whose only control is a close
 * image. Closing it with that image or with the back key dismisses the dialog and calls
 * OnGetBackListener.notifyLoginDialogShow, so the caller can bring its login dialog back.
 * Construction shows the dialog at once, and resources are resolved by name through MResource.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.MResource;

public class AttentionDialog implements View.OnClickListener{

	/**
	 * Static and shared by all instances; each construction replaces it for every live dialog's
	 * handlers.
	 */
	private static Activity activity;
	private Dialog dialog;
	private OnGetBackListener getBackListener;
	
	private ImageView closeImage;
	
	public AttentionDialog(Activity activity, OnGetBackListener getBackListener) {
		AttentionDialog.activity = activity;
		this.getBackListener = getBackListener;
		showDialog();
		init();
	}
	
	public void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(AttentionDialog.activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(AttentionDialog.activity, "layout", "dialog_attention_layout"));
		closeImage = (ImageView) dialog.findViewById(MResource.getIdByName(AttentionDialog.activity, "id", "ey_close_iv"));
		
		//设置点击事件监听器
		closeImage.setOnClickListener(this);
		
		dialog.setCancelable(false);//不能点空白取消
		dialog.setOnKeyListener(keyListener);//back键由keyListener处理
		dialog.show();
	}
	
	public void init() {
		
	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (AttentionDialog.this.dialog != null) {
					AttentionDialog.this.dialog.dismiss();
				}
				// On this path the dialog is dismissed first and the listener notified second, the
				// reverse of the order in onClick.
				getBackListener.notifyLoginDialogShow();
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_iv")) {
			// When ClickUtil.isFastClick reports a repeat tap for this view id, the click is
			// dropped and the listener is not notified again.
			if(ClickUtil.isFastClick(v.getId()))
				return;
			// The listener runs while this dialog is still showing; it is dismissed right after.
			getBackListener.notifyLoginDialogShow();
			if(dialog != null)
				dialog.dismiss();
			return;
		}
	} 
}
