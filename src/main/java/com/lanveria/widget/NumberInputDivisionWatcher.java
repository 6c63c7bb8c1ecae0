/*
 * Regroups digits as the user types. It strips every separator, then reinserts one after every
 * fourth character, or after the third and then every fourth, and moves the cursor to match.
 * mLastStr holds the last formatted text, so the nested onTextChanged caused by setText sees no
 * change and returns.
 */
package com.lanveria.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class NumberInputDivisionWatcher implements TextWatcher  {
	
	public static final char DEFAULT_SEPARATING_CHARACTER = ' ';
	
	private EditText mEditText;
	private String mLastStr = null;
	private char mSeparatingCh = DEFAULT_SEPARATING_CHARACTER;
	private int numberType = 1;
	
	public char getSeparatingCh() {
		return mSeparatingCh;
	}
	
	/**
	 * 
	 * @param _et           : 要监听的输入框
	 * @param _ch           : 分隔符
	 * @param _numberType   ：1 每四个字符分隔一次；2 前三个字符后分隔，之后每四个分隔一次
	 */
	public NumberInputDivisionWatcher(EditText _et , char _ch , int _numberType) {
		mEditText = _et;
		mSeparatingCh = _ch ;
		numberType = _numberType;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		if (mLastStr == null || !mLastStr.equals(str)) {
			
			//1. 传入的是要被修改区间的开始索引start,大小count，替换字符大小before
			
			//2. 计算出光标在最终字符串中的位置
			int cursorPos = start + count;
			
			//3. 本次要删除的位置
			//注意：int的默认初始化为0的 ， 删除值不能为0
			int delPos = -1;
			int strLen = str.length();
			//被替换的字符
			if (mLastStr != null && before == 1 && count == 0) //before替换的字符（可以是分隔符）
			{
				if (start>1)
				{
					if (mLastStr.charAt(start) == mSeparatingCh)
						delPos = start - 1;
					else if (str.charAt(start - 1) == mSeparatingCh)
						delPos = start - 1;
				}
			}
			
			//4.对新字符串s 遍历，拷贝新字符串到newStr中
			StringBuilder newStr = new StringBuilder();
			
			//5.统计计数器设置为0 ,字符串总统计字符计数器设置为0
			int delCount = 0;
			int spCount = 0;
			int numCount = 0;
			
			//6. 自定义n次分隔符的位置
			boolean spPos = false;
			for (int i = 0; i <= strLen; i++) {
				if (i == delPos) {
					cursorPos--;
				} else {
					// At the end of the edited range, the cursor shifts by the separators added
					// minus the separators removed before it.
					if (i == start + count)
						cursorPos = cursorPos + spCount - delCount; 
					
					if (i < strLen) {
						char ch = str.charAt(i);
						if (ch != mSeparatingCh) {
							//8.进入这个表明是非分割号的字符
							newStr.append(ch);//将不是分隔符的字符拷贝到新的字符串
							numCount++; //计数器累加
							// Type 1 splits at counts 4, 8 and 12; type 2 splits at 3, 7 and 11.
							if (numberType == 1)
								spPos = numCount % 4 == 0;
							else if (numberType == 2)
								spPos = (numCount-3) % 4 == 0;
							if (spPos) {
								// A separator is added only when more characters follow, so
								// "12345678" becomes "1234 5678" with no trailing space.
								if (i < strLen - 1
										&& (delPos!= strLen - 1 
												 || i != delPos - 1 )												
									)
								{
									newStr.append(mSeparatingCh);
									spCount++;
								} 
							}
						} else
							delCount++;
					}
				}
			}

			mLastStr = newStr.toString();
			mEditText.setText(mLastStr);
			
			// If the computed position lies outside the new text, setSelection throws and the
			// whole text is selected instead.
			try {
				mEditText.setSelection(cursorPos);
			} catch (Exception e) {
				mEditText.selectAll();
			}
			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
