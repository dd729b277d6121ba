/*
 * Runs the app's screens inside Robolectric from the command line and provides the helpers
 * PakwanTest uses. host must be called before any start: it starts the stub server and makes
 * AsyncTasks run on the calling thread. start builds an activity through its full setup. tap
 * clicks a list row and starts the intent that click produced. print and text flatten views into
 * lines of text.
 */
package uk.co.dalrolia.app_Pakwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.RecipeServer;

/**
 * Starts the app in its host, Robolectric, against the stub server: `mvn -q test -Dtest=RunPakwan`
 * prints the recipe types; -Dtap=i,j then taps type i and recipe j and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunPakwan {

	@Test
	public void run() throws Exception {
		host();
		Context app = RuntimeEnvironment.getApplication();
		Activity main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		print(main.findViewById(R.id.listMain));
		String tap = System.getProperty("tap");
		if (tap != null) {
			// "-Dtap=4,2" taps type row 4 and then recipe row 2. A value without a comma fails at
			// the second split.
			Activity recipes = tap(main, R.id.listMain, Integer.parseInt(tap.split(",")[0]));
			print(recipes.findViewById(R.id.listRecipes));
			Activity details = tap(recipes, R.id.listRecipes, Integer.parseInt(tap.split(",")[1]));
			System.out.println(text(details.findViewById(R.id.backim), "\n"));
		}
	}

	/** Starts the stub server and runs each AsyncTask where it is executed, so a start ends loaded. */
	static void host() throws Exception {
		RecipeServer.start();
		// Runnable::run executes each task's background work on the thread that called execute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Activity start(Intent intent) throws Exception {
		// The class is read from the intent's component, so only explicit intents can be started
		// here.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps a row of the list and starts the activity that the tap asked for. */
	static Activity tap(Activity from, int listId, int row) throws Exception {
		ListView list = from.findViewById(listId);
		// The built row view is passed as the clicked view, and the row index serves as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void print(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println(i + ": " + text(list.getAdapter().getView(i, null, list), " | "));
	}

	/** The texts of a view and the views in it. */
	static String text(View v, String sep) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		// Recurses depth-first. Views that are neither TextView nor ViewGroup add "", and no
		// separator goes in while the text is still empty. A row holding "Rice" and "3 Procedures"
		// gives "Rice | 3 Procedures".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += (s.isEmpty() ? "" : sep) + text(((ViewGroup) v).getChildAt(i), sep);
		return s;
	}
}
