/*
 * Exercises the account screens end to end against the local backend replacement. Each activity is
 * driven by setting field text and clicking. open follows the intents a screen starts, and
 * returnTo hands results back, because Robolectric starts no activity by itself. The checks are on
 * what screens show: toasts, TextView text, and image colour sampled from pixels, compared with
 * images fetched from the backend or with a bitmap drawn by the test. Tests that need a session
 * call login() first, and server.lastSmsCode supplies the SMS codes that the forms ask for.
 */
package com.beltetix.medicaltreatment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.AddAddressActivity;
import com.beltetix.medicaltreatment.activity.ChangePassWordActivity;
import com.beltetix.medicaltreatment.activity.ChangePhoneActivity;
import com.beltetix.medicaltreatment.activity.LoginActivity;
import com.beltetix.medicaltreatment.activity.MyAddressActivity;
import com.beltetix.medicaltreatment.activity.OrderActivity;
import com.beltetix.medicaltreatment.activity.PersonInfoActivity;
import com.beltetix.medicaltreatment.activity.RegisterActivity;
import com.beltetix.medicaltreatment.activity.SetActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset password, settings, profile, change phone, addresses. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends TestBase {

    /** The form's checks, the server's answer to a wrong password, no reply, then the Mine tab of the user. */
    @Test
    public void logInShowsTheUserOnTheMineTab() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // A 10-digit phone is refused by the form before any request, so the latest toast is
        // already set when click returns.
        type(login, R.id.et_phone, "1380000000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // logsIn uses its own login screen. The wrong password reaches the server, and the
        // server's refusal is the toast read next.
        assertFalse(logsIn("13800000000", "654321"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "123456");
        // Nothing normally listens on localhost port 1, so the request fails quickly. The test
        // then expects the retry toast and a closed progress dialog.
        OkGo.hosts.put("api.example", "127.0.0.1:1");
        click(login, R.id.tv_login);
        waitToast("登录失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        click(login, R.id.tv_login);
        // open follows the intent the login screen started, and mineTab clicks the fifth tab and
        // returns tab4's view.
        View mine = mineTab(open(login, MainActivity.class));
        // The expected avatar colour is the top-left pixel of the server's head1.png, while shown
        // samples the view's centre pixel. The two match only when the image is a single colour.
        int head = colourOf(get("/img/head1.png"));
        // Name and avatar arrive through separate replies and image loads, so both are polled
        // together.
        waitUntil(() -> text(mine, R.id.tv_name).equals("演示用户") && shown(mine.findViewById(R.id.civ)) == head);
        assertEquals("50", text(mine, R.id.tv_gold));
        assertEquals("普通会员", text(mine, R.id.tv_level));
    }

    /** Register with the SMS code; the phone comes back to the login screen and logs in. */
    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // codeForm drives the register form and returns its result to the login screen, which is
        // then expected to hold the new phone.
        click(login, R.id.tv_register);
        codeForm(login, open(login, RegisterActivity.class), "13700000000", "abc123");
        assertEquals("13700000000", text(login, R.id.et_phone));
        // The new account logs in with the password just set.
        assertTrue(logsIn("13700000000", "abc123"));
    }

    /** Both entries open the reset form; after the reset only the new password logs in. */
    @Test
    public void resetPassword() throws Exception {
        login();
        SetActivity set = start(SetActivity.class);
        // The settings entry must open the same reset form; that form is only checked for its
        // class, not filled in.
        click(set, R.id.tv_1);
        open(set, ChangePassWordActivity.class);
        LoginActivity login = start(LoginActivity.class);
        // The second entry, from the login screen, is the form that gets filled in.
        click(login, R.id.tv_forget);
        codeForm(login, open(login, ChangePassWordActivity.class), "13800000000", "newpass1");
        assertEquals("13800000000", text(login, R.id.et_phone));
        // After the reset the old seed password 123456 is refused and the new one is accepted.
        assertFalse(logsIn("13800000000", "123456"));
        assertTrue(logsIn("13800000000", "newpass1"));
    }

    /** The version check, then log out: the login screen, and a logged-out Mine tab. */
    @Test
    public void settingsCheckVersionAndLogOut() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        // Settings are reached through the Mine tab rather than started directly, so main can
        // later be checked for finishing too.
        click(mineTab(main).findViewById(R.id.tv_set));
        SetActivity set = open(main, SetActivity.class);
        // tv_2 runs the version check, and the backend answers that the version is current.
        click(set, R.id.tv_2);
        waitToast("已是最新版本");
        // bt_1 logs out: it must start LoginActivity and finish both the settings screen and main.
        click(set, R.id.bt_1);
        open(set, LoginActivity.class);
        assertTrue(set.isFinishing() && main.isFinishing());
        // A fresh MainActivity reads the logged-out state: ll_head_1 is hidden and ll_head_2 is
        // visible.
        View mine = mineTab(start(MainActivity.class));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_head_1).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_head_2).getVisibility());
    }

    /** An avatar picked and uploaded shows on the profile and the Mine tab; a new nickname too. */
    @Test
    public void profileAvatarAndNickname() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        View mine = mineTab(main);
        // The Mine tab avatar opens the profile, which then loads the nick from the server.
        click(mine.findViewById(R.id.civ));
        PersonInfoActivity person = open(main, PersonInfoActivity.class);
        waitUntil(() -> text(person, R.id.et_username).equals("演示用户"));

        // iv_head starts the image selector. The test stands in for the selector by writing a PNG
        // and delivering its path as the result.
        click(person, R.id.iv_head);
        Intent pick = next(person);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File file = new File(person.getFilesDir(), "head.png");
        // A 40×40 bitmap of one colour, so any pixel sampled after scaling is 0xff3366cc.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path list goes under ImageSelector.SELECT_RESULT, the key from which the profile
        // reads the picked files.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageSelector.SELECT_RESULT, new ArrayList<>(Arrays.asList(file.getPath()))));
        // mine belongs to main, which stays alive, so the Mine tab avatar must update in place
        // along with the profile image.
        waitUntil(() -> shown(person.findViewById(R.id.iv_head)) == 0xff3366cc
                && shown(mine.findViewById(R.id.civ)) == 0xff3366cc);

        // A nick of a single space is refused with the prompt toast, so blank input counts as
        // empty.
        type(person, R.id.et_username, " ");
        click(person, R.id.tv_save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(person, R.id.et_username, "新昵称");
        click(person, R.id.tv_save);
        // Saving must update the Mine tab's name and close the profile screen.
        waitUntil(() -> text(mine, R.id.tv_name).equals("新昵称"));
        assertTrue(person.isFinishing());
    }

    /** Change the phone with the code sent to it; the new phone logs in, the old one not. */
    @Test
    public void changePhone() throws Exception {
        login();
        PersonInfoActivity person = start(PersonInfoActivity.class);
        // On the profile, et_phone acts as a button that opens the change-phone screen.
        click(person, R.id.et_phone);
        ChangePhoneActivity change = open(person, ChangePhoneActivity.class);
        type(change, R.id.et_phone, "13800000000");
        // Requests a code for the current phone; lastSmsCode then reads the code the backend
        // recorded for that phone.
        click(change, R.id.tv_get_yanzhengma);
        waitToast("验证码已发送");
        type(change, R.id.et_yanzhengma, server.lastSmsCode("13800000000"));
        type(change, R.id.et_new, "13600000000");
        click(change, R.id.tv_finsh);
        waitToast("手机号修改成功");
        assertTrue(change.isFinishing());
        // The new number logs in with the unchanged password, and the old number is refused.
        assertTrue(logsIn("13600000000", "123456"));
        assertFalse(logsIn("13800000000", "123456"));
    }

    /** Codes forms: mismatched passwords, a taken phone and a wrong code are refused and the screen stays. */
    @Test
    public void codeFormsRefuseBadInput() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, "13800000000");
        click(register, R.id.tv_get_yanzhengma);
        // Waits on the backend's record of the code instead of on a toast.
        waitUntil(() -> server.lastSmsCode("13800000000") != null);
        String code = server.lastSmsCode("13800000000");
        type(register, R.id.et_yanzhengma, code);
        type(register, R.id.et_new_pass, "abc123");
        // A mismatched confirmation is caught before any request, so its toast is checked at once.
        type(register, R.id.et_new_pass_2, "abc124");
        click(register, R.id.tv_finsh);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_new_pass_2, "abc123");
        click(register, R.id.tv_finsh);
        // 13800000000 is the seed user's phone, so the server refuses to register it again.
        waitToast("该手机号已注册");
        assertFalse(register.isFinishing());

        ChangePhoneActivity change = start(ChangePhoneActivity.class);
        type(change, R.id.et_phone, "13800000000");
        // Builds a code that surely differs from the one sent: the sent code plus one, wrapped and
        // zero-padded to six digits. For example, 004211 becomes 004212 and 999999 becomes 000000.
        type(change, R.id.et_yanzhengma, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(change, R.id.et_new, "13600000000");
        click(change, R.id.tv_finsh);
        waitToast("验证码错误");
        assertFalse(change.isFinishing());
    }

    /** Add two, edit one, make the other the default, delete one; then pick one for an order. */
    @Test
    public void addressesAndPickForOrder() throws Exception {
        login();
        // Opened directly with type "1"; the seed data gives exactly one default row.
        MyAddressActivity list = start(MyAddressActivity.class, "type", "1");
        String home = "张三 13800000000 北京市海淀区中关村大街1号";
        waitUntil(() -> rows(list).equals(Arrays.asList(home + " 默认")));
        // tv_address opens the add form. Both new rows get phone 13900000001 from addressForm.
        addressForm(list, list.findViewById(R.id.tv_address), "李四", "上海市浦东新区", "世纪大道2号");
        addressForm(list, list.findViewById(R.id.tv_address), "王五", "广州市天河区", "天河路3号");
        String li = "李四 13900000001 上海市浦东新区世纪大道2号", wang = "王五 13900000001 广州市天河区天河路3号";
        waitUntil(() -> rows(list).equals(Arrays.asList(home + " 默认", li, wang)));
        // Row 1's tv_compile opens the edit form for that row, and only the detail part changes.
        addressForm(list, row(list, 1, R.id.tv_compile), "李四", "上海市浦东新区", "陆家嘴4号");
        String li2 = "李四 13900000001 上海市浦东新区陆家嘴4号";
        waitUntil(() -> rows(list).equals(Arrays.asList(home + " 默认", li2, wang)));
        // Tapping row 2's tick makes it the default, which moves the tick off the first row.
        click(row(list, 2, R.id.iv_choose));
        waitUntil(() -> rows(list).equals(Arrays.asList(home, li2, wang + " 默认")));
        // Deleting row 1 leaves two rows, and the default stays on the last one.
        click(row(list, 1, R.id.tv_delete));
        waitUntil(() -> rows(list).equals(Arrays.asList(home, wang + " 默认")));

        // The extras are string pairs passed through start. tv_choose_address on the order screen
        // then opens the address list for picking.
        OrderActivity order = start(OrderActivity.class, "type", "2", "ivImage", "", "tvTitle", "颈椎护理枕",
                "tv_content", "记忆棉", "tvPrice", "199.0", "goodsId", "2");
        click(order, R.id.tv_choose_address);
        MyAddressActivity pick = open(order, MyAddressActivity.class);
        waitUntil(() -> rows(pick).size() == 2);
        // Clicking a row's ll picks it. returnTo brings the choice back, and the order screen must
        // show that address's name, phone and address.
        click(row(pick, 1, R.id.ll));
        returnTo(order, pick);
        assertEquals("王五", text(order, R.id.tv_name));
        assertEquals("13900000001", text(order, R.id.tv_phone));
        assertEquals("广州市天河区天河路3号", text(order, R.id.tv_address));
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private byte[] get(String path) throws IOException {
        // Fetches the path from the backend with java.net.URL, outside the app's HTTP client;
        // readAllBytes needs Java 9 or later.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the ARGB of a PNG's top-left pixel. decodeByteArray returns null for bytes it cannot
     * decode, and the following getPixel then throws NullPointerException.
     */
    private static int colourOf(byte[] png) {
        return android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }

    /** The colour in the middle of the image a view shows (0 while it shows none). */
    private static int shown(ImageView view) {
        // A null drawable also fails instanceof, so a view with no image reads 0.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Uses integer halves, e.g. (20, 20) for a 40×40 bitmap and (0, 0) for 1×1.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Logs in on a new login screen; true when it goes on to MainActivity. */
    private boolean logsIn(String phone, String pass) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, pass);
        // The wait assumes every outcome shows a toast. Counting toasts rather than matching their
        // text keeps an earlier toast with the same text from ending the wait early.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.tv_login);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // Only a started MainActivity counts as success; if nothing was started, the login was
        // refused.
        Intent started = next(login);
        return started != null && started.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** Fills a phone + SMS code + password form, sends it and hands its result back to the login screen. */
    private void codeForm(LoginActivity login, ChangePassWordActivity form, String phone, String pass) throws Exception {
        type(form, R.id.et_phone, phone);
        click(form, R.id.tv_get_yanzhengma);
        // The hint text changing to the sent message is the form's sign that the backend accepted
        // the code request.
        waitUntil(() -> text(form, R.id.tv_hint_phone).equals("验证码已发送"));
        type(form, R.id.et_yanzhengma, server.lastSmsCode(phone));
        type(form, R.id.et_new_pass, pass);
        type(form, R.id.et_new_pass_2, pass);
        click(form, R.id.tv_finsh);
        // The form finishes only after the server accepts. returnTo then hands its result code and
        // intent to the login screen, which is how the phone field there gets filled.
        waitUntil(form::isFinishing);
        returnTo(login, form);
    }

    /** Opens the add/edit screen with the button, fills it in and saves; the list gets the result. */
    private void addressForm(MyAddressActivity list, View button, String name, String area, String detail) throws Exception {
        click(button);
        AddAddressActivity form = open(list, AddAddressActivity.class);
        // In edit mode (type "2") the form first loads the stored row. Waiting until that name
        // shows keeps the load from overwriting the values typed next.
        if (form.getIntent().getBundleExtra("bundle").getString("type").equals("2")) {
            waitUntil(() -> text(form, R.id.et_name).equals(name));
        }
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, "13900000001");
        type(form, R.id.et_area, area);
        type(form, R.id.et_detail, detail);
        click(form, R.id.tv_save);
        waitUntil(form::isFinishing);
        returnTo(list, form);
    }

    /** The address rows as shown: name, phone, address, and "默认" where the tick shows. */
    private List<String> rows(MyAddressActivity list) {
        // Lays out the RecyclerView by hand at 1080×1920 so its children exist; without a layout
        // pass it has no row views to read.
        RecyclerView rc = list.findViewById(R.id.rc);
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows beyond the 1920-pixel height would not be
        // listed.
        for (int i = 0; i < rc.getChildCount(); i++) {
            View row = rc.getChildAt(i);
            // The tick counts as set when blue exceeds red by more than 60. For example,
            // 0xff3366cc has blue 0xcc = 204 and red 0x33 = 51, and 204 > 51 + 60 = 111, so it
            // counts. No image reads 0 and never counts.
            int tick = shown(row.findViewById(R.id.iv_choose));
            rows.add(text(row, R.id.name) + " " + text(row, R.id.tv_phone) + " " + text(row, R.id.address)
                    + ((tick & 0xff) > ((tick >> 16) & 0xff) + 60 ? " 默认" : ""));
        }
        return rows;
    }

    /**
     * Child index stands for row position only after a layout has created the children, such as
     * the one rows() performs.
     */
    private static View row(MyAddressActivity list, int position, int id) {
        return ((RecyclerView) list.findViewById(R.id.rc)).getChildAt(position).findViewById(id);
    }

    /**
     * Clicks the fifth tab and returns the view of the fragment tagged "tab4", since the tags are
     * 0-based.
     */
    private View mineTab(MainActivity main) {
        click(main, R.id.tv_main_5);
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    /** The screen this one started last, built from its intent. */
    private <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // Polls until the activity records a start and checks that it is the expected class. The
        // returned activity is built from that intent so it receives the intent's extras.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = next(from)) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * Delivers child's result code and intent to parent as an activity result, matched by the
     * intent that started child.
     */
    private static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Sets the text directly, which fires any TextWatcher but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, so views inside fragments are found as well.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws NullPointerException when the id is not found and ClassCastException when the view is
     * not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
