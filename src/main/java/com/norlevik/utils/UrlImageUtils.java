/*
 * Redirects card image URLs to a fixed image host when the ApplicationGeral flag is set.
 */
package com.norlevik.utils;

public class UrlImageUtils {
    public static String getUrl(String url){
        if(ApplicationGeral.getInstance().isHipercard() && url != null && !("").equals(url)) {
            url = url.toLowerCase().trim();
            if(url.contains(".png") || url.contains(".jpg")){
                String newUrl = "https://cards.example/imagens/CartoesCredito/mobile/" + url.substring(url.lastIndexOf("/") + 1, url.length());
                if(url.contains(".jpg")){
                    // Only .jpg names are rewritten, as .png: ".../Card.JPG" becomes the base path
                    // plus "card.png". A .png URL returns lowercased and trimmed.
                    return newUrl.replace(".jpg", ".png").trim();
                }
            }
        }
        return url;
    }
}
