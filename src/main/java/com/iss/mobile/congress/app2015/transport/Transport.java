/*
 * Sends a JSON string as the body of an HTTP POST to one URL and hands back the response body, as
 * a raw stream or read fully into a string. The constructor prepares the POST with JSON headers;
 * each request adds a congress id header and the body to that same POST object, runs it through a
 * new client, and keeps the response for getHttpResponse.
 */
package com.iss.mobile.congress.app2015.transport;

import android.util.Log;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class Transport
{
	private static final String TAG = "Transport";
	
	/**
	 * Set as the request Content-Type header; the body entity itself is labelled with the plain
	 * JSON type.
	 */
	public static final String CONTENT_TYPE = "application/json;charset=UTF-8";
	public static final String APPLICATION_JSON = "application/json";
	
	private HttpPost httpPost;
	private HttpResponse httpResponse;
	
	public Transport(String url, String connectionTimeout, String socketTimeout)
	{
		Log.d(TAG, "create Transport");
		Log.d(TAG, "url=" + url);
		Log.d(TAG, "connectionTimeout=" + connectionTimeout);
		Log.d(TAG, "socketTimeout=" + socketTimeout);
		httpPost = new HttpPost(url);
	    httpPost.setHeader("Content-Type", CONTENT_TYPE);
	    httpPost.setHeader("Accept", APPLICATION_JSON);
	}
	   
	  public InputStream executeRequestIS (String request)  throws Exception 
	  {
		// the request body carries the auth id, so it is not logged
		Log.d(TAG, "executeRequest() data length=" + (request == null ? -1 : request.length()));
		InputStream result = null;
	    // A null request sends nothing and returns null, which convertStreamToString passes
	    // through as a null string.
	    if (request == null)
	    {
	      return result;
	    }
	    
		httpPost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));
	    StringEntity se = new StringEntity(request, "UTF-8");
        se.setContentType(APPLICATION_JSON);
        httpPost.setEntity(se);

	      MyHttpClient httpClient = new MyHttpClient(CongressApplication.getAppContext());
	      httpResponse = httpClient.execute(httpPost);
	      // The caller receives the open stream and must read and close it; convertStreamToString
	      // does both.
	      result = httpResponse.getEntity().getContent();
	    return result;
	  }
	  
	  public String executeRequestString(String data) throws Exception 
	  {
	    InputStream is = executeRequestIS(data);
	    return convertStreamToString(is);
	  }
	  
	  public String convertStreamToString(InputStream is) 
	  {
		    Log.d(TAG, "is=" + is);
		    if (is == null)
		    {
		      return null;
		    }

		    StringBuilder sb = new StringBuilder();
		    String line;
		    try
		    {
		      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		      // Each line gets a trailing newline, so a one-line body "ok" comes back as "ok" plus
		      // a newline, and an empty body as an empty string.
		      while ( (line = reader.readLine()) != null)
		      {
		        sb.append(line).append("\n");
		      }
		    }
		    catch (IOException e)
		    {
		      // A read error is logged and whatever was read so far is returned.
		      Log.e(TAG, e.toString());
		    }
		    finally
		    {
		      try
		      {
		        is.close();
		      }
		      catch (IOException e)
		      {
		        Log.e(TAG, e.toString());
		      }
		    }
		    return sb.toString();
		  }

	public HttpResponse getHttpResponse()
	{
		return httpResponse;
	}

}
