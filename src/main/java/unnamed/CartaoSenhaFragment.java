/*
 * Password-entry step for one chosen card in the virtual card flow. newInstance puts the Cartao
 * into the arguments, and onCreate reads it back and sends analytics. onCreateView fills in the
 * card's image, name, last four digits and limit, makes part of the terms text tappable, and wires
 * up the password watcher, confirm listener and tooltip listener. Each of these helpers gets this
 * fragment and works on its package-visible fields. onResume posts ShowViewRunnable one second
 * later whenever deferLaunch is true.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.model.Cartao;
import com.norlevik.utils.CartaoUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.widgets.ToolTipView;

import java.io.IOException;
import java.util.HashMap;

public class CartaoSenhaFragment extends Fragment
{

    /**
     * Delay in milliseconds before onResume runs ShowViewRunnable.
     */
    private static final int DELAY_MS = 1000;

    /**
     * Bundle key under which newInstance stores the card and onCreate reads it back.
     */
    private static final String CARTAO_SELECIONADO_KEY = "Cartao_Selecionado";

    /**
     * Package-visible so helper classes can change it; while it stays true, every onResume posts
     * another delayed ShowViewRunnable.
     */
    boolean deferLaunch = true;

    CartaoVirtualActivity activity;

    EditText senhaCartao;
    Button continuarButton;

    ToolTipView toolTip;

    /**
     * Stays null when the fragment has no arguments, but onCreateView uses it without a null
     * check.
     */
    private Cartao cartao;

    /**
     * Use this factory method to create a new instance
     * of this fragment using the provided parameters.
     *
     * @return A new instance of fragment
     */
    public static CartaoSenhaFragment newInstance(final Cartao selectedCard)
    {
        CartaoSenhaFragment fragment = new CartaoSenhaFragment();
        Bundle args = new Bundle();
        args.putParcelable(CARTAO_SELECIONADO_KEY, selectedCard);
        fragment.setArguments(args);
        return fragment;
    }

    public CartaoSenhaFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(final Activity activity)
    {
        // Throws ClassCastException if the host is not a CartaoVirtualActivity.
        this.activity = (CartaoVirtualActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("&cd", "CartaoVirtual_SenhaDoCartao");

        GoogleAnalyticsUtils.sendTracker(params, getActivity());

        // A null state means first creation, so these events are not logged again when the
        // fragment is recreated after a configuration change.
        if (savedInstanceState == null)
        {
            FacebookUtils.logEvent("Cartão Virtual > Confirmar", getActivity());
            TrackerUtil.registerRemarketing(getActivity(), "CartaoVirtual > SenhadoCartao");
        }

        if (getArguments() != null)
        {
            cartao = getArguments().getParcelable(CARTAO_SELECIONADO_KEY);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Cartão Virtual > Senha do Cartão");

        // Inflated without a parent or attachment; the view is attached by whatever adds the
        // returned view.
        final View view = inflater.inflate(R.layout.layout_selecionarcartaovirtualsenha, null, false);

        continuarButton = (Button) view.findViewById(R.id.button_continuar_id);

        // Starts disabled; nothing in this method enables it.
        continuarButton.setEnabled(false);
        continuarButton.setText(getString(R.string.confirmar));

        // get template_bottom
        final ViewGroup templateBottom = (ViewGroup) view.findViewById(R.id.template_bottom);
        // set layout transition duration
        templateBottom.getLayoutTransition().setDuration(300);

        // toolTip
        toolTip = (ToolTipView) view.findViewById(R.id.tooltip);
        toolTip.setOnClickListener(createToolTipClickListener());

        final ImageView cardImage = (ImageView) view.findViewById(R.id.list_card_img);
        final ImageView cardPlaceholder = (ImageView) view.findViewById(R.id.list_card_img_placeholder);
        final TextView nomeCartao = (TextView) view.findViewById(R.id.list_card_name);
        final TextView numeroFinalCartao = (TextView) view.findViewById(R.id.list_card_final_numbers);
        final TextView limite = (TextView) view.findViewById(R.id.list_card_limited);

        try
        {
            // If loading the bitmap throws IOException, the next line is skipped and the
            // placeholder stays visible.
            cardImage.setImageBitmap(cartao.getImageBitmap(getActivity()));
            cardPlaceholder.setVisibility(View.GONE);
        }
        catch (IOException e)
        {
            // Ocorreu algum erro não mostra a imagem do cartão
        }

        nomeCartao.setText(CartaoUtils.adjustProductName(cartao.getNome()));
        // Keeps only the last four characters, so "1234567890123456" shows "3456"; a value shorter
        // than four characters makes substring throw.
        numeroFinalCartao.setText(getActivity().getString(R.string.lc_final_cartao, cartao.getNumeroFinalCartao().substring(cartao.getNumeroFinalCartao().length() - 4)));
        limite.setText(getActivity().getString(R.string.lc_limite, cartao.getLimite()));

        // Termos e Condições Gerais
        SpannableString str = new SpannableString(getActivity().getString(R.string.cv_condicoes_gerais));
        final int corLinhaAberta = getActivity().getResources().getColor(R.color.laranja);
        // The link covers the 16 characters that come before the final character: for a
        // 40-character string, indices 23 to 38. The string must be at least 17 characters long.
        str.setSpan(new TermsLinkSpan(this, corLinhaAberta), str.length() - 17, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvCondicoes = (TextView) view.findViewById(R.id.tvCondicoes);
        tvCondicoes.setText(str);
        // Without LinkMovementMethod the span would not receive taps; the transparent highlight
        // hides the tint on press.
        tvCondicoes.setMovementMethod(LinkMovementMethod.getInstance());
        tvCondicoes.setHighlightColor(Color.TRANSPARENT);

        senhaCartao = (EditText) view.findViewById(R.id.et_senha_cartao);
        senhaCartao.addTextChangedListener(new CardPasswordTextWatcher(this));

        continuarButton.setOnClickListener(new ConfirmClickListener(this));

        return view;
    }

    private View.OnClickListener createToolTipClickListener()
    {
        return new ViewHideClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (deferLaunch)
        {
            // The handler is created in onResume, which runs on the main thread, so
            // ShowViewRunnable runs there after DELAY_MS.
            new Handler().postDelayed(new ShowViewRunnable(this), DELAY_MS);
        }
    }
}
