/*
 * Runs each parser's HTTP request on a background thread, reads the whole response body as UTF-8
 * text and hands that text to the parser. Each parser is published as progress as soon as it is
 * handled. The listener is therefore called on the main thread once per parser, not once after the
 * whole batch. Null entries in the batch are skipped and never reach the listener.
 */
package com.zenmerel.tdBusiness.task;

import android.os.AsyncTask;

import com.zenmerel.tdBusiness.parser.BasicParser;

import custom.android.net.HttpClientManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class ProtocolTask extends AsyncTask<BasicParser, BasicParser, Boolean> {
	private HttpClient mHttpClient;
	OnProtocolTaskListener listener;
	public ProtocolTask() {
		mHttpClient = HttpClientManager.getHttpClient();
	}
	public void setOnProtocolTaskListener(OnProtocolTaskListener l){
		listener = l;
	}
	@Override
	protected Boolean doInBackground(BasicParser... params) {
		for (BasicParser parser : params) {
			if(parser !=null){
				HttpResponse response;
				// Stays empty if the request fails before any body is read, so the parser is then
				// asked to parse an empty string.
				String json = "";
				try {
					HttpUriRequest request = parser.getHttpUriRequest();
					// Both the connect and read timeouts are 5000 ms, and they are set on the
					// client before every request.
					mHttpClient.getParams().setParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT,5000);
					mHttpClient.getParams().setParameter(
							HttpConnectionParams.SO_TIMEOUT, 5000);
					response = mHttpClient.execute(request);
					HttpEntity resEntity = response.getEntity();
					InputStream content = resEntity.getContent();
					InputStreamReader reader = new InputStreamReader(content,
							HTTP.UTF_8);
					char[] buff = new char[1024];
					int length = 0;
					while ((length = reader.read(buff)) != -1) {
						json = json + new String(buff, 0, length);
					}
					parser.parse(json);
				} catch (ClientProtocolException e) {
					parser.getHttpUriRequest().abort();
					parser.parse(json);
				} catch (IOException e) {
					parser.getHttpUriRequest().abort();
					parser.parse(json);
				}
				// Runs after success and failure alike; doInBackground always returns true.
				publishProgress(parser);
			}
		}
		return true;
	}
	@Override
	protected void onProgressUpdate(BasicParser... values) {
		super.onProgressUpdate(values);
		if(listener != null){
			// Only the first value is forwarded, because publishProgress here is always passed a
			// single parser.
			listener.onPostExecute(values[0]);
		}
	}
}
