/*
 * Shows a dialog for linking the signed-in account to LINE or to an eyou login. Each method has
 * two icons, one to bind and one marking it already bound, chosen by flags read through SpUtil.
 * The constructor shows the dialog and then calls refreshBindState, which needs the views found in
 * showDialog. Tapping unbound LINE logs out and starts a LINE login with "bind_line", reporting
 * through OnBindListener. Tapping unbound eyou closes this dialog and passes the same listener to
 * a BindLoginDialog. Both bind paths first require a non-empty stored slg_user_id, and bound icons
 * only show a toast.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbezo.gp.line.LineLoginManager;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class BindAccountDialog implements View.OnClickListener{
	private static Activity activity;
	/**
	 * Public and static, so the back handler and the LINE login callback act on whichever dialog
	 * was created most recently, not necessarily this instance's.
	 */
	public static Dialog dialog;
	private OnBindListener bindListener;
	//绑定方式界面控件
	private ImageView lineImage;
	private ImageView eyouImage;
	private Button closeButton;
	//已绑定方式界面控件
	private ImageView lineBindedImage;
	private ImageView eyouBindedImage;
	
	public BindAccountDialog(Activity activity, OnBindListener bindListener) {
		BindAccountDialog.activity = activity;
		this.bindListener = bindListener;
		showDialog();
		refreshBindState();
	}
	
	public void showDialog() {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
		dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(BindAccountDialog.activity, "style", "dialogAnim");
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(MResource.getIdByName(BindAccountDialog.activity, "layout", "dialog_bind_account_layout"));
		lineImage = (ImageView) dialog.findViewById(MResource.getIdByName(BindAccountDialog.activity, "id", "ey_line_iv"));
		eyouImage = (ImageView) dialog.findViewById(MResource.getIdByName(BindAccountDialog.activity, "id", "ey_eyou_iv"));
		lineBindedImage = (ImageView) dialog.findViewById(MResource.getIdByName(BindAccountDialog.activity, "id", "ey_line_binded_iv"));
		eyouBindedImage = (ImageView) dialog.findViewById(MResource.getIdByName(BindAccountDialog.activity, "id", "ey_eyou_binded_iv"));
		closeButton = (Button) dialog.findViewById(MResource.getIdByName(BindAccountDialog.activity, "id", "ey_close_btn"));
		//设置点击事件监听器
		lineImage.setOnClickListener(this);
		eyouImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		lineBindedImage.setOnClickListener(this);
		eyouBindedImage.setOnClickListener(this);
		dialog.setCancelable(false);//不能点空白取消
		dialog.setOnKeyListener(keyListener);//back键由keyListener处理
		dialog.show();
	}
	
	/**
	 * Unlike the other dialogs, back here only dismisses; no listener is told.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (BindAccountDialog.dialog != null) {
					BindAccountDialog.dialog.dismiss();
				}
			}
			return false;
		}
	};
	
	/**
	 * Flags are strings, "0" for unbound and "1" for bound, defaulting to "0" when absent;
	 * twitter_is_bound is read only to be logged.
	 */
	public void refreshBindState(){
		String twitter_is_bound = (String) SpUtil.get(activity, "twitter_is_bound",
				"0");
		String line_is_bound = (String) SpUtil.get(activity, "line_is_bound",
				"0");
		String eyou_is_bound = (String) SpUtil.get(activity, "eyou_is_bound",
				"0");
		LogUtil.d("twitter_is_bound:" + twitter_is_bound +
				",line_is_bound:" + line_is_bound + 
				",eyou_is_bound:" + eyou_is_bound);
		// For example, line_is_bound "1" hides ey_line_iv and shows ey_line_binded_iv. Any value
		// other than "0" or "1", or null, leaves both icons as the layout set them.
		if (line_is_bound != null && line_is_bound.equals("0")) {
			lineImage.setVisibility(View.VISIBLE);
			lineBindedImage.setVisibility(View.GONE);
		}else if (line_is_bound != null && line_is_bound.equals("1")) {
			lineImage.setVisibility(View.GONE);
			lineBindedImage.setVisibility(View.VISIBLE);
		}
		if (eyou_is_bound != null && eyou_is_bound.equals("0")) {
			eyouImage.setVisibility(View.VISIBLE);
			eyouBindedImage.setVisibility(View.GONE);
		}else if (eyou_is_bound != null && eyou_is_bound.equals("1")) {
			eyouImage.setVisibility(View.GONE);
			eyouBindedImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id", "ey_line_iv")) {
			if (ClickUtil.isFastClick(v.getId())) {
				return;
			}
			// The default is "", so a missing user id fails the check below just like an empty
			// one, and a toast replaces the bind attempt.
			String userId = (String) SpUtil.get(BindAccountDialog.activity,
					"slg_user_id", "");
			if (ZalbeZoUtil.isNullOrEmpty(userId)) {
				ToastUtil.showMessage(BindAccountDialog.activity,
						BindAccountDialog.activity.getResources().getString(
								MResource
										.getIdByName(BindAccountDialog.activity,
												"string", "userid_null_text")));
				return;
			}
			//重新绑定前先调用登出接口
			LineLoginManager.getInstance().logout(
					BindAccountDialog.activity);
			// On success this closes the dialog and passes the uid to onSuccess. On failure the
			// dialog stays open, so another method can be tried, and the error goes to onFaile.
			LineLoginManager.getInstance().login(BindAccountDialog.activity,
					"bind_line", new OnLoginListener() {

						@Override
						public void onLoginSuccessful(String uid) {
							if (dialog != null) {
								dialog.dismiss();
							}
							bindListener.onSuccess(uid);
						}

						@Override
						public void onLoginFailed(String error) {
							bindListener.onFaile(error);
						}
					});
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_eyou_iv")) {
			if (ClickUtil.isFastClick(v.getId())) {
				return;
			}
			String userId = (String) SpUtil.get(BindAccountDialog.activity,
					"slg_user_id", "");
			if (ZalbeZoUtil.isNullOrEmpty(userId)) {
				ToastUtil.showMessage(BindAccountDialog.activity,
						BindAccountDialog.activity.getResources().getString(
								MResource
										.getIdByName(BindAccountDialog.activity,
												"string", "userid_null_text")));
				return;
			}
			// This dialog is closed before BindLoginDialog opens; since it gets the same
			// bindListener, its results still reach this dialog's caller.
			if (dialog != null) {
				dialog.dismiss();
			}
			new BindLoginDialog(BindAccountDialog.activity, bindListener);
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_close_btn")) {
			// The close button only dismisses; no bind callback fires.
			if (ClickUtil.isFastClick(v.getId())) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_line_binded_iv")) {
			// This uses the makeText overload that takes a string resource id. Bound icons skip
			// the fast-click check, so repeat taps can queue several toasts.
			Toast.makeText(BindAccountDialog.activity, MResource
					.getIdByName(BindAccountDialog.activity, "string",
							"binded_text"), Toast.LENGTH_SHORT).show();
		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"ey_eyou_binded_iv")) {
			Toast.makeText(BindAccountDialog.activity, MResource
					.getIdByName(BindAccountDialog.activity, "string",
							"binded_text"), Toast.LENGTH_SHORT).show();
		}
	}
}
