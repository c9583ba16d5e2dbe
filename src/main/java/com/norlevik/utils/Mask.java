package com.norlevik.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Seta uma mascara para um EditText
 * 
 */
public abstract class Mask 
{
    /**
     * Identifica os elementos os elementos do texto que devem ser removidos quando o evento for disparado.
     * 
     * @param texto Texto no campo
     * @return Texto sem caracteres especiais
     * 
     */
    public static String unmask(String texto)
    {
        // Strips dots, hyphens, slashes, parentheses and whitespace, e.g. "(11) 98765-4321"
        // becomes "11987654321".
        return texto.replaceAll("[.]", "")
                    .replaceAll("[-]", "")
                    .replaceAll("[/]", "")
                    .replaceAll("[(]", "")
                    .replaceAll("[)]", "")
                	.replaceAll("\\s","");
    }
    
    /**
     * Aplica a mask.
     * 
     * @param mask Mascara
     * @param ediTxt Elemento EditText
     * @return retorna a mascara aplicada.
     * 
     */
    public static TextWatcher insert(final String mask, final EditText ediTxt) 
    {
        return new TextWatcher() 
        {
            boolean isUpdating;
            String old = "";
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) 
            {
                String texto = unmask(s.toString());
		        String resultado = "";
		         
		        // setText below fires this listener again; the flag makes that echo only record
		        // the new text as old and return.
		        if ( isUpdating == true ) 
		        {
		            old = texto;
		            isUpdating = false;
		            return;
		        }
		         
		        int p = 0;
		        
		        for( char m : mask.toCharArray() )
		        {
		            // Mask literals are copied without consuming input whether the text grows,
		            // shrinks or keeps its length against the previous value.
		            if( m != '#' && texto.length() >= old.length() ) 
		            {
		                resultado += m;
		                continue;
		            } 
		            else if( m != '#' && texto.length() < old.length() ) 
		            {
		                resultado += m;
		                continue;
		            }
		             
		            try 
		            {
		                // aplica a regra(classe) de fomatacao para o editText 
		                resultado += texto.charAt(p);
		                p++;
		            }
		            catch ( Exception e ) 
		            {
		                // charAt throws once the input runs out, which ends the loop. Example:
		                // mask "##/##" with "123" gives "12/3".
		                break;
		            }
		        }
		 
		        isUpdating = true;
		        ediTxt.setText(resultado);
		        // Keeps the cursor at the end after the text is rewritten.
		        ediTxt.setSelection(resultado.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        };
    }
}
