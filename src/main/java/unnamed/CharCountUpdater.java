/*
 * Runnable that shows how many characters remain out of 80 in the email activity's counter, e.g.
 * 25 typed gives "55", and past 80 the count goes negative.
 */
package unnamed;

import android.text.Editable;

import com.norlevik.activity.EnvioCodigoEmailActivity;

class CharCountUpdater implements Runnable
{
    CharCountUpdater(EmailMessageTextWatcher owner, Editable text)
    {
    	this.owner = owner;
        this.text = text;
    }

    public void run()
    {
        EnvioCodigoEmailActivity.getMessageCounterText(owner.activity).setText((new StringBuilder())
                .append(80 - text.length()).toString());
    }

    final Editable text;
    final EmailMessageTextWatcher owner;
}
