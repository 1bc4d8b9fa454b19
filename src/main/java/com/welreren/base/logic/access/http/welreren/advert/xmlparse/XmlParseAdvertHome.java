/*
 * Parses the XML for one advert's home data with SAX into a single DataAdvertHome. Each handler
 * from getHandler resets the outer parser's mBase and its reply list. Each head element becomes a
 * DataAdvertReply, with time and card taken from its attributes and the URL from its text. Text
 * elements fill keyword, unreadCount, content and location, and photos keeps only its first
 * semicolon-separated entry. The reply list is attached to the result only when a followHome
 * element closes, so getResult returns no replies unless that element is present.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertHome;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertReply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * 动态默认属性的xml数据解析<br>
 */
public class XmlParseAdvertHome extends XmlParseBase {

    /**
     *动态默认属性的节点
     */
    public static enum Node {
        /**
         * Closing this element is what attaches the collected replies to the result in endElement.
         */
        followHome,
        /**
         *标题
         */
        keyword,
        /**
         *未读数
         */
        unreadCount,
        /**
         *介绍
         */
        content,
        /**
         * 所在区域
         */
        location,
        /**
         * 回复表
         */
        advertHeadList,
        /**
         * 回复的头像地址
         */
        head,
        /**
         * 回复时间
         */
        advertTime,
        /**
         * 角色
         */
        card,
        /**
         * 广告图片地址
         */
        photos,
        /**
         * 电话号码
         */
        phone
    }

    /**
     * This state sits on the outer parser and is shared with the handler; reply holds the head
     * element currently open, and replys collects the finished replies.
     */
    private DataAdvertHome mBase;
    private DataAdvertReply reply;
    private List<DataAdvertReply> replys;

    @Override
    protected XMLHandler getHandler() {
        return new AdvertHomeHandler();
    }

    private class AdvertHomeHandler extends XMLHandler {

        public AdvertHomeHandler() {
            super();
            mBase = new DataAdvertHome();
            replys=new ArrayList<>();
        }

        @Override
        public DataAdvertHome getResult() {
            return mBase;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // A new reply begins at each head start tag; Attributes.getValue returns null for a
            // missing attribute, so a head without advertTime or card leaves that field null.
            if(localName.equals(Node.head.toString())){
                reply=new DataAdvertReply();
                reply.setAdvertTime(attributes.getValue(Node.advertTime.toString()));
                reply.setCard(attributes.getValue(Node.card.toString()));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            try{
                if (localName.equals(Node.keyword.toString())) {
                    mBase.setKeyword(mBuilder.toString());
                }else if (localName.equals(Node.unreadCount.toString())) {
                    mBase.setUnreadCount(mBuilder.toString());
                }else if (localName.equals(Node.content.toString())) {
                    mBase.setContent(mBuilder.toString());
                }else if (localName.equals(Node.location.toString())) {
                    mBase.setLocation(mBuilder.toString());
                }else if (localName.equals(Node.head.toString())) {
                    reply.setHeadUrl(mBuilder.toString());
                    replys.add(reply);
                }else if (localName.equals(Node.photos.toString())) {
                    // 只保留第一张图片
                    String str=mBuilder.toString();
                    // Keeps the part before the first semicolon: "a.jpg;b.jpg" becomes "a.jpg",
                    // ";b.jpg" becomes an empty string, and a value without ";" is kept whole.
                    if(str!=null&&str.contains(";")){
                        str=str.substring(0,str.indexOf(";"));
                    }
                    mBase.setAdvertPhoto(str);
                }else if (localName.equals(Node.followHome.toString())) {
                    // This hands over the same list object, so heads that close after followHome
                    // still appear in the result; if followHome never closes, getReplyList stays
                    // null.
                    mBase.setReplyList(replys);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
