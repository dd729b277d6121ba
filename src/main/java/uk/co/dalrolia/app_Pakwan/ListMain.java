/*
 * Shows the recipe types as the app's first screen and opens the recipes of the one tapped.
 * onCreate builds the rating dialog, then either shows an offline dialog or starts fetchdata.
 * fetchdata shows a progress dialog and refreshes the SQLite cache from the server off the main
 * thread when needed. It then reads names, keys, images and general words back from the cache and
 * asks the server for each type's count. onPostExecute fills the list, and a row tap starts
 * ListRecipes. In this file listwords is assigned only inside doInBackground, so it stays null
 * until fetchdata has run.
 */
package uk.co.dalrolia.app_Pakwan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: lists the recipe types from the SQLite cache, refreshed from the server when the
 * server has a higher type key, and opens ListRecipes for the type tapped.
 */
public class ListMain extends SherlockActivity {

	ListView listMain;
	ProgressDialog pd;
	/**
	 * The general words in the order TEST, INGREDIENT, PROCEDURE, PROCEDURES, PEOPLE_WORD. Static,
	 * so ListRecipes and RecipeDetails read them without this activity.
	 */
	static String[] listwords;
	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.list_main);
		// The rating dialog is built once here and shown only from the rating menu item.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to give us 5 stars?")
				.setCancelable(false)
				.setPositiveButton("Yes > Go to Market", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						try {
							// The market: URI opens the store page of this package. When no
							// installed app handles that scheme, the exception is caught and
							// printed, and the tap has no other effect.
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
		// With no connection nothing is fetched.
		if (!isNetworkOnline()) {
			final Dialog dia = new Dialog(this);
			dia.setTitle("No Internet Access");
			TextView tvw = new TextView(this);
			tvw.setText("connect to the internet");
			dia.setContentView(tvw);
			dia.show();
		} else {
			new fetchdata().execute();
		}
	}

	/**
	 * Returns the shared static array itself, which is null until fetchdata's doInBackground has
	 * assigned it.
	 */
	String[] getgeneralword() {
		return listwords;
	}

	// Refreshes the cache when needed and reads the recipe types back from it
	private class fetchdata extends AsyncTask<Void, Void, Void> {
		/**
		 * These fields are parallel arrays, so row i of the list shows names[i], images[i] and
		 * counts[i] and opens keys[i]. Because of that, the two cache queries must return the
		 * types in the same order.
		 */
		String[] names;
		int[] keys;
		Drawable[] images;
		/**
		 * Stays null if the counts can't be fetched, which onPostExecute takes as nothing loaded.
		 */
		int[] counts;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the progress indeterminate. onPostExecute cancels the dialog
			// on every path, including the one where nothing is loaded.
			pd = ProgressDialog.show(ListMain.this, "Loading",
					"Wait while loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			SQLiteAdapter db = new SQLiteAdapter(ListMain.this).open();
			// Refetched only when the cache is empty or the server has a newer recipe type.
			if (db.checkForTables() || new MaxKey_inSQL().get_SQL_maxKey() > db.maxKeySQLite()) {
				try {
					JSONArray jArray = new JSONArray(post("RecipeTypes.php"));
					JSONObject words = new JSONArray(post("GeneralWords.php")).getJSONObject(0);
					List<byte[]> imgs = new ArrayList<byte[]>();
					// Each type's image is fetched with its own GET. imgs keeps jArray's order, so
					// imgs.get(i) below belongs to type i.
					for (int i = 0; i < jArray.length(); i++) {
						imgs.add(EntityUtils.toByteArray(new DefaultHttpClient().execute(
								new HttpGet(jArray.getJSONObject(i).getString("RecipeType_image"))).getEntity()));
					}
					// The old cache is dropped only once everything has arrived.
					db.deleteAll();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						db.insert_RecipeTypes(jObj.getString("RecipeType"), jObj.getInt("Pri_Key_RecipeType"), imgs.get(i));
					}
					db.insert_GeneralWords(new String[] { words.getString("TEST"), words.getString("INGREDIENT"),
							words.getString("PROCEDURE"), words.getString("PROCEDURES"), words.getString("PEOPLE_WORD") });
				} catch (Exception e) {
					// Any failure is only logged, and the reads below still run against whatever
					// the cache holds.
					Log.e("Log_tag", "Error Parsing Data" + e.toString());
				}
			}
			names = db.getRecipeTypeNames();
			keys = db.getlist_of_Ids();
			images = new Drawable[keys.length];
			for (int i = 0; i < keys.length; i++) {
				images[i] = new BitmapDrawable(getResources(), db.getimage(keys[i]));
			}
			listwords = db.getgeneralwords();
			db.close();
			// The count request runs after db.close(), still on the background thread. It returns
			// one count per key in keys order, for example 3 for key 5 (Rice) in the test data.
			counts = new NumOfRecipeMakingProcedure().getNoOfProcedures(keys);
			return null;
		}

		// Posts to the php page and returns the response text
		String post(String php) throws Exception {
			// Each call uses a new client and sends a POST with no form body. The response body is
			// returned whatever its status, so a bad answer only fails when the caller parses it
			// as JSON.
			return EntityUtils.toString(new DefaultHttpClient().execute(
					new HttpPost("http://api.example/" + php)).getEntity());
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.cancel();
			if (counts == null) {
				return;
			}
			listMain = (ListView) findViewById(R.id.listMain);
			// listwords[3] is the PROCEDURES word, which the test rows show after each count, as
			// in "Rice | 3 Procedures".
			listMain.setAdapter(new RecipesAdapter(ListMain.this, images, names, counts, listwords[3]));
			listMain.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's position also picks the background of ListRecipes.
					Intent i = new Intent(getApplicationContext(), ListRecipes.class);
					// This is the server key of the tapped type, not its row; in the test data row
					// 4 sends key 5.
					i.putExtra("RecipeType_Id", keys[position]);
					i.putExtra("background_im", position);
					startActivity(i);
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.rating_important:
			alert.show();
			break;
		case R.id.support_email:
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
	 * Online only if TYPE_MOBILE or TYPE_WIFI is CONNECTED.
	 */
	private boolean isNetworkOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo gives null on a device without that network type. Any other network, such
		// as Ethernet, counts as offline.
		return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.list_main, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so each visible period is reported once.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
