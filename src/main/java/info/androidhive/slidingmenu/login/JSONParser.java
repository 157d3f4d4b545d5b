/*
 * Sends one HTTP request with HttpURLConnection, reads the whole response body as UTF-8 text and
 * parses it into a JSONObject. For GET the pairs are URL-encoded into a query string added to the
 * URL. Any exception, including an HTTP error status or a body that is not a JSON object, is
 * printed and gives a null result.
 */
package info.androidhive.slidingmenu.login;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Fetches a URL and parses the answer as a JSONObject; null on any failure.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			if (method.equals("GET")) {
				StringBuilder query = new StringBuilder();
				for (NameValuePair param : params) {
					// The separator goes only between pairs, so two pairs give a=1&b=2.
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(param.getName(), "UTF-8"));
					query.append('=');
					query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				// With an empty list the URL ends in a bare "?".
				url += "?" + query;
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is added back after each line.
				sb.append(line).append('\n');
			}
			reader.close();
			conn.disconnect();

			return new JSONObject(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
