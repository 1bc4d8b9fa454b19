parcelable org.belroto.android.SSharedPack;
parcelable org.belroto.android.SActivityInfo;
parcelable org.belroto.android.SPendingIntentInfo;
parcelable org.belroto.android.SSharedDataPack;
