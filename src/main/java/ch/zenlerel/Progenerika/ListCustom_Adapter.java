package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.graphics.Typeface;

/** The ListCustomAdapter of the active substance lists, with rows R.layout.custom_sub. */
public class ListCustom_Adapter extends ListCustomAdapter {

	public ListCustom_Adapter(Activity context, String[] names, String[] values, Typeface tf) {
		super(context, names, tf, R.layout.custom_sub);
	}
}
