/*
 * Builds and shows a one-button dialog from the dialog_saiba_mais layout, with an optional title
 * and an HTML-rendered body. Both public methods pass their text to build, which keeps the dialog
 * in mDialog so the OK button's listener can cancel it.
 */
package com.norlevik.aquisicao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.utils.DialogBuilder;
import unnamed.R;


public class DialogConfigSaibaMais {

    private Dialog mDialog = null;

    public void createDialogCustom(Activity activity, String title, String message){
        build(activity, title, message);
    }

    public void createDialogCustomFaturaDigital(Context context, String message){
        String title = "";
        // The title is empty, so build hides the title view, and the body text comes from the
        // texto_fatura_digital string resource.
        build(context, title, context.getString(R.string.texto_fatura_digital));
    }


    private void build(Context context, String title, String message) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        mDialog = dialogBuilder.buildLayout(R.layout.dialog_saiba_mais);
        Button buttonOk = (Button) mDialog.findViewById(R.id.bt_ok);
        TextView textViewCustomTitleDialog = (TextView) mDialog.findViewById(R.id.layout_lembrete_mensagem_tv_titulo);
        TextView textViewCustomBodyDialog = (TextView) mDialog.findViewById(R.id.layout_lembrete_mensagem_tv_mensagem);
        // An empty or null title sets the title view to GONE, so it takes no space and the body
        // moves up.
        if(!TextUtils.isEmpty(title)){
            textViewCustomTitleDialog.setText(title);
        }else{
            textViewCustomTitleDialog.setVisibility(View.GONE);
        }
        // The body is parsed as HTML, so tags in the message show as formatting; a null message
        // throws here.
        textViewCustomBodyDialog.setText(Html.fromHtml(message.toString()));

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mDialog when clicked, so if build ran again meanwhile, the newer dialog is
                // cancelled.
                mDialog.cancel();
            }
        });
        mDialog.show();
    }

}
