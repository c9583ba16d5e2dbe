/*
 * Holds one card's spending and cash-withdrawal limits, filled from a JSON entry by parseJson.
 * Each amount setter strips a raw string down to digits, commas and dots, reads it as hundredths,
 * and stores the amount formatted by MoneyUtils.formatReais, so the getters return display text
 * rather than numbers. When isBlack is set, the amount getters ignore the stored text and return
 * fixed labels instead.
 */
package com.norlevik.model;

import android.util.Log;

import com.norlevik.utils.MoneyUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Limite implements Serializable {

    private static final long serialVersionUID = 591194024736465246L;
    private String limiteTotal;
    private String limiteDisponivel;
    private String limiteUtilizado;

    private String limiteSaqueTotalDisponivel;
    private String limiteSaqueDisponivel;

    private String org;
    private String nomeCartao;
    /**
     * Starts false so the getters, which unbox it, work before setIsblack is called; passing null
     * to setIsblack would make those getters throw on unboxing.
     */
    private Boolean isBlack = false;

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getNomeCartao() {
        return nomeCartao;
    }

    public void setNomeCartao(String nomeCartao) {
        this.nomeCartao = nomeCartao;
    }

    public String getLimiteUtilizado() {
        if (isBlack) {
            return "flexível";
        }
        return limiteUtilizado;
    }

    public String getLimiteSaqueTotal() {
        if (isBlack) {
            return "flexível";
        }
        return limiteSaqueTotalDisponivel;
    }

    /**
     * Stores into limiteSaqueTotalDisponivel, which getLimiteSaqueTotal reads back. For "R$
     * 250000" the filter leaves "250000", giving 2500.00 before formatting. Text the parser
     * rejects, such as "1.500,00" with its comma, is logged and stored as 0.0; a null argument
     * throws before the try block is reached.
     */
    public void setLimiteSaqueTotal(String limiteSaqueTotalStr) {
        double limiteSaqueTotalDouble = 0.0;

        String limiteTotDisp = limiteSaqueTotalStr.replaceAll("[^0-9,.]", "");
        try {
            limiteSaqueTotalDouble = Double.parseDouble(limiteTotDisp) / 100.00;

        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteSaqueTotalDisponivel = MoneyUtils.formatReais(limiteSaqueTotalDouble, 2, true);
    }

    /**
     * Unlike the saque getters, black mode yields an empty string here and in getLimiteTotal, not
     * "flexível".
     */
    public String getLimiteDisponivel() {
        if (isBlack) {
            return "";
        }
        return limiteDisponivel;
    }

    /**
     * Same stripping, divide-by-100 rule and 0.0 fallback as setLimiteSaqueTotal.
     */
    public void setLimiteDisponivel(String limiteDisponivel) {
        double limiteDisponivelDouble = 0.0;

        String limiteTotDisp = limiteDisponivel.replaceAll("[^0-9,.]", "");
        try {
            limiteDisponivelDouble = Double.parseDouble(limiteTotDisp) / 100.00;

        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteDisponivel = MoneyUtils.formatReais(limiteDisponivelDouble, 2, true);
    }

    public String getLimiteSaqueDisponivel() {
        if (isBlack) {
            return "flexível";
        }
        return limiteSaqueDisponivel;
    }

    public void setLimiteSaqueDisponivel(String limiteSaqueTotal) {
        double limiteSaqueDisponivelDouble = 0.0;

        String limiteSaqueDiponivelString = limiteSaqueTotal.replaceAll("[^0-9,.]", "");
        try {
            limiteSaqueDisponivelDouble = Double.parseDouble(limiteSaqueDiponivelString) / 100.00;

        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteSaqueDisponivel = MoneyUtils.formatReais(limiteSaqueDisponivelDouble, 2, true);
    }

    public void setLimiteTotal(String limiteTotal) {

        double limiteTotalDouble = 0.0;

        String limiteTot = limiteTotal.replaceAll("[^0-9,.]", "");
        try {
            limiteTotalDouble = Double.parseDouble(limiteTot) / 100.00;

        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteTotal = MoneyUtils.formatReais(limiteTotalDouble, 2, true);
    }

    public String getLimiteTotal() {
        if (isBlack) {
            return "";
        }
        return this.limiteTotal;
    }

    /**
     * Recomputes the used amount from the two raw strings rather than from the formatted fields,
     * so it does not depend on the other setters having run. Null or empty arguments skip the
     * filter, make parseDouble throw inside the try, and give 0.0. Example: "500000" and "125000"
     * give 5000.00 - 1250.00 = 3750.00.
     */
    public void setLimiteUtilizado(String limiteTotal, String limiteDisponivel) {

        double limiteUtilizadoDouble = 0.0;

        if (limiteTotal != null && !"".equals(limiteTotal)) {
            limiteTotal = limiteTotal.replaceAll("[^0-9,.]", "");
        }
        if (limiteDisponivel != null && !"".equals(limiteDisponivel)) {
            limiteDisponivel = limiteDisponivel.replaceAll("[^0-9,.]", "");
        }
        try {
            limiteUtilizadoDouble = (Double.parseDouble(limiteTotal) / 100.00) - (Double.parseDouble(limiteDisponivel) / 100.00);
            // An available amount above the total would give a negative result, so it is clamped
            // and the used amount never shows below zero.
            if (limiteUtilizadoDouble < 0) {
                limiteUtilizadoDouble = 0.00;
            }

        } catch (Exception e) {
            Log.e("Limite", e.getMessage(), e);
        }

        this.limiteUtilizado = MoneyUtils.formatReais(limiteUtilizadoDouble, 2, true);
    }

    public Boolean getIsBlack() {
        return isBlack;
    }

    public void setIsblack(Boolean isBlack) {
        this.isBlack = isBlack;

    }

    /**
     * A missing key raises JSONException, which is logged and not rethrown; fields set before the
     * failing key keep their new values and the rest keep their old ones.
     */
    public void parseJson(JSONObject jsonEntry) {
        try {

            org = jsonEntry.getString("org");
            setNomeCartao(jsonEntry.getString("nome_cartao"));
            String limiteGastos = jsonEntry.getString("limite_gastos");
            String limiteGastoDisponivel = jsonEntry.getString("limite_gasto_disponivel");

            // Only this exact string turns on black mode; then no amount setter runs and the cash
            // keys are never read, so such entries parse without them.
            if (limiteGastos.equals("99999999999999999"))
                setIsblack(true);
            else {

                setLimiteTotal(limiteGastos);
                setLimiteDisponivel(limiteGastoDisponivel);
                setLimiteUtilizado(limiteGastos, limiteGastoDisponivel);

                String limiteSaqueDisponivel = jsonEntry.getString("limite_cash_nacional_total_disponivel");
                String limiteSaqueTotal = jsonEntry.getString("limite_cash_nacional_total");

                setLimiteSaqueDisponivel(limiteSaqueDisponivel);
                setLimiteSaqueTotal(limiteSaqueTotal);
            }

        } catch (JSONException e) {
            Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
        }
    }
}
