package com.pellevan.hypocam.gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Turns the picture grey as if shot through a colour filter on black and white film: each filter
 * weighs the red, green and blue channels differently.
 */
public class MyGPUImageGrayscaleFilter extends GPUImageFilter {
	/**
	 * The colour filters by index, as setColor takes them, and their channel weights.
	 */
	public static final String[] COLOR_NAMES = { "NONE", "RED", "ORANGE", "YELLOW", "GREEN", "BLUE" };
	private static final float[][] COLOR_WEIGHTS = {
			{ 0.2125f, 0.7154f, 0.0721f },
			{ 0.80f, 0.15f, 0.05f },
			{ 0.60f, 0.35f, 0.05f },
			{ 0.45f, 0.50f, 0.05f },
			{ 0.15f, 0.75f, 0.10f },
			{ 0.10f, 0.25f, 0.65f } };

	private int mWeightsLocation;
	private int mColor;

	public static final String GRAYSCALE_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n"
			+ "precision mediump float;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform lowp vec3 weights; \n"
			+ "\n"
			+ " void main()\n"
			+ " {\n"
			+ "     lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     lowp float grey = dot(source.rgb, weights);\n"
			+ "     gl_FragColor = vec4(vec3(grey), source.a);\n"
			+ " }";

	public MyGPUImageGrayscaleFilter() {
		super(NO_FILTER_VERTEX_SHADER, GRAYSCALE_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();
		mWeightsLocation = GLES20.glGetUniformLocation(getProgram(), "weights");
		setColor(mColor);
	}

	/**
	 * An index of COLOR_NAMES; others fall back to NONE.
	 */
	public void setColor(int color) {
		mColor = (color >= 0 && color < COLOR_WEIGHTS.length) ? color : 0;
		setFloatVec3(mWeightsLocation, COLOR_WEIGHTS[mColor]);
	}
}
