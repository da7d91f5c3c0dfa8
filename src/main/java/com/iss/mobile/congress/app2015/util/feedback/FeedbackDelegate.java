/*
 * Supplies the label shown on the feedback form, plus the target id and feedback type stored with
 * each feedback.
 */
package com.iss.mobile.congress.app2015.util.feedback;

import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;

public interface FeedbackDelegate {

	String getFeedbackTargetText();

	long getFeedbackTargetId();

	FeedbackBean.FeedbackType getFeedbackType();

}
