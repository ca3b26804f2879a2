/*
 * Hidden, bold, cyan 30dp label centred horizontally. The top instance sits 100 px below the top
 * of the parent. The bottom instance sits 100 px above the bottom of the display and is drawn
 * upside down.
 */
package dalvono.kingsfree.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvono.kingsfree.R;

public class RuleView extends TextView {

	AnimationSet animation;
	
	RelativeLayout.LayoutParams lp;
	Display display;
	boolean atTop;
	public RuleView(Context context, boolean atTop) {
		super(context);
		
		this.setTextColor(Color.CYAN);
		
		this.setBackgroundResource(R.drawable.rule_border);
		this.setPadding(20, 5, 20, 5);
		this.setTypeface(this.getTypeface(),Typeface.BOLD);
		this.setVisibility(View.INVISIBLE);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.atTop = atTop;
		
	}
	

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// lp is the same object passed to setLayoutParams, so the topMargin written after this
		// call is picked up on a later layout pass.
		this.setLayoutParams(lp);
		if(atTop)
		{
			lp.topMargin = 100;
		}
		else
		{
			// For example, a display 1280 high and a label 80 high give a top margin of 1100.
			lp.topMargin= display.getHeight() - this.getHeight()-100; 
		}
	}
		
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		float py = this.getHeight()/2f;
		float px = this.getWidth()/2f;
		// Rotating by 180 about the label's own centre keeps the flipped text inside its bounds.
		float rotate = atTop ? 0: 180;  
		canvas.rotate(rotate, px,py);	
		super.onDraw(canvas);
		canvas.restore();
	}



}
