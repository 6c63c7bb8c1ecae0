/*
 * Shows a confirm/cancel dialog whose title and message come from fields set before show. show
 * builds and displays a separate AlertDialog from _context rather than this dialog's own window.
 * Confirming dismisses it and opens a fixed web page through an ACTION_VIEW intent; cancelling
 * only dismisses it.
 */
package com.solmelor.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class WXConfirmDialog extends AlertDialog
{
	private Context _context;
	public String _title;
	public String _content;

	public WXConfirmDialog(Context context)
	{
		super(context);
		this._context = context;
	}

	public void set_content(String _content)
	{
		this._content = _content;
	}

	public void set_title(String _title)
	{
		this._title = _title;
	}

	@Override
	public void show()
	{
		// _title and _content are read when show runs, so set them before calling it.
		new AlertDialog.Builder(_context).setTitle(_title)
				.setMessage(_content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						Uri uri = Uri
								.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						// Starts the viewer from the stored Context, the one given to the
						// constructor.
						_context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
	}
}
