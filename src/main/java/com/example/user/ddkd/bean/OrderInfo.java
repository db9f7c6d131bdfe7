/*
 * Serializable snapshot of one order: money amounts, receiver and sender contact data, express
 * details, several state codes and two locations, all as plain mutable fields with getters and
 * setters. Nothing computes totals or checks states; price, tips, commission, packFee, fee,
 * receiverIncome and realPrice are stored independently, so any sum or split is left to calling
 * code. The only behaviour is toString, which flattens most fields into one line. Some fields are
 * declared among the methods; since none has an initializer, their position has no effect on
 * behaviour.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * Builds the text by concatenation; string fields are quoted so a null shows as 'null', while
     * startLoc and endLoc print through their own toString. fee, realPrice, expressNo and
     * id_card_no are not part of the text, so two orders that differ only in those print
     * identically.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "_id='" + _id + '\'' +
                ", price=" + price +
                ", recUser='" + recUser + '\'' +
                ", ownerSex='" + ownerSex + '\'' +
                ", recAddr='" + recAddr + '\'' +
                ", recMobile='" + recMobile + '\'' +
                ", remark='" + remark + '\'' +
                ", spec='" + spec + '\'' +
                ", expressCompany='" + expressCompany + '\'' +
                ", expressAddr='" + expressAddr + '\'' +
                ", expressTel='" + expressTel + '\'' +
                ", expressType='" + expressType + '\'' +
                ", expressUser='" + expressUser + '\'' +
                ", tips=" + tips +
                ", orderType=" + orderType +
                ", payType=" + payType +
                ", createDate=" + createDate +
                ", starts=" + starts +
                ", vcode='" + vcode + '\'' +
                ", stu_card='" + stu_card + '\'' +
                ", id_card='" + id_card + '\'' +
                ", execState=" + execState +
                ", commission=" + commission +
                ", keepingDay=" + keepingDay +
                ", voice='" + voice + '\'' +
                ", voice_image_state=" + voice_image_state +
                ", voice_play_state=" + voice_play_state +
                ", shortphone='" + shortphone + '\'' +
                ", expectTime='" + expectTime + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", payState=" + payState +
                ", packFee=" + packFee +
                ", weight=" + weight +
                ", receiverIncome=" + receiverIncome +
                ", startAddr='" + startAddr + '\'' +
                ", startLoc=" + startLoc +
                ", endLoc=" + endLoc +
                ", senderMobile='" + senderMobile + '\'' +
                '}';
    }

    /**
     * Null until set_id is called.
     */
    private String _id;
    /**
     * Primitive doubles like this read as 0.0 when unset, so an unset amount cannot be told apart
     * from a real zero; realPrice below is a boxed Double and stays null instead.
     */
    private double price;
    private String recUser;
    private String ownerSex;
    private String recAddr;
    private String recMobile;
    private String remark;
    private String spec;
    private String expressCompany;
    private String expressAddr;
    private String expressTel;
    private String expressType;
    private String expressUser;
    private double tips;
    /**
     * An int code that this class never interprets.
     */
    private int orderType;
    /**
     * payType and payState are separate ints, each set on its own; neither is derived from the
     * other.
     */
    private int payType;
    /**
     * A long timestamp, 0 until set.
     */
    private long createDate;
    /**
     * Held as an int and reached through getStarts and setStarts.
     */
    private int starts;
    private String vcode;
    /**
     * stu_card, id_card and id_card_no are three separate strings; setting one does not touch the
     * others.
     */
    private String stu_card;
    private String id_card;
    private String id_card_no;
    /**
     * An int state that nothing here advances or validates; any value passed to setExecState is
     * kept.
     */
    private int execState;
    private double commission;
    /**
     * Stored as a double, so fractional values such as 1.5 are accepted.
     */
    private double keepingDay;
    private String voice;
    private int voice_image_state;
    /**
     * Kept independent of the int voice_image_state; the two are set separately.
     */
    private boolean voice_play_state;
    private String shortphone;
    private String expectTime;
    private String goodsType;
    private int payState;
    private double packFee;
    private double weight;
    /**
     * Stored on its own rather than derived from price minus commission or any other field.
     */
    private double receiverIncome;
    private String startAddr;
    /**
     * Typed Object, so any structure may be stored; LocationInfo below is one shape with a
     * coordinates member, but nothing here requires it.
     */
    private Object startLoc;
    private Object endLoc;

    /**
     * Returns fee, which sits apart from price, tips and packFee; no method here adds them
     * together.
     */
    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    /**
     * Declared after its accessors; without an initializer the position makes no difference and it
     * reads 0.0 until set.
     */
    private double fee;
    private String senderMobile;

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }


    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public Object getStartLoc() {
        return startLoc;
    }

    /**
     * A boxed Double, so it can be null; unboxing getRealPrice() into a double while it is unset
     * throws NullPointerException.
     */
    private Double realPrice;

    public Double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(Double realPrice) {
        this.realPrice = realPrice;
    }

    public void setStartLoc(Object startLoc) {
        this.startLoc = startLoc;
    }

    public Object getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Object endLoc) {
        this.endLoc = endLoc;
    }


    public double getPackFee() {
        return packFee;
    }

    public double getReceiverIncome() {
        return receiverIncome;
    }

    public void setReceiverIncome(double receiverIncome) {
        this.receiverIncome = receiverIncome;
    }

    public void setPackFee(double packFee) {
        this.packFee = packFee;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getRecUser() {
        return recUser;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Returns expressNo, which is declared further down; it is null until setExpressNo is called.
     */
    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setRecUser(String recUser) {
        this.recUser = recUser;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getShortphone() {
        return shortphone;
    }

    public void setShortphone(String shortphone) {
        this.shortphone = shortphone;
    }

    public double getKeepingDay() {
        return keepingDay;
    }

    public void setKeepingDay(double keepingDay) {
        this.keepingDay = keepingDay;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getVoice_image_state() {
        return voice_image_state;
    }

    public void setVoice_image_state(int voice_image_state) {
        this.voice_image_state = voice_image_state;
    }

    public boolean isVoice_play_state() {
        return voice_play_state;
    }

    public void setVoice_play_state(boolean voice_play_state) {
        this.voice_play_state = voice_play_state;
    }

    public int getExecState() {
        return execState;
    }

    public void setExecState(int execState) {
        this.execState = execState;
    }


    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public String getStu_card() {
        return stu_card;
    }

    public void setStu_card(String stu_card) {
        this.stu_card = stu_card;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public int getStarts() {
        return starts;
    }

    /**
     * Declared after getExpressNo uses it, which Java allows for instance fields referenced from
     * methods.
     */
    private String expressNo;

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public void setStarts(int starts) {
        this.starts = starts;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    public String getRecAddr() {
        return recAddr;
    }

    public void setRecAddr(String recAddr) {
        this.recAddr = recAddr;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public void setRecMobile(String recMobile) {
        this.recMobile = recMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getExpressAddr() {
        return expressAddr;
    }

    public void setExpressAddr(String expressAddr) {
        this.expressAddr = expressAddr;
    }

    public String getExpressTel() {
        return expressTel;
    }

    public void setExpressTel(String expressTel) {
        this.expressTel = expressTel;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getExpressUser() {
        return expressUser;
    }

    public void setExpressUser(String expressUser) {
        this.expressUser = expressUser;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing order, as order.new
     * LocationInfo(); it does not implement Serializable, so Java serialization of an order
     * holding one in startLoc or endLoc throws NotSerializableException.
     */
    public class LocationInfo {
        /**
         * Untyped, so readers must cast whatever was stored.
         */
        private Object coordinates;

        public Object getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(Object coordinates) {
            this.coordinates = coordinates;
        }
    }

}
