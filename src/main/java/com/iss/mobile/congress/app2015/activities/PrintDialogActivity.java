/*
 * Shows a cloud print dialog web page in a WebView and hands it a PDF built on demand from the
 * launching intent's extras. onCreate reads the PdfType, sets the title and loads the dialog page.
 * When that page finishes loading, PrintDialogWebClient injects script that pulls type, title,
 * Base64 content and encoding from PrintDialogJavaScriptInterface. getContent writes the PDF with
 * one of the three create methods and then reads back the intent's data URI. currentPageUrl is
 * shared between the web client and the script interface, which serve data only while the dialog
 * host is showing.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.PdfType;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.util.Base64;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

public class PrintDialogActivity extends Activity {

	/**
	 * A message posted by the page must start with this prefix for onPostMessage to close the
	 * activity.
	 */
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
	private static final String ZXING_URL = "http://zxing.appspot.com";
	/**
	 * Ties the scanner result in onActivityResult back to the launch in shouldOverrideUrlLoading.
	 */
	private static final int ZXING_SCAN_REQUEST = 65743;
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	private WebView dialogWebView;
	private PdfType pdfType;
	private String pdfPresentationTitle;
	Intent cloudPrintIntent;
	private ProgressDialog progressDialog;
	private Bundle bundle;
	/**
	 * Written by the WebViewClient callbacks and read by the JavaScript interface methods, which
	 * WebView calls on a different thread, so it is volatile.
	 */
	private volatile String currentPageUrl;

	/**
	 * True only for an https page on the same host as PRINT_DIALOG_URL. For example, an http page
	 * on that host, or an https page on another host, gives false, so those pages get no title or
	 * content.
	 */
	private boolean isPrintDialogPage() {
		// Reads the volatile field once so the null check and the parse see the same value.
		String url = currentPageUrl;
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri dialog = Uri.parse(PRINT_DIALOG_URL);
		return "https".equalsIgnoreCase(page.getScheme()) && dialog.getHost().equalsIgnoreCase(page.getHost());
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Non-cancelable spinner that stays up until the first page in the WebView finishes
		// loading.
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgress(0);

		progressDialog.show();
		setContentView(R.layout.print_dialog);
		dialogWebView = (WebView) findViewById(R.id.webview);
		cloudPrintIntent = getIntent();
		bundle = cloudPrintIntent.getExtras();
		// The extras must carry a PdfType under Constants.PDF_TYPE, because switching on a null
		// enum throws NullPointerException.
		pdfType =  (PdfType) bundle.get(Constants.PDF_TYPE);
		
		switch (pdfType) {
		case PRESENTATION_DETAILS:
			pdfPresentationTitle =  (String) bundle.get(Constants.PDF_DATA_TITLE);
			setTitle(pdfPresentationTitle);
			break;
		case NOTES_LIST:
		case NOTES_DETAILS:
			setTitle("Notes");
			break;
		default:
			break;
		}

		WebSettings settings = dialogWebView.getSettings();
		settings.setJavaScriptEnabled(true);

		dialogWebView.setWebViewClient(new PrintDialogWebClient());
		// The script injected in onPageFinished reaches this object through the JS_INTERFACE name.
		dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);
		dialogWebView.loadUrl(PRINT_DIALOG_URL);
		dialogWebView.requestFocus(View.FOCUS_UP);
	}

	final class PrintDialogJavaScriptInterface {

		public String getType() {

			return cloudPrintIntent.getType();
		}

		/**
		 * Gives null off the dialog page, otherwise the intent's EXTRA_SUBJECT.
		 */
		public String getTitle() {
			if (!isPrintDialogPage()) {
				return null;
			}
			return cloudPrintIntent.getExtras().getString(Intent.EXTRA_SUBJECT);
		}

		/**
		 * Gives an empty string off the dialog page or on any exception. Otherwise it writes the
		 * PDF for pdfType into the bundle's PDF_FILE, then returns the bytes at the intent's data
		 * URI as Base64.
		 */
		public String getContent() {
			String encodedContent = "";
			if (!isPrintDialogPage()) {
				return encodedContent;
			}
			try {

				File pdfFile = (File) bundle.get(Constants.PDF_FILE);

				switch (pdfType) {
				case PRESENTATION_DETAILS:
					String pdfPresentation = (String) bundle.get(Constants.PDF_DATA);
					createPdfForPresentationDetails(pdfFile, pdfPresentation);
					break;
				case NOTES_LIST:
					// Note data for both notes cases comes from ApplicationSingleton rather than
					// the intent extras, so it must be set before this activity starts.
					List<Note> pdfNoteList = ApplicationSingleton.getInstance().getPdfNoteList();
					createPdfForNotesList(pdfFile, pdfNoteList);
					break;
				case NOTES_DETAILS:
					Note pdfNote = ApplicationSingleton.getInstance().getPdfNote();
					createPdfForNotes(pdfFile, pdfNote);
					break;
				default:
					break;
				}

				ContentResolver contentResolver = getContentResolver();
				// Reads whatever the intent's data URI points to, in 4096-byte chunks until read
				// returns -1.
				InputStream is = contentResolver.openInputStream(cloudPrintIntent.getData());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n = is.read(buffer);
				while (n >= 0) {
					baos.write(buffer, 0, n);
					n = is.read(buffer);
				}

				is.close();
				baos.flush();
				// The Base64 call is given flags 0.
				encodedContent = Base64.encodeToString(baos.toByteArray(), 0);
				return encodedContent;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return encodedContent;
		}

		public String getEncoding() {
			return CONTENT_TRANSFER_ENCODING;
		}

		/**
		 * Closes the activity only while the dialog page is showing and the message has the close
		 * prefix. Null or other messages are ignored.
		 */
		public void onPostMessage(String message) {
			if (isPrintDialogPage() && message != null && message.startsWith(CLOSE_POST_MESSAGE_NAME)) {

				finish();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Loads the scanned text as a URL in the WebView, and only for a successful scan with this
		// request code.
		if (requestCode == ZXING_SCAN_REQUEST && resultCode == RESULT_OK) {
			dialogWebView.loadUrl(intent.getStringExtra("SCAN_RESULT"));

		}
	}

	private final class PrintDialogWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Links under ZXING_URL start a QR scanner. If no app handles the scan action, the
			// link is loaded in the WebView instead.
			if (url.startsWith(ZXING_URL)) {
				Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
				intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try {
					startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
				} catch (ActivityNotFoundException error) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded at both page start and page finish, so isPrintDialogPage follows redirects
			// and navigation.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			currentPageUrl = url;
			// Needs an exact string match, so a dialog URL with a query or fragment does not get
			// the script.
			if (PRINT_DIALOG_URL.equals(url)) {
				// Builds the print document from the four interface getters. getContent runs
				// synchronously here, so PDF generation happens on this call.
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
						+ "window." + JS_INTERFACE + ".getType(),"
						+ "window." + JS_INTERFACE + ".getTitle()," + "window." + JS_INTERFACE + ".getContent(),"
						+ "window." + JS_INTERFACE + ".getEncoding()))");

				// Forwards every window message to onPostMessage, which filters for the close
				// prefix.
				view.loadUrl("javascript:window.addEventListener('message',function(evt){"
						+ "window." + JS_INTERFACE + ".onPostMessage(evt.data)}, false)");

			}
			// Runs after every page, but only the first finished page finds the dialog still
			// showing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Create PDF document in specified file for specified presentation details
	 * text
	 * 
	 * @param output
	 * @param pdfPresentation
	 * @throws IOException
	 * @throws Exception
	 */
	private void createPdfForPresentationDetails(File output, String pdfPresentation) throws IOException, Exception {

		// Renders the HTML string into the PDF. Closing the document finishes the output.
		Document document = new Document();
		FileOutputStream fos = new FileOutputStream(output);
		PdfWriter.getInstance(document, fos);
		document.open();
		HTMLWorker htmlWorker = new HTMLWorker(document);
		htmlWorker.parse(new StringReader(pdfPresentation));
		document.close();

	}

	
	/**
	 * Each note gives a bold "number. title" line, then its body in normal weight, then two blank
	 * lines. For example, number 12 and title "Genetics" give "12. Genetics". An empty list yields
	 * a document with nothing added.
	 */
	private void createPdfForNotesList(File pdfFile, List<Note> pdfNoteList) throws DocumentException, IOException {
		Document document = new Document();
		FileOutputStream output = new FileOutputStream(pdfFile);
		PdfWriter.getInstance(document, output);
		document.open();

		BaseFont bfTimes = BaseFont.createFont(BaseFont.TIMES_ROMAN, "Cp1250", false);

		Font fontsNormal = new Font(bfTimes, 12, Font.NORMAL);
		Font fontsBolt = new Font(bfTimes, 12, Font.BOLD);

		for (Note note : pdfNoteList) {
			Paragraph titleParagraph = new Paragraph(note.getPresentationNumber() + ". " + note.getPresentationTitle(), fontsBolt);
			titleParagraph.setAlignment(Paragraph.ALIGN_LEFT);
			document.add(titleParagraph);

			Paragraph bodyParagraph = new Paragraph(note.getBody(), fontsNormal);
			bodyParagraph.setAlignment(Paragraph.ALIGN_LEFT);
			document.add(bodyParagraph);

			document.add(Chunk.NEWLINE);
			document.add(Chunk.NEWLINE);

		}

		document.close();

	}
	/**
	 * Same layout as createPdfForNotesList for one note, without the trailing blank lines.
	 */
	private void createPdfForNotes(File pdfFile, Note note) throws DocumentException, IOException {
		Document document = new Document();
		FileOutputStream output = new FileOutputStream(pdfFile);
		PdfWriter.getInstance(document, output);
		document.open();

		BaseFont bfTimes = BaseFont.createFont(BaseFont.TIMES_ROMAN, "Cp1250", false);

		Font fontsNormal = new Font(bfTimes, 12, Font.NORMAL);
		Font fontsBolt = new Font(bfTimes, 12, Font.BOLD);

		Paragraph titleParagraph = new Paragraph(note.getPresentationNumber() + ". " + note.getPresentationTitle(), fontsBolt);
		titleParagraph.setAlignment(Paragraph.ALIGN_LEFT);
		document.add(titleParagraph);

		Paragraph bodyParagraph = new Paragraph(note.getBody(), fontsNormal);
		bodyParagraph.setAlignment(Paragraph.ALIGN_LEFT);
		document.add(bodyParagraph);
		
		document.close();
	}

}
