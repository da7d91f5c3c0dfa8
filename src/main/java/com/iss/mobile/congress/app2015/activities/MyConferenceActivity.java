/*
 * The conference hub screen, with six image buttons. Four of them start their activities directly.
 * The general information and programme buttons first set the shared field pdfType and then call
 * startPDFViewExtern. That method passes pdfType to ProgramPDFActivity under PDF_ATTRIBUTE, so the
 * value most recently set decides which document opens. pdfType starts as PROGRAM_TYPE.
 */
package com.iss.mobile.congress.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iss.mobile.congress.app2015.Constants;
import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.util.PDFViewDelegate;

public class MyConferenceActivity extends Activity implements PDFViewDelegate {

	ImageView news, generalInformation, myAgenda, myNotes, venueInformation, programmeAsPDF;

	private static final String TAG = "MyConferenceActivity";

	Context context = this;
	/**
	 * Written by the two PDF buttons and read by startPDFViewExtern; it keeps the last value set.
	 */
	String pdfType = Constants.PROGRAM_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_conference);
		setVisible(true);
			

		news = (ImageView) findViewById(R.id.newsBtn);
		news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, NewsActivity.class));

			}
		});
		
		generalInformation = (ImageView) findViewById(R.id.generalInfoBtn);
		generalInformation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value is set just before the call, because startPDFViewExtern reads the
				// field rather than taking a parameter.
				pdfType = Constants.GENERAL_INFO_FILE_NAME;
				startPDFViewExtern();

			}
		});
		
		myAgenda = (ImageView) findViewById(R.id.myAgendaBtn);
		myAgenda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyPlanTab.class));

			}
		});
		
		myNotes = (ImageView) findViewById(R.id.myNotesBtn);
		myNotes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, NotesSelectionActivity.class));

			}
		});
		
		venueInformation = (ImageView) findViewById(R.id.myVenueInformationBtn);
		venueInformation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, VenueInformationActivity.class));

			}
		});
		
		programmeAsPDF = (ImageView) findViewById(R.id.progAsPdfBtn);
		programmeAsPDF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without this reset, the programme button would reopen the general information
				// document after that button had been pressed.
				pdfType = Constants.PROGRAM_TYPE;
				startPDFViewExtern();

			}
		});
	}

	/**
	 * onResume, onRestart and onDestroy only log the lifecycle step.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy()");
	}

	@Override
	public void startPDFViewLocal() {
		// Opens ProgrammeAsPDFActivity; none of the buttons in this class calls it.
		context.startActivity(new Intent(context, ProgrammeAsPDFActivity.class));
	}

	@Override
	public void startPDFViewExtern() {

		Intent intent = new Intent(context, ProgramPDFActivity.class);

		// set default to programm as pdf
		if (pdfType == null)
			pdfType = Constants.PROGRAM_TYPE;

		intent.putExtra(Constants.PDF_ATTRIBUTE, pdfType);
		context.startActivity(intent);

	}
}
