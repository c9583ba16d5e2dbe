/*
 * A full-screen error view that inflates its layout into this RelativeLayout from every
 * constructor, then fills the icon, title and subtitle from fixed string resources and wires the
 * retry button. The retry click listener is given this view and reads the registered
 * TryAgainListener through the static accessor, which returns null until setOnErrorListener is
 * called.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.RetryClickListener;
import unnamed.R;

public class GenericErrorView extends RelativeLayout {

    private TryAgainListener errorListener;

    // Lets the retry button's click listener reach the registered listener.
    public static TryAgainListener getErrorListener(GenericErrorView view) {
        return view.errorListener;
    }

    public GenericErrorView(Context context) {
        super(context);
        initViews();
    }

    public GenericErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GenericErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GenericErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.facelift_activity_error, this);
        // Sets a white background in code, whatever background the layout or attributes gave.
        setBackgroundColor(getResources().getColor(android.R.color.white));

        ((TextView) findViewById(R.id.error_text_icon)).setText(R.string.icon_ico_outline_exclamacao);
        ((TextView) findViewById(R.id.error_text_titulo)).setText(R.string.fl_error_titulo_generico);
        ((TextView) findViewById(R.id.error_text_subtitulo)).setText(R.string.fl_error_subtitulo_generico);
        // The listener holds the view rather than the TryAgainListener, so a listener registered
        // later takes effect without rewiring the button.
        findViewById(R.id.error_button_tentar_novamente).setOnClickListener(new RetryClickListener(this));
    }

    public void setOnErrorListener(TryAgainListener listener) {
        errorListener = listener;
    }

    /**
     * Implemented by callers to run their retry when the retry button is tapped.
     */
    public interface TryAgainListener {
        void onTryAgain();
    }

}
