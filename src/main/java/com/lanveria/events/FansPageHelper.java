/*
 * Shows a fans page overlay. loadView inflates fans_page_view into the activity's
 * mOtherFrameLayout and sizes its frame images, margins and WebView from a 480 by 800 reference
 * screen. It also sets labels by locale and wires the back, forward and exit buttons and the back
 * key to the WebView's history. Callers take the shared instance from getInstance, call loadView,
 * then loadUrl; close removes the overlay. A global layout listener scrolls the page layout up
 * when the visible window frame shrinks, as when a keyboard opens, and back when the frame returns
 * to full height.
 */
package com.lanveria.events;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.catur.R;
import com.lanveria.made.AppActivity;

import java.util.Locale;

/**
 * WebView帮助类 用于处理WebView相关业务
 */
public class FansPageHelper implements View.OnClickListener {
	private static FansPageHelper mHelper;
	private View fansPageView;
	private WebView fansWebView;
	private ProgressBar mProgress;
	private ImageView mParentBg;
	private RelativeLayout fans_page_layout;
	private TextView fansPageTitle, goBackTextView, goForwardTextView;
	private Button goBackBtn, goForwardBtn, exitBtn;
	/**
	 * This screen-to-reference scale is cached by getScale on its first positive result and stays
	 * 0 until then.
	 */
	private float layoutScale; // 布局的缩放系数

	/**
	 * Index 0 is used when the default locale language is zh, and index 1 for any other language.
	 */
	private static final String[] titleText = { "粉絲頁", "Fans Page" };
	private static final String[] goBackText = { "上一页", "Sebelum" };
	private static final String[] goForwardText = { "下一页", "Berikutnya" };

	// 粉丝页尺寸
	private static final int WEBVIEW_WIDTH = 430;
	/**
	 * Both sizes are in 480 by 800 reference units and go through getScale.
	 */
	private static final int WEBVIEW_HEIGHT = 640;

	/**
	 * Holds the largest keyboard gap seen since the last reset, and returns to 0 when the gap
	 * closes.
	 */
	private float keyboardHeight = 0; // 键盘出现时的高度

	public FansPageHelper() {
		String language = Locale.getDefault().getLanguage();
	}

	public static FansPageHelper getInstance() {
		if (mHelper == null) {
			mHelper = new FansPageHelper();
		}
		return mHelper;
	}

	private int getScale(int size) {
		// The smaller ratio lets the page fit both ways. On a 1080 by 1920 screen, 1080/480 = 2.25
		// and 1920/800 = 2.4, so 2.25 is used and 430 becomes 967 after truncation. A non-positive
		// or NaN result is not cached and is recomputed on the next call.
		if (!(layoutScale > 0)) {
			float fitWidth = (float) AppActivity.mActivity.mScreenWidth / 480f;
			float fitHeight = (float) AppActivity.mActivity.mScreenHeight / 800f;
			layoutScale = fitWidth > fitHeight ? fitHeight : fitWidth;
		}
		return (int) (size * layoutScale);
	}

	public void close() {
		if (fansPageView != null) {
			AppActivity.mActivity.mOtherFrameLayout.removeView(fansPageView);
			// Nulling the field makes a second close do nothing.
			fansPageView = null;
		}
	}

	public void loadUrl(String url) {
		// fansWebView is only assigned in loadView, so loadView must run first.
		fansWebView.loadUrl(url);
		fansWebView.setFocusable(true);
		fansWebView.setFocusableInTouchMode(true);
		fansWebView.requestFocus();
	}

	public FansPageHelper loadView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// Each call inflates a fresh view and repoints every field to it.
		fansPageView = LayoutInflater.from(AppActivity.mActivity).inflate(R.layout.fans_page_view, null);
		fansPageView.setLayoutParams(layoutParams);

		// The background is clickable but onClick has no case for it, so a tap there is consumed
		// without closing the page.
		fansPageView.findViewById(R.id.fans_click_bg).setOnClickListener(this);
		fans_page_layout = (RelativeLayout) fansPageView.findViewById(R.id.fans_page_layout);

		mParentBg = (ImageView) fansPageView.findViewById(R.id.fans_page_bg);
		// Params are changed in place without setLayoutParams; the changes apply because the view
		// is first laid out after addView below.
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mParentBg.getLayoutParams();
		imgParams.width = getScale(WEBVIEW_WIDTH);
		imgParams.height = getScale(WEBVIEW_HEIGHT);

		fansPageTitle = (TextView) fansPageView.findViewById(R.id.fans_page_title);
		imgParams = (RelativeLayout.LayoutParams) fansPageTitle.getLayoutParams();
		imgParams.topMargin = getScale(18);
		fansPageTitle.setText("zh".equals(Locale.getDefault().getLanguage()) ? titleText[0] : titleText[1]);

		goBackTextView = (TextView) fansPageView.findViewById(R.id.fans_page_goBack_title);
		goBackTextView.setText("zh".equals(Locale.getDefault().getLanguage()) ? goBackText[0] : goBackText[1]);

		goForwardTextView = (TextView) fansPageView.findViewById(R.id.fans_page_goForward_title);
		goForwardTextView.setText("zh".equals(Locale.getDefault().getLanguage()) ? goForwardText[0] : goForwardText[1]);

		goBackBtn = (Button) fansPageView.findViewById(R.id.fans_page_goBack);
		goBackBtn.setOnClickListener(this);
		goForwardBtn = (Button) fansPageView.findViewById(R.id.fans_page_goForward);
		goForwardBtn.setOnClickListener(this);

		imgParams = (RelativeLayout.LayoutParams) fansPageView.findViewById(R.id.fans_page_goBack_parent).getLayoutParams();
		imgParams.rightMargin = getScale(100);

		imgParams = (RelativeLayout.LayoutParams) fansPageView.findViewById(R.id.fans_page_goForward_parent).getLayoutParams();
		imgParams.leftMargin = getScale(100);

		exitBtn = (Button) fansPageView.findViewById(R.id.fans_page_exit);
		imgParams = (RelativeLayout.LayoutParams) exitBtn.getLayoutParams();
		// Negative margins push the exit button 20 scaled units past its top and right alignment.
		imgParams.topMargin = getScale(-20);
		imgParams.rightMargin = getScale(-20);
		exitBtn.setOnClickListener(this);

		imgParams = (RelativeLayout.LayoutParams) ((ImageView) fansPageView.findViewById(R.id.fans_page_bottom_bg)).getLayoutParams();
		imgParams.width = getScale(WEBVIEW_WIDTH);
		imgParams.height = getScale(94);
		imgParams.leftMargin = getScale(-2);
		imgParams.bottomMargin = getScale(-2);

		mProgress = (ProgressBar) fansPageView.findViewById(R.id.fans_page_progress);
		fansWebView = (WebView) fansPageView.findViewById(R.id.fans_page_webView);
		RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) fansWebView.getLayoutParams();
		// The WebView is inset 90 scaled units at top and bottom and 8 at each side.
		webViewParams.topMargin = getScale(90);
		webViewParams.bottomMargin = getScale(90);

		fansWebView.setBackgroundColor(Color.TRANSPARENT);

		webViewParams.leftMargin = getScale(8);
		webViewParams.rightMargin = getScale(8);

		WebSettings settings = fansWebView.getSettings();
		// Wide viewport together with overview mode zooms a page out to fit the WebView's width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

		fansWebView.setWebViewClient(new MyWebViewClient());
		fansWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isShow = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Acting only on ACTION_DOWN moves through history once per press, while
					// ACTION_UP of back is still consumed. With no history, the page closes.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (fansWebView != null && fansWebView.canGoBack()) {
							fansWebView.goBack();
						} else {
							close();
						}
					}
					break;
				default:
					isShow = false;
					break;
				}
				return isShow;
			}
		});

		AppActivity.mActivity.mOtherFrameLayout.addView(fansPageView);

		/**
		 * 键盘WebView自动上移
		 */
		AppActivity.mActivity.mOtherFrameLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						AppActivity.mActivity.mOtherFrameLayout.getWindowVisibleDisplayFrame(r);
						// The part of the container below the visible frame is taken as the
						// keyboard height; a 1920 container with r.bottom at 1100 gives 820.
						float height = AppActivity.mActivity.mOtherFrameLayout.getHeight() - r.bottom;
						// Only a larger gap rescrolls; a smaller nonzero gap keeps the current
						// scroll.
						if (height > keyboardHeight) {
							keyboardHeight = height;
							int[] location = new int[2];// 获取WebView当前在窗口中的位置
							fansWebView.getLocationInWindow(location);
							// Scrolls by how far the WebView's bottom sits below the visible
							// frame: a top of 400 plus a height of 1300, minus 1100, scrolls 600.
							int tx = location[1] + fansWebView.getHeight() - r.bottom;
							fans_page_layout.scrollTo(0, tx);// 滚动高度
						} else if (keyboardHeight > 0 && height == 0) {
							keyboardHeight = 0;
							fans_page_layout.scrollTo(0, 0);
						}
					}
				});
		// Returns the singleton, so getInstance().loadView().loadUrl(url) chains on the same
		// object.
		return mHelper;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The progress bar stays shown from page start until page finish.
			mProgress.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load inside this WebView rather than in another app.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		// The back button mirrors the back key and closes when there is no history; forward does
		// nothing without forward history.
		switch (v.getId()) {
		case R.id.fans_page_goForward:
			if (fansWebView != null && fansWebView.canGoForward()) {
				fansWebView.goForward();
			}
			break;
		case R.id.fans_page_goBack:
			if (fansWebView != null && fansWebView.canGoBack()) {
				fansWebView.goBack();
			} else {
				close();
			}
			break;
		case R.id.fans_page_exit:
			close();
			break;
		default:
			break;
		}
	}
}
