/*
 * Drives the app end to end under Robolectric, one test for each numbered job, pressing the same
 * buttons, touches and keys a user would. Shared helpers start a game from the menu and find cards
 * and rule boxes among the table's children. They also tap or drag the topmost unplayed card onto
 * the can's tab, and answer the options screen's dialogs and colour bars. The started game is kept
 * in a field so the @After step can destroy it, and startGame does the same before every new
 * launch.
 */
package dalvono.kingsfree;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dalvono.kingsfree.activities.GameActivity;
import dalvono.kingsfree.activities.MainMenuActivity;
import dalvono.kingsfree.activities.OptionsActivity;
import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.CanTabView;
import dalvono.kingsfree.customviews.CardTableView;
import dalvono.kingsfree.customviews.FlipperCardView;
import dalvono.kingsfree.customviews.RuleView;
import dalvono.kingsfree.deckofcards.CardNumber;
import dalvono.kingsfree.helpers.CardBorder;
import dalvono.kingsfree.managers.DBManager;

/** One test a job of shared/JOBS.md, each run through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Expected rule for each card, indexed by CardNumber ordinal, so TWO maps to "You" and ACE to
	 * "Waterfall".
	 */
	static final String[] DEFAULT_RULES = { "You", "Me", "Floor", "Guys", "Chicks", "Heaven", "Date",
			"Rhyme", "Categories", "Never Have I Ever", "Question Master", "Rule", "Waterfall" };

	/**
	 * Held so leaveGame can destroy it; it stays null in tests that never start a game.
	 */
	private ActivityController<? extends Activity> game;
	/**
	 * Set only by openOptions; spinner, chooseCreateRule and slide all read from it, so they need
	 * openOptions first.
	 */
	private OptionsActivity options;

	/**
	 * Runs after each test, and startGame also calls it before every relaunch.
	 */
	@After
	public void leaveGame() {
		// As Android would, so that the shared can and tab leave this game's table.
		if (game != null)
			game.destroy();
	}

	// 1
	@Test
	public void launchShowsTheMenuAndCreatesTheDefaultRules() {
		// Host.launch clears the singletons and idles past the logo, so the activity it returns is
		// already the menu.
		Activity menu = Host.launch().get();
		assertTrue(menu instanceof MainMenuActivity);
		assertEquals("Start", ((TextView) menu.findViewById(R.id.btnStart)).getText().toString());
		assertEquals("Options", ((TextView) menu.findViewById(R.id.btnOptions)).getText().toString());
		DBManager db = new DBManager(menu);
		for (CardNumber c : CardNumber.values()) {
			// A one-element list means each card starts with its default rule as its only option,
			// and that rule is also the selected one.
			assertEquals(Arrays.asList(DEFAULT_RULES[c.ordinal()]), db.getOptionsForCard(c));
			assertEquals(DEFAULT_RULES[c.ordinal()], db.getSelectedForCard(c));
		}
	}

	// 2
	@Test
	public void optionsStayBehindTheFreeVersionsGate() {
		Activity menu = Host.launch().get();
		menu.findViewById(R.id.btnOptions).performClick();
		Host.idle(0);
		assertEquals("Options are not part of this free version.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A null next activity shows that the click only opened the dialog and started no options
		// screen.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	// 3
	@Test
	public void startDealsFiftyTwoFaceDownCardsAroundTheCan() {
		CardTableView table = table(startGame());
		// The can and tab are fetched through their shared instances, so this checks that they
		// were added to this game's table.
		assertTrue(table.indexOfChild(BeerCanView.getInstance(null)) >= 0);
		assertTrue(table.indexOfChild(CanTabView.getInstance(null)) >= 0);
		// Collecting the toString values into a set means 52 distinct entries prove that no card
		// was dealt twice.
		Set<String> dealt = new HashSet<String>();
		for (FlipperCardView card : children(table, FlipperCardView.class)) {
			dealt.add(card.card.toString());
			// Child 0 is the face-down side; a white multiply tint leaves the card image's colours
			// unchanged.
			assertEquals(0, card.getDisplayedChild());
			assertEquals(tint(255, 255, 255), ((ImageView) card.getChildAt(0)).getColorFilter());
		}
		assertEquals(52, dealt.size());
	}

	// 4
	@Test
	public void tutorialPagesAndStaysHiddenOnceAsked() {
		startGame();
		// The tutorial appears without being asked for, because this fresh launch has nothing
		// stored that hides it.
		AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tutorial", shadowOf(tutorial).getTitle().toString());
		TextView page = (TextView) tutorial.findViewById(R.id.tutorialPage);
		tutorial.findViewById(R.id.button2).performClick();
		tutorial.findViewById(R.id.button2).performClick();
		// Two forward presses reach 3/4 from the first page, and one back press returns to 2/4.
		assertEquals("3/4", page.getText().toString());
		tutorial.findViewById(R.id.button1).performClick();
		assertEquals("2/4", page.getText().toString());
		((CheckBox) tutorial.findViewById(R.id.hideTutorial)).setChecked(true);
		// With the box ticked, closing keeps the choice for later games, as the second startGame
		// checks.
		tutorial.findViewById(R.id.button3).performClick();
		Host.idle(0);
		assertFalse(tutorial.isShowing());
		FragmentActivity next = startGame();
		// No fragment tagged "dialog" in the new game means the tutorial was not shown again.
		assertNull(next.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	// 5
	@Test
	public void tappingACardFlipsItAndShowsItsRule() {
		CardTableView table = table(startGame());
		// The table may lie away from the screen's origin; the card under the finger still flips.
		// It moves by more than half a card, towards the middle, so the top card stays on screen.
		table.setTranslationY(topCard(table).YPOS < table.getHeight() / 2 ? 100 : -100);
		// tap sends screen coordinates through the root view, so the moved table must map them
		// back to its own coordinates to find the card.
		FlipperCardView card = tap(table);
		assertEquals(1, card.getDisplayedChild());
		for (RuleView box : children(table, RuleView.class)) {
			assertEquals(View.VISIBLE, box.getVisibility());
			// Every rule box shows the default rule for the flipped card's number.
			assertEquals(DEFAULT_RULES[card.card.getCardNumber().ordinal()], box.getText().toString());
		}
	}

	// 6
	@Test
	public void cardsPlayedIntoTheTabPopTheCan() {
		CardTableView table = table(startGame());
		// Read before playing so the first drop can be checked against the card's thickness.
		int counter = BeerCanView.getInstance(null).POP_THRESHOLD;
		FlipperCardView first = play(table);
		assertTrue(first.alreadyPlayed);
		// Playing one card lowers the counter by exactly that card's thickness.
		assertEquals(counter - first.getCardThickness(), BeerCanView.getInstance(null).POP_THRESHOLD);
		for (RuleView box : children(table, RuleView.class))
			assertEquals(View.INVISIBLE, box.getVisibility());
		// The counter starts at 54 at most, and each card takes at least 2.
		for (int played = 1; ShadowToast.getTextOfLatestToast() == null; played++) {
			// With a counter of at most 54 and at least 2 taken per card, the can pops by the 27th
			// card. This bound makes a can that never pops fail instead of looping forever.
			assertTrue(played < 27);
			play(table);
		}
		assertEquals("The beer has been popped! Drink Up Son!", ShadowToast.getTextOfLatestToast());
		Vibrator vibrator = (Vibrator) table.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// A Vibrator pattern starts with a delay, so this is a 50 ms wait and then a 1500 ms buzz.
		assertArrayEquals(new long[] { 50, 1500 }, shadowOf(vibrator).getPattern());
		// Popping the can clears the played flag on every card still on the table.
		for (FlipperCardView card : children(table, FlipperCardView.class))
			assertFalse(card.alreadyPlayed);
	}

	// 7
	@Test
	public void theLastCardEndsTheGameAndANewGameDealsAgain() {
		CardTableView table = table(startGame());
		// Plays all 52 cards so the deck runs out and the game-over dialog follows.
		for (int i = 0; i < 52; i++)
			play(table);
		// Idling lets the queued dialog show before it is read.
		Host.idle(0);
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over", shadowOf(over).getTitle().toString());
		// The positive answer deals again onto the same table view, which is why the old reference
		// is checked afterwards.
		over.getButton(BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertEquals(52, children(table, FlipperCardView.class).size());
		for (FlipperCardView card : children(table, FlipperCardView.class))
			assertFalse(card.alreadyPlayed);
	}

	// 8
	@Test
	public void backAsksBeforeLeavingTheGame() {
		GameActivity played = startGame();
		// Back is sent as a key event, so the activity's own key handling shows the exit dialog
		// instead of finishing straight away.
		played.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(0);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", shadowOf(exit).getTitle().toString());
		exit.getButton(BUTTON_NEGATIVE).performClick();
		Host.idle(0);
		// Answering No leaves the game running.
		assertFalse(played.isFinishing());
		played.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(played.isFinishing());
		// Other keys, such as volume, are left to the window's default handling.
		assertFalse(played.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	// 9
	@Test
	public void touchingTheUpgradeOpensTheStore() {
		GameActivity played = startGame();
		// Only a press is sent, so the store intent must start on ACTION_DOWN without waiting for
		// a release.
		Host.touch(played.findViewById(R.id.upgrade), ACTION_DOWN, 5, 5);
		Intent store = shadowOf(played).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=dalvono.kings", store.getDataString());
	}

	// 10, and its colour rule
	@Test
	public void optionsShowARowPerCardAndKeepOneColourAt100() {
		openOptions();
		ViewGroup rows = (ViewGroup) options.findViewById(R.id.cardRules);
		assertEquals(13, rows.getChildCount());
		for (CardNumber c : CardNumber.values()) {
			// Rows follow CardNumber order. Child 0 is the label, and child 1 is the spinner,
			// whose first entry is the create entry rather than a rule.
			ViewGroup row = (ViewGroup) rows.getChildAt(c.ordinal());
			assertEquals(c.toString(), ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals("--- Create Rule ---", ((Spinner) row.getChildAt(1)).getItemAtPosition(0));
			assertEquals(DEFAULT_RULES[c.ordinal()], ((Spinner) row.getChildAt(1)).getSelectedItem());
		}
		// Releasing a bar above 100 leaves it; releasing the only one under 100 sets it to 100.
		int green = slide(R.id.green, 0.2f);
		int blue = slide(R.id.blue, 0.2f);
		assertTrue(green < 100 && blue < 100);
		// Green and blue are both left under 100 first, so red released low is raised to 100 and
		// one colour stays at 100.
		assertEquals(100, slide(R.id.red, 0.1f));
		// The preview carries the three bar values as an opaque multiply filter.
		assertEquals(tint(100, green, blue), ((ImageView) options.findViewById(R.id.cardPreview)).getColorFilter());
	}

	// 11, and the harmless mistake of a rule that exists already
	@Test
	public void createRuleAddsAndSelectsANewRuleOnlyOnce() {
		openOptions();
		// Selecting the spinner's create entry opens the dialog, titled with the card's name.
		AlertDialog create = chooseCreateRule(CardNumber.KING);
		assertEquals("Create New Rule For KING", shadowOf(create).getTitle().toString());
		answer(create, "Shotgun", BUTTON_POSITIVE);
		assertEquals("Shotgun", spinner(CardNumber.KING).getSelectedItem());
		// A second OK with the same text is refused with a toast and adds no duplicate option.
		answer(chooseCreateRule(CardNumber.KING), "Shotgun", BUTTON_POSITIVE);
		assertEquals("The rule 'Shotgun' already exists for KING", ShadowToast.getTextOfLatestToast());
		// The database keeps the default rule and then the single added rule, in that order.
		assertEquals(Arrays.asList("Rule", "Shotgun"), new DBManager(options).getOptionsForCard(CardNumber.KING));
		// Three entries: the create entry plus the two rules.
		assertEquals(3, spinner(CardNumber.KING).getCount());
		// Cancel restores the earlier selection instead of leaving the create entry chosen.
		answer(chooseCreateRule(CardNumber.KING), "", BUTTON_NEGATIVE);
		assertEquals("Shotgun", spinner(CardNumber.KING).getSelectedItem());
	}

	// 12
	@Test
	public void savedRulesAndColourReachTheNextGame() {
		openOptions();
		// Gives every card a new rule, so whichever card the later tap flips has one to show.
		for (CardNumber c : CardNumber.values())
			answer(chooseCreateRule(c), "Drink for " + c, BUTTON_POSITIVE);
		int blue = slide(R.id.blue, 0.2f);
		// Saving applies the rules and colour and closes the options screen.
		options.findViewById(R.id.saveRules).performClick();
		assertEquals("A new set of rules has been applied!", ShadowToast.getTextOfLatestToast());
		assertTrue(options.isFinishing());
		// A fresh game must read the saved rule and the changed blue, with red and green still at
		// 255.
		CardTableView table = table(startGame());
		FlipperCardView card = tap(table);
		assertEquals("Drink for " + card.card.getCardNumber(), children(table, RuleView.class).get(0).getText().toString());
		assertEquals(tint(255, 255, blue), ((ImageView) children(table, FlipperCardView.class).get(0).getChildAt(0)).getColorFilter());
	}

	// 13
	@Test
	public void restoringDefaultsDropsAddedRules() {
		openOptions();
		answer(chooseCreateRule(CardNumber.KING), "Shotgun", BUTTON_POSITIVE);
		// Called directly, standing in for the confirmation dialog's positive answer.
		options.setDefaultsPositiveClick();
		Host.idle(0);
		assertEquals(Arrays.asList("Rule"), new DBManager(options).getOptionsForCard(CardNumber.KING));
		assertEquals(2, spinner(CardNumber.KING).getCount());
		// The spinner falls back to the default rule once the added one is gone.
		assertEquals("Rule", spinner(CardNumber.KING).getSelectedItem());
	}

	/**
	 * Destroys any earlier game, relaunches from the menu, and follows the intent that the Start
	 * button sent.
	 */
	private GameActivity startGame() {
		leaveGame();
		Activity menu = Host.launch().get();
		menu.findViewById(R.id.btnStart).performClick();
		game = Host.follow(menu);
		return (GameActivity) game.get();
	}

	private static CardTableView table(Activity played) {
		return (CardTableView) played.findViewById(R.id.cardTable);
	}

	/**
	 * Keeps child index order, so later entries sit above earlier ones, and topCard depends on
	 * that.
	 */
	private static <T extends View> List<T> children(ViewGroup table, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < table.getChildCount(); i++)
			if (type.isInstance(table.getChildAt(i)))
				found.add(type.cast(table.getChildAt(i)));
		return found;
	}

	/** The topmost card not yet played. */
	private static FlipperCardView topCard(CardTableView table) {
		// Keeps the last match, which has the highest child index. Returns null once every card is
		// played.
		FlipperCardView card = null;
		for (FlipperCardView each : children(table, FlipperCardView.class))
			if (!each.alreadyPlayed)
				card = each;
		return card;
	}

	/** Taps the centre of the topmost card not yet played, and lets it flip. */
	private static FlipperCardView tap(CardTableView table) {
		FlipperCardView card = topCard(table);
		int[] at = new int[2];
		table.getLocationOnScreen(at);
		// XPOS and YPOS are offsets within the table, so the table's screen location is added to
		// get coordinates for the root view.
		float x = at[0] + card.XPOS + card.getWidth() / 2f, y = at[1] + card.YPOS + card.getHeight() / 2f;
		Host.touch(table.getRootView(), ACTION_DOWN, x, y);
		Host.touch(table.getRootView(), ACTION_UP, x, y);
		// Idles a second so the flip can finish before the caller checks which side is shown.
		Host.idle(1000);
		return card;
	}

	/** Flips a card and drags it by its centre until its lowest inner corner is on the tab's upper part. */
	private static FlipperCardView play(CardTableView table) {
		FlipperCardView card = tap(table);
		// The drag touches go to the table itself, so the tab rectangle and the card's corners are
		// used in the table's coordinates.
		RectF tab = CanTabView.getInstance(null).GOOD_TAB;
		CardBorder inner = card.CARD_INNER;
		PointF lowest = inner.TOP_LEFT;
		// Lowest means the greatest y, because y grows downward; on a rotated card this can be any
		// of the four corners.
		for (PointF corner : new PointF[] { inner.TOP_RIGHT, inner.BOTTOM_LEFT, inner.BOTTOM_RIGHT })
			if (corner.y > lowest.y)
				lowest = corner;
		float x = card.XPOS + card.getWidth() / 2f, y = card.YPOS + card.getHeight() / 2f;
		// Moves that corner to the tab's horizontal centre and a quarter of the way down it. For
		// example, a tab top of 400 and a height of 80 give a target y of 420.
		float dx = tab.centerX() - lowest.x, dy = tab.top + tab.height() / 4 - lowest.y;
		Host.touch(table, ACTION_DOWN, x, y);
		// Fifty equal steps, each a fiftieth of the shift, so the card is dragged gradually rather
		// than jumping.
		for (int step = 1; step <= 50; step++)
			Host.touch(table, ACTION_MOVE, x + dx * step / 50, y + dy * step / 50);
		Host.touch(table, ACTION_UP, x + dx, y + dy);
		return card;
	}

	private static PorterDuffColorFilter tint(int red, int green, int blue) {
		// Builds the opaque multiply filter that card images and the preview are compared against.
		return new PorterDuffColorFilter(Color.argb(255, red, green, blue), PorterDuff.Mode.MULTIPLY);
	}

	private void openOptions() {
		// Built directly, because the free version's menu only shows a dialog for Options.
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		Host.idle(0);
	}

	private Spinner spinner(CardNumber card) {
		ViewGroup rows = (ViewGroup) options.findViewById(R.id.cardRules);
		return (Spinner) ((ViewGroup) rows.getChildAt(card.ordinal())).getChildAt(1);
	}

	private AlertDialog chooseCreateRule(CardNumber card) {
		// Position 0 is the create entry, so selecting it opens the create-rule dialog.
		spinner(card).setSelection(0);
		Host.idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog dialog, String rule, int button) {
		((EditText) dialog.findViewById(R.id.new_rule_textbox)).setText(rule);
		// Idling afterwards lets toasts and spinner changes from the answer take effect before
		// they are checked.
		dialog.getButton(button).performClick();
		Host.idle(0);
	}

	/** Touches a colour bar at a share of its width and lets go; returns where it ends. */
	private int slide(int bar, float share) {
		SeekBar seekBar = (SeekBar) options.findViewById(bar);
		// Maps the share onto the track inside the padding. For example, a width of 300 with 20
		// padding on each side and a share of 0.2 gives 20 + 0.2 × 260 = 72.
		float x = seekBar.getPaddingLeft() + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
		Host.touch(seekBar, ACTION_DOWN, x, seekBar.getHeight() / 2f);
		Host.touch(seekBar, ACTION_UP, x, seekBar.getHeight() / 2f);
		// Read after release, so it includes any change the app makes when the bar is let go.
		return seekBar.getProgress();
	}
}
