package ch.zenlerel.Progenerika;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter over names: each row shows names[position] in its TextView R.id.name, in the
 * typeface when one is given. values runs parallel to names and stays with the caller, which
 * indexes it by the clicked position. Rows set no listeners, so the ListView's item clicks fire.
 */
public class ListCustomAdapter extends BaseAdapter {

	Activity context;
	String[] title;
	Typeface tf;
	int row;

	public ListCustomAdapter(Activity context, String[] names, String[] values, Typeface tf) {
		this(context, names, tf, R.layout.custom_list);
	}

	ListCustomAdapter(Activity context, String[] names, Typeface tf, int row) {
		this.context = context;
		title = names;
		this.tf = tf;
		this.row = row;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(row, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		if (tf != null) {
			name.setTypeface(tf);
		}
		name.setText(title[position]);
		return convertView;
	}
}
