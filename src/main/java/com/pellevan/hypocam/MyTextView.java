/*
 * TextView that sets a Roboto font from the app's assets and can widen the gaps between letters.
 * It does this by putting a horizontally scaled no-break space after each character.
 * setLetterSpacing stores the factor and rebuilds the shown text from the last unspaced text, so
 * calling it again doesn't space text that is already spaced. Text set later through setText stays
 * unspaced until setLetterSpacing is called again, and fonts are not loaded in the layout editor.
 */
package com.pellevan.hypocam;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	public MyTextView(Context context) {
		super(context);
		createFont();
	}

	public class LetterSpacing {
		public static final float NORMAL = 0;
		public static final float NORMALBIG = (float) 0.025;
		public static final float BIG = (float) 0.05;
		public static final float BIGGEST = (float) 0.2;
	}

	public float getLetterSpacing() {
		return letterSpacing;
	}

	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
		applyLetterSpacing();
	}

	/**
	 * The starting factor isn't applied until setLetterSpacing is called.
	 */
	private float letterSpacing = LetterSpacing.BIGGEST;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createFont();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createFont();
	}

	public void createFont() {
		createFont(false);
	}

	/**
	 * Each call loads a new Typeface from the assets.
	 */
	public void createFont(boolean use_thin) {
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(getContext()
					.getAssets(),
					(use_thin ? "Roboto-Thin.ttf" : "Roboto-Light.ttf"));
			setTypeface(font);
		}
	}

	public void setBold(boolean is_bold) {
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(getContext()
					.getAssets(),
					(is_bold ? "Roboto-Bold.ttf" : "Roboto-Light.ttf"));
			setTypeface(font);
		}
	}

	/** The text as it was before spacing and as spaced, so that spacing again starts from the former. */
	private String mText, mSpacedText;

	private void applyLetterSpacing() {
		String text = getText().toString();
		if (text == null)
			return;
		// If the view still shows the last spaced output, spacing starts again from the stored
		// original so spaces don't pile up.
		if (text.equals(mSpacedText))
			text = mText;

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			final String nextChar = text.charAt(i) + "";
			builder.append(nextChar);
			// leave a space afterwards except the last char
			if (i + 1 < text.length()) {
				// Example: "abc" becomes "a b c" with no-break spaces at indexes 1 and 3.
				builder.append("\u00A0");
			}
		}

		SpannableString finalText = new SpannableString(builder.toString());
		// Empty or one-character text gets no spans.
		if (builder.toString().length() > 1) {
			// set letter spacing for the spaces
			for (int i = 1; i < builder.toString().length(); i += 2) {
				// Only the odd indexes hold the inserted spaces. Example: BIGGEST (0.2) scales
				// each space to 0.12 of its width, NORMAL (0) to 0.1.
				finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i,
						i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		mText = text;
		mSpacedText = builder.toString();
		super.setText(finalText, BufferType.SPANNABLE);
	}
}
