/* Stand-in for the Facebook SDK: share results. */
package com.facebook.share;

public interface Sharer {
	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		@Override
		public String toString() {
			// The post id shows only in this text; the SDK's Result gives it through getPostId().
			return "{\"postId\":\"" + postId + "\"}";
		}
	}
}
