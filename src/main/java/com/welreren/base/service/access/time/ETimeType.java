package com.welreren.base.service.access.time;

/**
 * 枚举时间类型
 * */
public enum ETimeType {

	/**时间毫秒级别*/
	MilliSecond

	/**时间秒级别*/
	, Second
}
