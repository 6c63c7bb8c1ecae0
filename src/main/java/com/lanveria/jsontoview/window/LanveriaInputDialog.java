/*
 * Input popup whose Builder returns a plain View rather than a dialog. The view is a vertical
 * layout holding an edit field, prefilled from the "return_content" key of the given JSON, above a
 * row of two equally wide buttons. The left button passes the field's current text to
 * InputDialog.CallBack and the right one calls CancelBack. Button labels and the callback must be
 * set on the Builder before create().
 */
package com.lanveria.jsontoview.window;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmelor.data.StaticParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义弹窗
 */
public class LanveriaInputDialog extends AlertDialog {
	InputDialog callback;

	public LanveriaInputDialog(Context context) {
		super(context);
	}
	
	/**
	 * 回调
	 */
	public interface InputDialog
    {
       /**
        * Receives the edit field's text as it is at click time, not the prefilled value.
        */
       void CallBack(String msg);
       void CancelBack();
    }

	/**
	 * 弹窗
	 */
	public static class Builder {
		private Context context;
		private JSONObject _obj;
		private String positiveButtonText;
		private String negativeButtonText;
        /**
         * Both click handlers call this without a null check, so setCallback must run before any
         * button can be pressed.
         */
        InputDialog _callback;

		public Builder(Context context , JSONObject obj) {
			this.context = context;
			this._obj = obj;
		}

		/**
		 * Set the positive button text
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText) {
			this.positiveButtonText = positiveButtonText;
			return this;
		}

		/**
		 * Set the negative button text
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText) {
			this.negativeButtonText = negativeButtonText;
			return this;
		}
		
		public Builder setCallback(InputDialog _dialog) {
			this._callback = _dialog;
			return this;
		}

		/**
		 * Each call builds a new set of views.
		 */
		public View create() {
			
			LinearLayout.LayoutParams root_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout root_layout = new LinearLayout(this.context);
			root_layout.setLayoutParams(root_lp);
			root_layout.setOrientation(LinearLayout.VERTICAL);
			
			//输入框
			LinearLayout.LayoutParams editText_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Declared final so the click listener can read the field's text when a button is
			// pressed.
			final EditText text = new EditText(this.context);
			text.setLayoutParams(editText_lp);
			try {
				// If the key is missing, getString throws JSONException, which is printed, and the
				// field stays empty.
				text.setText(_obj.getString("return_content"));//设置要返回的数据
			} catch (JSONException e) {
				e.printStackTrace();
			}
			root_layout.addView(text);
			
			//按钮
			LinearLayout.LayoutParams linearLayout_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout button_layout = new LinearLayout(this.context);
			button_layout.setLayoutParams(linearLayout_lp);
			button_layout.setOrientation(LinearLayout.HORIZONTAL);
			// A weight sum of 2 with a weight of 1 per button gives each button half of the row.
			button_layout.setWeightSum(2f);
			
			// One LayoutParams object is shared by both buttons; its base width is a fifth of the
			// screen, for example 216 px on a 1080 px screen, before the weights apply.
			LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(
					StaticParameter.screen_width/5, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			Button btn_left = new Button(context);
			btn_left.setLayoutParams(button_lp);
			btn_left.setText(positiveButtonText);
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_callback.CallBack(text.getText().toString());
				}
			});
			
			Button btn_right = new Button(context);
			btn_right.setLayoutParams(button_lp);
			btn_right.setText(negativeButtonText);
			btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_callback.CancelBack();
				}
			});
			button_layout.addView(btn_left);
			button_layout.addView(btn_right);
			root_layout.addView(button_layout);
			
			return root_layout;
		}
	}
}
