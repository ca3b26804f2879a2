/*
 * Pairs a Suit with a CardNumber and maps them to a pixel offset on a sprite sheet, with the
 * number choosing the column and the suit choosing the row.
 */
package dalvono.kingsfree.deckofcards;

public class Card {
	private Suit suit;
	private CardNumber cardNum;
	
	public Card(Suit suit, CardNumber num) {
		this.suit = suit;
		this.cardNum = num;
	}
	
	public Suit getSuit() {
		return this.suit;
	}
	
	public CardNumber getCardNumber() {
		return this.cardNum;
	}

	/**
	 * The offset is the column index times the cell width. For example, column 3 with cardWidth 50
	 * gives x = 150.
	 */
	public float getXPos(float cardWidth) {
		return cardNum.getColumn() * cardWidth;
	}

	public float getYPos(float cardHeight) {
		return suit.getRow() * cardHeight;
	}
	
	@Override
	public String toString() { return cardNum.getValue() + " of " + suit.getValue(); }
}
