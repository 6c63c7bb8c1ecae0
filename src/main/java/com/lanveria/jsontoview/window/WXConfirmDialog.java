/*
 * Confirmation popup whose show() does not display this dialog itself. Instead it builds and shows
 * a separate AlertDialog from the stored title and content. Confirm dismisses that dialog and
 * opens a fixed web address through an ACTION_VIEW intent; cancel only dismisses. set_title and
 * set_content must be called before show(); unset values are passed as null.
 */
package com.lanveria.jsontoview.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 微信Dialog
 */
public class WXConfirmDialog extends AlertDialog{
	private Context _context;
	public String _title;
	public String _content;

	public WXConfirmDialog(Context context) {
		super(context);
		// Kept because show() needs it both to build the dialog and to call startActivity.
		this._context = context;
	}
	
	public void set_content(String content)
	{
		this._content = content;
	}
	
	public void set_title(String title)
	{
		this._title = title;
	}
	
	public void show()
	{
		// A new dialog is created on each call, so calling dismiss() on this object does not close
		// the dialog shown here.
		new AlertDialog.Builder(_context)
		.setTitle(_title)
		.setMessage(_content)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				_context.startActivity(intent);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.dismiss();
			}
		})
		.show();

	}


}
