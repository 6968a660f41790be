/*
 * Covers the diary screens: the category lists, another user's diary, writing an entry with
 * photos, my diary with its tabs, likes, detail and delete, and the login gate. Screens are
 * reached by firing the intent the previous screen started, and open builds that intent's activity
 * by class name. Lists are read through row, which lays the RecyclerView out tall enough to bind
 * every row, and assertRows waits for the expected row count before checking authors. Results are
 * compared with what the backend stores, sometimes read back over HTTP. A second send is checked
 * after a failed one.
 */
package com.beltetix.medicaltreatment.diary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.DiaryActivity;
import com.beltetix.medicaltreatment.activity.DiaryDetailActivity;
import com.beltetix.medicaltreatment.activity.MyDiaryActivity;
import com.beltetix.medicaltreatment.activity.NewDiaryActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.OkGo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diary lists, writing a diary with photos, my diary and a diary's detail. */
public class DiaryTest extends TestBase {

    /** Each category lists several users' diaries; an avatar opens that user's diary. */
    @Test
    public void categoriesListDiariesAndOpenAUsersDiary() throws Exception {
        bindMyService();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_4);
        click(main, R.id.ll_yaozhui);
        Activity lumbar = open(next(main)).get();
        assertEquals("腰椎日记", text(lumbar, R.id.tv_title));
        assertRows(lumbar, "演示用户", "康复达人");

        click(main, R.id.ll_jingzhui);
        Activity cervical = open(next(main)).get();
        assertEquals("颈椎日记", text(cervical, R.id.tv_title));
        RecyclerView rc = assertRows(cervical, "演示用户", "康复达人");
        // row lays the list out 1080 wide, so a full-width row measures exactly 1080.
        assertEquals(1080, row(rc, 1).getWidth());
        // Tapping the avatar of the second row opens that author's diary.
        click(row(rc, 1).findViewById(R.id.civ));

        Intent ta = next(cervical);
        assertEquals(MyDiaryActivity.class.getName(), ta.getComponent().getClassName());
        Activity diary = open(ta).get();
        assertEquals("ta的日记", text(diary, R.id.tv_title));
        // On another user's diary the ll_1 section is hidden and entries have no visible delete
        // icon.
        assertFalse(diary.findViewById(R.id.ll_1).isShown());
        RecyclerView own = assertRows(diary, "康复达人");
        assertEquals("第一周，早上起床脖子僵硬的感觉减轻了。", text(row(own, 0), R.id.tv_content));
        assertFalse(row(own, 0).findViewById(R.id.iv_cancel).isShown());
    }

    /** Without text or picture nothing is sent; with both the entry is uploaded and listed. */
    @Test
    public void writeDiaryWithTwoPhotos() throws Exception {
        login();
        ActivityController<DiaryActivity> list = open(diaryListIntent());
        RecyclerView rc = assertRows(list.get(), "演示用户", "康复达人");
        click(list.get(), R.id.tv_add_diary);
        NewDiaryActivity write = (NewDiaryActivity) open(next(list.get())).get();

        click(write, R.id.tv_send);
        // The send checks text before pictures: with no text it asks for text, and with text but
        // no picture it asks for a picture.
        assertTrue(ShadowToast.showedToast("请输入文字"));
        ((EditText) write.findViewById(R.id.et_comment)).setText("脖子不怎么疼了");
        click(write, R.id.tv_send);
        assertTrue(ShadowToast.showedToast("请上传图片"));

        click(write, R.id.add_pic);
        Intent pick = next(write);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File f = new File(write.getFilesDir(), "photo" + color + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each photo is a 2×2 bitmap of one color, written as a PNG into the app's files
                // directory.
                Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getPath());
        }
        // The picker's result is delivered as the ImageSelector result list of file paths.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, photos));
        click(write, R.id.tv_send);
        waitToast("发布成功");
        assertTrue(write.isFinishing());

        // Cycling the list through stop and restart brings it back to the front, and the new entry
        // must then appear first among three rows.
        list.pause().stop().restart().resume();
        waitUntil(() -> rc.getAdapter().getItemCount() == 3);
        assertEquals("脖子不怎么疼了", text(row(rc, 0), R.id.tv_content));

        Activity mine = start(MyDiaryActivity.class, "type", "2", "logType", "1");
        RecyclerView my = assertRows(mine, "演示用户", "演示用户", "演示用户");
        assertEquals("脖子不怎么疼了", text(row(my, 0), R.id.tv_content));
        assertEquals("第2周期", text(row(my, 0), R.id.tv_pisition));
        // The new entry's inner list shows both uploaded photos.
        assertEquals(2, ((RecyclerView) row(my, 0).findViewById(R.id.rc)).getAdapter().getItemCount());
    }

    /** A failed send closes its dialog and the entry can be sent again; each large photo arrives as itself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendAgainAfterAFailureWithTwoLargePhotos() throws Exception {
        login();
        NewDiaryActivity write = start(NewDiaryActivity.class, "weekId", "3", "type", "2");
        ((EditText) write.findViewById(R.id.et_comment)).setText("腰不酸了");
        click(write, R.id.add_pic);
        Intent pick = next(write);
        ArrayList<String> photos = new ArrayList<>();
        Random random = new Random(1);
        for (int n = 0; n < 2; n++) {
            // Random pixels barely compress, so each 800×800 image comes out over 1 MiB (1048576
            // bytes), as the assertion checks.
            BufferedImage noise = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 800; x++) for (int y = 0; y < 800; y++) noise.setRGB(x, y, random.nextInt());
            File f = new File(write.getFilesDir(), "large" + n + ".png");
            ImageIO.write(noise, "png", f);
            assertTrue(f.length() > 1048576);
            photos.add(f.getPath());
        }
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, photos));
        new File(Environment.getExternalStorageDirectory(), "test_images").mkdirs();
        // A socket opened on port 0 and closed at once leaves a local port with nothing listening,
        // so the first send fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            OkGo.hosts.put("api.example", "127.0.0.1:" + closed.getLocalPort());
        }
        click(write, R.id.tv_send);
        waitToast("发布失败,请重试");
        // After the failure the progress dialog must be closed so the entry can be sent again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Pointing the host back at the backend lets the same screen send the same entry
        // successfully.
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        click(write, R.id.tv_send);
        waitToast("发布成功");
        JSONArray sent = new JSONObject(read("http://127.0.0.1:" + server.port() + "/medicalManage/userDiary/userDiaryInfo.do?userId=1&logType=2"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("imgesArrys");
        assertEquals(2, sent.length());
        // The two stored images must differ byte for byte, so each photo was uploaded as itself.
        assertFalse(read(sent.getString(0)).equals(read(sent.getString(1))));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one char, so string equality compares the raw bytes.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** My diary's tabs, a like, an entry's detail with photos and comments, and delete. */
    @Test
    public void myDiaryTabsLikeDetailAndDelete() throws Exception {
        login();
        bindMyService();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_5);
        click(main, R.id.tv_diary);
        Activity mine = open(next(main)).get();
        assertEquals("我的日记", text(mine, R.id.tv_title));
        RecyclerView rc = assertRows(mine, "演示用户", "演示用户");

        click(mine, R.id.tv_yaozhui);
        // Switching tabs reloads the list; each tab must show exactly one entry, recognized by its
        // opening text.
        waitUntil(() -> rc.getAdapter().getItemCount() == 1 && text(row(rc, 0), R.id.tv_content).startsWith("久坐"));
        click(mine, R.id.tv_jingzhui);
        waitUntil(() -> rc.getAdapter().getItemCount() == 1 && text(row(rc, 0), R.id.tv_content).startsWith("开始"));

        assertEquals("1", text(row(rc, 0), R.id.tv_good));
        click(row(rc, 0).findViewById(R.id.iv_good));
        waitToast("点赞成功");
        // A like raises the shown count from 1 to 2.
        assertEquals("2", text(row(rc, 0), R.id.tv_good));

        click(row(rc, 0));
        Activity detail = open(next(mine)).get();
        assertEquals(DiaryDetailActivity.class, detail.getClass());
        waitUntil(() -> "开始使用理疗垫，记录一下。".equals(text(detail, R.id.tv_content)));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rc_image)).getAdapter().getItemCount());
        RecyclerView comments = detail.findViewById(R.id.rc);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("加油", text(row(comments, 0), R.id.tv_msg));
        assertEquals("康复达人", text(row(comments, 0), R.id.tv_name));

        // Delete goes through a confirmation dialog, and the entry only disappears after the
        // positive button.
        click(row(rc, 0).findViewById(R.id.iv_cancel));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> rc.getAdapter().getItemCount() == 0);
        // The other tab still has its entry, and returning to the first one shows it is really
        // gone rather than just hidden.
        click(mine, R.id.tv_yaozhui);
        waitUntil(() -> rc.getAdapter().getItemCount() == 1);
        click(mine, R.id.tv_jingzhui);
        waitUntil(() -> rc.getAdapter().getItemCount() == 0);
    }

    /** A like counts once: a second tap on the same entry neither adds on screen nor on the server. */
    @Test
    public void aLikeCountsOnce() throws Exception {
        login();
        Activity mine = start(MyDiaryActivity.class, "type", "2", "logType", "1");
        RecyclerView rc = assertRows(mine, "演示用户", "演示用户");
        click(row(rc, 1).findViewById(R.id.iv_good));
        waitToast("点赞成功");
        click(row(rc, 1).findViewById(R.id.iv_good));
        // The pause gives any request from the second tap time to reach the backend before the tab
        // reloads.
        Thread.sleep(500);
        click(mine, R.id.tv_jingzhui);
        waitUntil(() -> rc.getAdapter().getItemCount() == 1);
        // The entry that was second in the two-row list is alone in this tab, and a count of 2
        // shows that only one like was stored.
        assertEquals("2", text(row(rc, 0), R.id.tv_good));
    }

    /** Without login, my diary and writing a diary ask the user to log in and open nothing. */
    @Test
    public void withoutLoginTheDiaryAsksToLogIn() throws Exception {
        bindMyService();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_main_5);
        click(main, R.id.tv_diary);
        assertTrue(ShadowToast.showedToast("请先登录"));
        // next returns null, so the tap started no activity.
        assertNull(next(main));
        // Clearing the toasts makes the next check see only what the list screen shows.
        ShadowToast.reset();
        Activity list = open(diaryListIntent()).get();
        click(list, R.id.tv_add_diary);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertNull(next(list));
    }

    private Intent diaryListIntent() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("type", "1");
        // The list screen reads its category from the "type" string inside the "bundle" extra.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DiaryActivity.class).putExtra("bundle", bundle);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class named by the intent's component is built with that same intent and run through
        // setup; the cast to T is unchecked.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Waits for the screen's list to show rows by these authors, in this order. */
    private RecyclerView assertRows(Activity activity, String... nicks) throws Exception {
        RecyclerView rc = activity.findViewById(R.id.rc);
        // The row count must match before authors are compared, since row looks up view holders by
        // position.
        waitUntil(() -> rc.getAdapter().getItemCount() == nicks.length);
        for (int i = 0; i < nicks.length; i++) {
            assertEquals(nicks[i], text(row(rc, i), R.id.tv_title));
        }
        return rc;
    }

    private View row(RecyclerView rc, int position) {
        // A 20000-pixel-tall layout makes the list bind every row; a position left unbound would
        // have no view holder, and itemView would throw.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 20000);
        return rc.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
