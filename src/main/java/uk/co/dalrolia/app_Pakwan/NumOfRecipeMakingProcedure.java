package uk.co.dalrolia.app_Pakwan;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Fetches the number of making procedures for a set of recipe keys in one request.
 */
public class NumOfRecipeMakingProcedure {
	/**
	 * Returns the counts flattened object by object: 2 keys and 3 returned objects give 6 entries.
	 * Returns null when the request, read or parse fails.
	 */
	public int[] getNoOfProcedures(int[] ForeignKeyArr){
		InputStream isr = null;

		String result = "";
		int count=0;
		System.out.println("Foreign Key\t"+ForeignKeyArr.length+"===>"+Arrays.toString(ForeignKeyArr));
		// http post
		try {
			// Sends a http post request to the php page
			HttpClient httpClient = new DefaultHttpClient();// sets the post
															// request to the
															// remote server
			HttpPost httpPost = new HttpPost(
					"http://api.example/NumOfRecipesProcedures.php");
			
			// Capacity covers the length field plus one pair per key.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					ForeignKeyArr.length+1);
			nameValuePairs.add(new BasicNameValuePair("length",
					String.valueOf(ForeignKeyArr.length)));// number of foreign keys sent
			for (int i = 0; i < ForeignKeyArr.length; i++) {
				// Keys go out as numbered fields: {4, 7} sends length=2, Foreign_Key0=4,
				// Foreign_Key1=7.
				nameValuePairs.add(new BasicNameValuePair("Foreign_Key"+String.valueOf(i),
						String.valueOf(ForeignKeyArr[i])));// passing each Foreign key
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();// receives the json object
														// from the php file
			isr = httpEntity.getContent();// passing content to BufferedReader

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

		int[] counts=null;
		try {

			JSONArray jArray = new JSONArray(result);// parses the response
			// text into a json array

			Log.d("jArray", "jArray" + jArray.length());
			ArrayList<Integer> countlist = new ArrayList<Integer>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				// Each object must have Foreign0 through Foreign(n-1) for n keys, or the whole
				// parse fails and null is returned.
				for(int j=0;j<ForeignKeyArr.length;j++){
					countlist.add(jObj.getInt("Foreign"+String.valueOf(j)));
				}
			}
			counts=new int[countlist.size()];
			for (int i = 0; i < counts.length; i++) {
				counts[i]=countlist.get(i);
			}
			Log.v("tag", "list" + Arrays.toString(counts)); // verifies the json object has
													// been parsed

		} catch (Exception e) {
			Log.e("Log_tag", "Error Parsing Data" + e.toString());
			System.out.println("count==>"+count);
			counts=null;

		}
		return counts;
		
	}

}
