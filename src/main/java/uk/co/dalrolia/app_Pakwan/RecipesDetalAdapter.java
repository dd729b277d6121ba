/*
 * Supplies list rows that each show the name at that position in listnames. The count comes from
 * the length of listnames, and every getView call inflates R.layout.row and sets its text view to
 * that name.
 */
package uk.co.dalrolia.app_Pakwan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class RecipesDetalAdapter extends BaseAdapter {

	Context c;
	Drawable[] img;
    String[] NumberOfPeople;

	String[] ListNames;
	int[] NumOfProc;
	String PeopleWord;
	int count = 0;
	/**
	 * The inflater is static, so every instance shares it, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;

	public RecipesDetalAdapter(Context c, String[] listnames,String[] NumOfPeople,String peopleWord) {
		this.c = c;

          PeopleWord=peopleWord;
		count = listnames.length;
		System.out.println("listnames.length" + listnames.length);
		ListNames = listnames;
		this.NumberOfPeople=NumOfPeople;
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
		// Like getItemId, this returns the position rather than row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView isn't reused, so a new row view is inflated on every call.
		View vi = inflater.inflate(R.layout.row, null);
		TextView tvRecipeName = (TextView) vi.findViewById(R.id.text);
		tvRecipeName.setText(ListNames[position]);
		System.out.println("listnaems==>" + ListNames[position]);
		return vi;
	}

}
