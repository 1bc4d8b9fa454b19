/*
 * Fetches card XML for a set of cards again and again on a Timer. Cards live in a map keyed by
 * card, and each timer tick starts one HttpLogicCardXml request per card. The shared listener
 * counts each reply and passes it on to the registered listeners. A tick is skipped while the
 * previous round still has replies pending, so rounds never overlap. If the period is zero or
 * less, the timer runs one round and then cancels itself.
 */
package com.welreren.base.logic.access.http.call;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.user.HttpLogicCardXml;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.belroto.android.SLogger;

public class HttpLogicTimerCardXml {

	private static final String TAG = HttpLogicTimerCardXml.class.getName();
	private Timer mTimer;
	private Task mTask;
	private int mPeriod = 10;// seconds; <= 0 just loop once
	private HttpLogicBase.HttpLogicBaseListener mCardXmlResult;	
	private boolean mbRun;
	/**
	 * Counts the replies received in the current round, failures included, and is reset when a new
	 * round starts.
	 */
	private int mFinishCount;
	
	private HashMap<String, DataCardXmlInfo> mDataCardXmlMap = new HashMap<String, DataCardXmlInfo>();// card, card-xml
	private List<CardXmlRequestListener> mListeners = new ArrayList<CardXmlRequestListener>(); 

	public interface CardXmlRequestListener {
		public void onRequestCardXmlResult(DataCardXmlInfo data, Exception e);
	}
	
	/**
	 * The constructor creates the timer and the reply listener. It schedules nothing until start
	 * is called.
	 */
	public HttpLogicTimerCardXml() {
		mTimer = new Timer();
		installLoop();
	}
	
	
	public synchronized void addListener(CardXmlRequestListener listener)  {
		mListeners.add(listener);
	}

	public synchronized void removeListener(CardXmlRequestListener listener)  {
		if(mListeners.contains(listener))
			mListeners.remove(listener);
	}
	
	public void setPeriod(int second) {
		mPeriod = second;
	}
	
	public int getPeriod() {
		return mPeriod;
	}

	public boolean isFinish() {
		// Returns true for an empty map. It also returns true when cards are removed mid-round and
		// the map shrinks below the count.
		return mFinishCount >= mDataCardXmlMap.size();
	}
	
	//card xmlurl
	public synchronized void addCard(String card, String cardXmlUrl) {
		if (!mDataCardXmlMap.containsKey(card)) {
			DataCardXmlInfo info = new DataCardXmlInfo().setCard(card);
			if (null != cardXmlUrl && cardXmlUrl.length() > 0)
				info.setCardXmlUrl(cardXmlUrl);
			mDataCardXmlMap.put(card, info);
		}
	}	
	
	public synchronized void removeCard(String card) {
		if (mDataCardXmlMap.containsKey(card)) 
			mDataCardXmlMap.remove(card);
	}
	

	//removes the card's entry and returns it, or null if the card is unknown
	public synchronized DataCardXmlInfo getUserInfoByCard(String card) {
		if (mDataCardXmlMap.containsKey(card)) 
			return mDataCardXmlMap.remove(card);
		return null;
	}
	
	/**
	 * The first run happens at once. A period of zero or less is raised to 1 second, so that round
	 * runs once before the task cancels the timer. A Timer cannot be scheduled again after it is
	 * cancelled.
	 */
	public synchronized void start() {
		mTask = new Task();
		int period = mPeriod;
		if (mPeriod <= 0)
			period = 1;
		mTimer.schedule(mTask, 0, period * 1000);
	}
	
	public synchronized void cancel() {
		if (null != mTimer)
			mTimer.cancel();
	}
	
	public void installLoop() {
		mCardXmlResult = new HttpLogicBase.HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed) {
					if (args[0] instanceof DataCardXmlInfo) {
						DataCardXmlInfo ret = (DataCardXmlInfo) args[0];
						// Only a DataCardXmlInfo result counts toward the round; a successful
						// DataCardEntry result changes nothing.
						mFinishCount++;
						SLogger.v(TAG, ret.getCard() + " " + ret.getJid());
						Iterator<CardXmlRequestListener> itor = mListeners.iterator();
						while(itor.hasNext()) {
							itor.next().onRequestCardXmlResult(ret, null);
						}
					
					} else if (args[0] instanceof DataCardEntry){
						
					}
					
				} else {
					
					mFinishCount++;// add anyway;
					Iterator<CardXmlRequestListener> itor = mListeners.iterator();
					while(itor.hasNext()) {
						// Listeners are told of a failure by a null result and a new Exception.
						itor.next().onRequestCardXmlResult(null, new Exception());
					}					
				}
			}
			
		};
	}	

	
	class Task extends TimerTask {
		@Override
		public void run() {
			synchronized (HttpLogicTimerCardXml.this) {
				// Example: with 3 cards and 2 replies received, the tick logs "finish:2 total:3"
				// and returns without starting a new round.
				if (mbRun && mFinishCount < mDataCardXmlMap.size()) {
					SLogger.v(TAG, "finish:" + mFinishCount + " total:" + mDataCardXmlMap.size());
					return;
				} else {
					mFinishCount = 0;
					mbRun = true;
				}
			
				Map.Entry<String, DataCardXmlInfo> entryInfo;
				Iterator<Map.Entry<String, DataCardXmlInfo>> iterator = mDataCardXmlMap.entrySet().iterator();
				for( ; iterator.hasNext(); ) {
					entryInfo =  iterator.next();
					HttpLogicCardXml httpLogicCardXml = new HttpLogicCardXml(entryInfo.getKey(), mCardXmlResult);
					httpLogicCardXml.requestStart();
				}
			
				// One round is enough in this mode, so the timer is stopped.
				if (mPeriod <= 0) {
					mTimer.cancel();
				}
			}
		}
	}
}
