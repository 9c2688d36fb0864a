/*
 * Keeps the opacity in a field so onInit can send it once the uniform's location is known; opacity
 * starts at 1, the full overlay.
 */
package com.pellevan.hypocam.gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Blends the second texture (a grain image, set with setBitmap) over the picture in overlay mode,
 * at the given opacity.
 */
public class MyGPUBlendFilter extends GPUImageTwoInputFilter {
	private int mOpacityLocation;
	private float mOpacity;

	/**
	 * Overlay per channel: below 0.5 the base is multiplied by twice the grain, otherwise
	 * screened. A grain of 0.5 leaves the base unchanged, e.g. 2 * 0.3 * 0.5 = 0.3. Opacity then
	 * mixes from the base at 0 to the overlay at 1, keeping the base alpha.
	 */
	public static final String BLEND_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n"
			+ "varying highp vec2 textureCoordinate2;\n"
			+ "precision mediump float;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform sampler2D inputImageTexture2;\n"
			+ "uniform lowp float opacity; \n"
			+ "\n"
			+ " void main()\n"
			+ " {\n"
			+ "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     lowp vec4 grain = texture2D(inputImageTexture2, textureCoordinate2);\n"
			+ "     mediump vec3 overlay = mix(2.0 * base.rgb * grain.rgb, \n"
			+ "             vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - grain.rgb), step(0.5, base.rgb));\n"
			+ "     gl_FragColor = vec4(mix(base.rgb, overlay, opacity), base.a);\n"
			+ " }";

	public MyGPUBlendFilter() {
		super(BLEND_FRAGMENT_SHADER);
		mOpacity = 1.0f;
	}

	@Override
	public void onInit() {
		super.onInit();
		mOpacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
		setOpacity(mOpacity);
	}

	public void setOpacity(float opacity) {
		mOpacity = opacity;
		setFloat(mOpacityLocation, mOpacity);
	}
}
