/*
 * Shows a card's image, name and final digits, inflating its children from a layout and filling
 * them from a CartaoFaturaDigital. setDadosCartao sets the two texts at once and starts an image
 * download with this view as callback; the image arrives later through onBaseAsyncTaskSuccess and
 * onImageDownloaded, while a failure is only logged. Under the isHipercard mode of
 * ApplicationGeral the digits are shown bare and the image gets a fixed size and a negative
 * margin.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DownloadImagem;
import com.norlevik.utils.RetornoAsyncTask;

import unnamed.AsyncTaskCallbacks;
import unnamed.ErrorReporter;
import unnamed.R;

public class ViewCartao extends LinearLayout implements AsyncTaskCallbacks.AsyncTaskResultCallback{

    private ImageView cardImageView;
    private TextView nameView;
    private TextView lastDigitsView;

    private static final String LOG_TAG = ViewCartao.class.getSimpleName();


    @Override
    public void onBaseAsyncTaskSuccess(Object result) {
        onImageDownloaded((RetornoAsyncTask) result);
    }

    public ViewCartao(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public ViewCartao(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public ViewCartao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews(context);
        }
    }




    /**
     * The three views must be found here, before setDadosCartao or a download callback uses them;
     * in edit mode this is skipped and they stay null.
     */
    private void initViews(Context context) {


        inflate(getContext(), R.layout.view_cartao, this);

        cardImageView = (ImageView) findViewById(R.id.view_cartao_img_cartao);
        nameView = (TextView) findViewById(R.id.view_cartao_tv_nome_cartao);
        lastDigitsView = (TextView) findViewById(R.id.view_cartao_tv_numero_final_cartao);

    }

    public void setDadosCartao(final CartaoFaturaDigital cartao, final Context context) {

        // A null card leaves the view untouched and starts no download.
        if (cartao != null) {
            DownloadImagem download = new DownloadImagem(context);
            download.setParams(cartao.getImagem());
            download.executeTask(false, this);

            nameView.setText(cartao.getNome());

            String lastDigits;

            // In the other mode the digits are passed as the format argument of a string resource
            // rather than shown alone.
            if (ApplicationGeral.getInstance().isHipercard()) {
                lastDigits = cartao.getNumeroFinalCartao();
            } else {
                lastDigits = context.getString(R.string.fatura_digital_final_cartao, cartao.getNumeroFinalCartao());
            }

            lastDigitsView.setText(lastDigits);
        }
    }

    public void onImageDownloaded(RetornoAsyncTask<Bitmap> result) {

        // A null or unsuccessful result leaves the previous image in place.
        if (result != null && result.isSucesso()) {

            Bitmap rBitLogo = result.getRetorno();

            cardImageView.setImageBitmap(rBitLogo);

            if (ApplicationGeral.getInstance().isHipercard()) {
                applyCardImageLayout(cardImageView);
            }
        }

    }


    @Override
    public void onBaseAsyncTaskFailed(Exception exception) {
        exception.printStackTrace();
        ErrorReporter.error(LOG_TAG, exception.getMessage());


    }

    public void applyCardImageLayout(ImageView cardImageView){

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 26 dp to pixels with rounding: at density 2.625, 26 × 2.625 = 68.25, plus 0.5
        // is 68.75, cast to 68.
        int px = (int) (26 * scale + 0.5f);

        RelativeLayout.LayoutParams paramsImgCartao = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin lets the content after the image overlap it by that many
        // pixels; width and height then come from dimension resources.
        paramsImgCartao.setMargins(0, 0, 0, -px);
        paramsImgCartao.width = (int) getResources().getDimension(R.dimen.widthImgCartao);
        paramsImgCartao.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
        cardImageView.setLayoutParams(paramsImgCartao);

    }

}
