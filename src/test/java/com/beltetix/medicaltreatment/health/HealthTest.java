/*
 * Robolectric tests that walk the health screens from the main screen with simulated taps, touch
 * drags and delivered activity results, then check the text, lists and pictures those screens
 * show. Requests go over OkGo. serve starts a local HTTP server and points a host in OkGo.hosts at
 * it, and a test either stops that server or points the host back at the shared server of
 * TestBase. open and openForResult first check that the previous screen asked for the expected
 * activity, then build that activity from the same intent, so each step of a flow relies on the
 * step before it. waitIdle waits until OkGo has no running call and then drains the main looper,
 * which is how replies reach the views before assertions run.
 */
package com.beltetix.medicaltreatment.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.Utils.SPHelper;
import com.beltetix.medicaltreatment.activity.HealthActivity;
import com.beltetix.medicaltreatment.activity.HealthCultivationActivity;
import com.beltetix.medicaltreatment.activity.HealthPointActivity;
import com.beltetix.medicaltreatment.activity.HealthTest2Activity;
import com.beltetix.medicaltreatment.activity.HealthTestActivity;
import com.beltetix.medicaltreatment.activity.HealthWarnActivity;
import com.beltetix.medicaltreatment.activity.HealthyDevelopActivity;
import com.beltetix.medicaltreatment.activity.QuestionnaireActivity;
import com.beltetix.medicaltreatment.activity.QuestionnaireActivity2;
import com.beltetix.medicaltreatment.activity.TouTiaoDetailActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles, health topics and reminders, the self test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthTest extends TestBase {
    @Test
    public void articlesPageAndOneOpens() throws Exception {
        // Opens the articles list from its strip on the main screen; the first page holds 20 rows.
        HealthActivity health = fromMain(R.id.tv_main_health, HealthActivity.class);
        final RecyclerView rc = health.findViewById(R.id.rc);
        waitUntil(() -> rc.getAdapter().getItemCount() == 20);
        // Pulling up past the end loads one more row, so 20 becomes 21; a second pull finds no
        // further page and only shows a toast, and the count stays at 21.
        pull(rc, -1);
        waitUntil(() -> rc.getAdapter().getItemCount() == 21);
        pull(rc, -1);
        waitToast("没有更多了");
        assertEquals(21, rc.getAdapter().getItemCount());
        // Pulling down refreshes from page one, which replaces the 21 rows with the 20 of that
        // page.
        pull(rc, 1);
        waitIdle();
        assertEquals(20, rc.getAdapter().getItemCount());
        // The second row's summary is checked here so it can be compared with the detail screen
        // opened from the same row.
        View row = rc.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("仰卧时膝下垫一薄枕，侧卧时两膝之间夹一软枕，可减轻腰椎压力。", text(row, R.id.tv_detail));
        click(row.findViewById(R.id.ll));

        TouTiaoDetailActivity article = open(health, TouTiaoDetailActivity.class);
        final SubsamplingScaleImageView picture = article.findViewById(R.id.iv);
        // The article picture loads asynchronously, so the texts are read only once the image view
        // holds an image.
        waitUntil(picture::hasImage);
        assertEquals("睡姿与腰椎健康", text(article, R.id.tv_ask));
        assertEquals("仰卧时膝下垫一薄枕，侧卧时两膝之间夹一软枕，可减轻腰椎压力。", text(article, R.id.answer));
    }

    /** A failed or refused page lets the list be pulled again for the same page; an empty refresh empties it. */
    @Test
    public void articlesPullAgainAfterFailuresAndEmptyRefresh() throws Exception {
        HealthActivity health = start(HealthActivity.class);
        final RecyclerView rc = health.findViewById(R.id.rc);
        waitUntil(() -> rc.getAdapter().getItemCount() == 20);
        // The backend host now points at a server that answers with result 500, so this pull gets
        // a refused page.
        HttpServer other = serve("api.example", "{\"result\":\"500\",\"message\":\"服务器忙\"}");
        pull(rc, -1);
        waitIdle();
        // The server is stopped while the host still points at it, so the next pull fails at the
        // connection.
        other.stop(0);
        pull(rc, -1);
        waitIdle();
        // Pointing the host back at the shared server lets the pull load; reaching 21 rows shows
        // that neither failure moved the list past page two.
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        pull(rc, -1);
        waitUntil(() -> rc.getAdapter().getItemCount() == 21);

        // A refresh whose reply has an empty data array must leave the list with no rows.
        other = serve("api.example", "{\"result\":\"200\",\"totalPageNum\":0,\"data\":[]}");
        pull(rc, 1);
        waitIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a few frames
        assertEquals(0, rc.getChildCount());
        other.stop(0);
    }

    @Test
    public void topicsShowAndRemindersSwitch() throws Exception {
        HealthCultivationActivity menu = fromMain(R.id.tv_main_cultivation, HealthCultivationActivity.class);
        // These three arrays are read by the same index: the topic entry, the opening of its text,
        // and how many banner pictures it holds.
        int[] topics = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
        String[] starts = {"颈椎保健", "腰椎保健", "饮食调理", "睡眠管理"};
        int[] pictures = {2, 2, 1, 1};
        for (int i = 0; i < 4; i++) {
            click(menu, topics[i]);
            HealthyDevelopActivity topic = open(menu, HealthyDevelopActivity.class);
            String start = starts[i];
            waitUntil(() -> text(topic, R.id.answer).startsWith(start));
            // The banner's first child is read as its ViewPager, whose adapter count is the number
            // of pictures.
            ViewPager pager = (ViewPager) ((ViewGroup) topic.findViewById(R.id.banner_home)).getChildAt(0);
            assertEquals(pictures[i], pager.getAdapter().getCount());
            waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        }

        // Before login, the reminder entry only shows a toast and opens nothing.
        click(menu, R.id.ll_5);
        waitToast("请先登录");
        login();
        // A pass value goes into the userinfo preferences before a new menu screen is built, so
        // the entry is tried on a screen created after both login and this value.
        new SPHelper(menu, "userinfo").putValues(new SPHelper.ContentValue("pass", "123456"));
        menu = Robolectric.buildActivity(HealthCultivationActivity.class).setup().get();
        click(menu, R.id.ll_5);
        HealthWarnActivity warn = open(menu, HealthWarnActivity.class);
        final Switch sc = warn.findViewById(R.id.sc);
        // The switch shows checked once the reminder state loads; one tap turns it off, and a
        // reminder screen opened afterwards must show it off, which shows that the change was
        // kept.
        waitUntil(sc::isChecked);
        click(sc);
        waitIdle();
        click(menu, R.id.ll_5);
        Switch again = open(menu, HealthWarnActivity.class).findViewById(R.id.sc);
        waitIdle();
        assertFalse(again.isChecked());
    }

    @Test
    public void selfTestGradeFollowsAnswers() throws Exception {
        // Ticking option 0 on every cervical question grades mild; ticking option 2 on every
        // lumbar question grades severe, each with its own advice text.
        HealthPointActivity point = selfTest(R.id.ll_jingzhui, QuestionnaireActivity.class, 0);
        assertEquals("轻度", text(point, R.id.tv_grade));
        assertEquals("颈椎轻度劳损：注意坐姿，每小时活动颈部，坚持使用理疗垫一个周期。", text(point, R.id.tv_suggest));
        point = selfTest(R.id.ll_yaozhui, QuestionnaireActivity2.class, 2);
        assertEquals("重度", text(point, R.id.tv_grade));
        assertEquals("腰椎重度病变：请尽快到医院脊柱科就诊，遵医嘱治疗。", text(point, R.id.tv_suggest));
    }

    @Test
    public void recogniseNeedsQuestionnaireThenPicture() throws Exception {
        // Recognition is refused with a toast until the questionnaire is answered, and after that
        // until a picture is added.
        HealthTest2Activity test = testScreen(R.id.ll_jingzhui);
        click(test, R.id.tv_1);
        waitToast("请先填写问卷");
        click(test, R.id.tv_diary);
        QuestionnaireActivity form = openForResult(test, QuestionnaireActivity.class);
        // Submitting with nothing ticked keeps the form open and shows a toast.
        click(form, R.id.tv_submit);
        waitToast("请回答全部问题");
        answer(test, form, 1);
        click(test, R.id.tv_1);
        waitToast("请先添加图片");
    }

    /** Each picture is graded by its own recognised text; any one lumbar severe phrase grades severe. */
    @Test
    public void pictureTextGradesEachPicture() throws Exception {
        // The OCR host answers with words that contain a severe lumbar phrase; each recognise call
        // grades from the reply in force at that moment.
        HttpServer ocr = serve("aip.baidubce.com", words("L5/S1椎间盘突出，马尾神经受压"));
        HealthTest2Activity test = testScreen(R.id.ll_yaozhui);
        click(test, R.id.tv_diary);
        answer(test, openForResult(test, QuestionnaireActivity2.class), 0);
        recognise(test);
        assertEquals("重度", text(test, R.id.tv_title));
        ocr.stop(0);
        ocr = serve("aip.baidubce.com", words("腰椎生理曲度存在"));
        recognise(test);
        assertEquals("轻度", text(test, R.id.tv_title));
        ocr.stop(0);
        // An error reply that has no words_result makes recognition end in the failure toast.
        ocr = serve("aip.baidubce.com", "{\"error_code\":17,\"error_msg\":\"Open api daily request limit reached\"}");
        click(test, R.id.tv_1);
        waitToast("识别失败,请重试");
        ocr.stop(0);
    }

    /**
     * Builds a reply that holds one recognised line together with an access token, because serve
     * gives the same body to every path, the token request included.
     */
    private static String words(String text) {
        return "{\"access_token\":\"t\",\"words_result_num\":1,\"words_result\":[{\"words\":\"" + text + "\"}]}";
    }

    /** A server of this test that answers every request with this body; the host goes to it. */
    private HttpServer serve(String host, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the address once the
        // server has started.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which is larger than the character count for the
            // Chinese text in these bodies.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        OkGo.hosts.put(host, "127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    /**
     * Runs one full self test: choose the entry, answer the form with one option everywhere,
     * recognise a picture, and build the screen that recognition starts, which must be the grade
     * screen.
     */
    private HealthPointActivity selfTest(int entry, Class<? extends QuestionnaireActivity> form, int option) throws Exception {
        HealthTest2Activity test = testScreen(entry);
        click(test, R.id.tv_diary);
        answer(test, openForResult(test, form), option);
        return open(recognise(test), HealthPointActivity.class);
    }

    /** Picks a photo, starts recognition and returns the intent of the advice screen it opens. */
    private Intent recognise(HealthTest2Activity test) throws Exception {
        click(test, R.id.add_pic);
        Intent picker = startedForResult(test, ImageSelectorActivity.class).intent;
        File photo = new File(test.getFilesDir(), "spine.jpg");
        // A blank 300 by 400 JPEG is written to the app's files directory, so the path returned by
        // the picker names a real image file.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The picker's reply is delivered as a one-path list under select_result, with RESULT_OK.
        shadowOf(test).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        click(test, R.id.tv_1);
        // A one-element array lets the lambda hand back the intent it found, because a local
        // captured by a lambda must be effectively final.
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next(test)) != null);
        return started[0];
    }

    private HealthTest2Activity testScreen(int entry) throws Exception {
        HealthTestActivity choose = fromMain(R.id.tv_main_test, HealthTestActivity.class);
        click(choose, entry);
        HealthTest2Activity test = open(choose, HealthTest2Activity.class);
        waitIdle(); // the OCR token
        return test;
    }

    /** Ticks the same option for every question, submits, and hands the result back to the test screen. */
    private void answer(Activity test, QuestionnaireActivity form, int option) {
        // Only RadioGroup children of the form's list count as questions. option is the button
        // index inside each group, so every group needs more than option buttons.
        ViewGroup ll = form.findViewById(R.id.ll);
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (ll.getChildAt(i) instanceof RadioGroup) {
                click(((RadioGroup) ll.getChildAt(i)).getChildAt(option));
            }
        }
        click(form, R.id.tv_submit);
        ShadowActivity done = shadowOf(form);
        // Submitting must finish the form; its result code and result intent are then passed to
        // the test screen as if the framework had returned them.
        assertTrue(form.isFinishing());
        shadowOf(test).receiveResult(form.getIntent(), done.getResultCode(), done.getResultIntent());
    }

    private <T extends Activity> T openForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = startedForResult(from, type);
        // The screen must start the form for a result with request code 123.
        assertEquals(123, started.requestCode);
        return open(started.intent, type);
    }

    private ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        // The plain next started intent is read and dropped before the for-result record is taken.
        next(from);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private <T extends Activity> T fromMain(int strip, Class<T> type) {
        // The service binding is set up before the main screen starts.
        bindMyService();
        MainActivity main = start(MainActivity.class);
        click(main, strip);
        return open(main, type);
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        return open(next(from), type);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the activity with the intent the previous screen
        // produced, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until no request to the backend is under way, and their replies are handled. */
    private void waitIdle() throws Exception {
        waitUntil(() -> OkGo.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its top (1) or end (-1), drags its spring view on past it far enough to refresh or load more, and lets go. */
    private void pull(RecyclerView list, int direction) {
        // A positive direction scrolls to row 0 for a refresh; otherwise the list scrolls to its
        // last row for a load-more.
        list.scrollToPosition(direction > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes to the list's parent, the spring view that handles the pull.
        View spring = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float y = spring.getHeight() / 2f;
        // From the middle of the spring view, the finger moves 20 px and then 400 px in the given
        // direction: downward when direction is 1, upward when it is -1.
        float[] ys = {y, y + direction * 20, y + direction * 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Math.min(i, 2) gives the up event the last move's y, and event times step one
            // millisecond from the down time; each event is recycled once it has been dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 100, ys[Math.min(i, 2)], 0);
            spring.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
