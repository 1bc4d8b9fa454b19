/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.EnumSet;

public class Logging {
	public enum TraceLevel { TRACE_NONE, TRACE_ALL }

	public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }

	public static void enableTracing(String path, EnumSet<TraceLevel> levels, Severity severity) {
		// There is no engine here to trace, so this does nothing.
	}
}
