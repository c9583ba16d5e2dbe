/*
 * Checks a CPF digit string by recomputing its two check digits from the leading digits and
 * comparing them with the last two characters. Inputs made of one digit repeated eleven times are
 * rejected first.
 */
package unnamed;

import android.text.TextUtils;

public class CpfValidator {

	
	public static boolean isValidCpf(String cpf) {

		// Null, empty and one-character input return false here, before any substring call.
		if(TextUtils.isEmpty(cpf) || cpf.length() < 2)
			return false;

		// Verifica se todos os números são iguais
		for (int i = 0; i < 10; i++) {
			String currentDigit = "";
			for (int j = 0; j < 11; j++) {
				currentDigit += i;
			}
		
			if (cpf.equals(currentDigit)) {
				return false;
			}
		}
		
		int currentSum = 0;
	    int firstVerifyingDigit = 0;
	    int secondVerifyingDigit = 0;

	    int i = 0;
	    // For an 11-character input i runs 1 to 9, weighting the first nine digits 10 down to 2.
	    // For example, 123456789 sums to 210, and 210 % 11 is 1, so the first check digit is 0.
	    for (i = 1; i < cpf.length() - 1; i++) {
	        // A non-digit character makes Integer.valueOf throw NumberFormatException rather than
	        // return false.
	        currentSum += (11 - i) * Integer.valueOf(cpf.substring(i - 1, i));
	    }

	    int remainder = currentSum % 11;
	    firstVerifyingDigit = remainder < 2 ? 0 : (11 - remainder);

	    currentSum = 0;
	    for (i = 1; i < cpf.length() - 1; i++) {
	        currentSum += (12 - i) * Integer.valueOf(cpf.substring(i - 1, i));
	    }
	    // The second pass weights the same nine digits 11 down to 3 and adds the first check digit
	    // times 2. For 123456789 that is 255, remainder 2, digit 9, so 12345678909 passes.
	    remainder =  (currentSum + (firstVerifyingDigit * 2)) % 11;
	    secondVerifyingDigit = remainder < 2 ? 0 : (11 - remainder);

	    return cpf.substring(cpf.length() - 2, cpf.length()).equals(
	    		String.valueOf(firstVerifyingDigit) 
	    		+ String.valueOf(secondVerifyingDigit));	
		
	}
	
}
