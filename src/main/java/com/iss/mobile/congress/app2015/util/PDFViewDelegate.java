/*
 * Lets a caller open a PDF either in an external viewer or locally.
 */
package com.iss.mobile.congress.app2015.util;

public interface PDFViewDelegate {
	
	public void startPDFViewExtern();
	
	public void startPDFViewLocal();

}
