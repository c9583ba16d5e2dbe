package com.norlevik.model.menu;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the side-menu file (asset menu.txt): one menu per brand.
 */
public class AppMenuModel {

    @SerializedName("itau")
    private MenuModel itau;

    @SerializedName("hipercard")
    private MenuModel hipercard;

    @SerializedName("credicard")
    private MenuModel crediCard;

    public MenuModel getItau() {
        return itau;
    }

    public MenuModel getHipercard() {
        return hipercard;
    }

    public MenuModel getCrediCard() {
        return crediCard;
    }
}
