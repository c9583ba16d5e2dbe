package unnamed;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * "Salvar imagem" of the generated virtual card: saves the card's picture to the gallery and tells
 * the user whether it worked.
 */
class SaveCardImageListener implements View.OnClickListener {

    final GeneratedCardFragment fragment;

    SaveCardImageListener(GeneratedCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            fragment.saveScreenshotToFile();
            fragment.notifyMediaScanner();
            Toast.makeText(v.getContext(), R.string.cv_imagem_salva, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            AppLogger.error(GeneratedCardFragment.class.getSimpleName(), e.getMessage(), e);
            Toast.makeText(v.getContext(), R.string.cv_imagem_nao_salva, Toast.LENGTH_SHORT).show();
        }
    }
}
