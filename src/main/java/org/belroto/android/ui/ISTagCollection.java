package org.belroto.android.ui;

/**
 * XML模板标记数组接口
 */
public interface ISTagCollection  {
}
