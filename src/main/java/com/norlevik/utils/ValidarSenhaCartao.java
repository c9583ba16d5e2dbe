/*
 * Checks that the card password field holds exactly four characters after trimming. It also
 * attaches a shared watcher that hides the activity's error message whenever a single edit inserts
 * several characters.
 */
package com.norlevik.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.faturadigital.FaturaDigitalActivity;

public class ValidarSenhaCartao {
    
    /**
     * One static watcher is shared by every field. It uses the context saved by the last
     * validarSenhaCartao call, which must be a FaturaDigitalActivity for the cast to succeed.
     */
    static TextWatcher textWatcherValidarSenha = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(count > 1) {
                ((FaturaDigitalActivity)activity).hiddenErrorMessage();
            }  
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    private static Context activity;
    
    public static boolean validarSenhaCartao(Context activity, EditText editSenhaCartao, TextView textErrorSenhaCartao){
        
        ValidarSenhaCartao.activity = activity;
        
        // Removing the watcher first keeps repeated validations from stacking duplicate listeners
        // on the same field.
        editSenhaCartao.removeTextChangedListener(textWatcherValidarSenha);
        editSenhaCartao.addTextChangedListener(textWatcherValidarSenha);
        
        String senhaCartao = editSenhaCartao.getText().toString();
        
        senhaCartao = senhaCartao.trim();
        
        // The trimmed length must be exactly 4, so " 12 " counts as 2 and fails.
        if (("").equals(senhaCartao) || senhaCartao.length() != 4) {
            return false;
        } else {
            return true;
        }
    }

}
