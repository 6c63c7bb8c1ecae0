/*
 * Picks the EGL configuration for the GL surface by trying four attribute sets in turn: 8-bit RGBA
 * with 8-bit depth and stencil, then the same without depth and stencil, then without alpha, then
 * 5-6-5 RGB. Each attempt calls eglChooseConfig once with a null array to get the match count,
 * then again to fill an array of that size, and returns the first entry. If no attempt matches, it
 * posts message 1 to the activity handler and throws.
 */
package com.lanveria.made;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class AppConfigChooser implements GLSurfaceView.EGLConfigChooser {

	// Tries progressively less demanding ES2 configs until one matches
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int red = 8;
		int green = 8;
		int blue = 8;
		int alpha = 8;
		int depth = 8;
		int stencil = 8;
		int[] count = new int[1];
		// Every attempt requires an ES2-renderable config.
		int configSpec[] = new int[] {
				EGL10.EGL_RED_SIZE, red,
				EGL10.EGL_GREEN_SIZE, green,
				EGL10.EGL_BLUE_SIZE, blue,
				EGL10.EGL_ALPHA_SIZE, alpha,
				EGL10.EGL_DEPTH_SIZE, depth,
				EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };

		// Count-only query: with a null array, the number of matches is written to count[0].
		egl.eglChooseConfig(display, configSpec, null, 0, count);
		if (count[0] > 0) {
			EGLConfig[] egls = new EGLConfig[count[0]];
			// The second call fills egls; egls[0] is returned, so EGL's ordering decides among the
			// matches.
			egl.eglChooseConfig(display, configSpec, egls, count[0], count);
			return egls[0];
		}else{
			// Second attempt drops the depth and stencil sizes but keeps 8-bit RGBA.
			configSpec = new int[] {
					EGL10.EGL_RED_SIZE, red,
					EGL10.EGL_GREEN_SIZE, green,
					EGL10.EGL_BLUE_SIZE, blue,
					EGL10.EGL_ALPHA_SIZE, alpha,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE };
			egl.eglChooseConfig(display, configSpec, null, 0, count);
			if (count[0] > 0) {
				EGLConfig[] egls = new EGLConfig[count[0]];
				egl.eglChooseConfig(display, configSpec, egls, count[0], count);
				return egls[0];
			}else{
				// Third attempt also drops alpha.
				configSpec = new int[] {
						EGL10.EGL_RED_SIZE, red,
						EGL10.EGL_GREEN_SIZE, green,
						EGL10.EGL_BLUE_SIZE, blue,
						EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
						EGL10.EGL_NONE };
				egl.eglChooseConfig(display, configSpec, null, 0, count);
				if (count[0] > 0) {
					EGLConfig[] egls = new EGLConfig[count[0]];
					egl.eglChooseConfig(display, configSpec, egls, count[0], count);
					return egls[0];
				}else{
					// Last attempt asks for 5-6-5 colour with no alpha.
					configSpec = new int[] {
							EGL10.EGL_RED_SIZE, 5,
							EGL10.EGL_GREEN_SIZE, 6,
							EGL10.EGL_BLUE_SIZE, 5,
							EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
							EGL10.EGL_NONE };
					egl.eglChooseConfig(display, configSpec, null, 0, count);
					if (count[0] > 0) {
						EGLConfig[] egls = new EGLConfig[count[0]];
						egl.eglChooseConfig(display, configSpec, egls, count[0], count);
						return egls[0];
					} else {
						// When no attempt matches, this exception is thrown out of the GL thread's
						// config selection. The activity first shows its "not support openGL" dialog.
						AppActivity.mActivity.getmHandler().sendEmptyMessage(1);
						throw new IllegalArgumentException("No opengl configs match");
					}
				}
				
			}
		}
	}

}
