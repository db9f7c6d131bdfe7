/*
 * Binds a list of OrderInfo records to list rows, showing each order's type icon, addresses,
 * contact details and amount, plus an action button whose behaviour depends on the tab value
 * xuanzhe. getView reuses row views through an OrderDescrit holder kept in the view tag and
 * attaches a fresh MyClickListener to each clickable widget. A click opens a detail or billing
 * activity, shows a dialog for calling or for entering a tracking number, or reports back through
 * the StaticListener the caller supplies. The shared fields order and phone hold the row being
 * bound and the entries of the last phone dialog, so setEnable/setDisable and the dialog listener
 * rely on those fields being set first.
 */
package com.example.user.ddkd.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.dingdanType.DingDan_JKD;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;
import com.example.user.ddkd.dingdanType.Dingdan_JKD_Pay;
import com.example.user.ddkd.dingdanType.Dingdan_WNS;
import com.example.user.ddkd.dingdanType.Dingdan_itemActivity;
import com.example.user.ddkd.myView.diyDialog.ChangeUserDialog;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class NewDingdanAdapter extends BaseAdapter{
    /**
     * Holder of the row currently being bound; getView reassigns it on every call, and
     * setEnable/setDisable act on it rather than on a holder they are given.
     */
    private OrderDescrit order;
    /**
     * Backing list used as passed in; remove, insert and the completion click change it in place.
     */
    private List<OrderInfo> list;
    private Context context;
    /**
     * Tab selector: 1 and 2 keep the action area with different button behaviour, and any other
     * value hides it and masks phone numbers.
     */
    private int xuanzhe;
    /**
     * "0.00" always prints two decimals, e.g. 3.5 becomes "3.50"; the "0" pattern below prints
     * whole numbers, e.g. 2.0 becomes "2".
     */
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormat_order;
    private StaticListener staticListener;
    /**
     * Entries of the most recent phone dialog; the shared dialog listener reads this field to find
     * the number that was tapped.
     */
    private CharSequence[] phone;
    /**
     * Short number parsed for the row being bound, or "0" when none was found; getView copies it
     * onto the OrderInfo.
     */
    private String shortphone;
    /**
     * Latest tracking-number dialog, kept so clearDialog can close it.
     */
    private Dialog dialog;

    public NewDingdanAdapter(Context context, List<OrderInfo> list, int xuanzhe, StaticListener staticListener){
        this.list=list;
        this.context=context;
        this.xuanzhe=xuanzhe;
        this.staticListener=staticListener;
        decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这样你就可以设置小数点
        decimalFormat_order = new DecimalFormat("0");//构造方法的字符格式这样你就可以设置小数点
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the entry and refreshes the list; the List contract throws IndexOutOfBoundsException
     * for an out-of-range position.
     */
    public void remove(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A position equal to the list size appends at the end, which the completion click relies on.
     */
    public void insert(OrderInfo orderItem, int position){
        list.add(position,orderItem);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged, and the method then returns null instead of a row
        // view.
        try {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run only once per inflated view.
            if (convertView != null) {
                order = (OrderDescrit) convertView.getTag();
            } else {
                order = new OrderDescrit();
                convertView = View.inflate(context, R.layout.dingdan_newitem, null);
                order.orderLabel=(ImageView) convertView.findViewById(R.id.orderLabel);
                order.orderId = (TextView) convertView.findViewById(R.id.orderId);
                order.orderDescript = (TextView) convertView.findViewById(R.id.orderDescript);
                order.expressName = (TextView) convertView.findViewById(R.id.expressName);
                order.takeAddress = (TextView) convertView.findViewById(R.id.takeAddress);
                order.receiverName = (TextView) convertView.findViewById(R.id.receiverName);
                order.receiveAddress = (TextView) convertView.findViewById(R.id.receiveAddress);
                order.callPhone=(ImageView)convertView.findViewById(R.id.callPhone);
                order.money = (TextView) convertView.findViewById(R.id.money);
                order.tips = (TextView) convertView.findViewById(R.id.tips);
                order.complaints=(TextView)convertView.findViewById(R.id.complaints);
                order.sendSms=(TextView)convertView.findViewById(R.id.sendSms);
                order.orderIng=(TextView)convertView.findViewById(R.id.orderIng);
                order.operatorItem=(LinearLayout) convertView.findViewById(R.id.operatorItem);
                order.lineItem=convertView.findViewById(R.id.lineItem);
                convertView.setTag(order);
            }
            final OrderInfo info=list.get(position);
            // Because rows are recycled, both branches set the button state explicitly: execState
            // 0 enables it, and any other value disables it.
            if(xuanzhe==2){
                if(info.getExecState()==0){
                    //还未执行
                    setEnable();
                }else {
                    setDisable();
                }
            }
            // Splits the receiver address on "-". The first segment is shown as the address for
            // type-0 orders, and the last segment is parsed for phone numbers. An address with no
            // "-" yields a single segment, so both uses then read the whole string; a missing
            // address reads as an empty one.
            String[] addrSegments=(info.getRecAddr()==null?"":info.getRecAddr()).split("-");
            String phone = addrSegments[addrSegments.length-1].replaceAll("\\(|\\)", " ").trim();//取地址最后一段，括号替换为空格
            // Only trimmed segments of exactly 18 or 23 characters yield a short number; any other
            // length stores "0", which the call button treats as having no short number.
            if(phone.length()==18){
                //末尾6位短号
                shortphone=phone.substring(phone.length()-6,phone.length());
            }else if(phone.length()==23){
                //末尾11位号码
                shortphone=phone.substring(phone.length()-11,phone.length());
            }else{
                shortphone="0";
            }
            // Tabs 1 and 2 keep the action area as the layout inflates it.
            if(xuanzhe == 1 || xuanzhe == 2) {

            }else {
                //其他选项卡隐藏操作区，并隐去手机号中间四位
                order.orderIng.setVisibility(View.GONE);
                order.sendSms.setVisibility(View.GONE);
                order.callPhone.setVisibility(View.GONE);
                order.operatorItem.setVisibility(View.GONE);
                order.lineItem.setVisibility(View.GONE);

                String mobile=info.getRecMobile();
                // An 11-character number keeps its first 3 and last 4 characters, e.g. 12345678901
                // becomes 123****8901. The masked value is written back into the OrderInfo, so
                // later clicks and rebinds see the masked text. Numbers of any other length are
                // shown unchanged.
                if(mobile.length()==11){
                    String markMobile=mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
                    info.setRecMobile(markMobile);
                }
                String expMobile=info.getExpressTel();
                if(!TextUtils.isEmpty(expMobile) && expMobile.length()==11){
                    String markMobile=expMobile.substring(0,3)+"****"+expMobile.substring(7,expMobile.length());
                    info.setExpressTel(markMobile);
                }
            }
            // Billing orders on tab 2 relabel the button: unpriced and unpaid shows the billing
            // label, priced but unpaid is enabled as re-billing, and paid is enabled as
            // completion. The first branch keeps the enabled state chosen by the execState check
            // above.
            if(xuanzhe == 2 && info.getOrderType()==2) {
                if(info.getPrice()==0.0 && info.getPayState()==0){
                    order.orderIng.setText(" 去 计 费 ");
                }else if(info.getPrice()!=0.0 && info.getPayState()==0){
                    setEnable();
                    order.orderIng.setText(" 重新计费 ");
                }else {
                    setEnable();
                }
            }
            // Stored on the order so the callPhone click can offer the short number without
            // parsing the address again.
            info.setShortphone(shortphone);

            // The order-number line shows the creation-date field.
            order.orderId.setText("订单号：" + info.getCreateDate());
            order.expressName.setText("快递公司:" + Uri.decode(info.getExpressType()));
            // Each order type sets its own icon, labels and amount. A type outside 0–3 leaves
            // these views with whatever a recycled row last showed.
            if ((info.getOrderType() == 0)) {
                order.takeAddress.setVisibility(View.VISIBLE);
                order.orderLabel.setImageResource(R.drawable.nkd_icon);
                order.receiverName.setText("快递姓名:" + info.getExpressUser()+"  "+info.getExpressTel());
                order.takeAddress.setText("拿件地址:" + info.getExpressAddr());
                // Only the part before the first "-" is shown, so the phone text parsed from the
                // last segment stays out of the address line.
                order.receiveAddress.setText("收件地址:" + addrSegments[0]);
                order.money.setText("合计: ¥" + decimalFormat.format(info.getReceiverIncome()));
                order.tips.setText("(含小费 " + decimalFormat_order.format(info.getFee()) + " 元)");
            } else if (info.getOrderType() == 1) {
                order.takeAddress.setVisibility(View.GONE);
                order.expressName.setText("求助任务:" + Uri.decode(info.getExpressType()));
                order.receiverName.setText("求 助 人:" + info.getRecUser()+"  "+info.getRecMobile());
                order.orderLabel.setImageResource(R.drawable.wns_icon);
                order.receiveAddress.setText("求助地址:" + info.getRecAddr());
                order.money.setText("合计: ¥" + decimalFormat.format(info.getReceiverIncome()));
                order.tips.setText("(含小费 " + decimalFormat_order.format(info.getFee()) + " 元)");
            } else if (info.getOrderType() == 2) {
                order.takeAddress.setVisibility(View.GONE);
                order.orderLabel.setImageResource(R.drawable.jkd_icon);
                order.receiverName.setText("拿 件 人:" + info.getRecUser()+"  "+info.getRecMobile());
                order.receiveAddress.setText("拿件地址:" + info.getRecAddr());
                // Unpaid with a positive price shows the real price marked as awaiting payment,
                // any payState above 0 shows the real price, and unpaid with a zero or negative
                // price shows that billing is pending.
                if(info.getPayState()==0 && info.getPrice()>0){
                    order.money.setText("合计: ¥" + decimalFormat.format(info.getRealPrice())+"(待付款)");
                }else if (info.getPayState()>0){
                    order.money.setText("合计: ¥" + decimalFormat.format(info.getRealPrice()));
                }else if (info.getPayState()==0){
                    order.money.setText("合计: " + "待计费");
                }
                order.tips.setText("(含服务费 " + decimalFormat_order.format(info.getTips()) + " 元)");
            } else if (info.getOrderType() == 3) {
                order.takeAddress.setVisibility(View.VISIBLE);
                order.orderLabel.setImageResource(R.drawable.zrs_icon);
                order.expressName.setText("任务类型:" + Uri.decode(info.getGoodsType()));
                order.receiverName.setText("收货人:" + info.getRecUser()+"  "+info.getRecMobile());
                order.takeAddress.setText("拿件地址:" + info.getStartAddr());
                order.receiveAddress.setText("收件地址:" + info.getRecAddr());

                order.money.setText("合计: ¥" + decimalFormat.format(info.getReceiverIncome()));
                order.tips.setText("(含小费 " + decimalFormat_order.format(info.getTips()) + " 元)");
            }

            // New listeners on every bind capture this row's OrderInfo, position and holder, so a
            // recycled view never acts on the order it showed before.
            order.orderDescript.setOnClickListener(new MyClickListener(info, position, order));
            order.orderIng.setOnClickListener(new MyClickListener(info, position, order));
            order.callPhone.setOnClickListener(new MyClickListener(info, position, order));
            order.sendSms.setOnClickListener(new MyClickListener(info, position, order));
        }catch (Exception e){
            Log.e(">>>>>","NewDingDanActivity Exception:"+e.getMessage());
            return null;
        }
        return convertView;
    }

    /**
     * Enables the button and resets its text and background; getView calls it where a row may
     * earlier have been disabled.
     */
    public void setEnable(){
        order.orderIng.setEnabled(true);
        order.orderIng.setBackgroundResource(R.drawable.click_blue_round);
        order.orderIng.setText("  完  成  ");
    }

    /**
     * Disables the button and shows it as awaiting confirmation.
     */
    public void setDisable(){
        order.orderIng.setEnabled(false);
        order.orderIng.setText(" 待 确 认 ");
        order.orderIng.setBackgroundResource(R.drawable.click_blue_round_enable);
    }
    /**
     * 录入快递单号
     */
    private void showAddExpressNoDialog(final String oid, final int position) {

        // Builds the tracking-number dialog for one order; the order id and position are captured
        // for the confirm callback.
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflate.inflate(R.layout.layout_input_orderno,null);
        final EditText expressNo = (EditText) view.findViewById(R.id.expressNo);

        ImageView scanner = (ImageView) view.findViewById(R.id.scanner);
        scanner.setOnClickListener(new MyClickListener(null,0,null));

        ChangeUserDialog.Builder builder = new ChangeUserDialog.Builder(context);
        builder.setContentView(view);
        // The button roles are swapped: the positive button only closes, and the negative button
        // confirms.
        builder.setPositiveButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String Num=expressNo.getText().toString();
                        // Input that is empty or shorter than 9 characters is rejected with a
                        // toast. Otherwise the number goes to the listener with the order id and
                        // position. This handler does not close the dialog; clearDialog can.
                        if(Num.isEmpty() || Num.length()<9){
                            showToast("快递单号格式有误");
                        }else {
                            staticListener.addExpressNo(oid,Num,position);
                        }
                    }
                });
        // Kept in the field so clearDialog can dismiss it later.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * One listener class serves every clickable view in a row and dispatches on the clicked view's
     * id.
     */
    class MyClickListener implements View.OnClickListener{
        private OrderInfo orderInfo;
        private int position;
        private OrderDescrit od;
        public MyClickListener(OrderInfo orderInfo, int position,OrderDescrit od) {
            this.orderInfo = orderInfo;
            this.position=position;
            this.od=od;
        }
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.orderDescript:
                    // The order type picks the detail activity; any other type breaks out without
                    // starting anything.
                    if ((orderInfo.getOrderType() == 0)) {
                        intent = new Intent(context, Dingdan_itemActivity.class);
                    }else if((orderInfo.getOrderType() == 1)){
                        intent = new Intent(context, Dingdan_WNS.class);
                    } else if((orderInfo.getOrderType() == 2)){
                        intent = new Intent(context, DingDan_JKD.class);
                    } else if((orderInfo.getOrderType() == 3)){
                        intent = new Intent(context, DingDan_ZRS.class);
                    } else {
                        break;
                    }
                    intent.putExtra("Orderinfo",orderInfo);
                    intent.putExtra("xuanze",xuanzhe);
                    context.startActivity(intent);
                    break;
                case R.id.orderIng:
                    // Billing orders on tab 2: payState 0 opens the billing screen for a result,
                    // which needs the context to be an Activity; payState 1 opens the
                    // tracking-number dialog; any other state does nothing.
                    if(xuanzhe == 2 && orderInfo.getOrderType() == 2) {
                        if(orderInfo.getPayState()==0){
                            //弹出计费页面
                            intent=new Intent(context,Dingdan_JKD_Pay.class);
                            intent.putExtra("orderinfo",orderInfo);
                            ((Activity)context).startActivityForResult(intent, 101);
                        }else if(orderInfo.getPayState()==1){
                            //录入快递单号
                            showAddExpressNoDialog(orderInfo.get_id(),position);
                        }
                    }else {
                        // Tab 1 only notifies the caller, while tab 2 also updates the list
                        // locally.
                        if (xuanzhe == 1) {
                            staticListener.xuanzhe1Change2(orderInfo, position, orderInfo.get_id());
                        } else if (xuanzhe == 2) {
                            //订单完成
                            staticListener.xuanzhe2Change3(position, orderInfo.get_id());
                            // Gives immediate feedback on the clicked row. The
                            // notifyDataSetChanged calls below rebind it, and execState 1 then
                            // makes setDisable replace this text.
                            od.orderIng.setEnabled(false);
                            od.orderIng.setText("已执行");
                            // Moves the finished order to the end. With 5 orders, completing
                            // position 1 removes it, leaving 4, and re-inserts it at index 4, the
                            // last slot. Each step refreshes the list.
                            if (position != list.size()) {
                                OrderInfo info = list.get(position);
                                info.setExecState(1);
                                remove(position);
                                insert(info, list.size());
                            }
                        }
                    }
                    break;
                case R.id.callPhone:
                    // Order type 3 offers the sender and recipient numbers. Other types offer the
                    // recipient number, plus the short number unless it is the "0" marker.
                    if((orderInfo.getOrderType() == 3)){
                        // Entries use "label:number", and the dialog listener splits at ":" to
                        // dial the part after it.
                        phone=new CharSequence[]{"拿件人:"+orderInfo.getSenderMobile(),"收件人:"+orderInfo.getRecMobile()};
                        showPhoneDialog(phone);
                    }else {
                        if(!orderInfo.getShortphone().equals("0")){
                            phone=new CharSequence[]{"长号:"+orderInfo.getRecMobile(),"短号:"+orderInfo.getShortphone()};
                            showPhoneDialog(phone);
                        }else {
                            phone=new CharSequence[]{"长号:"+orderInfo.getRecMobile()};
                            showPhoneDialog(phone);
                        }
                    }
                    break;
                case R.id.sendSms:
                    //发短信通知
                    Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + orderInfo.getRecMobile() ));
                    smsIntent.putExtra("sms_body",orderInfo.getRecUser()+"同学，您好，您的快递已送到楼下，麻烦您及时下楼拿取——为您服务的捎客 "+
                            SharedPreferencesUtils.getParam(context,"realname",""));
                    ((Activity)context).startActivityForResult(smsIntent, 1000);
                    break;
            }
        }
    };

    /**
     * View holder for one row, cached in the row view's tag.
     */
    public class OrderDescrit {
        TextView orderId;
        TextView orderDescript;
        ImageView orderLabel;
        TextView expressName;
        TextView takeAddress;
        TextView receiverName;
        TextView receiveAddress;
        ImageView callPhone;

        TextView money;
        TextView tips;
        TextView complaints;
        TextView sendSms;
        public TextView orderIng;
        //操作按钮区
        LinearLayout operatorItem;
        View lineItem;
    }

    /**
     * Callbacks the hosting screen implements to carry out state changes for an order, identified
     * by its list position and id.
     */
    public interface StaticListener{
        void xuanzhe1Change2(OrderInfo info, int position, String id);
        void xuanzhe2Change3(int position, String id);
        void addExpressNo(String oid, String num, int position);
    }


    /**
     * Dials the number after ":" in the tapped entry using ACTION_CALL, which Android allows only
     * with the call-phone permission. It reads the phone field, not the dialog's own items.
     */
    private DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String[] strings;
            Intent phoneIntent;
            // Lists of one or two entries are handled, and each tapped index dials its own entry.
            if(phone.length==1){
                strings=String.valueOf(phone[i]).split(":");
                switch (i){
                    case 0:
                        phoneIntent = new Intent(
                                "android.intent.action.CALL", Uri.parse("tel:"
                                + strings[1]));
                        context.startActivity(phoneIntent);
                        break;
                }
            }else if(phone.length==2){
                strings=String.valueOf(phone[i]).split(":");
                switch (i){
                    case 0:
                        phoneIntent = new Intent(
                                "android.intent.action.CALL", Uri.parse("tel:"
                                + strings[1]));
                        context.startActivity(phoneIntent);
                        break;
                    case 1:
                        phoneIntent = new Intent(
                                "android.intent.action.CALL", Uri.parse("tel:"
                                + strings[1]));
                        context.startActivity(phoneIntent);
                        break;
                }
            }
        }
    };

    /**
     * The listener reads the field phone, so callers assign that field before calling; this
     * parameter only supplies the displayed items.
     */
    private void showPhoneDialog(CharSequence[] phone){
        new AlertDialog.Builder(context).setItems(phone,listener)
                .setTitle("联系方式")
                .show();
    }

    /**
     * Short toast on the adapter's context.
     */
    private void showToast(String content){
        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing before any tracking-number dialog has been created; otherwise it dismisses and
     * cancels the latest one.
     */
    public void clearDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog.cancel();
        }
    }

}
