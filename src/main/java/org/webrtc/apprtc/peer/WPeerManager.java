/*
 * Peers are added, looked up and removed from the map at once on the caller's thread, while
 * connection work is wrapped in actions for the RTC queue. Bulk actions work on a copy of the
 * peers taken at call time, so a peer added afterwards is not touched by an action already queued.
 * A removed peer cannot be found again at once, even though its dispose runs later.
 */
package org.webrtc.apprtc.peer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.belroto.android.SLogger;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.apprtc.media.WMediaManager;
import org.webrtc.apprtc.queue.IWQueueManager;

/**
 * Keeps the peers by id. Peers are looked up when a call is made, and their connection work runs
 * later on the RTC queue, in call order, so peer listeners are called on that queue.
 */
public class WPeerManager
{
	private static final String TAG = WPeerManager.class.getName();

	private final IWQueueManager mQueueManager;
	private final PeerConnectionFactory mFactory;
	/**
	 * Insertion order is kept, so bulk actions visit peers in the order they were added; copies
	 * lock the map themselves because iteration is not covered by the wrapper.
	 */
	private final Map<String, WNewPeer> mPeers = Collections.synchronizedMap(new LinkedHashMap<String, WNewPeer>());

	public WPeerManager(IWQueueManager queueManager, PeerConnectionFactory factory) {
		mQueueManager = queueManager;
		mFactory = factory;
	}

	/**
	 * A peer already kept under the id is replaced and left as it is.
	 */
	public WNewPeer addPeer(String id, IWPeerListener listener) {
		// The new peer has no connection until createInitiator or createResponder runs for it.
		WNewPeer peer = new WNewPeer(id, listener, mFactory);
		if(mPeers.put(id, peer) != null) {
			SLogger.w(TAG, "addPeer: replaced peer " + id);
		}
		return peer;
	}

	public WNewPeer getPeerWithId(String id) {
		return mPeers.get(id);
	}

	public void createInitiator(String id, final ArrayList<PeerConnection.IceServer> iceServers, final WMediaManager mediaManager) {
		// The peer is looked up now and captured; if it is removed before the action runs, the
		// action still acts on that captured peer.
		final WNewPeer peer = findPeer(id, "createInitiator");
		if(peer != null) {
			mQueueManager.getRTCQueue().addAction(new Runnable() {
				@Override
				public void run() {
					peer.createInitiator(iceServers, mediaManager);
				}
			});
		}
	}

	public void createResponder(String id, final ArrayList<PeerConnection.IceServer> iceServers, final WMediaManager mediaManager, final String offerSdp) {
		final WNewPeer peer = findPeer(id, "createResponder");
		if(peer != null) {
			mQueueManager.getRTCQueue().addAction(new Runnable() {
				@Override
				public void run() {
					peer.createResponder(iceServers, mediaManager, offerSdp);
				}
			});
		}
	}

	public void setPeerAnswerSdp(String id, final String sdp) {
		final WNewPeer peer = findPeer(id, "setPeerAnswerSdp");
		if(peer != null) {
			mQueueManager.getRTCQueue().addAction(new Runnable() {
				@Override
				public void run() {
					peer.setAnswerSdp(sdp);
				}
			});
		}
	}

	public void addPeerCandidate(String id, final String candidate, final int sdpMLineIndex, final String sdpMid) {
		final WNewPeer peer = findPeer(id, "addPeerCandidate");
		if(peer != null) {
			mQueueManager.getRTCQueue().addAction(new Runnable() {
				@Override
				public void run() {
					peer.addCandidate(candidate, sdpMLineIndex, sdpMid);
				}
			});
		}
	}

	public void disconnectPeer(String id) {
		final WNewPeer peer = findPeer(id, "disconnectPeer");
		if(peer != null) {
			mQueueManager.getRTCQueue().addAction(new Runnable() {
				@Override
				public void run() {
					peer.disconnect();
				}
			});
		}
	}

	public void disconnectPeers() {
		final ArrayList<WNewPeer> peers = getPeers();
		mQueueManager.getRTCQueue().addAction(new Runnable() {
			@Override
			public void run() {
				for(WNewPeer peer : peers) {
					peer.disconnect();
				}
			}
		});
	}

	public void removePeer(String id) {
		// Leaves the map at once, so later calls by id log and do nothing; dispose is queued after
		// any actions for it queued earlier.
		final WNewPeer peer = mPeers.remove(id);
		if(peer == null) {
			SLogger.w(TAG, "removePeer: no peer " + id);
			return;
		}
		mQueueManager.getRTCQueue().addAction(new Runnable() {
			@Override
			public void run() {
				peer.dispose();
			}
		});
	}

	public void removeAllPeers() {
		final ArrayList<WNewPeer> peers;
		// Copy and clear happen under one lock, so a peer added by another thread lands either in
		// the copy or in the emptied map, never lost in between.
		synchronized(mPeers) {
			peers = new ArrayList<>(mPeers.values());
			mPeers.clear();
		}
		mQueueManager.getRTCQueue().addAction(new Runnable() {
			@Override
			public void run() {
				for(WNewPeer peer : peers) {
					peer.dispose();
				}
			}
		});
	}

	public void removeStream(final boolean audio, final boolean video) {
		// Each peer decides from its own send flags whether the given kinds concern it.
		final ArrayList<WNewPeer> peers = getPeers();
		mQueueManager.getRTCQueue().addAction(new Runnable() {
			@Override
			public void run() {
				for(WNewPeer peer : peers) {
					peer.removeStream(audio, video);
				}
			}
		});
	}

	public void addStream(final boolean audio, final boolean video, final WMediaManager mediaManager) {
		final ArrayList<WNewPeer> peers = getPeers();
		mQueueManager.getRTCQueue().addAction(new Runnable() {
			@Override
			public void run() {
				for(WNewPeer peer : peers) {
					peer.addStream(audio, video, mediaManager);
				}
			}
		});
	}

	/**
	 * The caller's name goes into the log line so a missed lookup can be traced to the operation.
	 */
	private WNewPeer findPeer(String id, String caller) {
		WNewPeer peer = mPeers.get(id);
		if(peer == null) {
			SLogger.w(TAG, caller + ": no peer " + id);
		}
		return peer;
	}

	private ArrayList<WNewPeer> getPeers() {
		synchronized(mPeers) {
			return new ArrayList<>(mPeers.values());
		}
	}
}
