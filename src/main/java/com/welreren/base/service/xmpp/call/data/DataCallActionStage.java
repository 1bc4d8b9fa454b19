/*
 * Holds the action taken on a call and the stage the call has reached, and carries the pair across
 * Parcel boundaries. Each enum value is written as its name and read back with Enum.valueOf,
 * action first and then stage, so the writer and the reading constructor must keep that order.
 */
package com.welreren.base.service.xmpp.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataCallActionStage implements  Parcelable{
	
	/**
	 * 呼叫动作
	 */
	public static enum CallAction {
		none, accept ,reject,hangout 
	}
	
	/**
	 * 呼叫阶段
	 */
	public static enum CallStage {
		none, response_before, response_after_reject, response_after_accept, response_after_no, answer_before, answer_after_accept, answer_after_reject, answer_no, in_call
	}
	
	public CallAction mCallAction;
	public CallStage mStage;
		
	/**
	 * Enum.valueOf throws if a read string is not a constant name; writeToParcel always writes a
	 * name, so a parcel it produced restores without error.
	 */
	public DataCallActionStage(Parcel in){
		this.mCallAction = CallAction.none;
		this.mStage = CallStage.none;
		this.setCallAction(CallAction.valueOf(CallAction.class,in.readString()));
		this.setStage(CallStage.valueOf(CallStage.class,in.readString()));
	}
	
	/**
	 * Null arguments are kept as null here, but they are parceled as none, so new
	 * DataCallActionStage(null, in_call) comes back from a parcel as none and in_call.
	 */
	public DataCallActionStage(CallAction action, CallStage stage){
		this.mCallAction = CallAction.none;
		this.mStage = CallStage.none;
		this.mCallAction = action;
		this.mStage = stage;
	}
	
	public CallAction getCallAction() {
		return mCallAction;
	}
	
	public void setCallAction(CallAction callAction) {
		this.mCallAction = callAction;
	}

	public CallStage getStage() {
		return mStage;
	}
	
	public void setStage(CallStage stage) {
		this.mStage = stage;
	}
	
	public static final Creator<DataCallActionStage>	CREATOR	= new Creator<DataCallActionStage>() {
		public DataCallActionStage[] newArray(int size) {
			return new DataCallActionStage[size];
		}

		public DataCallActionStage createFromParcel(Parcel in) {
			return new DataCallActionStage(in);
		}
	};

	public static Creator<DataCallActionStage> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Substituting none for null means the reader never hands null to valueOf.
		dest.writeString((mCallAction == null ? CallAction.none : mCallAction).toString());
		dest.writeString((mStage == null ? CallStage.none : mStage).toString());
	}
}
