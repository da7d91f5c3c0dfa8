/*
 * Lists conference participants from a database cursor indexed by last name, with a letter header
 * row inserted before each group so the list can be fast-scrolled by section.
 * MyAlphabetizedAdapter translates between list positions, which include headers, and cursor rows.
 * A click on a data row loads the full participant, stores it in ApplicationSingleton and opens
 * the profile screen. A button at the top opens profile creation, or, once a profile exists, shows
 * the user's own name and opens that profile. The database adapter opened in onCreate backs the
 * cursor and stays open until onDestroy.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ParticipantsActivity extends AbstractListActivity {
	private final String TAG = ParticipantsActivity.class.getSimpleName();
	private TextView createViewProfile;
	/**
	 * Opened in onCreate and closed in onDestroy; it backs the participants cursor and the
	 * participant lookups made on item clicks.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	private DatabaseHelper helper;
	private Cursor cursor;

	private People profile;
	/**
	 * Set in onResume and read by the top button's click listener to choose between creating a
	 * profile and viewing it.
	 */
	private boolean hasProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants);

        createViewProfile = (TextView) findViewById(R.id.create_participant_btn);
        createViewProfile.setOnClickListener(createViewProfileClickListener);
		// Get a database adapter
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		cursor = congressTableAdapter.fetchParticipants();
		startManagingCursor(cursor); // Pass control of the cursor's lifetime to this Activity

		// Set the list adapter, which provides the data to the list
		setListAdapter(new MyAlphabetizedAdapter(
			this, 
			R.layout.list_item_participant,
			cursor,
			new String[] {"firstName", "lastName"},
			new int[] {R.id.participant_first_name, R.id.participant_last_name} ));

		// Modify the list (getListView) by setting the OnItemClickListener
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Headers are disabled, so only data rows arrive here; getItem maps the list
				// position back to a cursor row and returns the cursor moved to that row, from
				// which the _id is read.
				Cursor cursor = (Cursor)((MyAlphabetizedAdapter) getListAdapter()).getItem(position);

				DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);
				People participant = helper.getParticipant(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

				ApplicationSingleton.getInstance().setSelectedParticipant(participant);
				startNextActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a profile created while this screen was in the background
		// shows its name on the button when the user returns.
		hasProfile = AppUtilManager.haveProfile();
		if(hasProfile){
			profile = fetchProfile();
			if(profile!=null){
				createViewProfile.setText(profile.getFirstName()+" "+profile.getLastName());
			}
		}
	}

	/**
	 * Uses a separate database adapter for this single lookup and closes it in the finally block
	 * even if getMyProfile throws, leaving the long-lived congressTableAdapter open.
	 */
	private People fetchProfile(){
		People me = null;
		CongressDatabaseAdapter congressDatabaseAdapter = new CongressDatabaseAdapter(getApplicationContext());
		congressDatabaseAdapter.open();
		try {
			helper = new DatabaseHelper(congressDatabaseAdapter);
			me = helper.getMyProfile();
		} finally {
			congressDatabaseAdapter.close();
		}
		return me;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		congressTableAdapter.close();
	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(getApplicationContext(), ParticipantProfileActivity.class));
	}

	/**
	 * Adds one header row in front of each used section's rows. With rows Adams, Allen and Brown,
	 * the list becomes header A (0), Adams (1), Allen (2), header B (3), Brown (4), so getCount is
	 * 5. Each data position must be shifted back by the headers up to and including its own before
	 * it reaches the cursor.
	 */
	public class MyAlphabetizedAdapter extends SimpleCursorAdapter implements SectionIndexer {
		private final static int TYPE_NORMAL = 0;
		private final static int TYPE_HEADER = 1;
		private final static int TYPE_COUNT = 2;

		private AlphabetIndexer indexer;
		/**
		 * Section number to the list position of its header, once the constructor has finished.
		 */
		private Map<Integer, Integer> sectionToPosition;
		/**
		 * Section number to the count of headers before it, which is its rank among the used
		 * sections.
		 */
		private Map<Integer, Integer> sectionToOffset;
		/**
		 * Used section numbers in ascending order, taken from the TreeMap's key order.
		 */
		private int[] usedSectionNumbers;
		private Cursor cursor;

		public MyAlphabetizedAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.cursor = c;
			indexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow("lastName"), "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			sectionToPosition = new TreeMap<Integer, Integer>();
			sectionToOffset = new HashMap<Integer, Integer>();

			int superCount = super.getCount();
			// Walking from the last row to the first leaves each section mapped to its first row,
			// because earlier rows overwrite later ones.
			for(int i = superCount - 1; i >= 0; i--) {
				sectionToPosition.put(indexer.getSectionForPosition(i), i);
			}
			int total = 0;
			usedSectionNumbers = new int[sectionToPosition.keySet().size()];
			// Assigns each used section its rank: A gets 0 and B gets 1 in the example, which is
			// also how many headers precede it.
			for(Integer sectionIndex : sectionToPosition.keySet()) {
				sectionToOffset.put(sectionIndex, total);
				usedSectionNumbers[total] = sectionIndex;
				total++;
			}
			// Turns each first-row cursor position into its header's list position by adding the
			// headers before it: B's first row 2 plus offset 1 gives header position 3.
			for(Integer section : sectionToPosition.keySet()) {
				int originalOffset = sectionToPosition.get(section);
				sectionToPosition.put(section, originalOffset + sectionToOffset.get(section));
			}
		}

		@Override
		public int getCount() {
			Log.d(TAG, "getCount");
			// An empty cursor yields 0 rather than a count of headers with nothing under them.
			return super.getCount() != 0 ? super.getCount() + usedSectionNumbers.length : 0;
		}

		@Override
		public Object getItem(int position) {
			Log.d(TAG, "getItem");
			// Header positions return null; for data rows, position 4 in section B with offset 1
			// maps to cursor row 4 - 1 - 1 = 2.
			return getItemViewType(position) == TYPE_NORMAL ? super.getItem(position - sectionToOffset.get(getSectionForPosition(position)) - 1) : null;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// For an unused section, such as a fast-scroll letter with no names, this jumps to the
			// header of the next used section, or to getCount() past the end if none follows. With
			// A and B used, asking for C returns 5 and asking for 0 returns 0.
			int retVal = -1;
			if (!sectionToOffset.containsKey(sectionIndex)) {
				int closestSection = 0;
				for (int i = 0, length = usedSectionNumbers.length; i < length; i++) {
					if (sectionIndex > usedSectionNumbers[i]) {
						closestSection++;
					}
					else {
						break;
					}
				}
				if (closestSection == usedSectionNumbers.length) {
					return getCount();
				}
				else {
					int sectionPosition = indexer.getPositionForSection(usedSectionNumbers[closestSection]);
					retVal = sectionPosition + sectionToOffset.get(usedSectionNumbers[closestSection]);
				}
			}
			else {
				int sectionPosition = indexer.getPositionForSection(sectionIndex);
				// The indexer's row position plus the headers before it gives the header's list
				// position, e.g. 2 + 1 = 3 for B.
				retVal = sectionPosition + sectionToOffset.get(sectionIndex);
			}

			return retVal;
		}

		@Override
		public int getSectionForPosition(int position) {
			int closestSection = 0;
			for(int i = 0, length = usedSectionNumbers.length; i < length; i++) {
				if(position >= sectionToPosition.get(usedSectionNumbers[i])) {
					closestSection++;
				}
				else {
					break;
				}
			}
			return usedSectionNumbers[closestSection-1];
		}

		@Override
		public Object[] getSections() {
			return indexer.getSections();
		}

		@Override
		public int getItemViewType(int position) {
			// A position is a header exactly when it equals the header position of its own
			// section.
			return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_NORMAL;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView recycle header views only into header rows and row
			// views only into data rows, so convertView always has the expected layout.
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retVal;

			int type = getItemViewType(position);

			if(type == TYPE_HEADER) {
				if(convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.exhibitor_by_name_title, parent, false);
				}

				TextView textView = (TextView) convertView.findViewById(R.id.exhibitorNameHeader); 
				// getSections returns the indexer's alphabet, and section numbers index into it,
				// so the label is the section's character.
				textView.setText((String) getSections()[getSectionForPosition(position)]);

			        // Builds a rounded background with 5 dp corners and 12 pixel padding behind
			        // the header text each time a header is bound.
			        ShapeDrawable shapeDrawable = new ShapeDrawable();
			        float radius = AppUtilManager.dpToPxFloat(5);
			        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

			        shapeDrawable.setShape(new RoundRectShape(
			                radii, null, null));
			        shapeDrawable.getPaint().setColor(0xFF0000FF);
			        shapeDrawable.setPadding(12, 12, 12, 12);
			        textView.setBackgroundDrawable(shapeDrawable);
				retVal = convertView;
			}
			else {
				// Same shift as getItem, so the cursor adapter binds the matching row.
				retVal = super.getView(position - sectionToOffset.get(getSectionForPosition(position)) - 1, convertView, parent);
			}
			return retVal;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each position, which keeps header
			// rows from being clicked or selected.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) != TYPE_HEADER;
		}
	}
	private View.OnClickListener createViewProfileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!hasProfile){
				startActivity(new Intent(getApplicationContext(), CreateEditProfileActivity.class));
			}
			else {
				ApplicationSingleton.getInstance().setSelectedParticipant(profile);
				startActivity(new Intent(getApplicationContext(), ParticipantProfileActivity.class));
			}
		}
	};
}
