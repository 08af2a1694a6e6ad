/*
 * Shows a full-screen confirmation dialog with agree and disagree buttons as soon as the object is
 * constructed, and taps outside it do not close it. Both buttons go to onClick, which dismisses
 * the dialog and reports the choice to the OnAccountConfirmListener: onSuccess for agree, onFail
 * for disagree. The back key instead dismisses it and opens a ChangeAccountDialog, whose login
 * results are forwarded to the OnLoginListener given here. Every style, layout and view id is
 * resolved by name through MResource against the activity.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.gp.listener.OnAccountConfirmListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;

public class AccountConfirmDialog implements View.OnClickListener{

	/**
	 * Static, so all instances share it: each new construction replaces the activity used by the
	 * key and click handlers of earlier dialogs too.
	 */
	private static Activity activity;
	private Dialog dialog;
	private OnLoginListener loginListener;
	private OnAccountConfirmListener confirmListener;
	
	private Button disagreeButton;
	private Button agreeButton;
	
	/**
	 * Construction alone puts the dialog on screen; init runs after showDialog, so the views
	 * already exist by then.
	 */
	public AccountConfirmDialog(Activity activity , OnLoginListener listener, OnAccountConfirmListener confirmListener) {
		AccountConfirmDialog.activity = activity;
		this.loginListener = listener;
		this.confirmListener = confirmListener;
		showDialog();
		init();
	}
	
	public void showDialog() {
		// These names must exist in the host's resources exactly as written, because ids are
		// looked up at runtime rather than taken from R constants.
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(AccountConfirmDialog.activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(AccountConfirmDialog.activity, "layout", "dialog_account_confirm_layout"));
		disagreeButton = (Button) dialog.findViewById(MResource.getIdByName(AccountConfirmDialog.activity, "id", "ey_agreenot_btn"));
		agreeButton = (Button) dialog.findViewById(MResource.getIdByName(AccountConfirmDialog.activity, "id", "ey_agree_btn"));
		
		//设置点击事件监听器
		disagreeButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		
		dialog.setCancelable(false);//不能点空白取消
		dialog.setOnKeyListener(keyListener);//back键由keyListener处理
		dialog.show();
	}
	
	public void init() {
		
	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back event (repeat count 0) acts, so holding the key does not open a
			// stack of ChangeAccountDialogs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (AccountConfirmDialog.this.dialog != null) {
					AccountConfirmDialog.this.dialog.dismiss();
				}
				//从AccountConfirmDialog返回到ChangeAccountDialog
				new ChangeAccountDialog(activity, new OnLoginListener() {

							@Override
							public void onLoginSuccessful(String uid) {
								loginListener.onLoginSuccessful(uid);
							}

							@Override
							public void onLoginFailed(String error) {
								loginListener.onLoginFailed(error);
							}
						});
			}
			// The event is left unconsumed; because the dialog is not cancelable, default handling
			// does not cancel it a second time.
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// The ids are compared by the same name strings used in showDialog, so a rename must
		// change both places.
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
			if(dialog != null)
				dialog.dismiss();
			// Dismissal comes before the callback, so any UI the listener opens is not left under
			// this dialog.
			confirmListener.onSuccess();
			return;
		}
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_agreenot_btn")) {
			if(dialog != null)
				dialog.dismiss();
			confirmListener.onFail();
			return;
		}
	} 
}
