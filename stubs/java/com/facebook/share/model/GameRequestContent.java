/* Stand-in for the Facebook SDK: a game request to send to friends. */
package com.facebook.share.model;

/**
 * Public fields here; the SDK's class gives getters like getMessage() instead.
 */
public class GameRequestContent {
	public final String to;
	public final String message;
	public final String data;

	GameRequestContent(Builder b) {
		to = b.to;
		message = b.message;
		data = b.data;
	}

	public static class Builder {
		private String to;
		private String message;
		private String data;

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setData(String data) {
			this.data = data;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
