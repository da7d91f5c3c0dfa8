/*
 * Keeps "my plan" in the device calendar through a CalendarAPI built from the activity, and keeps
 * the local congress database in step with it. Adding hands the presentation to the calendar API,
 * and membership is asked of the calendar by the presentation's event id. When that event has
 * gone, the stored plan entry is cleared. Removing deletes the calendar event first, and only on
 * success hands database cleanup to DefaultPlanManager. Agenda previews are built from calendar
 * events and mapped back to presentations by event id. Each database use opens its own adapter and
 * closes it in a finally block.
 */
package com.iss.mobile.congress.app2015.myplan;

import android.app.Activity;
import android.util.Log;

import com.iss.mobile.congress.app2015.DatabaseHelper;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.app2015.api.calendar.CalendarAPIImplementation;
import com.iss.mobile.congress.app2015.api.calendar.CalendarEvent;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.util.ArrayList;
import java.util.List;

public class CalendarAPIPlanManager implements MyPlanManager {

	private Activity activity;
	private CalendarAPI calendarAPI;
	
	public CalendarAPIPlanManager(Activity activity) {
		this.activity = activity;
		calendarAPI = new CalendarAPIImplementation(activity);
	}
	
	@Override
	public boolean addPresentationToPlan(Presentation presentation) {
		Log.d(MyPlanManager.TAG, "addPresentationToPlan presentation=" + presentation);
		// Whatever addEvent does or throws back, the method then returns false, so its result
		// carries no success signal.
		calendarAPI.addEvent(presentation);
		return false;
	}

	@Override
	public boolean isPresentationInPlan(Presentation presentation) {
		boolean contains = calendarAPI.containsEvent(presentation.getEventId());
		Log.d(MyPlanManager.TAG, "Calendar contains eventId=" + presentation.getEventId() + ": " + contains);
		// The event was removed from the calendar: drop the stale plan entry
		if (!contains) {
			// An event id of 0 means no calendar event is recorded, so there is nothing to clear.
			// For example, eventId 0 gives contains false and no database write.
			if (presentation.getEventId() != 0)
				updatePresentation(presentation);
		}
		return contains;
	}
	
	/**
	 * Sets the flag and event id on the object before the write so that updatePresentation stores
	 * them. Deleting by presentation number removes the plan row, and the finally block closes the
	 * adapter even if a helper call throws.
	 */
	private void updatePresentation(Presentation presentation) {
		CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(activity);
		congressTableAdapter.open();
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);
			presentation.setMyPlan(false);
			presentation.setEventId(0);
			databaseHelper.deletePlan(presentation.getNumber());
			databaseHelper.updatePresentation(presentation);
		}
		finally {
			congressTableAdapter.close();
		}
	}

	@Override
	public boolean removePresentationFromPlan(Presentation presentation) {
		Log.d(MyPlanManager.TAG, "removePresentationFromPlan presentation=" + presentation);
		// Calendar first: if the delete fails, the presentation keeps its event id and plan row
		// and false is returned.
		boolean deleted = calendarAPI.deleteEvent(presentation.getEventId());
		if (deleted) {
			presentation.setEventId(0);
			// The event id is zeroed before this call so the row it updates loses the id too. The
			// call's own return value is ignored, so the result reflects only the calendar delete.
			new DefaultPlanManager().removePresentationFromPlan(presentation);
		}
		Log.d(MyPlanManager.TAG, "Removed: " + deleted);
		return deleted;
	}

	@Override
	public List<PresentationPreview> showMyAgenda(String date) throws Exception {
		Log.d(MyPlanManager.TAG, "showMyAgenda for date: " + date);
		List<PresentationPreview> result = new ArrayList<PresentationPreview>();
		List<CalendarEvent> events = calendarAPI.showEvents(date);
		Log.d(MyPlanManager.TAG, "events: " + events);
		
		// A null event list gives an empty agenda rather than null.
		if (events != null) {
			for (CalendarEvent event : events) {
				result.add(new PresentationPreview(event));
			}
		}
		return result;
	}

	@Override
	public Presentation getPresentationFromView(PresentationPreview view) {
		Log.d(MyPlanManager.TAG, "getPresentationFromView view: " + view);
		CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(activity);
		congressTableAdapter.open();
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(congressTableAdapter);
			// The preview's event id is the only link back to the stored presentation.
			return databaseHelper.getPresentationByEventId(view.getEventId());
		}
		finally {
			congressTableAdapter.close();
		}
	}
	
	
}
