/*
 * Shows the credits screen. onCreateView inflates the layout, onViewCreated binds the close click
 * and then styles the title views, and the close handler pops this screen off the activity's back
 * stack.
 */
package com.pellevan.hypocam.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.MyTextView;
import com.pellevan.hypocam.R;

public class CreditsFragment extends MyFragment {
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * default values.
	 */
	public static CreditsFragment newInstance() {
		CreditsFragment fragment = new CreditsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager; the container only
		// supplies layout parameters.
		return inflater.inflate(R.layout.fragment_credits, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Binding must follow inflation because the close view has to exist for the click handler
		// to attach.
		ButterKnife.bind(this, view);

		initUI(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns to whatever fragment state preceded this one on the back stack; getActivity() must
	 * still be non-null, so the fragment has to be attached.
	 */
	@OnClick(R.id.close) void onClickClose() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	private void initUI(View view) {
		((MyTextView)view.findViewById(R.id.title)).setLetterSpacing(4.F);
		((MyTextView)view.findViewById(R.id.title)).setBold(true);
		((MyTextView)view.findViewById(R.id.title2)).setBold(true);
		((MyTextView)view.findViewById(R.id.title3)).setBold(true);
	}
}
