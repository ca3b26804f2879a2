/*
 * Runs one game screen. onCreate sets up a full-screen portrait window and shows the tutorial
 * dialog unless a saved preference hides it. It then calls newGame, which resets the shared Deck,
 * the can views and the pick counter, and deals 52 card views onto the CardTableView. The static
 * fragManager lets the static newGameDialog show the game-over dialog without an activity
 * reference. Back opens an exit dialog instead of leaving. The tutorial handlers take the clicked
 * View and reach their sibling views through its parents.
 */
package dalvono.kingsfree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dalvono.kingsfree.R;
import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.CardTableView;
import dalvono.kingsfree.deckofcards.Deck;
import dalvono.kingsfree.managers.AlertDialogFactory;
import dalvono.kingsfree.managers.AlertDialogFactory.AlertType;
import dalvono.kingsfree.managers.AnimationFactory;
import dalvono.kingsfree.managers.ViewFactory;

public class GameActivity extends FragmentActivity {
	
	/**
	 * Static so the static newGameDialog can show dialogs; it holds the manager from whichever
	 * GameActivity ran onCreate last.
	 */
	public static FragmentManager fragManager;
	public static final int cardsToDeal = 52;
	/**
	 * Static count of cards picked in the current game; newGame resets it to 0 after dealing.
	 */
	public static int cardsPicked;
	CardTableView cardTable;
	private AlertDialogFactory tutorial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set portrait mode
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//Hide Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//request progress feature
		requestWindowFeature(Window.FEATURE_PROGRESS);
		// Both requestWindowFeature calls have to come before setContentView, because Android
		// throws if window features are requested after content is set.
		setContentView(R.layout.game);
		
  		//keep the screen on while playing
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//set audio control stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
		//get instance of fragment manager
		fragManager = getSupportFragmentManager();
        
		//add card table
        cardTable = (CardTableView) this.findViewById(R.id.cardTable);
        final ImageView upgrade = (ImageView)findViewById(R.id.upgrade);
        // Any touch on the upgrade image opens the store page; returning false leaves the touch
        // event unconsumed.
        upgrade.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GoToMarket();
				return false;
			}
        });
		
		//load previous user preferences
		SharedPreferences settings = getSharedPreferences("DalvonoKingsCardColor", MODE_PRIVATE);
		// Defaults to false, so the tutorial shows until tutorialOK saves true; this key shares a
		// preferences file with the card tint values written by OptionsActivity.
		boolean hideTutorial = settings.getBoolean("hideTutorial", false);
		if(!hideTutorial){
			// tutorial is assigned only here, and tutorialOK later dismisses this same dialog.
			tutorial = AlertDialogFactory.newInstance("Tutorial", AlertType.TUTORIAL);
			tutorial.show(fragManager, "dialog");
		}
		//load new game
		newGame();
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the dealt card views from the table before the activity is torn down.
		cardTable.removeAllViews();
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			AlertDialogFactory.newInstance("Exit Game", AlertType.MAIN_MENU).show(fragManager, "dialog");
			break;
		}
        // Back opens the exit dialog instead of finishing the activity; other keys, such as
        // volume, keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	public void newGame() {
		Deck.getInstance().newDeck();
		cardTable.clearCan();
		// Passes null for the context; MainMenuActivity creates this instance with a context
		// before any game starts.
		BeerCanView.getInstance(null).newBeer();
		spreadCards();
		cardsPicked = 0;
	}
	
	//Deals the flipper cards onto the table
	private void spreadCards() {
		// Appends cardsToDeal (52) views built by ViewFactory to the table, one per pass.
		for(int i = 0; i<cardsToDeal; i++)
			cardTable.addView( ViewFactory.getInstance(this).createFlipperCard() );
	}
	
	/**
	 * Static so code without an activity reference can end a game; it depends on onCreate having
	 * set fragManager.
	 */
	public static void newGameDialog(){
	    AlertDialogFactory.newInstance("Game Over", AlertType.NEW_GAME).show(fragManager, "dialog");
	}
	
	public void tutorialOK(View v){
		// The check box is a sibling of the clicked button inside the same LinearLayout.
		CheckBox check = ((CheckBox)((LinearLayout)v.getParent()).findViewById(R.id.hideTutorial));
		boolean hide = check.isChecked();
		//persist the user's choice
		SharedPreferences settings = getSharedPreferences("DalvonoKingsCardColor", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("hideTutorial", hide);
		// commit writes synchronously, so the choice is stored before the dialog closes.
		editor.commit();
		tutorial.dismiss();
	}

	public void imageFlipperRight(View v){
		// The flipper sits two levels above the button, while the page label shares the button's
		// own parent.
		ViewFlipper flipper = ((ViewFlipper)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tutorialFlipper));
		flipper.setInAnimation(AnimationFactory.inFromRightAnimation(500, null));
		flipper.setOutAnimation(AnimationFactory.outToLeftAnimation(500, null));
		// showNext wraps from the last page back to the first; the label shows the displayed child
		// plus one, so index 1 reads 2/4 and a wrap to index 0 reads 1/4.
		flipper.showNext();
		((TextView)((LinearLayout)v.getParent()).findViewById(R.id.tutorialPage)).setText(flipper.getDisplayedChild()+1+"/4");
	}
	
	public void imageFlipperLeft(View v){
		ViewFlipper flipper = ((ViewFlipper)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tutorialFlipper));
		flipper.setInAnimation(AnimationFactory.inFromLeftAnimation(500, null));
		flipper.setOutAnimation(AnimationFactory.outToRightAnimation(500, null));
		// showPrevious wraps from the first page to the last, so going left from index 0 lands on
		// index 3 and the label reads 4/4.
		flipper.showPrevious();
		((TextView)((LinearLayout)v.getParent()).findViewById(R.id.tutorialPage)).setText(flipper.getDisplayedChild()+1+"/4");
	}
	
	public void GoToMarket() {
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	        .setData(Uri.parse("market://details?id=dalvono.kings"));
	    // NO_HISTORY keeps the opened store activity out of the back stack once the user leaves
	    // it.
	    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
	      Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    startActivity(goToMarket);
	}
}
