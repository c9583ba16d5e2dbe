/*
 * Runnable that empties the phone field of the SMS code activity reached through the listener
 * chain. The phone watcher is removed before setText("") and added back afterwards, so clearing
 * the field does not fire it.
 */
package unnamed;

import com.norlevik.activity.EnvioCodigoSMSActivity;

class ClearSmsFieldTask
	implements Runnable
{

	ClearSmsFieldTask(DialogDismissListener listener)
	{
		outer = listener;
	}

	@Override
	public void run()
	{
		EnvioCodigoSMSActivity.getPhoneEdit(outer.result.outer.owner.thirdValue).removeTextChangedListener(EnvioCodigoSMSActivity.getPhoneWatcher(outer.result.outer.owner.thirdValue));
		EnvioCodigoSMSActivity.getPhoneEdit(outer.result.outer.owner.thirdValue).setText("");
		EnvioCodigoSMSActivity.getPhoneEdit(outer.result.outer.owner.thirdValue).addTextChangedListener(EnvioCodigoSMSActivity.getPhoneWatcher(outer.result.outer.owner.thirdValue));
	}

	final DialogDismissListener outer;
}
