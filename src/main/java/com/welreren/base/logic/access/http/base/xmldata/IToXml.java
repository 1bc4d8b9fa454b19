package com.welreren.base.logic.access.http.base.xmldata;

/**
 * Object that can turn itself into XML, with an optional header and gzip.
 */
public interface IToXml {
    /**
     * 转换成Xml格式
     * @param header Xml的头标签
     * @param gzip 数据是否需要压缩
     * @return Xml字符串
     */
	public String toXml(boolean header, boolean gzip);
}
