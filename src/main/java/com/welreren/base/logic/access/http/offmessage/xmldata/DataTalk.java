package com.welreren.base.logic.access.http.offmessage.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payload of one chat message. The time id ("yyyy-MM-dd HH:mm:ss:SSS") is also the message id
 * and the key of its records; a receipt carries only its function and the time id it answers.
 */
public class DataTalk implements Parcelable {

	/**
	 * The constant names are stored in the database and sent in the message XML.
	 */
	public enum ContentType {
		text, image, voice, emoji, location
	}

	/**
	 * OnMsg: a message; OnReceipt: the receiver's answer to the message with the same time id.
	 */
	public enum Func {
		OnMsg, OnReceipt
	}

	private ContentType mContentType;
	/** text, emoji code, voice length, or "latitude,longitude" */
	private String mContent;
	private String mTimeId;
	private Func mFun;
	/** file of an image or voice on this device */
	private String mAttachLocal;
	/** URL of the uploaded image or voice */
	private String mAttachNet;
	private String mAttachments;

	public DataTalk() {
	}

	public DataTalk(Parcel in) {
		// The read order must match writeToParcel: content type, content, time id, function, local
		// attachment, net attachment, attachments.
		String type = in.readString();
		// An unknown name throws IllegalArgumentException, so renaming or removing a constant
		// breaks reading data written with it.
		mContentType = type == null ? null : ContentType.valueOf(type);
		mContent = in.readString();
		mTimeId = in.readString();
		String fun = in.readString();
		mFun = fun == null ? null : Func.valueOf(fun);
		mAttachLocal = in.readString();
		mAttachNet = in.readString();
		mAttachments = in.readString();
	}

	public ContentType getContentType() {
		return mContentType;
	}

	public void setContentType(ContentType contentType) {
		mContentType = contentType;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getTimeId() {
		return mTimeId;
	}

	public void setTimeId(String timeId) {
		mTimeId = timeId;
	}

	public Func getFun() {
		return mFun;
	}

	public void setFun(Func fun) {
		mFun = fun;
	}

	public String getAttachLocal() {
		return mAttachLocal;
	}

	/**
	 * Carried in parcels only; DataChatMessage.toXml never writes it.
	 */
	public void setAttachLocal(String attachLocal) {
		mAttachLocal = attachLocal;
	}

	public String getAttachNet() {
		return mAttachNet;
	}

	public void setAttachNet(String attachNet) {
		mAttachNet = attachNet;
	}

	public String getAttachments() {
		return mAttachments;
	}

	public void setAttachments(String attachments) {
		mAttachments = attachments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Enums are written by constant name, and null as null, so the constructor can tell them
		// apart.
		dest.writeString(mContentType == null ? null : mContentType.toString());
		dest.writeString(mContent);
		dest.writeString(mTimeId);
		dest.writeString(mFun == null ? null : mFun.toString());
		dest.writeString(mAttachLocal);
		dest.writeString(mAttachNet);
		dest.writeString(mAttachments);
	}

	public static final Parcelable.Creator<DataTalk> CREATOR = new Parcelable.Creator<DataTalk>() {
		public DataTalk createFromParcel(Parcel in) {
			return new DataTalk(in);
		}

		public DataTalk[] newArray(int size) {
			return new DataTalk[size];
		}
	};
}
