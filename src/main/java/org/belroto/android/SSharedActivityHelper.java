/*
 * Connects an Activity to a shared background service that holds one SSharedPack: the activity
 * stack, pending intents and global key/value data. The host activity forwards its lifecycle calls
 * here. onCreate picks an id and a fallback pack from the launching Intent or the saved state,
 * then starts and binds SSharedService. Until the binder arrives, mSharedManager is null, so
 * operations go through postSharedAction, which either runs them at once or queues them in
 * mSharedRunnableList. handleServiceConnected registers this activity, drains the queue and drops
 * the fallback pack, and service callbacks reach the optional delegate on the UI thread.
 */
package org.belroto.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 远程数据共享的UI帮助类
 * @see {@link ISSharedActivityHelperDelegate}
 */
public class SSharedActivityHelper {

    private static final String TAG = SSharedActivityHelper.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores mId, so a recreated activity rejoins its
     * old entry.
     */
    public static final String TAG_ID = "Id";
    private Activity mActivity;
    private ISSharedActivityHelperDelegate mDelegate;
    private SSharedManager mSharedManager;
    /**
     * Key of this activity in the service's activity list: the creation time in milliseconds as
     * text for a fresh launch, or the saved value after recreation.
     */
    private String mId;
    /**
     * True when onCreate got a saved bundle; handleServiceConnected then re-attaches to an
     * existing entry instead of adding a new one.
     */
    private boolean mRestore;
    /**
     * Pack read from the launch Intent or saved state. getData, onStartActivity and onStartService
     * use it before the service connects, and it seeds the service if the service has no pack yet.
     */
    private SSharedPack mRestoreSharedPack;
    /**
     * Actions posted while mSharedManager is null, run in list order once connected.
     */
    private ArrayList<Runnable> mSharedRunnableList = new ArrayList<Runnable>();
    /**
     * Count of data writes at the head of mSharedRunnableList, which is also the insert index for
     * the next setData or removeData; reset to zero after draining.
     */
    private int mQueuedDataCount;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the SSharedManager proxy; from here on postSharedAction runs
            // actions directly.
            mSharedManager = SSharedManager.Stub.asInterface(service);
            try {
                handleServiceConnected();
            } catch (RemoteException e) {
                // If registration throws, the queue is not drained and keeps its actions, but
                // mSharedManager is already set, so later posts run at once.
                service.pingBinder();
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the manager cleared, later posted actions queue again and each post triggers a
            // new bind.
            SSharedActivityHelper.this.mSharedManager = null;
            SLogger.w(TAG, "share service is death");
        }
    };

    public SSharedActivityHelper(Activity activity, ISSharedActivityHelperDelegate delegate) {
        this.mActivity = activity;
        this.mDelegate = delegate;
    }

    public SSharedActivityHelper(Activity activity) {
        this(activity, null);
    }

    public void onCreate(Bundle bundle) {
        mRestore = bundle != null;
        if (bundle != null) {
            onCreateWithRestore(bundle);
        } else {
            onCreateWithNew(mActivity.getIntent());
        }
        // Started as well as bound, so the service's life is not tied only to this binding.
        mActivity.startService(new Intent(mActivity, SSharedService.class));
        mActivity.bindService(new Intent(mActivity, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void onStart() {
    }

    public void onResume() {
        // Marks this activity as top so events and data-change notifications are routed to it,
        // then lets the delegate reread data that changed while another activity was on top.
        postSharedAction(new Runnable() {
            @Override
            public void run() {
                try {
                    mSharedManager.setTopActivity(mId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                onRefreshGlobalData();
            }
        });
    }

    public void onPause() {
        postSharedAction(new Runnable() {
            @Override
            public void run() {
                try {
                    mSharedManager.removeTopActivity(mId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Only unbinds; the activity's entry stays in the service until onFinish removes it.
        mActivity.unbindService(mConnection);
    }

    public void onSaveInstanceState(Bundle outState) {
        // The app class loader is needed to unparcel the pack's own types when the bundle is read
        // back.
        outState.setClassLoader(SAndroidUtil.getClassLoader());
        outState.putString(TAG_ID, mId);
        if (mSharedManager != null) {
            try {
                // Skipped when not connected; the restored activity then gets no fallback pack.
                outState.putParcelable(SSharedPack.TAG, mSharedManager.getSharedPack());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes this id from the shared stack; unlike onDestroy, which also runs when an activity is
     * recreated, this is for an activity that is really going away.
     */
    public void onFinish() {
        try {
            if (mSharedManager != null) {
                mSharedManager.removeActivityInfo(mId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当有新的Activity打开之前，将共享数据传递过去
     *
     * @param intent
     */
    public void onStartActivity(Intent intent) {
        // Only explicit intents aimed at this app's own package get the pack. Before connection
        // the fallback pack is sent; after connection, if the service has since disconnected, that
        // fallback is already null.
        if (intent.getComponent() != null && mActivity.getPackageName().equals(intent.getComponent().getPackageName())) {
            try {
                intent.putExtra(SSharedPack.TAG, mSharedManager != null ? mSharedManager.getSharedPack() : mRestoreSharedPack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当有新的Service启动之前，将共享数据传递过去
     *
     * @param intent
     */
    public void onStartService(Intent intent) {
        if (intent.getComponent() != null && mActivity.getPackageName().equals(intent.getComponent().getPackageName())) {
            try {
                intent.putExtra(SSharedPack.TAG, mSharedManager == null ? mRestoreSharedPack : mSharedManager.getSharedPack());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreateWithNew(Intent intent) {
        intent.setExtrasClassLoader(SAndroidUtil.getClassLoader());
        mId = String.valueOf(System.currentTimeMillis());
        // Null when the Intent carries no pack; handleServiceConnected then creates an empty one
        // if the service holds none.
        mRestoreSharedPack = intent.getParcelableExtra(SSharedPack.TAG);
    }

    protected void onCreateWithRestore(Bundle bundle) {
        bundle.setClassLoader(SAndroidUtil.getClassLoader());
        mId = bundle.getString(TAG_ID);
        mRestoreSharedPack = bundle.getParcelable(SSharedPack.TAG);
    }

    /**
     * Chooses by whether the service already has a pack and whether this is a recreation. With a
     * pack, a restore re-attaches the delegate to the saved id, or finishes the activity if that
     * id is gone, and a fresh launch adds a new entry. Without a pack, the service is first seeded
     * from the fallback pack or a new empty one. The queue then runs and the delegate is told.
     */
    protected void handleServiceConnected() throws RemoteException {
        long startTime = System.currentTimeMillis();
        SActivityInfo info = new SActivityInfo(mId, mActivity.getClass());
        // Remote callbacks into this activity arrive on binder threads, so the handlers below
        // re-post data and event calls to the UI thread.
        SActivityDelegate delegate = new SActivityDelegate.Stub() {
            @Override
            public void finishActivity() throws RemoteException {
                mActivity.finish();
            }

            @Override
            public void updateGlobalData(String key) throws RemoteException {
                onUpdateGlobalData(key);
            }

            @Override
            public void receiveEvent(String action, SSharedDataPack dataPack) throws RemoteException {
                onReceiveEvent(action, dataPack.getValues());
            }
        };
        if (mSharedManager.hasSharedPack()) {
            if (mRestore) {
                if (!mSharedManager.hasActivityInfoWithId(mId)) {
                    // The service kept a pack but not this id, so the recreated activity has no
                    // entry to rejoin and closes itself.
                    mActivity.finish();
                } else {
                    mSharedManager.setActivityDelegate(mId, delegate);
                }
            } else {
                mSharedManager.addActivityInfo(info, delegate);
            }
        } else {
            if (mRestoreSharedPack == null) {
                // No pack anywhere: an empty one is started and this activity becomes its first
                // entry.
                mSharedManager.setSharedPack(new SSharedPack());
                mSharedManager.addActivityInfo(info, delegate);
            } else {
                mSharedManager.setSharedPack(mRestoreSharedPack);
                if (mRestore) {
                    // The restored pack already lists this id, so only the new delegate is
                    // attached.
                    mSharedManager.setActivityDelegate(mId, delegate);
                } else {
                    mSharedManager.addActivityInfo(info, delegate);
                }
            }
        }
        // Queued actions run in list order. setData inserts after earlier data writes but ahead of
        // other actions, so data writes run in order before lifecycle and finish actions posted earlier.
        for (Runnable runnable : mSharedRunnableList) {
            runnable.run();
        }
        // The list and the counter are reset together so the counter is a valid insert index again
        // the next time the service disconnects.
        mSharedRunnableList.clear();
        mQueuedDataCount = 0;
        mRestoreSharedPack = null;//这里置为空，是因为确保只能在onServiceConnected之前读取数据，并且对象引用不再持有了
        if (mDelegate != null) {
            mDelegate.onSharedServiceConnected();
        }
        long diffTime = System.currentTimeMillis() - startTime;
        System.out.println(mActivity + " handle connected time is " + diffTime);
    }

    /**
     * Reached through the stub when the service reports a changed global key, which the pack only
     * does for the top activity.
     */
    protected void onUpdateGlobalData(final String key) {
        if (mDelegate != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDelegate.onUpdateGlobalData(key);
                }
            });
        }
    }

    protected void onRefreshGlobalData() {
        if (mDelegate != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDelegate.onRefreshGlobalData();
                }
            });
        }
    }

    protected void onReceiveEvent(final String action, final Object[] values) {
        if (mDelegate != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDelegate.onReceiveEvent(action, values);
                }
            });
        }
    }

    /**
     * Runs run now when connected. Otherwise it appends it and starts and binds the service again,
     * so every queued post repeats the bind with the same connection.
     */
    public void postSharedAction(Runnable run) {
        if (mSharedManager != null) {
            run.run();
        } else {
            mSharedRunnableList.add(run);
            mActivity.startService(new Intent(mActivity, SSharedService.class));
            mActivity.bindService(new Intent(mActivity, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Same as above, but inserts at index, which must lie between 0 and the list size or
     * ArrayList.add throws IndexOutOfBoundsException. When connected, the index is ignored.
     */
    public void postSharedAction(int index, Runnable run) {
        if (mSharedManager != null) {
            run.run();
        } else {
            mSharedRunnableList.add(index, run);
            mActivity.startService(new Intent(mActivity, SSharedService.class));
            mActivity.bindService(new Intent(mActivity, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 获得当前Activity的打开顺序，需要在postSharedAction里面调用
     *
     * @return
     */
    public int getActivityIndex() {
        // Stays -1 if the remote call fails.
        int index = -1;
        try {
            index = mSharedManager.getActivityIndexWithId(mId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 通过打开顺序获得class，需要在postSharedAction里面调用
     *
     * @param index
     * @return
     */
    public Class getActivityClass(int index) {
        Class result = null;
        try {
            result = mSharedManager.getActivityInfo(index).getActivityClass();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 销毁多个Activity
     *
     * @param cls
     */
    public void finishTo(final Class cls) {
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //将当前的Activity也算进去
                    final int startIndex = mSharedManager.getActivityIndexWithClass(new SSharedDataPack(cls)) + 1;
                    final int stopIndex = mSharedManager.getActivityIndexWithId(mId);
                    // When cls sits above this activity, start exceeds stop and nothing is
                    // finished.
                    if (startIndex <= stopIndex) {
                        mSharedManager.finishActivity(startIndex, stopIndex);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        postSharedAction(finishRunnable);
    }

    public void finishAll() {
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //将当前的Activity也算进去
                    final int startIndex = 0;
                    // Finishes everything from the bottom of the stack up to and including this
                    // activity; entries above it are left.
                    final int stopIndex = mSharedManager.getActivityIndexWithId(mId);
                    if (startIndex <= stopIndex) {
                        mSharedManager.finishActivity(startIndex, stopIndex);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        postSharedAction(finishRunnable);
    }

    /**
     * 添加PendingIntent
     *
     * @param info
     */
    public void addPendingIntent(final SPendingIntentInfo info) {
        Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mSharedManager.addPendingIntentInfo(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        postSharedAction(addRunnable);
    }

    public void setData(final String key, final Object data) {
        // Only null, Serializable or Parcelable values can cross the binder; any other value is
        // dropped without notice. A null value deletes the key.
        if (data == null || data instanceof Serializable || data instanceof Parcelable) {
            // Worked case before connection: onResume queues refresh R; setData("a") inserts at 0,
            // giving [a, R] with a count of 1; setData("b") inserts at 1, giving [a, b, R].
            Runnable setDataRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (data == null) {
                            mSharedManager.removeGlobalData(key);
                        } else {
                            mSharedManager.setGlobalData(key, new SSharedDataPack(data));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Queued after earlier data writes but ahead of other actions so data written before
            // connection is in place before any queued resume refresh or navigation runs.
            postSharedAction(mSharedManager == null ? mQueuedDataCount++ : 0, setDataRunnable);
        }
    }

    /**
     * Before connection this reads the fallback pack; after connection it asks the service. It
     * returns null for an unknown key, on a remote failure, or when disconnected after the
     * fallback was dropped.
     */
    public Object getData(String key) {
        Object result = null;
        if (mSharedManager == null) {
            if (mRestoreSharedPack == null) {
                result = null;
            } else {
                result = mRestoreSharedPack.getGlobalData(key);
            }
        } else {
            try {
                SSharedDataPack dataPack = mSharedManager.getGlobalData(key);
                if (dataPack != null) {
                    result = dataPack.getValue();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void removeData(final String key) {
        Runnable removeDataRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mSharedManager.removeGlobalData(key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // Uses the same head-of-queue insert as setData, so removals and writes keep their
        // relative order.
        postSharedAction(mSharedManager == null ? mQueuedDataCount++ : 0, removeDataRunnable);
    }

    public void sendEventToTopActivity(final String action, final Object ... values) {
        Runnable sendRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The varargs array is wrapped whole and reaches the receiving helper's
                    // onReceiveEvent as the values array.
                    mSharedManager.sendEventToTopActivity(action, new SSharedDataPack(values));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        postSharedAction(sendRunnable);
    }

    /**
     * 销毁全部Activity
     */
    public void clearActivity() {
        Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int startIndex = 0;
                    // stop is the last index, so the whole stack, this activity included, is
                    // finished. An empty stack gives -1 and is skipped.
                    int stopIndex = mSharedManager.getActivityCount() - 1;
                    if (startIndex <= stopIndex) {
                        mSharedManager.finishActivity(startIndex, stopIndex);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        postSharedAction(clearRunnable);
    }

    /**
     * Unlike the posted actions, these queries answer at once and do not queue: they give false,
     * -1 or null while the service is not connected.
     */
    public boolean hasActivity(Class cls) {
        boolean has = false;
        if (mSharedManager != null) {
            try {
                has = mSharedManager.hasActivityInfoWithClass(new SSharedDataPack(cls));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return has;
    }

    public int getActivityIndex(Class cls) {
        if (mSharedManager != null) {
            try {
                return mSharedManager.getActivityIndexWithClass(new SSharedDataPack(cls));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getActivityCount() {
        if (mSharedManager != null) {
            try {
                return mSharedManager.getActivityCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Here -1 means not connected or a failed call, not an empty stack.
        return -1;
    }

    public boolean hasTopActivity() {
        if (mSharedManager != null) {
            try {
                return mSharedManager.hasTopActivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean hasSharedPack() {
        if (mSharedManager != null) {
            try {
                return mSharedManager.hasSharedPack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public SSharedPack getSharedPack() {
        if (mSharedManager != null) {
            try {
                return mSharedManager.getSharedPack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
