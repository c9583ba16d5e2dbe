/*
 * A clickable span that opens the terms-of-use screen from the card password fragment and draws
 * its text in the given link color.
 */
package unnamed;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norlevik.activity.TermosDeUsoActivity;

import unnamed.R;

class TermsLinkSpan extends ClickableSpan {

    final CartaoSenhaFragment fragment;
    private final int linkColor;

    TermsLinkSpan(CartaoSenhaFragment fragment, int linkColor) {
        this.fragment = fragment;

        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View v) {
        // The terms screen gets the title resource and the document address as extras; it is
        // started for a result with request code 0, so the fragment is told when it returns.
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), TermosDeUsoActivity.class);
        intent.putExtra(TermosDeUsoActivity.titleExtra, R.string.cv_condicoes_gerais_title);

        intent.putExtra(TermosDeUsoActivity.urlExtra,
                "https://docs.example/M/mediafiles/comuns/PDF/NCVTermosDeUso.pdf");
        fragment.startActivityForResult(intent, 0);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the standard link style, such as the underline; the color is set
        // afterwards, so it replaces the default link color.
        super.updateDrawState(ds);
        ds.setColor(linkColor);
    }
}
