/*
 * Shows and edits one note tied to a presentation, taking the selected presentation, note and
 * congress from the shared ApplicationSingleton. onCreate builds the title bar with an added Done
 * button, opens the database adapter wrapped by DatabaseHelper, and prepares a top-right popup
 * with Email, Print and Delete actions. The static flag isEnableActions switches between editing
 * mode (Done shown, action icon hidden, popup blocked) and viewing mode (the reverse). Both Done
 * and onPause save the body: non-blank text updates or creates the note, and blank text deletes an
 * existing one, with the singleton's selected note kept in step. The adapter opened in onCreate is
 * closed in onDestroy.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.PdfType;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.RequestHelper;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.io.File;

public class NotesDetailsActivity extends Activity {
	private final static String TAG = "NotesDetailsActivity";
	private Presentation presentation;
	private Note note;
	private Button doneBtn;
	private ImageView actionBtn;
	private CongressDatabaseAdapter congressTableAdapter;
	private DatabaseHelper helper;
	private Dialog dialog;
	/**
	 * True means viewing mode, where the action icon opens the popup; false means editing mode,
	 * where Done saves. Being static, it is shared by every instance of this activity.
	 */
	static boolean isEnableActions = false;
	private Congress congress;
	private EditText body;
	private ScrollView container;
	InputMethodManager mgr;
	private Activity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Either value may be null, and each later use in onCreate checks it first.
		presentation = ApplicationSingleton.getInstance().getSelectedPresentation();
		note = ApplicationSingleton.getInstance().getSelectedNote();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		this.act = this;
		// The custom title feature has to be requested before setContentView, or Android throws;
		// the title layout itself is attached right after the content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.note_details);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		final TextView title = (TextView) this.findViewById(R.id.title);
		// The title bar prefers the note's presentation title and falls back to the presentation.
		// Titles shorter than 35 characters show whole; a 50-character title shows its first 35
		// characters plus "...". A title of exactly 35 characters also gets "..." appended.
		if(note != null && note.getPresentationTitle() != null && !"".equals(note.getPresentationTitle())){
			if(note.getPresentationTitle().length() < 35){
				title.setText(note.getPresentationTitle());
			}else{
				title.setText(note.getPresentationTitle().substring(0, 35) + "...");
			}
		}else if(presentation != null){
			if(presentation.getTitle().length() < 35){
				title.setText(presentation.getTitle());
			}else{
				title.setText(presentation.getTitle().substring(0, 35) + "...");
			}
		}
		LinearLayout layout = (LinearLayout)findViewById(R.id.custom_title_bar_layout);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// Done is built in code and appended to the custom title bar. Tablets get a larger text
		// size and a larger pixel height and width.
		doneBtn = new Button(this);
		doneBtn.setText("Done");

		if(AppUtilManager.isTablet(this)){			
			doneBtn.setTextSize(15.0f);
			doneBtn.setHeight(35);
			doneBtn.setWidth(60);
		}else{
			doneBtn.setTextSize(10.0f);
			doneBtn.setHeight(25);
			doneBtn.setWidth(50);
			doneBtn.setPadding(3, 3, 3, 3);
		}

		doneBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		doneBtn.setBackgroundResource(R.drawable.shape_button);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);					
		layout.addView(doneBtn, layoutParams);	
		layout.invalidate();

		// The adapter stays open for the activity's whole life so that helper can create, update,
		// delete and fetch notes from any listener. onDestroy closes it.
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		helper = new DatabaseHelper(congressTableAdapter);
		congress = ApplicationSingleton.getInstance().getSelectedCongress();

		// Converts 25 dp to pixels with rounding, for example density 1.5 gives 37.5 + 0.5 = 38.
		// The result is the popup's vertical offset from the top.
		final float scale = this.getResources().getDisplayMetrics().density;
		final int dpAsPixels = (int) (25*scale + 0.5f);

		// The popup is built once here and reused each time the action icon is tapped.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_custom_dialog);

		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.y = dpAsPixels; 
		dialog.getWindow().setAttributes(WMLP);

		final TextView presentationTitle = (TextView) findViewById(R.id.presentation_title);		
		// Unlike the title bar, this header prefers the presentation over the note. The text is
		// parsed as HTML, so markup in the title renders.
		if(presentation != null){
			presentationTitle.setText(Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle()));
		}else if(note != null){
			presentationTitle.setText(Html.fromHtml(note.getPresentationNumber()+ ". " + note.getPresentationTitle()));
		}
		mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		body = (EditText) findViewById(R.id.note_body);
		container =  (ScrollView) findViewById(R.id.note_container);
		actionBtn = (ImageView) findViewById(R.id.action);
		// Built here so the delete listener can capture it; it is configured only when Delete is
		// tapped.
		AlertDialog.Builder dialog_delete = new AlertDialog.Builder(this);
		// The screen always opens in viewing mode. The action icon is only made visible explicitly
		// when the note already has a body; otherwise it keeps its layout visibility.
		if (body != null){
			if(note != null && note.getBody() != null){
				body.setText(note.getBody());
				body.setSelection(body.getText().length());
				isEnableActions = true;
				doneBtn.setVisibility(View.GONE);
				actionBtn.setVisibility(View.VISIBLE);
			}else{
				isEnableActions = true;
				doneBtn.setVisibility(View.GONE);
			}
			// Focusing the body switches to editing mode, and losing focus hides the keyboard.
			body.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						isEnableActions = false;
						doneBtn.setVisibility(View.VISIBLE);
						actionBtn.setVisibility(View.GONE);
						act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					}else {
						mgr.hideSoftInputFromWindow(body.getWindowToken(), 0);
					}

				}
			});
		}
		if (container != null){
			// Tapping the scroll area also switches to editing mode and forces the keyboard up.
			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View button) {
					isEnableActions = false;
					doneBtn.setVisibility(View.VISIBLE);
					actionBtn.setVisibility(View.GONE);
					mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			});
		}

		if(actionBtn != null){
			actionBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup only opens in viewing mode. Missing presentation title and number
					// are copied from the presentation first, so Email and Print have them.
					if (isEnableActions) {
						if(presentation != null && note != null){
							if (note.getPresentationTitle() == null) {
								note.setPresentationTitle(presentation.getTitle());
							}
							if (note.getPresentationNumber() == null) {
								note.setPresentationNumber(presentation.getNumber());
							}
						}
						dialog.show();
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// Listeners are attached each time the popup opens. Each
						// setOnClickListener call replaces the previous listener on the same view,
						// so they do not pile up.
						final TextView sendMail = (TextView) dialog.findViewById(R.id.send_mail_all);
						if (sendMail != null) {
							sendMail.setText("Email");
							sendMail.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}

									// Email is gated on the singleton's selected note but reads
									// the note field. The message is a table with a bold header
									// row, the body row and a blank row, converted to styled text
									// by Html.fromHtml for EXTRA_TEXT.
									if (ApplicationSingleton.getInstance().getSelectedNote() != null) {
										StringBuffer emailBody = new StringBuffer("<table>");			
										String body = note.getBody();

										if (body != null) {
											// Html.fromHtml treats newlines as plain whitespace,
											// so they become <br/> to keep the note's line breaks.
											// The note's own markup characters are escaped first.
											body = TextUtils.htmlEncode(body).replaceAll("\n", "<br/>");
										}

										emailBody.append("<tr>");								
										emailBody.append("<td>");
										emailBody.append("<b>");
										emailBody.append(note.getPresentationNumber());
										emailBody.append(". ");
										emailBody.append(note.getPresentationTitle());
										emailBody.append("</b>");
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");

										emailBody.append("<tr>");
										emailBody.append("<td>");
										emailBody.append(body);
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");


										emailBody.append("<tr>");
										emailBody.append("<td>");
										emailBody.append(" ");
										emailBody.append("</td>");
										emailBody.append("</tr>");
										emailBody.append("<br/>");

										emailBody.append("</table>");			

										// The subject is "[congress title] number. title", for
										// example congress "C", number "4" and title "T" give "[C]
										// 4. T". With no congress title it becomes "[] 4. T".
										Intent intent = new Intent(Intent.ACTION_SEND);

										intent.setType("text/html");							
										String congressTitle = "";
										if (congress != null && congress.getTitle() != null) {
											congressTitle = congress.getTitle();
										}

										intent.putExtra(Intent.EXTRA_SUBJECT, "["+ congressTitle+"] "+ note.getPresentationNumber()+ ". "+ note.getPresentationTitle());

										intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody.toString()));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// If no app can handle ACTION_SEND, startActivity throws
										// ActivityNotFoundException and a toast is shown instead.
										try {
											startActivity(intent);
										} catch (ActivityNotFoundException ex) {
											Toast.makeText(NotesDetailsActivity.this,"There is no email client installed.", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(NotesDetailsActivity.this, "There are no notes to sent.", Toast.LENGTH_SHORT).show();
									}

								}
							});
						}

						// Print passes the note to PrintDialogActivity through the singleton's
						// setPdfNote. The intent carries a file URI under RequestHelper's path
						// named by the notes-details constant, typed as PDF, and PDF_TYPE
						// NOTES_DETAILS tells the receiver what to render.
						final TextView print = (TextView) dialog.findViewById(R.id.print_all);
						if (print != null) {
							print.setText("Print");
							print.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}

									if (note != null) {

										Intent intent = new Intent(NotesDetailsActivity.this, PrintDialogActivity.class);
										RequestHelper requestHelper = new RequestHelper(NotesDetailsActivity.this);

										File pathName = requestHelper.getPathName();
										File file = new File(pathName, Constants.PRINT_PDF_DETAILS_NOTES_FILE_NAME);
										intent.setDataAndType(Uri.fromFile(file), "application/pdf");
										String congressTitle = "";
										if (congress != null) {
											if (congress.getTitle() != null) {
												congressTitle = congress.getTitle();
											}
										}
										intent.putExtra(Intent.EXTRA_SUBJECT, congressTitle);
										intent.putExtra(Constants.PDF_TYPE, PdfType.NOTES_DETAILS);
										intent.putExtra(Constants.PDF_FILE, file);
										ApplicationSingleton.getInstance().setPdfNote(note);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);

									} else {
										Toast.makeText(NotesDetailsActivity.this, "There are no notes to print.", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}

						final TextView delete = (TextView) dialog.findViewById(R.id.delete_all);
						if (delete != null) {
							delete.setText("Delete");
							delete.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The confirmation only appears if the popup was still showing
									// when Delete was tapped. It cannot be cancelled, so the user
									// must pick Yes or No.
									if (dialog.isShowing()) {
										dialog.dismiss();
										dialog_delete.setMessage("Do you want to delete the note?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int id) 
											{
												if(note!=null){
													// After a successful delete, the screen recorded as
													// parent in the singleton is opened. If parent
													// matches neither constant, the intent stays pointed
													// at this activity. The selected note and the body
													// text are cleared first.
													if(!helper.deleteNote(note)){						
														Toast.makeText(NotesDetailsActivity.this, "Errors deleting notes.", Toast.LENGTH_SHORT).show();
													}else{
														Intent intent = new Intent(NotesDetailsActivity.this, NotesDetailsActivity.class);
														final String parent = ApplicationSingleton.getInstance().getParent();
														if (parent.equals(Constants.PRESENTATION_DETAILS)) {
															intent = new Intent(NotesDetailsActivity.this, PresentationDetailsActivity.class);
														}else if (parent.equals(Constants.NOTES_SELECTION)) {
															intent = new Intent(NotesDetailsActivity.this, NotesSelectionActivity.class);
														}
														ApplicationSingleton.getInstance().setSelectedNote(null);
														body.setText("");
														startActivity(intent);
													}
												}
											}
										}).setNegativeButton("No", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) 
											{
												dialog.cancel();
											}
										});

										AlertDialog alert = dialog_delete.create();
										alert.setTitle("Delete confirmation");
										alert.setIcon(R.drawable.congress_app);
										alert.show();
									}
								}
							});
						}
					}
				}
			});
		}

		if(doneBtn != null) {
			doneBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Done acts only in editing mode. clearFocus fires the focus listener, which
					// hides the keyboard.
					if (!isEnableActions) {
						body.clearFocus();
						if(note != null){
							if(presentation != null){
								// Sets presentation title to note
								if (note.getPresentationTitle() == null) {
									note.setPresentationTitle(presentation.getTitle());
								}
								// Sets presentation number to note
								if (note.getPresentationNumber() == null) {
									note.setPresentationNumber(presentation.getNumber());
								}
							}
							// Blank means empty after trim, so "   " counts as blank and deletes
							// the existing note.
							if(body.getText()!= null && body.getText().toString().trim().length()>0){

								// Sets the body and update the note
								note.setBody(body.getText().toString());
								helper.updateNote(note);
								// Keeps the selected note
								ApplicationSingleton.getInstance().setSelectedNote(note);
								isEnableActions = true;
								mgr.hideSoftInputFromWindow(body.getWindowToken(), 0);
								doneBtn.setVisibility(View.GONE);
								actionBtn.setVisibility(View.VISIBLE);
							}else{

								helper.deleteNote(note);
								// Text typed later makes a new note.
								note = null;
								ApplicationSingleton.getInstance().setSelectedNote(null);
								isEnableActions = true;
								mgr.hideSoftInputFromWindow(body.getWindowToken(), 0);
								doneBtn.setVisibility(View.GONE);
								actionBtn.setVisibility(View.VISIBLE);
							}
						}else{
							// With no existing note, non-blank text creates one. createNote
							// returning -1 means failure, and then the screen stays in editing
							// mode. Blank text with no note closes the screen.
							if(body.getText()!=null && body.getText().toString().trim().length()>0){
								Note newNote = new Note();
								newNote.setBody(body.getText().toString());
								if(presentation != null){
									newNote.setPresentationNumber(presentation.getNumber());
									newNote.setPresentationTitle(presentation.getTitle());
								}

								if(helper.createNote(newNote)!=-1){
									// The stored note is reloaded by presentation number, so the
									// field and the singleton hold what the database returned
									// rather than newNote.
									note = helper.fetchNoteByPresentation(newNote.getPresentationNumber());
									ApplicationSingleton.getInstance().setSelectedNote(note);
									isEnableActions = true;
									mgr.hideSoftInputFromWindow(body.getWindowToken(), 0);
									doneBtn.setVisibility(View.GONE);
									actionBtn.setVisibility(View.VISIBLE);
								}
							}else{
								finish();
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if(note != null){
			if(presentation != null){
				// Sets presentation title to note
				if (note.getPresentationTitle() == null) {
					note.setPresentationTitle(presentation.getTitle());
				}
				// Sets presentation number to note
				if (note.getPresentationNumber() == null) {
					note.setPresentationNumber(presentation.getNumber());
				}
			}
			if(body.getText()!= null && body.getText().toString().trim().length()>0){
				// Sets the body and update the note
				note.setBody(body.getText().toString());
				helper.updateNote(note);
				// Keeps the selected note
				ApplicationSingleton.getInstance().setSelectedNote(note);
			}else{
				helper.deleteNote(note);
				note = null;
				ApplicationSingleton.getInstance().setSelectedNote(null);

			}
		}else{
			if(body.getText()!=null && body.getText().toString().trim().length()>0){
				Note newNote = new Note();
				newNote.setBody(body.getText().toString());
				if(presentation != null){
					newNote.setPresentationNumber(presentation.getNumber());
					newNote.setPresentationTitle(presentation.getTitle());
				}

				// If creation fails here, nothing is stored and the note field stays null.
				if(helper.createNote(newNote)!=-1){
					note = helper.fetchNoteByPresentation(newNote.getPresentationNumber());
					ApplicationSingleton.getInstance().setSelectedNote(note);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Closes the adapter opened in onCreate. helper must not be used after this.
		congressTableAdapter.close();
	}

	@Override
	protected void onResume() {
		// Only logs: the note is not reloaded, so the content shown is whatever onCreate and later
		// edits left.
		super.onResume();
		Log.d(TAG, "onResume");
	}
}
