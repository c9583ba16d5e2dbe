/*
 * Scans each shell output line for a fixed substring and, on any match, raises the shared
 * DeviceProbeState.needleFound flag; nothing here ever clears it.
 */
package unnamed;

class OutputContainsListener extends ShellOutputHandler {
	final ShellSession parent;
	final String needle;

	OutputContainsListener(ShellSession session, int id, boolean enabled, String[] commands, String searched) {
		super(id, enabled, commands);
		parent = session;
		needle = searched;
	}

	@Override
	public void onOutputLine(int id, String line) {
		if (line.contains(needle))
			DeviceProbeState.needleFound = true;
	}
}
