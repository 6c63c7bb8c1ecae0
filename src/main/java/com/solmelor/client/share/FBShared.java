package com.solmelor.client.share;

public class FBShared {

	public FBShared() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tThe import com.facebook cannot be resolved\n\tFacebookSdk cannot be resolved\n\tCallbackManager cannot be resolved to a type\n\tCallbackManager cannot be resolved\n\tShareDialog cannot be resolved to a type\n\tShareDialog cannot be resolved to a type\n\tFacebookCallback cannot be resolved to a type\n\tSharer cannot be resolved to a type\n\tSharer cannot be resolved to a type\n\tThe method onCancel() of type new FacebookCallback<Result>(){} must override or implement a supertype method\n\tFacebookException cannot be resolved to a type\n\tShareDialog cannot be resolved\n\tShareLinkContent cannot be resolved to a type\n\tShareLinkContent cannot be resolved to a type\n\tShareLinkContent cannot be resolved to a type\n");
	}

	public void shared(String title, String site, String url, String imageUrl) {
		throw new Error("Unresolved compilation problems: \n\tFacebookSdk cannot be resolved\n\tCallbackManager cannot be resolved to a type\n\tCallbackManager cannot be resolved\n\tShareDialog cannot be resolved to a type\n\tShareDialog cannot be resolved to a type\n\tFacebookCallback cannot be resolved to a type\n\tSharer cannot be resolved to a type\n\tSharer cannot be resolved to a type\n\tThe method onCancel() of type new FacebookCallback<Result>(){} must override or implement a supertype method\n\tFacebookException cannot be resolved to a type\n\tShareDialog cannot be resolved\n\tShareLinkContent cannot be resolved to a type\n\tShareLinkContent cannot be resolved to a type\n\tShareLinkContent cannot be resolved to a type\n");
	}
}
