/*
 * Fills a given LinearLayout with one inflated row for each entry in the model's alert package
 * list, and sets each row's text to that entry's alert description. All the work happens in the
 * constructor and nothing is kept on the instance. Rows are appended after whatever the layout
 * already holds, so running it twice adds the rows twice.
 */
package com.norlevik.comunicacaodigital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.comunicacaodigital.model.AlertasModel;
import com.norlevik.comunicacaodigital.model.AlertasPacoteModel;

import java.util.ArrayList;
import unnamed.R;


public class AlertasAdapter {

    public AlertasAdapter(AlertasModel alertasModel, Context context, final LinearLayout linear) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<AlertasPacoteModel> alertas_pacote = alertasModel.getAlertas_pacote();

        for (int i = 0; i < alertas_pacote.size(); i++) {
            View view = inflater.inflate(R.layout.adp_alertas_pacote, null);
            TextView txtAlerta = (TextView) view
                    .findViewById(R.id.txtAlerta);
            AlertasPacoteModel pacoteModel = alertas_pacote.get(i);
            txtAlerta.setText(pacoteModel.getDescricao_alerta());
            linear.addView(view);
        }
    }
}
