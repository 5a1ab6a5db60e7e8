/*
 * Exercises the app's chat screen for the dispatcher ("LOGIST"), client ("CLIENT") and
 * quality-control ("OKK") chats against the server state held by StubServerRule. A driver is
 * signed in before each test. Tests seed or read messages in the server's ChatData and open
 * ChatActivity with the chat type and optional order id as intent extras. They type and send
 * through the screen's input, then compare the server's stored messages and request log with the
 * rows the screen shows. Those rows are read from the laid-out children of the screen's
 * RecyclerView, and answers arrive asynchronously, so every check waits through
 * AppHarness.idleUntil.
 */
package ru.citymobil.cargo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.ChatActivity;
import stubserver.ChatData;
import stubserver.Driver;
import stubserver.ServerState;

/** The client, dispatcher and quality-control chats against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule public final StubServerRule server = new StubServerRule();

    private Driver driver;

    @Before
    public void signIn() {
        driver = server.loginAs("79991234567");
    }

    @Test
    public void dispatcherChatSendsAMessageAndShowsTheAnswer() {
        Activity chat = open("LOGIST", 0);
        // text() gives the placeholder's text only while it is shown, so this waits until the
        // first load ended with no messages.
        AppHarness.idleUntil("the empty chat", () -> text(chat, R.id.view_tv_placeholder).equals(chat.getString(R.string.chat_empty)));

        send(chat, "I am at the depot");
        // One send leaves two messages on the server, the driver's at index 0 followed by the
        // dispatcher's answer.
        AppHarness.idleUntil("the message on the server", () -> chatOnServer().logistChat(driver.id).messages().size() == 2);
        assertEquals("I am at the depot", chatOnServer().logistChat(driver.id).messages().get(0).data);

        // The next answer names a newer message than the chat has seen (mid_old): the chat fetches it.
        send(chat, "Loading now");
        // Four rows in order: both sent messages, then one answer to each.
        AppHarness.idleUntil("the dispatcher's answers", () -> rows(chat).size() == 4);
        assertEquals(List.of("I am at the depot", "Loading now"), rows(chat).subList(0, 2));
        assertTrue(rows(chat).get(2).startsWith("Dispatcher: got \"I am at the depot\""));
        assertTrue(rows(chat).get(3).startsWith("Dispatcher: got \"Loading now\""));
    }

    @Test
    public void messageRefusedByTheServerIsSentAgainOnRequest() {
        Activity chat = open("LOGIST", 0);
        AppHarness.idleUntil("the empty chat", () -> text(chat, R.id.view_tv_placeholder).equals(chat.getString(R.string.chat_empty)));
        // With the session closed, the server refuses the next send, so the message stays unsent
        // in the chat.
        server.state().closeSession(driver);

        send(chat, "Are you there?");
        // The server logs the request before the app has its answer: wait until the app's call has ended too.
        AppHarness.idleUntil("the refusal", () -> !server.state().requests("api/chat_logist_send").isEmpty()
                && unnamed.RequestExecutor.httpClient().dispatcher().runningCallsCount() == 0);
        // One more idle lets the app handle the refusal before the server's messages are checked.
        AppHarness.idle();
        assertTrue(chatOnServer().logistChat(driver.id).messages().isEmpty());

        // The session is reopened before the resend; clicking the failed message's row brings up a
        // dialog whose positive button sends it again.
        server.state().openSession(driver, AppHarness.TEST_DEVICE);
        list(chat).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil("the message sent again", () -> !chatOnServer().logistChat(driver.id).messages().isEmpty());
        assertEquals("Are you there?", chatOnServer().logistChat(driver.id).messages().get(0).data);
        // Still one row: the resent message does not appear as a second copy.
        assertEquals(1, rows(chat).size());
    }

    @Test
    public void clientChatTranslatesTheClientsMessages() {
        // The client's message is stored for order 77 before the screen opens, and the chat is
        // then opened for that same order.
        chatOnServer().clientWrites(server.state(), driver, 77, "Hallo! Wo sind Sie? Ich warte am Eingang.");
        Activity chat = open("CLIENT", 77);
        AppHarness.idleUntil("the client's language", () -> text(chat, R.id.view_tv_translate_language).contains("German"));
        assertEquals(List.of("Hallo! Wo sind Sie? Ich warte am Eingang."), rows(chat));

        chat.findViewById(R.id.view_btn_translate).performClick();
        AppHarness.idleUntil("the translation", () -> rows(chat).get(0).startsWith("Hello! Where are you?"));
        assertEquals("Hello! Where are you? I am waiting at entrance.", rows(chat).get(0));
    }

    @Test
    public void clientChatWithoutAnOrderIsUnavailable() {
        // An order id of 0 adds no order extra, and the client chat then shows the unavailable
        // text, hides its input panel and never asks the server for client messages.
        Activity chat = open("CLIENT", 0);
        AppHarness.idle();
        assertEquals(chat.getString(R.string.chat_unavailable), text(chat, R.id.view_tv_placeholder));
        assertFalse(chat.findViewById(R.id.view_input_panel).isShown());
        assertTrue(server.state().requests("api/chat_client_messages").isEmpty());
    }

    @Test
    public void qualityControlChatPagesBackThroughOlderMessages() {
        // 25 notes are five more than the 20 the first load shows, so the oldest five come only
        // after scrolling up.
        for (int i = 1; i <= 25; i++) chatOnServer().operatorWrites(server.state(), driver, 0, "Note " + i);
        Activity chat = open("OKK", 0);
        RecyclerView list = list(chat);
        AppHarness.idleUntil("the newest page", () -> list.getAdapter().getItemCount() == 20);

        // Scrolling to the top asks for the older page; the second scroll and idle lay out the
        // prepended rows, so that rows() starts at Note 1.
        list.scrollToPosition(0);
        AppHarness.idleUntil("the older messages", () -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(0);
        AppHarness.idle();
        assertEquals("Note 1", rows(chat).get(0));
        // The request log must hold an ask for older messages with from=0.
        assertTrue(server.state().requests("api/okk/messages").stream().anyMatch(r -> "0".equals(r.params.get("from"))));
    }

    @Test
    public void qualityControlChatSignsInAgainWhenItsTokenExpired() {
        Activity chat = open("OKK", 0);
        // The chat first obtains a token of its own from the server.
        AppHarness.idleUntil("the chat's token", () -> chatOnServer().tokens().size() == 1);
        AppHarness.idleUntil("the chat loaded", () -> !chat.findViewById(R.id.view_progress).isShown());
        ServerState state = server.state();
        // Expiring every token at the server's current time makes the next send fail and forces
        // the chat to get a second token.
        chatOnServer().expireTokens(state.now());

        send(chat, "Lost");
        AppHarness.idleUntil("a new token", () -> chatOnServer().tokens().size() == 2);
        AppHarness.idleUntil("the chat loaded again", () -> !chat.findViewById(R.id.view_progress).isShown());
        send(chat, "About order 12");
        AppHarness.idleUntil("the message on the server", () -> chatOnServer().okkChat(driver.id, 0).messages().size() == 2
                && state.requests("api/okk/send").size() >= 2); // a request is logged once answered

        assertEquals("About order 12", chatOnServer().okkChat(driver.id, 0).messages().get(0).data);
        List<ServerState.LoggedRequest> sends = state.requests("api/okk/send");
        // Two sends: the first with the expired token and the second with the new one, which is
        // the second token in the server's list.
        assertEquals(2, sends.size());
        assertNotEquals(sends.get(0).params.get("token"), sends.get(1).params.get("token"));
        assertEquals(chatOnServer().tokens().get(1).value, sends.get(1).params.get("token"));
    }

    private ChatData chatOnServer() {
        // ChatData::new is passed as the factory, so the chat storage can be asked for before any
        // test has written to it.
        return server.state().data(ChatData.class, ChatData::new);
    }

    /** The chat screen as the app opens it (profile menu for the dispatcher and quality control, orders for a client). */
    private static Activity open(String type, long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("EXTRA_CHAT_TYPE_STR", type);
        // Zero means no order, so the extra is left out rather than sent as 0.
        if (orderId != 0) intent.putExtra("EXTRA_ORDER_ID_LONG", orderId);
        return AppHarness.launch(ChatActivity.class, intent);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.view_et_message)).setText(text);
        chat.findViewById(R.id.view_btn_send).performClick();
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.view_recycler_view);
    }

    /** The texts of the message rows on the screen, top to bottom. */
    private static List<String> rows(Activity chat) {
        RecyclerView list = list(chat);
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows outside the visible area are missing; children
        // without a view_tv_text view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.view_tv_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing or hidden view reads as the empty string, so a comparison with the expected
        // text fails until the view is shown.
        return view == null || !view.isShown() ? "" : view.getText().toString();
    }
}
