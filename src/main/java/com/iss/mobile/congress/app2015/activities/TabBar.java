/*
 * A LinearLayout that inflates the tab bar layout into itself and wires five tab frames to
 * activities. Each click starts its activity and stores the tab index, 0 to 4, in the static
 * selectedTab. Every TabBar in the process shares that one value. Both constructors run the same
 * setup, so bars built from XML and bars built in code behave alike.
 */
package com.iss.mobile.congress.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.R;

public class TabBar extends LinearLayout {

	
	/**
	 * One value per process: 0 program, 1 people, 2 my plan, 3 search, 4 more.
	 */
	public static int selectedTab = 0;
	
	public TabBar(Context context) {
		super(context);
		setupView(context);
	}
	
	public TabBar(Context context, AttributeSet attr) {
		super(context, attr);
		setupView(context);
	}
	
	private void setupView(Context context){
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this as root and attached, so the tab frames become children of this
		// layout and findViewById on this finds them.
		li.inflate(R.layout.tab_bar, this);
		
		FrameLayout program = (FrameLayout) findViewById(R.id.programTabBut);
		FrameLayout people = (FrameLayout) findViewById(R.id.peopleTabBut);
		FrameLayout myPlan = (FrameLayout) findViewById(R.id.myPlanTabBut);
		FrameLayout search = (FrameLayout) findViewById(R.id.searchTabBut);
		FrameLayout more = (FrameLayout) findViewById(R.id.moreTabBut);
		
		program.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The program tab opens StartScreenActivity, and its index is recorded right after
				// the start call.
				context.startActivity(new Intent(context,StartScreenActivity.class));
				
				selectedTab = 0;
			}
			
		});
		
		people.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,PeopleMainActivity.class));
				selectedTab = 1;
			}
			
		});
		
		myPlan.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,MyConferenceActivity.class));
				selectedTab = 2;
			}
			
		});
		
		search.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,SearchTab.class));
				selectedTab = 3;
			}
			
		});
		
		more.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,MoreTab.class));
				selectedTab = 4;
			}
			
		});

	}
	
}
