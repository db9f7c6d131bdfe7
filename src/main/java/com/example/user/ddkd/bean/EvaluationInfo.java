/*
 * Groups evaluation data: the outer object stores an untyped stars value, and four inner classes
 * describe rating scores, a user wrapper, user name fields and a single evaluation. The inner
 * classes are non-static, so each instance needs an enclosing EvaluationInfo and is created as
 * outer.new StarsInfo(). Evaluate holds an EvaluationUser, which in turn wraps an untyped Object,
 * so reaching names such as nickname takes a cast to EvaluatUser or whatever type was actually
 * stored. Nothing here computes, averages or range-checks any rating.
 */
package com.example.user.ddkd.bean;

public class EvaluationInfo extends Entity {


    /**
     * Typed Object rather than StarsInfo, so any value can be stored and readers must cast it.
     */
    private Object stars;

    public Object getStars() {
        return stars;
    }

    public void setStars(Object stars) {
        this.stars = stars;
    }

    /**
     * Three double scores, each 0.0 until set; no range is enforced on any of them.
     */
    public class StarsInfo {
        private double evaluate;
        private double arriveSpeed;
        private double serverRate;

        public double getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(double evaluate) {
            this.evaluate = evaluate;
        }

        public double getArriveSpeed() {
            return arriveSpeed;
        }

        public void setArriveSpeed(double arriveSpeed) {
            this.arriveSpeed = arriveSpeed;
        }

        public double getServerRate() {
            return serverRate;
        }

        public void setServerRate(double serverRate) {
            this.serverRate = serverRate;
        }
    }

    /**
     * Wraps an untyped user value; Evaluate uses this type for its own user field.
     */
    public class EvaluationUser {
        private Object user;

        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }

    /**
     * Plain name and icon strings; nothing in this class links it to EvaluationUser, so callers
     * connect the two themselves.
     */
    public class EvaluatUser {
        private String realname;
        private String nickname;
        private String headicon;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadicon() {
            return headicon;
        }

        public void setHeadicon(String headicon) {
            this.headicon = headicon;
        }
    }

    /**
     * Extends Entity like the outer class, so it carries the inherited private id and type and is
     * Serializable; as an inner class it also keeps a hidden reference to its enclosing
     * EvaluationInfo.
     */
    public class Evaluate extends Entity {

        private String _id;
        private EvaluationUser user;
        private String detail;
        /**
         * orderCreateDate and createDate are separate longs; nothing here orders or compares them.
         */
        private long orderCreateDate;
        private double arriveSpeed;
        private double serverRate;
        private long createDate;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public EvaluationUser getUser() {
            return user;
        }

        public void setUser(EvaluationUser user) {
            this.user = user;
        }

        public long getOrderCreateDate() {
            return orderCreateDate;
        }

        public void setOrderCreateDate(long orderCreateDate) {
            this.orderCreateDate = orderCreateDate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public double getArriveSpeed() {
            return arriveSpeed;
        }

        public void setArriveSpeed(double arriveSpeed) {
            this.arriveSpeed = arriveSpeed;
        }

        public double getServerRate() {
            return serverRate;
        }

        public void setServerRate(double serverRate) {
            this.serverRate = serverRate;
        }

        /**
         * The user part relies on EvaluationUser's inherited Object.toString, so it prints a class
         * name and hash code, not the wrapped user's contents.
         */
        @Override
        public String toString() {
            return "Evaluate{" +
                    "_id='" + _id + '\'' +
                    ", user=" + user +
                    ", detail='" + detail + '\'' +
                    ", orderCreateDate=" + orderCreateDate +
                    ", arriveSpeed=" + arriveSpeed +
                    ", serverRate=" + serverRate +
                    ", createDate=" + createDate +
                    '}';
        }
    }
}
