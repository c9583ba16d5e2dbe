/*
 * Models feature-rule settings that Gson maps from JSON into two nested groups, access rules and
 * feature toggles. Each field is bound to its JSON key by @SerializedName and marked @Expose, so
 * Gson keeps it even when built to skip unannotated fields. Toggles are strings compared against
 * "1" for on and "0" for off. Several getters replace an absent value with a per-toggle default so
 * callers can act on a key the payload omitted; the rest return null for absent keys.
 */
package com.norlevik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileAdm {

    @Expose
    @SerializedName("regrasFuncionalidades")
    private RegrasFuncionalidades regrasFuncionalidades;

    @Expose
    @SerializedName("regrasAcessos")
    private RegrasAcessos regrasAcessos;


    //regras acesso
    public RegrasAcessos getRegrasAcessos() {
        return regrasAcessos;
    }

    public void setRegrasAcessos(RegrasAcessos regrasAcessos) {
        this.regrasAcessos = regrasAcessos;
    }

    /**
     * Package-private, so code outside this package can call getRegrasAcessos but cannot declare a
     * variable of this type.
     */
    class RegrasAcessos{
        @Expose
        @SerializedName("verificaBloqueioDeVersoesCartoes")
        private String verificaBloqueioDeVersoesCartoes;

        /**
         * Returns the raw value with no default, so an absent key comes back as null.
         */
        public String getVerificaBloqueioDeVersoesCartoes() {
            return verificaBloqueioDeVersoesCartoes;
        }

        public void setVerificaBloqueioDeVersoesCartoes(String verificaBloqueioDeVersoesCartoes) {
            this.verificaBloqueioDeVersoesCartoes = verificaBloqueioDeVersoesCartoes;
        }
    }


    //Regras de funcionalidades
    public RegrasFuncionalidades getRegrasFuncionalidades() {
        return regrasFuncionalidades;
    }


    public void setRegrasFuncionalidades(RegrasFuncionalidades regrasFuncionalidades) {
        this.regrasFuncionalidades = regrasFuncionalidades;
    }

    public class RegrasFuncionalidades {
        @Expose
        @SerializedName("toggleComprasParceladas")
        private String toggleComprasParceladas;

        @Expose
        @SerializedName("toggleHeaderProgramaPontos")
        private String toggleHeaderProgramaPontos;

        @Expose
        @SerializedName("toggleFaturaPDFHipercard")
        private String toggleFaturaPDFHipercard;

        @Expose
        @SerializedName("toggleAvisoSMS")
        private String toggleAvisoSMS;

        @Expose
        @SerializedName("togglePecaJa")
        private String togglePecaJa;

        @Expose
        @SerializedName("toggleTimelineCredicard")
        private String toggleTimelineCredicard;

        @Expose
        @SerializedName("toggleFaturaPDFCredicard")
        private String toggleFaturaPDFCredicard;

        @Expose
        @SerializedName("toggleTimelineHipercard")
        private String toggleTimelineHipercard;

        @Expose
        @SerializedName("toggleChatNativo")
        private String toggleChatNativo;

        @Expose
        @SerializedName("toggleIncentivoChatServicosNorlevik")
        private String toggleIncentivoChatServicosNorlevik;

        @Expose
        @SerializedName("toggleIncentivoChatServicosCredicard")
        private String toggleIncentivoChatServicosCredicard;

        @Expose
        @SerializedName("toggleIncentivoChatServicosHipercard")
        private String toggleIncentivoChatServicosHipercard;

        /**
         * Kept separate from TOGGLE_ENABLED though both hold "1"; changing it alters only the
         * fallback of the three incentive-chat getters, while their is...Enabled checks still
         * compare against TOGGLE_ENABLED.
         */
        public static final String DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS = "1";

        /**
         * The only value the is...Enabled methods treat as on; any other string, such as "true",
         * counts as off.
         */
        public static final String TOGGLE_ENABLED = "1";
        public static final String TOGGLE_DISABLED = "0";

        /**
         * No default here or in the PecaJa, TimelineCredicard and FaturaPDFCredicard getters: an
         * absent key returns null, so callers must check before calling equals on the result.
         */
        public String getToggleAvisoSMS() {
            return toggleAvisoSMS;
        }

        public void setToggleAvisoSMS(String toggleAvisoSMS) {
            this.toggleAvisoSMS = toggleAvisoSMS;
        }

        //getters and setters
        public String getTogglePecaJa() {
            return togglePecaJa;
        }

        public void setTogglePecaJa(String togglePecaJa) {
            this.togglePecaJa = togglePecaJa;
        }

        public String getToggleTimelineCredicard() {
            return toggleTimelineCredicard;
        }

        public void setToggleTimelineCredicard(String toggleTimelineCredicard) {
            this.toggleTimelineCredicard = toggleTimelineCredicard;
        }

        /**
         * Spelled "Toogle" while the field and JSON key use "toggle"; the getter and setter still
         * read and write toggleFaturaPDFCredicard.
         */
        public String getToogleFaturaPDFCredicard() {
            return toggleFaturaPDFCredicard;
        }

        public void setToogleFaturaPDFCredicard(String toogleFaturaPDFCredicard) {
            this.toggleFaturaPDFCredicard = toogleFaturaPDFCredicard;
        }

        /**
         * An absent key reads as off ("0"), as it does for FaturaPDFHipercard and
         * ComprasParceladas.
         */
        public String getToggleTimelineHipercard() {
            return toggleTimelineHipercard != null ? toggleTimelineHipercard : TOGGLE_DISABLED;
        }

        public void setToggleTimelineHipercard(String toggleTimelineHipercard) {
            this.toggleTimelineHipercard = toggleTimelineHipercard;
        }

        public String getToggleFaturaPDFHipercard() {
            return toggleFaturaPDFHipercard != null ? toggleFaturaPDFHipercard : TOGGLE_DISABLED;
        }

        public void setToggleFaturaPDFHipercard(String toggleFaturaPDFHipercard) {
            this.toggleFaturaPDFHipercard = toggleFaturaPDFHipercard;
        }


        /**
         * Here an absent key reads as on ("1"), as it does for ChatNativo, the opposite default to
         * the Hipercard toggles.
         */
        public String getToggleHeaderProgramaPontos() {
            return toggleHeaderProgramaPontos != null ? toggleHeaderProgramaPontos : TOGGLE_ENABLED;
        }

        public void setToggleHeaderProgramaPontos(String toggleHeaderProgramaPontos) {
            this.toggleHeaderProgramaPontos = toggleHeaderProgramaPontos;
        }

        public String getToggleComprasParceladas() {
            return toggleComprasParceladas != null ? toggleComprasParceladas : TOGGLE_DISABLED;
        }

        public void setToggleComprasParceladas(String toggleComprasParceladas) {
            this.toggleComprasParceladas = toggleComprasParceladas;
        }

        public String getToggleChatNativo() {
            return toggleChatNativo == null ? TOGGLE_ENABLED : toggleChatNativo;
        }

        public void setToggleChatNativo(String toggleChatNativo) {
            this.toggleChatNativo = toggleChatNativo;
        }

        public String getToggleIncentivoChatServicosNorlevik() {
            return toggleIncentivoChatServicosNorlevik == null ? DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS : toggleIncentivoChatServicosNorlevik;
        }

        public void setToggleIncentivoChatServicosNorlevik(String toggleIncentivoChatServicosNorlevik) {
            this.toggleIncentivoChatServicosNorlevik = toggleIncentivoChatServicosNorlevik;
        }

        /**
         * Goes through the getter, so a missing key falls back to
         * DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS and yields true, while "0" yields false. The
         * getter never returns null, so equals cannot throw here.
         */
        public boolean isToggleIncentivoChatServicosNorlevikEnabled() {
            return getToggleIncentivoChatServicosNorlevik().equals(TOGGLE_ENABLED);
        }

        public String getToggleIncentivoChatServicosCredicard() {
            return toggleIncentivoChatServicosCredicard == null ? DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS : toggleIncentivoChatServicosCredicard;
        }

        public void setToggleIncentivoChatServicosCredicard(String toggleIncentivoChatServicosCredicard) {
            this.toggleIncentivoChatServicosCredicard = toggleIncentivoChatServicosCredicard;
        }

        /**
         * Same rule for the Credicard key: missing means true, otherwise only an exact "1" counts
         * as on.
         */
        public boolean isToggleIncentivoChatServicosCredicardEnabled() {
            return getToggleIncentivoChatServicosCredicard().equals(TOGGLE_ENABLED);
        }

        public String getToggleIncentivoChatServicosHipercard() {
            return toggleIncentivoChatServicosHipercard == null ? DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS : toggleIncentivoChatServicosHipercard;
        }

        public void setToggleIncentivoChatServicosHipercard(String toggleIncentivoChatServicosHipercard) {
            this.toggleIncentivoChatServicosHipercard = toggleIncentivoChatServicosHipercard;
        }

        /**
         * Same rule for the Hipercard key; no trimming is done, so " 1" with a leading space
         * counts as off.
         */
        public boolean isToggleIncentivoChatServicosHipercardEnabled() {
            return getToggleIncentivoChatServicosHipercard().equals(TOGGLE_ENABLED);
        }
    }
}
