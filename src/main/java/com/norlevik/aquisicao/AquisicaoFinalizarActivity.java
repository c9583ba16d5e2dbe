/*
 * Shows the final screen of the acquisition flow from the session model passed under
 * AquisicaoActivity.SESSION_MODEL. The layout stub is inflated with the approved variant or the
 * under-analysis variant, depending on whether the proposal was accepted. Views are looked up only
 * after that, because they may belong to the inflated part. The selected card's image is then
 * loaded in the background into its image view with a progress bar, and the start button simply
 * closes the screen.
 */
package com.norlevik.aquisicao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.FinishedAwareActivity;

import unnamed.R;

public class AquisicaoFinalizarActivity extends FragmentActivity implements FinishedAwareActivity{


	private AquisicaoSessaoModel mAquisicaoSessaoModel;
	private Button btInicio;
	private ImageView imgFinalizarCartao;
	private ProgressBar pbCartao;
	private TextView txtSaibaMais;
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_aquisicao_finalizar);
		// Requires the Intent to carry extras and a non-null model. Unlike AquisicaoActivity, this
		// screen has no empty-model default.
		mAquisicaoSessaoModel = (AquisicaoSessaoModel)getIntent().getExtras().getSerializable(AquisicaoActivity.SESSION_MODEL);

		
		ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
		if(mAquisicaoSessaoModel.isAceitoProposta()){
			stub.setLayoutResource(R.layout.include_finalizar_aprovado);
			stub.inflate();
		}else{
			stub.setLayoutResource(R.layout.include_finalizar_analise);
			stub.inflate();
		}
		initalViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets holders of this screen, seen as a FinishedAwareActivity, detect that it has been
		// destroyed.
		finished = true;
	}
	
	@Override
	public boolean isFinished() {
		return finished;
	}

	private void initalViews() {
		imgFinalizarCartao = (ImageView) findViewById(R.id.imgFinalizarCartao);
		btInicio = (Button) findViewById(R.id.btInicio);
		pbCartao = (ProgressBar) findViewById(R.id.pbCartao);
		txtSaibaMais = (TextView) findViewById(R.id.txtSaibaMais);
		// The string resource is parsed as HTML, so markup inside it is rendered.
		txtSaibaMais.setText(Html.fromHtml(getString(R.string.saibamaisunderscore)));

		btInicio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only closes this screen. AquisicaoActivity already finished itself when it
				// opened this one.
				finish();
			}
		});

		txtSaibaMais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DialogConfigSaibaMais dialog = new DialogConfigSaibaMais();
				dialog.createDialogCustomFaturaDigital(AquisicaoFinalizarActivity.this,"Teste");

			}
		});

		// Requires a selected request with card data, because the image URL is read from there.
		// The view, progress bar, this activity and a drawable resource are all handed to the
		// background task.
		DownloadImageAsyncTask download = new DownloadImageAsyncTask(mAquisicaoSessaoModel.getSolicitacaoSelecionada().getDadosCartoes().getUrl_plastico(),imgFinalizarCartao, pbCartao, this, R.drawable.cartao_nao_disponivel_sem_sombra);
		download.execute();
		

	}

}
