/*
 * Parses an advertList XML response with SAX into a list of DataCheckAdvertBase records.
 * getHandler builds an AdvertInfoHandler, whose constructor replaces the list held on the outer
 * parser. Each advert start tag begins a record. The seven child elements, adBalance through
 * phone, copy the text collected in mBuilder into the matching setter, and the advert end tag
 * appends the record. getResult returns the list, which is empty when no advert element appears.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataCheckAdvertBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 广告item类型的XML解析.
 */
public class XmlParseAdvertInfo extends XmlParseBase {

    /**
     * 广告数据的数据节点.
     */
    public static enum Node {

        /** 广告列表根节点. */
        advertList,
        /** 广告列表. */
        advert,
        /** 广告余额. */
        adBalance,
        /** 该广告的行为ID. */
        recId,
        /** 该广告的ID. */
        advertId,
        /** 该广告的发布时间. */
        advertTime,
        /** 该广告是否为个人皇朝广告. */
        advertHome,
        /** 该广告的网页地址. */
        advertHtml,
        /** 广告创建者手机号. */
        phone
    }

    /**
     * Kept on the outer parser and shared with the handler; a new handler from getHandler replaces
     * the list, and mBase always refers to the advert currently open.
     */
    private List<DataCheckAdvertBase> mDataCheckAdvertBases;
    private DataCheckAdvertBase mBase;

    @Override
    protected XMLHandler getHandler() {
        return new AdvertInfoHandler();
    }

    private class AdvertInfoHandler extends XMLHandler {

        public AdvertInfoHandler() {
            super();
            mDataCheckAdvertBases = new ArrayList<DataCheckAdvertBase>();
        }

        @Override
        public List<DataCheckAdvertBase> getResult() {
            // Returns the same list object that endElement appends to, not a copy.
            return mDataCheckAdvertBases;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Only advert begins a record; a field element that comes before the first advert
            // finds mBase null, and the resulting exception is caught in endElement.
            if (localName.equals(Node.advert.toString())) {
                mBase = new DataCheckAdvertBase();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            try{
                // Example: <advert><advertId>5</advertId><phone>x</phone></advert> yields one
                // record with advertId "5" and phone "x", while the other five fields stay null.
                if (localName.equals(Node.adBalance.toString())) {
                    mBase.setAdBalance(mBuilder.toString());
                }else if (localName.equals(Node.recId.toString())) {
                    mBase.setRecId(mBuilder.toString());
                }else if (localName.equals(Node.advertId.toString())) {
                    mBase.setAdvertId(mBuilder.toString());
                }else if (localName.equals(Node.advertTime.toString())) {
                    mBase.setAdvertTime(mBuilder.toString());
                }else if (localName.equals(Node.advertHome.toString())) {
                    mBase.setAdvertHome(mBuilder.toString());
                }else if (localName.equals(Node.advertHtml.toString())) {
                    mBase.setAdvertHtml(mBuilder.toString());
                }else if (localName.equals(Node.phone.toString())) {
                    mBase.setPhone(mBuilder.toString());
                }
                else if (localName.equals(Node.advert.toString())) {
                    mDataCheckAdvertBases.add(mBase);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
