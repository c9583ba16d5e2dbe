/*
 * Fills a header view with a card's image, name, masked final number and due date, plus an icon
 * that opens a card selection list. onAttach casts the host activity to CardHeaderListener.
 * onCreateView must run before any setter, because every setter writes to views bound there. A
 * static isRotated flag chooses which rotation animateRotation plays and is reset to false on
 * every pause. setShowCardsVisible makes the whole header clickable, and setRefreshing replays the
 * rotation.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.ApplicationGeral;

public class CardHeaderFragment extends Fragment {

    /**
     * Contract for the host activity: onAttach casts the activity to this type, so a host that
     * doesn't implement it fails there with ClassCastException.
     */
    public interface CardHeaderListener {
        void onRefreshChanged(Boolean refreshActive);
    }

    CardHeaderListener listener;

    private TextView cardNameView, dueDateView, selectCardsLabel, finalCardNumberView;
    private ImageView showCardsIcon, cardImage;
    private View rootView;
    private ProgressBar loadingBar;

    /**
     * Static, so one value is shared by every instance of this fragment within the process rather
     * than kept per screen.
     */
    static Boolean isRotated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cabecalho_area_logada, container, false);

        // pegando views
        cardImage = (ImageView) rootView.findViewById(R.id.imgHomeCartao);
        showCardsIcon = (ImageView) rootView.findViewById(R.id.imgHomeShowCards);
        cardNameView = (TextView) rootView.findViewById(R.id.txvHomeNomeCartao);
        dueDateView = (TextView) rootView.findViewById(R.id.txvHomeVencimento);
        selectCardsLabel = (TextView) rootView.findViewById(R.id.txvSelectMeusCartoes);
        finalCardNumberView = (TextView) rootView.findViewById(R.id.txvHomeFinalCardNumber);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pgbHomeLoadingCard);

        // Under isCredicard the image gets fixed dimensions from widthImgCartao and
        // heightImgCartao and a negative bottom margin, pulling the view below it up under the
        // card.
        if (ApplicationGeral.getInstance().isCredicard()) {
            // Converts 23dp to pixels, rounded: at density 2.0, 23 * 2.0 + 0.5 = 46.5, truncated
            // to 46.
            int margin = (int) (23 * getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, -margin);
            params.width = (int) getResources().getDimension(R.dimen.widthImgCartao);
            params.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
            cardImage.setLayoutParams(params);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (CardHeaderListener)activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here means the first animateRotation after a resume plays
        // rotate_image_view_to, whatever the state was before the pause.
        isRotated = false;
    }

    // ROTACIONA AS DOIS SETINHAS DE ACORDO COM O ESTADO DA VISIBILIDADE DOS CARTOES
    final void animateRotation() {
        // isRotated true plays the "from" animation with CardListClosedAnimationListener attached;
        // false plays the "to" animation with CardListOpenedAnimationListener. This method doesn't
        // change isRotated itself.
        if (isRotated) {
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_from);
            rotate.setAnimationListener(new CardListClosedAnimationListener(this));
            showCardsIcon.startAnimation(rotate);
        } else {
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_to);
            rotate.setAnimationListener(new CardListOpenedAnimationListener(this));
            showCardsIcon.startAnimation(rotate);
        }
    }

    // CONTROLA A VISIBILIDADE DOS ICONES DE CABECALHO REFERENTES A TELA DE SELECAO DE CARTOES
    public void setShowCardsVisible(Boolean showOptions) {
        // Showing the options also sets ButtonClickListener on rootView. Hiding uses INVISIBLE, so
        // the label and icon keep their space in the layout.
        if (showOptions) {
            this.selectCardsLabel.setVisibility(View.VISIBLE);
            this.showCardsIcon.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new ButtonClickListener(this));
        } else {
            this.selectCardsLabel.setVisibility(View.INVISIBLE);
            this.showCardsIcon.setVisibility(View.INVISIBLE);
        }
    }

    // MANUSEIA A IMAGEM DO CARTAO DE ACORDO COM O PARAMETRO PASSADO
    public void setCardImage(Bitmap image, Boolean success) {
        // The flag alone chooses between image and spinner: success shows the image and removes
        // the loading bar (GONE); failure removes the image and shows the bar.
        if (success) {
            cardImage.setVisibility(View.VISIBLE);
            cardImage.setImageBitmap(image);
            loadingBar.setVisibility(View.GONE);
        } else {
            cardImage.setVisibility(View.GONE);
            cardImage.setImageBitmap(image);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    // RESIZE A IMAGEM DO CARTAO PARA TELA DE SELECAO
    public void resizeCardImage() {
        // Width is 92dp with a 10dp negative margin above and below; height comes from
        // heightImgCartao. At density 1.5: margin = (int) 15.5 = 15px and width = (int) 138.5 =
        // 138px.
        float scale = this.getResources().getDisplayMetrics().density;
        int verticalMargin = (int) (10 * scale + 0.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, -verticalMargin, 0, -verticalMargin);
        params.width = (int) (92 * scale + 0.5f);
        params.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
        cardImage.setLayoutParams(params);
    }

    // SETA O NOME DO CARTAO DE ACORDO COM SUA BANDEIRA
    public void setCardName(String name) {
        if (ApplicationGeral.getInstance().isHipercard()) {
            name = AjustaNome.setAjustarNome(name);
        }

        // Trims the ends, then turns each inner space into a non-breaking space (U+00A0) so the
        // TextView can't wrap the name at a space. A null name reaching this line throws
        // NullPointerException.
        name = name.trim().replace(" ", "\u00A0");
        this.cardNameView.setText(name);
    }

    public void setFinalCardNumber(String value) {

        // When isNorlevik or isHipercard holds, the word "final" becomes three masked groups. For
        // example, "final 1234" shows as "•••• •••• •••• 1234".
        if (ApplicationGeral.getInstance().isNorlevik() || ApplicationGeral.getInstance().isHipercard()) {
            // replace changes every occurrence and is case-sensitive, so "Final 1234" is left as
            // it is.
            value = value.replace("final", "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022");
        }

        this.finalCardNumberView.setText(value);
    }

    public void setDueDate(String date, Boolean visible) {
        // Hiding leaves the old text in the view; with INVISIBLE the row keeps its height.
        if (visible) {
            this.dueDateView.setVisibility(View.VISIBLE);
            this.dueDateView.setText(date);
        } else {
            this.dueDateView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRefreshing(Boolean refreshing) {
        // Each call plays whichever rotation isRotated selects.
        animateRotation();
    }
}
