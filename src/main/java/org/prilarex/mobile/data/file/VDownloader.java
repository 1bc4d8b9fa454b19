/*
 * Fetches files for listeners in two stages, each keyed by the URL or path it was requested with.
 * A first-stage runnable on the single run loop decides whether a usable local copy exists, then
 * queues either a read task or an HTTP download task on the pool. Either task ends in a listener
 * callback with a local path or a failure. The two maps of pending runnables are shared and
 * guarded by locking on this instance. Each runnable removes its own key when it starts, which is
 * what limits cancellation to work that has not yet begun.
 */
package org.prilarex.mobile.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.prilarex.utils.VUUIDUtil;
import org.prilarex.utils.base.VListMap;
import org.prilarex.utils.threading.VRunLoop;
import org.prilarex.utils.threading.VRunLoopPool;
import org.prilarex.utils.threading.VRunLoopPoolRunnable;

public class VDownloader {
    private Context mContext;
    private VRunLoop mRunLoop;
    private VRunLoopPool mRunLoopPool;
    private VDownloadDB mDownloadDB;

    /**
     * First-stage runnables waiting on the run loop, keyed by URL or path; an entry disappears
     * once its runnable starts.
     */
    private VListMap<String,Runnable> mActions;
    /**
     * Second-stage read or download tasks waiting in the pool, keyed and removed the same way as
     * the first-stage map.
     */
    private VListMap<String, VRunLoopPoolRunnable> mPoolActions;

    public VDownloader(Context context){
        this(context, 3);
    }

    public VDownloader(Context context, int nThreadPoolCount){
        mContext = context;
        mRunLoop = new VRunLoop();
        mRunLoopPool = new VRunLoopPool(nThreadPoolCount);
        mDownloadDB = new VDownloadDB(context);

        mActions = new VListMap<>();
        mPoolActions = new VListMap<>();
    }

    public void start(){
        mRunLoop.start();
    }

    public void stop(){
        // Stops both the first-stage loop and the pool.
        mRunLoop.stop();
        mRunLoopPool.stop();
    }

    /**
     * 直接把一个存在的文件加入下载者
     */
    public void downloadOther(final String sFilePath, IVDownloadListener listener){
        // Skips the cache lookup: the path goes straight to a read task, and that pool task is
        // keyed by the path itself, so cancelDownload(path) can reach it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (VDownloader.this){
                    mActions.remove(sFilePath);
                }
                addReadFileTask(sFilePath, listener);
            }
        };
        // Registering the key and queueing the runnable happen under one lock, so cancelDownload,
        // which takes the same lock, never sees one without the other.
        synchronized (VDownloader.this){
            mActions.put(sFilePath, runnable);
            mRunLoop.addAction(runnable);
        }
    }

    public void download(final String sUrl, IVDownloadListener listener){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (VDownloader.this){
                    mActions.remove(sUrl);
                }

                String filePath = null;
                if(sUrl.startsWith("file://"))
                    filePath = sUrl.substring(7);
                else
                    filePath = mDownloadDB.getPath(sUrl);

                // A missing record and a record whose file has since been deleted both fall back
                // to a fresh download.
                if(filePath == null || !(new File(filePath).exists()))
                    addDownloadTask(sUrl, listener);
                else
                    addReadFileTask(sUrl, filePath, listener);
            }
        };
        synchronized (VDownloader.this){
            mActions.put(sUrl, runnable);
            mRunLoop.addAction(runnable);
        }
    }

    /**
     * Cancels only work that has not started; a running task has already removed its key, is not
     * found here, and finishes normally.
     */
    public void cancelDownload(String sUrl){
        synchronized (VDownloader.this){
            Runnable runnable = mActions.get(sUrl);
            if(runnable != null)
                mRunLoop.removeAction(runnable);

            VRunLoopPoolRunnable runnable1 = mPoolActions.get(sUrl);
            if(runnable1 != null)
                mRunLoopPool.removeAction(runnable1);

        }
    }

    /**
     * Read task for an existing copy, keyed by the URL so cancelDownload(url) still finds it; the
     * listener gets the path on a pool thread.
     */
    private void addReadFileTask(final String sUrl, final String sFilePath, final IVDownloadListener listener){
        VRunLoopPoolRunnable runnable = new VRunLoopPoolRunnable() {
            @Override
            public void run() {
                synchronized (VDownloader.this){
                    mPoolActions.remove(sUrl);
                }
                listener.downloaderReadFile(sFilePath);
            }
        };

        synchronized (VDownloader.this){
            mPoolActions.put(sUrl, runnable);
            mRunLoopPool.addAction(runnable);
        }
    }

    /**
     * Path-keyed variant used by downloadOther.
     */
    private void addReadFileTask(final String sFilePath, final IVDownloadListener listener){
        VRunLoopPoolRunnable runnable = new VRunLoopPoolRunnable() {
            @Override
            public void run() {
                synchronized (VDownloader.this){
                    mPoolActions.remove(sFilePath);
                }
                listener.downloaderReadFile(sFilePath);
            }
        };

        synchronized (VDownloader.this){
            mPoolActions.put(sFilePath, runnable);
            mRunLoopPool.addAction(runnable);
        }
    }

    private void addDownloadTask(final String sUrl, final IVDownloadListener listener){
        VRunLoopPoolRunnable runnable = new VRunLoopPoolRunnable() {
            @Override
            public void run() {
                synchronized (VDownloader.this){
                    mPoolActions.remove(sUrl);
                }
                try {
                    // If the listener declines, no callback of any kind is made.
                    if(listener.needDownload()){
                        URL url = new URL(sUrl);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        if( urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ){
                            // Each download gets a fresh random name in the app cache directory;
                            // if createNewFile returns false, no callback fires.
                            String sFileName = VUUIDUtil.getUUID();
                            File file = new File(mContext.getCacheDir(), sFileName);
                            if(file.createNewFile()){
                                FileOutputStream fos = new FileOutputStream(file);
                                InputStream inp = urlConnection.getInputStream();
                                byte[] buff = new byte[4096];
                                int realLen = 0;
                                // Copies in 4096-byte chunks until read reports end of stream (-1)
                                // or zero bytes.
                                do{
                                    realLen = inp.read(buff);
                                    if(realLen <= 0)
                                        break;
                                    fos.write(buff, 0, realLen);
                                    fos.flush();
                                }while(true);

                                fos.close();
                                inp.close();
                                urlConnection.disconnect();

                                // The record is written only after the file is complete, so a
                                // later download() of the same URL takes the read path instead.
                                mDownloadDB.addRecord(sUrl, file.getPath());
                                listener.downloaderReadFile(file.getPath());
                            }
                        } else {
                            listener.downloaderFailed(new Exception("http response code is " + urlConnection.getResponseCode()));
                        }
                    }
                } catch (Exception e){
                    // Any exception, such as a malformed URL or an I/O error, is reported through
                    // downloaderFailed.
                    listener.downloaderFailed(e);
                }
            }
        };

        synchronized (VDownloader.this){
            mPoolActions.put(sUrl, runnable);
            mRunLoopPool.addAction(runnable);
        }
    }
}
