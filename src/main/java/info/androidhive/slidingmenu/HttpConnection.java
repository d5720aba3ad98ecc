/*
 * Fetches a URL over HTTP and returns the whole response body as one string. The stream and the
 * connection are closed in the finally block whether reading succeeds or fails. Any exception is
 * logged and then rethrown to the caller.
 */
package info.androidhive.slidingmenu;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {
	public HttpConnection() {

	}

	public String readUrl(String mapsApiDirectionsUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(mapsApiDirectionsUrl);
			urlConnection = (HttpURLConnection) url.openConnection(); // Creating an http connection to communitute with url
			urlConnection.connect(); 
			iStream = urlConnection.getInputStream(); 			// Reading data from url
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// readLine drops each line terminator and nothing is put back, so a body of "a\nb"
			// comes back as "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.d("Exception while reading url", e.toString());
			throw e;
		} finally {
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return data;
	}
}
