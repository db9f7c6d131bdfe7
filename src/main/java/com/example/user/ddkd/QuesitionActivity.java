/*
 * Runs a ten-question quiz and grades it. The "wnsQues" extra picks one of two question sets and
 * its matching answer key. initData builds a PageUtils model of QuestionInfo and Answer objects,
 * and initView inflates one row per question and per option. The click listeners then edit those
 * same Answer objects and the icons held in imglist. On submit, each question's selections become
 * a digit string that is compared with the key. The wrong question numbers are saved under
 * "quesition_errorNum" in the "config" preferences, the right count goes to Quesition_Result, and
 * a later launch with "appearError" reads that saved set back.
 */
package com.example.user.ddkd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.bean.Answer;
import com.example.user.ddkd.bean.PageUtils;
import com.example.user.ddkd.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The activity itself only listens for the header back button; the answer rows and the submit
 * button get their own inner listener objects.
 */
public class QuesitionActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater xInflater;//布局填充器
    private LinearLayout test_layout;
    private View ans_view;//答案
    private View que_view;//问题
    /**
     * Holds one list of option icons per question, in question order, so imglist.get(i).get(j) is
     * the icon for option j of question i; the answer listener relies on this lining up index for
     * index with each question's answers list.
     */
    private ArrayList<ArrayList<ImageView>> imglist = new ArrayList<>();
    private ArrayList<ImageView> answerImgList;
    private TextView fanhui, commit;
    /**
     * Filled on submit with questionId mapped to that question's answer states joined in option
     * order, for example "0100" when only B is chosen.
     */
    private Map<String, String> map;//用来计算答案
    /**
     * Holds the answer key keyed "1" to "10", one digit per option with 1 on the correct option,
     * so "0010" means option C; these keys must match the questionId values set in initData.
     */
    private Map<String, String> result;//用来计算结果
    private SharedPreferences sharedPreferences;
    private ArrayList<QuestionInfo> the_quesition_list;
    private ArrayList<Answer> the_answer_list;
    private ImageView steps;
    /**
     * Chooses quesition2/answer2 and the second key instead of the first set, and is passed on to
     * the result page.
     */
    private boolean wnsQues;//是否为万能捎题目
    private PageUtils page;
    /**
     * Points at one of the two question arrays; answer[k] holds the four options for quesition[k],
     * and each key string also has four digits.
     */
    private String[] quesition;
    private String[][] answer;
    private String[] quesition1 = {"1.捎客在配送过程中，不慎将包裹损坏应怎么处理？", "2.捎客接单后，应该在多长时间内送给顾客？",
            "3.捎客接单后，因自身原因无法及时配送，应该如何处理？", "4.捎客接单后，按要求应该将包裹如何处理？", "5.捎客在配送过程中，接到顾客电话，要求捎客在指定时间配送时，应该怎么处理？",
            "6.捎客接单后，发现顾客信息有误，无法正常取件或者配送时，应该如何处理？", "7.捎客在配送过程中，遇到蛮不讲理的顾客时，应该如何应对？", "8.捎客接单时，发现有人恶意刷单，应该如何处理？",
            "9.捎客在接单时，发现顾客有多个包裹，但是只下了一个订单，应该如何处理？", "10.捎客在配送过程中出现以下情况，错误的做法是？"};
    private String[] quesition2 = {"1.捎客在接万能捎订单时，下列做法错误的是？", "2.捎客接单后，因自身原因无法及时完成，应该如何处理？",
            "3.捎客误抢单后，下列做法不合理的是？", "4.捎客发现顾客订单内有违法内容时，该怎么做?", "5.捎客在执行订单过程中，遇到蛮不讲理的顾客时，应该如何应对？",
            "6.在遇到异性限制进出的区域（如宿舍）时，哪个做法是错误的？", "7.如果接单太多忙不过来一直被顾客催促，该如何处理？", "8.捎客接单后，应该在多长时间内送给顾客？", "9.捎客接单时，发现有人恶意刷单，应该如何处理？",
            "10.捎客完成万能捎订单后，按要求应该将物品如何处理？"};
    private String[][] answer1 = {{"A．偷偷将包裹处理掉", "B．请求公司帮忙处理", "C．主动跟顾客解释、道歉，情况严重则照价赔偿", "D．将包裹退还给快递公司"},
            {"A．抢单后1小时", "B．抢单后2小时", "C．抢单后24小时", "D．无所谓，看自己的时间安排"},
            {"A．与顾客协商配送时间，并在指定时间内送达", "B．要求顾客取消订单", "C．擅自取消订单", "D．先忙自己的事情，忙完之后再配送"},
            {"A．送到宿舍楼下，让顾客下楼取件", "B．存放在宿管阿姨处", "C．让顾客上门取件", "D．送到顾客宿舍门口"},
            {"A．拒绝顾客请求", "B．要求顾客取消订单", "C．擅自取消订单", "D．与顾客协商配送时间，并在指定时间内送达"},
            {"A．擅自取消订单", "B．直接忽略该订单，等顾客主动联系", "C．主动联系顾客，获取正确信息，并礼貌提醒顾客下次修改信息，按时完成订单配送", "D．打电话吐槽顾客，要求顾客下次要注意"},
            {"A．保持微笑，耐心解释", "B．置之不理", "C．得理不饶人，绝不退让", "D．没有打一架解决不了的事情"},
            {"A．立即举报该顾客", "B．配合该顾客刷单", "C．当作不知道", "D．视情况而定"},
            {"A．只拿其中一个，其他装作不知道", "B．全部带走配送给顾客", "C．擅自取消订单", "D．主动联系顾客，告知顾客原委，让其再次下单"},
            {"A．将包裹送到顾客宿舍门口时，发现宿舍门关着，应先敲门问好", "B．发现有人诋毁“快捎”，应该及时出面解释", "C．有人跟捎客获取顾客信息，可以趁机敲诈一笔", "D．捎客在配送过程中不慎将包裹丢失，应照价赔偿"}};
    private String[][] answer2 = {{"A、不管自己能不能满足顾客要求直接抢单", "B、仔细阅读顾客订单描述，结合自身情况理性接单", "C、发现自己能力未能满足顾客需求时，放弃抢单", "D、抢单后，养成习惯点执行按钮，以防自己在执行订单过程中顾客取消订单，浪费自己的宝贵时间"},
            {"A．与顾客协商时间，并在得到顾客同意之后在指定时间内执行", "B．直接拒绝顾客，让顾客自己执行", "C．不与顾客协商，直接先忙自己的事情，忙完之后再执行", "D.置之不理"},
            {"A、若捎客有能力完成订单，需及时执行", "B、无法完成时，联系顾客取消订单，说明原委并道歉", "C、反正自己完成不了，置之不理", "D.立即联系发捎友（用户），告知其订单很快送到"},
            {"A、立即举报该顾客", "B、事不关己，高高挂起", "C、执意抢单，协助顾客做违法的事情", "D、不举报该顾客，趁机讹诈他一笔"},
            {"A．保持微笑，耐心解释", "B．置之不理", "C．得理不饶人，绝不退让", "D．没有打一架解决不了的事情"},
            {"A.怪顾客信息填写不全，置之不理", "B.打电话跟顾客联系，与顾客协商执行方式与地点", "C.若情况不允许，与顾客协商取消订单", "D.与宿舍阿姨协商，争取能够进入并完成任务"},
            {"A.挂电话不接，等到可以执行的时候再打过去", "B.打电话给快捎客服要求后台取消接单", "C.尽责执行，并告诉顾客会尽快处理，稍安勿躁", "D.不接电话也不去执行，任由顾客催促"},
            {"A．抢单后1小时", "B．抢单后2小时", "C．抢单后24小时", "D．无所谓，看自己的时间安排"},
            {"A．立即举报该顾客", "B．配合该顾客刷单", "C．当作不知道", "D．视情况而定"},
            {"A．送到宿舍楼下，让顾客下楼取件", "B．存放在宿管阿姨处", "C．让顾客上门取件", "D．送到顾客宿舍门口"}};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quesition);
        xInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        map = new HashMap<>();
        result = new HashMap<>();
        wnsQues = getIntent().getBooleanExtra("wnsQues", false);
        if (wnsQues) {
            quesition = quesition2;
            answer = answer2;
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
        } else {
            quesition = quesition1;
            answer = answer1;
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
        }
        // These extras are read before initData, which uses appearError to decide how each question
        // starts.
        appearError = getIntent().getBooleanExtra("appearError", false);
        appearReturn = getIntent().getBooleanExtra("Need", false);
        // initData has to run first because initView reads the page it builds, and page has to
        // exist before the submit listener is created below.
        initData();
        initView();
        fanhui = (TextView) findViewById(R.id.tv_head_fanghui);
        commit = (TextView) findViewById(R.id.submit);
        steps = (ImageView) findViewById(R.id.steps);
        boolean isSteps = getIntent().getBooleanExtra("isSteps", false);
        if (isSteps) {
            steps.setVisibility(View.VISIBLE);
            fanhui.setVisibility(View.GONE);
        }
        fanhui.setOnClickListener(this);
        commit.setOnClickListener(new submitOnClickListener(page));
    }

    private boolean appearError;
    private boolean appearReturn;

    private void initData() {
        ArrayList<QuestionInfo> quesitions = new ArrayList<>();
        // Holds the question numbers that were answered wrongly on the previous submit, as written
        // by the submit listener.
        Set<String> errorNum = sharedPreferences.getStringSet("quesition_errorNum", null);
        for (int k = 0; k < quesition.length; k++) {
            QuestionInfo quesinfo = new QuestionInfo();
            quesinfo.setContent(quesition[k]);
            ArrayList<Answer> answers_one = new ArrayList<>();
            // appearError comes from the "appearError" extra and marks a retry after an earlier
            // submission.
            if (appearError) {//有做过题
                // Question numbers are 1-based strings so they match both the saved set and the
                // result keys.
                String ks = String.valueOf(k + 1);
                if (errorNum.contains(ks)) {//（答错）
                    for (int j = 0; j < answer[k].length; j++) {
                        Answer answers = new Answer();
                        answers.setAnswerId(String.valueOf(j));
                        answers.setAnswerState(0);
                        answers.setAnswerContent(answer[k][j]);
                        answers_one.add(answers);
                    }
                    // A previously wrong question starts with nothing selected, carries isRight 2
                    // for the red label, and has state 0 so it must be answered again before
                    // submitting.
                    quesinfo.setIsRight(2);
                    quesinfo.setQuestionState(0);
                } else {//（答对）
                    // A previously correct question is refilled from its key, so "0010" gives
                    // states 0,0,1,0 and shows C checked; state 1 lets it pass the submit check
                    // without a new tap.
                    char[] cc = result.get(ks).toCharArray();
                    for (int j = 0; j < answer[k].length; j++) {
                        Answer answers = new Answer();
                        answers.setAnswerId(String.valueOf(j));
                        answers.setAnswerState(Integer.valueOf("" + cc[j]));
                        answers.setAnswerContent(answer[k][j]);
                        answers_one.add(answers);
                    }
                    quesinfo.setIsRight(1);
                    quesinfo.setQuestionState(1);
                }
            } else {//第一次做题
                for (int j = 0; j < answer[k].length; j++) {
                    Answer answers = new Answer();
                    answers.setAnswerId(String.valueOf(j));
                    answers.setAnswerState(0);
                    answers.setAnswerContent(answer[k][j]);
                    answers_one.add(answers);
                }
                // On a first attempt nothing is selected, the question is unanswered, and no right
                // or wrong label is shown.
                quesinfo.setQuestionState(0);
                quesinfo.setIsRight(0);
            }
            quesinfo.setAnswers(answers_one);
            quesinfo.setQuestionId(String.valueOf(k + 1));
            // Type "0" means single choice, both for the suffix added in set and for the tap
            // handling in answerItemOnClickListener.
            quesinfo.setType("0");
            quesitions.add(quesinfo);
        }

        page = new PageUtils();
        /** 将以上的数据放置好后，就开始封装了 */
        page.setPageId("000");
        page.setStatus("0");
        page.setTitle("欢迎您使用快捎-捎客端");
        page.setQuestions(quesitions);
    }

    private void initView() {
        test_layout = (LinearLayout) findViewById(R.id.lly_test);
        /** 得到问题的集合 */
        the_quesition_list = page.getQuestions();
        // Each question gets its own inflated row, and its options are added inside that row's
        // lly_answer container.
        for (int i = 0; i < the_quesition_list.size(); i++) {
            que_view = xInflater.inflate(R.layout.layout_quesition_item, null);
            TextView txtques = (TextView) que_view.findViewById(R.id.txt_question_item);
            TextView errorReword = (TextView) que_view.findViewById(R.id.errorReword);
            LinearLayout add_layout = (LinearLayout) que_view.findViewById(R.id.lly_answer);
            if (the_quesition_list.get(i).getType().equals("1")) {//按题目类型设置题目文字样式
                set(txtques, the_quesition_list.get(i).getContent(), 1);
            } else {
                set(txtques, the_quesition_list.get(i).getContent(), 0);
            }
            // isRight 0 leaves the label hidden, so only retried questions show a verdict.
            if (the_quesition_list.get(i).getIsRight() == 1) {//判断显示“正确”
                errorReword.setText("正确");
                errorReword.setVisibility(View.VISIBLE);
            } else if (the_quesition_list.get(i).getIsRight() == 2) {//判断显示“错误”
                errorReword.setText("错误");
                errorReword.setTextColor(getResources().getColor(R.color.color_red));
                errorReword.setVisibility(View.VISIBLE);
            }
            the_answer_list = the_quesition_list.get(i).getAnswers();//获得答案
            // A fresh icon list is made for each question and appended to imglist after its
            // options, keeping imglist index i equal to question i.
            answerImgList = new ArrayList<>();
            for (int j = 0; j < the_answer_list.size(); j++) {
                ans_view = xInflater.inflate(R.layout.layout_quesition_answer, null);
                TextView txt_ans = (TextView) ans_view.findViewById(R.id.txt_answer_item);
                ImageView image = (ImageView) ans_view.findViewById(R.id.image);//（答题界面）选择答案
                // State 1 here only comes from the refill in initData, so previously correct
                // answers appear checked.
                if (the_answer_list.get(j).getAnswerState() == 1) {//已选中的答案
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                } else {
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                answerImgList.add(image);//保存
                txt_ans.setText(the_answer_list.get(j).getAnswerContent());
                LinearLayout lly_answer_size = (LinearLayout) ans_view.findViewById(R.id.lly_answer_size);
                // The listener keeps the question index, the option index and the same Answer list
                // stored in page, so a tap changes the model that submit later reads.
                lly_answer_size.setOnClickListener(new answerItemOnClickListener(i, j, the_answer_list, txt_ans));
                add_layout.addView(ans_view);
            }
            imglist.add(answerImgList);
            test_layout.addView(que_view);
        }
    }

    /**
     * 设置textView的style样式
     */
    private void set(TextView tv_test, String content, int type) {
        String w;
        if (type == 1) {
            w = content + "*[多选题]";
        } else {
            w = content + "*[单选题]";
        }
        // The spans cover only the appended suffix; for a 10-character question plus the
        // 6-character suffix, start is 10 and end is 16.
        int start = content.length();
        int end = w.length();
        Spannable word = new SpannableString(w);
        // AbsoluteSizeSpan with a single argument treats 26 as pixels, not dip.
        word.setSpan(new AbsoluteSizeSpan(26), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        word.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        word.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_test.setText(word);
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is routed here; it closes the quiz through AppManager
        // without saving anything.
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(QuesitionActivity.this);
                break;
        }
    }

    /* 答题界面（提交）：校验是否全部作答并统计结果 */
    class submitOnClickListener implements View.OnClickListener {
        private PageUtils page;

        public submitOnClickListener(PageUtils page) {
            super();
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            //只要有一道题没有点击都不行
            boolean isState = true;
            // Stops at the first unanswered question and reports its 1-based number; the questions
            // after it are not collected on that tap.
            for (int i = 0; i < the_quesition_list.size(); i++) {
                the_answer_list = the_quesition_list.get(i).getAnswers();
                if (the_quesition_list.get(i).getQuestionState() == 0) {
                    Toast.makeText(getApplicationContext(), "您第" + (i + 1) + "题没有答完", Toast.LENGTH_LONG).show();
                    isState = false;
                    break;
                } else {
                    // Concatenates the int states of the options, so choosing C of four gives
                    // "0010", in the same form as the key strings.
                    String o = "";
                    for (int j = 0; j < the_answer_list.size(); j++) {
                        o += the_answer_list.get(j).getAnswerState();
                    }
                    map.put(the_quesition_list.get(i).getQuestionId(), o);
                    isState = true;
                }
            }
            /* 分析结果并进入结果页 */
            if (isState) {
                int right_num = 0;
                Set<String> errorNum = new HashSet<>();
                // A question counts as right only when its whole pattern equals the key string,
                // and every question whose pattern differs is added to errorNum.
                for (String key : map.keySet()) {
                    if (map.get(key).equals(result.get(key))) {
                        right_num++;
                    } else {
                        errorNum.add(key);
                    }
                }
                // Replaces the previous error set rather than merging into it, and commit writes
                // it synchronously, so the set is stored before the result page starts and can be
                // read by a later retry.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putStringSet("quesition_errorNum", errorNum);
                editor.commit();
                Intent intent = new Intent(QuesitionActivity.this, Quesition_Result.class);
                intent.putExtra("right", right_num);
                // The flag is only added when it is true; otherwise the result page gets no
                // "wnsQues" extra.
                if (wnsQues) {
                    intent.putExtra("wnsQues", wnsQues);
                }
                startActivity(intent);
                // Empties map so that stale patterns from this submit are not carried over.
                map.clear();
                /* 关闭当前活动 */
                AppManager.getInstance().finishActivity(QuesitionActivity.this);
            }
        }
    }

    /**
     * 答题item点击事件
     */
    class answerItemOnClickListener implements View.OnClickListener {
        /**
         * i and j are the question and option indexes of the tapped row, and the_answer_lists is
         * that question's shared Answer list.
         */
        private int i;
        private int j;
        private TextView txt;
        private ArrayList<Answer> the_answer_lists;

        public answerItemOnClickListener(int i, int j, ArrayList<Answer> the_answer_lists, TextView txt) {
            super();
            this.i = i;
            this.j = j;
            this.the_answer_lists = the_answer_lists;
            this.txt = txt;
        }

        @Override
        public void onClick(View v) {
            // In multiple-choice mode a tap toggles only this option and recolors its text; the
            // question counts as answered even after every option has been turned off.
            if (the_quesition_list.get(i).getType().equals("1")) {//0：单选；1：多选
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    txt.setTextColor(Color.parseColor("#EA5514"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));//图片选中状态
                    the_answer_lists.get(j).setAnswerState(1);
                    the_quesition_list.get(i).setQuestionState(1);
                } else {
                    txt.setTextColor(Color.parseColor("#595757"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));//图片未选中状态
                    the_answer_lists.get(j).setAnswerState(0);
                    the_quesition_list.get(i).setQuestionState(1);
                }
            } else {
                // In single-choice mode every state and icon is cleared first, so the tapped
                // option ends up as the only one selected.
                for (int z = 0; z < the_answer_lists.size(); z++) {
                    the_answer_lists.get(z).setAnswerState(0);
                    imglist.get(i).get(z).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));//图片未选中状态
                }
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));//图片选中状态
                    the_answer_lists.get(j).setAnswerState(1);//单选时同一题目只能点击一次，再次点击后状态依旧
                    // Marking the question answered is what lets the submit check pass for this
                    // question.
                    the_quesition_list.get(i).setQuestionState(1);//标记题目已作答
                } else {
                    the_answer_lists.get(j).setAnswerState(0);//单选时同一题目只能点击一次，再次点击后状态依旧
                    the_quesition_list.get(i).setQuestionState(1);//标记题目已作答
                }
            }
        }
    }
}
