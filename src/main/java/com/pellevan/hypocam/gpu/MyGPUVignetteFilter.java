/*
 * Blends each pixel of the input texture toward a fixed colour, more strongly the farther the
 * pixel lies from a centre point in texture coordinates. The constructor stores default parameters
 * in fields, and onInit looks up each uniform once the GL program exists, then pushes every stored
 * value through the setters. Each setter records its value in a field and uploads it with
 * GPUImageFilter's uniform helpers. A setter called before onInit still has its value applied
 * later, because onInit re-sends all five fields.
 */
package com.pellevan.hypocam.gpu;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MyGPUVignetteFilter extends GPUImageFilter {
	/**
	 * Uniform locations; they stay 0 until onInit fills them, so onInit re-sends every value once
	 * they are known.
	 */
	private int mVignetteCenterLocation, mVignetteColorLocation,
			mVignetteStartLocation, mVignetteEndLocation, mVignetteIntensityLocation;
	private PointF mVignetteCenter;
	private float[] mVignetteColor;
	private float mVignetteStart, mVignetteEnd, mVignetteIntensity;

	/**
	 * The blend factor is smoothstep(start, end, d) * intensity. With the defaults 0.3 and 0.7, a
	 * pixel at distance 0.5 gets t = 0.5 and 0.5²·(3 − 2·0.5) = 0.5, so it is half mixed with the
	 * colour. Pixels at 0.3 or closer stay unchanged, pixels at 0.7 or farther take the full
	 * colour, and the source alpha is always kept.
	 */
	public static final String VIGNETTE_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n"
			+ "precision mediump float;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "\n"
			+ "uniform lowp vec2 vignetteCenter; \n"
			+ "uniform lowp vec3 vignetteColor; \n"
			+ "uniform highp float vignetteStart; \n"
			+ "uniform highp float vignetteEnd; \n"
			+ "uniform highp float vignetteIntensity; \n"
			+ "\n"
			+ " void main()\n"
			+ " {\n"
			+ "     lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     \n"
			+ "     lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y)); \n"
			+ "     lowp float percent = smoothstep(vignetteStart, vignetteEnd, d) * vignetteIntensity; \n"
			+ " \n"
			+ "     gl_FragColor = vec4(mix(source.rgb, vignetteColor, percent), source.a);\n"
			+ " }";

	public MyGPUVignetteFilter() {
		super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);

		// A default PointF is (0, 0), so distances are measured from the texture-coordinate origin
		// corner until a centre is set.
		mVignetteCenter = new PointF();
		// RGB components between 0 and 1; all zeros gives black.
		mVignetteColor = new float[] { 0.0f, 0.0f, 0.0f };
		mVignetteStart = 0.3f;
		mVignetteEnd = 0.7f;
		mVignetteIntensity = 1.0f;
	}

	@Override
	public void onInit() {
		super.onInit();
		// These lookups need the compiled program, so they must come after super.onInit().
		mVignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
		mVignetteColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
		mVignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
		mVignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
		mVignetteIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteIntensity");
		setVignetteCenter(mVignetteCenter);
		setVignetteColor(mVignetteColor);
		setVignetteStart(mVignetteStart);
		setVignetteEnd(mVignetteEnd);
		setVignetteIntensity(mVignetteIntensity);
	}

	public void setVignetteCenter(PointF vignetteCenter) {
		mVignetteCenter = vignetteCenter;
		setPoint(mVignetteCenterLocation, mVignetteCenter);
	}

	public void setVignetteColor(float[] vignetteColor) {
		mVignetteColor = vignetteColor;
		setFloatVec3(mVignetteColorLocation, mVignetteColor);
	}

	public void setVignetteStart(float vignetteStart) {
		mVignetteStart = vignetteStart;
		setFloat(mVignetteStartLocation, mVignetteStart);
	}

	public void setVignetteEnd(float vignetteEnd) {
		mVignetteEnd = vignetteEnd;
		setFloat(mVignetteEndLocation, mVignetteEnd);
	}

	public void setVignetteIntensity(float vignetteIntensity) {
		mVignetteIntensity = vignetteIntensity;
		setFloat(mVignetteIntensityLocation, mVignetteIntensity);
	}
}
