package com.lanveria.jsontoview.widget;

/**
 * What the framework's web views load: an activity page, or a pushed page by its address.
 */
public interface WebViewInterface {
	void load(String url);

	/**
	 * Takes the pushed page's address, kept apart from load.
	 */
	void load_push(String url);
}
