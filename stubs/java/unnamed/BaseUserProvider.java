// Stand-in for the HockeyApp crash reporter's user provider base class (outside SDK, not served): it
// names the user attached to crash reports. No crash reports are sent here; the base answers no user
// name and is disabled unless a subclass says otherwise.
package unnamed;

public abstract class BaseUserProvider {

	public boolean isEnabled() {
		return false;
	}

	public String getUserName() {
		return null;
	}
}
