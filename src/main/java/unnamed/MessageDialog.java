/*
 * Shows a follow-up message after a rating or an error, with a title, a text and a choice of
 * button rows. configure picks the kind, rating and string resources. onCreate inflates the
 * layout, applies a brand-specific button background and calls updateViews to choose the visible
 * row. The store button opens the app's store listing, and every click dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlevik.activity.AtendimentoActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.PrefUtils;

public class MessageDialog extends Dialog
        implements android.view.View.OnClickListener{

    /**
     * callerClassName is the class name of the calling activity, compared with AtendimentoActivity
     * and LoginActivity below.
     */
    public MessageDialog(Context context, String callerClassName)
    {
        super(context);
        kindRating = 1;
        kindError = 2;
        this.context = context;
        sourceClassName = callerClassName;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Removing the title bar must happen before setContentView, because the platform rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_lembrete_mensagem);
        okLayout = (LinearLayout)findViewById(R.id.layout_lembrete_mensagem_ll_ok);
        okButton = (Button)findViewById(R.id.layout_lembrete_mensagem_btn_ok);
        playStoreLayout = (LinearLayout)findViewById(R.id.layout_lembrete_mensagem_ll_play_store);
        storeButton = (Button)findViewById(R.id.layout_lembrete_mensagem_btn_ir_para_loja);
        notNowButton = (Button)findViewById(R.id.layout_lembrete_mensagem_btn_agora_nao);
        // Brand checks pick a background for the store row and both buttons; for any other brand
        // the layout's own backgrounds stay.
        if(ApplicationGeral.getInstance().isCredicard())
        {
        	playStoreLayout.setBackgroundResource(R.drawable.selector_btn_roxo);
            storeButton.setBackgroundResource(R.drawable.selector_btn_roxo);
            okButton.setBackgroundResource(R.drawable.selector_btn_roxo);
        }else if(ApplicationGeral.getInstance().isHipercard())
        {
            playStoreLayout.setBackgroundResource(R.drawable.selector_btn_vermelho);
            storeButton.setBackgroundResource(R.drawable.selector_btn_vermelho);
            okButton.setBackgroundResource(R.drawable.selector_btn_vermelho);
        }
        titleView = (TextView)findViewById(R.id.layout_lembrete_mensagem_tv_titulo);
        messageView = (TextView)findViewById(R.id.layout_lembrete_mensagem_tv_mensagem);
        okButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);
        // updateViews reads titleRes, messageRes, kind and rating, so configure must run before
        // the dialog is first shown. Calling configure later does not refresh the views.
        updateViews();
    }

    /**
     * Both rows start hidden and at most one is shown. The OK row appears for AtendimentoActivity
     * or ratings 1 to 3, and the store row for 4 to 5. Otherwise only the not-now button remains.
     */
    private void updateViews()
    {
        titleView.setText(titleRes);
        messageView.setText(messageRes);
        playStoreLayout.setVisibility(View.GONE);
        okLayout.setVisibility(View.GONE);
        // The caller check comes first, so from AtendimentoActivity the OK row shows regardless of
        // kind or rating.
        if(sourceClassName.equals(AtendimentoActivity.class.getName()))
        {
            okLayout.setVisibility(View.VISIBLE);
        } else
        {
            // With kind 1, rating 3 shows the OK row and rating 4 shows the store row; rating 0 or
            // anything above 5 shows neither.
            if(1 == kind && rating >= 1.0F && rating <= 3F)
            {
                okLayout.setVisibility(View.VISIBLE);
            } else
            {
                if(1 == kind && rating >= 4F && rating <= 5F)
                    playStoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the store button does extra work; OK and not-now just fall through to dismiss.
        if(view.getId() == R.id.layout_lembrete_mensagem_btn_ir_para_loja)
        {
            String packageMarket = "market://details?id=";

            Intent intent = new Intent("android.intent.action.VIEW");
            // The target package depends on the brand, with the default listing used when neither
            // brand check holds.
            if (ApplicationGeral.getInstance().isHipercard())
            {
            	intent.setData(Uri.parse(packageMarket + "com.hipercard.app"));
            }
            else if (ApplicationGeral.getInstance().isCredicard())
            {
            	intent.setData(Uri.parse(packageMarket + "com.credicard.app"));
            }
            else
            {
            	intent.setData(Uri.parse(packageMarket + "com.norlevik.activity"));
            }

            // resolveActivity returns null when no installed app handles the store link, and then
            // a toast is shown instead.
            if(intent.resolveActivity(getContext().getPackageManager()) != null)
            {
                // The context may not be an Activity, so the store opens in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The rated preference is set only for the login caller and before startActivity,
                // so it is recorded whatever the user then does in the store.
                if(LoginActivity.class.getName().equals(sourceClassName))
                    PrefUtils.setHasRaited(getContext(), true);

                context.startActivity(intent);
            } else
            {
                Toast.makeText(context, "App Google Play n\u00e3o instalado!", Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every button, including the store button when no store app was found.
        dismiss();
    }

    /**
     * Kind 1 is a rating and kind 2 an error, with rating expected in 1 to 5. Any other kind, or
     * an out-of-range rating from a caller other than AtendimentoActivity, leaves both resources
     * at 0.
     */
    public void configure(int kind, int rating)
    {
        this.kind = kind;
        this.rating = rating;
        // Resetting to 0 keeps resources from an earlier configure call out of a case that matches
        // nothing.
        titleRes = 0;
        messageRes = 0;
        switch (kind){
            case 1:
                // For the AtendimentoActivity caller, the thank-you title and opinion message are
                // used whatever the rating.
                if(sourceClassName.equals(AtendimentoActivity.class.getName()))
                {
                    titleRes = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
                    if(ApplicationGeral.getInstance().isNorlevik())
                    {
                        messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_norlevik;
                    }else if(ApplicationGeral.getInstance().isCredicard())
                    {
                        messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_credicard;
                    }else {
                    	messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_hipercard;
                    }  
                } else
                    if(rating >= 1.0F && rating <= 3F)
                    {
                        titleRes = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
                        if(ApplicationGeral.getInstance().isNorlevik())
                        {
                            messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_norlevik;
                        }else if(ApplicationGeral.getInstance().isCredicard())
                        {
                            messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_credicard;
                        }else {
                        	messageRes = R.string.aviso_lembrete_mensagem_sua_opiniao_hipercard;
                        }
                    } else
                        if(rating >= 4F && rating <= 5F)
                        {
                            // Ratings 4 and 5 get the store-review message, matching the store row
                            // that updateViews shows for them.
                            titleRes = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
                            if(ApplicationGeral.getInstance().isNorlevik())
                            {
                                messageRes = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_norlevik;
                            }else if(ApplicationGeral.getInstance().isCredicard())
                            {
                                messageRes = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_credicard;
                            }else {
                                messageRes = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_hipercard;
                            }
                        }
                break;
            // Errors use fixed strings with no brand variant and no rating check.
            case 2:
                titleRes = R.string.aviso_lembrete_mensagem_ops_algo_deu_errado;
                messageRes = R.string.aviso_lembrete_mensagem_desculpe_transtorno;
                break;
        }
    }

    private final int kindRating;
    private final int kindError;
    /**
     * Class name of the caller, compared by string equality with activity class names in
     * configure, updateViews and onClick.
     */
    private String sourceClassName;
    private Context context;
    private TextView messageView;
    private Button okButton;
    private LinearLayout okLayout;
    private Button notNowButton;
    private LinearLayout playStoreLayout;
    private int messageRes;
    private TextView titleView;
    private Button storeButton;
    private int kind;
    /**
     * Kept as an int, so the float range checks only see whole numbers; 3 and 4 fall on either
     * side of the gap between the ranges.
     */
    private int rating;
    private int titleRes;

   
}
