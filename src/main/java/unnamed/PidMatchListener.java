/*
 * Collects process ids from shell output. Only lines containing the marker are tried against the
 * shared DeviceProbeState.pidPattern, and capture group 1 of the first match is appended to
 * DeviceProbeState.pids as a space-separated list.
 */
package unnamed;

import java.util.regex.Matcher;

class PidMatchListener extends ShellOutputHandler {
	final ShellSession parent;
	final String marker;

	PidMatchListener(ShellSession session, int id, boolean enabled, String[] commands, String processMarker) {
		super(id, enabled, commands);
		parent = session;
		marker = processMarker;
	}

	@Override
	public void onOutputLine(int id, String line) {
		if (line.contains(marker)) {
			Matcher matcher = DeviceProbeState.pidPattern.matcher(line);
			String pid = null;
			try {
				if (matcher.find()) {
					pid = matcher.group(1);
					// Appending and then trimming keeps the list free of a leading space: the list
					// "" becomes "123", and then "123 456".
					DeviceProbeState.pids += " " + pid;
					DeviceProbeState.pids = DeviceProbeState.pids.trim();
					ProbeLog.log("Found pid: " + pid);
				} else
					ProbeLog.log("Matching in ps command failed!");
			} catch (Exception e) {
				ProbeLog.log("Error with regex!");
				e.printStackTrace();
			}
		}
	}
}
