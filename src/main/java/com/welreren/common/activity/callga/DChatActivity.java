/*
 * Runs a one-to-one chat screen. It keeps the conversation in an in-memory message list, keeps
 * that list sorted, and marks which entries show a timestamp; a DChatActivityDelegate draws the
 * list through updateMessageList and showLastMessage. Records are fetched from DChatUtil in pages
 * of COUNT: the newest page when facade data refreshes, then older pages through loadMore, while
 * send and receive events merge single messages. Photos and voice clips are captured, compressed
 * or measured, and sent as messages, and clips play through one shared MediaPlayer. The list, its
 * flags and the pending picture request survive recreation through the saved-state bundle.
 */
package com.welreren.common.activity.callga;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.utils.bitmap.BitmapUtils;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DChatMessageProtocol;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.fragment.DChatListLongClickFragment;
import com.welreren.common.fragment.DChatNotFriendFragment;
import com.welreren.common.service.IDGetMessageRecordListListener;
import com.welreren.common.ui.DChatUI;
import com.welreren.common.util.DChatUtil;
import com.welreren.common.util.DRecorderUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.SKeyboardUtil;
import org.prilarex.mobile.data.file.IVBitmapLoaderListener;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.mobile.data.media.VImageUtil;
import org.prilarex.mobile.data.media.VPictureUtil;
import org.prilarex.utils.VUUIDUtil;
import org.prilarex.utils.file.VFileUtil;

/**
 * Implements the picture and recorder listener interfaces, so VPictureUtil results and recording
 * level changes are delivered back to this activity.
 */
public class DChatActivity extends ADTitleActivity implements VPictureUtil.IVPictureListener,
        DRecorderUtil.VoiceChangeListener {

    private static final String TAG = DChatActivity.class.getSimpleName();

    /**
     * View wrappers used by the voice level image, the record label, the message list and the
     * face, more and voice input panels.
     */
    private DChatUI mUI = new DChatUI();

    /**
     * The other party, read from the "user_info" intent extra. Its card filters incoming messages
     * and keys the record clearing and the black-list action.
     */
    private DataCardXmlInfo mUserInfo;
    /**
     * Filled from the application's self data on each facade refresh, and restored from saved
     * state.
     */
    private DataCardXmlInfo mSelfInfo;

    /**
     * When true, setShowLast puts the list in always-scroll transcript mode, so new rows keep the
     * newest message in view.
     */
    private boolean mShowLast;

    /**
     * Ordered from oldest at index 0 to newest at the end. Each entry's isShowTime flag is set
     * relative to the entry before it.
     */
    private ArrayList<ChatMessage> mMessageList;
    /**
     * True when the last page fetch returned a full page. For example, 20 records gives true and
     * 13 gives false.
     */
    private boolean mHasMore;
    /**
     * Page size for every record fetch, and the threshold that sets mHasMore.
     */
    private static final int COUNT = 20;

    /**
     * Non-null only between startRecord and the next stopRecord. stopRecord treats null as nothing
     * to send.
     */
    private File mRecordingFile;
    /**
     * The only player that may be active. Every release path sets it and mPlayingPath back to null
     * together.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The clip path that isPlaying compares against, so list rows can mark the clip that is
     * playing.
     */
    private String mPlayingPath;

    /**
     * Set when a picture request starts and cleared on success, failure or cancel. It is saved in
     * state, so a result that arrives after recreation is still routed.
     */
    private VPictureUtil.VPictureConfig mPictureConfig;

    /**
     * The recorder reports level changes to onVoiceChange once this activity is set as its
     * listener in onLoadingView.
     */
    private DRecorderUtil mRecordUtil = new DRecorderUtil();

    private DChatActivityDelegate mDelegate = new DChatActivityDelegate(this);

    /**
     * Reads the peer before anything else, then restores the list and flags from saved state. Only
     * after that does the delegate load its view, so it sees the restored data.
     */
    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
        super.onLoadingView(savedInstanceState);
        SLogger.v(TAG, " onLoadingView:" + savedInstanceState);

        mUserInfo = getIntent().getParcelableExtra("user_info");
        SLogger.v(TAG, " onLoadingView:mUserInfo:" + mUserInfo);

        mRecordUtil.setListener(this);
        mRecordUtil.setVoiceOption(14);

        mMessageList = new ArrayList<>();
        // On a fresh start the list stays empty until onRefreshFacadeData loads the first page.
        if (savedInstanceState != null) {
            mShowLast = savedInstanceState.getBoolean("show_last");
            mMessageList = savedInstanceState.getParcelableArrayList("message_list");
            mHasMore = savedInstanceState.getBoolean("has_more");
            mPictureConfig = savedInstanceState.getParcelable("picture_config");
            SLogger.v(TAG, " onLoadingView:savedInstanceState:mUserInfo:" + mUserInfo);
        }

        mDelegate.onLoadingView(savedInstanceState);
    }

    /**
     * Each lifecycle step calls the base class first and then forwards to the delegate with the
     * same bundle.
     */
    @Override
    protected void onBeforeBindDelegate(Bundle savedInstanceState) {
        super.onBeforeBindDelegate(savedInstanceState);
        mDelegate.onBeforeBindDelegate(savedInstanceState);
    }

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);
        mDelegate.onLoadedView(savedInstanceState);
    }

    /**
     * Exposes the same delegate instance that receives the forwarded lifecycle calls.
     */
    @Override
    public Object getDelegate() {
        return mDelegate;
    }

    /**
     * Restores the peer, self and picture config under the same keys that onSaveInstanceState
     * writes. The list and flags were already read in onLoadingView.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelfInfo = savedInstanceState.getParcelable("CSelfData");
        mUserInfo = savedInstanceState.getParcelable("user_info");
        mPictureConfig = savedInstanceState.getParcelable("picture_config");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("CSelfData", mSelfInfo);
        outState.putParcelable("user_info", mUserInfo);
        outState.putParcelable("picture_config", mPictureConfig);
        outState.putBoolean("show_last", mShowLast);
        outState.putParcelableArrayList("message_list", mMessageList);
        outState.putBoolean("has_more", mHasMore);
    }

    /**
     * Stops and releases any playing clip and redraws the list, so no row stays marked as playing.
     * When idle it does nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayingPath = null;
            mDelegate.updateMessageList();
        }
    }

    /**
     * On focus gain it calls stopRecord. A recording still running is then ended and, if it lasts
     * at least one second, sent; with no recording it only resets the indicator and label.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            stopRecord();
        }
    }

    /**
     * Results are forwarded only while a picture request is pending. VPictureUtil then calls back
     * pictureGetterSucceed, pictureGetterFailed or pictureGetterCancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPictureConfig != null) {
            VPictureUtil.handleActivityResult(this, mPictureConfig, this, requestCode, resultCode, data);
        }
    }

    /**
     * A visible long-click or not-friend fragment is removed first, and that consumes the key.
     * Otherwise the delegate gets a chance, then the default handling runs.
     */
    @Override
    protected boolean onBackKeyClick() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment f : list) {
                if ((f instanceof DChatListLongClickFragment && f.isVisible())
                        || (f instanceof DChatNotFriendFragment && f.isVisible())) {
                    getSupportFragmentManager().beginTransaction().remove(f).commit();
                    return true;
                }
            }
        }
        return mDelegate.onBackKeyClick() ? true : super.onBackKeyClick();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Runs the refresh runnable synchronously after the base refresh.
     */
    @Override
    public void onRefreshFacadeData() {
        super.onRefreshFacadeData();
        mRefreshFacadeDataRunnable.run();
    }

    /**
     * "sendMessage" carries a message with its new send result. It is matched by equals, its
     * result is copied onto the listed copy, and the list is re-sorted. Messages not in the list
     * are ignored.
     */
    @Override
    public void onReceiveEvent(String theEventName, Object[] theParams) {
        super.onReceiveEvent(theEventName, theParams);

        if ("sendMessage".equals(theEventName)) {
            ChatMessage cm = (ChatMessage) theParams[0];
            int nIndex = mMessageList.indexOf(cm);
            if (nIndex >= 0) {
                mMessageList.get(nIndex).setResult(cm.getResult());
                DChatUtil.sortChatMessage(mMessageList);
                if (mMessageList.size() > 1) {
                    // Only the newest entry's time flag is recomputed, against its predecessor.
                    // For example, with 5 messages index 4 is compared with index 3.
                    int isShowTime = DChatUtil.checkMsgShowTime(mMessageList.get(mMessageList.size() - 1), mMessageList.get(mMessageList.size() - 2));
                    mMessageList.get(mMessageList.size() - 1).setIsShowTime(isShowTime);
                } else {
                    // A list of size one can only hold the matched message at index 0, and that
                    // message always shows its time.
                    mMessageList.get(nIndex).setIsShowTime(1);
                }
                mDelegate.updateMessageList();
            }
        } else if ("receiveMessage".equals(theEventName)) {
            ChatMessage cm = (ChatMessage) theParams[0];
            // Incoming messages are added only when the sender equals the peer's card. Unread is
            // cleared because the messages are now on screen.
            if (cm.getFrom().equals(mUserInfo.getCard())) {
                addMessage(cm);
                mDelegate.updateMessageList();
                mDelegate.showLastMessage();
                DChatUtil.clearUnread(this);
            }
        }
    }

    /**
     * Replaces the list with a fresh one and fetches the newest page using a null anchor. The
     * callback fills the list, scrolls to the end and clears unread. delegate.refresh runs right
     * after the fetch is requested, not after its results arrive.
     */
    Runnable mRefreshFacadeDataRunnable = new Runnable() {
        @Override
        public void run() {
            CSelfData selfData = ((DApplication) getApplication()).getSelfData();
            if (selfData != null) {
                mSelfInfo = selfData.getSelf();

                mShowLast = true;
                // A new list drops every previously loaded older page, so paging restarts from the
                // newest records.
                mMessageList = new ArrayList<>();
                DChatUtil.getRecordList(DChatActivity.this, null, COUNT, true, new IDGetMessageRecordListListener() {
                    @Override
                    public void onGetMessageRecordList(List<ChatMessage> list) {
                        // A page of two or more goes through checkShowTime, and a single record
                        // always shows its time. An empty page adds nothing and sets mHasMore to
                        // false.
                        if (list.size() > 1) {
                            list = DChatUtil.checkShowTime(list);
                        } else if (list.size() == 1) {
                            list.get(0).setIsShowTime(1);
                        }
                        mMessageList.addAll(0, list);
                        mDelegate.updateMessageList();
                        mDelegate.showLastMessage();
                        mHasMore = list.size() >= COUNT;
                        DChatUtil.clearUnread(DChatActivity.this);
                    }
                });

                mDelegate.refresh();
            }
        }
    };

    /**
     * VPictureUtil.IVPictureListener
     */

    @Override
    public void pictureGetterSucceed(final VImageUtil.VImageInfo info) {
        // Runs only after the facade binder is available and the activity is resumed. The chosen
        // image is then compressed into a chat temp folder by BitmapUtils, and the compressed path
        // is sent as an image message.
        postFacadeBinderAction(new Runnable() {
            @Override
            public void run() {
                postResumeAction(new Runnable() {
                    @Override
                    public void run() {
                        SLogger.i(TAG, info.toString());
                        mPictureConfig = null;
                        final List<String> photoPaths = new ArrayList<>();
                        photoPaths.add(info.getPath());
                        BitmapUtils utils = new BitmapUtils(photoPaths, DChatActivity.this,
                                new BitmapUtils.BitmapListener() {
                                    @Override
                                    public void result(List<String> result) {
                                        // Counts as success only when the compressor returns one
                                        // path per input, here exactly one. Any other result shows
                                        // the compression error toast.
                                        if (result != null && result.size() == photoPaths.size()) {
                                            DChatUtil.sendImageMessage(DChatActivity.this, result.get(0), new ADActionListener(DChatActivity.this) {
                                                @Override
                                                protected void onSucceed(Object[] values) {

                                                    addMessage((ChatMessage) values[0]);
                                                    mDelegate.updateMessageList();
                                                    mDelegate.showLastMessage();

                                                    // After the send succeeds, the source image path
                                                    // from the picker is deleted, not the compressed
                                                    // copy.
                                                    VFileUtil.deleteFile(photoPaths.get(0));
                                                    SLogger.i(TAG, "sendImageMessage:" + info.toString());
                                                }
                                            });
                                        } else {
                                            DChatActivity.this.showToast(getString(R.string.compression_error));
                                        }
                                    }
                                });
                        // The output folder must be set before requestStart begins compression.
                        utils.setFileDir("/Welreren/temp/chat/");
                        utils.requestStart();
                    }
                });
            }
        });
    }

    @Override
    public void pictureGetterFailed(String msg) {
        // Clearing the config stops later activity results from being forwarded to VPictureUtil.
        mPictureConfig = null;
    }

    @Override
    public void pictureGetterCancel() {
        mPictureConfig = null;
    }

    /**
     * DRecorderUtil.VoiceChangeListener
     */

    @Override
    public void onVoiceChange(int status) {
        // The recorder's status value is used directly as the drawable level of the voice level
        // image.
        mUI.mImgVoiceLevel.getView().getDrawable().setLevel(status);
    }

    /**
     * Always-scroll keeps the bottom row in view when data changes. Disabled keeps the current
     * position, which suits prepending older pages.
     */
    public void setShowLast(boolean showLast) {
        mShowLast = showLast;

        if (mShowLast) {
            mUI.listMessage.getView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            mUI.listMessage.getView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    public boolean isShowLast() {
        return mShowLast;
    }

    public void showLastMessage() {
        mDelegate.showLastMessage();
    }

    public DChatUI getUI() {
        return mUI;
    }

    /**
     * There is no bounds check here: position must be below getMessageCount.
     */
    public ChatMessage getMessage(int position) {
        return mMessageList.get(position);
    }

    public int getMessageCount() {
        // A null list is reported as empty.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * When the list is non-empty, a message already present by equals is ignored. Otherwise it is
     * appended and sorted, and after sorting the newest entry's flag is recomputed against the
     * second newest.
     */
    public void addMessage(ChatMessage message) {
        if (mMessageList.size() > 0) {
            if (!mMessageList.contains(message)) {
                mMessageList.add(message);
                DChatUtil.sortChatMessage(mMessageList);
                int isShowTime = DChatUtil.checkMsgShowTime(mMessageList.get(mMessageList.size() - 1), mMessageList.get(mMessageList.size() - 2));
                mMessageList.get(mMessageList.size() - 1).setIsShowTime(isShowTime);
            }
        } else {
            // The first message in an empty list always shows its time.
            message.setIsShowTime(1);
            mMessageList.add(message);
        }
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void loadMore(final IDGetMessageRecordListListener listener) {
        // Paging is anchored on the display time of the oldest item, index 0, which the records
        // are ordered by, so the list must not be empty here. Older records are prepended, which
        // keeps the list in ascending order.
        DChatUtil.getRecordList(this, mMessageList.get(0).getDisplayTime(), COUNT, false, new IDGetMessageRecordListListener() {
            @Override
            public void onGetMessageRecordList(List<ChatMessage> list) {
                // mHasMore is updated before the listener runs. Time flags are computed within the
                // new page only.
                mHasMore = list.size() >= COUNT;
                if (list.size() > 1) {
                    list = DChatUtil.checkShowTime(list);
                } else if (list.size() == 1) {
                    list.get(0).setIsShowTime(1);
                }
                mMessageList.addAll(0, list);
                // The listener receives only the new page, after it has already been prepended.
                listener.onGetMessageRecordList(list);
            }
        });
    }

    /**
     * Creates a UUID-named jpg in the public DCIM folder. The config is stored in mPictureConfig
     * before launching, so onActivityResult can route the result; if the folder cannot be created,
     * a no-disk toast is shown.
     */
    public void takePhoto(boolean fromAlbum) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir.exists() || dir.mkdirs()) {
            File image = new File(dir, VUUIDUtil.getUUIDFileName(".jpg"));
            VPictureUtil.VPictureConfig config = new VPictureUtil.VPictureConfig(fromAlbum, image, 1000);
            mPictureConfig = config;
            VPictureUtil.getPicture(this, config);
        } else {
            showToast(R.string.callga_no_disk);
        }
    }

    /**
     * Creates a UUID-named amr file in the public Music folder. It shows the level indicator and
     * the release-to-send label, then starts the recorder on that path.
     */
    public void startRecord() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (dir.exists() || dir.mkdirs()) {
            mRecordingFile = new File(dir, VUUIDUtil.getUUIDFileName(".amr"));

            mUI.mImgVoiceLevel.getView().setVisibility(View.VISIBLE);
            mUI.textRecordVoice.setText(getString(R.string.callga_release_send));
            mRecordUtil.startRecord(mRecordingFile.getPath());
        } else {
            showToast(R.string.callga_no_disk);
        }
    }

    /**
     * Always resets the indicator and label, and returns false when nothing was recording. The AMR
     * duration is in milliseconds; an IOException leaves it at 0, which takes the too-short
     * branch.
     */
    public boolean stopRecord() {
        mUI.mImgVoiceLevel.getView().setVisibility(View.INVISIBLE);
        mUI.textRecordVoice.setText(getString(R.string.callga_hold_talk));
        if (mRecordingFile != null) {
            long time = 0;
            try {
                mRecordUtil.stopRecord();
                time = DRecorderUtil.getAmrDuration(new File(mRecordingFile.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Clips under one second are deleted and the method returns false. Longer ones are
            // truncated to whole seconds, so 2750 ms is sent as 2.
            if (time < 1000) {
                mRecordingFile.delete();
                showToast(R.string.text_record_too_short);
                mRecordingFile = null;

                return false;
            } else {
                int duration = (int) (time / 1000);
                DChatUtil.sendVoiceMessage(this, mRecordingFile.getPath(), duration, new ADActionListener(this) {
                    @Override
                    protected void onSucceed(Object[] values) {
                        addMessage((ChatMessage) values[0]);
                        mDelegate.updateMessageList();
                        mDelegate.showLastMessage();
                        // mRecordingFile is cleared as soon as the clip is handed over, so a later
                        // stopRecord call, such as the one on window focus gain, does not send it again.
                    }
                });
                mRecordingFile = null;
                // True means the send was requested; the message is added later, when onSucceed
                // runs.
                return true;
            }
        }
        return false;
    }

    public DataCardXmlInfo getUserInfo() {
        return mUserInfo;
    }

    public DataCardXmlInfo getSelfInfo() {
        return mSelfInfo;
    }

    /**
     * path must be non-null, and it matches only the exact string passed to playVoice.
     */
    public boolean isPlaying(String path) {
        return path.equals(mPlayingPath);
    }

    /**
     * Stops any current clip first, so one plays at a time. Playback starts on prepare only if
     * that player is still current, which covers a prepare that finishes after another clip
     * replaced it. The list is redrawn in every outcome.
     */
    public void playVoice(String path) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayingPath = null;
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player == mMediaPlayer) {
                    player.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (mMediaPlayer == player) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mPlayingPath = null;
                    mDelegate.updateMessageList();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                mMediaPlayer.release();
                mMediaPlayer = null;
                mPlayingPath = null;
                mDelegate.updateMessageList();
                return false;
            }
        });

        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            // mPlayingPath is set only after setDataSource and prepareAsync were called without an
            // exception.
            mPlayingPath = path;
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayingPath = null;
        }
        mDelegate.updateMessageList();
    }

    public void deleteMessage(ChatMessage message) {
        // The delete action is dispatched with no listener, and the row is removed locally without
        // waiting for its result.
        doAction(new DAction(DChatMessageProtocol.DELETE_CHAT_RECORD, message), null);
        mMessageList.remove(message);
        DChatUtil.sortChatMessage(mMessageList);
        if (mMessageList.size() > 1) {
            // Every remaining entry's flag is recomputed, and the list is replaced by
            // checkShowTime's return value cast to ArrayList. A single remaining entry always
            // shows its time.
            mMessageList = (ArrayList<ChatMessage>) DChatUtil.checkShowTime(mMessageList);
        } else if (mMessageList.size() == 1) {
            mMessageList.get(0).setIsShowTime(1);
        }
        mDelegate.updateMessageList();
    }

    public void copyMessage(ChatMessage message) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the message's text content as a plain-text clip with no label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, message.getDataTalk().getContent()));
        showToast(getString(R.string.text_copy_success));
    }

    public void sendMessageAgain(ChatMessage message) {
        int index = mMessageList.indexOf(message);
        if (index != -1) {
            // Marks the entry as sending and redraws before the retry action is dispatched, so the
            // row changes state at once. Messages not in the list are ignored.
            mMessageList.get(index).setResult(ChatMessage.CMActionResult.sending);
            mDelegate.updateMessageList();
            doAction(new DAction(DChatMessageProtocol.SEND_MESSAGE_TRY_AGAIN, message), null);
        }
    }

    public void saveImage(final ChatMessage message) {
        String imgUrl = message.getDataTalk().getAttachLocal();
        if (imgUrl != null && !imgUrl.startsWith("file://")) {
            imgUrl = "file://" + imgUrl;
        }
        if (imgUrl == null) {
            imgUrl = message.getDataTalk().getAttachNet();
            if (imgUrl != null && !imgUrl.startsWith("http://")) {
                imgUrl = "http://" + imgUrl;
            }
        }
        if (imgUrl != null) {
            VBitmapLoader.getCommonLoader(this.getApplicationContext()).loadBitmap(imgUrl, -1, new IVBitmapLoaderListener() {
                @Override
                public boolean needLoadBitmap(String s) {
                    return true;
                }

                @Override
                public void loading() {

                }

                @Override
                public void loadSucceed(Bitmap bitmap) {
                    // The loaded bitmap goes into the MediaStore images collection, titled with
                    // the peer's card followed by the message's time id.
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                            mUserInfo.getCard() + message.getDataTalk().getTimeId(), "短播的图片保存");
                    DChatActivity.this.showToast(getString(R.string.text_save_success));
                }

                @Override
                public void loadFailed(Exception e) {
                    DChatActivity.this.showToast(getString(R.string.text_download_failed));
                }
            });
        }
    }

    public void addBlack() {
        // Sends the black-list action with a wait dialog. On success the peer's stored records are
        // cleared and the screen closes.
        doAction(new DAction(DContactsProtocol.CONTACTS_BLACK, mUserInfo), new ADWaitDialogListener(this) {
            @Override
            protected void onSucceed(Object[] values) {
                clearMessageRecord();
                finish();
            }

            @Override
            protected void onFailed(HttpLogicResult result) {
                if (result != null) {
                    // Error value 25 shows a message and keeps the screen open, and 24 is handled
                    // like success. Any other value, or a null result, falls through to the
                    // default failure handling.
                    if (result.getErrorValue() == 25) {
                        String status = "您已被对方列入黑名单，不能加对方为联系人";
                        showToast(status);
                        return;
                    } else if (result.getErrorValue() == 24) {
                        clearMessageRecord();
                        finish();
                        return;
                    }
                }
                super.onFailed(result);
            }
        });
    }

    public void clearMessageRecord() {
        // Clears only the records stored for the peer's card; the in-memory list is left as it is.
        DChatUtil.clearMessageRecord(this, mUserInfo.getCard());
    }

    /**
     * Closes the first visible panel in the order face, more, voice, and hides the keyboard. When
     * none is visible it does nothing.
     */
    public void hideMessageInput() {
        if (mUI.layFace.getView().getVisibility() == View.VISIBLE) {
            SKeyboardUtil.hiddenKeyBoard(this);
            mDelegate.closeFace();
        } else if (mUI.layMore.getView().getVisibility() == View.VISIBLE) {
            SKeyboardUtil.hiddenKeyBoard(this);
            mDelegate.closeMore();
        } else if (mUI.layVoice.getView().getVisibility() == View.VISIBLE) {
            SKeyboardUtil.hiddenKeyBoard(this);
            mDelegate.closeVoice();
        }
    }
}
