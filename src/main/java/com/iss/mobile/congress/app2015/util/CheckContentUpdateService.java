/*
 * Runs the content-update check for an AbstractListActivity. A progress dialog is shown before the
 * request, the request runs in doInBackground, and the dialog is removed in onPostExecute before
 * the activity either moves on or shows VERSION_CHECK. The request is a POST to the check
 * endpoint, whose last path segment is the stored modification date; device class, partial-update
 * size, content id and congress id go as headers. connect writes the pages field on the background
 * thread, and onPostExecute reads it and publishes it with the reported size through
 * AppUtilManager's shared map.
 */
package com.iss.mobile.congress.app2015.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.activities.AbstractListActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Asks the server whether a content update exists. If the result is null or "-1", the next
 * activity starts. Otherwise the update size and page count are stored and VERSION_CHECK is shown.
 */
public class CheckContentUpdateService extends AsyncTask<Void, Void, String> {

	private final static String TAG = "CheckContentUpdateService";
	private AbstractListActivity activity;
	Intent intent;
	/**
	 * Page count parsed from the response header in connect and published in onPostExecute.
	 */
	int pages;

	public CheckContentUpdateService(AbstractListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute");
		activity.showDialog(AbstractListActivity.PROGRESS_DIALOG);
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.d(TAG, "doInBackground");
		// With no stored date the suffix is "new", so the request goes to the base URL plus
		// check/new.
		String url = AppUtilManager.URL
				+ "check/"
				+ AppUtilManager.getUrlSuffixDate(activity
						.getApplicationContext());
		Log.d(TAG, "Url: " + url);
		return connect(url);
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "onPostExecute result=" + result);
		activity.removeDialog(AbstractListActivity.PROGRESS_DIALOG);
		if (result == null) {
			activity.startNextActivity();
		} else {
			// Trimmed because convertStreamToString ends every line with a newline, so a body of
			// -1 arrives as "-1\n".
			if ("-1".equals(result.trim())) {
				activity.startNextActivity();
			} else {
				try {
					// Both values are stored before the dialog is shown, so the VERSION_CHECK
					// handling can read them with getSharedValue.
					AppUtilManager.getInstance().setSharedValue(
							AppUtilManager.UPDATE_SIZE_KEY, result.trim());
					AppUtilManager.getInstance().setSharedValue(
							AppUtilManager.PAGES, String.valueOf(pages));
					activity.showDialog(AbstractListActivity.VERSION_CHECK);
				} catch (Exception e) {
					activity.startNextActivity();
				}
			}
		}
	}

	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A body cut short is no answer.
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public String connect(String url) {
		Log.d(TAG, "connect");
		MyHttpClient httpClient = new MyHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("user-agent", AppUtilManager.getDeviceHeader(
				activity).getType());
		httppost.addHeader("size", String.valueOf(AppUtilManager.PARTIAL_UPDATE_SIZE));
		httppost.addHeader("contentId", AppUtilManager
				.getContentId(activity.getApplicationContext()));
		httppost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));
		Log.d(TAG,
				"HEADERS : /nuser-agent: "
						+ AppUtilManager.getDeviceHeader(activity).getType()
						+ "/n contentId: "
						+ AppUtilManager.getContentId(activity
								.getApplicationContext()));
		try {
			// Parse pages
			HttpResponse response = httpClient.execute(httppost);
			Header[] header = response.getHeaders(AppUtilManager.PAGES);
			// A missing header and a value of "0" both mean one page; e.g. a header of 3 sets
			// pages to 3.
			if ((header.length > 0) && !"0".equals(header[0].getValue())) {
				pages = Integer.valueOf(header[0].getValue());
			} else {
				pages = 1;
			}
			Log.d(TAG, "Pages = " + pages);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String s = convertStreamToString(instream);
				instream.close();
				return s;
			}
		} catch (HttpHostConnectException e) {
			Log.e(TAG, "HttpHostConnectException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			e.printStackTrace();
		}
		return null;
	}
}
