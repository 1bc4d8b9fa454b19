/*
 * Parses an adTypeList XML response with SAX into a list of DataAdvertBase records. getHandler
 * returns a fresh AdvertBaseHandler, whose constructor replaces the list held on the outer parser.
 * Each adType start tag begins a record. Closing type, followHome, advertCount or recId copies the
 * text collected in mBuilder into that record, and closing adType appends it to the list.
 * getResult returns the list, which is empty when no adType element appears.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * 动态默认项的xml数据解析<br>
 */
public class XmlParseAdvertBase extends XmlParseBase {

    /**
     * 动态数据的数据节点
     */
    public static enum Node {
        /** 根节点 */
        adTypeList,
        /** 广告关注的数据 */
        adType,
        /** 该广告的ID */
        recId,
        /** 动态的类型 */
        type,
        /** 跟随皇朝动态 */
        followHome,
        /** 广告数量 */
        advertCount,
    }

    /**
     * These fields sit on the outer parser and not on the handler, so every handler from
     * getHandler shares them, and creating a new handler resets mBases.
     */
    private List<DataAdvertBase> mBases;
    private DataAdvertBase mBase;

    @Override
    protected XMLHandler getHandler() {
        return new AdvertBaseHandler();
    }

    private class AdvertBaseHandler extends XMLHandler {

        public AdvertBaseHandler() {
            super();
            mBases = new ArrayList<DataAdvertBase>();
        }

        @Override
        public List<DataAdvertBase> getResult() {
            return mBases;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Only adType begins a record; a field element that comes before the first adType
            // finds mBase null, and the exception is caught in endElement.
            if (localName.equals(Node.adType.toString())) {
                mBase = new DataAdvertBase();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            try{
                // Example: <adType><type>1</type><recId>7</recId></adType> gives one record with
                // type "1" and recId "7", while followHome and advertCount stay null.
                if (localName.equals(Node.type.toString())) {
                    mBase.setType(mBuilder.toString());
                }else if (localName.equals(Node.followHome.toString())) {
                    mBase.setFollowHome(mBuilder.toString());
                }else if (localName.equals(Node.advertCount.toString())) {
                    mBase.setAdvertCount(mBuilder.toString());
                }else if (localName.equals(Node.recId.toString())) {
                    mBase.setRecId(mBuilder.toString());
                }else if (localName.equals(Node.adType.toString())) {
                    mBases.add(mBase);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
