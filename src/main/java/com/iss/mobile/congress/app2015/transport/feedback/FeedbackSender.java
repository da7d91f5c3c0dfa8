/*
 * Sends one feedback entry to the server in the background and reports the outcome on the UI
 * thread. doInBackground puts rating, type and target id into the path of a PUT, sends the comment
 * as a UTF-8 body, and turns the reply text into a Boolean. onPostExecute then shows a toast and,
 * only on success, stores the same bean locally, using the bean field that doInBackground saved.
 * AppUtilManager.sendFeedback starts these tasks after rejecting a null or invalid bean.
 */
package com.iss.mobile.congress.app2015.transport.feedback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.util.AppUtilManager;
import com.iss.mobile.congress.app2015.util.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;

public class FeedbackSender extends AsyncTask<FeedbackBean, Void, Boolean> {
	Context context;
	/**
	 * Kept from doInBackground so onPostExecute can store the sent entry; AsyncTask always runs
	 * those two steps in that order.
	 */
	private FeedbackBean bean;

	public FeedbackSender(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(FeedbackBean... bean) {
		Boolean result = false;
		this.bean = bean[0];
		// Path segments follow the fixed order congress id, rating, type, target id; e.g. rating
		// 4, type T and target 12 end the URL in /4/T/12.
		String urlString = AppUtilManager.URL + "feedback/"
				+ Constants.CONGRESS_ID + "/" + bean[0].getRaiting() + "/"
				+ bean[0].getType().getType() + "/" + bean[0].getTargetId();
		MyHttpClient httpClient = new MyHttpClient();
		HttpPut httpget = new HttpPut(urlString);
		try {
			httpget.setEntity(new ByteArrayEntity(bean[0].getComment()
					.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String responseString = convertStreamToString(instream);
				// Only a body reading "true", in any letter case, yields true; an empty body, any
				// other text or any exception leaves the default false.
				result = Boolean.valueOf(responseString);
				instream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// With no context, neither the toast nor the local save happens.
		if (context != null) {
			String title = context.getString(R.string.feedback_title);
			String message = context
					.getString(result ? R.string.feedback_ok
							: R.string.feedback_not_ok);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setContentTitle(title)
					.setSmallIcon(R.drawable.logo_congress)
					.setContentText(message);
			Intent resultIntent = new Intent();
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, resultIntent, 0);
			mBuilder.setContentIntent(resultPendingIntent);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			// Only a send the server confirmed is recorded in the local database.
			if (result) {
				CongressDatabaseAdapter cda = new CongressDatabaseAdapter(
						context);
				cda.open();
				cda.createFeedback(bean);
				cda.close();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private static String convertStreamToString(InputStream is) {
		Runtime.getRuntime().gc();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Lines are joined with no separator, so a reply of "true" followed by a newline still
			// parses as true.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
