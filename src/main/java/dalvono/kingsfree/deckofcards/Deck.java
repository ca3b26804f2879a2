/*
 * Holds one shared deck made of every Suit and CardNumber pair, shuffled as soon as it is built.
 * Callers peek at or draw from index 0, and both return null instead of throwing once the deck is
 * empty.
 */
package dalvono.kingsfree.deckofcards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Deck {
	private static Deck instance = null;
	private List<Card> deck;
	
	public static Deck getInstance() {
		if(instance == null) {
			instance = new Deck();
		}
		return instance;
	}
	
	protected Deck() {
		newDeck();
	}
	
	/**
	 * Replaces the whole list, so cards drawn earlier are back in play. The shuffle has to come
	 * after the fill, or the order stays grouped by suit.
	 */
	public void newDeck() {
		deck = new ArrayList<Card>();
		for(Suit s : Suit.values()) {
			for(CardNumber c : CardNumber.values()) {
				deck.add(new Card(s, c));
			}
		}
		shuffle();
	}

	public Card viewTopCard() {
		return (deck.size() > 0) ? deck.get(0) : null;
	}
	
	public Card getTopCard() {
		return (deck.size() > 0) ? deck.remove(0) : null;
	}
	
	public void shuffle() {
		for(int i = 0 ; i < 5; i++) {
			Collections.shuffle(deck);
		}
	}
}
