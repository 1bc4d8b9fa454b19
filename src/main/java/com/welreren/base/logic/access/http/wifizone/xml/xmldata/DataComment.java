/*
 * Holds one comment on a share: the sender's card and name, the recipient's card and name, the
 * text and a numeric time. Instances cross Android components through Parcel, where the
 * constructor reads the fields in exactly the order writeToParcel writes them. toXml turns a
 * comment into a <comment> element, and DataShareInfo.toXml calls it for each comment in its list.
 * sortByTime reorders a list of comments by that time, in place.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 评论信息体
 */
public class DataComment implements Parcelable, IToXml {

    /**
     * Required by the Parcelable contract; it rebuilds each comment through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DataComment> CREATOR = new Parcelable.Creator<DataComment>() {

        public DataComment createFromParcel(Parcel in) {
            return new DataComment(in);
        }

        public DataComment[] newArray(int size) {
            return new DataComment[size];
        }
    };

    private String mFromCard;
    private String mFromName;
    private String mToCard;
    private String mToName;
    private String mContent;
    /**
     * Compared numerically by sortByTime and formatted as yyyy-MM-dd HH:mm:ss text by toXml.
     */
    private long mCommentTime;

    public DataComment() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing the order on only one
     * side shifts every later field into the wrong slot.
     */
    public DataComment(Parcel in) {
        mFromCard = in.readString();
        mFromName = in.readString();
        mToCard = in.readString();
        mToName = in.readString();
        mContent = in.readString();
        mCommentTime = in.readLong();
    }

    public String getFromCard() {
        return mFromCard;
    }

    public void setFromCard(String fromCard) {
        mFromCard = fromCard;
    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(String fromName) {
        mFromName = fromName;
    }

    public String getToCard() {
        return mToCard;
    }

    public void setToCard(String toCard) {
        mToCard = toCard;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(String toName) {
        mToName = toName;
    }

    public String getCommentContent() {
        return mContent;
    }

    public void setCommentContent(String content) {
        mContent = content;
    }

    public long getCommentTime() {
        return mCommentTime;
    }

    public void setCommentTime(long commentTime) {
        mCommentTime = commentTime;
    }

    /**
     *
     * 按照时间排序
     *
     * @param commentList
     *            需要排序的集合
     * @param desc
     *            true:降序排列
     *            false:升序排列
     * @return 返回排序后的list<DataComment>
     *
     */
    public static List<DataComment> sortByTime(List<DataComment> commentList, final boolean desc) {
        // A null or empty list is returned as given, so a caller that passes null gets null back.
        if (commentList == null || commentList.size() == 0) {
            return commentList;
        }
        // Equal times compare as 0, so the stable sort keeps same-time comments in their
        // original order.
        Collections.sort(commentList, new Comparator<DataComment>() {
            // Returns only -1, 0 or 1, decided by comparisons rather than by subtracting the
            // times, so far-apart values cannot overflow. With desc true, compare(100, 200) gives
            // 1, which places the time 200 first; with desc false it gives -1.
            public int compare(DataComment lhs, DataComment rhs) {
                int isZ = 1;
                int isN = -1;
                if (lhs.getCommentTime() == rhs.getCommentTime()) {
                    return 0;
                }
                if (desc) {
                    if (lhs.getCommentTime() < rhs.getCommentTime()) {
                        return isZ;
                    } else {
                        return isN;
                    }
                } else {
                    if (lhs.getCommentTime() < rhs.getCommentTime()) {
                        return isN;
                    } else {
                        return isZ;
                    }
                }
            }
        });
        // This is the caller's own list object, now reordered, because Collections.sort works in
        // place.
        return commentList;
    }

    /**
     * Builds the element by appending strings. The content, fromNick and toNick texts are
     * HTML-encoded first and then URI-encoded when both flags are set. The card values are
     * appended without encoding.
     */
    public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
        StringBuilder buf = new StringBuilder();
        buf.append("<comment>");
        {
            // A null content produces an empty element instead of the text "null".
            String text = getCommentContent() == null ? "" : getCommentContent();
            if (isUseHtmlEncode) {
                text = Hbutils.htmlEncode(text);
            }

            if (isUseUriEncode) {
                text = Hbutils.URIEncoder(text, null);

            }
            buf.append("<commentContent>").append(text).append("</commentContent>");
        }
        buf.append("<commentTime>")
                .append(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", getCommentTime()))
                .append("</commentTime>");
        // Unlike the name fields, a null card is appended by StringBuilder as the text "null".
        buf.append("<fromCard>").append(getFromCard()).append("</fromCard>");
        {
            String text = getFromName() == null ? "" : getFromName();
            if (isUseHtmlEncode) {
                text = Hbutils.htmlEncode(text);
            }

            if (isUseUriEncode) {
                text = Hbutils.URIEncoder(text, null);

            }
            buf.append("<fromNick>").append(text).append("</fromNick>");
        }
        buf.append("<toCard>").append(getToCard()).append("</toCard>");
        {
            String text = getToName() == null ? "" : getToName();
            if (isUseHtmlEncode) {
                text = Hbutils.htmlEncode(text);
            }

            if (isUseUriEncode) {
                text = Hbutils.URIEncoder(text, null);

            }
            buf.append("<toNick>").append(text).append("</toNick>");
        }

        buf.append("</comment>");
        return buf.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        dest.writeString(mFromCard);
        dest.writeString(mFromName);
        dest.writeString(mToCard);
        dest.writeString(mToName);
        dest.writeString(mContent);
        dest.writeLong(mCommentTime);
    }
}
