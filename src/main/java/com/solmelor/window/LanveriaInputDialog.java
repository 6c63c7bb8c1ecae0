/*
 * Builds an input view rather than a shown dialog. Builder collects the context, a JSON object,
 * the button labels and a callback. create() then returns a vertical layout with a background, a
 * text field prefilled from the JSON, and a row of OK and Cancel buttons. The buttons forward the
 * typed text or a cancel to the callback. The caller places the returned view itself.
 */
package com.solmelor.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class LanveriaInputDialog extends AlertDialog {

	InputDialog callback;

	public LanveriaInputDialog(Context context) {
		super(context);

	}
	/**
	 * The builder for dialog.
	 */
	public static class Builder {
		private Context context;
		InputDialog _callback;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Must be non-null before create(), because create() reads "return_content" from it.
		 */
		private JSONObject _obj;
 
		/**
		 * set the context
		 * @param context
		 */
		public Builder(Context context, JSONObject json_parent) {
			this.context = context;
			_obj = json_parent;
		}
 
		/**
		 * Set the Cancel Button
		 * @param negativeButtonText
		 * @return Builder
		 */
		public Builder setNegativeButton(String negativeButtonText) {
			this.negativeButtonText = negativeButtonText;
			return this;
		}

		/**
		 * Set the OK Button
		 * @param positiveButtonText
		 * @return Builder
		 */
		public Builder setPositiveButton(String positiveButtonText) {
			this.positiveButtonText = positiveButtonText;
			return this;
		}

		/**
		 * Create view.
		 * @return View
		 */
		public View create() {
			LinearLayout.LayoutParams head_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout view_layer_one = new LinearLayout(context);
			view_layer_one.setLayoutParams(head_params);
			view_layer_one.setOrientation(LinearLayout.VERTICAL);

			Drawable bg_image;
			// Reuses a cached background under "inputdialog" when present, otherwise asks
			// JSONParseLayout for one.
			if( StaticParameter.bitmap_hash.containsKey("inputdialog") ) {
				bg_image = StaticParameter.bitmap_hash.get("inputdialog");
			}
			else {
				JSONParseLayout parse_layout = new JSONParseLayout(context);
				bg_image = parse_layout.getInputDialogBG();
			}

			view_layer_one.setBackgroundDrawable(bg_image);
			
			final EditText inputServer = new EditText(context);
	        LinearLayout.LayoutParams inputLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        inputServer.setLayoutParams(inputLayout);
	        // If "return_content" is missing, the exception is printed and the field starts empty.
	        try {
		        inputServer.setText(_obj.getString("return_content"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
	        // Case-insensitive "number" switches to the phone input class, which brings up a
	        // numeric keypad.
	        if( Client.inputtype.equalsIgnoreCase("number")) {
	        	inputServer.setInputType(InputType.TYPE_CLASS_PHONE);
	        }
	        view_layer_one.addView(inputServer);

			head_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout view_layer_two = new LinearLayout(context);
			view_layer_two.setLayoutParams(head_params);
			view_layer_two.setOrientation(LinearLayout.HORIZONTAL);
			// Weight sum 2 with weight 1 per button shares the row's spare space equally. Each
			// button starts from a fifth of the screen width.
			view_layer_two.setWeightSum((float) 2.0);
				
			LinearLayout.LayoutParams button_layout_p = new LinearLayout.LayoutParams(StaticParameter.screen_width/5,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float)1);
			Button OK_button = new Button(context);
			OK_button.setLayoutParams(button_layout_p);
			OK_button.setText(positiveButtonText);
			OK_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// _callback is read at click time, so setCallback may follow create(), but a
					// click with no callback set throws.
					_callback.CallBack(inputServer.getText().toString());
				}
			});
			
			Button Cancel_button = new Button(context);
			Cancel_button.setLayoutParams(button_layout_p);
			Cancel_button.setText(negativeButtonText);
			Cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_callback.CancelBack();
				}
			});
		
			view_layer_two.addView(OK_button);
			view_layer_two.addView(Cancel_button);
			view_layer_one.addView(view_layer_two);

			return view_layer_one;
		}

		/**
		 * set the call back for dialog.
		 * @param pd
		 * @return Builder
		 */
		public Builder setCallback(InputDialog pd) {
			_callback = pd;
			return this;
		}
	}

	public interface InputDialog {
		public void CallBack(String txt_user_input);
		public void CancelBack();
	}
}
