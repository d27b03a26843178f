/*
 * Walks the feedback screens under Robolectric against a local server. They are opened the way the
 * game opens them, through MeltatecSdKApi.startFeedback and Navigator, with a fresh guest and game
 * activity for each test. The tests check each screen's UI and compare it with what the server
 * holds by reading it back through OMDataManager. That covers the hub's links, a FAQ list filtered
 * by type, submitting a question with its field checks, my questions with their status, a chat
 * that sends text and a gallery image, and the error toasts from failed loads and replies.
 * questionWithAnswer seeds a question with one customer-service reply, and thread reads a
 * question's messages from the server.
 */
package com.meltatec.sdk.ui.person;

import com.telvonix.sdk.TestSupport;
import android.support.v4.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.call;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.guest;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.row;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.toastText;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.gallery.FakeMediaStore;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.sdk.ui.gallery.GalleryController;
import com.meltatec.sdk.ui.permission.ProxyPermissionActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import server.SdkEndpoints;
import server.StandInServer;

/** Feedback as the game opens it (MeltatecSdKApi.startFeedback): the hub, the FAQ, a new question, my questions, a chat. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Used to read server state directly, separate from what the screens display.
     */
    private final OMDataManager data = OMDataManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Navigator opens the chat and list screens from this activity.
     */
    private Activity game;

    @Before
    public void loggedIn() {
        guest();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MeltatecSdKApi.setGameActivity(game);
    }

    /**
     * Starts the hub the way the game does and returns it once it is open.
     */
    private static OMQuestionActivity hub() {
        MeltatecSdKApi.startFeedback();
        return open(OMQuestionActivity.class).get();
    }

    @Test
    public void theHubOpensTheFaqOfEachTypeANewQuestionAndMyQuestions() {
        OMQuestionActivity hub = hub();
        String[] rows = {"feedback_game_layout", "feedback_pay_layout", "feedback_account_layout"};
        String[] titles = {"游戏问题", "充值问题", "账号问题"};
        // Type ids run from 1 to 3, so each id minus one indexes both the row id and its expected
        // title.
        for (int type = 1; type <= 3; type++) {
            click(hub, rows[type - 1]);
            Intent list = started(OMQuestionListActivity.class);
            // The list screen receives the type as "type_id" and its title as "title".
            assertEquals(type, list.getIntExtra("type_id", 0));
            assertEquals(titles[type - 1], list.getStringExtra("title"));
        }
        click(hub, "submit_question_layout");
        started(OMSubmitQuestionActivity.class);
        click(hub, "my_question_layout");
        started(OMMyQuestionListActivity.class);
        click(hub, "back_layout");
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aFaqListShowsItsTypeAndARowOpensItsPage() {
        // The nanoTime suffix makes the pay FAQ title unique, so the startsWith check matches the
        // entry added by this run.
        SdkEndpoints.addFaq(1, "Game crashes", "Update the game.");
        SdkEndpoints.addFaq(2, "Refund " + System.nanoTime(), "Write to us.");
        click(hub(), "feedback_pay_layout");
        OMQuestionListActivity faq = open(OMQuestionListActivity.class).get();
        assertEquals("充值问题", text(faq, "title_text"));
        RecyclerView list = view(faq, "recyclerview");
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The entry just added is expected in the last row.
        int last = list.getAdapter().getItemCount() - 1;
        TextView title = (TextView) row(list, last);
        assertTrue(title.getText().toString().startsWith("Refund "));
        // No earlier row starts with "Game", so the type 1 entry is left out of the pay list.
        for (int i = 0; i < last; i++) assertFalse(((TextView) row(list, i)).getText().toString().startsWith("Game"));

        click(title);
        Intent page = started(OMWebViewActivity.class);
        assertEquals(title.getText().toString(), page.getStringExtra("web_title"));
        // The FAQ page URL is built from the local server address with an id query.
        assertTrue(page.getStringExtra("web_url").startsWith("http://127.0.0.1:18765/faq?id="));
    }

    @Test
    public void aNewQuestionNeedsATitleAndTextAndReachesTheServer() {
        click(hub(), "submit_question_layout");
        OMSubmitQuestionActivity submit = open(OMSubmitQuestionActivity.class).get();
        // The title is checked before the description, so an empty form shows the title error
        // first.
        click(submit, "submit_button");
        assertEquals("问题标题不能为空", toastText());
        ((EditText) view(submit, "title_edittext")).setText("Lost gems");
        click(submit, "submit_button");
        assertEquals("问题描述不能为空", toastText());
        ((EditText) view(submit, "content_edittext")).setText("My gems are gone");
        click(submit, "submit_button");
        // The screen finishes only after the server accepts the question.
        TestSupport.waitFor(submit::isFinishing);
        // The new question is expected at index 0, and the first message in its thread is the
        // description.
        List<OMMyQuestionListBean.DataBean> mine = ScreenTestSupport.<List<OMMyQuestionListBean.DataBean>>call(data::getMyQuestion);
        assertEquals("Lost gems", mine.get(0).getTitle());
        assertEquals("My gems are gone", thread(mine.get(0).getId()).get(0).getMessage());
    }

    @Test
    public void myQuestionsShowTheirStatusAndOpenTheChat() {
        int id = questionWithAnswer();
        click(hub(), "my_question_layout");
        OMMyQuestionListActivity mine = open(OMMyQuestionListActivity.class).get();
        RecyclerView list = view(mine, "recyclerview");
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A count of 1 depends on the guest owning no question other than the one just made.
        assertEquals(1, list.getAdapter().getItemCount());
        android.view.View first = row(list, 0);
        assertEquals("Lost gems", ((TextView) first.findViewById(ResourcesUtil.getViewId(mine, "question_title"))).getText());
        // A question that has a reply is shown with the answered status.
        assertEquals("已回复", ((TextView) first.findViewById(ResourcesUtil.getViewId(mine, "question_status"))).getText());
        click(first);
        assertEquals(id, started(OMMyQuestionInfoActivity.class).getIntExtra("question_id", 0));
    }

    @Test
    public void theChatShowsTheHistoryAndSendsTextAndAPickedImage() throws Exception {
        int id = questionWithAnswer();
        Navigator.openMyQuestionInfo(game, id);
        OMMyQuestionInfoActivity chat = open(OMMyQuestionInfoActivity.class).get();
        RecyclerView rows = view(chat, "recyclerview");
        // The chat starts with two entries: the question itself and the reply.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("We are on it", ((TextView) row(rows, 1).findViewById(ResourcesUtil.getViewId(chat, "question_message_text"))).getText());

        click(chat, "send_message_layout");
        assertEquals("发送内容不能为空", toastText());
        ((EditText) view(chat, "message_edittext")).setText("Thanks");
        click(chat, "send_message_layout");
        // The sent text shows in the chat at once, before the server holds it; the wait below
        // confirms the server's thread grows to 3.
        assertEquals(3, rows.getAdapter().getItemCount());
        TestSupport.waitFor(() -> thread(id).size() == 3);
        assertEquals("Thanks", thread(id).get(2).getMessage());

        // FileProvider keeps each authority's roots, taken from the data dir of the first test that used it
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<>());
        FakeMediaStore.install();
        // A single image in the fake media store gives the gallery exactly one cell to pick.
        FakeMediaStore.add(3, "Camera", new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png"), 100, 64);
        // With the read permission granted, the proxy passes straight through to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryController.READ_PERMISSION);
        click(chat, "send_image_layout");
        open(ProxyPermissionActivity.class);
        Intent pick = started(GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView grid = view(gallery, "recyclerview");
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        click(row(grid, 0).findViewById(ResourcesUtil.getViewId(gallery, "check_view")));
        click(gallery, "confirm_button");
        // The gallery's result is handed to the chat by hand, using the result code and intent the
        // gallery set.
        shadowOf(chat).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        TestSupport.waitFor(() -> thread(id).size() == 4);
        // The fourth message carries exactly one picture, and the chat shows it as well.
        assertEquals(1, thread(id).get(3).getPics().size());
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadsAndRepliesAreShown() {
        Navigator.openMyQuestionInfo(game, 0);  // a question the server does not have
        OMMyQuestionInfoActivity lost = open(OMMyQuestionInfoActivity.class).get();
        // The content layout becomes visible even when the load fails, and the server's error text
        // is shown as a toast.
        TestSupport.waitFor(() -> view(lost, "content_layout").getVisibility() == View.VISIBLE);
        assertEquals("question not found", toastText());

        // logged out while the chat is open: the reply fails
        int id = questionWithAnswer();
        Navigator.openMyQuestionInfo(game, id);
        OMMyQuestionInfoActivity chat = open(OMMyQuestionInfoActivity.class).get();
        RecyclerView rows = view(chat, "recyclerview");
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        SdkConfig.getInstance().setLogin(false);
        ((EditText) view(chat, "message_edittext")).setText("Thanks");
        click(chat, "send_message_layout");
        // The server rejects the reply from the logged-out user, and its message is shown as a
        // toast.
        TestSupport.waitFor(() -> toastText().equals("token invalid, please log in"));

        Navigator.openMyQuestionList(game);
        OMMyQuestionListActivity mine = open(OMMyQuestionListActivity.class).get();
        // My questions fails the same way; the progress bar hides once the request ends.
        TestSupport.waitFor(() -> view(mine, "progress_bar").getVisibility() == View.GONE);
        assertEquals("token invalid, please log in", toastText());
    }

    /** A question of the user that customer service has answered. */
    private int questionWithAnswer() {
        // After submitting, the newest question is taken from index 0 of my questions, and the
        // server adds one reply to it.
        ScreenTestSupport.<OMCommonBean>call(cb -> data.submitQuestion("Lost gems", "My gems are gone", cb));
        int id = ScreenTestSupport.<List<OMMyQuestionListBean.DataBean>>call(data::getMyQuestion).get(0).getId();
        SdkEndpoints.reply(id, "We are on it");
        return id;
    }

    private List<OMQuestionInfoListBean.DataBean> thread(int id) {
        // Fetches a question's messages from the server in order; the tests use its size and
        // indexes to check sent items.
        return call(cb -> data.getMyQuestionListInfo(id, cb));
    }
}
