package com.norlevik.model.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The side-menu items of one brand: the holder's card ("titular") and the additional card's
 * ("adicional").
 */
public class MenuModel {

    @SerializedName("titular")
    private ArrayList<NewItemMenuModel> titular;

    @SerializedName("adicional")
    private ArrayList<NewItemMenuModel> adicional;

    public ArrayList<NewItemMenuModel> getTitular() {
        return titular;
    }

    public ArrayList<NewItemMenuModel> getAdicional() {
        return adicional;
    }
}
