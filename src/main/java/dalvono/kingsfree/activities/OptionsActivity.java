/*
 * Lets the player choose a rule for each card and a tint for the card image. RulesMapping loads
 * each card's options from DBManager and puts a Create Rule entry at index 0. initializeSpinners
 * builds one labelled spinner row per CardNumber. Picking index 0 stores the card in currentCard
 * and opens a CREATE_RULE dialog, which calls back createRulePositiveClick or
 * createRuleNegativeClick; each of these rebuilds the rows. Save writes every row's selection to
 * the database and the three tints to preferences, then finishes. Cancel finishes without saving.
 */
package dalvono.kingsfree.activities;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import dalvono.kingsfree.R;
import dalvono.kingsfree.deckofcards.CardNumber;
import dalvono.kingsfree.managers.AlertDialogFactory;
import dalvono.kingsfree.managers.AlertDialogFactory.AlertType;
import dalvono.kingsfree.managers.DBManager;

public class OptionsActivity extends FragmentActivity {
	/**
	 * The card whose spinner last chose the Create Rule entry; it is set before showDialog and
	 * read again when the dialog calls back.
	 */
	public static CardNumber currentCard;
	
	//local data
	DBManager db;

	RulesMapping rulesMapping;
	
	/**
	 * Set by initializeSpinners; the first selection callback that follows clears it and is
	 * otherwise ignored.
	 */
	boolean isInitializing;

	ImageView previewCard;
	SeekBar red, green, blue;
	
	//change color of card, forcing at least one of the colors to 100%
	SeekBar.OnSeekBarChangeListener changeColor = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Raises the released bar to 100 only when both other bars are below 100. For example,
			// red 40, green 30, blue 90 becomes red 100 after red is released, but with green at
			// 150 nothing changes.
			if(seekBar == red && green.getProgress() < 100 && blue.getProgress() < 100 && red.getProgress() <= 100)
				red.setProgress(100);
			else if(seekBar == green && red.getProgress() < 100 && blue.getProgress() < 100 && green.getProgress() <= 100)
				green.setProgress(100);
			else if(seekBar == blue && green.getProgress() < 100 && red.getProgress() < 100 && blue.getProgress() <= 100)
				blue.setProgress(100);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
			// MULTIPLY scales each channel of the card image, so 255,255,255 leaves it unchanged
			// and 255,0,0 keeps only its red channel.
			previewCard.setColorFilter(Color.argb(255, red.getProgress(), green.getProgress(), blue.getProgress()), PorterDuff.Mode.MULTIPLY);
			previewCard.invalidate();
		}
	};
	
	//rule spinners
	AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			//don't respond to the selection made while initializing
			if(isInitializing){isInitializing = false; return;}
			// Position 0 is the Create Rule entry that RulesMapping inserts first in every list.
			if(position == 0){
				//delegate create rule request to dialog
				currentCard = ((CardNumber) parentView.getTag());
				showDialog();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {}
	};

	//Save rules button
	View.OnClickListener saveRules = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			ViewGroup cardRules = (ViewGroup)findViewById(R.id.cardRules);
			// In each row, child 0 is the label and child 1 is the spinner; the label text is
			// matched against CardNumber.toString to find the row's card.
			for(int i = 0; i<cardRules.getChildCount(); i++){
				ViewGroup rule = (ViewGroup)cardRules.getChildAt(i);
				for(CardNumber c : CardNumber.values())
					if(c.toString().equals(((TextView)rule.getChildAt(0)).getText().toString()))
						db.setSelectedForCard(c, (String)((Spinner)rule.getChildAt(1)).getSelectedItem());
			}
			
			//save color preferences
			SharedPreferences settings = getSharedPreferences("DalvonoKingsCardColor", MODE_PRIVATE);
			// Uses the same preferences file that onCreate reads tints from and that GameActivity
			// uses for hideTutorial.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("red", red.getProgress());
			editor.putInt("green", green.getProgress());
			editor.putInt("blue", blue.getProgress());
			editor.commit();
			
			//tell user changes applied
			Toast.makeText(getApplicationContext(), "A new set of rules has been applied!", Toast.LENGTH_LONG).show();
			//dismiss activity, returning app to main menu
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//portrait, fullscreen, no title
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		//set view
		setContentView(R.layout.options);
		
		// db must exist before RulesMapping is built, because its constructor reads options
		// through db.
		db = new DBManager( this );

		rulesMapping = new RulesMapping();
		previewCard = (ImageView)findViewById( R.id.cardPreview );
		initializeSpinners();
                
		Button saveRules = (Button) findViewById(R.id.saveRules);
		saveRules.setOnClickListener(this.saveRules);
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// All three bars are found before any setProgress call, since onProgressChanged reads
		// every bar.
		red = (SeekBar) findViewById(R.id.red);
		green = (SeekBar) findViewById(R.id.green);
		blue = (SeekBar) findViewById(R.id.blue);
		red.setOnSeekBarChangeListener(changeColor);
		green.setOnSeekBarChangeListener(changeColor);
		blue.setOnSeekBarChangeListener(changeColor);
		//load previous user preferences
		SharedPreferences settings = getSharedPreferences("DalvonoKingsCardColor", MODE_PRIVATE);
		// Missing tints default to 255, which gives an untinted card.
		int redTint = settings.getInt("red", 255);
		int greenTint = settings.getInt("green", 255);
		int blueTint = settings.getInt("blue", 255);
		red.setProgress(redTint);
		green.setProgress(greenTint);
		blue.setProgress(blueTint);
		previewCard.setColorFilter(Color.argb(255, redTint, greenTint, blueTint), PorterDuff.Mode.MULTIPLY);
	}

	private void initializeSpinners() {
		isInitializing = true; //this keeps us from catching the top item selected in the list of spinners
		ViewGroup rulesList  = (ViewGroup)findViewById(R.id.cardRules);
		rulesList.removeAllViews();
		for(CardNumber c : CardNumber.values()){
			ArrayList<String> rules = rulesMapping.getRules(c);
			View v = getLayoutInflater().inflate(R.layout.option_list_item, null);
			((TextView)v.findViewById(R.id.label)).setText(c.toString());
			Spinner spinner = (Spinner)v.findViewById(R.id.ruleOptions);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rules.toArray(new String[rules.size()]));
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
			// Stored rules sit at index 1 or higher, because index 0 holds the Create Rule entry.
			spinner.setSelection(rules.indexOf(db.getSelectedForCard(c)));
			spinner.setOnItemSelectedListener(itemSelected);
			spinner.setTag(c);
			// Inserts the row at c.getColumn(); addView throws if that index exceeds the number of
			// rows already added.
			rulesList.addView(v,c.getColumn(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	public void showDialog() {
	    // DialogFragment.show() will take care of adding the fragment
	    // in a transaction.
	    DialogFragment newFragment = AlertDialogFactory.newInstance("Create New Rule For " + currentCard.toString(), AlertType.CREATE_RULE);
	    newFragment.show(getSupportFragmentManager(), "dialog");
	}
	
	//Callback from dialog to connect to save rule
	public void createRulePositiveClick(String rule){
		// The stored selection and the cached list change only when insertOption returns true. The
		// spinners are rebuilt either way, which reselects each card's stored rule.
		if( db.insertOption(currentCard, rule) ){
			db.setSelectedForCard(currentCard, rule);
			rulesMapping.addRule(currentCard, rule);
		}
		initializeSpinners();
	}
	
	public void createRuleNegativeClick(){
		// Rebuilding moves the spinner that sat on Create Rule back to its card's stored rule.
		initializeSpinners();
	}
	
	public void setDefaultsPositiveClick(){
		db.setDefaults();
		// Reloads every card's options from the reset database before the rows are redrawn.
		rulesMapping = new RulesMapping();
		initializeSpinners();
	}

	//maps each card to its list of rule options
	public class RulesMapping{
		/**
		 * Inner class, so it reads the activity's db. Each list holds the Create Rule entry at
		 * index 0, followed by that card's stored options.
		 */
		HashMap< CardNumber, ArrayList<String> > mapping;
		public RulesMapping(){
			mapping = new HashMap< CardNumber, ArrayList<String> >();
			for(CardNumber c : CardNumber.values()){
				ArrayList<String> rules = db.getOptionsForCard( c );
				rules.add(0,"--- Create Rule ---");
				mapping.put(c, rules);
			}
		}
		
		public ArrayList<String> getRules(CardNumber cardNum){
			return mapping.get( cardNum );
		}
		
		public void addRule(CardNumber cardNum, String rule){
			ArrayList<String> rules = mapping.get( cardNum );
			// Appends the new rule after the existing options; put stores the same list back under
			// the card.
			rules.add(rule);
			mapping.put(cardNum, rules);
		}
	}
	
}
