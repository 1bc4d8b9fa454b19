/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt. Two peers on this machine that exchange offer, answer
 * and candidates report that they are connected; no media flows. Callbacks are delivered
 * synchronously on the calling thread.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PeerConnection {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int sNextPort = 50000;

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public enum IceConnectionState { NEW, CHECKING, CONNECTED, FAILED, DISCONNECTED, CLOSED }

	public interface Observer {
		void onIceCandidate(IceCandidate candidate);

		void onIceConnectionChange(IceConnectionState newState);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);
	}

	private final Observer mObserver;
	private final LinkedList<MediaStream> mLocalStreams = new LinkedList<MediaStream>();
	private final LinkedList<MediaStream> mRemoteStreams = new LinkedList<MediaStream>();
	private final LinkedList<IceCandidate> mRemoteCandidates = new LinkedList<IceCandidate>();
	private SessionDescription mLocalDescription;
	private SessionDescription mRemoteDescription;
	private IceConnectionState mState = IceConnectionState.NEW;

	PeerConnection(Observer observer) {
		mObserver = observer;
	}

	public synchronized void createOffer(SdpObserver observer, MediaConstraints constraints) {
		if (mState == IceConnectionState.CLOSED) {
			observer.onCreateFailure("The connection is closed");
			return;
		}
		observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(null)));
	}

	public synchronized void createAnswer(SdpObserver observer, MediaConstraints constraints) {
		if (mState == IceConnectionState.CLOSED) {
			observer.onCreateFailure("The connection is closed");
		} else if (mRemoteDescription == null || mRemoteDescription.type != SessionDescription.Type.OFFER) {
			observer.onCreateFailure("No remote offer is set");
		} else {
			observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(mRemoteDescription)));
		}
	}

	/**
	 * Reports success before the candidates, so the description can be sent ahead of them.
	 */
	public synchronized void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
		if (mState == IceConnectionState.CLOSED) {
			observer.onSetFailure("The connection is closed");
			return;
		}
		mLocalDescription = sdp;
		observer.onSetSuccess();
		List<String[]> sections = mediaSections(sdp);
		for (int i = 0; i < sections.size(); i++) {
			int port;
			synchronized (PeerConnection.class) {
				port = sNextPort++;
			}
			String candidate = "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + port + " typ host";
			mObserver.onIceCandidate(new IceCandidate(sections.get(i)[1], i, candidate));
		}
		checkState();
	}

	public synchronized void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
		if (mState == IceConnectionState.CLOSED) {
			observer.onSetFailure("The connection is closed");
			return;
		}
		mRemoteDescription = sdp;
		Map<String, MediaStream> streams = new LinkedHashMap<String, MediaStream>();
		String kind = null;
		for (String line : sdp.description.split("\r?\n")) {
			if (line.startsWith("m=") && line.indexOf(' ') > 2) {
				kind = line.substring(2, line.indexOf(' '));
			} else if (line.startsWith("a=msid:") && line.indexOf(' ') > 0) {
				String[] ids = line.substring(7).split(" ");
				MediaStream stream = streams.get(ids[0]);
				if (stream == null) {
					stream = new MediaStream(ids[0]);
					streams.put(ids[0], stream);
				}
				if ("audio".equals(kind)) {
					stream.addTrack(new AudioTrack(ids[1]));
				} else if ("video".equals(kind)) {
					stream.addTrack(new VideoTrack(ids[1]));
				}
			}
		}
		for (MediaStream stream : streams.values()) {
			mRemoteStreams.add(stream);
			mObserver.onAddStream(stream);
		}
		observer.onSetSuccess();
		checkState();
	}

	public synchronized boolean addIceCandidate(IceCandidate candidate) {
		if (mState == IceConnectionState.CLOSED || mRemoteDescription == null) {
			return false;
		}
		mRemoteCandidates.add(candidate);
		checkState();
		return true;
	}

	public synchronized boolean addStream(MediaStream stream) {
		if (mLocalStreams.contains(stream)) {
			return false;
		}
		return mLocalStreams.add(stream);
	}

	public synchronized void removeStream(MediaStream stream) {
		mLocalStreams.remove(stream);
	}

	public synchronized void close() {
		if (mState != IceConnectionState.CLOSED) {
			changeState(IceConnectionState.CLOSED);
		}
	}

	public synchronized void dispose() {
		close();
		for (MediaStream stream : mRemoteStreams) {
			stream.dispose();
		}
		mRemoteStreams.clear();
	}

	/**
	 * An offer has a media section per local track. An answer has one per offered section, with a
	 * local track of that kind if one is left.
	 */
	private String buildSdp(SessionDescription offer) {
		List<String[]> tracks = new LinkedList<String[]>();
		for (MediaStream stream : mLocalStreams) {
			for (AudioTrack track : stream.audioTracks) {
				tracks.add(new String[] { track.kind(), stream.label(), track.id() });
			}
			for (VideoTrack track : stream.videoTracks) {
				tracks.add(new String[] { track.kind(), stream.label(), track.id() });
			}
		}
		StringBuilder sdp = new StringBuilder();
		sdp.append("v=0\r\n");
		sdp.append("o=- ").append(RANDOM.nextLong() & Long.MAX_VALUE).append(" 2 IN IP4 127.0.0.1\r\n");
		sdp.append("s=-\r\n");
		sdp.append("t=0 0\r\n");
		sdp.append("a=ice-ufrag:").append(Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36)).append("\r\n");
		if (offer == null) {
			for (String[] track : tracks) {
				appendSection(sdp, track[0], track[0], track);
			}
		} else {
			for (String[] section : mediaSections(offer)) {
				String[] match = null;
				for (String[] track : tracks) {
					if (track[0].equals(section[0])) {
						match = track;
						break;
					}
				}
				tracks.remove(match);
				appendSection(sdp, section[0], section[1], match);
			}
		}
		return sdp.toString();
	}

	private static void appendSection(StringBuilder sdp, String kind, String mid, String[] track) {
		sdp.append("m=").append(kind).append(" 9 RTP/SAVPF ").append("audio".equals(kind) ? "111" : "100").append("\r\n");
		sdp.append("a=mid:").append(mid).append("\r\n");
		if (track != null) {
			sdp.append("a=msid:").append(track[1]).append(' ').append(track[2]).append("\r\n");
		}
	}

	/**
	 * The kind and mid of each media section, in order; a section without a=mid is named by its
	 * kind.
	 */
	private static List<String[]> mediaSections(SessionDescription sdp) {
		List<String[]> sections = new ArrayList<String[]>();
		for (String line : sdp.description.split("\r?\n")) {
			if (line.startsWith("m=") && line.indexOf(' ') > 2) {
				String kind = line.substring(2, line.indexOf(' '));
				sections.add(new String[] { kind, kind });
			} else if (line.startsWith("a=mid:") && !sections.isEmpty()) {
				sections.get(sections.size() - 1)[1] = line.substring(6);
			}
		}
		return sections;
	}

	/**
	 * CHECKING once both descriptions are set; CONNECTED once a remote candidate also names a
	 * media section of the remote description.
	 */
	private void checkState() {
		if (mState == IceConnectionState.NEW && mLocalDescription != null && mRemoteDescription != null) {
			changeState(IceConnectionState.CHECKING);
		}
		if (mState == IceConnectionState.CHECKING) {
			List<String> mids = new ArrayList<String>();
			for (String[] section : mediaSections(mRemoteDescription)) {
				mids.add(section[1]);
			}
			for (IceCandidate candidate : mRemoteCandidates) {
				if (mids.contains(candidate.sdpMid)) {
					changeState(IceConnectionState.CONNECTED);
					break;
				}
			}
		}
	}

	private void changeState(IceConnectionState state) {
		mState = state;
		mObserver.onIceConnectionChange(state);
	}
}
