/*
 * Runs one WebRTC call session. It builds the peer connection factory and the media and peer
 * managers on the RTC queue, opens a signalling connection, and turns signalling events into peer
 * actions. Peers created as initiators or responders produce SDP and candidates, which go back out
 * through the signal manager. Nearly every callback is reposted to the UI queue, so session fields
 * are read and written there as well as on the RTC and dispose queues. initWebRTC must have run
 * its RTC action before any signal or peer callback touches the managers. Teardown always runs in
 * the same order: media manager, then factory, then queue exit.
 */
package com.welreren.base.webrtc;

import android.app.Activity;

import com.welreren.base.webrtc.signal.IWSignalManagerListener;
import com.welreren.base.webrtc.signal.WSignalManager;
import com.welreren.base.webrtc.signal.model.WSignalCandidate;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.base.webrtc.signal.model.WSignalSdp;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.apprtc.media.IWMediaManagerListener;
import org.webrtc.apprtc.media.WLocalVideo;
import org.webrtc.apprtc.media.WMediaManager;
import org.webrtc.apprtc.media.WRemoteVideo;
import org.webrtc.apprtc.media.WVideoDevice;
import org.webrtc.apprtc.peer.IWPeerListener;
import org.webrtc.apprtc.peer.WNewPeer;
import org.webrtc.apprtc.peer.WPeerManager;
import org.webrtc.apprtc.queue.IWQueueManager;
import org.webrtc.apprtc.queue.WLoopQueue;
import org.webrtc.apprtc.queue.WQueueManager;
import org.webrtc.apprtc.queue.WQueueSyncLock;
import org.webrtc.apprtc.queue.WUIQueue;
import org.webrtc.voiceengine.AudioManagerAndroid;

/**
 * Implements the media, signal and peer listener interfaces, so all three managers report back to
 * this one object. It forwards their events to the four app-facing listeners given to the
 * constructor.
 */
public class RtcSession implements IWMediaManagerListener, IWSignalManagerListener, IWPeerListener {

    private static final String TAG = RtcSession.class.getName();
    /**
     * Makes sure onWebRtcInitFinish fires at most once. Teardown clears it after
     * onWebRtcDisposeFinish, so the dispose callback only fires for a session whose init was
     * reported or marked.
     */
    private boolean mbSessionInited = false;
    private Activity mActivity;
    /**
     * Filled by connect and passed to every initiator and responder. It is never cleared, so each
     * connect call appends one more server.
     */
    private ArrayList<PeerConnection.IceServer> mIceServerList = new ArrayList<PeerConnection.IceServer>();
    /**
     * Set by connect and read on the UI queue when peers are configured. "video" in any case turns
     * on video both ways; any other value makes the peer audio only.
     */
    private String mMediaType;
    /**
     * True after a successful join and false after close, error or join failure. The deferred
     * camera setup in initWebRTC reads it to decide between creating local video and
     * disconnecting.
     */
    private boolean mSignalOpened;
    /**
     * Set only by dispose. signalManagerClose tears down media and the factory only when it is
     * set, so a close that dispose did not ask for leaves them alive.
     */
    private boolean mRequestSignalClose;

    /**
     * Set to null after exit(0) at the end of teardown, which is why signalManagerClose,
     * setLocalVideoEnable and dispose test it first.
     */
    private IWQueueManager mQueueManager;

    /**
     * Filled on the UI queue during video init. It stays null for voice sessions and before that
     * step runs.
     */
    private ArrayList<WVideoDevice> mCapturerDevices;
    /**
     * Read when deciding whether to mirror local video, so it must be set before createLocalVideo
     * reports success.
     */
    private WVideoDevice mCurCapturerDevice;

    private WSignalManager mSignalManager;
    /**
     * mPeerManager, mMediaManager and mFactory stay null until the RTC action in initWebRTC runs.
     * mSignalManager stays null until connect is called.
     */
    private WPeerManager mPeerManager;
    private WMediaManager mMediaManager;
    private PeerConnectionFactory mFactory;

    private IRtcMediaListener mMediaListener;
    private IRtcPeerListener mPeerListener;
    private IRtcSignalListener mSignalListener;
    private IRtcWebRtcListener mWebrtCoreListener;
    /**
     * Once dispose sets this, the enable setters post nothing more.
     */
    private boolean mbDisposing;

    public RtcSession(Activity aty, IRtcWebRtcListener webRTCoreListener, IRtcMediaListener mediaListener, IRtcPeerListener peerListener, IRtcSignalListener signalListener) {
        mActivity = aty;
        mWebrtCoreListener = webRTCoreListener;
        mMediaListener = mediaListener;
        mPeerListener = peerListener;
        mSignalListener = signalListener;
        // Builds one UI queue and two loop queues. All later work is posted to these instead of
        // running on the caller's thread.
        mQueueManager = new WQueueManager(new WUIQueue(), new WLoopQueue(), new WLoopQueue());
        mbDisposing = false;

    }

    public IWQueueManager getQueueManager() {
        return mQueueManager;
    }

    public WPeerManager getPeerManager() {
        return mPeerManager;
    }

    public WSignalManager getSignalManager() {
        return mSignalManager;
    }

    public WMediaManager getMediaManager() {
        return mMediaManager;
    }

    public ArrayList<WVideoDevice> getCaptureDevices() {
        return mCapturerDevices;
    }

    public WVideoDevice getCurCaptureDevice() {
        return mCurCapturerDevice;
    }


    /**
     * Everything starts on the RTC queue: the factory and managers are created there, and the
     * local audio track is created whatever mediaType is. "voice" reports init at once. "video"
     * makes a second hop to the UI queue to pick a camera, and init is then reported from
     * mediaManagerCreateLocalVideoSucceed. Any other value creates audio but reports nothing.
     */
    public void initWebRTC(final String mediaType) {
        SLogger.v(TAG, "initWebRTC");
        mQueueManager.getRTCQueue().addAction(new Runnable() {
            @Override
            public void run() {
                // These static audio settings are applied before the Android globals are
                // initialized and the factory is built.
                AudioManagerAndroid.setOpenslesInputNum10MsToBuffer(20);
                AudioManagerAndroid.setOpenslesOutputNum10MsToBuffer(10);
                // initializeAndroidGlobals must run before a PeerConnectionFactory is constructed.
                // The two true flags ask for audio and video to be initialized.
                PeerConnectionFactory.initializeAndroidGlobals(mActivity, true, true);
                mFactory = new PeerConnectionFactory();
                // Turns tracing off and logs only errors to logcat.
                Logging.enableTracing("logcat:", EnumSet.of(Logging.TraceLevel.TRACE_NONE), Logging.Severity.LS_ERROR);
                // Both managers share the same queue manager and factory. The media manager
                // reports back to this session through the IWMediaManagerListener methods below.
                mPeerManager = new WPeerManager(mQueueManager, mFactory);
                mMediaManager = new WMediaManager(mQueueManager, RtcSession.this, mFactory);
                mMediaManager.createLocalAudio("audio", WMediaManager.createAudioSourceConstraints());
                // A voice session needs no camera, so init can be reported as soon as the audio
                // track exists.
                if ("voice".equalsIgnoreCase(mediaType)) {
                    if (mWebrtCoreListener != null && !mbSessionInited) {
                        mbSessionInited = true;
                        mWebrtCoreListener.onWebRtcInitFinish(null);
                    }
                }
                if ("video".equalsIgnoreCase(mediaType)) {
                    // Device enumeration and camera choice run on the UI queue, one hop after the
                    // RTC work above.
                    mQueueManager.getUIQueue().addAction(new Runnable() {
                        @Override
                        public void run() {
                            mCapturerDevices = WVideoDevice.getDeviceList();
                            // If the join already succeeded by the time this runs, no camera is
                            // created and the signal is disconnected instead.
                            if (!mSignalOpened) {
                                // Skips creation when local video already exists, so a repeated
                                // init does not open the camera twice.
                                if (!mMediaManager.hasLocalVideo()) {
                                    // Prefer the front camera, otherwise take the first one
                                    WVideoDevice cur = null;
                                    // Example: devices [back, front] pick front; [back] falls to
                                    // index 0 and picks back; an empty list leaves cur null.
                                    for (WVideoDevice device : mCapturerDevices) {
                                        if (device.getFacing().equals("front")) {
                                            cur = device;
                                            break;
                                        }
                                    }
                                    if (cur == null && mCapturerDevices.size() > 0) {
                                        cur = mCapturerDevices.get(0);
                                    }
                                    if (cur != null) {
                                        mCurCapturerDevice = cur;
                                        // 240x180 at 30 fps, the same constraints switchCapture
                                        // uses. The result arrives through
                                        // mediaManagerCreateLocalVideo Succeed or Failed.
                                        mMediaManager.createLocalVideo(cur, "video", WMediaManager.createVideoSourceConstraints(240, 180, 30));
                                    } else {
                                        if (mWebrtCoreListener != null && !mbSessionInited) {
                                            mbSessionInited = true;
                                            // With no camera at all, the app gets
                                            // onMediaCreateLocalVideoFailed instead of init
                                            // finish. The session is still marked inited, so a
                                            // later dispose reports onWebRtcDisposeFinish.
                                            if (mCapturerDevices.size() == 0) {
                                                mMediaListener.onMediaCreateLocalVideoFailed();
                                            } else {
                                                mWebrtCoreListener.onWebRtcInitFinish(null);
                                            }

                                        }
                                    }
                                }
                            } else {
                                mSignalManager.disconnect();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Restarts or stops capture only when the current state differs from the request, then records
     * the flag either way. The media manager is read on the RTC queue, so a call made before init
     * has finished changes nothing.
     */
    public void setLocalVideoEnable(final boolean bEnable) {
        if (mQueueManager != null && !mbDisposing) {
            // Blocks until the RTC queue has applied the change
            final WQueueSyncLock lock = new WQueueSyncLock();
            mQueueManager.getRTCQueue().addAction(new Runnable() {
                @Override
                public void run() {
                    if (mMediaManager != null) {
                        if (bEnable) {
                            if (!mMediaManager.isLocalVideoEnabled()) {
                                mMediaManager.restartLocalVideo();
                            }
                        } else {
                            if (mMediaManager.isLocalVideoEnabled()) {
                                mMediaManager.stopLocalVideo();
                            }
                        }
                        mMediaManager.setLocalVideoEnabled(bEnable);
                    }
                    // completeSync sits outside the null check, so the waiting caller is released
                    // even when there is no media manager.
                    lock.completeSync();
                }
            });
            lock.beginSync();
        }
    }

    /**
     * Returns at once; the change is applied later on the RTC queue.
     */
    public void setLocalAudioEnable(final boolean bEnable) {
        if (!mbDisposing) {
            mQueueManager.getRTCQueue().addAction(new Runnable() {
                @Override
                public void run() {
                    if (mMediaManager != null) {
                        mMediaManager.setLocalAudioEnabled(bEnable);
                    }
                }
            });
        }
    }

    /**
     * Runs the two setters on the calling thread; each posts its work onto the RTC queue, and
     * setLocalVideoEnable blocks the caller until it has run.
     */
    public void setLocalAVEnable(final boolean bEnable) {
        if (!mbDisposing) {
            setLocalAudioEnable(bEnable);
            setLocalVideoEnable(bEnable);
        }
    }

    /**
     * Changes one peer's incoming video only, looked up by peerId inside the media manager.
     */
    public void setRemoteVideoEnable(final String peerId, final boolean bEnable) {
        if (!mbDisposing) {
            mQueueManager.getRTCQueue().addAction(new Runnable() {
                @Override
                public void run() {
                    if (mMediaManager != null) {
                        mMediaManager.setRemoteVideoEnabled(peerId, bEnable);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as setRemoteVideoEnable, for the peer's incoming audio.
     */
    public void setRemoteAudioEnable(final String peerId, final boolean bEnable) {
        if (!mbDisposing) {
            mQueueManager.getRTCQueue().addAction(new Runnable() {
                @Override
                public void run() {

                    if (mMediaManager != null) {
                        mMediaManager.setRemoteAudioEnabled(peerId, bEnable);
                    }
                }
            });
        }
    }

    /**
     * On the RTC queue it calls the two setters, and each of them posts again. The real changes
     * therefore run as two later RTC actions, video first, not inside this one.
     */
    public void setRemoteAVEnable(final String peerId, final boolean bEnable) {
        if (!mbDisposing) {
            mQueueManager.getRTCQueue().addAction(new Runnable() {
                @Override
                public void run() {
                    if (mMediaManager != null) {
                        setRemoteVideoEnable(peerId, bEnable);
                        setRemoteAudioEnable(peerId, bEnable);
                    }
                }
            });
        }
    }

    /**
     * Removes the stream from the peers and destroys it, then creates video from the new device
     * and adds it back to every peer. The same (false, true) flags go to remove, destroy and add,
     * so the same part is torn down and rebuilt. The UI is told only after addStream has returned.
     */
    public void switchCapture(final WVideoDevice capturerDevice) {
        mQueueManager.getRTCQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mPeerManager.removeStream(false, true);
                mMediaManager.destroyStream(false, true);
                // The device is recorded before createLocalVideo, so the mirror decision in
                // mediaManagerCreateLocalVideoSucceed sees the new facing.
                mCurCapturerDevice = capturerDevice;
                mMediaManager.createLocalVideo(mCurCapturerDevice, "video", WMediaManager.createVideoSourceConstraints(240, 180, 30));
                mPeerManager.addStream(false, true, mMediaManager);
                mQueueManager.getUIQueue().addAction(new Runnable() {
                    @Override
                    public void run() {
                        mMediaListener.onSwitchCaptureFinish();
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread. It resolves the server strings through RtcUtils, builds the
     * signal manager with this session as its listener, and starts joining the room. Join results
     * arrive through the signalManager callbacks below.
     */
    public void connect(String card, String deviceId, String signalServer, String iceServer, String room, String key, String mediaType) {
        SLogger.v(TAG, "connect");
        String server = RtcUtils.initSignalServer(signalServer);
        mIceServerList.add(RtcUtils.initIceServer(iceServer));
        mSignalManager = new WSignalManager(server, deviceId, card, this);
        mSignalManager.connect(room, key);
        mMediaType = mediaType;
    }

    /**
     * When a signal exists, open or still joining, teardown is deferred. Disconnecting leads to
     * signalManagerClose, which then disposes media and the factory, so no signal callback finds
     * the queue manager gone. Otherwise teardown starts here directly.
     */
    public void dispose() {
        SLogger.v(TAG, "dispose");
        mbDisposing = true;

        if (mSignalManager != null) {
            SLogger.v(TAG, "finish mSignalOpened");

            // Must be set before disconnect, because signalManagerClose checks it when the close
            // arrives.
            mRequestSignalClose = true;
            mSignalManager.disconnect();
        } else {
            // With no signal manager, teardown starts here and follows the same two-stage sequence
            // used in signalManagerClose.
            if (mQueueManager != null) {
                mQueueManager.getRTCQueue().addAction(new Runnable() {
                    @Override
                    public void run() {
                        // The media manager is released on the RTC queue and then nulled, so any
                        // callback that checks it afterwards does nothing.
                        if (mMediaManager != null) {
                            mMediaManager.dispose();
                        }
                        mMediaManager = null;
                        SLogger.v(TAG, "finish  mMediaManager.dispose");

                        // Posted from inside the RTC action, so the factory is disposed only after
                        // the media manager has been released.
                        mQueueManager.getDisposeQueue().addAction(new Runnable() {
                            @Override
                            public void run() {
                                // The null check makes a second pass of this action do nothing,
                                // which keeps exit(0) and the dispose callback to one run.
                                if (mFactory != null) {
                                    mFactory.dispose();
                                    mFactory = null;
                                    mQueueManager.exit(0);
                                    mQueueManager = null;
                                    // Reports dispose only if init was reported or marked, then
                                    // resets the flag for a possible new session.
                                    if (mWebrtCoreListener != null && mbSessionInited) {
                                        mWebrtCoreListener.onWebRtcDisposeFinish();
                                        mbSessionInited = false;
                                    }
                                }
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Moves the failure from the media manager's thread to the UI queue before the app hears of
     * it.
     */
    @Override
    public void mediaManagerCreateLocalVideoFailed() {
        SLogger.v(TAG, "mediaManagerCreateLocalVideoFailed");
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mMediaListener != null) {
                    mMediaListener.onMediaCreateLocalVideoFailed();
                }
            }
        });
    }

    @Override
    public void mediaManagerCreateLocalVideoSucceed(final WLocalVideo localVideo) {
        SLogger.v(TAG, "mediaManagerCreateLocalVideoSucceed");
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                // In video mode, this is where init is reported, once the camera track exists.
                if (mWebrtCoreListener != null && !mbSessionInited) {
                    mbSessionInited = true;
                    mWebrtCoreListener.onWebRtcInitFinish(null);
                }
                if (mMediaListener != null) {
                    // Only the back camera is shown unmirrored
                    boolean bMirror = true;
                    // Example: a front camera gives bMirror true, a back camera gives false, and
                    // any other facing string keeps true.
                    if (mCurCapturerDevice.getFacing().equals("back")) {
                        bMirror = false;
                    }
                    mMediaListener.onMediaCreateLocalVideoSucceed(localVideo, bMirror);
                }
            }
        });
    }

    /**
     * Remote video is always forwarded with mirroring off.
     */
    @Override
    public void mediaManagerRenderRemoteVideo(final String peerId, final WRemoteVideo remoteVideo) {
        SLogger.v(TAG, "mediaManagerRenderRemoteVideo:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mMediaListener != null) {
                    mMediaListener.onMediaRenderRemoteVideo(peerId, remoteVideo, false);
                }
            }
        });
    }

    @Override
    public void signalManagerClose() {
        SLogger.v(TAG, "signalManagerClose");
        // The null check covers a close that arrives after a teardown has already exited the
        // queues.
        if (mQueueManager != null)
            mQueueManager.getUIQueue().addAction(new Runnable() {
                @Override
                public void run() {
                    mSignalOpened = false;
                    if (mSignalListener != null) {
                        mSignalListener.onSignalClose();
                    }
                    // Peers are disconnected and removed on every close, whether or not dispose
                    // asked for it.
                    mPeerManager.disconnectPeers();
                    mPeerManager.removeAllPeers();
                    if (mRequestSignalClose) {
                        // Only a dispose-requested close goes on to release media, the factory and
                        // the queues, in the same order as dispose.
                        mQueueManager.getRTCQueue().addAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaManager != null) {
                                    mMediaManager.dispose();
                                }
                                mMediaManager = null;
                                mQueueManager.getDisposeQueue().addAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFactory != null) {
                                            mFactory.dispose();

                                            mFactory = null;
                                            mQueueManager.exit(0);
                                            mQueueManager = null;
                                            if (mWebrtCoreListener != null && mbSessionInited) {
                                                mWebrtCoreListener.onWebRtcDisposeFinish();
                                                mbSessionInited = false;
                                            }
                                        }

                                    }
                                });

                            }
                        });
                    }
                }
            });

    }

    /**
     * Only clears the open flag and informs the app. Peers are left as they are.
     */
    @Override
    public void signalManagerError(final Exception ex) {
        SLogger.v(TAG, "signalManagerError");
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalOpened = false;
                if (mSignalListener != null) {
                    mSignalListener.onSignalError(ex);
                }
            }
        });
    }

    /**
     * Marks the signal closed so the deferred camera setup in initWebRTC creates video instead of
     * disconnecting.
     */
    @Override
    public void signalManagerJoinFailed(final Exception ex) {
        SLogger.v(TAG, "signalManagerJoinFailed");
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalOpened = false;
                if (mSignalListener != null) {
                    mSignalListener.onSignalJoinFailed(ex);
                }
            }
        });
    }

    /**
     * Each client already in the room gets a peer that this side drives as initiator. Audio goes
     * both ways, and video both ways only in video mode. Example: two clients with mediaType
     * "voice" give two audio-only initiators. The app is told only after every initiator has been
     * created.
     */
    @Override
    public void signalManagerJoinSucceed(final HashMap<String, WSignalClientInfo> clientList, final int errorCodeFinal) {
        SLogger.v(TAG, "signalManagerJoinSucceed");
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalOpened = true;
                for (Map.Entry<String, WSignalClientInfo> entry : clientList.entrySet()) {
                    // The flags must be set on the new peer before createInitiator, which receives
                    // only its id.
                    WNewPeer newPeer = mPeerManager.addPeer(entry.getKey(), RtcSession.this);
                    SLogger.v(TAG, "signalManagerJoinSucceed peerId:" + entry.getKey());
                    newPeer.setReceiveAudio(true);
                    newPeer.setSendAudio(true);
                    if ("video".equalsIgnoreCase(mMediaType)) {
                        newPeer.setSendVideo(true);
                        newPeer.setReceiveVideo(true);
                    } else {
                        newPeer.setSendVideo(false);
                        newPeer.setReceiveVideo(false);
                    }
                    mPeerManager.createInitiator(newPeer.getId(), mIceServerList, mMediaManager);
                }
                if (mSignalListener != null) {
                    mSignalListener.onSignalJoinSucceed(clientList, errorCodeFinal);
                }
            }
        });
    }

    /**
     * A client who joins later gets a peer with the same media flags but no initiator. Connection
     * setup continues when that client's offer arrives in signalManagerReceiveOffer.
     */
    @Override
    public void signalManagerReceiveOtherJoin(final String peerId, final WSignalClientInfo ability) {
        SLogger.v(TAG, "signalManagerReceiveOtherJoin:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                WNewPeer newPeer = mPeerManager.addPeer(peerId, RtcSession.this);
                newPeer.setReceiveAudio(true);
                newPeer.setSendAudio(true);
                if ("video".equalsIgnoreCase(mMediaType)) {
                    newPeer.setSendVideo(true);
                    newPeer.setReceiveVideo(true);
                } else {
                    newPeer.setSendVideo(false);
                    newPeer.setReceiveVideo(false);
                }
                if (mSignalListener != null) {
                    mSignalListener.onSignalReceiveOtherJoin(peerId, ability);
                }
            }
        });
    }

    /**
     * Applies the remote answer to the peer this side created as initiator on join.
     */
    @Override
    public void signalManagerReceiveAnswer(final String peerId, final WSignalSdp sdp) {
        SLogger.v(TAG, "signalManagerReceiveAnswer:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mPeerManager.setPeerAnswerSdp(peerId, sdp.getSdp());
            }
        });
    }


    /**
     * Disconnects before removing, so the peer is removed from the manager only after its
     * connection is closed.
     */
    @Override
    public void signalManagerReceiveBye(final String peerId) {
        SLogger.v(TAG, "signalManagerReceiveBye:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mPeerManager.disconnectPeer(peerId);
                mPeerManager.removePeer(peerId);
                if (mSignalListener != null) {
                    mSignalListener.onSignalReceiveBye(peerId);
                }
            }
        });
    }

    /**
     * Passes the candidate string, m-line index and mid to the peer manager unchanged.
     */
    @Override
    public void signalManagerReceiveCandidate(final String peerId, final WSignalCandidate candidate) {
        SLogger.v(TAG, "signalManagerReceiveCandidate peerId:" + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                SLogger.v(TAG, "signalManagerReceiveCandidate peerId:" + peerId);
                mPeerManager.addPeerCandidate(peerId, candidate.getCandidate(), candidate.getSdpMLineIndex(), candidate.getSdpMid());
            }
        });
    }

    /**
     * Unlike bye, the peer is only disconnected and stays registered in the peer manager.
     */
    @Override
    public void signalManagerReceiveKickOff(final String peerId) {
        SLogger.v(TAG, "signalManagerReceiveKickOff:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mPeerManager.disconnectPeer(peerId);
                if (mSignalListener != null) {
                    mSignalListener.onSignalReceiveKickOff(peerId);
                }
            }
        });
    }

    /**
     * If the offer comes from a peer not yet known, it is added without media flags. A peer added
     * by signalManagerReceiveOther Join keeps the flags set there. Either way a responder is
     * created to answer with the shared ICE servers and media manager.
     */
    @Override
    public void signalManagerReceiveOffer(final String peerId, final WSignalSdp sdp) {
        SLogger.v(TAG, "signalManagerReceiveOffer peerId:" + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mPeerManager.getPeerWithId(peerId) == null) {
                    SLogger.v(TAG, "signalManagerReceiveOffer add to PeerManager peerId:" + peerId);
                    mPeerManager.addPeer(peerId, RtcSession.this);
                }
                mPeerManager.createResponder(peerId, mIceServerList, mMediaManager, sdp.getSdp());
            }
        });
    }

    /**
     * Logged only; no peer or listener state changes.
     */
    @Override
    public void signalManagerReceiveReject(final String peerId) {
        SLogger.v(TAG, "signalManagerReceiveReject:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    /**
     * The remote stream goes to the media manager on the UI queue, but only while one exists, so
     * streams arriving after teardown are dropped.
     */
    @Override
    public void peerAddStream(final String peerId, final MediaStream mediaStream) {
        SLogger.v(TAG, "peerAddStream:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mMediaManager != null)
                    mMediaManager.addRemoteMediaStream(peerId, mediaStream);
            }
        });
    }

    /**
     * Connection state changes from the peer manager are all forwarded to the app on the UI queue.
     */
    @Override
    public void peerConnected(final String peerId) {
        SLogger.v(TAG, "peerConnected:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mPeerListener != null) {
                    mPeerListener.onPeerConnected(peerId);
                }
            }
        });
    }

    @Override
    public void peerConnecting(final String peerId) {
        SLogger.v(TAG, "peerConnecting:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mPeerListener != null) {
                    mPeerListener.onPeerConnecting(peerId);
                }
            }
        });
    }

    /**
     * Logged only; no listener is told.
     */
    @Override
    public void peerDataChannelConnected(final String peerId) {
        SLogger.v(TAG, "peerDataChannelConnected:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void peerDisconnected(final String peerId) {
        SLogger.v(TAG, "peerDisconnected:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mPeerListener != null) {
                    mPeerListener.onPeerDisconnected(peerId);
                }
            }
        });
    }

    /**
     * Logged only. The media stream id is not used.
     */
    @Override
    public void peerDisposed(final String peerId, final String mediaStreamId) {
        SLogger.v(TAG, "peerDisposed:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The app listener is notified later on the UI queue. The remote stream is removed right away
     * on the calling thread, so removal happens before that notification.
     */
    @Override
    public void peerDisposing(final String peerId) {
        SLogger.v(TAG, "peerDisposing:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                SLogger.v(TAG, "peerDisposing:mMediaManager " + mMediaManager);
                if (mPeerListener != null) {
                    mPeerListener.onPeerDisposing(peerId);
                }
            }
        });
        if (mMediaManager != null)
            mMediaManager.removeRemoteMediaStream(peerId);
    }

    /**
     * Logged only; the message data is not passed on.
     */
    @Override
    public void peerReceiveMessage(final String peerId, final String data) {
        SLogger.v(TAG, "peerReceiveMessage:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Mirrors peerAddStream: removal runs on the UI queue and is skipped once the media manager is
     * gone.
     */
    @Override
    public void peerRemoveStream(final String peerId) {
        SLogger.v(TAG, "peerRemoveStream:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                if (mMediaManager != null)
                    mMediaManager.removeRemoteMediaStream(peerId);
            }
        });
    }

    /**
     * SDP and candidates produced by peers are sent from the UI queue, the same queue where
     * incoming signalling is handled.
     */
    @Override
    public void peerSendAnswer(final String peerId, final String sdp) {
        SLogger.v(TAG, "sendAnswer:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalManager.sendAnswer(peerId, sdp);
            }
        });
    }

    /**
     * Sends the offer produced by an initiator created in signalManagerJoinSucceed.
     */
    @Override
    public void peerSendOffer(final String peerId, final String sdp) {
        SLogger.v(TAG, "peerSendOffer:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalManager.sendOffer(peerId, sdp);
            }
        });
    }

    /**
     * Candidate fields pass through in the order expected by signalManagerReceiveCandidate on the
     * far side: candidate, m-line index, mid.
     */
    @Override
    public void peerSendCandidate(final String peerId, final String sdp, final int sdpMLineIndex, final String sdpMid) {
        SLogger.v(TAG, "peerSendCandidate:peerId " + peerId);
        mQueueManager.getUIQueue().addAction(new Runnable() {
            @Override
            public void run() {
                mSignalManager.sendCandidate(peerId, sdp, sdpMLineIndex, sdpMid);
            }
        });
    }


}
