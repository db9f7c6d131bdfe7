/*
 * Carries one announcement as mutable fields, extending Entity and marked Serializable so it can
 * go wherever serialized objects are expected. Its toString gives a one-line dump of all seven of
 * its own fields, quoting the string ones, but leaves out Entity's private id and type, which this
 * subclass cannot reach.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class AnnounceInfo extends Entity implements Serializable {

    /**
     * String fields are wrapped in single quotes, so an empty title prints as '' and a null one as
     * 'null', which keeps the two cases apart in logs.
     */
    @Override
    public String toString() {
        return "AnnounceInfo{" +
                "msgType=" + msgType +
                ", _id='" + _id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pubDate=" + pubDate +
                ", isOpen=" + isOpen +
                ", problem='" + problem + '\'' +
                '}';
    }

    /**
     * Starts closed (false) until setOpen(true) is called.
     */
    private boolean isOpen = false;
    private String problem;
    /**
     * An int code that nothing in this class interprets; it defaults to 0 when unset.
     */
    private int msgType;
    private String _id;
    private long pubDate;
    private String title;
    private String content;

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
