package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists all exhibitors with a header row before each digit or letter group. A tap loads the full
 * exhibitor by its _id.
 */
public class ExhibitorsByNameActivity extends AbstractListActivity {

    private final String TAG = "ExhibitorsByNameActivity";

    private CongressDatabaseAdapter congressTableAdapter;

    Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exhibitors_by_name);
        congressTableAdapter = new CongressDatabaseAdapter(this);
        congressTableAdapter.open();
        // The cursor must provide "_id", "shor_title" for the row text and "Title" for the
        // sections. getColumnIndexOrThrow fails if "Title" is absent.
        cursor = congressTableAdapter.fetchExhibitorsForName();
        // The managed cursor follows the activity lifecycle, so onDestroy only closes the database
        // adapter.
        startManagingCursor(cursor);

        // Now create a simple cursor adapter and set it to display
        MyAlphabetizedAdapter adapter = new MyAlphabetizedAdapter(this, R.layout.exhibitor_by_name_item,
                cursor,
                new String[] { "shor_title" },
                new int[] { R.id.exhibitorNameItem });

        setListAdapter(adapter);

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // For a cursor adapter getItem returns the cursor moved to that row.
                        // Headers are disabled, so a tap never gets null here.
                        Cursor selectedCursor = (Cursor) ((MyAlphabetizedAdapter) getListAdapter())
                                .getItem(position);

                        DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter);

                        Exhibitor selectedExhibitor = dbHelper.getExhibitor(selectedCursor.getLong(selectedCursor
                                .getColumnIndexOrThrow("_id")));

                        Log.d(TAG, "selectedExhibitor=" + selectedExhibitor);

                        ApplicationSingleton.getInstance().setSelectedExhibitor(selectedExhibitor);

                        startNextActivity();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        congressTableAdapter.close();
    }

    @Override
    public void startNextActivity() {
        startActivity(new Intent(this, ExhibitorDetailsActivity.class));
    }

    /**
     * Cursor adapter that inserts a header row before each alphabet section.
     */
    public class MyAlphabetizedAdapter extends SimpleCursorAdapter implements SectionIndexer {
        private AlphabetIndexer indexer;

        // Map of each section to the list position of its header
        private Map<Integer, Integer> sectionToPosition;

        // Map of each section to the number of headers before it
        private Map<Integer, Integer> sectionToOffset;

        // All of the section numbers used by this adapter
        private int[] usedSectionNumbers;

        private static final int TYPE_NORMAL = 0;

        private static final int TYPE_HEADER = 1;

        private static final int TYPE_COUNT = 2;

        public MyAlphabetizedAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);

            // Create an AlphabetIndexer over the relevant column of the
            // cursor. The range of characters to be found is included.
            indexer = new AlphabetIndexer(c, c
                    .getColumnIndexOrThrow("Title"),
                    "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");

            // A TreeMap keeps section numbers ascending, which the offset loop below relies on.
            sectionToPosition = new TreeMap<Integer, Integer>();
            sectionToOffset = new HashMap<Integer, Integer>();

            int itemCount = super.getCount();

            // Iterate through every item in the adapter and track what section
            // the item belongs to
            for (int i = itemCount - 1; i >= 0; i--) {
                // Walking backwards leaves each section mapped to its first cursor position. For
                // example, sections A,A,B,B,B give {A=0, B=2}.
                sectionToPosition.put(indexer.getSectionForPosition(i), i);
            }

            usedSectionNumbers = new int[sectionToPosition.keySet().size()];

            // Figure out what offset each sections' items will have
            int offset = 0;
            for (Integer key : sectionToPosition.keySet()) {
                // A section's offset is the number of headers before it, its rank in ascending
                // order: A=0, B=1.
                sectionToOffset.put(key, offset);
                usedSectionNumbers[offset] = key;
                offset++;
            }

            // Iterate through all sections and apply the offset for each
            // section to all of the items within that section
            for (Integer key : sectionToPosition.keySet()) {
                // A header's position is its first item plus the headers before it: A at 0, B at
                // 2+1=3. Replacing a value for an existing key does not disturb the keySet
                // iteration.
                int value = sectionToPosition.get(key);
                value += sectionToOffset.get(key);
                sectionToPosition.put(key, value);
            }

            Log.d(TAG, "sectionToPosition: " + sectionToPosition);
            Log.d(TAG, "usedSectionNumbers: " + Arrays.toString(usedSectionNumbers));
        }

        /**
         * An empty cursor yields no rows at all, so usedSectionNumbers is never read while empty.
         * Example: 5 items in 2 sections give 7 rows.
         */
        @Override
        public int getCount() {
            // Total count becomes section count + item count
            return super.getCount() == 0 ? 0 : (super.getCount() + usedSectionNumbers.length);
        }

        @Override
        public Object getItem(int position) {
            // Section headers aren't enabled so only consider other item types
            if (getItemViewType(position) == TYPE_NORMAL) {
                // Get the number of the section that contains the item at the
                // specified position
                int sectionNumber = getSectionForPosition(position);
                // Get the number of headers before that section
                int sectionPos = sectionToOffset.get(sectionNumber);
                // Get the position of the item in the cursor
                int itemPosition = position - sectionPos - 1;
                // Row 4 in the example lies in B with offset 1, so it maps to cursor position
                // 4-1-1=2.
                return super.getItem(itemPosition);
            }
            return null;
        }

        /**
         * Returns the header's list position: the section's first cursor position plus its offset.
         * An unused section falls forward to the next used one, and past the last one to
         * getCount().
         */
        @Override
        public int getPositionForSection(int section) {
            // Ignore requests for sections that aren't used by this adapter
            if (!sectionToOffset.containsKey(section)) {
                // Linear search for a valid section
                int i = 0;
                int length = usedSectionNumbers.length;
                while (i < length) {
                    if (section > usedSectionNumbers[i])
                        ++i;
                    else
                        break;
                }

                if (i == length) {
                    // The desired section was beyond the last valid section so
                    // return the tail position
                    return getCount();
                } else {
                    int pos = indexer.getPositionForSection(usedSectionNumbers[i]);
                    int offset = sectionToOffset.get(usedSectionNumbers[i]);
                    return (pos + offset);
                }
            }

            int pos = indexer.getPositionForSection(section);
            int offset = sectionToOffset.get(section);
            return (pos + offset);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Scans header positions in order. The first header is always at list position 0, so
            // pos-1 never drops below zero for a row in range. For example, row 2 lies before B's
            // header at 3, so it belongs to A.
            int pos = 0;
            while (pos < usedSectionNumbers.length) {
                // The position belongs to the last section whose header starts
                // at or before it
                int nextSectionStart = sectionToPosition.get(usedSectionNumbers[pos]);
                if (position < nextSectionStart) {
                    return usedSectionNumbers[pos - 1];
                }
                pos++;
            }

            // Rows at or after the last header belong to the last section.
            return usedSectionNumbers[pos - 1];
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        @Override
        public int getItemViewType(int position) {
            // A row is a header exactly when it sits at its own section's header position.
            return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_NORMAL;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView hand getView only recycled views of the matching type.
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == TYPE_HEADER) {
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.exhibitor_by_name_title, parent, false);
                } else {
                    view = convertView;
                }

                TextView textView = (TextView) view.findViewById(R.id.exhibitorNameHeader);
                TextView txtTitle = (TextView) view.findViewById(R.id.exhibitorNameItem);
                // Section numbers index the indexer's alphabet, so the header shows that digit or
                // letter.
                textView.setText((String) getSections()[getSectionForPosition(position)]);

                if (txtTitle != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        txtTitle.setText(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                    }
                }

                ShapeDrawable rectShapeDrawable = new ShapeDrawable();

                // Get the corners radius.
                float[] radiusOfCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

                // Create a shape.
                rectShapeDrawable.setShape(new RoundRectShape(radiusOfCorners, null, null));
                rectShapeDrawable.getPaint().setColor(Color.BLUE);
                rectShapeDrawable.setPadding(12, 12, 12, 12);
                textView.setBackgroundDrawable(rectShapeDrawable);
            } else {
                // Maps the list position back to the cursor position before the default binding.
                int offset = sectionToOffset.get(getSectionForPosition(position));
                int sectionPos = position - offset - 1;
                view = super.getView(sectionPos, convertView, parent);
            }

            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes ListView ask isEnabled for each row, so header rows cannot be tapped.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(getItemViewType(position) == TYPE_HEADER);
        }
    }
}
