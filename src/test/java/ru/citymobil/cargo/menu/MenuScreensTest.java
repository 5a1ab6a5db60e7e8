/*
 * Robolectric tests that each sign a driver in on the server rule, open one profile-menu screen
 * through AppHarness.launch, and wait until that screen has loaded the server's data. They then
 * check what the screen shows or what the server recorded. Server fields are set and read under
 * the state's monitor, because the app's requests reach it from other threads.
 */
package ru.citymobil.cargo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.InterviewActivity;
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity;
import ru.seltetia.android.pult.ui.activity.PassInterviewActivity;
import ru.seltetia.android.pult.ui.activity.RatingAPHistoryActivity;
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity;
import stubserver.Driver;
import stubserver.StatisticsModule;

/** The profile menu's screens show the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void statisticsShowThePlanAndTheWeek() {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        synchronized (server.state()) {
            // The count is set before the screen opens, so its first request already returns 3.
            driver.ordersToday = 3;
        }
        Activity screen = open(StatisticsActivity.class);
        TextView plan = screen.findViewById(R.id.view_tv_plan);
        // The plan text must contain "3 of " followed by the module's plan constant, such as "3 of
        // 10" if that constant were 10.
        AppHarness.idleUntil("the plan", () -> plan.getText().toString().contains("3 of " + StatisticsModule.PLAN_ORDERS));
        LinearLayout week = screen.findViewById(R.id.view_statistics_list);
        // The week list must have exactly two rows, and the first row starts with today's count.
        AppHarness.idleUntil("the week", () -> week.getChildCount() == 2);
        assertTrue(((TextView) week.getChildAt(0)).getText().toString().startsWith("Orders today: 3"));
    }

    @Test
    public void ratingHistoryShowsTheServersChanges() {
        AppHarness.loginAs(server.state(), "volkov");
        Activity screen = open(RatingAPHistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_recycler_view);
        AppHarness.idleUntil("the history", () -> list.getAdapter().getItemCount() > 3);
    }

    @Test
    public void answeredSurveyQuestionIsNotAskedAgain() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        Activity screen = open(InterviewActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_recycler_view);
        int asked = StatisticsModule.QUESTIONS.size();
        AppHarness.idleUntil("the questions", () -> list.getAdapter().getItemCount() == asked);
        // Measuring the RecyclerView and laying it out on a 1000 by 2000 area makes it create its
        // item views; getChildAt would find none otherwise.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Opens the third question; its answer must then be stored under the key "q3".
        list.getChildAt(2).performClick();
        Activity pass = AppHarness.followStarted(screen);
        assertTrue(pass instanceof PassInterviewActivity);
        ((EditText) pass.findViewById(R.id.view_ed_answer)).setText("More airport orders");
        pass.findViewById(R.id.view_btn_send_answers).performClick();
        AppHarness.idleUntil("the answer", pass::isFinishing);
        synchronized (server.state()) {
            assertEquals("More airport orders", StatisticsModule.stats(driver, server.state()).answers.get("q3"));
        }
    }

    @Test
    public void partnerShopSellsACodeFromTheBalance() {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        Activity screen = open(PartnersShopsActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_recycler_view);
        AppHarness.idleUntil("the products", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        AppHarness.idle();
        // Clicking the first of the three products opens its buy dialog, where 500 is entered as
        // the amount.
        Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.view_ed_amount)).setText("500");
        buy.findViewById(R.id.dialog_message_positive_button).performClick();
        // The code arrives in a new dialog, so the wait ends as soon as the latest dialog is no
        // longer the buy dialog; the balance must then be 1000.
        AppHarness.idleUntil("the code", () -> ShadowDialog.getLatestDialog() != buy);
        synchronized (server.state()) {
            assertEquals(1000, driver.balance);
        }
    }

    private static Activity open(Class<? extends Activity> cls) {
        // Launches the screen with a plain intent on the application context and no extras.
        return AppHarness.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }
}
