/*
 * Runs a ten-question quiz: onCreate picks one of four question banks and its answer key from the
 * "isStyle" argument. initData turns that bank into QuestionInfo and Answer beans held in a
 * PageUtils, and initView inflates one row per question and one clickable row per answer. The
 * click listeners keep each Answer's state (0 or 1) and its on-screen checkbox in step through the
 * shared imglist, which is indexed by question and answer position. On submit, each question's
 * states are joined into a digit string and compared with the key. The numbers of the wrong
 * questions are saved to SharedPreferences, and the count of right ones is passed to the host
 * activity through FragmentListener; when "appearError" is true, initData reads that saved set
 * back to show right questions pre-answered and wrong ones cleared for another try.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.bean.Answer;
import com.example.user.ddkd.bean.PageUtils;
import com.example.user.ddkd.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The arguments Bundle must be set before the fragment is created, because onCreate and
 * onCreateView call getInt on it directly.
 */
public class SkProve_Fragment3 extends Fragment {

    private View myView;
    private FragmentListener fl;
    private LinearLayout test_layout;
    private View que_view, ans_view;
    private LayoutInflater Inflater, xInflater;
    private ViewGroup container;
    private Bundle bundle;
    private boolean appearError;
    private boolean appearReturn;
    private PageUtils page;
    private ArrayList<QuestionInfo> the_quesition_list;
    private ArrayList<Answer> the_answer_list;
    private TextView submit;
    private ImageView steps;
    /**
     * Points at one of the four banks below once onCreate has run; row k of answer holds the
     * options of question k, and initData reads the two in step.
     */
    private String[] quesition;
    private String[][] answer;
    private ArrayList<ArrayList<ImageView>> imglist = new ArrayList<ArrayList<ImageView>>();
    /**
     * Rebuilt for each question in initView and then appended to imglist, so its positions match
     * that question's answer list.
     */
    private ArrayList<ImageView> answerImgList;
    /**
     * User answers gathered by submit, keyed by question id ("1" to "10"), each a digit string of
     * answer states, e.g. "0010" when the third of four options is chosen.
     */
    private Map<String, String> map;
    /**
     * Ranges over 0 to 3 and chooses which bank and key onCreate loads; read from the "isStyle"
     * argument with 0 as the default.
     */
    private int isStyle;
    private SharedPreferences sharedPreferences;
    /**
     * Answer key filled in onCreate in the same format as map, so submit can compare the two
     * strings directly.
     */
    private Map<String, String> result;
    private String[] quesition1 = {"1.揽客在配送过程中，不慎将包裹损坏应怎么处理？", // 0010
                                   "2.揽客接单后，应该在多长时间内送给顾客？", // 1000
                                   "3.揽客接单后，因自身原因无法及时配送，应该如何处理？", // 1000
                                   "4.揽客接单后，按要求应该将包裹如何处理？", // 0001
                                   "5.揽客在配送过程中，接到顾客电话，要求揽客在指定时间配送时，应该怎么处理？", // 0001
                                   "6.揽客接单后，发现顾客信息有误，无法正常取件或者配送时，应该如何处理？", // 0010
                                   "7.揽客在配送过程中，遇到蛮不讲理的顾客时，应该如何应对？", // 1000
                                   "8.揽客接单时，发现有人恶意刷单，应该如何处理？", // 1000
                                   "9.揽客在接单时，发现顾客有多个包裹，但是只下了一个订单，应该如何处理？", // 0001
                                   "10.揽客在配送过程中出现以下情况，错误的做法是？"}; // 0010
    /**
     * Each row must have as many options as its key string has digits, since initData reads one
     * key digit per option.
     */
    private String[][] answer1 = {{"A.偷偷将包裹处理掉", "B.请求公司帮忙处理", "C.主动跟顾客解释.道歉，情况严重则照价赔偿", "D.将包裹退还给快递公司"}, //C
                                  {"A.抢单后1小时", "B.抢单后2小时", "C.抢单后24小时", "D.无所谓，看自己的时间安排"}, // A
                                  {"A.与顾客协商配送时间，并在指定时间内送达", "B.要求顾客取消订单", "C.擅自取消订单", "D.先忙自己的事情，忙完之后再配送"}, // A
                                  {"A.送到宿舍楼下，让顾客下楼取件", "B.存放在宿管阿姨处", "C.让顾客上门取件", "D.送到顾客宿舍门口"}, // D
                                  {"A.拒绝顾客请求", "B.要求顾客取消订单", "C.擅自取消订单", "D.与顾客协商配送时间，并在指定时间内送达"}, // D
                                  {"A.擅自取消订单", "B.直接忽略该订单，等顾客主动联系", "C.主动联系顾客，获取正确信息，并礼貌提醒顾客下次修改信息，按时完成订单配送", "D.打电话吐槽顾客，要求顾客下次要注意"}, // C
                                  {"A.保持微笑，耐心解释", "B.置之不理", "C.得理不饶人，绝不退让", "D.没有打一架解决不了的事情"}, // A
                                  {"A.立即举报该顾客", "B.配合该顾客刷单", "C.当作不知道", "D.视情况而定"}, // A
                                  {"A.只拿其中一个，其他装作不知道", "B.全部带走配送给顾客", "C.擅自取消订单", "D.主动联系顾客，告知顾客原委，让其再次下单"}, // D
                                  {"A.将包裹送到顾客宿舍门口时，发现宿舍门关着，应先敲门问好", "B.发现有人诋毁“快揽”，应该及时出面解释", "C.有人跟揽客获取顾客信息，可以趁机敲诈一笔", "D.揽客在配送过程中不慎将包裹丢失，应照价赔偿"}}; // C
    private String[] quesition2 = {"1.揽客在接万能揽订单时，下列做法错误的是？", // 1000
                                   "2.揽客接单后，因自身原因无法及时完成，应该如何处理？", // 1000
                                   "3.揽客误抢单后，下列做法不合理的是？", // 0010
                                   "4.揽客发现顾客订单内有违法内容时，该怎么做?", // 1000
                                   "5.揽客在执行订单过程中，遇到蛮不讲理的顾客时，应该如何应对？", // 1000
                                   "6.在遇到异性限制进出的区域（如宿舍）时，哪个做法是错误的？", // 1000
                                   "7.如果接单太多忙不过来一直被顾客催促，该如何处理？", // 0010
                                   "8.揽客接单后，应该在多长时间内送给顾客？", // 1000
                                   "9.揽客接单时，发现有人恶意刷单，应该如何处理？", // 1000
                                   "10.揽客完成万能揽订单后，按要求应该将物品如何处理？"}; // 0001
    private String[][] answer2 = {{"A.不管自己能不能满足顾客要求直接抢单", "B.仔细阅读顾客订单描述，结合自身情况理性接单", "C.发现自己能力未能满足顾客需求时，放弃抢单", "D.抢单后，养成习惯点执行按钮，以防自己在执行订单过程中顾客取消订单，浪费自己的宝贵时间"}, // A
                                  {"A.与顾客协商时间，并在得到顾客同意之后在指定时间内执行", "B.直接拒绝顾客，让顾客自己执行", "C.不与顾客协商，直接先忙自己的事情，忙完之后再执行", "D.置之不理"}, // A
                                  {"A.若揽客有能力完成订单，需及时执行", "B.无法完成时，联系顾客取消订单，说明原委并道歉", "C.反正自己完成不了，置之不理", "D.立即联系发揽友（用户），告知其订单很快送到"}, // C
                                  {"A.立即举报该顾客", "B.事不关己，高高挂起", "C.执意抢单，协助顾客做违法的事情", "D.不举报该顾客，趁机讹诈他一笔"}, // A
                                  {"A.保持微笑，耐心解释", "B.置之不理", "C.得理不饶人，绝不退让", "D.没有打一架解决不了的事情"}, // A
                                  {"A.怪顾客信息填写不全，置之不理", "B.打电话跟顾客联系，与顾客协商执行方式与地点", "C.若情况不允许，与顾客协商取消订单", "D.与宿舍阿姨协商，争取能够进入并完成任务"}, // A
                                  {"A.挂电话不接，等到可以执行的时候再打过去", "B.打电话给快揽客服要求后台取消接单", "C.尽责执行，并告诉顾客会尽快处理，稍安勿躁", "D.不接电话也不去执行，任由顾客催促"}, // C
                                  {"A.抢单后1小时", "B.抢单后2小时", "C.抢单后24小时", "D.无所谓，看自己的时间安排"}, // A
                                  {"A.立即举报该顾客", "B.配合该顾客刷单", "C.当作不知道", "D.视情况而定"}, // A
                                  {"A.送到宿舍楼下，让顾客下楼取件", "B.存放在宿管阿姨处", "C.让顾客上门取件", "D.送到顾客宿舍门口"}}; // D
    private String[] question3 = {"1.取件的正确流程是？", // 1000
                                  "2.揽客接单后，执行过程中因自身原因无法及时完成，应该如何处理？", // 1000
                                  "3.揽客发现顾客订单内有违法内容时，该怎么做?", // 0100
                                  "4.揽客在寄快递过程中，不慎将包裹损坏或丢失应怎么处理?", // 0010
                                  "5.揽客上门取件过程中，下列做法错误的是？", // 0010
                                  "6.揽客接异性单时，做法错误的是？", // 0001
                                  "7.下列属于禁止快递运输的物品是？", // 0100
                                  "8.揽客在接寄快递订单时，下列做法正确的的是？", // 0001
                                  "9.如遇顾客邮寄易碎物品时，哪些处理方式是正确的？", // 0100
                                  "10.如遇顾客对运费有异议时，揽客应怎么做？"}; // 1000
    private String[][] answer3 = {{"A.确认所寄物品-->称重-->请顾客确认信息-->告知顾客价格及让顾客付款-->请顾客确认信息-->打印快递单-->拿好包裹到快递点", "B.确认所寄物品-->告知顾客价格及让顾客付款-->称重-->请顾客确认信息-->打印快递单-->拿好包裹到快递点", "C.确认所寄物品-->称重-->告知顾客价格及让顾客付款-->打印快递单-->拿好包裹到快递点-->请顾客确认信息", "D.告知顾客价格及让顾客付款-->称重-->请顾客确认信息-->打印快递单-->确认所寄物品-->拿好包裹到快递点"}, // A
                                  {"A.向顾客道歉说明原因，若有造成损失，需自己负责", "B.推卸责任，责怪顾客需求不合理", "C.无视订单，当作没接过这个订单", "D.不经顾客同意把订单交由他人执行"}, // A
                                  {"A.事不关己，高高挂起", "B.拒绝接单，立即举报该顾客", "C.执意抢单，协助顾客做违法的事情", "D.不举报该顾客，趁机讹诈他一笔"}, // B
                                  {"A.装作不知道，拒不承认", "B.请求公司帮忙处理", "C.主动跟顾客解释.道歉，情况严重照价赔偿", "D.将责任推卸到快递公司"}, // C
                                  {"A.出示揽客证件", "B.用快揽配备的专属重量秤称量用户物品", "C.自带不属于快揽专属的重量秤称量用户物品", "D.打印快递订单"}, // C
                                  {"A.与宿管阿姨协商，取得同意后上门取件", "B.若无法上楼，用户不愿下楼，可让用户取消订单", "C.与用户协商后让用户把件送下楼", "D.不告知用户情况，无视已接订单"}, // D
                                  {"A.衣服.书本.保温杯", "B.打火机.洋酒.火柴", "C.手机壳.护肤品.运动用品", "D.零食.家电.日用品"}, // B
                                  {"A.接了单不去取件", "B.不携带工具直接上门取件", "C.取件后不拿到寄快递点", "D.带上打印机和快递重量秤，及时去取件"}, // D
                                  {"A.随意拿起，直接丢至快递点", "B.告知顾客易碎品邮寄的相关责任归属", "C.请顾客确认包装是否妥当，并且轻拿轻放", "D.当作普通快递，不予提醒"}, // B
                                  {"A.耐心与顾客解释，若顾客不同意，则让顾客取消订单", "B.与顾客争执，互不让步", "C.不予理睬，强硬让顾客付款", "D.装作不知情，转头就走"}}; // A
    private String[] questtion4 = {"1.快揽找人送订单不允许配送哪种物品？", // 0010
                                   "2.揽客接到找人送订单时，下列做法正确的是？", // 1000
                                   "3.送件时，顾客无法拿件，该如何处理？", // 1000
                                   "4.揽客在接到与订单描述不同的包裹时，如含违禁物品（药物枪支等），下列做法正确的是？", // 0010
                                   "5.揽客接单后，因自身原因无法及时配送，应该如何处理？", // 1000
                                   "6.揽客在接单时，发现顾客有多个包裹，但是只下一个订单，应该如何处理？", // 0001
                                   "7.揽客在配送过程中，不慎将包裹损坏或丢失应怎么处理?", // 0010
                                   "8.如果接单太多忙不过来一直被顾客催促，该如何处理？", // 0100
                                   "9.以下是找人送该注意的事项是？", // 0001
                                   "10.下列配送物品中不属于违禁物品的是？"}; // 0010
    private String[][] answer4 = {{"A.外卖", "B.数码商品", "C.枪支药物", "D.日常用品"}, //C
                                  {"A.按照用户需求，及时配送", "B.上课中，下课再去送", "C.手误抢单，无视订单", "D.外卖很香，吃了再说"}, // A
                                  {"保存包裹，跟顾客协商另送包裹的时间", "把包裹返还给发货人", "让顾客上门自取", "要求顾客另加配送费"}, // A
                                  {"A.没有加钱解决不了配送的事", "B.只管配送，送什么跟我没关系", "C.不予配送，并反馈到快揽平台", "D.趁机敲诈勒索一笔"}, // C
                                  {"与顾客协商配送时间，并在指定时间内送达 ", "跟顾客协商，叫其取消订单重新下单", "叫其他揽客配送", "先忙自己的事情，忙完之后再配送"}, // A
                                  {"只拿其中一个，其他装作不知道", "全部带走配送给顾客", "C.拒绝给顾客配送", "D.主动联系顾客，告知顾客原委，让其再次下单"}, // D
                                  {"A.装作不知道，拒不承认", "B.请求公司帮忙处理", "C.主动跟顾客解释.道歉，情况严重照价赔偿", "D.将责任推卸给发货人"}, //C
                                  {"A.不接电话也不去取件，任由顾客催促", "B.尽责接单，告知顾客会尽快配送，稍安勿躁", "C.不送了，叫顾客取消订单", "D.批评顾客，不知揽客辛劳，不顾揽客感受"}, // B
                                  {"A.确保自己时间足够，尽量给顾客做到下单即送的超快服务", "B.找人送是揽客自己主动配送，涉及路途花费的不予报销", "C.涉及违禁物品配送应坚决不予配送，否则将承担相应的法律责任", "D.以上都是"}, // D
                                  {"A.武器类：弹药.菜刀", "B.易燃性物品：汽油.瓦斯气瓶", "C.学生用品：床上书桌.书本.鼠标", "D.腐蚀性物品：硫酸.盐酸.硝酸"}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "config" file is written by submit, so the saved set of wrong questions
        // persists between showings of the quiz.
        sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Kept apart from the inflater passed to onCreateView; initView uses this one for the
        // question and answer rows.
        xInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bundle = getArguments();
        isStyle = bundle.getInt("isStyle", 0);
        map = new HashMap<String, String>();
        result = new HashMap<String, String>();
        // Each branch both chooses the bank and fills the key; keys are question numbers as
        // strings because initData and submit look them up with String.valueOf(k + 1) and
        // getQuestionId().
        if (isStyle == 1) {  // 万能揽单
            this.quesition = quesition2;
            this.answer = answer2;
            result.put("1", "1000");
            result.put("2", "1000");
            result.put("3", "0010");
            result.put("4", "1000");
            result.put("5", "1000");
            result.put("6", "1000");
            result.put("7", "0010");
            result.put("8", "1000");
            result.put("9", "1000");
            result.put("10", "0001");
        } else if (isStyle == 0) {  // 派送揽单
            this.quesition = quesition1;
            this.answer = answer1;
            result.put("1", "0010");
            result.put("2", "1000");
            result.put("3", "1000");
            result.put("4", "0001");
            result.put("5", "0001");
            result.put("6", "0010");
            result.put("7", "1000");
            result.put("8", "1000");
            result.put("9", "0001");
            result.put("10", "0010");
        } else if (isStyle == 2) {  // 寄件揽单
            this.quesition = question3;
            this.answer = answer3;
            result.put("1", "1000");
            result.put("2", "1000");
            result.put("3", "0100");
            result.put("4", "0010");
            result.put("5", "0010");
            result.put("6", "0001");
            result.put("7", "0100");
            result.put("8", "0001");
            result.put("9", "0100");
            result.put("10", "1000");
        } else if (isStyle == 3) {  // 找人送揽单
            this.quesition = questtion4;
            this.answer = answer4;
            result.put("1", "0010");
            result.put("2", "1000");
            result.put("3", "1000");
            result.put("4", "0010");
            result.put("5", "1000");
            result.put("6", "0001");
            result.put("7", "0010");
            result.put("8", "0100");
            result.put("9", "0001");
            result.put("10", "0010");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Checked before the super call so a host without the interface fails at attach, not later
        // when submit calls fl.process.
        if (!(activity instanceof FragmentListener)) {
            throw new IllegalArgumentException("activity must implements FragmentListener");
        }
        fl = (FragmentListener) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.Inflater = inflater;
        this.container = container;
        bundle = getArguments();
        // isStyle is read again here, but the bank and key were already fixed in onCreate.
        isStyle = bundle.getInt("isStyle", 0);
        // Must be read before initData, which uses it to choose between a blank quiz and the
        // review of the last submit.
        appearError = bundle.getBoolean("appearError", false);
        myView = Inflater.inflate(R.layout.skprove_fragmet3, container, false);
        // initData has to run first because initView reads page.getQuestions(), which is null
        // until initData builds the page.
        initData();
        initView(myView);
        return myView;
    }

    private void initView(View view) {
        test_layout = (LinearLayout) view.findViewById(R.id.lly_test);
        steps = (ImageView) view.findViewById(R.id.steps);
        submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new submitOnClickListener());
        // imglist is filled in the same order as the questions and answers, so
        // imglist.get(i).get(j) is the checkbox of answer j of question i, which the click
        // listener relies on. imglist is cleared first, so a view built a second time indexes its
        // own rows from 0.
        imglist.clear();
        // The listeners later change these same QuestionInfo and Answer objects, so selections
        // live in the beans and submit reads them from there.
        the_quesition_list = page.getQuestions();
        for (int i = 0; i < the_quesition_list.size(); i++) {
            que_view = xInflater.inflate(R.layout.layout_quesition_item, null);
            final TextView txtques = (TextView) que_view.findViewById(R.id.txt_question_item);
            final TextView errorReword = (TextView) que_view.findViewById(R.id.errorReword);
            final LinearLayout add_layout = (LinearLayout) que_view.findViewById(R.id.lly_answer);
            // initData sets every type to "0", so each question gets the single-choice label here.
            if (the_quesition_list.get(i).getType().equals("1")) {
                set(txtques, the_quesition_list.get(i).getContent(), 1);
            } else {
                set(txtques, the_quesition_list.get(i).getContent(), 0);
            }
            // isRight is 0 for a fresh quiz, so the mark stays hidden; 1 and 2 come only from the
            // review mode in initData.
            if (the_quesition_list.get(i).getIsRight() == 1) {
                errorReword.setText("正确");
                errorReword.setVisibility(View.VISIBLE);
            }else if (the_quesition_list.get(i).getIsRight() == 2){
                errorReword.setText("错误");
                errorReword.setTextColor(getResources().getColor(R.color.color_red));
                errorReword.setVisibility(View.VISIBLE);
            }
            the_answer_list = the_quesition_list.get(i).getAnswers();
            answerImgList = new ArrayList<ImageView>();
            for (int j = 0; j < the_answer_list.size(); j++) {
                ans_view = xInflater.inflate(R.layout.layout_quesition_answer, null);
                final TextView txt_ans = (TextView) ans_view.findViewById(R.id.txt_answer_item);
                ImageView image = (ImageView) ans_view.findViewById(R.id.image);
                // In review mode the right questions carry their key states, so the correct option
                // starts checked.
                if (the_answer_list.get(j).getAnswerState() == 1) {
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                } else {
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                answerImgList.add(image);
                txt_ans.setText(the_answer_list.get(j).getAnswerContent());
                LinearLayout lly_answer_size = (LinearLayout) ans_view.findViewById(R.id.lly_answer_size);
                // The listener gets both positions and this question's answer list, so a click can
                // update the bean and imglist.get(i).get(j) together.
                lly_answer_size.setOnClickListener(new answerItemOnClickListener(i, j, the_answer_list, txt_ans));
                add_layout.addView(ans_view);
            }
            imglist.add(answerImgList);
            test_layout.addView(que_view);
        }
    }

    /**
     * Appends a red, bold label to the question text, with the spans covering only the label.
     * Example: an 11-character question plus the 6-character label "*[单选题]" gives spans from 11 to
     * 17.
     */
    private void set(TextView tv_test, String content, int type) {
        String w;
        if (type == 1) {
            w = content + "*[多选题]";
        } else {
            w = content + "*[单选题]";
        }
        int start = content.length();
        int end = w.length();
        Spannable word = new SpannableString(w);
        // AbsoluteSizeSpan with one argument takes the size in pixels, so the label is not scaled
        // by screen density.
        word.setSpan(new AbsoluteSizeSpan(26), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//字体大小
        word.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 粗体
        word.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//字体颜色

        tv_test.setText(word);
    }

    private void initData() {
        ArrayList<QuestionInfo> quesitions = new ArrayList<QuestionInfo>();
        // Null when no submit has saved a set yet.
        Set<String> errorNum = sharedPreferences.getStringSet("quesition_errorNum", null);
        for (int k = 0; k < this.quesition.length; k++) {
            QuestionInfo quesinfo = new QuestionInfo();
            quesinfo.setContent(quesition[k]);
            ArrayList<Answer> answers_one = new ArrayList<>();
            if (appearError) {
                // Saved keys are 1-based question numbers, hence k + 1.
                String ks = String.valueOf(k + 1);
                if (errorNum.contains(ks)) {
                    for (int j = 0; j < this.answer[k].length; j++) {
                        Answer answers = new Answer();
                        answers.setAnswerId(String.valueOf(j));
                        answers.setAnswerState(0);
                        answers.setAnswerContent(answer[k][j]);
                        answers_one.add(answers);
                    }
                    // A wrong question starts cleared with questionState 0, so submit will stop on
                    // it until it is answered again.
                    quesinfo.setIsRight(2);
                    quesinfo.setQuestionState(0);
                } else {
                    // A right question gets its key replayed: for key "0010" the loop sets states
                    // 0, 0, 1, 0, and questionState 1 counts it as already answered.
                    char cc[] = result.get(ks).toCharArray();
                    for (int j = 0; j < this.answer[k].length; j++) {
                        Answer answers = new Answer();
                        answers.setAnswerId(String.valueOf(j));
                        // Appending "" turns the char into a one-character string, so
                        // Integer.valueOf yields 0 or 1 rather than the char code.
                        answers.setAnswerState(Integer.valueOf(cc[j] + ""));
                        answers.setAnswerContent(answer[k][j]);
                        answers_one.add(answers);
                    }
                    quesinfo.setIsRight(1);
                    quesinfo.setQuestionState(1);
                }
            } else {
                for (int j = 0; j < this.answer[k].length; j++) {
                    Answer answers = new Answer();
                    answers.setAnswerId(String.valueOf(j));
                    answers.setAnswerState(0);
                    answers.setAnswerContent(answer[k][j]);
                    answers_one.add(answers);
                }
                // A fresh quiz starts with every question unanswered, so submit stops at the first
                // one the user has not touched.
                quesinfo.setQuestionState(0);
                quesinfo.setIsRight(0);
            }
            quesinfo.setAnswers(answers_one);
            // The 1-based id matches the keys in result and in the saved error set.
            quesinfo.setQuestionId(String.valueOf(k + 1));
            // Type "0" sends every click on this question to the single-choice branch of the
            // listener.
            quesinfo.setType("0");
            quesitions.add(quesinfo);
        }
        // Page id, status and title are set, but this fragment reads only the question list back
        // from page.
        page = new PageUtils();
        page.setPageId("000");
        page.setStatus("0");
        page.setTitle("欢迎您使用快揽-揽客端");
        page.setQuestions(quesitions);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host that onAttach stored.
        fl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a tap on answer j of question i, updating the Answer state, the question's answered
     * flag and the checkbox image in imglist.
     */
    class answerItemOnClickListener implements View.OnClickListener {

        private int i;
        private int j;
        private ArrayList<Answer> the_answer_lists;
        private TextView txt;

        public answerItemOnClickListener(int i, int j, ArrayList<Answer> the_answer_lists, TextView txt) {
            this.i = i;
            this.j = j;
            this.the_answer_lists = the_answer_lists;
            this.txt = txt;
        }

        @Override
        public void onClick(View v) {
            // The multi-choice branch toggles answer j alone and also recolours its text; both
            // ways mark the question as answered.
            if (the_quesition_list.get(i).getType().equals("1")) {    // 1为多选题，0为单选题
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    txt.setTextColor(Color.parseColor("#EA5514"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(j).setAnswerState(1);
                    the_quesition_list.get(i).setQuestionState(1);
                } else {
                    txt.setTextColor(Color.parseColor("#595757"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                    the_answer_lists.get(j).setAnswerState(0);
                    the_quesition_list.get(i).setQuestionState(1);
                }
            } else {
                // Single choice: every option is cleared first, so at most one stays on.
                for (int z = 0; z < the_answer_lists.size(); z++) {
                    the_answer_lists.get(z).setAnswerState(0);
                    imglist.get(i).get(z).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                // The reset above has just set answer j to 0, so this check sees 0 and the click
                // selects j, even when j was already selected.
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(j).setAnswerState(1);
                    the_quesition_list.get(i).setQuestionState(1);
                } else {
                    the_answer_lists.get(j).setAnswerState(0);
                    the_quesition_list.get(i).setQuestionState(1);
                }
            }
        }
    }

    /**
     * Collects the answers, scores them against result, stores the wrong question numbers and
     * reports the score to the host.
     */
    public class submitOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean isState = true;
            Bundle bundle = new Bundle();
            // Stops at the first unanswered question; entries already put in map stay and are
            // overwritten on the next submit, since the keys are the same question ids.
            for (int i = 0; i < the_quesition_list.size(); i++) {
                the_answer_list = the_quesition_list.get(i).getAnswers();
                if (the_quesition_list.get(i).getQuestionState() == 0) {
                    Toast.makeText(getContext(), "您第" + (i + 1) + "题没有答完", Toast.LENGTH_LONG).show();
                    isState = false;
                    break;
                } else {
                    String o = "";
                    for (int j = 0; j < the_answer_list.size(); j++) {
                        // Appending the int states builds the string, e.g. states 1, 0, 0, 0 give
                        // "1000".
                        o += the_answer_list.get(j).getAnswerState();
                    }
                    map.put(the_quesition_list.get(i).getQuestionId(), o);
                    isState = true;
                }
            }
            if (isState) {
                int right_num = 0;
                Set<String> errorNum = new HashSet<>();
                // Only an exact string match counts as right, so every digit of the answer must
                // agree with the key.
                for (String key : map.keySet()) {
                    if (!map.get(key).equals(result.get(key))) {
                        errorNum.add(key);
                    } else {
                        right_num += 1;
                    }
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The new set replaces the previous one, and initData reads it when the fragment
                // is shown again with appearError.
                editor.putStringSet("quesition_errorNum", errorNum);
                // commit writes synchronously, so the set is stored before the host receives the
                // result.
                editor.commit();
                bundle.putInt("right", right_num);
                bundle.putBoolean("isState", isState);
                // The bundle carries the number of right answers under "right" and isState, which
                // is true on this path.
                fl.process(bundle);
                // Cleared so the next submit starts from an empty map.
                map.clear();
            }
        }
    }
}
