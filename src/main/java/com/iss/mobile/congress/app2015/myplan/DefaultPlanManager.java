/*
 * Keeps "my plan" entirely in the local database, as a flag on the presentation row plus a plan
 * row keyed by presentation number. Each database method opens a fresh adapter on the application
 * context and closes it in finally. Membership and preview-to-presentation mapping read in-memory
 * objects without touching the database.
 */
package com.iss.mobile.congress.app2015.myplan;

import android.util.Log;

import com.iss.mobile.congress.app2015.CongressApplication;
import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.util.ArrayList;
import java.util.List;

public class DefaultPlanManager implements MyPlanManager {

	@Override
	public boolean addPresentationToPlan(Presentation presentation) {
		CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		congressTableAdapter.open();
		boolean result = false;
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);
			// The flag is set on the object before any write and stays set even when createPlan
			// fails.
			presentation.setMyPlan(true);
			// A return of -1 means no plan row was created. The presentation update is then
			// skipped and false is returned.
			if (databaseHelper.createPlan(presentation.getNumber()) != -1) {
				result = true;
			}
			
			if (result) {
				result = databaseHelper.updatePresentation(presentation);
			}
		}
		finally {
			congressTableAdapter.close();
		}
		return result;
	}

	@Override
	public boolean isPresentationInPlan(Presentation presentation) {
		return presentation.isMyPlan();
	}

	@Override
	public boolean removePresentationFromPlan(Presentation presentation) {
		Log.d(MyPlanManager.TAG, "removePresentationFromPlan: " + presentation);
		CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		congressTableAdapter.open();
		boolean result = false;
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);
			// As in add, the in-memory flag changes before the database is touched, even if the
			// delete later fails.
			presentation.setMyPlan(false);
			result = (databaseHelper.deletePlan(presentation.getNumber()));
			// A failed plan-row delete skips the presentation update, so the stored row keeps its
			// old flag.
			if (result) {
				result = databaseHelper.updatePresentation(presentation);
			}
			
		}
		finally {
			congressTableAdapter.close();
		}
		
		return result;
	}

	@Override
	public List<PresentationPreview> showMyAgenda(String date) throws Exception {
		Log.d(MyPlanManager.TAG, "showMyAgenda for date: " + date);
		CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(CongressApplication.getAppContext());
		congressTableAdapter.open();
		List<PresentationPreview> result = new ArrayList<PresentationPreview>();
		try {
			// Pauses 100 ms on the calling thread with the adapter already open. The possible
			// InterruptedException is one reason the method declares throws Exception.
			Thread.sleep(100);
			DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);
			List<Presentation> presentations = databaseHelper.getPresentationsFromMyAgenda(date);
	
			for (Presentation presentation : presentations) {
				// The preview is built with the open helper, so it must be created before the
				// finally block closes the adapter.
				result.add(new PresentationPreview(presentation, databaseHelper));
			}
		}
		finally {
			congressTableAdapter.close();
		}
		
		return result;
	}

	@Override
	public Presentation getPresentationFromView(PresentationPreview view) {
		// Works only if the preview still holds its Presentation; no lookup is done.
		return view.getPresentation();
	}

}
