/*
 * Receives chat callbacks over Binder and relays each one to local listeners on the thread that
 * built this object. onInComingMessageEvent and onOutgoingMessageResult each post a Runnable to
 * mHandler. That Runnable calls the matching method on every IChatMessageStubListener registered
 * through addListener, in registration order. Listeners therefore run on the Handler's thread, not
 * on the Binder thread that delivered the call.
 */
package com.welreren.base.service.xmpp.chat;

import android.os.Handler;
import android.os.RemoteException;

import com.welreren.base.service.CallgaFacade;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;

import java.util.LinkedList;

public class ChatMessageAccessListener extends IChatMessageAccessListener.Stub {
	private final String TAG = ChatMessageAccess.class.getName();
	/**
	 * new Handler() binds to the Looper of the constructing thread, so this object must be created
	 * on a thread that has a Looper; every posted callback runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Duplicates are kept, so a listener added twice is called twice per event; removeListener
	 * drops one occurrence and returns false when none is found.
	 */
	private LinkedList<IChatMessageStubListener> mListeners = new LinkedList<IChatMessageStubListener>();
	private CallgaFacade mCallgaFacade;
	private CallgaService mCallgaService;

	public ChatMessageAccessListener(){}
	
	public ChatMessageAccessListener(CallgaService callgaService , CallgaFacade callgaFacade) {
		this.mCallgaService = callgaService;
		this.mCallgaFacade = callgaFacade;
	}

	public void addListener(IChatMessageStubListener listener) {
		mListeners.add(listener);
	}

	public boolean removeListener(IChatMessageStubListener listener) {
		return mListeners.remove(listener);
	}
	
	@Override
	public void onInComingMessageEvent(final ChatMessage chatMsg)
			throws RemoteException {
		// Posting lets the Binder call return at once, before any listener has run.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Iterating a copy lets a listener add or remove listeners inside its callback
				// without a ConcurrentModificationException; such changes take effect from the
				// next event.
				for (IChatMessageStubListener listener : new LinkedList<IChatMessageStubListener>(mListeners)) {
					listener.onStubInComingMessageEvent(chatMsg);
				}
			}
		});
	}
	
	@Override
	public void onOutgoingMessageResult(final ChatMessage chatMsg,
			final ChatOutgoingStageInfo stageInfo) throws RemoteException {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (IChatMessageStubListener listener : new LinkedList<IChatMessageStubListener>(mListeners)) {
					listener.onStubOutgoingMessageResult(chatMsg, stageInfo);
				}
			}
		});
	}
	
	public interface IChatMessageStubListener {
		void onStubInComingMessageEvent(final ChatMessage chatMsg);
		void onStubOutgoingMessageResult(final ChatMessage chatMsg, final ChatOutgoingStageInfo stageInfo);

	}
}
