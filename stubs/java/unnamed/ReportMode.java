// Stand-in for the bundled Adjust SDK's log level (package lost in decompiling, here unnamed.ReportMode);
// SUPRESS (the SDK's own spelling) silences it.
package unnamed;

public enum ReportMode {
	SUPRESS
}
