/*
 * Turns a list of ListItem rows into views for the invoice detail list, with one layout per row
 * type. getView inflates a fresh view on each call and fills it from the item's title, dates,
 * values and icon, hiding optional text views whose value is null. A title row logs a tracking
 * event on click when its title contains the entries label. The footer row uses whichever listener
 * setOnClickFooter stored when the row is drawn.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.TextIconView;

import java.util.List;
import unnamed.R;


/**
 * {@link BaseAdapter} de uma fatura.
 */
public class DetalheFaturaAdapter extends BaseAdapter {
	private static final String SANS_SERIF_MEDIUM = "sans-serif-medium";
	
	private LayoutInflater mInflater;
	/**
	 * Rows are read straight from the caller's list, so getCount and getItem always reflect its
	 * current contents.
	 */
	private List<ListItem> mItems;
	private View.OnClickListener onClickFooter;

	public DetalheFaturaAdapter(Activity activity, List<ListItem> mItems) {
		mInflater = LayoutInflater.from(activity);
		this.mItems = mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused. As a result, no
		// state set for one row type can carry over into another row.
		final ListItem item = mItems.get(position);
		View view = null;

		switch (mItems.get(position).getType()) {
		case TITLE:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_title, null);

			TextIconView txtItensFaturaIconView = (TextIconView) view
					.findViewById(R.id.txt_fatura_icon_view);

			// A null icon hides the icon view. Otherwise the icon's int value is set as its text.
			if (item.getIcon() != null) {
				txtItensFaturaIconView.setText(item.getIcon().intValue());
			} else
				txtItensFaturaIconView.setVisibility(View.GONE);

			((TextView) view.findViewById(R.id.txt_fatura_title))
					.setText(item.getTitle());
			((TextView) view.findViewById(R.id.txt_fatura_range_date))
					.setText(item.getDate());
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only titles containing the detalhe_fatura_lancamentos string log the
					// tracking event; clicks on other title rows do nothing.
					if(item.getTitle().toString().contains(
							v.getContext().getString(R.string.detalhe_fatura_lancamentos))) {					
						TrackerUtil.registerAction(v.getContext(), "Pg_Fatura_lancamentos");
					}
				}
				
			});
			
			break;

		case TITLE_WHITE_BACKGROUND:
			view = mInflater.inflate(
					R.layout.detalhe_fatura_item_title_white_background, null);

			TextIconView icview = (TextIconView) view
					.findViewById(R.id.txt_fatura_icon_view);

			if (item.getIcon() != null) {
				// Visibility is set explicitly here, so this icon view is shown whenever an icon
				// exists.
				icview.setVisibility(View.VISIBLE);
				icview.setText(item.getIcon().intValue());
			} else
				icview.setVisibility(View.GONE);

			((TextView) view.findViewById(R.id.txt_fatura_title))
					.setText(item.getTitle());
			((TextView) view.findViewById(R.id.txt_fatura_range_date))
					.setText(item.getDate());

			break;

		case SUBTITLE:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_subtitle, null);

			TextView txtTitle = (TextView) view
					.findViewById(R.id.txt_fatura_title);
			txtTitle.setText(item.getTitle());
			// The bold style is derived from the current typeface, so the font family is kept.
			txtTitle.setTypeface(Typeface.create(txtTitle.getTypeface(), Typeface.BOLD));
			break;

		case DIVIDER:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_divider, null);
			break;
		case WHITE_SPACE:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_white_space,
					null);
			break;
		case EMPTY:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_empty, null);
			break;

		case ACTION_FOOTER:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_action_footer,
					null);
			// The listener is read at draw time. setOnClickFooter must therefore be called before
			// the list is rendered, or the footer keeps a null listener until it is redrawn.
			view.setOnClickListener(onClickFooter);

			break;

		case ITEM_LIST:
			view = mInflater.inflate(R.layout.detalhe_fatura_item_lancamento, null);

			TextView textViewDate = (TextView) view
					.findViewById(R.id.txt_fatura_date);
			TextView textViewSubDate = (TextView) view
					.findViewById(R.id.txt_fatura_subdate);
			TextView textViewValue = (TextView) view
					.findViewById(R.id.txt_fatura_range_lancamento_value);
			TextView textViewSubValue = (TextView) view
					.findViewById(R.id.txt_fatura_subvalue);
			TextView textViewTitle = (TextView) view
					.findViewById(R.id.txt_fatura_title);
			TextView textViewSubTitle = (TextView) view
					.findViewById(R.id.txt_fatura_subtitle);

			TextIconView txtFaturaIconView = (TextIconView) view
					.findViewById(R.id.txt_fatura_icon_view);

			if (item.getIcon() != null) {
				txtFaturaIconView.setText(item.getIcon().intValue());
			} else
				txtFaturaIconView.setVisibility(View.GONE);

			// Each optional field follows the same rule: set the text, then hide the view when the
			// value is null so it takes no space.
			textViewDate.setText(item.getDate());
			if (item.getDate() == null)
				textViewDate.setVisibility(View.GONE);

			textViewSubDate.setText(item.getSubdate());
			if (item.getSubdate() == null)
				textViewSubDate.setVisibility(View.GONE);

			textViewTitle.setText(item.getTitle());
			if (item.getTitle() == null)
				textViewTitle.setVisibility(View.GONE);
			if(item.isBoldTitle()) {
				textViewTitle.setTypeface(Typeface.create(textViewTitle.getTypeface(), Typeface.BOLD));
			}
			if (item.isUseDefaultAppColor())
				textViewTitle.setTextColor(view.getContext().getResources().getColor(R.color.facelift_default_color));

			textViewSubTitle.setText(item.getSubtitle());
			if (item.getSubtitle() == null)
				textViewSubTitle.setVisibility(View.GONE);
			

			textViewValue.setText(item.getValue());

			// A value containing a minus sign, such as "-12,50", is shown in green. The
			// default-app-color flag below overrides this, because it sets the color afterwards.
			if (textViewValue.getText().toString().contains("-"))
				textViewValue.setTextColor(view.getContext().getResources()
						.getColor(R.color.verde_6fa249));
			

			if (item.isBoldValue()) {
				textViewValue.setTypeface(Typeface.create(
						textViewValue.getTypeface(), Typeface.BOLD));
			}
				if (item.getValueSizeText() != null) {
					// The Integer is widened to a float for setTextSize, so it is read as scaled
					// pixels.
					textViewValue.setTextSize(item.getValueSizeText().intValue());
				}

			if (item.isUseDefaultAppColor())
				textViewValue.setTextColor(view.getContext().getResources().getColor(R.color.facelift_default_color));

			// The subvalue sits under the main value and follows the same null-hides-view rule.
			textViewSubValue.setText(item.getSubvalue());
			if (item.getSubvalue() == null)
				textViewSubValue.setVisibility(View.GONE);
			break;
		}

		return view;
	}

	public void setOnClickFooter(View.OnClickListener onClickFooter) {
		this.onClickFooter = onClickFooter;
	}

}
