/*
 * Keeps the drinking-game rule choices in one SQLite table that stores a card value, a rule text
 * and a selected flag. Creating the table seeds one selected default rule per card number, and an
 * upgrade drops and rebuilds it. Callers add rules, list them for a card, and mark one as
 * selected. Every method opens its own writable database handle.
 */
package dalvono.kingsfree.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

import dalvono.kingsfree.deckofcards.CardNumber;

public class DBManager extends SQLiteOpenHelper {
	static final String dbName = "DalvonoKings";
	static final String tableOptions = "Options";
	static final String colCard = "Card";
	static final String colRule = "Rule";
	static final String colSelected = "Selected";
	private Context context;

	/**
	 * Opening a writable database here makes onCreate or onUpgrade run at construction, not on
	 * first use. Version 2 is the trigger for onUpgrade.
	 */
	public DBManager(Context context) {
		super(context, dbName, null, 2);
		SQLiteDatabase db = getWritableDatabase();
		db.close();
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {	
		// The composite primary key allows many rules per card but only one row per card and rule
		// text.
		db.execSQL("CREATE TABLE " + tableOptions + " (" + colCard+ " INTEGER, "
				+ colRule + " TEXT," + colSelected + " BIT, " + "PRIMARY KEY(" + colCard + ", " + colRule + "))");
		insertStandardOptions(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards any rules the user added, and onCreate then puts back only
		// the defaults.
		db.execSQL("DROP TABLE IF EXISTS " + tableOptions);
		onCreate(db);
	}

	/**
	 * Returns false and shows a Toast when the rule text already exists for that card. The
	 * duplicate check opens and closes its own handle before this method opens another.
	 */
	public boolean insertOption(CardNumber cardNum, String rule) {
		boolean inserted = true;

		boolean optionAlreadyExists = getOptionsForCard(cardNum).contains(rule);
		SQLiteDatabase db = getWritableDatabase();

		if(optionAlreadyExists) {
			db.close();
			Toast.makeText(context, "The rule '" + rule + "' already exists for " + cardNum.toString(), Toast.LENGTH_LONG).show();
			inserted = false;
		} else {
			// The Selected column is not set, so a newly added rule starts out unselected.
			ContentValues cv = new ContentValues();		
			cv.put(colCard, cardNum.getValue());
			cv.put(colRule, rule);
			db.insert(tableOptions, null, cv);
			db.close();
		}

		return inserted;
	}

	/**
	 * Clears the flag on every rule for the card, then sets it on the matching rule. If no rule
	 * matches, the card ends up with none selected.
	 */
	public void setSelectedForCard(CardNumber cardNum, String optionSelected) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE " + tableOptions + " SET " + colSelected + " = 0 " + " WHERE " + colCard + " = '" + cardNum.getValue() + "'");
		// The rule text is passed as a bound argument, not spliced into the SQL.
		db.execSQL("UPDATE " + tableOptions + " SET " + colSelected + " = 1 " + " WHERE " + colCard + " = " + cardNum.getValue() + " AND " + colRule + " = ?", new Object[] { optionSelected });		
		db.close();
	}

	public ArrayList<String> getOptionsForCard(CardNumber cardNum) {
		ArrayList<String> rules = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor options = db.query(tableOptions, null, colCard + " = " + cardNum.getValue(), null, null, null, null);
		options.moveToFirst();
		do {
			// Index 1 is Rule, because a query with null columns returns them in table order:
			// Card, Rule, Selected.
			rules.add(options.getString(1));
		} while(options.moveToNext());
		db.close();
		options.close();
		return rules;
	}
	
	/**
	 * Returns the Rule of the first row for the card that is flagged 1.
	 */
	public String getSelectedForCard(CardNumber cardNum) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor selected = db.query(tableOptions, null, colCard + " = " + cardNum.getValue() + " and " + colSelected + " = 1", null, null, null, null);
		selected.moveToFirst();
		db.close();
		String rule = selected.getString(1);
		selected.close();
		return rule;
	}

	public void setDefaults() {
		SQLiteDatabase db = getWritableDatabase();
		onUpgrade(db, 0, 0);
	}
	
	/**
	 * Seeds thirteen rows, one for each card from TWO to ACE, each marked selected, so every card
	 * starts with exactly one chosen rule.
	 */
	public void insertStandardOptions(SQLiteDatabase db) {

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.TWO.getValue() + ", 'You', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.THREE.getValue() + ", 'Me', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.FOUR.getValue() + ", 'Floor', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.FIVE.getValue() + ", 'Guys', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.SIX.getValue() + ", 'Chicks', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.SEVEN.getValue() + ", 'Heaven', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.EIGHT.getValue() + ", 'Date', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.NINE.getValue() + ", 'Rhyme', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.TEN.getValue() + ", 'Categories', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.JACK.getValue() + ", 'Never Have I Ever', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.QUEEN.getValue() + ", 'Question Master', 1)");	

		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.KING.getValue() + ", 'Rule', 1)");	
	
		db.execSQL("INSERT INTO " + tableOptions + " VALUES(" + CardNumber.ACE.getValue() + ", 'Waterfall', 1)");
		
	}
}
