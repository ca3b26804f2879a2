/*
 * Checks the single rules that the jobs rely on, calling the deck, database, can and card border
 * directly rather than through the screens. Each test starts from a fresh launch, so the shared
 * singletons and the default rules begin in their starting state.
 */
package dalvono.kingsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalvono.kingsfree.customviews.BeerCanView;
import dalvono.kingsfree.customviews.FlipperCardView;
import dalvono.kingsfree.deckofcards.Card;
import dalvono.kingsfree.deckofcards.CardNumber;
import dalvono.kingsfree.deckofcards.Deck;
import dalvono.kingsfree.deckofcards.Suit;
import dalvono.kingsfree.helpers.CardBorder;
import dalvono.kingsfree.managers.DBManager;

/** The rules that the jobs rest on, each where it can really fail. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Activity menu;

	@Before
	public void launch() {
		// Relaunching before each test clears the singletons that Host resets, including the deck.
		menu = Host.launch().get();
	}

	@Test
	public void deckDealsEachCardOnceThenNull() {
		Deck deck = Deck.getInstance();
		Set<String> dealt = new HashSet<String>();
		for (int i = 0; i < 52; i++)
			dealt.add(deck.getTopCard().toString());
		assertEquals(52, dealt.size());
		// A 53rd draw returns null rather than starting over.
		assertNull(deck.getTopCard());
	}

	@Test
	public void selectingARuleLeavesOnlyItSelected() {
		DBManager db = new DBManager(menu);
		assertTrue(db.insertOption(CardNumber.KING, "Shotgun"));
		db.setSelectedForCard(CardNumber.KING, "Shotgun");
		assertEquals("Shotgun", db.getSelectedForCard(CardNumber.KING));
		db.setSelectedForCard(CardNumber.KING, "Rule");
		assertEquals("Rule", db.getSelectedForCard(CardNumber.KING));
		// Counts the rows directly, so a Shotgun row left selected would make the count 2. The
		// Card column holds the card's value, which is 13 for KING.
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Options", "Card = ? AND Selected = 1",
				new String[] { String.valueOf(CardNumber.KING.getValue()) }));
	}

	@Test
	public void canPopsWhenItsCounterReachesZero() {
		BeerCanView can = BeerCanView.getInstance(null);
		FlipperCardView card = new FlipperCardView(menu, new Card(Suit.CLUBS, CardNumber.ACE), 0, 0, 1f, 1f, 0);
		card.setCardThickness(3);
		can.POP_THRESHOLD = 4;
		// Counter 4 minus thickness 3 leaves 1, still above zero, so the can does not pop.
		assertFalse(can.placeCard(card));
		assertEquals(1, can.POP_THRESHOLD);
		can.POP_THRESHOLD = 3;
		// 3 minus 3 reaches zero, so the can pops and refills its counter with a value from 35 to
		// 54.
		assertTrue(can.placeCard(card));
		assertTrue(can.POP_THRESHOLD >= 35 && can.POP_THRESHOLD <= 54);
	}

	@Test
	public void cardBorderFindsCornersInsidesAndShapesApart() {
		FlipperCardView card = new FlipperCardView(menu, new Card(Suit.HEARTS, CardNumber.TWO), 100, 100, 1f, 1f, 30);
		CardBorder border = card.CARD_OUTTER;
		PointF corner = border.TOP_LEFT;
		// A 2-by-2 box around the top-left corner holds that corner.
		assertTrue(border.cornerIsInRect(new RectF(corner.x - 1, corner.y - 1, corner.x + 1, corner.y + 1)));
		// A small rectangle round the centre holds no corner of the card, but lies inside it.
		RectF middle = new RectF(card.CENTER_X - 2, card.CENTER_Y - 2, card.CENTER_X + 2, card.CENTER_Y + 2);
		assertFalse(border.cornerIsInRect(middle));
		assertTrue(border.intersectingRect(middle));
		assertFalse(border.intersectingRect(new RectF(1000, 1000, 1010, 1010)));
		// Shifting the border 500 to the right leaves the box outside it until the box is moved
		// the same way.
		border.adjustPosition(500, 0);
		assertFalse(border.intersectingRect(middle));
		middle.offset(500, 0);
		assertTrue(border.intersectingRect(middle));
	}
}
