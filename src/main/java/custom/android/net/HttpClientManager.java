/*
 * Keeps one Apache HttpClient with a pooled connection manager for the whole process. It also
 * helps handle replies: isOK checks for status 200 and frees a failed reply's connection, and
 * getStringContent reads a body into a string.
 */
package custom.android.net;

import java.io.IOException;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 共用的HttpClient
 */
public class HttpClientManager {
	private static HttpClient httpClient;

	/**
	 * Being synchronized stops two threads from each making a client on the first call; after
	 * that, the same client is always returned.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The pooling manager lets several threads run requests through this one client at the
			// same time.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}

	/** Whether the reply is 200; any other reply's body is read away, so its pooled connection is freed. */
	public static boolean isOK(HttpResponse response) {
		boolean ok = response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		if (!ok && response != null) {
			EntityUtils.consumeQuietly(response.getEntity());
		}
		return ok;
	}

	public static String getStringContent(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[1024];
		int len;
		// read returns -1 only at end of input; each chunk of up to 1024 chars is appended as it
		// arrives.
		while ((len = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, len);
		}
		// The reader is closed here, so callers must not use it afterwards.
		reader.close();
		return sb.toString();
	}
}
