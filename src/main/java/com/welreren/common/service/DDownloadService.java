/*
 * Started service that downloads an APK into the public Downloads directory, shows an ongoing
 * notification with a progress bar, and then launches the package installer. onStartCommand reacts
 * only to an Intent whose "action" extra is "start", and startDownload refuses file names that
 * resolve outside Downloads. The mStarted flag allows one run at a time: further start requests
 * are ignored until downloadSucceed or downloadFailed clears it, cancels the notification and
 * stops the service. Bytes are written to a "_tmp" sibling and renamed to the final name only on
 * success.
 */
package com.welreren.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welreren.common.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class DDownloadService extends Service
{
	/**
	 * One shared ID, so showNotification, updateProgress and the final cancel all address the same
	 * notification.
	 */
	private static final int NOTIFY_ID = 100;

	private String mAppDownloadUrl;
	private File mAppFile;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private boolean mStarted;
	private int mProgress;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Not bindable; the service is driven only through start intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && "start".equals(intent.getStringExtra("action")))
		{
			startDownload(intent.getStringExtra("appFileName"), intent.getStringExtra("appDownloadUrl"));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void showNotification()
	{
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.name, "正在更新短播...");
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.img_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setTicker(getResources().getString(R.string.text_download_app));
		builder.setContent(contentView);
		builder.setOngoing(true);
		// Stored so updateProgress can edit the same RemoteViews and repost it.
		mNotification = builder.getNotification();
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private void startDownload(String appFileName, String appDownloadUrl)
	{
		if (!mStarted)
		{
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File appFile = new File(path, appFileName);
			// Names such as ones with ".." segments that would land outside Downloads are dropped
			// before any state changes.
			if (!isInsideDirectory(path, appFile))
			{
				return;
			}
			mStarted = true;
			mAppFile = appFile;
			mAppDownloadUrl = appDownloadUrl;
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			showNotification();
			// An existing file counts as already downloaded and goes straight to install, which is
			// why partial data is kept in the _tmp file instead.
			if (mAppFile.exists())
			{
				downloadSucceed();
			}
			else
			{
				download();
			}
		}
	}

	private static boolean isInsideDirectory(File directory, File file)
	{
		try
		{
			String base = directory.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// Example: base /sdcard/Download gives prefix /sdcard/Download/. Then
			// /sdcard/Download/a.apk passes, while /sdcard/Download itself and
			// /sdcard/DownloadX/a.apk fail. An IOException also rejects.
			return target.startsWith(prefix) && target.length() > prefix.length();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private void updateProgress()
	{
		RemoteViews contentView = mNotification.contentView;
		contentView.setTextViewText(R.id.tv_progress, mProgress + "%");
		contentView.setProgressBar(R.id.progressbar, 100, mProgress, false);
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	private void downloadSucceed()
	{
		if (mStarted)
		{
			mStarted = false;
			mNotificationManager.cancel(NOTIFY_ID);
			installApp();
			stopSelf();
		}
	}

	private void downloadFailed()
	{
		if (mStarted)
		{
			mStarted = false;
			mNotificationManager.cancel(NOTIFY_ID);
			Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
	}

	private void installApp()
	{
		if (mAppFile.exists())
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + mAppFile.getPath()), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	private void download()
	{
		HttpUtils httpUtils = new HttpUtils();
		File tmpFile = new File(mAppFile.getParent(), mAppFile.getName() + "_tmp");
		httpUtils.download(mAppDownloadUrl, tmpFile.getPath(), true, new RequestCallBack<File>()
		{
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				// The rename to the final name is what marks the download complete; a failed
				// rename is handled as a failed update.
				if (responseInfo.result.renameTo(mAppFile))
				{
					downloadSucceed();
				}
				else
				{
					downloadFailed();
				}
			}

			@Override
			public void onFailure(HttpException error, String message)
			{
				downloadFailed();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				super.onLoading(total, current, isUploading);
				// Example: current 2500 of total 10000 gives ratio 0.25 and progress 25.0, shown
				// as 25%. The int cast truncates, so 99.9 shows as 99.
				double ratio = ((double) current) / total;
				double progress = ratio * 100;
				mProgress = (int) progress;
				updateProgress();
			}
		});
	}
}
