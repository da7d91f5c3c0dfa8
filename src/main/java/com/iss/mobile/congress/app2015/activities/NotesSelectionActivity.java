/*
 * Shows the notes stored in the congress database as a list, and lets the user open one note or
 * email, print or delete all of them. onCreate opens the shared CongressDatabaseAdapter and wires
 * the item clicks and the top-right action menu. Each onResume starts GetNotesTask, which queries
 * the notes off the main thread and installs a NoteSelectionAdapter. That adapter's list is what
 * the email, print and delete actions read. The chosen note and the note list for printing reach
 * the next screens through ApplicationSingleton, and onDestroy decides whether it or a
 * still-running task closes the database adapter.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.File;
import java.util.List;

/**
 * Overrides startNextActivity from its parent, which this list uses to open the detail screen.
 */
public class NotesSelectionActivity extends AbstractListActivity {
	
	private static final String TAG = "NotesSelectionActivity"; 

	/**
	 * Used only to obtain pathName.
	 */
	private RequestHelper requestHelper;	
	
	/**
	 * One open connection shared by every DatabaseHelper built here, both in the load task and in
	 * delete-all.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	/** The loading task; while it runs, it is the one that closes the adapter. */
	private AsyncTask<?, ?, ?> loadTask;
	
	/**
	 * Static, so it is shared by all instances and overwritten on each onCreate; it is the folder
	 * where the print PDF file is placed.
	 */
	private static File pathName;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
                
        // Window features must be requested before setContentView; the custom title layout is
        // applied only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.note_select);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);	
        
        congressTableAdapter = new CongressDatabaseAdapter(this);
        // Opened here so it is ready before onResume starts the load task that queries it.
        congressTableAdapter.open();
        
        requestHelper = new RequestHelper(this);
		pathName = requestHelper.getPathName();
				
        final ListView listView = getListView();       
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The click position indexes the current adapter's note list directly.
				final Note note = (Note) ((NoteSelectionAdapter)getListAdapter()).getItem(position);
				Log.d(TAG,"selectedNote="+note);
				ApplicationSingleton.getInstance().setSelectedNote(note);
				ApplicationSingleton.getInstance().setSelectedPresentation(null);
				ApplicationSingleton.getInstance().setParent(TAG);
				startNextActivity();
			}
		});       
        
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 25 dp to pixels, rounding to nearest: at density 2.0 this is 25*2+0.5 = 50.5,
        // giving 50; at density 1.5 it is 38.
        final int viewTop = (int) (25 * scale + 0.5f);
        
        // A single builder is reused for every delete confirmation; each tap sets its message and
        // buttons again before create.
        final AlertDialog.Builder dialog_delete = new AlertDialog.Builder(this);
        // A menu popup with no title, pinned to the top-right corner and pushed down by viewTop
        // pixels.
        final Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);	
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_custom_dialog);
		final WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.y = viewTop;
		dialog.getWindow().setAttributes(WMLP);
		
		// Read once here, so the listeners below keep the congress that was selected when the
		// screen was created.
		final Congress congress = ApplicationSingleton.getInstance().getSelectedCongress();				    
	    final ImageView actionBtn = (ImageView) findViewById(R.id.action);
	    // If the layout has no action button, the menu is never wired.
	    if (actionBtn != null) {
	    	actionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					dialog.show();
					dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);					
					// Listeners are attached again each time the menu opens; setOnClickListener
					// replaces the previous one, so each row keeps a single listener.
					final TextView sendMailAll = (TextView) dialog.findViewById(R.id.send_mail_all);
					if (sendMailAll != null) {
						sendMailAll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(final View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								// The adapter is null after a successful delete-all, which leads
								// to the no-notes toast.
								List<Note> noteList = null;
								if ((NoteSelectionAdapter)getListAdapter() != null) {
									noteList = ((NoteSelectionAdapter)getListAdapter()).getList();
								}
								if ((noteList != null) && !noteList.isEmpty()) {
									// For each note this builds three table rows, each followed by
									// <br/>: bold "number. title", the body, and a blank spacer.
									// For example, note 12 "Intro" with body "a\nb" gives
									// <tr><td><b>12.
									// Intro</b></td></tr><br/><tr><td>a<br/>b</td></tr><br/> and
									// then the spacer row.
									StringBuffer emailBody = new StringBuffer("<table>");
	    							for (final Note note : noteList) {
	    								String body = note.getBody();
	    								if (body != null) {
		    								// Html.fromHtml folds line breaks into spaces, so
		    								// newlines become <br/> to keep the note's line
		    								// layout. The note is plain text, so its own markup
		    								// characters are escaped first. A null body is
		    								// appended as the text "null".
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
	    							}
	    							emailBody.append("</table>");
	    							final Intent intent = new Intent(Intent.ACTION_SEND);
	    							intent.setType("text/html");	    							
	    							// With no congress or no title, the subject becomes "[] All
	    							// notes".
	    							String congressTitle = "";
	    							if (congress != null) {
	    								if (congress.getTitle() != null) {
		    								congressTitle = congress.getTitle();		    												    								
	    								}
	    							}
	    							intent.putExtra(Intent.EXTRA_SUBJECT, "["+congressTitle+"] All notes");
	    							// Html.fromHtml turns the markup into styled text, so the
	    							// extra holds a Spanned, not the raw HTML string.
	    							intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody.toString()));
	    							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    							// ActivityNotFoundException is thrown when no installed app
	    							// handles ACTION_SEND with text/html; a toast is shown
	    							// instead.
	    							try {
	    								startActivity(intent);
	    							} catch (final ActivityNotFoundException ex) {
	    								Toast.makeText(NotesSelectionActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
	    							}
								} else {
									Toast.makeText(NotesSelectionActivity.this, "There are no notes to sent.", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					final TextView printAll = (TextView) dialog.findViewById(R.id.print_all);
					if (printAll != null) {
						printAll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(final View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								List<Note> noteList = null;
								if ((NoteSelectionAdapter)getListAdapter() != null) {
									noteList = ((NoteSelectionAdapter)getListAdapter()).getList();
								}
								if ((noteList != null) && !noteList.isEmpty()) {
									final Intent printIntent = new Intent(NotesSelectionActivity.this,PrintDialogActivity.class);
					        		// The PDF target is a fixed file name inside pathName, so each
					        		// print reuses the same file.
					        		final File file = new File(pathName,Constants.PRINT_PDF_NOTES_FILE_NAME);
					        		try {
					        			printIntent.setDataAndType(Uri.fromFile(file),"application/pdf");								        				
					        			String congressTitle = "";
				    					if (congress != null) {
				    						if (congress.getTitle() != null) {
					    						congressTitle = congress.getTitle();		    												    								
				    						}
				    					}				        			
				    					printIntent.putExtra(Intent.EXTRA_SUBJECT, congressTitle);
				    					printIntent.putExtra(Constants.PDF_TYPE, PdfType.NOTES_LIST);
				    					printIntent.putExtra(Constants.PDF_FILE, file);
				    					// The notes are not put in the intent; they are handed
				    					// over through the singleton before the print activity
				    					// starts.
				    					ApplicationSingleton.getInstance().setPdfNoteList(noteList);
										printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(printIntent);
					        		} catch (final Exception e) {
					        			Toast.makeText(NotesSelectionActivity.this, "Error printing notes.", Toast.LENGTH_SHORT).show();
					        		}								    					
								} else {
									Toast.makeText(NotesSelectionActivity.this, "There are no notes to print.", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					final TextView deleteAll = (TextView) dialog.findViewById(R.id.delete_all);
					if (deleteAll != null) {
						deleteAll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(final View v) {
								// The confirmation is built only when the menu is still showing;
								// otherwise the tap does nothing.
								if (dialog.isShowing()) {
									dialog.dismiss();
									dialog_delete.setMessage("Do you want to delete all notes?")
									.setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int id) {
											// the adapter is removed after a previous delete
											final NoteSelectionAdapter adapter = (NoteSelectionAdapter)getListAdapter();
											final List<Note> noteList = (adapter != null) ? adapter.getList() : null;	
						    				// With an empty or missing list, no delete runs and
						    				// the confirmation closes silently.
						    				if ((noteList != null) && !noteList.isEmpty()) {						    					
						    					final DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);				    	
												// Runs the delete on the main thread through the
												// same open database adapter.
												final boolean isDeleted = helper.deleteNotes();												
												if (!isDeleted) {
													Toast.makeText(NotesSelectionActivity.this, "Errors deleting notes.", Toast.LENGTH_SHORT).show();
												} else {
													// Both the ListView's adapter and the activity's
													// adapter are cleared, so the list empties and later
													// actions report no notes.
													getListView().setAdapter(null);
													setListAdapter(null);
												}
						    				}												    	
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int id) {
											dialog.cancel();									
										}
									}); 
			    					// Title and icon are set on the created dialog, not on the
			    					// reused builder.
			    					final AlertDialog alert = dialog_delete.create();
			    			    	alert.setTitle("Delete confirmation");
			    			    	alert.setIcon(R.drawable.congress_app);
			    					alert.show();
								}
							}
						});
					}
				}
			});
	    }			
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy");		
		// A task still loading is cancelled and closes the adapter once its query is done.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			congressTableAdapter.close();
		} else {
			// With cancel(false) the running query finishes; AsyncTask then calls onCancelled on
			// the main thread instead of onPostExecute.
			loadTask.cancel(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG,"onResume");
		// Each resume reloads the notes, for example after returning from the detail screen, and
		// replaces the stored task reference.
		loadTask = new GetNotesTask().execute();
	}

	@Override
	public void startNextActivity() {
		// The selected note is already in the singleton when this runs.
		startActivity(new Intent(this,NotesDetailsActivity.class));
	}

	/**
     * The <code>GetNotesTask</code> class gets the contents of the notes from database.
     */
	private class GetNotesTask extends AsyncTask<String, Void, List<Note>> {
		
		/**
		 * Shadows the activity's TAG so log lines name the task.
		 */
		private static final String TAG = "NotesSelectionActivity - GetNotesTask"; 
		
		@Override
		protected void onPreExecute() {
			// Shows PROGRESS_DIALOG for the load; removeDialog in onPostExecute discards it so
			// it is rebuilt next time.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onCancelled() {
			// onDestroy left the adapter open because this task was still running, so it is closed
			// here.
			congressTableAdapter.close();
		}

		@Override
		protected void onPostExecute(final List<Note>  presentationList) {
			// A null result is allowed: the adapter shows zero rows. The progress dialog is
			// removed only after the adapter is set.
			setListAdapter(new NoteSelectionAdapter(NotesSelectionActivity.this,presentationList));
			removeDialog(PROGRESS_DIALOG);
		}
		
		@Override
		protected List<Note>  doInBackground(final String ... params) {
			Log.d(TAG,"doInBackground");
			// Uses the database adapter opened in onCreate and closed in onDestroy, or in onCancelled.
			final DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);		
			return helper.getNotes();
		}
    }
	
	/**
	 * Static, so it keeps no reference to the activity beyond the inflater built from the context.
	 */
	private static class NoteSelectionAdapter extends BaseAdapter {

		private static final String TAG = "NotesSelectionActivity - NoteSelectionAdapter";
		
	    private LayoutInflater inflater;
	    private List<Note> noteList;

	    public NoteSelectionAdapter(final Context context, final List<Note> noteList) {
	        inflater = LayoutInflater.from(context);
	        this.noteList = noteList;
	    }

	    @Override
	    public int getCount() {
	        // A null list counts as zero rows.
	        return (noteList == null) ? 0 : noteList.size();
	    }

	    @Override
	    public Object getItem(final int position) {
	        // An out-of-range position on a non-null list throws IndexOutOfBoundsException.
	        return (noteList == null) ? null : noteList.get(position);
	    }

	    @Override
	    public long getItemId(final int position) {
	    	// Returns -1 when there is no list or the entry at that position is null.
	    	return ((noteList == null) 
	    		|| (noteList.get(position) == null)) ? -1 : noteList.get(position).getId();
	    }

	    public List<Note> getList() {
	        return noteList;
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent) {
	        Log.d(TAG,"getView() position="+position+", convertView="+convertView);
			final ViewHolder holder;
	        // A new row inflates the layout and caches its two TextViews in a holder stored as the
	        // view's tag; a recycled row reuses that holder.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            final View viewRow = inflater.inflate(R.layout.note_select_item, parent, false);
	            holder.presentation = (TextView) viewRow.findViewById(R.id.select_item_presentation);	
	            holder.note = (TextView) viewRow.findViewById(R.id.select_item_note);	
	            viewRow.setTag(holder);
	            convertView = viewRow;
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }	
	        
	        // getView is only called for positions below getCount, so with a null list, where the
	        // count is 0, this is never reached.
	        final Note note = noteList.get(position);
	        Log.d(TAG,"note="+note);
	        // The presentation line goes through Html.fromHtml so markup in the title renders; the
	        // body is shown as plain text.
	        holder.presentation.setText(Html.fromHtml(note.getPresentationNumber()+". "+note.getPresentationTitle()));
			holder.note.setText(note.getBody());	           
       
	        return convertView;
	    }

	    /**
	     * Caches the row's views so recycled rows skip findViewById.
	     */
	    static class ViewHolder {
	        TextView presentation;
	        TextView note;
	    }
	}
}
