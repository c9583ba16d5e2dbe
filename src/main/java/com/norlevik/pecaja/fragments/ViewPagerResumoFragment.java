package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.pecaja.model.DetalheProduto;
import unnamed.R;


public class ViewPagerResumoFragment extends Fragment {

	private final static String HTTP = "http://";
	private final static String HTTPS = "https://";
	private static final String WEBVIEWHTTP = "webviewhttp://";
	private static final String WEBVIEWHTTPS = "webviewhttps://";
	private static final String ARG_POSITION = "position";
	/**
	 * The static model is shared by all instances, and each newInstance call replaces it.
	 * Only the position is kept in the arguments.
	 */
	private static DetalheProduto mResumoModel;
	private LinearLayout mLinearViewpager;
	private int position;
	private TextView text ;

	public static ViewPagerResumoFragment newInstance(int position, DetalheProduto model, LinearLayout linearViewpager, Activity activity, PecaJaResumoCartaoSelecionadoFragment.ViewPagerAdapter adapter) {
		ViewPagerResumoFragment f = new ViewPagerResumoFragment();
		mResumoModel = model;
		f.mLinearViewpager = linearViewpager ;

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_peca_ja_resumo_cartao_selecionado_viewpager, container, false);
		text = ((TextView) v.findViewById(R.id.txt_tab));
		putText();
		return v;
	}

	public void putText(){
		if (mResumoModel == null) {
			return;
		}
		final String currentText = ((DetalheProduto.Beneficio) mResumoModel.getBeneficios().get(position)).getDetalhesBeneficio();
		final String replace = currentText.replace(HTTP, WEBVIEWHTTP);
		// A 1 ms timer whose onFinish runs on the main thread a little later, so the text is set
		// outside the current onCreateView pass.
		new CountDownTimer(1, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				//replica para os https
				String str = null;
				if (text != null) {
					str = replace.replace(HTTPS, WEBVIEWHTTPS);
					text.setText(Html.fromHtml(str));
					text.setMovementMethod(LinkMovementMethod.getInstance());////Linkificando os links https://
					// A second deferral lets the new text be laid out before text.getHeight() is
					// read. With the view not laid out yet, the height would be 0 and the
					// container would collapse.
					new CountDownTimer(1, 100) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							if (mLinearViewpager != null) {
								mLinearViewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, text.getHeight()));
							}
						}
					}.start();
				}

			}
		}.start();
	}
}
