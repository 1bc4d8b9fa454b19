/*
 * Parcelable record of an outgoing chat message's send stage, plus whether it goes offline and
 * whether it succeeded, so the state can be passed across process boundaries.
 */
package com.welreren.base.service.xmpp.chat.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatOutgoingStageInfo implements Parcelable{
	
	public enum Stage {
		stage_none,
		stage_file_start,
		stage_file_end,
		stage_text_start,
		stage_text_end
	}
	
	public Stage mStage = Stage.stage_none;
	
	public boolean mOffline = true;
	
	public boolean mbSuccess = false;

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// The stage travels by its constant name, so renaming a constant breaks reading parcels
		// written with the old name.
		dest.writeString(mStage.toString());
		dest.writeByte((byte) (mOffline ? 1 : 0));
		dest.writeByte((byte)(mbSuccess ? 1 : 0));
	}

	public static final Parcelable.Creator<ChatOutgoingStageInfo> CREATOR = new Parcelable.Creator<ChatOutgoingStageInfo>() {
		@Override
		public ChatOutgoingStageInfo createFromParcel(Parcel in){
			return new ChatOutgoingStageInfo(in);
		}

		@Override
		public ChatOutgoingStageInfo[] newArray(int size){
			return new ChatOutgoingStageInfo[size];
		}
	};

	public ChatOutgoingStageInfo() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: stage name, offline byte,
	 * success byte; a change to one side must be mirrored in the other.
	 */
	public ChatOutgoingStageInfo(Parcel in) {
		String stage = in.readString();
		mStage = Stage.valueOf(stage);
		mOffline = in.readByte() != 0;
		mbSuccess = in.readByte() != 0;
	}
}
