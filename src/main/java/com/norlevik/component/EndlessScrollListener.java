package com.norlevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

public class EndlessScrollListener extends ListView {

	/**
	 * Interface para dar callback quando a lista finalizar
	 */
	public interface OnFinishScrollListener {
		public void onScrollFinish();
	}

	/* Valor minimo para ativar listener */
	private int visibleThreshold = 0;

	/* Total de itens na lista - antes da chamada */
	private int previousTotal = 0;

	/* Define se a lista é atual, troca para false assim que 
	 * redimencionar a mesma e volta a ser true uma vez que chamar callback
	 */
	private boolean loading = true;

	/* Listener de callback final da lista */
	private OnFinishScrollListener finishListener;

	public EndlessScrollListener (Context context) {
		this(context, null);
	}
	
	public EndlessScrollListener (Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new ScrollListener());
		finishListener = new DefaultFinishListener();
	}
	
	public void setVisibleThreshold (int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	public void setFinishScrollListener (OnFinishScrollListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * Use this after clearing the list. Otherwise a reloaded list no longer than the old total
	 * never re-arms the trigger.
	 */
	public void setPreviousTotal (int previousTotal) {
		this.previousTotal = previousTotal;
	}

	private class ScrollListener implements OnScrollListener {

		@Override 
		public void onScrollStateChanged (AbsListView view, int scrollState) {}

		@Override 
		public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The trigger is armed only once the item count grows past previousTotal, which lets
			// the list receive new items between callbacks.
			if(loading && totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
			}
			// This fires when the end of the list is within visibleThreshold items. For example,
			// with total 20, visible 5 and threshold 2, it fires once firstVisibleItem reaches 13.
			// Setting loading blocks repeats until the total grows again.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				finishListener.onScrollFinish();
				loading = true;
			}
		}
	}

	private class DefaultFinishListener implements OnFinishScrollListener {

		@Override
		public void onScrollFinish () {
			Log.d(getClass().getSimpleName(), "onScrollFinish");
		}
	}

}
