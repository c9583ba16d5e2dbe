/*
 * Runs a subclass's executeInBackground work on an AsyncTask worker thread and reports back on the
 * UI thread through a CompleteListener. executeTask optionally builds a progress dialog, stores
 * the listener and starts the task. onPreExecute shows that dialog, and doInBackground runs the
 * work only when the device is online. onPostExecute chooses success or failure from the shared
 * exception field, hides the dialog and clears the listener and jsonParams. Subclasses set
 * exception and jsonParams, and getStringEntity turns jsonParams into a request body.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseAsyncTask<R> extends AsyncTask<Void, Void, RetornoAsyncTask<R>> {

	private Dialog dialogProgress;
	private boolean isCancelable = false;
	private CompleteListener<RetornoAsyncTask<R>> baseAsyncTaskCompleteListener;
	protected Context context;
	/**
	 * Subclasses set this during executeInBackground; any non-null value makes onPostExecute call
	 * onBaseAsyncTaskFailed instead of onBaseAsyncTaskSuccess.
	 */
	protected Exception exception;
	protected JSONObject jsonParams;

	public BaseAsyncTask(Context context) {
		this.context = context;
	}
 
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (dialogProgress != null)
			dialogProgress.show();
	}
 
	@Override
	protected RetornoAsyncTask<R> doInBackground(Void... params) {
		RetornoAsyncTask<R> ret = new RetornoAsyncTask<R>();
		// When offline the work is skipped and the new, empty RetornoAsyncTask is returned;
		// because exception stays null, the listener still gets onBaseAsyncTaskSuccess with that
		// empty result.
		if (Utils.isOnline(context.getApplicationContext())) 
		{
			ret = executeInBackground();
		} 
		return ret;
	}
 
	@Override
	protected void onPostExecute(RetornoAsyncTask<R> result) {
		if (exception == null && baseAsyncTaskCompleteListener != null)
			baseAsyncTaskCompleteListener.onBaseAsyncTaskSuccess(result);
		else if (baseAsyncTaskCompleteListener != null)
			baseAsyncTaskCompleteListener.onBaseAsyncTaskFailed(exception);
		
		if (dialogProgress != null) {
			DialogUtis.hideVerifyingActivityState(dialogProgress);
			dialogProgress = null;
		}
		// Once the result is delivered, the task drops the listener and parameters and holds no
		// further reference to them.
		baseAsyncTaskCompleteListener = null;
		jsonParams = null;
	}

	/**
	 * Returns null both when jsonParams is unset and when encoding fails, so callers must handle a
	 * null body.
	 */
	protected StringEntity getStringEntity() {
		try {
			if (jsonParams != null) {
				return new StringEntity(jsonParams.toString());
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return null;
	}
 
	/**
	 * Medoto para execucao da tarefa assincrona
	 */
	protected abstract RetornoAsyncTask<R> executeInBackground();
 
	/**
	 * Chamada externa para execucao da tarefa assincrona
	 */
	public void executeTask(boolean showProgress, boolean cancelable, CompleteListener<RetornoAsyncTask<R>> completeListener) {
		// This must be assigned before delegating, because the two-argument overload reads
		// isCancelable when it builds the dialog.
		this.isCancelable = cancelable;
		executeTask(showProgress, completeListener);
	}

	/**
	 * Chamada externa para execucao da tarefa assincrona
	 */
	public void executeTask(boolean showProgress, CompleteListener<RetornoAsyncTask<R>> completeListener) {
		
		if (showProgress) {
			
			dialogProgress = new Dialog(context);
			dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogProgress.setContentView(unnamed.R.layout.custom_view_progress);
			dialogProgress.setCancelable(isCancelable);
		}
		
		this.baseAsyncTaskCompleteListener = completeListener;
		// AsyncTask allows execute only once per instance, so each executeTask call needs a new
		// task object.
		this.execute();
		
	}
	public interface CompleteListener<T> {
		public void onBaseAsyncTaskFailed(Exception exception);
		public void onBaseAsyncTaskSuccess(T result);
	}
}
