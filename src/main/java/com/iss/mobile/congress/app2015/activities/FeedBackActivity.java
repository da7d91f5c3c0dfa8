/*
 * Shows the application-wide feedback form through FeedbackHelper and acts as its
 * FeedbackDelegate, so the helper reads the feedback type, target id and target text from this
 * activity. Cancelling the form's dialog finishes the activity. On a configuration change,
 * onRetainNonConfigurationInstance dismisses a showing dialog and packs its comment and rating
 * into a FeedBackBean. The new instance's onCreate reads that bean back and writes the values into
 * the form it shows again.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.app2015.util.feedback.FeedbackHelper;

public class FeedBackActivity extends Activity implements FeedbackDelegate {

	Activity act;
	private FeedbackHelper feedbackHelper;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_white);
		
		// The anonymous cancel listener below finishes the activity through this field.
		act = this;

		feedbackHelper = new FeedbackHelper((FeedbackDelegate) this);

		// The form is shown before the cancel listener is attached, so getFeedbackDialog on the
		// next line is read after showFeedbackForm has run.
		feedbackHelper.showFeedbackForm(this, getResources().getConfiguration().orientation, true);
		
		// Cancelling the dialog, for example with the back key, also ends the activity, so no
		// empty feedback screen stays behind.
		feedbackHelper.getFeedbackDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				act.finish();
				
			}
		});

		// restore the form state kept across a configuration change
		FeedBackBean data = (FeedBackBean) getLastNonConfigurationInstance();
		// data is null on a first start, and also when the dialog was not showing at the change,
		// because onRetainNonConfigurationInstance then returns null.
		if (data != null) {
			feedbackHelper.showFeedbackForm(this, getResources().getConfiguration().orientation, true);
			feedbackHelper.commentText.setText(data.commentText);
			feedbackHelper.raitingBar.setRate(data.ratingBar);
		}

	}

	@Override
	public FeedbackBean.FeedbackType getFeedbackType() {
		return FeedbackBean.FeedbackType.APPLICATION;
	}

	@Override
	public long getFeedbackTargetId() {
		return -1;
	}

	@Override
	public String getFeedbackTargetText() {
		return this.getString(R.string.feedback_overall_in);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Only a showing dialog is saved. It is dismissed here before the old instance goes away,
		// and its comment is stored trimmed, so text such as "  ok " comes back as "ok".
		if (feedbackHelper != null) {
			if (feedbackHelper.getFeedbackDialog().isShowing()) {
				feedbackHelper.getFeedbackDialog().dismiss();
				return new FeedBackBean(feedbackHelper.commentText.getText().toString().trim(),
						feedbackHelper.raitingBar.getRate());
			}
		}
		return null;
	}

	/**
	 * Carries only the comment text and the rating from the old activity instance to the new one.
	 */
	class FeedBackBean {
		String commentText;
		int ratingBar;

		public FeedBackBean(String comment, int rating) {
			this.commentText = comment;
			this.ratingBar = rating;
		}
	}

	public FeedbackHelper getFeedbackHelper() {
		return feedbackHelper;
	}

	public void setFeedbackHelper(FeedbackHelper feedbackHelper) {
		this.feedbackHelper = feedbackHelper;
	}

}
