/*
 * Contract implemented by CalendarAPIPlanManager and DefaultPlanManager: add, check and remove a
 * presentation, list one date's agenda as previews, and map a preview back to its presentation.
 */
package com.iss.mobile.congress.app2015.myplan;

import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.view.model.PresentationPreview;

import java.util.List;

public interface MyPlanManager {
	public static final String TAG = "MyPlanManager";
	
	public boolean addPresentationToPlan(Presentation presentation);
	public boolean isPresentationInPlan(Presentation presentation);
	public boolean removePresentationFromPlan(Presentation presentation);
	public List<PresentationPreview> showMyAgenda(String date) throws Exception;
	public Presentation getPresentationFromView(PresentationPreview view);
}
