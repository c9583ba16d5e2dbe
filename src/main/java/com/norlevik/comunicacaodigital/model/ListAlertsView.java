/*
 * Binds an expandable alert list inside a given view: it finds the header, arrow, label and list
 * views, hands the list to AlertasAdapter, measures the list's natural height and toggles it open
 * or shut when the header is clicked. The fields are filled by getListAlertsView, so expand and
 * collapse only work after that call. Expanding replays one animator built from the measured
 * height. Collapsing builds a new animator from the current height, and the list is hidden, with
 * the header restyled, only when that animation ends.
 */
package com.norlevik.comunicacaodigital.model;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.comunicacaodigital.adapter.AlertasAdapter;
import unnamed.R;


public class ListAlertsView {

    private LinearLayout linearVerAlertas;
    private LinearLayout linearListAlertas;
    private TextView txtVerAlertas;
    private ImageView imgArrow;

    private ValueAnimator mAnimator;

    public View getListAlertsView(Context context, View view, AlertasModel alertasModel) {

        this.linearVerAlertas = (LinearLayout) view.findViewById(R.id.linearVerAlertas);
        this.imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        this.txtVerAlertas = (TextView) view.findViewById(R.id.txtVerAlertas);
        this.linearListAlertas = (LinearLayout) view.findViewById(R.id.linearListAlertas);

        // Runs before the measure below, so anything it adds to linearListAlertas counts in the
        // measured height.
        new AlertasAdapter(alertasModel, context, linearListAlertas);
        // Size 0 with UNSPECIFIED lets the list measure to its full natural size with no limit
        // from a parent; that height becomes the end of the expand animation.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        linearListAlertas.measure(widthSpec, heightSpec);

        // Built once, so every later expansion animates to the height measured here.
        mAnimator = slideAnimator(0, linearListAlertas.getMeasuredHeight());

        linearVerAlertas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Visibility is the toggle state: GONE means collapsed and expands; VISIBLE or
                // INVISIBLE collapses.
                if (linearListAlertas.getVisibility() == View.GONE) {
                    expand();
                } else {
                    collapse();
                }
            }
        });
        return view;
    }

    private void expand() {

        // Made visible before the animation starts, so the growing height is drawn from the first
        // frame.
        linearListAlertas.setVisibility(View.VISIBLE);

        txtVerAlertas.setTextColor(Color.parseColor("#ec7404"));
        linearVerAlertas
                .setBackgroundResource(R.drawable.border_alerts_top);

        mAnimator.start();

        imgArrow.setImageResource(R.drawable.menorexpandir);
    }

    private void collapse() {
        // Starts from the current laid-out height, so a list shown at 240 px animates from 240
        // down to 0.
        int finalHeight = linearListAlertas.getHeight();

        txtVerAlertas.setTextColor(Color.parseColor("#000000"));

        // This local animator hides the field, so the field keeps its 0-to-measured range for the
        // next expand.
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Until this runs the list is still VISIBLE, so a click during the shrink takes
                // the collapse branch again.
                linearListAlertas.setVisibility(View.GONE);
                linearVerAlertas
                        .setBackgroundResource(R.drawable.border_alerts);
                imgArrow.setImageResource(R.drawable.maisexapndir);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Each frame writes the animated int into the list's layout height and sets the params again,
     * which asks for a new layout at that height.
     */
    private ValueAnimator slideAnimator(final int start, final int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = linearListAlertas
                        .getLayoutParams();

                layoutParams.height = value;
                linearListAlertas.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
