/*
 * Decides from shell output whether a tool is present and sets the shared
 * DeviceProbeState.toolFound flag. For a path ending in toolbox, any line lacking "no such tool"
 * counts. For a path ending in busybox, only a line containing the marker counts. Other paths
 * never set the flag.
 */
package unnamed;

class ToolSearchOutputListener extends ShellOutputHandler {
	final ShellSession parent;
	final String toolName;
	final String marker;

	ToolSearchOutputListener(ShellSession session, int id, boolean enabled, String[] commands, String toolPath, String utilMarker) {
		super(id, enabled, commands);
		parent = session;
		toolName = toolPath;
		marker = utilMarker;
	}

	@Override
	public void onOutputLine(int id, String line) {
		if (toolName.endsWith("toolbox")) {
			if (!line.contains("no such tool"))
				DeviceProbeState.toolFound = true;
		} else if (toolName.endsWith("busybox")) {
			if (line.contains(marker)) {
				ProbeLog.log("Found util!");
				DeviceProbeState.toolFound = true;
			}
		}
	}
}
