// Stand-in for io.card.payment.CreditCard (card.io card scanner; see CardIOActivity): the scanned card
// number, carried as a Parcelable extra, and its display form in groups of digits.
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {

	public String cardNumber;

	public CreditCard(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/** Groups of 4 digits; a 15-digit (American Express) number as 4-6-5. */
	public String getFormattedCardNumber() {
		if (cardNumber == null) {
			return null;
		}
		String digits = cardNumber.replaceAll("\\D", "");
		int[] groups = digits.length() == 15 ? new int[] { 4, 6, 5 } : null;
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (int g = 0; pos < digits.length(); g++) {
			int len = groups != null ? groups[g] : 4;
			if (out.length() > 0) {
				out.append(' ');
			}
			out.append(digits, pos, Math.min(pos + len, digits.length()));
			pos += len;
		}
		return out.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardNumber);
	}

	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in.readString());
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};
}
