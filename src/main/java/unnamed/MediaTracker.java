/*
 * Tracks playback of one media item and turns each player call into a MediaState record. Every
 * start, pause, seek, complete, stop or close shifts current into previous and builds a fresh
 * state. recordEvent then fills in the playhead, percent and offset milestones, segment label,
 * accumulated time, event name and a first-time flag. Milestone lists come from comma-separated
 * fields of the PaymentItem, and while playback runs a PollThread submits a ScrollRunnable every
 * second. Event methods are synchronized on the tracker, and polling starts and stops with them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

final class MediaTracker {

	/**
	 * Static, so stopping the poll thread is serialized across all trackers.
	 */
	private static final Object lock = new Object();

	protected String mediaId;
	protected double duration;
	protected String playerId;
	protected ContextManager config;
	protected String channel;
	protected double startTime;
	protected String sessionKey;
	protected boolean reported;
	protected AnalyticsHelper.ResultCallback<MediaState> eventQueue = null;
	protected MediaState current = null;
	protected MediaState previous = null;
	protected int state;
	protected boolean trackingEnabled;

	/**
	 * Event keys already seen, used to mark the first occurrence of each.
	 */
	private HashSet<String> reportedKeys = new HashSet<String>();
	private ArrayList<Integer> milestones = new ArrayList<Integer>();
	private ArrayList<Integer> offsetMilestones = new ArrayList<Integer>();

	private boolean milestonesEnabled = false;
	private boolean offsetMilestonesEnabled = false;

	private int tolerance = 1;
	private int secondsThreshold = 0;
	private PollThread pollThread;
	private boolean finished;

	public MediaTracker(PaymentItem media, ContextManager config, String mediaId, double duration, String playerId) {
		this.mediaId = mediaId;
		this.duration = duration;
		this.playerId = playerId;
		this.config = config;

		channel = media.title;
		startTime = Logger.currentTimestamp();
		sessionKey = media.description;

		// Parsing comes after the duration assignment because offset milestones are filtered
		// against the duration.
		parseMilestones(media.subtitle);
		parseOffsetMilestones(media.currencyCode);

		// A milestone list that is empty after parsing keeps its mode disabled.
		setMilestonesEnabled(media.isRecurring && milestones.size() > 0);
		setOffsetMilestonesEnabled(media.isActive && offsetMilestones.size() > 0);

		setSecondsThreshold(config.trackSeconds);
		setTolerance(config.completeCloseOffset);

		if (media.isExclusive) {
			this.extended = true;

			extraStart = media.discountRate;
			extraName = media.category;
			extraId = media.imageUrl;
			extraType = media.footnote;
		}

		// These replace the config values set just above: a multiplier of 0 gives tolerance 1, and
		// a count of 0 gives threshold 0.
		tolerance = media.multiplier > 0 ? media.multiplier : 1;
		secondsThreshold = media.count > 0 ? media.count : 0;
	}

	protected void startPolling() {
		// A running thread is left alone; a stopped one that is still referenced is cleared before
		// a new one starts.
		if (this.pollThread != null && this.pollThread.stopped == false) {
			return;
		}

		if (this.pollThread != null) {
			stopPolling();
		}

		this.pollThread = new PollThread();
		this.pollThread.owner = this;
		this.pollThread.start();
	}

	protected void stopPolling() {
		if (this.pollThread != null) {
			synchronized (lock) {
				this.pollThread.stopped = true;
				this.pollThread = null;
			}
		}
	}

	protected synchronized void onStart(double playhead) {
		// Repeated starts while playing are ignored; active means the last event was neither type
		// 0 (close) nor type 2 (stop).
		if (current != null && isActive() == true) return;

		advanceEvent();
		// Type 1 marks a start; applyTimeOffset adds no played time for it.
		recordEvent(playhead, 1);

		if (current.complete == false) {
			startPolling();
		}
	}

	protected synchronized void onPause(double playhead) {
		// The shift happens before the null check, so the first call leaves an unrecorded current
		// and returns.
		advanceEvent();

		if (previous == null) return;

		recordEvent(playhead, 3);

		if (current.complete == true) {
			stopPolling();
		}
	}

	protected synchronized void onSeek(double playhead) {
		advanceEvent();

		if (previous == null) return;

		recordEvent(playhead, 6);
	}

	protected synchronized void onComplete(double playhead) {
		advanceEvent();

		// A second completion in a row records nothing.
		if (previous == null || previous.getEventType() == 5) {
			return;
		}

		recordEvent(playhead, 5);

		if (current.complete == true) {
			stopPolling();
		}

		current.complete = true;
	}

	protected synchronized void onStop(double position) {
		advanceEvent();

		recordEvent(position, 2);

		stopPolling();
	}

	protected synchronized void onClose() {
		advanceEvent();

		if (previous == null || previous.getEventType() == 0) {
			return;
		}

		// After a stop, the close reuses the stop's playhead; otherwise -1 makes resolvePosition
		// extrapolate one.
		if (previous.eventType == 2) {
			recordEvent(previous.playhead, 0);
		} else {
			recordEvent(-1, 0);
		}

		// Example: with duration 120 and tolerance 1, a playhead of 119 or more counts as
		// complete.
		if (isNearEnd() == true) {
			current.complete = true;
		}

		stopPolling();
	}

	private void advanceEvent() {
		previous = current;
		// Each event gets a fresh state tied to the tracker's start time.
		current = new MediaState(mediaId, duration, playerId, (long) startTime);
	}

	private void recordEvent(double position, int preferredType) {
		current.seeking = preferredType == 6;

		current.extended = extended;

		// The playhead is set first because the milestone lookups below compare against it.
		current.setPlayhead(resolvePosition(position));

		applyOffsetMilestone();

		// Runs after the offset step, so when both modes are enabled and match, the percent
		// segment label and number overwrite the offset ones.
		applyMilestone();

		// Time is accumulated before classification because the SECONDS check reads
		// timeSinceTrack.
		applyTimeOffset(preferredType);

		current.setEventType(preferredType);

		classifyEvent(preferredType);

		// Runs last, since the key is built from the event name set by classifyEvent.
		markReported(current);
	}

	private void applyMilestone() {
		if (isLive()) return;

		if (milestones.size() == 0) {
			return;
		}

		// Example: milestones [0, 25, 50, 100] at 30 percent give index 1, segment number 2 and
		// label M:25-50; at 100 percent the label is M:100-100.
		int index = findMilestoneIndex();
		if (index == -1) return;

		int milestone = milestones.get(index);
		current.milestone = milestone;

		if (milestonesEnabled) {
			current.segmentNum = index + 1;

			StringBuilder buffer = new StringBuilder();
			buffer.append("M:");
			buffer.append(Integer.toString(milestone));
			buffer.append("-");
			if (index < milestones.size() - 1) {
				buffer.append(Integer.toString(milestones.get(index + 1)));
			} else {
				buffer.append("100");
			}

			current.segment = buffer.toString();
		}
	}

	private void applyOffsetMilestone() {
		if (offsetMilestones.size() == 0) {
			return;
		}

		int index = findOffsetMilestoneIndex();
		if (index == -1) return;

		int offsetMilestone = offsetMilestones.get(index);
		current.offsetMilestone = offsetMilestone;

		if (offsetMilestonesEnabled) {
			current.segmentNum = index + 1;

			StringBuilder buffer = new StringBuilder();
			buffer.append("O:");
			buffer.append(Integer.toString(offsetMilestone));
			buffer.append("-");
			if (index < offsetMilestones.size() - 1) {
				buffer.append(Integer.toString(offsetMilestones.get(index + 1)));
			} else {
				// Example: offsets [0, 10, 30] with playhead 35 and duration 60 give O:30-60; a
				// live item gives O:30-E.
				buffer.append(isLive() ? "E" : Integer.toString((int) duration));
			}

			current.segment = buffer.toString();
		}
	}

	private int findMilestoneIndex() {
		if (milestones.size() == 0) return -1;

		int index = -1;
		// The lists are sorted ascending, so the last match is the highest milestone reached;
		// because of the leading 0, a non-negative value always matches.
		for (int i = 0; i < milestones.size(); i++) {
			int milestone = milestones.get(i);

			if (current.percent >= milestone) {
				index = i;
			}
		}

		return index;
	}

	private int findOffsetMilestoneIndex() {
		if (offsetMilestones.size() == 0) return -1;

		int index = -1;
		for (int i = 0; i < offsetMilestones.size(); i++) {
			int offsetMilestone = offsetMilestones.get(i);

			if (current.playhead >= offsetMilestone) {
				index = i;
			}
		}

		return index;
	}

	private void classifyEvent(int preferredType) {
		// Close events get no name here. Otherwise the checks run in priority order: reaching 100
		// percent, then a new percent milestone, then a new offset milestone, then the seconds
		// threshold.
		if (preferredType == 0) {
			return;
		}

		if (current.percent >= 100.0) {
			current.eventName = "CLOSE";
			return;
		}

		if (previous == null) {
			return;
		}

		if (current.milestone > previous.milestone) {
			current.eventName = "MILESTONE";
			return;
		}

		if (current.offsetMilestone > previous.offsetMilestone) {
			current.eventName = "OFFSET_MILESTONE";
			return;
		}

		if (getSecondsThreshold() > 0 && current.getTimeSinceTrack() >= getSecondsThreshold()) {
			current.eventName = "SECONDS";
		}
	}

	// A negative playhead is extrapolated from the previous event's playhead and the elapsed time
	private double resolvePosition(double playhead) {
		// Example: a previous playhead of 30 and timestamps 5 apart give 35.
		return playhead < 0 && previous != null ? (current.getTimestamp() - previous.getTimestamp() + previous
											   .playhead) : playhead;
	}

	private void applyTimeOffset(int preferredType) {
		if (previous == null) return;

		double offset = 0;

		// Only forward movement adds time, and never for a start: previous 10 and current 25 add
		// 15, while a backward seek adds 0.
		if (current.playhead > previous.playhead && preferredType != 1) {
			offset = current.playhead - previous.playhead;
		}

		current.setTimePlayed(previous.getTimePlayed() + offset);
		current.setTimeSinceTrack(previous.getTimeSinceTrack() + offset);
	}

	private void markReported(MediaState event) {
		String type = event.eventName;
		if (type.equals("MILESTONE")) {
			// Milestone keys carry the value, for example MILESTONE_25, so each milestone gets its
			// own first-time flag.
			type += "_" + event.milestone;
		} else if (type.equals("OFFSET_MILESTONE")) {
			type += "_" + event.offsetMilestone;
		}

		if (!reportedKeys.contains(type)) {
			event.firstTime = true;
			reportedKeys.add(type);
		}
	}

	protected boolean isActive() {
		if (current != null) {
			return current.eventType != 0 && current.eventType != 2;
		} else {
			return false;
		}
	}

	protected boolean isNearEnd() {
		return current.playhead >= (duration - this.tolerance);
	}

	protected boolean isLive() {
		return duration == -1;
	}

	private void parseMilestones(String milestonesField) {
		milestones.clear();

		if (milestonesField == null || milestonesField.length() <= 0) {
			return;
		}

		// A 0 entry is added first so that any percent at or above 0 falls into a segment.
		milestones.add(0);

		String[] stringTokens = milestonesField.split(",");
		for (String stringToken : stringTokens) {
			// Tokens are truncated to int, so 25.7 becomes 25; a non-numeric token throws
			// NumberFormatException out of the constructor.
			int token = (int) Double.parseDouble(stringToken);

			// Only values 1..100 not already present are kept, and the list is sorted afterwards.
			if (token > 0 && token <= 100 && !milestones.contains(token)) {
				milestones.add(token);
			}
		}

		Collections.sort(milestones);
	}

	private void parseOffsetMilestones(String milestonesField) {
		offsetMilestones.clear();

		if (milestonesField == null || milestonesField.length() <= 0) {
			return;
		}

		offsetMilestones.add(0);

		String[] stringTokens = milestonesField.split(",");

		for (String stringToken : stringTokens) {
			int token = (int) Double.parseDouble(stringToken);

			// Offsets past the duration are dropped unless the item is live, that is, its duration
			// is -1.
			if (token > 0 && !offsetMilestones.contains(token) && (isLive() || !(token > duration))) {
				offsetMilestones.add(token);
			}
		}
		Collections.sort(offsetMilestones);
	}

	protected MediaState buildSnapshot() {
		MediaState event = new MediaState(current);

		if (previous != null) {
			boolean same = false;

			// Milestones that did not advance are zeroed in the copy, and the segment fields are
			// taken from the previous event so the label stays the same.
			if (current.milestone <= previous.milestone) {
				event.milestone = 0;
				same = true;
			}

			if (current.offsetMilestone <= previous.offsetMilestone) {
				event.offsetMilestone = 0;
				same = true;
			}

			if (same) {
				event.segment = previous.segment;
				event.segmentNum = previous.segmentNum;
				event.segmentLength = previous.segmentLength;
			}
		}

		return event;
	}

	protected boolean isMilestonesEnabled() {
		return milestonesEnabled;
	}

	protected String getMediaId() {
		return mediaId;
	}

	protected double getDuration() {
		return duration;
	}

	protected String getPlayerId() {
		return playerId;
	}

	protected String getChannel() {
		return channel;
	}

	protected void setMilestonesEnabled(boolean val) {
		milestonesEnabled = val;
	}

	protected boolean isOffsetMilestonesEnabled() {
		return offsetMilestonesEnabled;
	}

	protected void setOffsetMilestonesEnabled(boolean val) {
		offsetMilestonesEnabled = val;
	}

	public int getSecondsThreshold() {
		return secondsThreshold;
	}

	public void setSecondsThreshold(int secondsThreshold) {
		this.secondsThreshold = secondsThreshold;
	}

	/**
	 * Wakes every intervalMillis and hands a ScrollRunnable for itself to the Logger executor
	 * until stopped is set.
	 */
	static class PollThread extends Thread {
		protected MediaTracker owner;
		long intervalMillis = 1000;
		protected volatile boolean stopped = false;

		private PollThread() {
		}

		@Override
		public void run() {
			try {
				// The flag is read only between sleeps, so a stop during a sleep still lets one
				// more task be submitted.
				while (!stopped) {
					Thread.sleep(intervalMillis);

					Logger.getExecutor().execute(new ScrollRunnable(this));
				}
			} catch (InterruptedException e) {
				Logger.logDebug("Media - Background Thread Interrupted : %s",
						e.getMessage());
			}
		}
	}

	protected boolean isFinished() {
		return finished;
	}

	protected void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * Filled only for exclusive items; extended is copied into each recorded event.
	 */
	protected double extraStart;
	protected String extraName;
	protected String extraId;
	protected String extraType;
	protected boolean extended;
}
