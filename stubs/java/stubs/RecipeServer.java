package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's PHP server, started in-process. It answers the form posts of Recipe.php,
 * return_maxKey.php, NumOfRecipesProcedures.php, RecipeDetails.php, RecipeTypes.php and
 * GeneralWords.php and the GETs of images/, computing each answer from stubs/recipes.json and
 * stubs/images. stubs/hosts resolves api.example and test.recipes.example to the loopback, where
 * it listens on port 80.
 */
public class RecipeServer {
	/** The recipe types, their recipes and the general words; tests may change them. */
	public static JSONObject data;
	private static HttpServer server;

	/** (Re)loads the data file and starts the server once. */
	public static synchronized void start() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File("stubs/recipes.json").toPath()), "UTF-8"));
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body;
				int status = 200;
				try {
					String path = ex.getRequestURI().getPath();
					if (path.startsWith("/images/"))
						body = Files.readAllBytes(new File("stubs" + path).toPath());
					else
						body = answer(path.substring(1), form(ex)).toString().getBytes("UTF-8");
				} catch (Exception e) {
					status = 404;
					body = new byte[0];
				}
				ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("&");
		while (s.hasNext()) {
			String[] pair = s.next().split("=", 2);
			form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		return form;
	}

	static JSONArray answer(String page, Map<String, String> form) throws Exception {
		JSONArray types = data.getJSONArray("types");
		JSONArray out = new JSONArray();
		if (page.equals("RecipeTypes.php"))
			return types;
		if (page.equals("GeneralWords.php"))
			return out.put(data.getJSONObject("words"));
		if (page.equals("return_maxKey.php")) {
			int max = 0;
			for (int i = 0; i < types.length(); i++)
				max = Math.max(max, types.getJSONObject(i).getInt("Pri_Key_RecipeType"));
			return out.put(new JSONObject().put("MAX(Pri_Key_RecipeType)", max));
		}
		if (page.equals("NumOfRecipesProcedures.php")) {
			JSONObject counts = new JSONObject();
			for (int i = 0; i < Integer.parseInt(form.get("length")); i++) {
				JSONObject type = type(form.get("Foreign_Key" + i));
				counts.put("Foreign" + i, type == null ? 0 : type.getJSONArray("recipes").length());
			}
			return out.put(counts);
		}
		if (page.equals("Recipe.php")) {
			JSONObject type = type(form.get("Foreign_Key"));
			return type == null ? out : type.getJSONArray("recipes");
		}
		if (page.equals("RecipeDetails.php")) {
			for (int i = 0; i < types.length(); i++) {
				JSONArray recipes = types.getJSONObject(i).getJSONArray("recipes");
				for (int j = 0; j < recipes.length(); j++)
					if (form.get("Pri_Key").equals(recipes.getJSONObject(j).getString("Pri_Key_List")))
						out.put(recipes.getJSONObject(j));
			}
			return out;
		}
		throw new IOException("no page " + page);
	}

	static JSONObject type(String key) throws Exception {
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++)
			if (types.getJSONObject(i).getString("Pri_Key_RecipeType").equals(key))
				return types.getJSONObject(i);
		return null;
	}
}
