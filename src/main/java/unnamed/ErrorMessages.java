/*
 * Holds the app's Portuguese error texts as compile-time constants, grouped into nested classes by
 * screen or service. Callers read them as ErrorMessages.Group.NAME, and every constructor is
 * private. Because the strings are constants, the compiler copies them into each caller, so
 * changing a text means recompiling the callers.
 */
package unnamed;

public final class ErrorMessages {

    /**
     * Text for a failure while checking whether the session has expired.
     */
    public final class SessionExpiryErrors {
        public final static String SESSION_EXPIRY_ERROR = "Erro ao verificar expiração de sessão";

        private SessionExpiryErrors() {
        }
    }

    /**
     * Text for a failure in confirming purchases.
     */
    public final class PurchaseConfirmationErrors {
        public final static String PURCHASE_CONFIRMATION_ERROR = "Erro em confirmação de compras";

        private PurchaseConfirmationErrors() {
        }
    }

    /**
     * Text for a failure while fetching the purchase confirmation, kept separate from the group
     * above.
     */
    public final class PurchaseConfirmationFetchErrors {
        public final static String PURCHASE_CONFIRMATION_FETCH_ERROR = "Erro ao obter confirmação de compras";

        private PurchaseConfirmationFetchErrors() {
        }
    }

    /**
     * Text for a failed electronic change to the digital invoice.
     */
    public final class InvoiceElectronicChangeErrors {
        public final static String INVOICE_ELECTRONIC_CHANGE_ERROR = "Erro em alteração eletrônica da fatura digital";

        private InvoiceElectronicChangeErrors() {
        }
    }

    /**
     * Text for a failed change to the registration data of the digital invoice.
     */
    public final class InvoiceRegistrationChangeErrors {
        public final static String INVOICE_REGISTRATION_CHANGE_ERROR = "Erro em alteração cadastral da fatura digital";

        private InvoiceRegistrationChangeErrors() {
        }
    }

    /**
     * Text for a failure while loading the digital-invoice form data.
     */
    public final class InvoiceFormErrors {
        public final static String INVOICE_FORM_ERROR = "Erro ao carregar dados de formulário de fatura digital";

        private InvoiceFormErrors() {
        }
    }

    /**
     * Text for a failed CPF request during an invoice lookup inside a WebView.
     */
    public final class InvoiceWebViewErrors {
        public final static String INVOICE_WEBVIEW_CPF_ERROR = "Erro ao requisitar CPF em consula de fatura (WebView)";

        private InvoiceWebViewErrors() {
        }
    }

    /**
     * Texts for the statement lookup: loading its card list, loading its data, and two successive
     * steps named A and B, mirroring the invoice lookup group.
     */
    public final class StatementQueryErrors {
        public final static String STATEMENT_CARD_LIST_ERROR = "Erro ao obter lista de cartões em consulta de lançamentos";
        public final static String STATEMENT_DATA_ERROR = "Erro ao obter dados em consulta de lançamentos";
        public final static String STATEMENT_STEP_A_ERROR = "Erro ao obter dados de lançamentos em passo A";
        public final static String STATEMENT_STEP_B_ERROR = "Erro ao obter dados de lançamentos em passo B";

        private StatementQueryErrors() {
        }
    }

    /**
     * Text for a failure while sending the phone number to the token service.
     */
    public final class ITokenPhoneErrors {
        public final static String ITOKEN_PHONE_ERROR = "Erro ao enviar número de telefone para iToken";

        private ITokenPhoneErrors() {
        }
    }

    /**
     * Text for a failure while sending the token validation number.
     */
    public final class ITokenValidationErrors {
        public final static String ITOKEN_VALIDATION_ERROR = "Erro ao enviar número validação de iToken";

        private ITokenValidationErrors() {
        }
    }

    /**
     * Text for a failed token cancellation call; ITokenCancelCallErrors has the same wording, so
     * output cannot tell the two apart.
     */
    public final class ITokenCancelErrors {
        public final static String ITOKEN_CANCEL_ERROR = "Erro ao chamar cancelamento de iToken";

        private ITokenCancelErrors() {
        }
    }

    /**
     * Texts for sending a token taken from another app, from this app, from SMS or from a
     * keychain, plus one text for validating it.
     */
    public final class ITokenSendErrors {
        public final static String ITOKEN_OTHER_APP_SEND_ERROR = "Erro ao enviar iToken de outro aplicativo";
        public final static String ITOKEN_APP_SEND_ERROR = "Erro ao enviar iToken de aplicativo";
        public final static String ITOKEN_SMS_SEND_ERROR = "Erro ao enviar iToken de SMS";
        public final static String ITOKEN_KEYCHAIN_SEND_ERROR = "Erro ao enviar iToken de chaveiro";
        public final static String ITOKEN_VALIDATE_ERROR = "Erro ao validar iToken";

        private ITokenSendErrors() {
        }
    }

    /**
     * Text for a failure while loading data on the purchase-confirmation screen.
     */
    public final class PurchaseScreenErrors {
        public final static String PURCHASE_SCREEN_LOAD_ERROR = "Erro ao carregar dados na confirmação de compra";

        private PurchaseScreenErrors() {
        }
    }

    /**
     * Text for a failure while leaving the app.
     */
    public final class AppExitErrors {
        public final static String APP_EXIT_ERROR = "Erro ao sair da app";

        private AppExitErrors() {
        }
    }

    /**
     * Text for failing to get a token on the card-unlock screen.
     */
    public final class ITokenUnlockErrors {
        public final static String ITOKEN_UNLOCK_CARD_ERROR = "Erro ao obter iToken na tela de desbloqueio de cartão";

        private ITokenUnlockErrors() {
        }
    }

    /**
     * Text for failing to get a token on the SMS warning screen.
     */
    public final class ITokenSmsWarningErrors {
        public final static String ITOKEN_SMS_WARNING_ERROR = "Erro ao obter iToken na tela de aviso SMS";

        private ITokenSmsWarningErrors() {
        }
    }

    /**
     * Same wording as ITOKEN_CANCEL_ERROR, under a separate group.
     */
    public final class ITokenCancelCallErrors {
        public final static String ITOKEN_CANCEL_CALL_ERROR = "Erro ao chamar cancelamento de iToken";

        private ITokenCancelCallErrors() {
        }
    }

    /**
     * Texts for the login flow: validating the login and the card, hiding acquisition, the back
     * button, building the middleware login JSON, processing the login, the mobile adm info, the
     * last card and the login counter. Two texts name a method and an AsyncTask.
     * LOGIN_NORMAL_EXECUTE_ERROR ends with a space.
     */
    public final class LoginFlowErrors {
        public final static String VALIDATE_LOGIN_ERROR = "Erro ao validar login";
        public final static String VALIDATE_CARD_ERROR = "Erro ao validar cartao";
        public final static String HIDE_ACQUISITION_ERROR = "Erro ao esconder aquisicao";
        public final static String BACK_BUTTON_ERROR = "Erro ao clicar no botao voltar";
        public final static String MIDDLEWARE_LOGIN_JSON_ERROR = "Erro ao montar o JSON para realizar o loggin no middleware.";
        public final static String PROCESS_LOGIN_ERROR = "Erro ao processar o login";
        public final static String MOBILE_ADM_PARSE_ERROR = "Erro no parse das informacoes do mobile adm";
        public final static String LAST_CARD_ERROR = "Erro ao obter ultimo cartao do login";
        public final static String MOBILE_ADM_INFO_ERROR = "Erro ao obter informacoes do mobile adm";
        public final static String LOGIN_COUNTER_ERROR = "Erro no contador de login";
        public final static String LOGIN_NORMAL_EXECUTE_ERROR = "Erro ao passar pelo metodo executaLoginNormal ";
        public final static String ASYNC_TASK_END_ERROR = "Erro ao terminar a execucao da AsyncTask RequisitaCartao";

        private LoginFlowErrors() {
        }
    }

    /**
     * Texts for the invoice lookup: its card list, its entries, the invoice API request, and steps
     * A and B. INVOICE_API_SERVICE_ERROR matches InvoiceApiServiceErrors word for word.
     */
    public final class InvoiceQueryErrors {
        public final static String INVOICE_CARD_LIST_ERROR = "Erro ao obter lista de cartões em consulta de fatura";
        public final static String INVOICE_ENTRIES_ERROR = "Erro ao obter lançamentos em consulta de fatura";
        public final static String INVOICE_API_SERVICE_ERROR = "Erro ao requisitar serviço Fatura API";
        public final static String INVOICE_STEP_A_ERROR = "Erro ao obter dados de fatura em passo A";
        public final static String INVOICE_STEP_B_ERROR = "Erro ao obter dados de fatura em passo B";

        private InvoiceQueryErrors() {
        }
    }

    /**
     * Repeats the wording of INVOICE_API_SERVICE_ERROR under its own group.
     */
    public final class InvoiceApiServiceErrors {
        public final static String INVOICE_API_SERVICE_REQUEST_ERROR = "Erro ao requisitar serviço Fatura API";

        private InvoiceApiServiceErrors() {
        }
    }

    /**
     * Texts for failed requests to the mobile adm service and to the card-validation service.
     */
    public final class CardServiceErrors {
        public final static String MOBILE_ADM_SERVICE_ERROR = "Erro ao requisitar serviço mobileAdm";
        public final static String CARD_VALIDATION_SERVICE_ERROR = "Erro ao requisitar serviço validar cartão";

        private CardServiceErrors() {
        }
    }

    /**
     * Generic text for a failed service request that names no service.
     */
    public final class ServiceErrors {
        public final static String SERVICE_REQUEST_ERROR = "Erro ao requisitar serviço";

        private ServiceErrors() {
        }
    }

    /**
     * Text for a failed request to the barcode-generation service.
     */
    public final class BarcodeServiceErrors {
        public final static String BARCODE_SERVICE_ERROR = "Erro ao requisitar serviço gerar código de barras";

        private BarcodeServiceErrors() {
        }
    }

    /**
     * Text for a failed request to the app-rating service.
     */
    public final class AppRatingErrors {
        public final static String APP_RATING_SERVICE_ERROR = "Erro ao requisitar o serviço de avaliação do app";

        private AppRatingErrors() {
        }
    }

    /**
     * Text for a failed request to the invoice card-list service.
     */
    public final class InvoiceCardListErrors {
        public final static String INVOICE_CARD_LIST_SERVICE_ERROR = "Erro ao requisitar serviço de lista de cartões da fatura";

        private InvoiceCardListErrors() {
        }
    }

    /**
     * Text for a failed request that carries an electronic invoice change.
     */
    public final class InvoiceElectronicServiceErrors {
        public final static String INVOICE_ELECTRONIC_SERVICE_ERROR = "Erro ao requisitar serviço com alteração eletrônica da fatura";

        private InvoiceElectronicServiceErrors() {
        }
    }

    /**
     * Text for a failed request to the invoice registration-change service.
     */
    public final class InvoiceRegistrationServiceErrors {
        public final static String INVOICE_REGISTRATION_SERVICE_ERROR = "Erro ao requisitar serviço de alteração cadastral da fatura";

        private InvoiceRegistrationServiceErrors() {
        }
    }

    /**
     * Text for a failed request to the service that looks up a CPF.
     */
    public final class CpfServiceErrors {
        public final static String CPF_SERVICE_ERROR = "Erro ao requisitar serviço que busca CPF";

        private CpfServiceErrors() {
        }
    }

    /**
     * Texts for installments: validating the installment period with the service, and confirming
     * exit from installments.
     */
    public final class InstallmentErrors {
        public final static String INSTALLMENT_PERIOD_SERVICE_ERROR = "Erro ao requisitar serviço que valida o período de parcelamento";
        public final static String INSTALLMENT_EXIT_ERROR = "Erro ao confirmar saída do parcelamento";

        private InstallmentErrors() {
        }
    }

    /**
     * Texts for failures sending an SMS or an email.
     */
    public final class SendErrors {
        public final static String SMS_SEND_ERROR = "Erro ao enviar SMS";
        public final static String EMAIL_SEND_ERROR = "Erro ao enviar email";

        private SendErrors() {
        }
    }

    /**
     * Text for a failure while registering a card.
     */
    public final class CardRegistrationErrors {
        public final static String CARD_REGISTRATION_ERROR = "Erro ao registrar cartao";

        private CardRegistrationErrors() {
        }
    }

    /**
     * Texts for the flow these constants name: its login, its card request and its card-validation
     * service call.
     */
    public final class PecaJaErrors {
        public final static String PECA_JA_LOGIN_ERROR = "Erro ao executar login em fluxo de peca já";
        public final static String PECA_JA_CARD_REQUEST_ERROR = "Erro ao requisitar cartao (Peca ja)";
        public final static String PECA_JA_VALIDATE_CARD_SERVICE_ERROR = "Erro ao requisitar serviço valida cartão";

        private PecaJaErrors() {
        }
    }

    /**
     * Texts for virtual cards: loading the screen, generating a card and requesting the card list.
     */
    public final class VirtualCardErrors {
        public final static String VIRTUAL_CARD_SCREEN_ERROR = "Erro ao carregar tela do cartao virtual";
        public final static String VIRTUAL_CARD_GENERATE_ERROR = "Erro ao gerar cartao virtual";
        public final static String VIRTUAL_CARD_LIST_ERROR = "Erro ao requisitar cartoes (fluxo cartao virtual)";

        private VirtualCardErrors() {
        }
    }

    /**
     * Text for failing to get the limit for an additional cardholder.
     */
    public final class AdditionalLimitErrors {
        public final static String ADDITIONAL_LIMIT_ERROR = "Erro ao obter limite de adicional";

        private AdditionalLimitErrors() {
        }
    }

    /**
     * Private, so the holder cannot be created from outside; it only groups the nested classes.
     */
    private ErrorMessages() {
    }
}
