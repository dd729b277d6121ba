/*
 * Shows the recipes of one recipe type as a list. onCreate reads a type key and a background index
 * from the launching intent and sets the background. When a mobile or Wi-Fi network is connected,
 * it then starts fetchdata. fetchdata posts the key to a remote script on a background thread and
 * parses the JSON array reply into matching arrays of names, serving sizes and primary keys, which
 * the UI thread binds to a RecipesDetalAdapter. Tapping a row opens RecipeDetails with that row's
 * key, while a failed fetch or parse sends the user to ListMain. The action bar offers
 * up-navigation, a rating prompt and a feedback email, and analytics tracking follows onStart and
 * onStop.
 */
package uk.co.dalrolia.app_Pakwan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListRecipes extends SherlockActivity {

	ListView listRecipes;
	ProgressDialog pd;
	/**
	 * Static, so the last type key outlives this activity instance and is reused by a later launch
	 * that carries no extras; fetchdata reads it from its background thread.
	 */
	static int id = 1;
	static int count = 0;

	/**
	 * Chooses the list background in onCreate; 0 to 10 map to fixed drawables and any other value
	 * falls back to the cake image.
	 */
	int backgroundIndex = 0;
	/**
	 * Built in onCreate before the network check, so the rating menu item can show it even when
	 * the offline layout is in use.
	 */
	private AlertDialog alert;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.list_recipes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Turns on StrictMode's default checks, which log policy violations such as disk or
		// network work on the main thread.
		StrictMode.enableDefaults();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to give us 5 stars?")
               .setCancelable(false)
               .setPositiveButton("Yes > Go to Market", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   dialog.cancel();
                	   try {
                		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=uk.co.dalrolia.app_Pakwan")));
                	   } catch (ActivityNotFoundException anfe) {
                		   anfe.printStackTrace();
                	   }
                   }
               })
               .setNegativeButton("No, later", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   dialog.cancel();
                   }
               });
        alert = builder.create();
		// When offline, the list layout is replaced by a plain one and no fetch starts, so
		// listRecipes stays null and only the menu remains usable.
		if (!isNetworkOnline()) {
			setContentView(R.layout.plain);
			final Dialog dia = new Dialog(this);
			dia.setTitle("No Internet Access");
			TextView tvw = new TextView(this);
			tvw.setText("connect to the internet");
			dia.setContentView(tvw);
			dia.show();
		} else {
			Bundle extras = getIntent().getExtras();
			System.out.println("Get Intent done");
			// Without extras backgroundIndex stays 0, which picks the breakfast background, and id
			// keeps its previous value.
			if (extras != null) {
				// Bundle.getInt returns 0 for an absent key, so extras without these keys select
				// type 0 and the breakfast background.
				id = extras.getInt("RecipeType_Id");
				backgroundIndex = extras.getInt("background_im");
				
			}
			LinearLayout list_im = (LinearLayout) findViewById(R.id.list11);
			switch (backgroundIndex) {

			case 0:
				list_im.setBackgroundResource(R.drawable.breakfast);
				break;
			case 1:
				list_im.setBackgroundResource(R.drawable.cake);
				break;
			case 2:
				list_im.setBackgroundResource(R.drawable.beef_background);
				break;
			case 3:
				list_im.setBackgroundResource(R.drawable.vegetable_background);
				break;
			case 4:
				list_im.setBackgroundResource(R.drawable.rice_background);
				break;
			case 5:
				list_im.setBackgroundResource(R.drawable.chicken_background);
				break;
			case 6:
				list_im.setBackgroundResource(R.drawable.mutton_background);
				break;
			case 7:
				list_im.setBackgroundResource(R.drawable.fish_background);
				break;
			case 8:
				list_im.setBackgroundResource(R.drawable.salad_background);
				break;
			case 9:
				list_im.setBackgroundResource(R.drawable.barbq_background);
				break;
			case 10:
				list_im.setBackgroundResource(R.drawable.drinks_background);
				break;
			// An index of 11, for example, lands here and shows the cake background, the same as
			// index 1.
			default:
				list_im.setBackgroundResource(R.drawable.cake);

			}
			// The task reads the static id, so id must be assigned above before this call.
			new fetchdata().execute();
			
			
		}
	}

	// Loads the recipe list for the selected recipe type
	private class fetchdata extends AsyncTask<Void, Void, Void> {
		/**
		 * These fields are filled in doInBackground and read on the UI thread in onPostExecute and
		 * the click listener. list, NumberOfPeople and PriKeyList line up, so index i in each
		 * describes the same recipe.
		 */
		String[] list;
		String[] NumberOfPeople;
		ArrayList<String> NumOfPeople = new ArrayList<String>();
		int[] PriKeyList;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Starts the progress dialog
			pd = ProgressDialog.show(ListRecipes.this, "Loading",
					"Wait while loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream isr = null;

			String result = "";
			System.out.println("id===>" + id);
			try {
				// Sends a http post request to the php page
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(
						"http://api.example/Recipe.php");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("Foreign_Key", String
						.valueOf(id)));// passing the Foreign key to get the
										// Recipes names
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				// If the request throws, isr stays null. The next block then fails on
				// isr.toString() and result stays empty. Parsing an empty string throws, so the
				// failure ends in the parse catch, which returns to ListMain.
				isr = httpEntity.getContent();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection" + e.toString());

			}

			try {

				Log.d("isr", "isr" + isr.toString());

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(isr));
				StringBuilder sb = new StringBuilder();// received json object is
														// stored in Stringbuffer
				String line = null;
				while ((line = reader.readLine()) != null) {
					// The line breaks are put back only so the text reads well in the log; JSON
					// parsing ignores the whitespace.
					sb.append(line + "\n");
				}
				
				String remaining = "";
				while ((line = reader.readLine()) != null) {// collects any
															// remaining lines
															// for debug logging
					remaining += line;

				}

				Log.v("Getter", "Result" + remaining);
				Log.d("Result", "Result" + remaining);
				// collects the response text
				result += sb.toString();
				Log.d("sb", "sb==>" + sb.toString());
				Log.d("sb", "result" + result);

				isr.close();// closes the input stream

			} catch (Exception e) {
				Log.e("Log_tag", "Error converting result" + e.toString());

			}

			// Each element must be an object with NameOfRecipe, Pri_Key_List and NumOfPeople. A
			// missing key or wrong type throws and abandons the whole list.
			try {
				// parses the response text into a json array
				JSONArray jArray = new JSONArray(result);
				ArrayList<String> stringArrayList = new ArrayList<String>();
				ArrayList<Integer> PriKey_list = new ArrayList<Integer>();
				Log.d("jArray", "jArray" + jArray.length());
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					stringArrayList.add(jObj.getString("NameOfRecipe"));
					PriKey_list.add(jObj.getInt("Pri_Key_List"));
					NumOfPeople.add(jObj.getString("NumOfPeople"));
				}

				list = stringArrayList.toArray(new String[stringArrayList
						.size()]);// gets parsed to the recipes names to array
				NumberOfPeople = NumOfPeople.toArray(new String[NumOfPeople.size()]);
				// Gets the Primary key for the recipes to
				// pass onto another view
				PriKeyList = new int[PriKey_list.size()];
				for (int j = 0; j < list.length; j++) {
					PriKeyList[j] = PriKey_list.get(j);
					System.out.println("priKey" + PriKeyList[j]);

				}
				// When the reply array is empty, list[0] throws, so an empty result also reaches
				// the catch below.
				Log.v("tag", "list" + list[0]);
				System.out.println(" " + list.length + " " + list[0]);

			} catch (Exception e) {// if any exception occurs then it will be
									// executed
				Log.e("Log_tag", "Error Parsing Data" + e.toString());
				// Closes the dialog and returns to ListMain. When the failure came before list was
				// assigned, list is still null, which onPostExecute checks.
				pd.cancel();// closes the progress dialog
				Intent in = new Intent(ListRecipes.this, ListMain.class);
				System.out.println("inside catch");
				startActivity(in);
			}
			// Closes the dialog after a successful parse as well as after the catch.
			pd.cancel();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// nothing was loaded; the user is already sent back to ListMain
			if (list == null) {
				return;
			}
			listRecipes = (ListView) findViewById(R.id.listRecipes);// lists
																		// the
																		// Recipe
																		// names
																		// in
																		// the
																		// layout
			ArrayList<String> list1 = new ArrayList<String>();
			for (int i = 0; i < list.length; i++) {
				list1.add(list[i]);
				System.out.println("==>" + list[i]);
			}

			// the people word is taken from the ListMain words
			String peopleWord=ListMain.listwords[4];
			
			// The people word is index 4 of the static ListMain.listwords, so that array must
			// already hold at least five entries. The adapter gets names and serving sizes as
			// matching arrays.
			RecipesDetalAdapter RDAdapter = new RecipesDetalAdapter(ListRecipes.this, list,NumberOfPeople,peopleWord);
			listRecipes.setAdapter(RDAdapter);

			listRecipes.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					// position indexes the same arrays the adapter was built from, so tapping row
					// 2 opens the recipe whose key is PriKeyList[2].
					System.out.println("Pri Key" + PriKeyList[position]);

					try {
						Intent i = new Intent(getApplicationContext(),
								RecipeDetails.class);// opens the details of
														// the clicked recipe
						i.putExtra("RecipeKey", PriKeyList[position]);
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}

				}

			});
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returning true marks the item as handled; only unknown ids are passed to the superclass.
		switch(item.getItemId()){
		case android.R.id.home:

			// Goes to ListMain explicitly rather than relying on the back stack.
			NavUtils.navigateUpTo(this, new Intent(this, ListMain.class));
			break;
		case R.id.rating_important:
			alert.show();
			break;
		case R.id.support_email:
			// ACTION_SEND wrapped in a chooser lets the user pick any app that handles plain text.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@example.com" });
			i.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Pakwan Android app");
			startActivity(Intent.createChooser(i, "Send Feedback Email"));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


	/**
	 * Online only if TYPE_MOBILE or TYPE_WIFI is CONNECTED; any exception counts as offline.
	 */
	private boolean isNetworkOnline() {
		boolean status = false;
		try {
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				// Only checked when mobile is missing or not connected.
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return status;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.list_main, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics records the span when this activity is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
