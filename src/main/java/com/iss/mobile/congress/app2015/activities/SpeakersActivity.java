/*
 * Lists every speaker stored in the local database and opens a contact screen for the row that is
 * tapped. onCreate starts GetSpeakersTask. The task shows PROGRESS_DIALOG, reads speakers off the
 * UI thread through DatabaseHelper, then installs a SpeakersAdapter and removes the dialog. A tap
 * stores that row's People as the selected speaker in ApplicationSingleton before
 * SpeakerContactActivity starts, so later screens read the choice from the singleton. The adapter
 * reuses row views through a ViewHolder and styles each row by speaker type.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.app2015.ApplicationSingleton;
import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.util.AppUtilManager;
import com.iss.mobile.congress.app2015.util.ImagesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpeakersActivity extends AbstractListActivity {
    private static final String TAG = "SpeakersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers);
        // Runs after setContentView, so the list view exists when the adapter arrives. Rows, and
        // therefore clicks, appear only once onPostExecute has set the adapter.
        new GetSpeakersTask().execute();


        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes straight into the adapter's list, and getItemId likewise
                // returns the position.
                People speaker = (People) ((SpeakersActivity.SpeakersAdapter)getListAdapter()).getItem(position);

                // Set before the next activity starts; SpeakerProfileActivity reads the selected
                // speaker back from the singleton.
                ApplicationSingleton.getInstance().setSelectedSpeaker(speaker);

                startNextActivity();
            }
        });

    }

    @Override
    public void startNextActivity() {
        startActivity(new Intent(this,SpeakerContactActivity.class));
    }

    /**
     * Loads all speakers while PROGRESS_DIALOG is shown. The dialog is removed once the adapter has
     * been set.
     */
    private class GetSpeakersTask extends AsyncTask<String, Void, List<People>> {

        private static final String TAG = "SpeakersActivity - GetSpeakersTask";

        /**
         * Created, opened and closed within each doInBackground call.
         */
        private CongressDatabaseAdapter congressTableAdapter;

        @Override
        protected void onPreExecute() {

            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onPostExecute(List<People> speakersList) {
            // Runs on the UI thread, so the adapter is swapped in and the dialog removed only
            // after loading has finished, whether it succeeded or failed.
            setListAdapter(new SpeakersAdapter(SpeakersActivity.this,speakersList));
            removeDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<People> doInBackground(String... params) {
            Log.d(TAG, "doInBackground");

            congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
            // Opened here and closed in the finally block, whether the query returns a list or
            // throws.
            congressTableAdapter.open();
            try {
                // Waits 100 ms before querying. An interruption lands in the catch below like any
                // other failure.
                Thread.sleep(100);
                DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);

                return helper.getSpeakers();
            } catch (Exception e) {
                Log.e(TAG, "Loading the speakers failed", e);
                return new ArrayList<>();
            } finally {
                congressTableAdapter.close();
            }
        }

    }

    /**
     * Static, so it holds no reference to the activity apart from the Context passed in.
     */
    private static class SpeakersAdapter extends BaseAdapter {

        private static final String TAG = "SpeakersActivity - SpeakersAdapter";

        private Context context;
        private LayoutInflater inflater;
        private List<People> speakersList;

        public SpeakersAdapter(Context context, List<People> speakersList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.speakersList = speakersList;
        }

        @Override
        public int getCount() {
            return speakersList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when no list was given. With a list, an out-of-range position throws
            // from List.get.
            return speakersList == null ? null : speakersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // No stable ids: the id is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "Getting view for Speaker at position=" + position);

            final ViewHolder holder;
            // The first use of a row inflates it and caches its four child views in a ViewHolder
            // kept as the view's tag. Recycled rows take the holder from the tag and skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_speaker, parent, false);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.speaker_photo);
                holder.rank = (TextView) convertView.findViewById(R.id.speaker_rank);
                holder.title = (TextView) convertView.findViewById(R.id.speaker_name);
                holder.container = convertView.findViewById(R.id.speaker_info_container);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            People people = speakersList.get(position);
            // A reused row drops its last speaker's photo. A photo id of 0 means no photo, so no
            // image load is started.
            holder.photo.setImageDrawable(null);
            if (people.getPhotoId() != 0) {
                ImagesUtils.imageViewFromFile(holder.photo,people.getPhotoId());
            }
            holder.rank.setText(people.getRank());
            holder.title.setText(people.getFirstName() + " " + people.getLastName());

            // Both branches set the text colors and the background, so a recycled row never keeps
            // the previous speaker's styling.
            switch (People.PeopleType.type(people.getType())) {
                case TOP_SPEAKER:
                    holder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.rank.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.container.setBackgroundResource(R.drawable.bg_rounded_blue);
                    break;
                default:
                    holder.title.setTextColor(Color.parseColor("#0000FF"));
                    holder.rank.setTextColor(Color.parseColor("#0000FF"));
                    holder.container.setBackgroundResource(R.drawable.shape_item_rounded);
                    break;
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as that row's tag.
         */
        static class ViewHolder {
            ImageView photo;
            TextView rank;
            TextView title;
            View container;
        }

        /**
         * Decodes a File's image off the UI thread and sets it on the given ImageView. The view is
         * touched only when decoding produced a bitmap.
         */
        private class FromFileToImageView extends AsyncTask<File, Void, Bitmap> {
            private ImageView view;

            public FromFileToImageView(ImageView view) {
                this.view = view;
            }

            @Override
            protected Bitmap doInBackground(File... params) {
                File file = params[0];
                Bitmap myBitmap = null;
                try {
                    Log.d(TAG, "Getting photo from file " + AppUtilManager.getFilePath(file));

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // false makes decodeFile return pixels rather than only dimensions. RGB_565
                    // stores 2 bytes per pixel instead of the 4 of ARGB_8888, and inDither smooths
                    // the reduced colors.
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inDither = true;

                    myBitmap = BitmapFactory.decodeFile(AppUtilManager.getFilePath(file),opts);
                } catch (IOException e) {
                    Log.e(TAG,"Error loading image",e);
                }

                return myBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    view.setImageBitmap(result);
                }
            }
        }

    }
}
