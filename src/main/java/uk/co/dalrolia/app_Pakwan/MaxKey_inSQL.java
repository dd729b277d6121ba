package uk.co.dalrolia.app_Pakwan;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the highest recipe type key.
 */
public class MaxKey_inSQL {
	/**
	 * Blocking network call that returns 0 when the request, read or parse fails, so callers
	 * cannot tell a failure from a real 0.
	 */
	int get_SQL_maxKey(){
		InputStream isr = null;

		String result = "";
		int maxKey=0;
		// http post
		try {
			// Sends a http post request to the php page
			HttpClient httpClient = new DefaultHttpClient();// sets the post
															// request to the
															// remote server
			String php_url = "http://api.example/return_maxKey.php";
			HttpPost httpPost = new HttpPost(php_url);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();// receives the json object
														// from the php file
			isr = entity.getContent();// passing content to BufferedReader

		} catch (Exception e) {// receives the exception if any error occur
								// during the connection is established
			Log.e("log_tag", "Error in http connection" + e.toString());

		}
		// convert response to string
		try {

			Log.d("isr", "isr" + isr.toString());

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					isr));
			StringBuilder sb = new StringBuilder();// received json object is
														// stored in Stringbuffer
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			result += sb.toString();// collects the response text
			Log.d("sb", "Returned" + sb.toString());
			Log.d("sb", "result==>" + result);// It will print the string result
												// in the log
			System.out.println("length==>" + result.length());
			System.out.println("stringBuffer" + sb.toString());
			isr.close();// closes the input stream

		} catch (Exception e) {
			Log.e("Log_tag", "Error converting result" + e.toString());

		}

		try {

			JSONArray jArray = new JSONArray(result);// parses the response
			// text into a json array

			Log.d("jArray", "jArray" + jArray.length());
			// With several objects the last one's value wins; an empty array leaves maxKey at 0.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				// The field name is the literal column label of the server's MAX query.
				maxKey=jObj.getInt("MAX(Pri_Key_RecipeType)");
			}
			
			System.out.println("max key in SQL"+maxKey);

		} catch (Exception e) {
			Log.e("Log_tag", "Error Parsing Data" + e.toString());
			maxKey=0;

		}
		return maxKey;
		

	}

}
