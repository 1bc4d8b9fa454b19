/*
 * Wraps one engine PeerConnection and drives the description exchange through its own two
 * observers. For an initiator, createOffer leads to onCreateSuccess, which sets the local
 * description, and the next onSetSuccess reports the offer; setAnswerSdp later sets the peer's
 * answer. For a responder, the peer's offer is set first, that onSetSuccess creates the answer,
 * and the same path reports it. The send and receive flags must be set before createInitiator or
 * createResponder, which read them once.
 */
package org.webrtc.apprtc.peer;

import java.util.List;

import org.belroto.android.SLogger;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.apprtc.media.WMediaManager;

/**
 * One connection to a peer. The initiator offers; the responder answers the peer's offer. The
 * local description is reported to the listener once it is set, before its candidates.
 */
public class WNewPeer
{
	private static final String TAG = WNewPeer.class.getName();

	private final String mId;
	private final IWPeerListener mListener;
	private final PeerConnectionFactory mFactory;
	private final PCObserver mPCObserver = new PCObserver();
	private final SDPObserver mSDPObserver = new SDPObserver();
	private boolean mSendAudio;
	private boolean mReceiveAudio;
	private boolean mSendVideo;
	private boolean mReceiveVideo;
	private PeerConnection mPC;
	private MediaConstraints mSdpConstraints;
	private MediaStream mLocalStream;
	// Set when created, so onSetSuccess can tell the local description from the remote offer
	private SessionDescription mLocalSdp;
	/**
	 * Keeps the description from being reported twice: the onSetSuccess that follows setting the
	 * peer's answer also reaches the local branch.
	 */
	private boolean mLocalSdpSent;
	/**
	 * Never cleared, so peerDisconnected is sent at most once however often a closing state
	 * repeats.
	 */
	private boolean mDisconnected;

	public WNewPeer(String id, IWPeerListener listener, PeerConnectionFactory factory) {
		mId = id;
		mListener = listener;
		mFactory = factory;
	}

	public String getId() {
		return mId;
	}

	public void setSendAudio(boolean send) {
		mSendAudio = send;
	}

	public void setReceiveAudio(boolean receive) {
		mReceiveAudio = receive;
	}

	public void setSendVideo(boolean send) {
		mSendVideo = send;
	}

	public void setReceiveVideo(boolean receive) {
		mReceiveVideo = receive;
	}

	/**
	 * createConnection must come first, since createOffer needs mPC and the constraints it builds.
	 */
	public void createInitiator(List<PeerConnection.IceServer> iceServers, WMediaManager mediaManager) {
		SLogger.v(TAG, "createInitiator " + mId);
		createConnection(iceServers, mediaManager);
		mPC.createOffer(mSDPObserver, mSdpConstraints);
	}

	public void createResponder(List<PeerConnection.IceServer> iceServers, WMediaManager mediaManager, String offerSdp) {
		SLogger.v(TAG, "createResponder " + mId);
		createConnection(iceServers, mediaManager);
		mPC.setRemoteDescription(mSDPObserver, new SessionDescription(SessionDescription.Type.OFFER, offerSdp));
	}

	public void setAnswerSdp(String sdp) {
		if(mPC == null) {
			SLogger.w(TAG, "setAnswerSdp: no connection to " + mId);
			return;
		}
		mPC.setRemoteDescription(mSDPObserver, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
	}

	public void addCandidate(String sdp, int sdpMLineIndex, String sdpMid) {
		// With no connection the engine is not asked; a candidate it refuses, or one with no
		// connection, is logged and not kept for later.
		if(mPC == null || !mPC.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp))) {
			SLogger.w(TAG, "addCandidate: dropped for " + mId);
		}
	}

	public void removeStream(boolean audio, boolean video) {
		// Acts only if this peer sends one of the given kinds; for example removeStream(true,
		// false) on a video-only sender does nothing.
		if(mPC != null && mLocalStream != null && sends(audio, video)) {
			mPC.removeStream(mLocalStream);
		}
	}

	public void addStream(boolean audio, boolean video, WMediaManager mediaManager) {
		if(mPC != null && sends(audio, video)) {
			addLocalStream(mediaManager);
		}
	}

	public void disconnect() {
		if(mPC != null) {
			mPC.close();
		}
	}

	public void dispose() {
		SLogger.v(TAG, "dispose " + mId);
		// The listener hears before and after the connection is freed; the stream id is the label
		// of the local stream that was added, if any.
		mListener.peerDisposing(mId);
		if(mPC != null) {
			mPC.dispose();
			mPC = null;
		}
		mListener.peerDisposed(mId, mLocalStream != null ? mLocalStream.label() : null);
	}

	private boolean sends(boolean audio, boolean video) {
		return (audio && mSendAudio) || (video && mSendVideo);
	}

	private void createConnection(List<PeerConnection.IceServer> iceServers, WMediaManager mediaManager) {
		// Receive flags become the strings true or false and serve both createOffer and
		// createAnswer.
		mSdpConstraints = new MediaConstraints();
		mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(mReceiveAudio)));
		mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(mReceiveVideo)));
		mPC = mFactory.createPeerConnection(iceServers, new MediaConstraints(), mPCObserver);
		// The local stream is added before the offer is made or the remote offer is set, so its
		// tracks appear in the description.
		if(mSendAudio || mSendVideo) {
			addLocalStream(mediaManager);
		}
	}

	private void addLocalStream(WMediaManager mediaManager) {
		// A missing manager or local stream is logged and the peer goes on without sending.
		MediaStream stream = mediaManager != null ? mediaManager.getLocalMediaStream() : null;
		if(stream == null) {
			SLogger.w(TAG, "addLocalStream: no local stream for " + mId);
			return;
		}
		mLocalStream = stream;
		mPC.addStream(stream);
	}

	private class PCObserver implements PeerConnection.Observer
	{
		@Override
		public void onIceCandidate(IceCandidate candidate) {
			mListener.peerSendCandidate(mId, candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid);
		}

		@Override
		public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
			SLogger.v(TAG, "onIceConnectionChange " + mId + " " + newState);
			switch(newState) {
			case CHECKING:
				mListener.peerConnecting(mId);
				break;
			case CONNECTED:
				mListener.peerConnected(mId);
				break;
			case DISCONNECTED:
			case FAILED:
			case CLOSED:
				if(!mDisconnected) {
					mDisconnected = true;
					mListener.peerDisconnected(mId);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onAddStream(MediaStream stream) {
			mListener.peerAddStream(mId, stream);
		}

		@Override
		public void onRemoveStream(MediaStream stream) {
			mListener.peerRemoveStream(mId);
		}
	}

	private class SDPObserver implements SdpObserver
	{
		@Override
		public void onCreateSuccess(SessionDescription sdp) {
			// Stored before the set call so the onSetSuccess that follows finds the local branch.
			mLocalSdp = sdp;
			mPC.setLocalDescription(this, sdp);
		}

		@Override
		public void onSetSuccess() {
			if(mLocalSdp == null) {
				// Only a responder sets the remote description first: it answers the offer.
				mPC.createAnswer(this, mSdpConstraints);
			} else if(!mLocalSdpSent) {
				mLocalSdpSent = true;
				// The type recorded at creation picks the message: an offer for an initiator, an
				// answer for a responder.
				if(mLocalSdp.type == SessionDescription.Type.OFFER) {
					mListener.peerSendOffer(mId, mLocalSdp.description);
				} else {
					mListener.peerSendAnswer(mId, mLocalSdp.description);
				}
			}
		}

		@Override
		public void onCreateFailure(String error) {
			// Failures here are only logged; no listener method is called, so the other side hears
			// nothing.
			SLogger.e(TAG, "onCreateFailure " + mId + ": " + error);
		}

		@Override
		public void onSetFailure(String error) {
			SLogger.e(TAG, "onSetFailure " + mId + ": " + error);
		}
	}
}
