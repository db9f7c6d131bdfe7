/*
 * Holds one order record as plain fields, each with a getter and setter, and implements
 * Serializable so an instance can be written and read back whole by Java serialization. Equality
 * and hashing use only _id, so two instances with the same _id count as the same order in sets and
 * as map keys, whatever their other fields hold. Most fields start at Java's default values. A few
 * start with explicit values, and receiverIncome is boxed, so it can also be null.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class QOrderInfo implements Serializable{
    /**
     * Identity of the order: equals and hashCode read only this field and call methods on it
     * directly, so it must be set before an instance is compared or stored in a hash-based
     * collection.
     */
    private String  _id;
    private String   expressType;   // 物流公司
    private int  orderType;
    /**
     * Kept as a long and stored and returned unchanged; this class does no unit conversion on it.
     */
    private long   createDate;
    private int   state;
    private String  expressUser;  // 快递员
    private String  recMobile;// 寄件人手机号
    private String  vcode;
    private int  count;
    private String  recAddr; // 寄件地址
    private int  starts;
    private String  expressAddr;//  收件人
    private String    expressTel;//   收件人手机号
    private String  bespeak;//  用户备注
    /**
     * Starts at 0 until a setter changes it.
     */
    private int   zhuantai=0;
    private double disaccount;// 平台折扣
    private double realPrice;// 实际支付价格
    private double  price;// 价格
    private double   tips;// 小费
    private String  voice;// 语音
    private String   remark;//定制标签
    private String spec;//包裹规格
    private int resState;//接单状态
    /**
     * Starts at 2 rather than the int default 0, so a new instance reads 2 before any setter call.
     */
    private int voice_iamge_state=2;//播放状态
    /**
     * Starts false and is set independently of the int state above.
     */
    private boolean   voice_play_state=false;//播放状态
    private String   ownerSex;//用户性别
    private double fee;// 托运费用
    private double commission;// 老板的提成
    private String goodsType;//  商品类型
    private String  expectTime;// 期望上门时间
    private double keepingDay;//  保单天数
    /**
     * Both locations are typed as Object, so any value can be stored and callers must cast back to
     * whatever type they put in.
     */
    private Object   endLoc;// 结束地址
    private Object   startLoc;// 开始地址
    private String startAddr;// 取件地址
    /**
     * Boxed Double, unlike the other amounts, so it stays null until set; unboxing that null into
     * a double throws NullPointerException.
     */
    private Double receiverIncome;//接单人的该单收入
    public Double getReceiverIncome() {
        return receiverIncome;
    }

    public void setReceiverIncome(Double receiverIncome) {
        this.receiverIncome = receiverIncome;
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

    public void setStartLoc(Object startLoc) {
        this.startLoc = startLoc;
    }

    public Object getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Object endLoc) {
        this.endLoc = endLoc;
    }


    public double getKeepingDay() {
        return keepingDay;
    }

    public void setKeepingDay(double keepingDay) {
        this.keepingDay = keepingDay;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public boolean isVoice_play_state() {
        return voice_play_state;
    }

    public void setVoice_play_state(boolean voice_play_state) {
        this.voice_play_state = voice_play_state;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public int getVoice_iamge_state() {
        return voice_iamge_state;
    }

    public void setVoice_iamge_state(int voice_iamge_state) {
        this.voice_iamge_state = voice_iamge_state;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getDeduction() {
        return deduction;
    }

    public void setDeduction(double deduction) {
        this.deduction = deduction;
    }

    public double getDisaccount() {
        return disaccount;
    }

    public void setDisaccount(double disaccount) {
        this.disaccount = disaccount;
    }

    /**
     * Declared after the methods that use it; field order has no effect on access in Java, so
     * getDeduction and setDeduction above read and write this field.
     */
    private double deduction;// 预扣款
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getResState() {
        return resState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setResState(int resState) {
        this.resState = resState;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExpressUser() {
        return expressUser;
    }

    public void setExpressUser(String expressUser) {
        this.expressUser = expressUser;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public void setRecMobile(String recMobile) {
        this.recMobile = recMobile;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRecAddr() {
        return recAddr;
    }

    public void setRecAddr(String recAddr) {
        this.recAddr = recAddr;
    }




    public int getStarts() {
        return starts;
    }

    public void setStarts(int starts) {
        this.starts = starts;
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

    public String getBespeak() {
        return bespeak;
    }

    public void setBespeak(String bespeak) {
        this.bespeak = bespeak;
    }

    public int getZhuantai() {
        return zhuantai;
    }

    public void setZhuantai(int zhuantai) {
        this.zhuantai = zhuantai;
    }

    /**
     * Equal only when both objects have the exact same runtime class, so a subclass instance never
     * equals a QOrderInfo even with the same _id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        QOrderInfo that = (QOrderInfo) o;
        // Compares only _id, e.g. two orders with _id "a1" but different prices are equal; equals
        // is called on this._id, so this instance needs a non-null _id.
        return _id.equals(that._id);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal orders always get equal hash
        // codes.
        return _id.hashCode();
    }
}
