/*
 * Keeps a list of choice labels. The constructor reads four localized strings from the Context
 * into public fields, then passes the still-empty list to the subclass's initOptions to fill.
 */
package com.android.turingcat.discover.others;

import android.content.Context;

import com.android.turingcat.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Options {
	public ArrayList<String> options;
	public String localPlay, ctrlPlay, collection, delete;

	public Options(Context context) {
		options = new ArrayList<String>();
		localPlay = context.getString(R.string.media_local_play);
		ctrlPlay = context.getString(R.string.media_ctrl_play);
		collection = context.getString(R.string.media_collection);
		delete = context.getString(R.string.delete);
		// This runs after the four labels are set, so initOptions can use them. It also runs
		// before any subclass field initializers, so the subclass's own fields are still unset
		// here.
		initOptions(options);
	}

	protected abstract void initOptions(List<String> options);

}
