/*
 * Serializable list of card maps with an enabled flag and a paging offset that starts at 4 and
 * moves in steps of 4. copyExceptFirstFour builds a new list from the cards after index 3, sharing
 * the same map objects.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardList implements Serializable{
	
	private boolean enabled;
	
    private List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
    
    private int offset = 4;
    
    public CardList() {
    	super();
    }

    public int getOffset() {
		return offset;
	}

	/**
	 * Successive calls give 8, then 12; resetOffset returns it to 4.
	 */
	public void advanceOffset() {
		this.offset += 4;
	}
	
	public void resetOffset() {
		this.offset = 4;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addCard(Map<String, String> card) {
        this.cards.add(card);
    }
    
	public void removeCard(int cardIndex)
	{
		this.cards.remove(cardIndex);
	}

    public List<Map<String, String>> getCards() {
        return this.cards;
    }

    /**
     * Stores the given list itself, so later changes through either reference show in both.
     */
    public void setCards(List<Map<String, String>> cards) {
        this.cards = cards;
    }

    public int getCardCount() {
        return this.cards.size();
    }
    
    public Map<String, String> getCard(int pos) {
    	return this.cards.get(pos);
    }

    @Override
    public String toString() {
        return "CardList{" +
                "cards=" + cards +
                '}';
    }
    
    /**
     * With six cards the copy holds cards 4 and 5; with four or fewer it is empty. Its offset and
     * enabled flag start at their defaults.
     */
    public CardList copyExceptFirstFour() {
    	CardList list = new CardList();
    	
    	for (int i=4; i < this.cards.size(); i++) {
    		list.addCard(this.cards.get(i));
    	}
    	
    	return list;
    }
}
