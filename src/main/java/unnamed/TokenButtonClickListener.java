/*
 * Opens MostrariTokenActivity through the fragment's host activity with request code 150, so the
 * result goes to that activity's onActivityResult rather than the fragment's.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.itoken.MostrariTokenActivity;

class TokenButtonClickListener implements View.OnClickListener {
	final TokenFragment fragment;
	TokenButtonClickListener(TokenFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(), MostrariTokenActivity.class);
		
		fragment.getActivity().startActivityForResult(intent, 150);
	}
}
