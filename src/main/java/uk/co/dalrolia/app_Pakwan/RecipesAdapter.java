/*
 * Supplies list rows from parallel arrays indexed by row position. Each row has a background
 * drawable, a name, and a number followed by a fixed word. getView inflates a new row for every
 * call and fills it from img, ListNames and NumOfProc at that position.
 */
package uk.co.dalrolia.app_Pakwan;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per list name. img and numofproc must be at least as long as listnames, because count
 * comes from listnames.
 */
public class RecipesAdapter extends BaseAdapter {

	String ProcedureWord;
	Context c;
	Drawable[] img;
	String[] ListNames;
	int[] NumOfProc;
	int count = 0;
	/**
	 * This inflater is static, so each new adapter replaces the one every instance uses with one
	 * from its own context.
	 */
	private static LayoutInflater inflater = null;
	Typeface tf ;

	public RecipesAdapter(Context c, Drawable[] d, String[] listnames,int[] numofproc,String Procedureword) {
		this.c = c;

		img = d;
		count = listnames.length;
		System.out.println("listnames.length" + listnames.length);
		NumOfProc = numofproc;
		ListNames = listnames;
		ProcedureWord = Procedureword;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		System.out.println("count==>" + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row.
		View vi = inflater.inflate(R.layout.rowstyle, null);
		TextView tvRecipesType = (TextView) vi.findViewById(R.id.tv1);
		TextView tvCount = (TextView) vi.findViewById(R.id.tv2);
		vi.setBackgroundDrawable(img[position]);
		tvRecipesType.setText(ListNames[position]);
		System.out.println("listnaems==>" + ListNames[position]);
		// For a count of 12 and the word given to the constructor, the row shows "12" followed by
		// a space and that word.
		tvCount.setText(String.valueOf(NumOfProc[position])+" "+ProcedureWord);
		return vi;
	}

}
