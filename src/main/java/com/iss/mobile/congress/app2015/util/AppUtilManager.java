/*
 * Static helpers shared across the app, plus one lazily created instance that holds the display
 * size. Each database lookup opens a CongressDatabaseAdapter, reads the first matching row of the
 * update-request or file table and closes the adapter again. When no row matches, it falls back to
 * "new", "0" or null. File records map to fixed names in the app's files directory, server URLs
 * are built on the URL base, and several flags live in the default SharedPreferences. URL is
 * resolved from the application context when the class loads, so that context must exist before
 * any member is first used.
 */
package com.iss.mobile.congress.app2015.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackSender;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for internal application usage
 * 
 */
public class AppUtilManager {
	private final static String TAG = "AppUtilManager";

	public static final String NEWS_FILE_TYPE = "news";
	/**
	 * Names of files stored as PDF; getFilePath gives any other name except news a .png extension.
	 */
	public static final String[] FILE_TYPES = { "program", "map", "exhibitor",
			"sponsorPDF", "information" };
	/**
	 * Every server request in these files is built by appending a path to this base.
	 */
	public static final String URL = CongressApplication.getAppContext()
			.getString(R.string.server_address) + "/content/rest/download/";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_MESSAGE_NAME = "update";
	public static final String PAGES = "pages";
	/**
	 * Static, so every caller of the instance getters and setters sees the same map;
	 * CheckContentUpdateService writes UPDATE_SIZE_KEY and PAGES into it.
	 */
	public static Map<String, String> sharedValue = new HashMap<String, String>();
	/**
	 * Separate from the is_updating preference that isUpdating(Context) reads.
	 */
	public static Boolean isUpdating = false;
	public static final String ANDROID_LOGO_HIGH = "android_regular_high";
	public static final String ANDROID_LOGO_LOW = "android_regular_low";
	/**
	 * Cached by getNavigationLogoUri after the first successful lookup.
	 */
	private static Uri navigatioLogo;
	public static final String ANDROID_HIGH = "ANDROID_HIGH";
	public static final String ANDROID_LOW = "ANDROID_LOW";
	public static final String ERROR_SHARED_VALUE_NOT_FOUND = "Value not found";
	/**
	 * Sent as the size header by CheckContentUpdateService.
	 */
	public static final long PARTIAL_UPDATE_SIZE = 5000000;

	private int displayWidth;
	private int displayHeight;

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public enum UserAgentHeader {
		HIGH(ANDROID_HIGH), LOW(ANDROID_LOW);
		private String type;

		UserAgentHeader(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

	}

	public static final String UPDATE_SIZE_KEY = "updateSize";
	private static AppUtilManager instance;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static AppUtilManager getInstance() {
		if (instance == null) {
			instance = new AppUtilManager();
		}
		return instance;
	}

	private AppUtilManager() {
	}

	private static final long MEGABYTE = 1024L * 1024L;

	public static UserAgentHeader getDeviceHeader(Activity act) {
		return isLow(act) ? UserAgentHeader.LOW : UserAgentHeader.HIGH;
	}

	/**
	 * The cutoff of 1.75 is inclusive: density 1.5 counts as low and 2.0 as high.
	 */
	public static boolean isLow(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density <= 1.75;
	}

	public static void getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// A zero reading leaves the dimensions stored earlier unchanged.
		if (height != 0 && width != 0) {
			getInstance().setDisplayWidth(width);
			getInstance().setDisplayHeight(height);
		}
	}

	/**
	 * Returns null for a key that was never set.
	 */
	public String getSharedValue(String key) {
		String result = null;
		if (sharedValue.containsKey(key)) {
			result = sharedValue.get(key);
		}
		return result;
	}

	public void setSharedValue(String key, String value) {
		sharedValue.put(key, value);
	}

	/**
	 * Reads row 1 of the update-request table; with no row, or a null or empty date, the caller
	 * gets "new".
	 */
	public static String getUrlSuffixDate(Context ctx) {
		String urlSuffix = "new";

		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(ctx);
		cda.open();
		Cursor cursor = cda.fetchUpdateRequest(1);
		if (cursor != null && cursor.getCount() > 0) {
			int columnIndex = cursor.getColumnIndex("ModificationDate");
			String date = cursor.getString(columnIndex);
			if (date != null && !"".equals(date)) {
				urlSuffix = date;
			}
		}
		if (cursor != null) cursor.close();
		cda.close();
		return urlSuffix;
	}

	/**
	 * Synchronized on the class, so concurrent callers read the content id one at a time; returns
	 * "0" when no id is stored.
	 */
	public static synchronized String getContentId(Context ctx) {
		String contentId = "0";

		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(ctx);
		// Opens the adapter unless it already holds an open database.
		if (cda.getDatabase() == null || !cda.getDatabase().isOpen()) {
			cda.open();
		}
		Cursor cursor = cda.fetchUpdateRequest(1);
		if (cursor != null && cursor.getCount() > 0) {
			int columnIndex = cursor.getColumnIndex("ContentId");
			String content = cursor.getString(columnIndex);
			if (content != null && !"".equals(content)) {
				contentId = content;
			}
		}
		if (cursor != null) cursor.close();
		cda.close();
		return contentId;

	}

	/**
	 * Returns null when no row matches the name.
	 */
	public static File getFileByName(String name, Context context) {
		File file = null;
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		if (cda.getDatabase() == null || !cda.getDatabase().isOpen()) {
			cda.open();
		}
		Cursor cursor = cda.fetchFile(name);
		if (cursor != null && cursor.getCount() > 0) {
			file = new File();
			int columnIndex = cursor.getColumnIndex("_id");
			String content = cursor.getString(columnIndex);
			file.setFileId(Long.valueOf(content));
			columnIndex = cursor.getColumnIndex("Name");
			content = cursor.getString(columnIndex);
			file.setName(content);
			columnIndex = cursor.getColumnIndex("ParentId");
			file.setParentId(cursor.getLong(columnIndex));
			// getColumnIndexOrThrow raises IllegalArgumentException if the cursor has no Url
			// column.
			file.setDownloadUrl(cursor.getString(cursor
					.getColumnIndexOrThrow("Url")));
		}
		if (cursor != null) cursor.close();
		cda.close();
		return file;
	}

	/**
	 * Same mapping as getFileByName, except that the download URL is left unset.
	 */
	public static File getFileById(long id, Context context) {
		File file = null;
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		if (cda.getDatabase() == null || !cda.getDatabase().isOpen()) {
			cda.open();
		}
		Cursor cursor = cda.fetchFile(id);
		if (cursor != null && cursor.getCount() > 0) {
			file = new File();
			int columnIndex = cursor.getColumnIndex("_id");
			String content = cursor.getString(columnIndex);
			file.setFileId(Long.valueOf(content));
			columnIndex = cursor.getColumnIndex("Name");
			content = cursor.getString(columnIndex);
			file.setName(content);
			columnIndex = cursor.getColumnIndex("ParentId");
			file.setParentId(cursor.getLong(columnIndex));
		}
		if (cursor != null) cursor.close();
		cda.close();
		return file;
	}

	/**
	 * Picks the low or high logo record by screen density; a failed lookup leaves the cache empty,
	 * so the next call tries again.
	 */
	public static Uri getNavigationLogoUri(Context context) {
		if (navigatioLogo == null) {
			String type;
			if (AppUtilManager.isLow(context)) {
				type = AppUtilManager.ANDROID_LOGO_LOW;
			} else {
				type = AppUtilManager.ANDROID_LOGO_HIGH;
			}
			File file = AppUtilManager.getFileByName(type, context);
			if (file != null) {
				try {
					java.io.File logoFile = new java.io.File(getFilePath(file));
					navigatioLogo = Uri.parse(logoFile.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return navigatioLogo;
	}

	/**
	 * Builds the name file_id_<id> plus an extension chosen by the record name: news gives .html,
	 * any FILE_TYPES name gives .pdf, and anything else gives .png. For example, id 42 named map
	 * gives file_id_42.pdf. An empty file is created when none exists, so the returned path names
	 * an existing file; IOException is thrown if creation fails.
	 */
	public static String getFilePath(File file) throws IOException {
		String extension;
		if (AppUtilManager.NEWS_FILE_TYPE.equals(file.getName())) {
			extension = ".html";
		} else if (Arrays.asList(FILE_TYPES).contains(file.getName())) {
			extension = ".pdf";
		} else {
			extension = ".png";
		}
		String filename = "file_id_" + String.valueOf(file.getFileId())
				+ extension;
		java.io.File directory = CongressApplication.getAppContext()
				.getFilesDir();
		if (!directory.exists()) {
			directory.mkdirs();
		}
		java.io.File searchFile = new java.io.File(directory, filename);
		if (!searchFile.exists()) {
			searchFile.createNewFile();
		}
		return searchFile.getAbsolutePath();

	}

	/**
	 * Same naming as getFilePath, but keyed by id alone and always with .png.
	 */
	public static String getPhotoPath(long fileId) throws IOException {
		String extension = ".png";
		String filename = "file_id_" + String.valueOf(fileId) + extension;
		java.io.File directory = CongressApplication.getAppContext()
				.getFilesDir();
		if (!directory.exists()) {
			directory.mkdirs();
		}
		java.io.File searchFile = new java.io.File(directory, filename);
		if (!searchFile.exists()) {
			searchFile.createNewFile();
		}
		return searchFile.getAbsolutePath();

	}

	/**
	 * Wraps the resource address base/resource/<congress id>/<name>/<parent id> in an external
	 * document viewer address; e.g. name program with parent id 7 ends in program/7.
	 */
	public static String getUrlPdfView(File file) {
		String result = "https://docs.google.com/a/eventsoft.example/gview?embedded=true&url="
				+ AppUtilManager.URL;
		result = result + "resource/";
		result = result + Constants.CONGRESS_ID + "/";
		result = result + file.getName() + "/";
		result = result + file.getParentId();
		return result;
	}

	public static void viewPdfOnline(WebView webview, File file) {
		// A plain WebViewClient keeps links loading inside this WebView instead of handing them to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(AppUtilManager.getUrlPdfView(file));
	}

	private static final String PDF_DELEGATE_NEVER = "never.view.pdf.localy";

	/**
	 * The context must implement PDFViewDelegate, else IllegalArgumentException is thrown. Once
	 * NEVER has been chosen, the dialog is skipped and the external viewer starts at once.
	 */
	public static void checkPDFDelegate(final Context context) {
		if (!(context instanceof PDFViewDelegate)) {
			throw new IllegalArgumentException(
					"can't check view pdf delegate on non delegating activity");
		}
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean isNever = preferences.getBoolean(PDF_DELEGATE_NEVER, false);

		if (!isNever) {
			AlertDialog alert = new AlertDialog.Builder(context).create();
			alert.setTitle("View pdf in current app ?");
			alert.setMessage("Viewing pdf in current app will use internet traffic!!!");
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							((PDFViewDelegate) context).startPDFViewLocal();
						}
					});
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							((PDFViewDelegate) context).startPDFViewExtern();
						}
					});
			// NEVER stores the flag with a synchronous commit before starting the external viewer,
			// so later calls skip the dialog.
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "NEVER",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SharedPreferences.Editor edit = preferences.edit();
							edit.putBoolean(PDF_DELEGATE_NEVER, true);
							edit.commit();
							dialog.dismiss();
							((PDFViewDelegate) context).startPDFViewExtern();
						}
					});
			alert.show();
		} else {
			((PDFViewDelegate) context).startPDFViewExtern();
		}

	}

	/**
	 * A null bean, or one failing validateBean, throws before any task starts; the send itself
	 * runs asynchronously.
	 */
	public static void sendFeedback(FeedbackBean bean, Context context) {
		if (bean == null || !bean.validateBean()) {
			throw new IllegalArgumentException("bean error");
		}
		new FeedbackSender(context).execute(bean);
	}

	public static String getCongressTitle(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to a fixed title when none is stored.
		return sharedPreferences.getString(Constants.CONGRESS_TITLE, "ESHG");
	}

	public static boolean isUpdating(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getBoolean("is_updating", false);
	}

	/**
	 * commit writes synchronously, so isUpdating sees the new value as soon as this returns.
	 */
	public static void setUpdating(boolean isUpdating, Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_updating", isUpdating);
		editor.commit();
	}

	public static boolean isTablet(Context context) {
		boolean isTablet = false;
		// True for the large and xlarge screen size classes.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
		}
		return isTablet;
	}

	public static boolean haveProfile() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(CongressApplication
						.getAppContext());
		long profileId = sharedPreferences.getLong(
				Constants.MY_PROFILE_ID_PREFERENCE, 0);
		// A stored id of 0, or no stored id at all, means no profile.
		if (profileId == 0) {
			return false;
		} else {
			return true;
		}
	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = CongressApplication.getAppContext()
				.getResources().getDisplayMetrics();
		// Scales by horizontal dpi over 160 and rounds to the nearest pixel; e.g. 10 dp at xdpi
		// 320 gives 20 px.
		int px = Math
				.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public static float dpToPxFloat(int dp) {
		DisplayMetrics displayMetrics = CongressApplication.getAppContext()
				.getResources().getDisplayMetrics();
		float px = dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	public static int maxHeapSize() {
		long heapSize = Runtime.getRuntime().maxMemory();
		// Whole megabytes, truncated; e.g. 200,000,000 bytes gives 190.
		return (int) (heapSize / MEGABYTE);
	}

	public static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line, including the last, ends with a newline, so a one-line file yields its
			// text plus a trailing newline; closing the reader also closes the given stream.
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Reads the whole file as text with newline-ended lines; exceptions from opening or reading
	 * propagate to the caller.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		java.io.File fl = new java.io.File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

}
