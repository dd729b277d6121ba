/*
 * Shows one recipe's name, servings, ingredients, procedure and a background image, loaded over
 * HTTP using the key passed in the launching intent. onCreate finds the views, sets the two
 * heading labels, builds the rating dialog and starts the fetchdata task. That task posts the key,
 * parses the JSON reply into the activity's string fields and scales the image; its onPostExecute
 * then copies those fields into the views. publishFeedDialog reuses the same fields for Facebook
 * sharing. The action bar menu offers up navigation, the rating dialog, Facebook sharing and a
 * feedback email.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeDetails extends SherlockActivity {
	TextView tvRecipeName, tvIngredients, tvProcedure, tvIngredientsDetails,
			tvProcedureDetails, tvNumOfPeople;
	/**
	 * The fetchdata task creates this dialog in onPreExecute and cancels it when loading ends or a
	 * step throws, so the activity and the task share it.
	 */
	ProgressDialog pd;
	boolean check = false;
	/**
	 * This key is sent to the server as Pri_Key. It stays 1 when the intent has no extras.
	 */
	int pri_key = 1;
	/**
	 * These five fields start empty. The background task writes them, and the UI thread reads them
	 * in onPostExecute and publishFeedDialog, so sharing before loading finishes uses the empty
	 * strings.
	 */
	String Recipe_Image_Url = "";
	String RecipeName = "";
	String Ingredient_Details = "";
	String Procedure_Details = "";
	String NumberOfPeople = "";
	/**
	 * This dialog is built once in onCreate and shown each time the rating menu item is chosen.
	 */
	private AlertDialog alert;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.recipe_details);

		// Being offline only brings up a warning dialog. The fetch below still starts whatever
		// this returns.
		if (!isNetworkOnline()) {
			Dialog dia = new Dialog(RecipeDetails.this);
			dia.setTitle("No Internet Access");

			TextView tvw = new TextView(RecipeDetails.this);
			tvw.setText("connect to the internet");
			dia.setContentView(tvw);
			dia.show();
		}
		
		// Because the dialog can't be cancelled, it closes only through one of its two buttons.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to give us 5 stars?")
				.setCancelable(false)
				.setPositiveButton("Yes > Go to Market",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();

								// When no installed app handles the market scheme, the exception
								// is caught and printed. The dialog has already been cancelled by
								// then.
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=uk.co.dalrolia.app_Pakwan")));
								} catch (ActivityNotFoundException anfe) {
									anfe.printStackTrace();
								}
							}
						})
				.setNegativeButton("No, later",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		alert = builder.create();

		Bundle extras = getIntent().getExtras();

		tvProcedure = (TextView) findViewById(R.id.tvProcedure);
		tvRecipeName = (TextView) findViewById(R.id.recipeName);
		tvIngredients = (TextView) findViewById(R.id.tvIngredients);
		tvIngredientsDetails = (TextView) findViewById(R.id.tvIngredientsDetails);
		tvProcedureDetails = (TextView) findViewById(R.id.tvProcedureDetails);
		tvNumOfPeople = (TextView) findViewById(R.id.NumOfPeople);
		// Index 1 of the returned array labels the ingredients heading and index 2 the procedure
		// heading, so the array needs at least three entries.
		String[] words = new ListMain().getgeneralword();
		tvProcedure.setText(words[2]);
		tvIngredients.setText(words[1]);
		// If the bundle exists but has no RecipeKey, Bundle.getInt returns 0, and that 0 replaces
		// the default of 1.
		if (extras != null) {
			this.pri_key = extras.getInt("RecipeKey");
		}
		// The task is started only after every view is looked up, because onPostExecute writes
		// into those views.
		new fetchdata().execute();
	}

	private class fetchdata extends AsyncTask<Void, Void, Void> {
		/**
		 * This drawable stays null if any step before the scaling fails, and onPostExecute then
		 * sets a null background.
		 */
		BitmapDrawable d;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(RecipeDetails.this, "Loading",
					"Wait while loading...", true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each of the three try blocks catches every exception and only cancels the progress
			// dialog. Later blocks still run with whatever earlier ones left. For example, when
			// the request throws, isr stays null, reading it throws, and result stays empty.
			InputStream isr = null;
			String result = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(
						"http://test.recipes.example/RecipeDetails.php");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);

				// The key goes out as a URL-encoded form body, so key 7 is sent as Pri_Key=7.
				nameValuePairs.add(new BasicNameValuePair("Pri_Key", String
						.valueOf(pri_key)));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				isr = httpClient.execute(httpPost).getEntity().getContent();
			} catch (Exception e) {

				pd.cancel();
			}

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(isr));

				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {

					// readLine strips line terminators, so each line gets a newline back. The JSON
					// parser ignores this whitespace.
					sb.append((line + "\n"));

				}

				result = result + sb.toString();
				isr.close();
			} catch (Exception e) {

				pd.cancel();
			}
			try {

				JSONArray jArray = new JSONArray(result);

				// Every array element overwrites the same five fields, so with several elements
				// the last one is the one shown.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					Ingredient_Details = jObj.getString("Ingredients");
					Procedure_Details = jObj.getString("ProcedureRecipe");
					RecipeName = jObj.getString("NameOfRecipe");
					Recipe_Image_Url = jObj.getString("Recipe_image");
					NumberOfPeople = jObj.getString("NumOfPeople");

				}
				URL url_value = new URL(Recipe_Image_Url);
				InputStream image = url_value.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(image);
				image.close();
				// The bitmap is scaled to exactly 320 by 240 pixels, whatever its original aspect
				// ratio.
				Bitmap resized = Bitmap.createScaledBitmap(bmp, 320, 240, true);
				d = new BitmapDrawable(getResources(), resized);

			} catch (Exception e) {

				pd.cancel();
			}
			return null;
		}

		/**
		 * This runs on the UI thread after doInBackground, which is why the views are written here
		 * and not in the background step.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			LinearLayout backLayout = (LinearLayout) findViewById(R.id.backim);
			backLayout.setBackgroundDrawable(d);
			pd.cancel();
			tvIngredientsDetails.setText(Ingredient_Details);
			tvProcedureDetails.setText(Procedure_Details);
			tvRecipeName.setText(RecipeName);
			tvNumOfPeople.setText(NumberOfPeople);

			pd.cancel();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This starts analytics tracking for the activity. It pairs with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.listitem_recipedetai, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handled stays true for every item this switch recognises. Only the default branch defers
		// to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpTo(this, new Intent(this, ListRecipes.class));
			break;
		case R.id.rating_important: {
			
			alert.show();
			break;
		}
		case R.id.share_us:

		{

			// Passing true allows the login UI to appear. The callback runs as the session changes
			// state, and only once the session is open and the user request returns a user does
			// the feed dialog open.
			Session.openActiveSession(this, true,
					new Session.StatusCallback() {

						// callback when session changes state
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if (session.isOpened()) {

								// make request to the /me API
								Request.executeMeRequestAsync(session,
										new Request.GraphUserCallback() {

											// callback after Graph API response
											// with user object
											@Override
											public void onCompleted(
													GraphUser user,
													Response response) {
												if (user != null) {
													publishFeedDialog();
												}
											}
										});
							}
						}
					});
			break;
		}
		case R.id.support_email: {
			// Choosing the email item sends a plain-text ACTION_SEND intent with a fixed recipient
			// and subject. createChooser lets the user pick which app sends it.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "hello@recipes.example" });
			i.putExtra(Intent.EXTRA_SUBJECT,
					"Feedback from Pakwan Android app");
			startActivity(Intent.createChooser(i, "Send Feedback Email"));
			break;
		}

		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Posts the current recipe through the Facebook feed dialog, using the values loaded by fetchdata.
	 */
	private void publishFeedDialog() {

		// the description is at most the first 100 characters of the procedure
		String fb_desc = Procedure_Details.substring(0,
				Math.min(100, Procedure_Details.length()));

		Bundle params = new Bundle();
		params.putString("app_id", "YOUR_FACEBOOK_APP_ID");
		params.putString("name", RecipeName);
		// The caption carries the number-of-people text, and the picture below reuses the image
		// URL from the loaded recipe.
		params.putString("caption", NumberOfPeople);
		params.putString("description", fb_desc);
		params.putString("link",
				"https://play.google.com/store/apps/details?id=uk.co.dalrolia.app_Pakwan");
		params.putString("picture", Recipe_Image_Url);
		params.putString(
				"actions",
				"{name : 'Get Pakwan App',"
						+ "link : 'https://play.google.com/store/apps/details?id=uk.co.dalrolia.app_Pakwan'}");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					// callback method
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// A null error with no post_id counts as a cancel and shows the same toast
						// as the close button does.
						if (error == null) {
							// When the story is posted, show a success message.
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(getApplicationContext(),
										"Recipe shared on Facebook",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(getApplicationContext(),
										"Publish cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getApplicationContext(),
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							System.out
									.println("Error in posting facebook story is "
											+ error);
							Toast.makeText(getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}).build();
		feedDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the active session so that a login that openActiveSession started in
		// another activity can complete.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Checks mobile first, then Wi-Fi. Any exception reports the device as offline.
	 */
	private boolean isNetworkOnline() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only the CONNECTED state counts. For example, when mobile data is disconnected and
			// Wi-Fi is connected, the Wi-Fi branch sets status to true.
			if (netInfo != null
					&& netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo != null
						&& netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return status;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// This stops the tracking that onStart began.
		EasyTracker.getInstance(this).activityStop(this);
	}

}
