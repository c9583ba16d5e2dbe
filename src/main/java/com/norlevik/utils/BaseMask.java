package com.norlevik.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that rewrites its EditText to the subclass mask on every change. getMask may pick a
 * mask from the current text, and removeMask must return only the raw characters.
 */
public abstract class BaseMask implements TextWatcher {
	
	private String previousText = "";
	private EditText editText;
	
	public BaseMask(EditText editText){
		
		if(editText == null){
			throw new IllegalArgumentException("O argumento editText é obrigatório");
		}
		
		// The mask registers itself, so constructing it is enough to start formatting.
		editText.addTextChangedListener(this);
		this.editText = editText;
		
	}
	
	public String getUnmaskedValue(){
		return removeMask(this.editText.getText().toString());
	}
	
	/**
	 * Each '#' takes the next character of str; any other mask character is copied as is. Output
	 * stops once str runs out, and extra characters are dropped. "###.###" with "1234" gives
	 * "123.4"; with "123" it gives "123", without the dot.
	 */
	public static String apply(String mask, String str){
		
		String result = "";
		
		if(str.isEmpty()){
			return result;
		}
		
		int p = 0;
		
		for (char c : mask.toCharArray()) {
			
			if(p == str.length()){
				return result;
			}
			
			if(c != '#'){
				result += c + "";
			}else{
				result += str.charAt(p) + "";
				p++;
			}
		}
		
		return result;
		
	}

	private boolean isValidSelection(int start, int count, String str, String _previousText) {
		
		// end is clamped to str.length(), because start + (length - start) equals length.
		int end = (start + count < str.length())? (start + count) : (start + (str.length() - start));
		
		String temp = str.substring(start, end);
		String previousTemp = _previousText.substring(start, end);
		
		// True when the mask slice differs from the previous text over the same range.
		return !(previousTemp.equals(temp)); 
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		String text = s.toString();
		
		// Empty input is left as typed and becomes the new baseline.
		if(text.isEmpty()){
			previousText = text;
			return;
		}
		
		String mask = getMask(text);
		String previousMask = getMask(previousText);
		String previousUnmasked = removeMask(previousText);
		
		// Caso só a máscara tenha mudado (texto desmascarado igual), restaura o texto anterior.
		if( removeMask(text).equals(previousUnmasked) ){
			start++;
			text = apply(previousMask, previousUnmasked);
		}
		// Caso o usuário remova e/ou substitua um bloco de caracteres.
		else if(before > 1 && !isValidSelection(start, before, mask, previousText)){
			text = apply(previousMask, previousUnmasked);
		}
		// Caso o usuário insira novos caracteres, dentro dos limites da máscara.
		else if(count > 0 && text.length() <= mask.length()){
			
			// Moves the cursor past literal characters to the next '#', then one past it.
			while( (start < mask.length()) && mask.charAt(start) != '#' ){
				start++;
			}
			
			start++;
			text = apply(mask, removeMask(text));
		}
		// Caso o usuário remova algum caractere desmascarado.
		else if(count == 0){
			
			// Moves the cursor back over literal characters before the edit point.
			while( (start > 0) && mask.charAt(start - 1) != '#' ){
				start--;
			}
			
			text = apply(mask, removeMask(text));
		}
		// Caso o usuário insira um novo caractere, fora dos limites da máscara.
		else if(count > 0 && text.length() > mask.length()){
			// The previous value is rebuilt first and then reformatted with the new mask.
			text = apply(previousMask, previousUnmasked);
			text = apply(mask, removeMask(text));
		}
		
		// Listener removed around setText so the rewrite does not re-enter onTextChanged.
		editText.removeTextChangedListener(this);
		editText.setText(text);
		editText.addTextChangedListener(this);
		
		// Desloca o cursor para a posição correta.
		if(start <= text.length()){
			editText.setSelection(start);
		}else{
			editText.setSelection(text.length());
		}
		
		// Keeps the formatted text as the baseline for the next change.
		previousText = text;
		
	}

	@Override
	public void afterTextChanged(Editable s) { }
	
	public abstract String getMask(String str);
	
	public abstract String removeMask(String str);

}
