package com.solmelor.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialog with one button; is_showing is a static flag shared by all instances.
 */
public class LanveriaConfirmDialog extends AlertDialog {

	private Context _context;
	public static boolean is_showing = false;
	public String _content;
	public String _title;


	public LanveriaConfirmDialog(Context context) {
		super(context);
		_context = context;
	}
	
	public void set_content(String _content) {
		this._content = _content;
	}
	
	public void set_title(String _title) {
		this._title = _title;
	}

	/**
	 * Shows a new Builder dialog rather than this one; the flag is set after show() and cleared
	 * when the dialog closes, by the button or another way.
	 */
	public void show() {
		new AlertDialog.Builder(_context).setTitle(_title).setMessage(_content)
		.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// end the lock
				is_showing = false;
			}
		}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				is_showing = false;
			}
		}).show();
		is_showing = true;
	}

}
