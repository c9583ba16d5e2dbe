/*
 * Backs a list with CartaoFaturaDigital models, inflating or recycling one row layout per item and
 * filling in its name and final digits. The card picture is fetched by DownloadImageAsyncTask into
 * the row's ImageView. Item ids are simply the positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.UrlImageUtils;

import java.util.List;

/**
 * Rows of the digital bill's card list: card picture, name and final digits.
 */
public class CartaoFaturaDigitalAdapter extends BaseAdapter {

	private final Context context;
	private final List<CartaoFaturaDigital> cartoes;

	public CartaoFaturaDigitalAdapter(Context context, List<CartaoFaturaDigital> cartoes) {
		this.context = context;
		this.cartoes = cartoes;
	}

	@Override
	public int getCount() {
		return cartoes.size();
	}

	@Override
	public Object getItem(int position) {
		return cartoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to reuse. The new row is inflated with
		// attachToRoot false, so the list attaches it itself.
		final View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.row_cartao_fatura_digital, parent, false);
		final CartaoFaturaDigital cartao = cartoes.get(position);
		((TextView) row.findViewById(R.id.tv_nome_cartao_fatura_digital)).setText(cartao.getNome());
		((TextView) row.findViewById(R.id.tv_final_cartao_fatura_digital)).setText("final " + cartao.getNumeroFinalCartao());
		final ImageView imagem = (ImageView) row.findViewById(R.id.iv_cartao_fatura_digital);
		// Clearing the image first keeps a recycled row from showing the previous card's picture
		// while loading. The image also stays blank when the card has no image name.
		imagem.setImageDrawable(null);
		// A null or empty image name skips the download.
		if (cartao.getImagem() != null && cartao.getImagem().length() > 0) {
			new DownloadImageAsyncTask(UrlImageUtils.getUrl(cartao.getImagem()), imagem, null, context).execute();
		}
		return row;
	}
}
