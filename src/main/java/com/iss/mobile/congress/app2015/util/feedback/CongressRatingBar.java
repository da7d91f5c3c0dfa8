/*
 * A star rating widget that inflates a layout whose first child is a row of buttons, each tagged
 * with its star number. Tapping a button sets the rate to that button's tag. Every button whose
 * tag is at or below the rate turns yellow and the rest turn grey.
 */
package com.iss.mobile.congress.app2015.util.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.iss.mobile.congress.app2015.R;

public class CongressRatingBar  extends LinearLayout{
	 private  int rate;

	public CongressRatingBar(Context context, AttributeSet attrs){
		super(context, attrs);
		setUpView(context);
	}
	
	public CongressRatingBar(Context context){
		super(context);
		setUpView(context);
	}
	
	public void setUpView(Context context){
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.feedback_rating_bar, this);
		
		for(int i =0; i< ((LinearLayout)getChildAt(0)).getChildCount();i++){
			View v =((LinearLayout)getChildAt(0)).getChildAt(i);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickRate(v);
					
				}
			});
		}
	}
	
	public void onClickRate(View v){
		// The tag must parse as an integer or this throws. Tags outside 1 to 5 are ignored and
		// leave the rate unchanged.
		Integer tagVal = Integer.parseInt((v.getTag().toString()));
		if (tagVal > 0 && tagVal <=5){
			setRate(tagVal);
		}
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		// setRate accepts any value without a range check. For example, rate 3 colours tags 1 to 3
		// yellow and 4 to 5 grey, and rate 0 greys every star, which is how the form is reset.
		for(int i =0; i< ((LinearLayout)getChildAt(0)).getChildCount();i++){
			View v =((LinearLayout)getChildAt(0)).getChildAt(i);
			 Integer tagVal = Integer.parseInt((v.getTag().toString()));
			 if (tagVal <= rate){
				 ((ImageButton)v).setImageResource(R.drawable.star_yellow);
			 } else {
				 ((ImageButton)v).setImageResource(R.drawable.star_grey);
			 }
		 
		}
		this.rate = rate;
	}
	
	
	
}
