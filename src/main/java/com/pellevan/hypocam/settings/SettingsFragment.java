/*
 * Settings menu page: close pops the back stack and returns to the page underneath. The quality
 * row replaces the container with QualitySettingsFragment and records the step as "quality", so
 * back or close from there returns here.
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

/**
 * Lists the settings; each row opens its page onto the back stack.
 */
public class SettingsFragment extends MyFragment {
	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This binding attaches onClickClose and onClickQuality to their views; the fragment has
		// no other view state.
		ButterKnife.bind(this, view);
	}

	@OnClick(R.id.close) void onClickClose() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@OnClick(R.id.quality) void onClickQuality() {
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, QualitySettingsFragment.newInstance())
				.addToBackStack("quality")
				.commit();
	}
}
