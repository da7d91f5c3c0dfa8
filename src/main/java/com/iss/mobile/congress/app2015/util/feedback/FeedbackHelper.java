/*
 * Builds a feedback dialog with no title bar, holding a rating bar, a comment field and cancel and
 * send images, and submits feedback for the delegate's target. Each public constructor sets the
 * context and delegate, then calls setUpViews, which needs the context. showFeedbackForm resets
 * the inputs, sizes the window and shows the dialog. A send first requires a comment or a rating,
 * then rejects a target that already has three stored feedbacks, and otherwise hands the record to
 * FeedbackSender asynchronously. Each rejection shows a toast.
 */
package com.iss.mobile.congress.app2015.util.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.app2015.R;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.app2015.transport.feedback.FeedbackSender;
import com.iss.mobile.congress.app2015.util.AppUtilManager;

public class FeedbackHelper {
	
	private FeedbackDelegate delegate;
	private ImageView cancelImage;
	private ImageView sendImage;
	public  EditText commentText;
	private Dialog feedbackDialog;
	public CongressRatingBar raitingBar;
	private Context context;

	
	/**
	 * conf is an orientation constant. On tablets in landscape the window takes 90% of the display
	 * width and 80% of its height. Every other case uses full width and 70% of the height, so a
	 * display 1000 px high gives a window 700 px high.
	 */
	public void showFeedbackForm(final Activity act, int conf, boolean needDestroyActivity){
		if(context == null) {
			throw new IllegalArgumentException("context not initialized or set!!");
		}
		// Clears the rating and comment from the previous showing.
		getRaitingBar().setRate(0);
		commentText.setText("");
		commentText.setHint("Enter your text here...");
		AppUtilManager.getMetrics(act);
		if(AppUtilManager.isTablet(act)){
			if(conf==Configuration.ORIENTATION_LANDSCAPE) {
				feedbackDialog.getWindow().setLayout(Math.round(0.9F * AppUtilManager.getInstance().getDisplayWidth()), Math.round(0.8F * AppUtilManager.getInstance().getDisplayHeight()));
			} else {
				feedbackDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, Math.round(0.7F * AppUtilManager.getInstance().getDisplayHeight()));
			}
		}else{
			if(conf==Configuration.ORIENTATION_LANDSCAPE){
				feedbackDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, Math.round(0.7F * AppUtilManager.getInstance().getDisplayHeight()));
			}else{
				feedbackDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, Math.round(0.7F * AppUtilManager.getInstance().getDisplayHeight()));
			}
		}
		
		// When true, the listeners are replaced: cancel also finishes the activity, and a
		// successful send finishes the activity instead of dismissing the dialog.
		if(needDestroyActivity){
			cancelImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					feedbackDialog.dismiss();
					act.finish();
				}
			});
			
			sendImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean res = sendfeedBackClick(raitingBar, commentText, delegate, context);
					if(res)
						act.finish();	
					
				}
			});
			
		}
		
		feedbackDialog.show();
		
	}
	
	private FeedbackHelper(){
	}
	
	public FeedbackHelper(Context context){
		this.context = context;
		setUpViews();
	}
	
	public FeedbackHelper(FeedbackDelegate feedbackDelegate, Context context){
		this.delegate = feedbackDelegate;
		this.context = context;
		setUpViews();
	}
	

	/**
	 * The delegate also serves as the context only when it is an Activity; otherwise context stays
	 * null when setUpViews runs.
	 */
	public FeedbackHelper(FeedbackDelegate feedbackDelegate){
		this();
		if(feedbackDelegate instanceof Activity){
			this.context = (Context) feedbackDelegate;
		}
		this.delegate = feedbackDelegate;
		setUpViews();
	}
	
	/**
	 * The target label is filled only if a delegate is already set. A later setDelegate changes
	 * what send uses, because the listeners read the fields at click time, but it does not change
	 * the label.
	 */
	private void setUpViews(){								   
		 feedbackDialog = new Dialog(context);
         feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View content = LayoutInflater.from(context).inflate(R.layout.feedback, null);
		View contentLayout = content.findViewById(R.id.relativeLayout1);
		// Detach the content from the inflated root so the dialog can take it
	    if(contentLayout.getParent() != null) {
	  ((LinearLayout)content).removeView(contentLayout);
	  }
	    feedbackDialog.setContentView(contentLayout);
		cancelImage = ((ImageView)feedbackDialog.findViewById(R.id.feedback_cancel));
		cancelImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  feedbackDialog.dismiss();
				
			}
		});
		
		sendImage = ((ImageView)feedbackDialog.findViewById(R.id.feedback_send));
		sendImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  boolean res = sendfeedBackClick(raitingBar, commentText, delegate, context);
				  if(res)
					  feedbackDialog.dismiss();
				
			}
		});
		
		raitingBar = (CongressRatingBar)feedbackDialog.findViewById(R.id.feedback_rating);
		
		commentText = (EditText)feedbackDialog.findViewById(R.id.feedback_comment);
		TextView text_view = (TextView)feedbackDialog.findViewById(R.id.feedback_text);

		
		if(delegate!=null){
			text_view.setText(delegate.getFeedbackTargetText());
		}
		
	}
	
	/**
	 * Returns true only when the feedback was handed to the sender. The delegate must be non-null,
	 * since createFeedback reads its target id and type. Input is checked before the database
	 * limit, so an empty form never opens the database.
	 */
	public static boolean sendfeedBackClick(CongressRatingBar rb, EditText commentText, FeedbackDelegate delegate, Context context){
 		  if(validateInputs(rb, commentText)){
			  FeedbackBean feedback = createFeedback(rb, commentText, delegate);
			 if(FeedbackHelper.validateFeedbackBean(feedback, context)){
				 sendFeedback(feedback, context);
				 return true;
			 }
			 else showLimitError(context);
		  }else
			  showErrorHint(context);
  
		 return false;
	}
	
	private  static boolean validateInputs(CongressRatingBar rb, EditText commentText){
		boolean passed = false;
		// Passes when the comment is not empty or the rating is above zero. An empty comment with
		// rating 0 fails, while a comment of only spaces passes.
		if(!"".equals(commentText.getText().toString()) || rb.getRate() > 0){
			passed = true;
		}
		return passed;
	}
	
	
	private static void sendFeedback(FeedbackBean feedback, Context context){
		FeedbackSender sender = new FeedbackSender(context.getApplicationContext());
		
		// The send runs asynchronously, so true from sendfeedBackClick means queued, not
		// delivered.
		sender.execute(feedback);
	}
	
	
	private static FeedbackBean createFeedback(CongressRatingBar rb, EditText commentText, FeedbackDelegate delegate){
		FeedbackBean feedback = new FeedbackBean();
		feedback.setComment(commentText.getText().toString());
		feedback.setRaiting(rb.getRate());
		feedback.setTargetId(delegate.getFeedbackTargetId());
		feedback.setType(delegate.getFeedbackType());
		return feedback;
	}

	// At most three feedbacks are allowed per target
	private static boolean validateFeedbackBean(FeedbackBean bean, Context context){
		boolean passed = false;
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		cda.open();
		
		// Counts stored rows with the same target id and type: two rows pass and three reject. The
		// cursor is closed before the adapter.
		Cursor existingRecord =  cda.fetchFeedback(bean.getTargetId(), bean.getType().getType());
		if (existingRecord.getCount() < 3){
			passed = true;
		}
		existingRecord.close();
		cda.close();
		return passed;
	}
	
	
	private static void showErrorHint(Context context){
		Toast.makeText(context, context.getString(R.string.feedback_input_error), Toast.LENGTH_SHORT).show();
	}
	
	private static void showLimitError(Context context){
		Toast.makeText(context, context.getString(R.string.feedback_limit_exceed), Toast.LENGTH_SHORT).show();
	}

	
	public FeedbackDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FeedbackDelegate delegate) {
		this.delegate = delegate;
	}

	public ImageView getCancelImage() {
		return cancelImage;
	}

	public void setCancelImage(ImageView cancelImage) {
		this.cancelImage = cancelImage;
	}

	public ImageView getSendImage() {
		return sendImage;
	}

	public void setSendImage(ImageView sendImage) {
		this.sendImage = sendImage;
	}

	public EditText getCommentText() {
		return commentText;
	}

	/**
	 * Send and showFeedbackForm read this field at call time, so a replacement is used from then
	 * on.
	 */
	public void setCommentText(EditText commentText) {
		this.commentText = commentText;
	}

	public Dialog getFeedbackDialog() {
		return feedbackDialog;
	}

	public void setFeedbackDialog(Dialog feedbackDialog) {
		this.feedbackDialog = feedbackDialog;
	}

	public CongressRatingBar getRaitingBar() {
		return raitingBar;
	}

	public void setRaitingBar(CongressRatingBar raitingBar) {
		this.raitingBar = raitingBar;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Does not rebuild the dialog; later sends, limit checks and toasts use the new context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	
}
