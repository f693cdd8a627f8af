/*
 * Turns an HttpResponse given to handleMessage into its body text, unzipping it when the
 * Content-Encoding header mentions gzip. The string goes through a Handler to receive, which
 * passes it to Config.i only when it is non-empty. A failed status or a read error leaves the
 * result null, and receive ignores it.
 */
package custom.android.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import custom.android.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ProtocolParser implements Callback  {
	
	/**
	 * Created when the parser is constructed, so receive runs on the constructing thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			receive((String) msg.obj);
		}
	};
	
	public void receive(String str) {
		if (!TextUtils.isEmpty(str)) {
			Config.i(str);
		}
	}

	@Override
	public void handleMessage(Object obj) {
		HttpResponse response = (HttpResponse) obj;

		String result = null;
		if (HttpClientManager.isOK(response)) {
			try {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();

				Header contentEncoding = entity.getContentEncoding();
				
				// Checks for both a missing header and a missing value before matching gzip.
				if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}

				result = HttpClientManager.getStringContent(new InputStreamReader(inputStream));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Sent even when result is null, so receive runs once for each response.
		Message message = mHandler.obtainMessage();
		message.obj = result;
		mHandler.sendMessage(message);
	}
}
