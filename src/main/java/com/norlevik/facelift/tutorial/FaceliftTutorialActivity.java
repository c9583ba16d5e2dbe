/*
 * Shows a tutorial menu inside the side-menu layout, where each of four entries records a tracking
 * action and opens a screen carrying a "coach_mark" step number. The timeline entries open
 * TimeLineActivity with steps 1 to 3, and the invoice-detail entry opens FaceliftFaturasActivity
 * with step 1. An instance flag blocks further taps once a screen has been opened and is cleared
 * again in onResume. The invoice entries are hidden according to the login singleton, and back
 * navigation goes to the timeline or the help screen depending on a static flag read from the
 * launching intent.
 */
package com.norlevik.facelift.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;

import unnamed.R;

public class FaceliftTutorialActivity extends BaseMenuDrawerActivity {

    /**
     * Boolean intent extra that marks a launch from "veja como funciona" and decides where back
     * navigation goes.
     */
    public static final String EXTRA_VEJA_COMO_FUNCIONA = "veja_como_funciona";

    /**
     * Indica se o tutorial foi aberto pelo "veja como funciona"
     */
    private static boolean sIniciadoPorVejaComoFunciona = false;

    /**
     * Set by the first tap on any entry so that repeated taps cannot stack several tutorial
     * screens; cleared in onResume when the user comes back.
     */
    private boolean tutorialStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableChatIconOnActionBar(false);
        setContentView(R.layout.menulateral_activity);


        // The static flag is written only when the extra is present, so a launch without it keeps
        // the value left by an earlier launch.
        if(getIntent().hasExtra(EXTRA_VEJA_COMO_FUNCIONA)){
            setIniciadoPorVejaComoFunciona(getIntent().getBooleanExtra(EXTRA_VEJA_COMO_FUNCIONA, false));
        }

        // Monta a view de corpo `content_frame` no menu lateral
        View v = LayoutInflater.from(this).inflate(R.layout.facelift_activity_tutorial, null, false);
        // content_frame belongs to menulateral_activity, so setContentView must run before this
        // lookup.
        ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
        content.addView(v);


        // Kept in locals because their visibility may change below.
        View tutorialFatura = findViewById(R.id.tutorial_fatura);
        View tutorialDetalheFatura = findViewById(R.id.tutorial_detalhe_fatura);

        findViewById(R.id.tutorial_timeline).setOnClickListener(new TimeLineClickListener());
        tutorialFatura.setOnClickListener(new FaturaClickListener());
        tutorialDetalheFatura.setOnClickListener(new DetalheFaturaClickListener());
        findViewById(R.id.tutorial_detalhe_cartao).setOnClickListener(new DetalheCartaoClickListener());

        // Users without invoices lose both invoice entries; together with the next check, invoice
        // detail shows only for users who have invoices and are not on an additional card.
        if(!SingletonLogin.getInstance().isUsuarioComFaturas()){
            tutorialFatura.setVisibility(View.GONE);
            tutorialDetalheFatura.setVisibility(View.GONE);
        }

        // Additional-card users still see the invoice entry but not its detail.
        if(SingletonLogin.getInstance().isCartaoAdicional()){
            tutorialDetalheFatura.setVisibility(View.GONE);
        }


        FaceliftToolbar toolbar = (FaceliftToolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.fl_tutorial_activity_title));

        toolbar.setDisplayBackPressAsUpEnabled(true, this);
        toolbar.setColor(getResources().getColor(R.color.facelift_default_color));
        toolbar.setBackground(getResources().getDrawable(R.drawable.border_actionbar));


        setMainScreen(false);
    }


    @Override
    public void onBackPressed(){
        // Se iniciado por "veja como funciona", vai pra linha do tempo,
        // senao vai para a central de ajuda

        if(sIniciadoPorVejaComoFunciona) {
            // The next screen is started before super.onBackPressed(), which then closes this
            // activity.
            startMainActivity( TimeLineActivity.class );
        }else{
            startMainActivity(Utils.getHelpActivity());
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-enables the entries when the user returns from a tutorial screen.
        tutorialStarted = false;
    }

    private static void setIniciadoPorVejaComoFunciona(
            boolean iniciadoPorVejaComoFunciona) {
        sIniciadoPorVejaComoFunciona = iniciadoPorVejaComoFunciona;
    }

    /**
     * Builds the intent through getMainActivityIntent and passes the step under "coach_mark", the
     * key the timeline screen is opened with.
     */
    private void openTimeLineActivity(int step){
        Intent intent = getMainActivityIntent(this, TimeLineActivity.class);
        intent.putExtra("coach_mark", step);
        startActivity(intent);
    }

    /**
     * Unlike the other three entries, this one opens the invoice screen directly with coach mark 1
     * rather than the timeline.
     */
    private final class DetalheFaturaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!tutorialStarted) {
                tutorialStarted = true;

                TrackerUtil.registerAction(FaceliftTutorialActivity.this,
                        "Tutorial>DetFatura");

                Intent intent = new Intent(FaceliftTutorialActivity.this,
                        FaceliftFaturasActivity.class);
                intent.putExtra("coach_mark", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the timeline at coach-mark step 2.
     */
    private final class FaturaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!tutorialStarted) {
                tutorialStarted = true;

                TrackerUtil.registerAction(FaceliftTutorialActivity.this,
                        "Tutorial>Fatura");
                openTimeLineActivity(2);
            }
        }
    }

    /**
     * Opens the timeline at coach-mark step 1.
     */
    private final class TimeLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!tutorialStarted) {
                tutorialStarted = true;

                TrackerUtil.registerAction(FaceliftTutorialActivity.this,
                        "Tutorial>LinhaDoTempo");
                openTimeLineActivity(1);
            }
        }
    }

    /**
     * Opens the timeline at coach-mark step 3.
     */
    private final class DetalheCartaoClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!tutorialStarted) {
                tutorialStarted = true;

                TrackerUtil.registerAction(FaceliftTutorialActivity.this,
                        "Tutorial>DetCartao");
                openTimeLineActivity(3);
            }
        }
    }

}
