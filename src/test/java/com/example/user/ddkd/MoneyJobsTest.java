/*
 * Robolectric tests drive the wallet screen, the withdrawal form and the credit dial against the
 * BackendServer that JobSupport hands out. Each test first seeds a courier and its profile through
 * AccountJobsTest's static helpers, then opens a screen and waits with idleUntil until the views
 * match the server's state. The wallet list is switched and reloaded through `choose` and
 * `refresh`, which reach private fields by reflection so that the same popup and swipe listener a
 * user would trigger are the ones fired. Server-side effects such as stored withdrawals and the
 * worker's money are then checked directly.
 */
package com.example.user.ddkd;

import static com.example.user.ddkd.AccountJobsTest.*;
import static com.example.user.ddkd.JobSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.*;

import com.example.user.ddkd.myView.PopupWindow.MyPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

/** J27 wallet, J28 withdraw, J29 credit dial. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * Fetched when JUnit builds the instance, which happens once per test method, so every test
     * works against whatever server JobSupport.server() returns at that point.
     */
    private final BackendServer server = JobSupport.server();

    @Test
    public void walletShowsBalanceIncomeByServiceAndWithdrawals() {
        // The second courier argument is the starting money, so 50 plus the one finished order of
        // 3.0 gives the 53.00 balance awaited below.
        AccountJobsTest.courier(2, 50, "");
        AccountJobsTest.finishedOrder(0, 3.0);
        AccountJobsTest.profile();
        BalanceActivity a = setupActivity(BalanceActivity.class);
        idleUntil(() -> "53.00".equals(text(a, R.id.balance)));
        // With no record filter chosen yet the list has nothing to show, and the screen reports
        // that by toast rather than by an empty row.
        idleUntil(() -> "暂时无收支明细".equals(toast()));
        ListView list = (ListView) a.findViewById(R.id.listviewbalance);
        choose(a, "拿快递记录");
        // Only the parcel order exists, so this filter yields exactly one income row.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+3.00", text(row, R.id.money));
        assertEquals("交易号:", text(row, R.id.statusreword));
        choose(a, "万能捎记录");
        // No errand orders were seeded, so this filter empties the list.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        refresh(a);
        idleUntil(() -> "已为您加载到最新记录".equals(toast()));
        click(a, R.id.getmoney);
        JobSupport.next(WithDrawActivity.class);
    }

    @Test
    public void walletRecordsFollowTheCertificationStateAndALoginElsewhereLogsOut() {
        // Courier state 1 leaves the profile under review; the same notice appears on opening the
        // wallet and again when a filter is chosen.
        String phone = AccountJobsTest.courier(1, 0, "");
        AccountJobsTest.profile();
        BalanceActivity a = setupActivity(BalanceActivity.class);
        assertEquals("您的捎客资料正在审核,通过后即可查看相应记录", toast());
        choose(a, "提现记录");
        assertEquals("您的捎客资料正在审核,通过后即可查看相应记录", toast());

        // profile() is run again after the change so the next wallet screen sees state -1 and
        // shows the not-certified notice instead.
        server.worker(phone).state = -1;
        AccountJobsTest.profile();
        setupActivity(BalanceActivity.class);
        assertEquals("您还未进行捎客认证,认证后即可查看相应记录", toast());

        loggedInElsewhere(phone);
        setupActivity(BalanceActivity.class);
        // The default "x" in the token read proves that an empty token was actually stored, not
        // that the key is simply absent.
        idleUntil(() -> "0".equals(pref("loginstatic", "")));
        assertEquals("", pref("token", "x"));
    }

    @Test
    public void withdrawalIsRequestedRecordedAndSettled() {
        String phone = AccountJobsTest.courier(2, 97, "");
        AccountJobsTest.finishedOrder(0, 3.0);
        AccountJobsTest.profile();
        // A controller is kept instead of setupActivity so the same wallet can be paused and
        // resumed after the withdrawal.
        ActivityController<BalanceActivity> c = Robolectric.buildActivity(BalanceActivity.class).setup();
        click(c.get(), R.id.getmoney);
        WithDrawActivity w = JobSupport.next(WithDrawActivity.class);
        assertEquals("100.00", text(w, R.id.yue));
        // Balance 97 plus 3.0 income is 100.00; asking for 40 leaves the 60.0 checked on the
        // worker below.
        withdraw(w, "alipay@example.com", "张三", "40");
        idleUntil(w::isFinishing);
        assertEquals("申请已提交", toast());
        Map<String, Object> r = server.withdrawals(phone).get(0);
        // A freshly requested withdrawal is stored with state 0, which the list later shows as
        // under review.
        assertEquals(0, ((Number) r.get("state")).intValue());
        assertEquals("张三", r.get("name"));
        assertEquals(60.0, server.worker(phone).money, 0.001);

        // Pausing and resuming reloads the wallet, so the new withdrawal appears without a manual
        // refresh.
        c.pause().resume();
        ListView list = (ListView) c.get().findViewById(R.id.listviewbalance);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        choose(c.get(), "拿快递记录");
        idleUntil(() -> "+3.00".equals(text(list.getAdapter().getView(0, null, list), R.id.money)));
        View income = list.getAdapter().getView(0, null, list);
        choose(c.get(), "提现记录");
        idleUntil(() -> "-40.00".equals(text(list.getAdapter().getView(0, null, list), R.id.money)));
        // the list hands the income row back for the withdrawal
        View row = list.getAdapter().getView(0, income, list);
        // The recycled income row must still get its status label shown and filled for a
        // withdrawal entry.
        assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());
        assertEquals("(审核中)", text(row, R.id.status));
        assertEquals("alipay@example.com", text(row, R.id.counter));
        idleUntil(() -> "60.00".equals(text(c.get(), R.id.balance)));

        // Accepting the withdrawal on the server only reaches the row after a refresh re-fetches
        // the records.
        server.settleWithdrawal((String) r.get("_id"), true);
        refresh(c.get());
        idleUntil(() -> "(提现成功)".equals(text(list.getAdapter().getView(0, null, list), R.id.status)));
    }

    @Test
    public void withdrawChecksRunInOrderARefusalRefundsAndALowBalanceDisablesIt() {
        String phone = AccountJobsTest.courier(2, 100, "");
        AccountJobsTest.profile();
        WithDrawActivity w = setupActivity(WithDrawActivity.class);
        // Each row holds account, name, amount and the toast expected; the order matters because
        // each check is reached only after every earlier field passes, e.g. "." fails the amount
        // format, 500 exceeds the balance of 100, and 20 is below the 30 minimum.
        String[][] steps = {{"", "", "", "提现账户不能为空"}, {"a@b.cn", "", "", "账户人不能为空"},
                {"a@b.cn", "李四", "", "提现金额不能为空"}, {"a@b.cn", "李四", ".", "提现金额有误"}, {"a@b.cn", "李四", "500", "余额不足"},
                {"a@b.cn", "李四", "20", "提现金额不能小于30元"}};
        for (String[] s : steps) {
            withdraw(w, s[0], s[1], s[2]);
            assertEquals(s[3], toast());
        }
        // None of the rejected attempts produced a server request.
        assertTrue(server.withdrawals(phone).isEmpty());
        withdraw(w, "a@b.cn", "李四", "30");
        idleUntil(w::isFinishing);
        // A refused withdrawal returns the 30 taken, so the worker is back at 100.
        server.settleWithdrawal((String) server.withdrawals(phone).get(0).get("_id"), false);
        assertEquals(100.0, server.worker(phone).money, 0.001);
        BalanceActivity a = setupActivity(BalanceActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listviewbalance);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("(提现失败)", text(list.getAdapter().getView(0, null, list), R.id.status));

        // At a balance of 10 the form opens with the submit button disabled and the low-balance
        // reminder shown.
        server.worker(phone).money = 10;
        AccountJobsTest.profile();
        WithDrawActivity low = setupActivity(WithDrawActivity.class);
        assertFalse(low.findViewById(R.id.sure).isEnabled());
        assertEquals(View.VISIBLE, low.findViewById(R.id.enoughreminde).getVisibility());
    }

    @Test
    public void creditDialShowsTheScoreInItsColourBandAndOpensEvaluations() {
        String phone = AccountJobsTest.courier(2, 0, "");
        // Pairs of score and expected title colour; the scores are not in rising order, so each
        // band is checked on its own screen.
        int[][] bands = {{600, R.color.orange}, {300, R.color.pink}, {700, R.color.lightgreen},
                {1000, R.color.deepgreen}, {1300, R.color.head}};
        CreditActivity a = null;
        for (int[] b : bands) {
            server.worker(phone).credit = b[0];
            AccountJobsTest.profile();
            a = setupActivity(CreditActivity.class);
            // The last screen built is kept in `a` so its add button can be tapped after the loop.
            assertEquals(b[0], a.degreeView_two.mCreditScore);
            // The colour is compared as the resolved int value, so the title background must be a
            // plain ColorDrawable.
            assertEquals(a.getResources().getColor(b[1]), ((ColorDrawable) a.degree_title.getBackground()).getColor());
        }
        a.add.performClick();
        JobSupport.next(EvaluationActivity.class);
    }

    /**
     * On this screen R.id.getmoney is the amount field, not the wallet's withdraw button; all
     * three fields are set before the submit tap.
     */
    private static void withdraw(WithDrawActivity w, String account, String name, String money) {
        type(w, R.id.counter, account);
        type(w, R.id.Tname, name);
        type(w, R.id.getmoney, money);
        click(w, R.id.sure);
    }

    /** Opens the filter and taps the entry with this label. */
    private static void choose(BalanceActivity a, String label) {
        // Opening the filter creates the popup; its content view is then read from the private
        // myPopupWindow field and the child whose text equals the label is clicked, so an unknown
        // label clicks nothing.
        click(a, R.id.choose);
        LinearLayout items = (LinearLayout) ((MyPopupWindow) field(a, BalanceActivity.class, "myPopupWindow")).getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
        // An always-true condition, used only for whatever idling idleUntil does before it checks.
        JobSupport.idleUntil(() -> true);
    }

    /** What a pull on the swipe layout sets off. */
    private static void refresh(BalanceActivity a) {
        SwipeRefreshLayout s = (SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout);
        // The refreshing flag is set first, as a real pull would, before the private listener is
        // invoked directly.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(s, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /**
     * getDeclaredField sees only fields declared on `c` itself, so callers pass the declaring
     * class; any reflection failure is rethrown as AssertionError so the test fails at once.
     */
    static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
