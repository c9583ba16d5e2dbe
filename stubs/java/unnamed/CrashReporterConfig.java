// Stand-in for the bundled Adjust SDK's config (package lost in decompiling, here
// unnamed.CrashReporterConfig): the app token, the environment and the log level (ReportMode).
package unnamed;

import android.content.Context;

public class CrashReporterConfig {

	private final Context context;
	private final String appToken;
	private final String environment;
	private ReportMode reportMode;

	public CrashReporterConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setReportMode(ReportMode reportMode) {
		this.reportMode = reportMode;
	}

	public ReportMode getReportMode() {
		return reportMode;
	}
}
