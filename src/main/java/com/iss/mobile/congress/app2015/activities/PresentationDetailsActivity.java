/*
 * Shows the details of the presentation held in ApplicationSingleton: its title, color, room and
 * times, and its abstract rendered as HTML in a WebView that can highlight a search term passed in
 * the intent. onCreate opens the database adapter, builds a popup menu anchored top-right and
 * calls initViews, which turns the abstract into one shared HTML block used by the WebView page,
 * the print summary and the email body. onResume refreshes the agenda and note buttons each time
 * the screen comes back. Adding to the agenda stores the last calendar event id, so
 * onActivityResult can spot a new event and save it. An open feedback form survives a
 * configuration change through a retained FeedBackBean.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.PdfType;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.RequestHelper;
import com.iss.mobile.congress.app2015.api.APIFactory;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.app2015.api.calendar.CalendarUtils;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.myplan.MyPlanManager;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.app2015.util.AppUtilManager;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackHelper;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.io.File;

/**
 * Implements FeedbackDelegate so that FeedbackHelper can ask this screen for the feedback type,
 * target id and prompt text.
 */
public class PresentationDetailsActivity extends Activity  implements FeedbackDelegate{

	private final static String TAG = "PresentationDetailsActivity";
	private Presentation presentation;
	private Note note;
	private CongressDatabaseAdapter congressTableAdapter;
	private DatabaseHelper helper;
	private Dialog dialog;
	private MyPlanManager planManager;
	private FeedbackHelper feedbackHelper;
	private Abstract selectedAbstract;
	private CalendarAPI calendarAPI;
	/**
	 * Snapshot of the calendar's last event id, taken just before a presentation is added to the
	 * plan; onActivityResult compares against it.
	 */
	private long lastEventId;
	private Congress congress;

	private RequestHelper requestHelper;
	/**
	 * Static, so all instances share it; each onCreate sets it again from RequestHelper, and the
	 * print action writes the PDF into this directory.
	 */
	private static File pathName;
	ScrollView mScrollView;
	/**
	 * Taken from the "Searchtext" extra; when null or empty, no highlighting is run.
	 */
	String searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Window features must be requested before setContentView, and setFeatureInt can only
		// apply the custom title layout after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		calendarAPI = APIFactory.getCalendarAPI(this);
		setContentView(R.layout.presentation_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		searchText = getIntent().getStringExtra("Searchtext");
		mScrollView = (ScrollView) findViewById(R.id.scroller);
		this.presentation = ApplicationSingleton.getInstance()
				.getSelectedPresentation();

		this.congress = ApplicationSingleton.getInstance()
				.getSelectedCongress();

		congressTableAdapter = new CongressDatabaseAdapter(this);
		// Opened here and closed in onDestroy; helper reads the abstract in initViews and the note
		// in onResume through this adapter, so it must stay open for the activity's life.
		congressTableAdapter.open();
		helper = new DatabaseHelper(congressTableAdapter);
		requestHelper = new RequestHelper(this);
		pathName = requestHelper.getPathName();
		float scale = getResources().getDisplayMetrics().density;
		// Converts 25 dp to pixels, rounding to nearest; for example, density 1.5 gives 25 * 1.5 +
		// 0.5 = 38.
		int viewTop = (int) (25 * scale + 0.5f);
		this.feedbackHelper = new FeedbackHelper((FeedbackDelegate) this);

		/**
		 * creating custom dialog
		 */
		dialog = new Dialog(this);
		// Like the activity window, the dialog must drop its title before its content view is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.shape_custom_dialog);
		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		// Moves the popup viewTop pixels down from its top-right gravity position.
		WMLP.y = viewTop;
		dialog.getWindow().setAttributes(WMLP);

		initViews();

	}

	/**
	 * inits views with values from presentation object.
	 */
	private void initViews() {

		// With no selected presentation, the views are left empty, but the feedback restore at the
		// end still runs.
		if (presentation != null) {
			TextView customTitle = null;
			CongressDatabaseAdapter congressAdapter = null;
			DatabaseHelper dbHelper = null;
			// A separate short-lived adapter on the application context, used only to look up the
			// room and closed at once; rooms is final so the click handlers below can capture it.
			congressAdapter = new CongressDatabaseAdapter(
					CongressApplication.getAppContext());
		    congressAdapter.open();
			dbHelper = new DatabaseHelper(congressAdapter);

			final Room rooms = dbHelper.getRoom(presentation.getRoomId().toString());
			Log.d(TAG, "room=" + rooms);
			congressAdapter.close();
			customTitle = (TextView) findViewById(R.id.title);
			if (customTitle != null) {
				customTitle.setText(Html.fromHtml(presentation.getTitle()));
				customTitle.setLines(1);
			}
			if (presentation.getColor() != null) {
				// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
				// IllegalArgumentException for anything it cannot parse.
				int color = Color.parseColor(presentation.getColor());
				View colorBox = findViewById(R.id.color_box);
				if (colorBox != null) {
					colorBox.setBackgroundColor(color);
				}
			}
			TextView title = (TextView) findViewById(R.id.presentation_select_item_title);
			if (title != null) {
				title.setText(Html.fromHtml(""
						+ presentation.getNumber() + ". "
						+ presentation.getTitle()));
			}

			TextView room = (TextView) findViewById(R.id.presentation_select_item_room);

			// Only empty strings are checked here; substring(0, 5) keeps hours and minutes, for
			// example "09:30:00" becomes "09:30", so non-empty times need at least five
			// characters.
			if (!"".equals(presentation.getStart())
					&& !"".equals(presentation.getEnd())) {
				room.setText(Html
						.fromHtml(""
								+ rooms.getRoom()
								+ " "
								+ presentation.getStart().substring(0, 5)
								+ "-"
								+ presentation.getEnd().substring(0, 5)
								+ " <br>"));
			} else {
				room.setText(rooms.getRoom() + " ");

			}
			// Uses the long-lived helper; the abstract is kept in selectedAbstract so
			// getFeedbackTargetId can report its id.
			Abstract abstr = helper.fetchAbstractByPresentation(presentation
					.getPresentationId().toString());
			selectedAbstract = abstr;
			String title2 = abstr.getTitle();
			// The abstract title is shown only when it differs from the presentation title,
			// ignoring case; otherwise it is set to null and skipped.
			if (title2 != null
					&& !title2.equalsIgnoreCase(presentation.getTitle())) {
				title2 = title2.replaceAll("\"", "\\\"");
			} else {
				title2 = null;
			}

			String keyWords = abstr.getKeyWords();
			if (keyWords != null) {
				keyWords = keyWords.replaceAll("\"", "\\\"");
			}
			String authorBlock = abstr.getAuthorBlock();
			if (authorBlock != null) {
				// Removes the AuthorBlock paragraph wrapper so the author text sits directly
				// inside the table cell below.
				authorBlock = authorBlock.replaceAll(
						"<p class=\"AuthorBlock\">", "").replaceAll("</p>", "");
				authorBlock = authorBlock.replaceAll("\"", "\\\"");
			}
			String body = abstr.getBody();
			if (body != null) {
				body = body.replaceAll("<p class=\"ABody\">", "").replaceAll(
						"</p>", "");
				body = body.replaceAll("\"", "\\\"");
			}
			// summary becomes the WebView page; the shared abstract markup goes into the
			// abstractBlock field instead.
			StringBuffer summary = new StringBuffer();

			// Each non-null part gets its own one-cell table followed by a break; the body comes
			// last, with no trailing break.
			if (title2 != null) {
				abstractBlock.append("<table><tr><td>");
				abstractBlock.append(title2);
				abstractBlock.append("</td></tr></table>");
				abstractBlock.append("<br/>");
			}
			if (keyWords != null) {
				abstractBlock.append("<table><tr><td>");
				abstractBlock.append(keyWords);
				abstractBlock.append("</td></tr></table>");
				abstractBlock.append("<br/>");
			}
			if (authorBlock != null) {
				abstractBlock.append("<table><tr><td>");
				abstractBlock.append("Authors: ");
				abstractBlock.append(authorBlock);
				abstractBlock.append("</td></tr></table>");
				abstractBlock.append("<br/>");
			}
			if (body != null) {
				abstractBlock.append("<table><tr><td>");
				abstractBlock.append(body);
				abstractBlock.append("</td></tr></table>");
			}

			// The print version holds the bold number and title, an italic room line with the
			// full, untrimmed start and end values, and then the abstract block.
			summaryToPrint.append("<html><head></head><body>");
			summaryToPrint.append("<table><tr><td>");
			summaryToPrint.append("<b>"
					+ presentation.getNumber() + ". "
					+ presentation.getTitle() + "</b>");
			summaryToPrint.append("<br /></td></tr></table>");
			summaryToPrint.append("<table><tr><td>");
			summaryToPrint
					.append("<i>"
							+ rooms.getRoom()
							+ " "
							+ presentation.getStart()
							+ "-"
							+ presentation.getEnd() + "</i>");
			summaryToPrint.append("<br /></td></tr></table>");
			summaryToPrint.append(abstractBlock);
			summaryToPrint.append("</body></html>");

			// Matching is case-insensitive. A match is wrapped only when it lies outside a tag and
			// outside a script block; otherwise the search resumes after that index. After a wrap,
			// the search starts again at the front of the rest of the text.
			String myJs1 = "function doHighlight(bodyText, searchTerm, highlightStartTag, highlightEndTag) { if ((!highlightStartTag) || (!highlightEndTag)) { highlightStartTag = '<font style=\"color:white; background-color: #fcee21 !important;\" >'; highlightEndTag = '</font>'; } var newText = ''; var i = -1; var lcSearchTerm = searchTerm.toLowerCase(); var lcBodyText = bodyText.toLowerCase(); while (bodyText.length > 0) { i = lcBodyText.indexOf(lcSearchTerm, i+1); if (i < 0) { newText += bodyText; bodyText = ''; } else { if (bodyText.lastIndexOf('>', i) >= bodyText.lastIndexOf('<', i)) { if (lcBodyText.lastIndexOf('/script>', i) >= lcBodyText.lastIndexOf('<script', i)) { newText += bodyText.substring(0, i) + highlightStartTag + bodyText.substr(i, searchTerm.length) + highlightEndTag; bodyText = bodyText.substr(i + searchTerm.length); lcBodyText = bodyText.toLowerCase(); i = -1; } } } }  return newText; }";
			// The call from onPageFinished passes only the search text, so treatAsPhrase is
			// undefined and the text is split on spaces; for example, "heart failure" highlights
			// "heart" and then "failure" separately, each pass rewriting document.body.innerHTML.
			String myJs2 = "function highlightSearchTerms(searchText, treatAsPhrase, warnOnFailure, highlightStartTag, highlightEndTag) {if (treatAsPhrase) { searchArray = [searchText];} else { searchArray = searchText.split(' '); }if (!document.body || typeof(document.body.innerHTML) == 'undefined') {  return false; }var bodyText = document.body.innerHTML;for (var i = 0; i < searchArray.length; i++) {bodyText = doHighlight(bodyText, searchArray[i], highlightStartTag, highlightEndTag); } document.body.innerHTML = bodyText; return true; }";

			summary.append("<html><head><style type=\"text/css\">body ");
			summary.append("{background-color: #F2F2F2; color:#666666; margin:0px; padding:0px;}");
			// Both functions sit in the page head, so they are defined by the time onPageFinished
			// calls highlightSearchTerms.
			summary.append("</style><script type='text/javascript'>" + myJs1
					+ myJs2 + "</script></head><body>");
			summary.append(abstractBlock);
			summary.append("</body></html>");

			WebView webview = (WebView) findViewById(R.id.abstract_block);
			webview.setBackgroundColor(Color.parseColor("#f2f2f2"));
			WebSettings webSettings = webview.getSettings();
			// Tablets get a 20 px default font and other devices 15 px.
			if (AppUtilManager.isTablet(this)) {
				webSettings.setDefaultFontSize(20);
			} else {
				webSettings.setDefaultFontSize(15);
			}
			// JavaScript must be on for the highlight call made through a javascript: URL.
			webSettings.setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Highlighting waits for the page to finish loading, because before that the
					// body and the functions do not exist yet.
					if (searchText != null && !("".equals(searchText))) {
						// escape the term so it stays inside the JavaScript string literal
						String escaped = searchText.replace("\\", "\\\\")
								.replace("'", "\\'");
						view.loadUrl("javascript: highlightSearchTerms('"
								+ escaped + "');");
					}
				}
			});
			// The page is built in memory, so it is loaded as data with no base URL and no history
			// URL.
			webview.loadDataWithBaseURL(null, summary.toString(),
					"text/html", "UTF-8", null);

			ImageView add_feedBack = (ImageView) findViewById(R.id.add_remove_feedback);

			add_feedBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current orientation is passed so the form can match the screen layout.
					feedbackHelper.showFeedbackForm(
							PresentationDetailsActivity.this, getResources()
									.getConfiguration().orientation, false);

				}
			});
			ImageView action = (ImageView) findViewById(R.id.action);
			if (action != null) {
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The menu entries are set up again each time it opens, replacing earlier
						// listeners and refreshing the edit entry's visibility.
						dialog.show();
						dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);

						TextView sendMail = (TextView) dialog
								.findViewById(R.id.send_mail_all);
						if (sendMail != null) {
							sendMail.setText("Email");
							sendMail.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The popup is dismissed first so it does not stay over the
									// chooser or mail app.
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									StringBuffer body = new StringBuffer(
											"<table>");

									body.append("<tr>");
									body.append("<td>");
									body.append("<b>");
									body.append(presentation.getNumber());
									body.append(". ");
									body.append(presentation.getTitle());
									body.append("</b>");
									body.append("</td>");
									body.append("</tr>");
									body.append("<br/>");
									body.append("<tr>");
									body.append("<td>");
									body.append("<i>");
									body.append(rooms
											.getRoom());
									body.append(" ");
									// When start or end is missing, the line shows only the room
									// and a lone "-" for that side.
									if (presentation.getStart() != null
											&& !"".equals(presentation
													.getStart())) {
										body.append(presentation.getStart()
												.substring(0, 5));
									}
									body.append("-");
									if (presentation.getEnd() != null
											&& !"".equals(presentation.getEnd())) {
										body.append(presentation.getEnd()
												.substring(0, 5));
									}
									body.append("</i>");
									body.append("</td>");
									body.append("</tr>");
									body.append("<br/>");
									body.append("<tr>");
									body.append("<td>");
									body.append(presentation.getMainAuthor());
									body.append("</td>");
									body.append("</tr>");
									body.append("<br/>");
									body.append("<tr>");
									body.append("<td>");
									body.append(abstractBlock);
									body.append("</td>");
									body.append("</tr>");
									body.append("<br/>");
									body.append("<tr>");
									body.append("<td>");
									body.append(" ");
									body.append("</td>");
									body.append("</tr>");
									body.append("<br/>");
									body.append("</table>");

									// EXTRA_TEXT carries the HTML body converted by Html.fromHtml
									// into styled text; the subject reads "[congress title]
									// presentation title", or "[] title" when no congress title is
									// known.
									Intent intent = new Intent(
											Intent.ACTION_SEND);
									intent.setType("text/html");

									String title = "";
									if (congress != null
											&& congress.getTitle() != null) {
										title = congress.getTitle();
									}
									intent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											"[" + title + "] "
													+ presentation.getTitle());
									intent.putExtra(
											android.content.Intent.EXTRA_TEXT,
											Html.fromHtml(body.toString()));
									// FLAG_ACTIVITY_NEW_TASK opens the target app in its own task.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(
												PresentationDetailsActivity.this,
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
							print.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Acts only while the popup is still showing, closing it
									// before printing starts.
									if (dialog.isShowing()) {
										dialog.dismiss();
										// PrintDialogActivity gets the target PDF file, its URI as
										// data, the congress title, the PDF type and the
										// summaryToPrint HTML as content to render.
										File file = new File(pathName,
												Constants.PRINT_PDF_PRESENTATION_FILE_NAME);
										try {
											Intent i = new Intent(
													PresentationDetailsActivity.this,
													PrintDialogActivity.class);
											i.setDataAndType(Uri
													.fromFile(file),
													"application/pdf");
											String title = AppUtilManager
													.getCongressTitle(PresentationDetailsActivity.this);
											i.putExtra(
													android.content.Intent.EXTRA_SUBJECT,
													title);
											i.putExtra(Constants.PDF_TYPE,
													PdfType.PRESENTATION_DETAILS);
											i.putExtra(Constants.PDF_FILE, file);
											i.putExtra(Constants.PDF_DATA,
													summaryToPrint.toString());
											i.putExtra(
													Constants.PDF_DATA_TITLE,
													presentation.getTitle());
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(i);
										} catch (Exception e) {
											Toast.makeText(
													PresentationDetailsActivity.this,
													"Error printing notes.",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}

						// edit action
						TextView edit = (TextView) dialog
								.findViewById(R.id.edit_event);
						// planManager is assigned in onResume, which runs before the user can tap
						// this menu; editing is offered only when a calendar is available and the
						// presentation is already in the plan.
						boolean calAvail = CalendarUtils
								.isCalendarAvailable(getApplicationContext())
								&& planManager
										.isPresentationInPlan(presentation);
						if (calAvail) {
							edit.setVisibility(View.VISIBLE);
							TextView line2 = (TextView) dialog
									.findViewById(R.id.line2);
							line2.setVisibility(View.VISIBLE);
							edit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CalendarUtils.editEvent(
											new PresentationPreview(
													presentation, helper),
											PresentationDetailsActivity.this);
								}
							});
						} else {
							edit.setVisibility(View.GONE);
							TextView line2 = (TextView) dialog
									.findViewById(R.id.line2);
							line2.setVisibility(View.GONE);
						}

						// This screen never offers delete, so the entry and its divider are
						// hidden.
						TextView delete2 = (TextView) dialog
								.findViewById(R.id.delete_all);
						if (delete2 != null) {
							delete2.setVisibility(View.GONE);
							TextView line1 = (TextView) dialog
									.findViewById(R.id.line1);
							line1.setVisibility(View.GONE);
						}

					}
				});
			}
		}

		// Returns what onRetainNonConfigurationInstance stored before a configuration change; when
		// present, the feedback form is reopened with the saved comment and rating.
		FeedBackBean fbb = (FeedBackBean) getLastNonConfigurationInstance();
		if (null != fbb) {
			feedbackHelper.showFeedbackForm(this, getResources()
					.getConfiguration().orientation, false);
			feedbackHelper.commentText.setText(fbb.commentText);
			feedbackHelper.raitingBar.setRate(fbb.ratingBar);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Closes the adapter opened in onCreate; helper must not be used after this.
		congressTableAdapter.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// A last event id that differs from the snapshot taken before adding means a new calendar
		// event was created, so it is stored on the presentation and the plan entry is saved.
		if (requestCode == CalendarAPI.ADD_EVENT_CODE) {
			long lastEventId = calendarAPI.getLastEventId();
			if (this.lastEventId != lastEventId) {
				Log.d(TAG, "Added activity");
				CongressDatabaseAdapter adapter2 = new CongressDatabaseAdapter(
						CongressApplication.getAppContext());
				adapter2.open();
				// The finally block closes the temporary adapter even when the database calls
				// throw.
				try {
					DatabaseHelper helper2 = new DatabaseHelper(adapter2);
					presentation.setEventId(lastEventId);
					presentation.setMyPlan(true);
					helper2.createPlan(presentation.getNumber());
					helper2.updatePresentation(presentation);
				} finally {
					adapter2.close();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// The popup is closed on return so it is not left open over a screen that has changed.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The plan manager is fetched again on each resume, and the icon is set from the current
		// plan state, which may have changed on another screen.
		planManager = APIFactory.getPlanManager(this);
		if (presentation != null) {
			final ImageView add_remove_my_agenda = (ImageView) findViewById(R.id.add_remove_my_agenda);

			if (add_remove_my_agenda != null) {
				if (planManager.isPresentationInPlan(presentation)) {
					add_remove_my_agenda
							.setBackgroundResource(R.drawable.remove_from_my_agenda);
				} else {
					add_remove_my_agenda
							.setBackgroundResource(R.drawable.add_to_my_agenda);
				}
				add_remove_my_agenda
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								boolean isPresentationInPlan = planManager
										.isPresentationInPlan(presentation);

								boolean success = false;

								// Toggles plan membership; the icon flips only when the add or
								// remove call reports success.
								if (isPresentationInPlan) {
									success = planManager
											.removePresentationFromPlan(presentation);
								} else {
									// The snapshot is taken only when a calendar exists;
									// onActivityResult compares against it when a result with
									// ADD_EVENT_CODE arrives.
									if (CalendarUtils
											.isCalendarAvailable(getApplicationContext())) {
										lastEventId = calendarAPI
												.getLastEventId();
									}
									success = planManager
											.addPresentationToPlan(presentation);
								}

								if (success) {
									if (!isPresentationInPlan) {
										add_remove_my_agenda
												.setBackgroundResource(R.drawable.remove_from_my_agenda);
									} else {
										add_remove_my_agenda
												.setBackgroundResource(R.drawable.add_to_my_agenda);
									}
								}
							}
						});
			}

			// The presentation is stored again as the selected one before the notes screen can be
			// opened.
			ApplicationSingleton.getInstance().setSelectedPresentation(
					presentation);
			// The note is fetched again on every resume, so the starred icon shows a note saved in
			// NotesDetailsActivity once the user comes back.
			note = helper
					.fetchNoteByPresentation(presentation.getNumber().toString());
			ImageView make_notes = (ImageView) findViewById(R.id.make_notes);
			if (make_notes != null) {
				if (note != null) {
					make_notes.setBackgroundResource(R.drawable.add_note_w_star);
				} else {
					make_notes.setBackgroundResource(R.drawable.add_note);
				}
				make_notes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PresentationDetailsActivity.this,
								NotesDetailsActivity.class);
						// Passes the current note, which may be null, and marks this screen as the
						// notes screen's parent.
						ApplicationSingleton.getInstance().setSelectedNote(note);
						ApplicationSingleton.getInstance().setParent(
								Constants.PRESENTATION_DETAILS);
						startActivity(i);
					}
				});
			}
		}
	}

	/**
	 * Filled once in initViews and read later by the email and print handlers, so both reuse the
	 * same markup.
	 */
	private StringBuffer abstractBlock = new StringBuffer();
	private StringBuffer summaryToPrint = new StringBuffer();

	@Override
	public Object onRetainNonConfigurationInstance() {
		FeedBackBean fbb = null;
		if (feedbackHelper != null && feedbackHelper.getFeedbackDialog().isShowing()) {

			feedbackHelper.getFeedbackDialog().dismiss();

			String comment = feedbackHelper.commentText.getText().toString()
					.trim();
			int rating = feedbackHelper.raitingBar.getRate();

			fbb = new FeedBackBean(comment, rating);

		}

		return fbb;
	}

	public FeedbackHelper getFeedbackHelper() {
		return feedbackHelper;
	}

	public void setFeedbackHelper(FeedbackHelper feedbackHelper) {
		this.feedbackHelper = feedbackHelper;
	}

	/**
	 * Holds the feedback comment and rating across a configuration change.
	 */
	class FeedBackBean {
		String commentText;
		int ratingBar;

		public FeedBackBean(String commentText, int ratingBar) {
			super();
			this.commentText = commentText;
			this.ratingBar = ratingBar;
		}

	}

	@Override
	public FeedbackBean.FeedbackType getFeedbackType() {
		return FeedbackBean.FeedbackType.ABSTRACT;
	}

	@Override
	public long getFeedbackTargetId() {
		// Returns -1 when there is no abstract or it has no id.
		return selectedAbstract != null && selectedAbstract.getAbstractId() != null ? selectedAbstract.getAbstractId().longValue() : -1L;
	}

	@Override
	public String getFeedbackTargetText() {
		// The prompt text comes from the feedback_text string resource.
		return getString(R.string.feedback_text);
	}

}
