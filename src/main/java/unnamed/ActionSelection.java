/*
 * Serializable value object that pairs an action type with two ints, index and count, set in the
 * constructor and later changeable through setters with no range checks.
 */
package unnamed;

import java.io.Serializable;

public class ActionSelection implements Serializable {
	/**
	 * Fixed serialization id, so deserialization checks compatibility against this value rather
	 * than a computed one.
	 */
	private static final long serialVersionUID = -1265641793311484200L;

	/**
	 * The three kinds of action a selection can refer to.
	 */
	public static enum ActionType {
		VIRTUAL_CARD,
		PAY_A_BILL,
		CONFIG;
	};
	
	private int index;
	private int count;
	private ActionType type;
	
	public ActionSelection(ActionType type, int index, int count) {
		this.type = type;
		this.index = index;
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ActionType getType() {
		return type;
	}

	public void setType(ActionType type) {
		this.type = type;
	}
	
	
}
