/*
 * Holds a share item made of ticket, link, title and content strings, and nests a holder for a
 * receiver's name, icon and user value. No method does more than store, return or print fields.
 */
package com.example.user.ddkd.bean;

public class RecommendInfo {

    private String ticket;
    private String shareUrl;
    private String title;
    private String content;

    /**
     * Prints all four fields wrapped in quotes; a null field prints as null.
     */
    @Override
    public String toString() {
        return "RecommendInfo{" +
                "ticket='" + ticket + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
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
    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Not static, so each ReceiverInfo must be created from an existing RecommendInfo instance,
     * e.g. outer.new ReceiverInfo().
     */
    public class ReceiverInfo{
        private String realname;// 名字
        private String headicon;// 头像
        /**
         * Typed as Object, so any value can be stored here and callers cast it back.
         */
        private Object user;// 用户id

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getHeadicon() {
            return headicon;
        }

        public void setHeadicon(String headicon) {
            this.headicon = headicon;
        }

        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }


}
