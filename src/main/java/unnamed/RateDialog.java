/*
 * Shows the rating reminder layout and hands it to RatingReminderView, which receives the record
 * id, operation and flags. When the window detaches, the dialog marks the reminder as shown. For a
 * LoginActivity context whose day-difference check passes, it also stores the current time in the
 * feedback-period preference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.PrefUtils;

import java.util.Date;

//Classe utilizada para fazer a mensagem de lembrete de avaliação
public class RateDialog extends Dialog 
{
    private String recordId;
    private String op;

    private String source;
    /**
     * Passed unchanged to RatingReminderView when the content is built.
     */
    private boolean showDialog;
    private Context context;

    public RateDialog(Context context,String source,boolean showDialog)
    {
        super(context);

        this.context = context;
        this.source = source;
        this.showDialog = showDialog;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_lembrete_avaliacao);

        // recordId and op are handed over only here, so setIdAndOp must be called before the
        // dialog is first shown.
        new RatingReminderView(this,context,source,recordId,op,showDialog);
        // The rounded shape replaces the window's default background behind the layout.
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rounded_dialog));
    }

    public void setIdAndOp(String recordId, String op)
    {
        this.recordId = recordId;
        this.op = op;
    }

    @Override
    public void onDetachedFromWindow()
    {
    	// Runs on every detach, whichever way the dialog was closed, so the shown flag is set
    	// regardless of which control closed it.
    	PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
    	if(context instanceof LoginActivity)
    	{
    		DataUtils dataUtils = new DataUtils(context);
    		if(dataUtils.getDiferencaEmDias())
            {
            	PrefUtils.setAvaliarFeedbackPorPeriodo(context.getApplicationContext(), new Date().getTime());
            }
    	}
        super.onDetachedFromWindow();
    }
}
