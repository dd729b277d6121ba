/*
 * Robolectric tests that drive the three screens as a user would, through RunPakwan's helpers,
 * against the in-process RecipeServer. They check list rows, the extras each tap sends, offline
 * dialogs, the rating and feedback menus, Facebook sharing, up navigation and the cache refresh
 * rule, and they call the cache and request helpers directly. setUp calls RecipeServer.start(),
 * which reloads recipes.json each time. A test may therefore edit RecipeServer.data and only that
 * test sees the edit. AsyncTasks run inline, so an activity returned by main() or tap() is already
 * loaded.
 */
package uk.co.dalrolia.app_Pakwan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class PakwanTest {

	@Before
	public void setUp() throws Exception {
		RunPakwan.host();
	}

	/**
	 * With AsyncTasks running inline, the list is filled by the time this returns, unless the
	 * device is offline.
	 */
	static Activity main() throws Exception {
		return RunPakwan.start(new Intent(RuntimeEnvironment.getApplication(), ListMain.class));
	}

	/**
	 * Builds a fresh row view from the adapter, then joins the row's texts with " | ", giving
	 * strings such as "Breakfast | 2 Procedures".
	 */
	static String row(Activity a, int listId, int row) {
		ListView list = a.findViewById(listId);
		return RunPakwan.text(list.getAdapter().getView(row, null, list), " | ");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns. It gives null when the item only
	 * shows a dialog, as the rating item does.
	 */
	static Intent clickMenu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The dialog delivers a button press through a Handler message, so the main looper is idled
	 * before the test checks the effect.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void recipeTypesShowWithTheirCountsAndOpenTheirRecipes() throws Exception {
		Activity main = main();
		ListView list = main.findViewById(R.id.listMain);
		// The data file holds 11 types; row 4 is Rice, whose key is 5 and which has 3 recipes.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Breakfast | 2 Procedures", row(main, R.id.listMain, 0));
		assertEquals("Rice | 3 Procedures", row(main, R.id.listMain, 4));
		// The row's background is a BitmapDrawable built from the image bytes stored in the cache.
		assertNotNull(((BitmapDrawable) list.getAdapter().getView(4, null, list).getBackground()).getBitmap());
		list.performItemClick(null, 4, 4);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListRecipes.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("RecipeType_Id", 0));
		assertEquals(4, next.getIntExtra("background_im", -1));
	}

	@Test
	public void aSingleTypeShowsItsCount() throws Exception {
		// The types are replaced by a one-element array holding only Breakfast, so the count
		// request carries length 1.
		RecipeServer.data.put("types", new JSONArray().put(RecipeServer.data.getJSONArray("types").get(0)));
		assertEquals("Breakfast | 2 Procedures", row(main(), R.id.listMain, 0));
	}

	@Test
	public void recipesOfATypeOpenTheTappedRecipe() throws Exception {
		Activity recipes = RunPakwan.tap(main(), R.id.listMain, 4);
		// Rice's recipes in server order; row 2 is Khichdi, whose recipe key is 9.
		assertEquals(3, ((ListView) recipes.findViewById(R.id.listRecipes)).getCount());
		assertEquals("Pulao", row(recipes, R.id.listRecipes, 0));
		assertEquals("Khichdi", row(recipes, R.id.listRecipes, 2));
		((ListView) recipes.findViewById(R.id.listRecipes)).performItemClick(null, 2, 2);
		Intent next = shadowOf(recipes).getNextStartedActivity();
		assertEquals(RecipeDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getIntExtra("RecipeKey", 0));
	}

	@Test
	public void offlineTypesAndRecipesSayNoInternetAndFetchNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Network types 0 and 1 are TYPE_MOBILE and TYPE_WIFI. Removing both makes
		// isNetworkOnline() false.
		shadowOf(cm).setNetworkInfo(0, null);
		shadowOf(cm).setNetworkInfo(1, null);
		assertNull(((ListView) main().findViewById(R.id.listMain)).getAdapter());
		assertEquals("No Internet Access", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		Activity recipes = RunPakwan.start(new Intent(RuntimeEnvironment.getApplication(), ListRecipes.class)
				.putExtra("RecipeType_Id", 5));
		// Offline, ListRecipes is expected never to show its list and never to start another
		// screen.
		assertNull(recipes.findViewById(R.id.listRecipes));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("No Internet Access", shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(recipes).getNextStartedActivity());
		// The menu still works offline: the rating dialog shows without any fetch.
		clickMenu(recipes, R.id.rating_important);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aTypeWithNoRecipesGoesBackToListMain() throws Exception {
		// Adds a 12th type, key 12, with no recipes. Tapping its row at index 11 must send the
		// user back to ListMain.
		RecipeServer.data.getJSONArray("types").put(new JSONObject().put("Pri_Key_RecipeType", 12)
				.put("RecipeType", "Sweets").put("RecipeType_image", "http://api.example/images/cakes.png")
				.put("recipes", new JSONArray()));
		Activity recipes = RunPakwan.tap(main(), R.id.listMain, 11);
		assertEquals(ListMain.class.getName(), shadowOf(recipes).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecipeShowsItsDetailsWithTheGeneralWords() throws Exception {
		Activity details = RunPakwan.tap(RunPakwan.tap(main(), R.id.listMain, 4), R.id.listRecipes, 2);
		assertEquals("Khichdi", text(details, R.id.recipeName));
		// The labels "Ingredients" and "Procedure" come from the cached general words; the values
		// come from Khichdi's details.
		assertEquals("3", text(details, R.id.NumOfPeople));
		assertEquals("Ingredients", text(details, R.id.tvIngredients));
		assertEquals("1 cup rice, 1/2 cup lentils, ghee", text(details, R.id.tvIngredientsDetails));
		assertEquals("Procedure", text(details, R.id.tvProcedure));
		assertTrue(text(details, R.id.tvProcedureDetails).startsWith("Cook the rice and lentils"));
		assertNotNull(((BitmapDrawable) details.findViewById(R.id.backim).getBackground()).getBitmap());
	}

	/** The three screens, reached as a user reaches them. */
	static Activity[] screens() throws Exception {
		Activity main = main();
		Activity recipes = RunPakwan.tap(main, R.id.listMain, 4);
		return new Activity[] { main, recipes, RunPakwan.tap(recipes, R.id.listRecipes, 2) };
	}

	@Test
	public void ratingOnEveryScreenOpensTheMarket() throws Exception {
		for (Activity a : screens()) {
			// The rating item starts nothing by itself; only the dialog's positive button starts
			// the market intent.
			assertNull(clickMenu(a, R.id.rating_important));
			AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Would you like to give us 5 stars?", shadowOf(rating).getMessage().toString());
			click(rating, AlertDialog.BUTTON_POSITIVE);
			Intent market = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=uk.co.dalrolia.app_Pakwan", market.getDataString());
		}
	}

	@Test
	public void feedbackOnEveryScreenMailsSupport() throws Exception {
		Activity[] screens = screens();
		for (Activity a : screens) {
			Intent chooser = clickMenu(a, R.id.support_email);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			// RecipeDetails mails a different address than the two list screens, so the expected
			// address depends on the screen.
			assertArrayEquals(new String[] { a == screens[2] ? "hello@recipes.example" : "support@example.com" },
					mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}

	@Test
	public void shareOnFacebookToastsTheResult() throws Exception {
		Activity details = RunPakwan.tap(RunPakwan.tap(main(), R.id.listMain, 4), R.id.listRecipes, 2);
		// Share completes the stub WebDialog with a post_id and Cancel completes it without one.
		// The screen turns these into the two toasts checked below.
		clickMenu(details, R.id.share_us);
		AlertDialog feed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Khichdi", shadowOf(feed).getTitle().toString());
		click(feed, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Recipe shared on Facebook", ShadowToast.getTextOfLatestToast());
		clickMenu(details, R.id.share_us);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upGoesToTheParentScreen() throws Exception {
		Activity recipes = RunPakwan.tap(main(), R.id.listMain, 4);
		Activity details = RunPakwan.tap(recipes, R.id.listRecipes, 2);
		// Home on ListRecipes starts ListMain, and home on RecipeDetails starts ListRecipes.
		assertEquals(ListMain.class.getName(), clickMenu(recipes, android.R.id.home).getComponent().getClassName());
		assertEquals(ListRecipes.class.getName(), clickMenu(details, android.R.id.home).getComponent().getClassName());
	}

	/**
	 * The first start fills the cache up to key 11. Renaming Breakfast leaves the server maximum
	 * at 11, so the second start still shows "Breakfast". The copy added with key 12 raises the
	 * maximum, so the third start refetches. It then shows the rename and a 12th row, "Sweets",
	 * which has Breakfast's two recipes.
	 */
	@Test
	public void theCacheIsRefetchedOnlyWhenTheServerHasAHigherKey() throws Exception {
		main();
		JSONObject breakfast = RecipeServer.data.getJSONArray("types").getJSONObject(0);
		breakfast.put("RecipeType", "Morning");
		Activity again = main();
		assertEquals("Breakfast | 2 Procedures", row(again, R.id.listMain, 0));
		RecipeServer.data.getJSONArray("types").put(new JSONObject(breakfast.toString())
				.put("Pri_Key_RecipeType", 12).put("RecipeType", "Sweets"));
		Activity refetched = main();
		assertEquals(12, ((ListView) refetched.findViewById(R.id.listMain)).getCount());
		assertEquals("Morning | 2 Procedures", row(refetched, R.id.listMain, 0));
		assertEquals("Sweets | 2 Procedures", row(refetched, R.id.listMain, 11));
	}

	/**
	 * An empty cache reports checkForTables() true and a max key of 0. A second insert with key 3
	 * returns -1 and keeps "Breakfast". Two word inserts of five words each append to give ten
	 * words, so index 5 is "f".
	 */
	@Test
	public void theCacheIgnoresARepeatedKeyAndFlattensTheWords() {
		SQLiteAdapter db = new SQLiteAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(db.checkForTables());
		assertEquals(0, db.maxKeySQLite());
		db.insert_RecipeTypes("Breakfast", 3, null);
		assertEquals(-1, db.insert_RecipeTypes("Cakes", 3, null));
		assertArrayEquals(new String[] { "Breakfast" }, db.getRecipeTypeNames());
		assertEquals(3, db.maxKeySQLite());
		db.insert_GeneralWords(new String[] { "a", "b", "c", "d", "e" });
		db.insert_GeneralWords(new String[] { "f", "g", "h", "i", "j" });
		assertEquals(10, db.getgeneralwords().length);
		assertEquals("f", db.getgeneralwords()[5]);
		db.close();
	}

	@Test
	public void aFailedRequestGivesNoMaxKeyAndNoCounts() throws Exception {
		// Without "types", every request to RecipeServer fails with a 404 because answer() reads
		// that array first. That failure makes the max key 0 and the counts null.
		RecipeServer.data.remove("types");
		assertEquals(0, new MaxKey_inSQL().get_SQL_maxKey());
		assertNull(new NumOfRecipeMakingProcedure().getNoOfProcedures(new int[] { 1, 2 }));
	}
}
