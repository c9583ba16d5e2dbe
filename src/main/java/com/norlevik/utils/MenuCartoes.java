/*
 * Holds one card's display data, an image plus six text fields, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, image first and then the six strings, because a Parcel stores values
 * by position and not by name.
 */
package com.norlevik.utils;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuCartoes implements Parcelable{
	
	public Bitmap imagem;
	public String nomeCartao;
	public String numCartao;
	public String vencimento;
	public String melhordata;
	public String limite;
	public String moeda;

	public MenuCartoes()
	{
		
	}
	
    public MenuCartoes(Bitmap imagem, String nomeCartao, String numCartao, String vencimento, String melhordata, String limite, String moeda)
    {
	    	super();
	        this.imagem = imagem;
	        this.nomeCartao = nomeCartao;
	        this.numCartao = numCartao;
	        this.vencimento = vencimento;
	        this.melhordata = melhordata;
	        this.limite = limite;
	        this.moeda = moeda;
    }

    @Override
    public int describeContents() {
          return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int thisImgDato) {
          dest.writeParcelable(this.imagem, thisImgDato);
          dest.writeString(this.nomeCartao);
          dest.writeString(this.numCartao);
          dest.writeString(this.vencimento);
          dest.writeString(this.melhordata);
          dest.writeString(this.limite);
          dest.writeString(this.moeda);
    }

    /**
     * The framework calls this to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<MenuCartoes> CREATOR = new Parcelable.Creator<MenuCartoes>() {
          public MenuCartoes createFromParcel(Parcel in) {
                return new MenuCartoes(in);
          }

          public MenuCartoes[] newArray(int size) {
                return new MenuCartoes[size];
          }
    };

    /**
     * Reads in exactly the writeToParcel order, passing Bitmap's class loader so the nested Bitmap
     * can be instantiated.
     */
    private MenuCartoes(Parcel in) {
          imagem = in.readParcelable(Bitmap.class.getClassLoader());
          nomeCartao = in.readString();
          numCartao = in.readString();
          vencimento = in.readString();
          melhordata = in.readString();
          limite = in.readString();
          moeda = in.readString();
          
    }
}
