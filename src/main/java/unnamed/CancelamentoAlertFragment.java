/*
 * Fragment that shows the cancellation alert: a description built from an HTML string resource and
 * two buttons, history and PDF invoice, that both report to one click listener supplied from
 * outside. setClickListener must be called before the view is created, because onViewCreated reads
 * the field only once.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CancelamentoAlertFragment extends Fragment {

	private View.OnClickListener clickListener;

	public static CancelamentoAlertFragment newInstance() {
		CancelamentoAlertFragment fragment = new CancelamentoAlertFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from the XML are not built
		// against the container.
		return inflater.inflate(R.layout.fragment_alerta_cancelamento, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView descricao = (TextView) view.findViewById(R.id.txtDescricao);
		Button btHistorico = (Button) view.findViewById(R.id.btHistorico);
		Button btFaturaPDF = (Button) view.findViewById(R.id.btFaturaPDF);

		// Both buttons share one listener, so it has to tell them apart by view id.
		btFaturaPDF.setOnClickListener(clickListener);
		btHistorico.setOnClickListener(clickListener);

		// The description resource contains HTML markup
		String value = getString(R.string.dialog_cancelamento_descricao);
		descricao.setText(Html.fromHtml(value));

	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
