package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.graphics.Typeface;

/** The letter column (A to Z and #) beside the lists, with rows R.layout.custom_list1. */
public class ListDropItem extends ListCustomAdapter {

	public ListDropItem(Activity context, String[] letters, Typeface tf) {
		super(context, letters, tf, R.layout.custom_list1);
	}
}
