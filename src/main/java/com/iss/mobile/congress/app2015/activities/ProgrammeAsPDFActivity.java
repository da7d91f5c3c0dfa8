/*
 * Shows the congress programme PDF in a WebView under a custom title bar, and gives the title
 * bar's action image a pop-up menu that can email a download link to the PDF or send the stored
 * file to a print screen. onCreate first sets the `program` file entry through loadPDFFile, then
 * hands it to AppUtilManager.viewPdfOnline, and the menu handlers read the same field later when
 * clicked. The feedback button stays invisible here because isFeedbackButtonVisible always returns
 * false, and showFeedbackForm does nothing.
 */
package com.iss.mobile.congress.app2015.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.PdfType;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.io.IOException;

public class ProgrammeAsPDFActivity extends Activity {

	/**
	 * Set by loadPDFFile in onCreate; both the email link and the print file path are derived from
	 * it.
	 */
	private File program;
	private WebView pdfWebView;
	
	/** The Dialog shown for the menu */
	
	private Dialog dialog;
	private ImageButton feedbackButton;

	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// is applied right after, which is what makes the R.id.action image findable in setUpMenu.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_programme_as_pdf);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		pdfWebView = (WebView) findViewById(R.id.pdfViewer);
		pdfWebView.getSettings().setJavaScriptEnabled(true);
		feedbackButton = (ImageButton) findViewById(R.id.add_remove_feedback);
		// Must run before viewPdfOnline and before the menu can be used, since both read
		// `program`.
		loadPDFFile();
		AppUtilManager.viewPdfOnline(pdfWebView, program);
		
		if(isFeedbackButtonVisible()){
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackButton.bringToFront();
		}else{
			feedbackButton.setVisibility(View.INVISIBLE);
		}
		setUpMenu();
	}

	public void loadPDFFile() {
		program = AppUtilManager.getFileByName(Constants.PROGRAM_TYPE, this);
	}
	
	public void showFeedbackForm(View v){}
	
	public boolean isFeedbackButtonVisible(){return false;}
	
	/**
	 * Builds the menu dialog once and attaches it to the title bar's action image; nothing happens
	 * if that image is not found.
	 */
	@SuppressLint("DefaultLocale")
	public void setUpMenu(){
		float scale = getResources().getDisplayMetrics().density;
		// Converts 25 dp to pixels, rounding by adding 0.5 before truncating: at density 2.0 this
		// gives 50.5, so 50 px.
		int viewTop = (int) (25 * scale + 0.5f);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		// With top-right gravity, the y offset set below pushes the menu down from the top edge by
		// the converted 25 dp.
		dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.shape_custom_dialog);

		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.y = viewTop;

		dialog.getWindow().setAttributes(WMLP);

		ImageView actionBtn = (ImageView) findViewById(R.id.action);

		if (actionBtn != null) {
			actionBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each click shows the dialog and then re-finds its entries and replaces their
					// listeners.
					dialog.show();

					dialog.getWindow().setLayout(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					TextView sendMail = (TextView) dialog
							.findViewById(R.id.send_mail_all);

					if (sendMail != null) {
						sendMail.setText("Email");
						sendMail.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// Builds a two-row HTML table, a header row and a row with a
								// Download link, and converts it into styled text for the mail
								// body.
								StringBuffer emailBody = new StringBuffer(
										"<table>");
								emailBody.append("<tr>");
								emailBody.append("<td>");
								emailBody.append("<b>");
								emailBody.append("Type:");
								emailBody.append("</b>");
								emailBody.append("</td>");
								emailBody.append("<td>");
								emailBody.append("Link");
								emailBody.append("</td>");
								emailBody.append("</tr>");
								emailBody.append("<tr>");
								emailBody.append("<td>");
								emailBody.append("<b>");
								emailBody.append("Venue Information Pdf ");
								emailBody.append("</b>");
								emailBody.append("</td>");
								// The link is URL + "resource?congressId=<id>&" + the file's
								// download URL, so the download URL is appended as further query
								// parameters.
								emailBody.append("<td><a href='");
								emailBody
										.append(AppUtilManager.URL
												+ "resource"
												+ "?congressId="
												+ String.valueOf(Constants.CONGRESS_ID)
												+ "&" + program.getDownloadUrl());

								emailBody.append("' >Download</a></td>");

								emailBody.append("</tr>");

								emailBody.append("</table>");

								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/html");
								String title = AppUtilManager
										.getCongressTitle(ProgrammeAsPDFActivity.this);
								intent.putExtra(Intent.EXTRA_SUBJECT,
										"[" + title + "] " + "PDF");
								intent.putExtra(Intent.EXTRA_TEXT,
										Html.fromHtml(emailBody.toString()));
								// If no app can handle ACTION_SEND, the catch below shows a toast.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {

									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(
											ProgrammeAsPDFActivity.this,
											"There is no email client installed.",
											Toast.LENGTH_SHORT).show();
								}

							}
						});
					}
					TextView print = (TextView) dialog
							.findViewById(R.id.print_all);

					if (print != null) {
						print.setText("Print");
						print.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Unlike the email entry, printing only proceeds if the dialog is
								// still showing at the time of the click.
								if (dialog.isShowing()) {
									dialog.dismiss();
									java.io.File f = null;
									try {
										// If getFilePath throws, f stays null; any exception
										// raised while building or starting the print intent is
										// caught below and shown as an error toast.
										f = new java.io.File(
												AppUtilManager
														.getFilePath(program));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									try {
										Intent printIntent = new Intent(
												ProgrammeAsPDFActivity.this,
												PrintDialogActivity.class);
										printIntent
												.setDataAndType(
														Uri.fromFile(f),
														"application/pdf");
										String title = AppUtilManager
												.getCongressTitle(ProgrammeAsPDFActivity.this);
										printIntent.putExtra(
												Intent.EXTRA_SUBJECT, title);
										// The local PDF is passed in three ways: as the intent
										// data URI, as PDF_FILE, and with a PdfType tag.
										printIntent.putExtra(Constants.PDF_TYPE,
												PdfType.PRESENTATION_DETAILS);
										printIntent.putExtra(Constants.PDF_FILE, f);
										printIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

										startActivity(printIntent);
									} catch (Exception e) {
										Toast.makeText(
												ProgrammeAsPDFActivity.this,
												"Error printing notes.",
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						});
					}
					TextView deleteAll = (TextView) dialog
							.findViewById(R.id.delete_all);

					// The delete entry and its divider line are hidden together; the divider is
					// looked up only when the delete entry exists.
					if (deleteAll != null) {
						deleteAll.setVisibility(View.GONE);
						TextView line = (TextView) dialog
								.findViewById(R.id.line1);
						line.setVisibility(View.GONE);
					}

				}
			});
		}

	}

	public File getProgram() {
		return program;
	}

	public void setProgram(File program) {
		this.program = program;
	}

	public WebView getPdfWebView() {
		return pdfWebView;
	}

	public void setPdfWebView(WebView pdfWebView) {
		this.pdfWebView = pdfWebView;
	}
}
