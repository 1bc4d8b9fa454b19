/*
 * Loads bitmaps either from a URL, which the downloader fetches to a local file, or from a stream
 * the caller supplies. It decodes them with optional downsampling to a width given in dp, and
 * keeps the results in a VBitmapCache in memory, keyed by width plus source. Requests for the same
 * key share one load: the first starts it, later ones join its listener list in mListeners, and
 * all are notified together. Bookkeeping and listener callbacks run on the thread that built the
 * loader, reached through runOnUIThread, while decoding happens inside the downloader's callbacks.
 * Tagged variants keep the latest source per tag in mTags, so answers for a superseded request are
 * dropped.
 */
package org.prilarex.mobile.data.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.prilarex.utils.base.VStringUtil;
import org.prilarex.utils.threading.VThreadResult;

public class VBitmapLoader {

	private final static int DEFAULT_POOL_COUNT = 3;// 并发数
	private final static int DEFAULT_MEM_CACHE_SIZE = 8 * 1024 * 1024;// 内存数

	/**
	 * Shared instance managed by getCommonLoader, initCommonLoader and releaseCommonLoader.
	 */
	private static VBitmapLoader COMMON_LOADER = null;

	private VDownloader mDownloader;
	private VBitmapCache mCache;
	private Context mContext;

	/**
	 * Both are bound to the constructing thread: new Handler() uses that thread's Looper, and
	 * runOnUIThread compares against mUIThread. The loader must therefore be built on a thread
	 * with a Looper, normally the main one.
	 */
	private Handler mHandler;
	private Thread mUIThread;

	/**
	 * Listeners waiting on each key still in flight. An entry lives from the first request until
	 * the result is delivered, or until check finds that nobody still wants it.
	 */
	private HashMap<String, ArrayList<IVBitmapLoaderListener>> mListeners;

	/**
	 * Latest source requested for each caller tag, such as a view. A tag's entry is dropped once
	 * its own request succeeds or fails.
	 */
	private HashMap<Object, String> mTags;

	public VBitmapLoader(Context context) {
		this(context, DEFAULT_POOL_COUNT, DEFAULT_MEM_CACHE_SIZE);
	}

	public VBitmapLoader(Context context, int poolSize, int memCacheSize) {
		mContext=context;
		mHandler = new Handler();
		mUIThread = Thread.currentThread();
		mDownloader = new VDownloader(context, poolSize);
		mCache = new VBitmapCache(memCacheSize);
		mTags = new HashMap<Object, String>();
		mListeners = new HashMap<String, ArrayList<IVBitmapLoaderListener>>();
	}

	/**
	 * Runs r inline when already on the loader's thread, otherwise posts it. Called from that
	 * thread, cache hits and the loading callback therefore fire before loadBitmap returns.
	 */
	private void runOnUIThread(Runnable r) {
		if (Thread.currentThread() != mUIThread) {
			this.mHandler.post(r);
		} else {
			r.run();
		}
	}
	
	private static void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			// ignore
		}
	}

	public void start(){
		this.mDownloader.start();
	}

	/**
	 * Also empties the memory cache and the tag map, so bitmaps are fetched again after a later
	 * start.
	 */
	public void stop() {
		this.mDownloader.stop();
		this.mCache.evictAll();
		this.mTags.clear();
	}
	
	/**
	 * The wrapper passes a callback on only while tag still maps to inputTag, so a later request
	 * on the same tag silences this one. If one view requests a.png and then b.png, a.png's result
	 * is dropped because mTags now holds b.png.
	 */
	public void loadBitmap(final Object tag,final String inputTag,final IVInputStreamGetter isGetter,final int width,final IVBitmapLoaderListener listener){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				mTags.put(tag, inputTag);
				loadBitmap(inputTag, isGetter, width, new IVBitmapLoaderListener(){

					@Override
					public boolean needLoadBitmap(String key) {
						// A false answer here lets check give up the shared load when this tag has
						// moved on and no other waiter wants the bitmap.
						return key.equals(mTags.get(tag))&&listener.needLoadBitmap(key);
					}

					@Override
					public void loading() {
						// Loading is skipped for a superseded tag, so the view keeps whatever the
						// newer request set.
						if(inputTag.equals(mTags.get(tag)))
							listener.loading();
					}

					@Override
					public void loadSucceed(Bitmap bitmap) {
						if(inputTag.equals(mTags.get(tag))){
							listener.loadSucceed(bitmap);
							// Removing the entry after delivery keeps mTags from growing with
							// finished requests.
							mTags.remove(tag);
						}
					}
					
					@Override
					public void loadFailed(Exception ex) {
						if(inputTag.equals(mTags.get(tag))){
							listener.loadFailed(ex);
							mTags.remove(tag);
						}
					}					
					
				});
			}
			
		});
	}
	
	/**
	 * Shorthand for the view variant that sets the image, not the background, with no extra
	 * listener.
	 */
	public void loadBitmap(final ImageView imageView,final String inputTag,final IVInputStreamGetter isGetter,final int width, final int loadingSrcID, final int loadFailedSrcID){
		this.loadBitmap(imageView, inputTag, isGetter, width, loadingSrcID, loadFailedSrcID,false, null);
	}
	
	public void loadBitmap(final ImageView imageView,final String inputTag,final IVInputStreamGetter isGetter,final int width, final int loadingSrcID, final int loadFailedSrcID,final IVBitmapLoaderListener listener){
		this.loadBitmap(imageView, inputTag, isGetter, width, loadingSrcID, loadFailedSrcID,false, listener);
	}
	
	/**
	 * Maps the callbacks onto the view: the placeholder while loading, the bitmap on success, the
	 * failure image otherwise. Each is drawn as background or image according to isSetBackground.
	 * This path keeps no tag, so every result reaches the view.
	 */
	public void loadBitmap(final ImageView imageView,final String inputTag,final IVInputStreamGetter isGetter,final int width, final int loadingSrcID, final int loadFailedSrcID, final boolean isSetBackground, final IVBitmapLoaderListener listener){
		this.loadBitmap(imageView, inputTag, isGetter, width, new IVBitmapLoaderListener(){

			@Override
			public boolean needLoadBitmap(String key) {
				// With no caller listener, the view alone counts as still wanting the bitmap.
				return listener==null||listener.needLoadBitmap(key);
			}

			@Override
			public void loading() {
				if (isSetBackground) {
					imageView.setBackgroundResource(loadingSrcID);
				} else {
					imageView.setImageResource(loadingSrcID);
				}
				if (listener != null)
					listener.loading();					
			}

			@Override
			public void loadSucceed(Bitmap bitmap) {
				if (isSetBackground) {
					// setBackground exists from API 16; older releases take setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= 16) {
						imageView.setBackground(new BitmapDrawable(mContext.getResources(),bitmap));
					} else {
						imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
					}
				} else {
					imageView.setImageBitmap(bitmap);
				}
				if (listener != null)
					listener.loadSucceed(bitmap);
			}

			@Override
			public void loadFailed(Exception ex) {
				if (isSetBackground) {
					imageView.setBackgroundResource(loadFailedSrcID);
				} else {
					imageView.setImageResource(loadFailedSrcID);
				}
				if (listener != null)
					listener.loadFailed(ex);
			}
			
		});
	}
	
	public void loadBitmap(final String inputTag,final IVInputStreamGetter isGetter,final int width,final IVBitmapLoaderListener listener){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				// Width is part of the key, so one source decoded at 100 and at 200 dp gives two
				// entries, "100a.png" and "200a.png".
				final String key=width+inputTag;
				Bitmap bitmap=mCache.get(key);
				// A recycled bitmap still in the cache counts as a miss and is loaded again.
				if(bitmap!=null&&!bitmap.isRecycled()){
					//内存里有，直接使用
					listener.loadSucceed(bitmap);
				}else{
					listener.loading();
					
					ArrayList<IVBitmapLoaderListener> listeners=mListeners.get(key);

					// Only the first request for a key starts work. While it runs, later ones are
					// appended in the else branch and receive the same result.
					if(listeners==null){						
						listeners=new ArrayList<IVBitmapLoaderListener>();
						listeners.add(listener);
						mListeners.put(key, listeners);
						final ArrayList<IVBitmapLoaderListener> notifyListeners=listeners;
						// The downloader is handed inputTag rather than a URL. The bitmap itself
						// is read from isGetter below, not from the file name passed to
						// downloaderReadFile.
						mDownloader.downloadOther(inputTag, new IVDownloadListener() {
							
							@Override
							public boolean needDownload() {	
								boolean need=check();
								System.out.println("needDownload:"+String.valueOf(need));
								return need;
							}
							
							@Override
							public void downloaderReadFile(final String fileName) {
								System.out.println("downloaderReadFile:"+fileName);
								// check runs on the loader thread. When no waiter still wants the
								// bitmap, the key has already been freed and nothing is decoded or
								// reported.
								boolean go=check();
								if(go){
									// With width 0 or less, ops stays null and the image is
									// decoded at full size.
									BitmapFactory.Options ops=null;
									if(width>0){
										//缩放读取
										ops=new BitmapFactory.Options();
										// The bounds pass fills outWidth without allocating
										// pixels. It uses up the stream, so a second stream is
										// taken for the real decode.
										ops.inJustDecodeBounds=true;
										InputStream is=isGetter.getInputStream(inputTag);
										// A null stream fails every waiter and frees the key, so a
										// later request can try again.
										if(is==null){
											runOnUIThread(new Runnable(){
												
												@Override
												public void run() {
													for(IVBitmapLoaderListener l:notifyListeners){
														l.loadFailed(new Exception("图片文件无法解析"));
													}
													mListeners.remove(key);
												}
												
											});
											return;
										}
										BitmapFactory.decodeStream(is, null, ops);
										closeStream(is);
										ops.inJustDecodeBounds=false;
										// Example: width 100 at density 2 is 200 px, and a 1000 px
										// wide image gets inSampleSize 1000/200 = 5. Images no
										// wider than the target are left at full size.
										int pxwidth=dpToPx(mContext, width);
										if(ops.outWidth>pxwidth){
											ops.inSampleSize=Math.round((float) ops.outWidth / pxwidth);
										}
									}
									InputStream is=isGetter.getInputStream(inputTag);
									if(is==null){
										runOnUIThread(new Runnable(){
											
											@Override
											public void run() {
												for(IVBitmapLoaderListener l:notifyListeners){
													l.loadFailed(new Exception("图片文件无法解析"));
												}
												mListeners.remove(key);
											}
											
										});
										return;
									}
									final Bitmap bitmap=BitmapFactory.decodeStream(is, null, ops);									
									closeStream(is);
									System.out.println("return bitmap:"+bitmap);
									runOnUIThread(new Runnable(){
										
										@Override
										public void run() {
											if(bitmap!=null){
												// The bitmap is cached before notifying, so a
												// listener that asks again for the key gets a hit.
												mCache.put(key, bitmap);
												for(IVBitmapLoaderListener l:notifyListeners){
													l.loadSucceed(bitmap);
												}
												mListeners.remove(key);
											}else{
												// A null result from the decoder is reported as
												// failure to every waiter.
												for(IVBitmapLoaderListener l:notifyListeners){
													l.loadFailed(new Exception("图片文件无法解析"));
												}
												mListeners.remove(key);
											}
										}
										
									});
								}
							}

							@Override
							public void downloaderFailed(final Exception ex) {
								System.out.println("downloaderFailed:"+ex);
								ex.printStackTrace();
								runOnUIThread(new Runnable(){
									
									@Override
									public void run() {
										for(IVBitmapLoaderListener l:notifyListeners){
											l.loadFailed(ex);
										}
										mListeners.remove(key);
									}
									
								});
							}
							
							// asks the waiting listeners on the UI thread whether the bitmap is still wanted
							private boolean check(){
								// The answer is computed on the loader thread and handed back
								// through result.
								final VThreadResult<Boolean> result=new VThreadResult<Boolean>();
								runOnUIThread(new Runnable(){
									
									@Override
									public void run() {
										// need becomes true as soon as one waiter wants the
										// bitmap. An empty list yields false, and the key is then
										// dropped from mListeners.
										boolean need=false;
										for(IVBitmapLoaderListener l:notifyListeners){
											need=l.needLoadBitmap(inputTag);
											if(need){
												break;
											}
										}
										if(!need){
											mListeners.remove(key);
										}
										result.setResult(need);
									}
									
								});
								
								return result.getResult();
							}
							
						});
					}else{
						listeners.add(listener);
					}
				}				
			}
			
		});
	}
	
	/**
	 * A null or empty url fails at once and leaves mTags untouched. Otherwise it works like the
	 * tagged stream variant, keyed by url.
	 */
	public void loadBitmap(final Object tag,final String url,final int width,final IVBitmapLoaderListener listener){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				if(VStringUtil.isNullOrEmpty(url)){
					listener.loadFailed(new Exception("url is null"));
				}else{
					mTags.put(tag, url);
					loadBitmap(url, width, new IVBitmapLoaderListener(){

						@Override
						public boolean needLoadBitmap(String key) {
							return key.equals(mTags.get(tag))&&listener.needLoadBitmap(key);
						}

						@Override
						public void loading() {
							if(url.equals(mTags.get(tag)))
								listener.loading();
						}

						@Override
						public void loadSucceed(Bitmap bitmap) {
							if(url.equals(mTags.get(tag))){
								listener.loadSucceed(bitmap);
								mTags.remove(tag);
							}
						}
						
						@Override
						public void loadFailed(Exception ex) {
							if(url.equals(mTags.get(tag))){
								listener.loadFailed(ex);
								mTags.remove(tag);
							}
						}						
						
					});
				}
			}
			
		});
	}
	
	public void loadBitmap(final ImageView imageView,final String url,final int width,final int loadingSrcID,final int loadFailedSrcID){
		this.loadBitmap(imageView, url, width, loadingSrcID, loadFailedSrcID,false, null);
	}
	
	public void loadBitmap(final ImageView imageView,final String url,final int width,final int loadingSrcID,final int loadFailedSrcID,final IVBitmapLoaderListener listener){
		this.loadBitmap(imageView, url, width, loadingSrcID, loadFailedSrcID,false, listener);
	}
	
	/**
	 * Same view wiring as the stream variant, used for URL loads.
	 */
	public void loadBitmap(final ImageView imageView,final String url,final int width,final int loadingSrcID,final int loadFailedSrcID,final boolean isSetBackground, final IVBitmapLoaderListener listener){
		this.loadBitmap(imageView, url, width, new IVBitmapLoaderListener(){

			@Override
			public boolean needLoadBitmap(String key) {
				return listener==null||listener.needLoadBitmap(key);
			}

			@Override
			public void loading() {
				if (isSetBackground) {
					imageView.setBackgroundResource(loadingSrcID);
				} else {
					imageView.setImageResource(loadingSrcID);
				}
				if (listener != null)
					listener.loading();					
			}

			@Override
			public void loadSucceed(Bitmap bitmap) {
				if (isSetBackground) {
					if (Build.VERSION.SDK_INT >= 16) {
						imageView.setBackground(new BitmapDrawable(mContext.getResources(),bitmap));
					} else {
						imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
					}
				} else {
					imageView.setImageBitmap(bitmap);
				}
				if (listener != null)
					listener.loadSucceed(bitmap);
			}

			@Override
			public void loadFailed(Exception ex) {
				if (isSetBackground) {
					imageView.setBackgroundResource(loadFailedSrcID);
				} else {
					imageView.setImageResource(loadFailedSrcID);
				}
				if (listener != null)
					listener.loadFailed(ex);
			}
			
		});
	}
	
	/**
	 * URL form of the shared load: the downloader fetches url and reports a local file, which is
	 * decoded in the same two passes as the stream path.
	 */
	public void loadBitmap(final String url,final int width,final IVBitmapLoaderListener listener){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				if(VStringUtil.isNullOrEmpty(url)){
					listener.loadFailed(new Exception("url错误"));
				}else{
					final String key=width+url;
					Bitmap bitmap=mCache.get(key);
					if(bitmap!=null&&!bitmap.isRecycled()){
						//内存里有，直接使用
						listener.loadSucceed(bitmap);
					}else{
						listener.loading();
						
						ArrayList<IVBitmapLoaderListener> listeners=mListeners.get(key);
						if(listeners==null){						
							listeners=new ArrayList<IVBitmapLoaderListener>();
							listeners.add(listener);
							mListeners.put(key, listeners);
							final ArrayList<IVBitmapLoaderListener> notifyListeners=listeners;
							// needDownload and downloaderReadFile both consult check, so a load
							// that no waiter still wants is not decoded.
							mDownloader.download(url, new IVDownloadListener() {
								
								@Override
								public void downloaderReadFile(final String fileName) {
									boolean go=check();
									if(go){
										BitmapFactory.Options ops=null;
										if(width>0){
											//缩放读取
											ops=new BitmapFactory.Options();
											ops.inJustDecodeBounds=true;
											// decodeFile can read the file twice, so the bounds
											// and pixel passes need no second source.
											BitmapFactory.decodeFile(fileName, ops);
											ops.inJustDecodeBounds=false;
											int pxwidth=dpToPx(mContext, width);
											if(ops.outWidth>pxwidth){
												ops.inSampleSize=Math.round((float) ops.outWidth / pxwidth);
											}
										}
										final Bitmap bitmap=BitmapFactory.decodeFile(fileName, ops);									
										runOnUIThread(new Runnable(){
											
											@Override
											public void run() {
												if(bitmap!=null){
													mCache.put(key, bitmap);
													for(IVBitmapLoaderListener l:notifyListeners){
														l.loadSucceed(bitmap);
													}
													mListeners.remove(key);
												}else{
													for(IVBitmapLoaderListener l:notifyListeners){
														l.loadFailed(new Exception("图片文件无法解析"));
													}
													mListeners.remove(key);
												}
											}
											
										});
									}
								}

								@Override
								public void downloaderFailed(final Exception ex) {
									runOnUIThread(new Runnable(){
										
										@Override
										public void run() {
											for(IVBitmapLoaderListener l:notifyListeners){
												l.loadFailed(ex);
											}
											mListeners.remove(key);
										}
										
									});
								}
								
								// asks the waiting listeners on the UI thread whether the bitmap is still wanted
								private boolean check(){
									final VThreadResult<Boolean> result=new VThreadResult<Boolean>();
									runOnUIThread(new Runnable(){
										
										@Override
										public void run() {
											boolean need=false;
											for(IVBitmapLoaderListener l:notifyListeners){
												need=l.needLoadBitmap(url);
												if(need){
													break;
												}
											}
											if(!need){
												mListeners.remove(key);
											}
											result.setResult(need);
										}
										
									});
									
									return result.getResult();
								}

								@Override
								public boolean needDownload() {	
									return check();
								}
								
							});
						}else{
							listeners.add(listener);
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * Only forwards to the downloader; cache entries, waiting listeners and tags are left as they
	 * are.
	 */
	public void cancelLoad(String url){
		mDownloader.cancelDownload(url);
	}

	/**
	 * Creates and starts the shared loader on the first call; context arguments on later calls are
	 * ignored.
	 */
	public static VBitmapLoader getCommonLoader(Context context) {
		initCommonLoader(context);
		return COMMON_LOADER;
	}

	public static void initCommonLoader(Context context) {
		if (COMMON_LOADER == null) {
			COMMON_LOADER = new VBitmapLoader(context);
			COMMON_LOADER.start();
		}
	}

	/**
	 * Stops the loader before dropping it, so the next getCommonLoader builds a fresh, started
	 * one.
	 */
	public static void releaseCommonLoader() {
		if (COMMON_LOADER != null) {
			COMMON_LOADER.stop();
			COMMON_LOADER = null;
		}
	}
	
	public static float getDensity(Context context) {
    	return context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 100 dp at density 1.5 gives 150.5,
     * which becomes 150.
     */
    public static int dpToPx(Context context,float dipValue) {
        final float scale = getDensity(context);
        return (int) (dipValue * scale + 0.5f);
    }

}
