/*
 * Draws one tappable row with a background, a left icon, a right arrow and a title, each taken
 * from a styled attribute with a fallback drawable or string. The public setters store the
 * resource id and apply it at once, and readAttributes goes through the same setters during
 * construction. Taps are caught on the inner main layout and passed on to a WidgetClickListener
 * when one is set.
 */
package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.WidgetClickListener;
import unnamed.R;

public class WidgetLimiteItem extends LinearLayout implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = WidgetLimiteItem.class.getSimpleName();

	private int backgroundId;
	private int leftDrawableId;
	private int rightDrawableId;
	private int textId;

	private LinearLayout mainLayout;
	private ImageView iconView;
	private ImageView arrowView;
	private TextView titleView;

	private WidgetClickListener clickListener;

	/**
	 * This overloads View.setOnClickListener with a different parameter type. It stores a listener
	 * for taps on the inner main layout and leaves this layout's own click listener as it was.
	 */
	public void setOnClickListener(WidgetClickListener listener) {
		clickListener = listener;
	}

	public WidgetLimiteItem(Context context) {
		super(context);
		// In the layout editor nothing is inflated, so the view fields stay null and the setters
		// cannot be used.
		if (!isInEditMode()) {
			initViews(context, null);
		}
	}

	public WidgetLimiteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	public WidgetLimiteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	private void initViews(Context context, AttributeSet attrs) {
		inflate(getContext(), R.layout.widget_limite_item, this);
		mainLayout = (LinearLayout) findViewById(R.id.widget_limite_item_lin_main);
		iconView = (ImageView) findViewById(R.id.widget_limite_item_img_icon);
		arrowView = (ImageView) findViewById(R.id.widget_limite_item_img_seta);
		titleView = (TextView) findViewById(R.id.widget_limite_item_tv_titulo);

		readAttributes(context, attrs);
		setupClick();

	}

	private void setupClick() {
		mainLayout.setOnClickListener(this);
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.WidgetLimiteItem, 0, 0);

		try {
			backgroundId = a.getResourceId(R.styleable.WidgetLimiteItem_widget_background, R.drawable.linha_cinza_escura);
			leftDrawableId = a.getResourceId(R.styleable.WidgetLimiteItem_widget_drawable_left, R.drawable.icon_lancamento_branco);
			rightDrawableId = a.getResourceId(R.styleable.WidgetLimiteItem_widget_drawable_right, R.drawable.seta_branca);
			// Without the attribute, the title falls back to the app name string.
			textId = a.getResourceId(R.styleable.WidgetLimiteItem_widget_text, R.string.app_name);

			setBackgroundDrawableMain(backgroundId);
			setBackgroundDrawableLeft(leftDrawableId);
			setBackgroundDrawableRight(rightDrawableId);

			setText(textId);

		} finally {
			a.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// The view passed on is the main layout, the only view wired to this handler.
			clickListener.onClickWidgetLimite(v);
		}
	}

	public void setBackgroundDrawableMain(int backgroundId) {
		this.backgroundId = backgroundId;
		mainLayout.setBackgroundResource(backgroundId);
	}

	public void setBackgroundDrawableLeft(int leftDrawableId) {
		this.leftDrawableId = leftDrawableId;
		// The left icon is decoded into a bitmap and set as image content, while the right arrow
		// is set as a background; decodeResource returns null for resources that are not bitmaps.
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				leftDrawableId);
		iconView.setImageBitmap(bg);
	}

	public void setBackgroundDrawableRight(int rightDrawableId) {
		this.rightDrawableId = rightDrawableId;
		arrowView.setBackgroundResource(rightDrawableId);
	}

	public void setText(int textId) {
		this.textId = textId;
		titleView.setText(textId);
	}

}
