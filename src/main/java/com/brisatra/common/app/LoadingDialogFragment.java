/*
 * Shows a spinner layout with one line of text as a dialog fragment. newInstance stores the text
 * in the arguments bundle, and onCreateView reads it back from there when the view is inflated, so
 * the text stays with the fragment if the system recreates it from its arguments.
 */
package com.brisatra.common.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatra.common.R;

/**
 * A progress spinner with a text, shown by AlienApp while work runs.
 */
public class LoadingDialogFragment extends DialogFragment {
	private static final String ARG_TEXT = "text";

	/**
	 * Create instances here rather than with the constructor, because onCreateView reads the text
	 * from the arguments and only this method sets them.
	 */
	public static LoadingDialogFragment newInstance(String text) {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loading_dialog_fragment, container, false);
		((TextView) view.findViewById(R.id.text)).setText(getArguments().getString(ARG_TEXT));
		return view;
	}
}
