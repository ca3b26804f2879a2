/*
 * Shows a splash logo that fades in and then out. When that animation ends, it swaps in the main
 * menu layout and wires its two buttons. While the splash plays, onCreate creates the shared
 * singletons with this activity as context, so GameActivity can fetch them later. GameActivity
 * fetches BeerCanView with a null context, which relies on this earlier call. Start opens
 * GameActivity, and Options shows an OPTIONS_DISABLED dialog rather than opening OptionsActivity.
 */
package dalvono.kingsfree.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;

import dalvono.kingsfree.R;
import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.CanTabView;
import dalvono.kingsfree.deckofcards.Deck;
import dalvono.kingsfree.managers.AlertDialogFactory;
import dalvono.kingsfree.managers.AlertDialogFactory.AlertType;
import dalvono.kingsfree.managers.AnimationFactory;
import dalvono.kingsfree.managers.DBManager;
import dalvono.kingsfree.managers.SoundManager;
import dalvono.kingsfree.managers.ViewFactory;

public class MainMenuActivity extends FragmentActivity {
	
	DBManager db;
	
	/**
	 * The buttons are looked up only after setContentView(R.layout.main) here, because they do not
	 * exist in the logo layout shown during the splash.
	 */
	Animation.AnimationListener animListener = new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			//Start main page
			setContentView(R.layout.main);
        	
			//Start Game Button
			Button btnStart = (Button)findViewById(R.id.btnStart);
			btnStart.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					//start new activity
					Intent gameIntent = new Intent(MainMenuActivity.this, GameActivity.class);
					gameIntent.putExtra("isNewGame", true);
					MainMenuActivity.this.startActivity(gameIntent);
					
				}
				
			});
			
			//Options Button
			Button btnOptions = (Button)findViewById(R.id.btnOptions);
			btnOptions.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
			    	//show dialog
				    AlertDialogFactory.newInstance("", AlertType.OPTIONS_DISABLED).show(getSupportFragmentManager(), "dialog");

				}
				
			});

		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//Hide Title Bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//request progress feature
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.my_logo);
        
        ImageView logo = (ImageView)findViewById(R.id.logo);
        
		//Build fade in animation and when full, add fade out animation to follow
        Animation[] anims = AnimationFactory.fadeInThenOutAnimation(1750,1250);
        
        // Passing true makes the set share its own interpolator across both animations from the
        // factory array.
        AnimationSet set = new AnimationSet(true);
		set.addAnimation(anims[0]);
		set.addAnimation(anims[1]);
		
		//callback listener that shows the main menu when animation ends
		set.setAnimationListener(animListener);
		//start animation
		logo.startAnimation(set);
        
		//Get a connection to the database helper
		db = new DBManager( getApplicationContext() );
		
		//get instance of classes to start loading
		ViewFactory.getInstance(this);
		// Only creates or fetches each instance; the returned objects are not kept.
		Deck.getInstance();
		BeerCanView.getInstance(this);
		CanTabView.getInstance(this);
		SoundManager.getInstance(this);
    }

	
}
