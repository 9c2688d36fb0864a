/*
 * Lets the user pick one of three JPEG quality levels. The three option views act as a
 * single-choice group through their selected state. initUI maps the stored quality to one
 * selection, each option click clears the others and selects itself, and close converts the
 * selection back to a number, saves it and leaves the screen.
 */
package com.pellevan.hypocam.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;

public class QualitySettingsFragment extends MyFragment {
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * default values.
	 */
	public static QualitySettingsFragment newInstance() {
		QualitySettingsFragment fragment = new QualitySettingsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_quality, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ButterKnife.bind(this, view);

		initUI(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@OnClick(R.id.close) void onClickClose() {
		// Low is tested first, then medium; if no option is selected the result falls through to
		// 100.
		int quality;
		if (getView().findViewById(R.id.jpeg_low).isSelected()) {
			quality = 70;
		} else if (getView().findViewById(R.id.jpeg_medium).isSelected()) {
			quality = 80;
		} else {
			quality = 100;
		}
		// Saving happens only on close, so leaving the screen another way keeps the previous
		// setting.
		SettingsHelper.setOutputQuality(getContext(), quality);

		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Clears all three before one is set, keeping exactly one option selected.
	 */
	private void clear() {
		getView().findViewById(R.id.jpeg_low).setSelected(false);
		getView().findViewById(R.id.jpeg_medium).setSelected(false);
		getView().findViewById(R.id.jpeg_high).setSelected(false);
	}

	@OnClick(R.id.jpeg_low) void onClickLow() {
		clear();
		getView().findViewById(R.id.jpeg_low).setSelected(true);
	}

	@OnClick(R.id.jpeg_medium) void onClickMedium() {
		clear();
		getView().findViewById(R.id.jpeg_medium).setSelected(true);
	}

	@OnClick(R.id.jpeg_high) void onClickHigh() {
		clear();
		getView().findViewById(R.id.jpeg_high).setSelected(true);
	}

	private void initUI(View view) {
		int quality = SettingsHelper.getOutputQuality(getContext());
		// Thresholds bucket any stored number: 70 or less selects low, 71 to 80 selects medium,
		// anything higher selects high. A stored 75 shows as medium and is saved back as 80 on
		// close, while 70, 80 and 100 round-trip unchanged.
		if (quality <= 70) {
			view.findViewById(R.id.jpeg_low).setSelected(true);
		} else if (quality <= 80) {
			view.findViewById(R.id.jpeg_medium).setSelected(true);
		} else {
			view.findViewById(R.id.jpeg_high).setSelected(true);
		}
	}
}
