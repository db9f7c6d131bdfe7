/*
 * Holds the app's server endpoint addresses as string constants on a nested interface, each formed
 * by appending a path to one shared base address. Callers read the constants directly from the
 * interface, so editing the base changes every endpoint together.
 */
package com.example.user.ddkd.utils;

public class UrlUtil {
    private static UrlContent url;
    
    /**
     * Fields declared in an interface are implicitly public, static and final, so every entry here
     * is a compile-time constant that callers compile in; changing the base means recompiling
     * those callers. The check-new-message entry ends with a query key, so its caller must append
     * the time value.
     */
    public interface UrlContent{
        /**
         * Each constant below is this base plus a relative path, for example the login entry is
         * the base followed by "login".
         */
        String BASE = "https://api.service.example/api/";
        /**
         * 获取验证码
         */
        String SENDSMS = BASE + "sendsms";
        /**
         * 登陆
         */
        String LOGIN = BASE + "login";
        /**
         * 注册
         */
        String REGIST = BASE + "register";

        /**
         * 信誉值
         */
        String CREDIT = BASE + "data/credit";
        /**
         * 评估列表
         */
        String EVALUATIONLIST = BASE + "evaluate_list";
        /**
         * 评估详情
         */
        String EVALUATIONINFO = BASE + "evaluate_info";
        /**
         * 消息
         */
        String OSMESSAGEINFO = BASE + "message";
        /**
         * 欢迎页面
         */
        String NEWWELCOMEPAGE = BASE + "welcome_page";
        /**
         * 个人信息
         */
        String USERINFO = BASE + "userinfo";
        /**
         * 收益记录
         */
        String BALANCERECORD = BASE + "balance_list";
        /**
         * 提现记录
         */
        String MONEYRECORD = BASE + "withdraw_records";
        /**
         * 推荐码记录
         */
        String RECOMMEND_RECORD = BASE + "recommendRecord";
        /**
         * 创建 Ticket
         */
        String RECOMMENDINFO = BASE +"createTicket";
        /**
         * 提现
         */
        String COMMIT_MONEY = BASE + "withdrawal";
        /**
         * 验证码登录
         */
        String SMSLOGIN = BASE + "smslogin";
        /**
         * 更新用户手机号
         */
        String UPDATE_MOBILE = BASE + "update_mobile";

        /**
         * 检查新消息
         */
        String CHECKSYSTEMMESSAGE = BASE + "check_new_message?time=";

        /**
         * 检测题目是否回答过
         */
        String GETQUESTIONSTATE = BASE + "data/query_answer";
        /**
         * 提交答案结果
         */
        String COMMITANSWERRESULT = BASE + "data/answer_question";

    }

    public static UrlContent getUrl() {
        return url;
    }
}
