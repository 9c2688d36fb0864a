/*
 * A GPUImageFilter that applies the edit sliders' tonal changes in one fragment shader. Each
 * setter stores its value in a field and sends it to the shader uniform. onInit looks up every
 * uniform location once the program exists and resends all stored values, so setters may be called
 * before the filter is initialised.
 */
package com.pellevan.hypocam.gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The tonal edits in one pass: exposure in stops, contrast around mid grey, saturation, shadows
 * and highlights recovery, a warm (positive) or cool (negative) tone, and fade, which lifts the
 * blacks.
 */
public class MyGPUAdjustFilter extends GPUImageFilter {
	private int mSaturationLocation, mContrastLocation, mExposureLocation, mFadeLocation,
			mToneLocation, mHighlightsLocation, mShadowsLocation;
	private float mSaturation, mContrast, mExposure, mFade, mTone, mHighlights, mShadows;

	/**
	 * Per pixel, the colour is multiplied by 2^exposure, so one stop doubles it, then stretched
	 * around 0.5 by contrast, e.g. 0.7 with contrast 1.5 becomes 0.8. It is then mixed from
	 * luminance by saturation. Shadows lift dark pixels by up to 0.25 * shadows, fading out toward
	 * luminance 0.5, and highlights take up to 0.25 * highlights off pixels above 0.5. Tone adds
	 * 0.1 * tone to red and removes it from blue, and fade blends toward fade * 0.5 grey before
	 * the final clamp.
	 */
	public static final String ADJUST_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n"
			+ "precision mediump float;\n"
			+ "\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "\n"
			+ "uniform lowp float saturation; \n"
			+ "uniform lowp float contrast; \n"
			+ "uniform highp float exposure; \n"
			+ "uniform lowp float fade; \n"
			+ "uniform lowp float tone; \n"
			+ "uniform lowp float highlights; \n"
			+ "uniform lowp float shadows; \n"
			+ "\n"
			+ "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
			+ "\n"
			+ " void main()\n"
			+ " {\n"
			+ "     lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     mediump vec3 color = source.rgb * pow(2.0, exposure);\n"
			+ "     color = (color - vec3(0.5)) * contrast + vec3(0.5);\n"
			+ "     mediump float luminance = dot(color, luminanceWeighting);\n"
			+ "     color = mix(vec3(luminance), color, saturation);\n"
			+ "     color += shadows * 0.25 * (1.0 - smoothstep(0.0, 0.5, luminance));\n"
			+ "     color -= highlights * 0.25 * smoothstep(0.5, 1.0, luminance);\n"
			+ "     color += vec3(tone, 0.0, -tone) * 0.1;\n"
			+ "     color = vec3(fade * 0.5) + color * (1.0 - fade * 0.5);\n"
			+ "     gl_FragColor = vec4(clamp(color, 0.0, 1.0), source.a);\n"
			+ " }";

	public MyGPUAdjustFilter() {
		super(NO_FILTER_VERTEX_SHADER, ADJUST_FRAGMENT_SHADER);

		// Saturation 0 makes the shader's mix give luminance alone; contrast 1 leaves contrast as
		// it is.
		mSaturation = 0.0f;
		mContrast = 1.0f;
	}

	@Override
	public void onInit() {
		super.onInit();
		mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
		mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
		mExposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
		mFadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
		mToneLocation = GLES20.glGetUniformLocation(getProgram(), "tone");
		mHighlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
		mShadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
		// Values set before onInit went to locations still at 0; they are sent again here.
		setAdjust(mSaturation, mContrast, mExposure);
		setFloat(mFadeLocation, mFade);
		setTone(mTone);
		setHiglightsShadows(mHighlights, mShadows);
	}

	public void setAdjust(float saturation, float contrast, float exposure) {
		mSaturation = saturation;
		mContrast = contrast;
		mExposure = exposure;
		setFloat(mSaturationLocation, mSaturation);
		setFloat(mContrastLocation, mContrast);
		setFloat(mExposureLocation, mExposure);
	}

	/**
	 * Takes the fade panel's 0..10 and scales it as the saved photo does, 10 to 0.7.
	 */
	public void setFade(float fade) {
		// E.g. a panel value of 5 gives 0.35, so the shader's fade blend lifts black to 0.175.
		mFade = fade / 10.0f * 0.7f;
		setFloat(mFadeLocation, mFade);
	}

	public void setTone(float tone) {
		mTone = tone;
		setFloat(mToneLocation, mTone);
	}

	public void setHiglightsShadows(float highlights, float shadows) {
		mHighlights = highlights;
		mShadows = shadows;
		setFloat(mHighlightsLocation, mHighlights);
		setFloat(mShadowsLocation, mShadows);
	}
}
