/*
 * Parses a JSON menu description into parallel per-item arrays and renders the visible items as an
 * HTML page for a WebView. The constructor reads the "menus" array once and fills every array at
 * the same index with that item's value or a default. Index-based getters read those arrays, and
 * toHTML uses the same indexes, so a tapped row reports its position in the full list. Rendering
 * takes the asset folder and a background flag from the Constants singleton. Every item value
 * placed in markup goes through converteString2HTML, escapeAtributo or escapeUrlCss.
 */
package com.daldadex;

import android.util.Log;

import com.daldadex.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuJson {
    /**
     * Filled from "dur", or 99999 when that key is absent.
     */
    private int[] duracaoAnimacao;

    /**
     * Length of the "menus" array; every array is sized to it and valid getter indexes run from 0
     * to this minus one.
     */
    private int quantidadeItemMenu = 0;
    
    private String[] idItemMenu;
    private String[] label;
    /**
     * Five strings per item: red, green, blue, font type and font size, in that order.
     */
    private String[][] font;
    private String[] urlImagem;
    private String[] imagemBackground;
    private String[] destino;
    private String[] url;
    private String[] action;
    private String[] id;
    private String[] op;
    private String[] ct;
    private String[] mt;

    /**
     * Visibility only affects toHTML; getters still return hidden items.
     */
    private boolean[] visivel;
    private boolean[] identificarAplicativo;
    
    public MenuJson(
       final String resposta
    ) throws JSONException {
        // Invalid JSON or a missing "menus" array throws JSONException out of the constructor.
        JSONObject objGeral   = new JSONObject(resposta);
        JSONArray  arrayItens = objGeral.getJSONArray("menus");
    
        this.quantidadeItemMenu = arrayItens.length();
        
        this.idItemMenu         = new String [this.quantidadeItemMenu];
        this.label              = new String [this.quantidadeItemMenu];
        this.font               = new String [this.quantidadeItemMenu][5];
        this.urlImagem          = new String [this.quantidadeItemMenu];
        this.imagemBackground   = new String [this.quantidadeItemMenu];
        this.duracaoAnimacao    = new int    [this.quantidadeItemMenu];
        this.destino            = new String [this.quantidadeItemMenu];
        this.visivel            = new boolean[this.quantidadeItemMenu];
        this.url                = new String [this.quantidadeItemMenu];
        this.identificarAplicativo = new boolean[this.quantidadeItemMenu];
        this.action             = new String [this.quantidadeItemMenu];
        this.id                 = new String [this.quantidadeItemMenu];
        this.op                 = new String [this.quantidadeItemMenu];
        this.ct                 = new String [this.quantidadeItemMenu];
        this.mt                 = new String [this.quantidadeItemMenu];
        
        for(int i = 0; i<this.quantidadeItemMenu; i++){
            JSONObject menu = arrayItens.getJSONObject(i);
            // "id" is the only required key; an item without it throws JSONException, so one bad
            // item fails the whole parse.
            this.idItemMenu[i] = menu.getString("id");
            this.label[i]              = menu.has("nom") ? menu.getString("nom") : null;
            // Defaults are black text, type 1, size 13, kept for any part fontRGBAS does not
            // supply.
            this.font[i][0]            = "0";
            this.font[i][1]            = "0";
            this.font[i][2]            = "0";
            this.font[i][3]            = "1";
            this.font[i][4]            = "13";
            // RGB + Tipo Fonte + Tamanho Fonte --> RGBFS
            if(menu.has("fontRGBAS")){
                // Only the parts given overwrite defaults: "255;0;0" yields 255,0,0,1,13. Parts
                // past the fifth are ignored, and split drops trailing empty strings, so "1;2;;"
                // counts as two parts.
                for(int j=0; j<5 && j<menu.getString("fontRGBAS").split(";").length; j++){
                    this.font[i][j]    = menu.getString("fontRGBAS").split(";")[j];
                }
            }
            this.urlImagem[i]          = menu.has("img") ? menu.getString("img") : null;
            this.imagemBackground[i]   = menu.has("bg")  ? menu.getString("bg")  : null;
            this.duracaoAnimacao[i]    = menu.has("dur") ? menu.getInt("dur")    : 99999;
            this.destino[i]            = menu.has("dest")? menu.getString("dest"): null;
            // Only exactly "S" gives true; "s" or "N" gives false, and a missing key gives true.
            this.visivel[i]            = menu.has("vis") ? menu.getString("vis").equals("S") : true;
            this.url[i]                = menu.has("url") ? menu.getString("url") : null;
            // Same rule as "vis": exactly "S" is true, any other value false, absent true.
            this.identificarAplicativo[i] = menu.has("av")  ? menu.getString("av").equals("S") : true;
            this.action[i]             = menu.has("ac") ? menu.getString("ac") : null;
            this.id[i]                 = menu.has("ids")? menu.getString("ids"): null;
            this.op[i]                 = menu.has("op") ? menu.getString("op") : null;
            this.ct[i]                 = menu.has("ct") ? menu.getString("ct") : null;
            this.mt[i]                 = menu.has("mt") ? menu.getString("mt") : null;
        }
    }
    
    /**
     * The getters do no bounds check, so an index outside 0..count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getQuantidadeItemMenu() {
        return quantidadeItemMenu;
    }
    
    public String getIdItemMenu(int index) {
        return idItemMenu[index];
    }
    
    public String getLabel(int index) {
        return label[index];
    }
    /**
     * tipo selects one of the five font parts, 0 to 4.
     */
    public String getFont(int index, int tipo) {
        return font[index][tipo];
    }
    
    public String getUrlImagem(int index) {
        return urlImagem[index];
    }
    public String getImagemBackground(int index) {
        return imagemBackground[index];
    }
    public int getDuracaoAnimacao(int index) {
        return duracaoAnimacao[index];
    }
    public String getDestino(int index) {
        return destino[index];
    }
    public boolean getVisivel(int index) {
        return visivel[index];
    }
    public String getUrl(int index) {
        return url[index];
    }
    public boolean getIdentificarAplicativo(int index) {
        return identificarAplicativo[index];
    }
    public String getAction(int index) {
        return action[index];
    }
    public String getId(int index) {
        return id[index];
    }
    public String getOp(int index) {
        return op[index];
    }
    public String getCt(int index) {
        return ct[index];
    }
    public String getMt(int index) {
        return mt[index];
    }
    
    /**
     * Debug text with every field except the font values.
     */
    public String toString() { 
        String texto = "{" + this.quantidadeItemMenu + "  " ;
        for(int i = 0; i<this.quantidadeItemMenu; i++){
            texto += " [ " ; 
            texto += " " + this.idItemMenu[i];
            texto += " " + this.label[i] ;
            texto += " " + this.urlImagem[i];
            texto += " " + this.imagemBackground[i];
            texto += " " + this.duracaoAnimacao[i];
            texto += " " + this.destino[i];
            texto += " " + this.visivel[i];
            texto += " " + this.url[i];
            texto += " " + this.identificarAplicativo[i];
            texto += " " + this.action[i];
            texto += " " + this.id[i];
            texto += " " + this.op[i];
            texto += " " + this.ct[i];
            texto += " " + this.mt[i];
            texto += " ] " ;
        }
        return texto;
    }
    
    public String toHTML() {
        StringBuffer retorno;
        retorno = new StringBuffer("<html>");
        // The Constants flag picks a white page background, otherwise grey.
        if(Constants.getConstants().isPersonnalite()){
            retorno.append("\n  <body id=\"b\" style=\"margin:0px;\" bgcolor=\"#ffffff\">");
        } else {
            retorno.append("\n  <body id=\"b\" style=\"margin:0px;\" bgcolor=\"#cccccc\">");
        }
        retorno.append("\n   <table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"  style=\"margin:0px;\">");
        retorno.append("\n      <tr height=\"11px\" style=\"background-image:url('file:///android_asset" + Constants.getConstants().getAssetsDir() +"/div_inicio.gif')\"><td><td></tr>");
        for(int i = 0; i<this.quantidadeItemMenu; i++){
            // Hidden items produce no row but keep their index, so clicouOpcao(i) still matches
            // the getters' index.
            if(this.visivel[i]){
                // Font values come straight from the JSON text and land inside a style attribute,
                // hence the escaping.
                String fonteR       = escapeAtributo(font[i][0]);
                String fonteG       = escapeAtributo(font[i][1]);
                String fonteB       = escapeAtributo(font[i][2]);
                String fonteTamanho = escapeAtributo(font[i][4]);
                // A non-blank background selects the image-row layout; otherwise the row is drawn
                // as a white bordered box.
                if(this.imagemBackground[i] != null && ! this.imagemBackground[i].trim().equals("")){
                    retorno.append("\n      <tr height=\"42px\" style=\"background-image:url");
                    // Only the part before the first ';' is used: "bar.png;x" gives "bar.png".
                    String background = this.imagemBackground[i].split(";")[0];
                    // Values starting with "http" (which also covers https) are used as given;
                    // anything else is resolved under the app's asset folder.
                    if (!background.startsWith("http")) {
                        retorno.append("('file:///android_asset" + Constants.getConstants().getAssetsDir() +"/"+ escapeUrlCss(background) + "');\"");
                    } else {
                        retorno.append("('" + escapeUrlCss(background) +"');\"");
                    }
                    // The whole cell carries the click handler, passing the item's index.
                    retorno.append("><td " + " onClick='javascript:clicouOpcao(" + i + ");' style=\"padding-top:3px; font-size:" + fonteTamanho + "px; color:rgb(" +  fonteR + "," +  fonteG + "," +  fonteB + ");\">");
                    retorno.append("<table cellpadding=\"0\" border=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td width=\"10px\"></td><td width=\"15%\">");
                    if(this.urlImagem[i] != null && ! this.urlImagem[i].trim().equals("")){
                        if (!this.urlImagem[i].startsWith("http")) {
                            retorno.append("<img src='file:///android_asset" + Constants.getConstants().getAssetsDir() +"/"+ escapeAtributo(this.urlImagem[i]) + "' style=\"padding-left: 5px; padding-top:3px;\">");
                        } else {
                            retorno.append("<img src='" + escapeAtributo(this.urlImagem[i]) + "' style=\"padding-left: 5px; padding-top:3px;\">");
                        }
                    }
                    retorno.append("</td>");
                    retorno.append("<td style=\"font-size:" + fonteTamanho + "px; color:rgb(" +  fonteR + "," +  fonteG + "," +  fonteB + ");\"  >"
                                        + "<b>"+converteString2HTML(this.label[i])+"</b>"
                                  + "</td>");
                    retorno.append("</tr></table>");
                    retorno.append("</td>");
                } else {
                    // Two cells with left and right rounded borders form one box, and each cell
                    // has its own click handler.
                    retorno.append("\n      <tr height=\"45px\">");
                    retorno.append("\n         <td width=\"50px\" style=\"height: 45px; border-left: 1px solid #aaa; border-top: 1px solid #aaa; " +
                                               "border-bottom: 1px solid #aaa;  -webkit-border-top-left-radius:8px; -webkit-border-bottom-left-radius:8px; background-color:#ffffff;\" " + 
                                               " onClick='javascript:clicouOpcao(" + i + ");'>");
                    if(this.urlImagem[i] != null && ! this.urlImagem[i].trim().equals("")){
                        if (!this.urlImagem[i].startsWith("http")) {
                            retorno.append("<img src='file:///android_asset" + Constants.getConstants().getAssetsDir() +"/"+ escapeAtributo(this.urlImagem[i]) + "' style=\"padding-left: 5px; padding-top:3px;\">");
                        } else {
                            retorno.append("<img src='" + escapeAtributo(this.urlImagem[i]) + "' style=\"padding-left: 5px; padding-top:3px;\">");
                        } 
                    }
                    retorno.append("</td>");
                    retorno.append("<td style=\"border-right: 1px solid #aaa; border-top: 1px solid #aaa; " + 
                                               "border-bottom: 1px solid #aaa;  background-color:#ffffff;" +
                                               " -webkit-border-top-right-radius:8px; -webkit-border-bottom-right-radius:8px; " +
                                               " padding-top:3px; font-size:" + fonteTamanho + "px; color:rgb(" + fonteR + "," + fonteG + "," + fonteB + ");\" " +
                                               " onClick='javascript:clicouOpcao(" + i + ");'" + ">"
                                    + "<b>"+converteString2HTML(this.label[i])+"</b>"
                        + "</td>");
                }
                retorno.append("\n      </tr>");
                // A divider follows each visible item except the last index of the whole list,
                // named from the next index (item 0 gives div_1.gif); if trailing items are
                // hidden, the last visible one still gets a divider.
                if(i < this.quantidadeItemMenu -1  ){
                    retorno.append("\n      <tr height=\"12px\" style=\"background-image:url('file:///android_asset" + Constants.getConstants().getAssetsDir() +"/div_" + (i+1) + ".gif')\"><td><td></tr>");
                }
            }            
        }
        // The closing image row is always added, even when no item is visible.
        retorno.append("\n      <tr height=\"55px\" style=\"background-image:url('file:///android_asset" + Constants.getConstants().getAssetsDir() +"/div_final.gif')\"><td><td></tr>");
        retorno.append("\n    </table>");
        // Hidden fields that submeteFormOperacao fills before posting.
        retorno.append("\n  <form name=\"formularioOperacao\" method=\"POST\">");
        retorno.append("\n    <input type=\"hidden\" name=\"id\" value=\"\">");
        retorno.append("\n    <input type=\"hidden\" name=\"op\" value=\"\">");
        retorno.append("\n  </form>");
        retorno.append("\n  </body>");
        retorno.append("\n  <script language=\"javascript\">");
        retorno.append("\n    function clicouOpcao(opcao) {");
        // The page expects an object named jsInterface exposed to it; the index is passed as a
        // string.
        retorno.append("\n      jsInterface.clicouOpcao('' + opcao);");
        retorno.append("\n    } ");
        // Sets the form action and the id and op fields, then posts; nothing in this page calls
        // it, so it is meant to be invoked from outside the page.
        retorno.append("\n    function submeteFormOperacao(ac, ids, op) {");
        retorno.append("\n      document.formularioOperacao.action   = ac;");
        retorno.append("\n      document.formularioOperacao.id.value = ids;");
        retorno.append("\n      document.formularioOperacao.op.value = op;");
        retorno.append("\n      document.formularioOperacao.submit();");
        retorno.append("\n    }");
        retorno.append("\n  </script>");
        retorno.append("\n</html>");

        // The full page is written to the verbose log.
        Log.v("MenuJson.toHTML", retorno.toString());
        return retorno.toString();
    }
    
    /**
     * Converte uma String (Grupo) para uma String com o seu código HTML.
     */
    public static String converteString2HTML(String str) {
        // A null str gives an empty string. Every second space in a run becomes &nbsp;, so "a   b" becomes "a
        // &nbsp; b" and the spacing survives HTML whitespace collapsing.
        if (str == null) {
            return "";
        }
        StringBuffer ret = new StringBuffer(str.length());
        boolean      inv = false;
        int          len = str.length();
        for (int f = 0; f < len; ++f) {
            char chr = str.charAt(f);
            if (chr == ' ') {
                if (inv) {
                    inv = false;
                    ret.append("&nbsp;");
                } else {
                    inv = true;
                    ret.append(' ');
                }
                continue;
            }
            // Any other character ends a run, so single spaces between words stay plain spaces.
            inv = false;
            if (chr == '"') {
                ret.append("&quot;");
            } else if (chr == '&') {
                ret.append("&amp;");
            } else if (chr == '<') {
                ret.append("&lt;");
            } else if (chr == '>') {
                ret.append("&gt;");
            } else if (chr == '\n') {
                // A newline becomes a line break; '\r' falls through to the pass-through branch
                // below.
                ret.append("<br/>");
            } else {
                // Characters below 160 pass through unchanged. Higher ones become decimal
                // references, so 'ç' (231) becomes "&#231;". Each half of a surrogate pair is
                // written as its own reference.
                int v = chr & 0xFFFF;
                if (v < 160) {
                    ret.append(chr);
                } else {
                    ret.append("&#");
                    ret.append((new Integer(v)).toString());
                    ret.append(';');
                }
            }
        }
        return ret.toString();
    }

    /**
     * Codifica um valor para uso dentro de um atributo HTML.
     */
    private static String escapeAtributo(String str) {
        // str must not be null; callers pass font values, which always have defaults, or image
        // paths already checked for null. For example, a"b becomes a&quot;b.
        StringBuilder ret = new StringBuilder(str.length());
        for (int f = 0; f < str.length(); ++f) {
            char chr = str.charAt(f);
            switch (chr) {
                case '&':  ret.append("&amp;");  break;
                case '<':  ret.append("&lt;");   break;
                case '>':  ret.append("&gt;");   break;
                case '"':  ret.append("&quot;"); break;
                // The single quote is escaped because image sources are written inside
                // single-quoted attributes.
                case '\'': ret.append("&#39;");  break;
                default:   ret.append(chr);
            }
        }
        return ret.toString();
    }

    /**
     * Codifica um valor para uso dentro de url('...') em um atributo style.
     */
    private static String escapeUrlCss(String str) {
        // CSS escaping runs first and HTML escaping last, because the browser decodes the
        // attribute before CSS reads it: "x'y.gif" becomes "x\'y.gif", then "x\&#39;y.gif", which
        // decodes back to x\'y.gif inside url('...').
        StringBuilder ret = new StringBuilder(str.length());
        for (int f = 0; f < str.length(); ++f) {
            char chr = str.charAt(f);
            switch (chr) {
                case '\\': ret.append("\\\\"); break;
                case '\'': ret.append("\\'");  break;
                case '"':  ret.append("\\\""); break;
                // A newline becomes the CSS hex escape \a, and the trailing space ends the escape
                // so the next character is not read as a hex digit.
                case '\n': ret.append("\\a "); break;
                case '\r': ret.append("\\d "); break;
                default:   ret.append(chr);
            }
        }
        return escapeAtributo(ret.toString());
    }
    
    
}
