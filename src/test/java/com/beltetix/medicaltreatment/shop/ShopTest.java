/*
 * Robolectric tests of the shop tab, search, cart, ordering, payment and order tabs, run against
 * the shared backend server of TestBase. Screens are reached through the intents that earlier
 * screens start: open builds whichever activity an intent names, so flows chain goods detail,
 * cart, order and address screens. Some data is made directly on the backend: order posts an order
 * over HTTP and server.setOrderStatus moves it to a status. Failures come from pointing the
 * backend host in OkGo.hosts at a closed local port and then back, or from stopping the server.
 * rows and tab read the lists by view id and by fragment tag.
 */
package com.beltetix.medicaltreatment.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetix.medicaltreatment.MainActivity;
import com.beltetix.medicaltreatment.R;
import com.beltetix.medicaltreatment.TestBase;
import com.beltetix.medicaltreatment.activity.AboutActivity;
import com.beltetix.medicaltreatment.activity.AllOrderActivity;
import com.beltetix.medicaltreatment.activity.GoodsDetailActivity;
import com.beltetix.medicaltreatment.activity.MyJInDouActivity;
import com.beltetix.medicaltreatment.activity.OrderActivity;
import com.beltetix.medicaltreatment.activity.OrderDetailActivity;
import com.beltetix.medicaltreatment.activity.QustDetailActivity;
import com.beltetix.medicaltreatment.activity.SearchActivity;
import com.beltetix.medicaltreatment.activity.ShopCarActivity;
import com.beltetix.medicaltreatment.activity.VipActivity;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop tab, search, cart, order and pay, orders, VIP/About/gold beans (a tall screen shows every row). */
@Config(qualifiers = "h2000dp")
public class ShopTest extends TestBase {

    /**
     * The main screen from the latest mainTab call; next(main) reads the screens it starts.
     */
    private MainActivity main;

    /** LocalBroadcastManager outlives a test: drop the receivers that earlier tests' screens left registered. */
    @Before
    public void forgetEarlierReceivers() throws Exception {
        // The manager's singleton lives in a private static field; clearing it makes the next
        // getInstance build a new manager with no receivers.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void shopTabListsGoodsByTypePagesAndOpensDetail() throws Exception {
        // Index 2 matches the shop tab's fragment tag, tab2.
        View tab = mainTab(R.id.tv_main_3, 2);
        RecyclerView rc = tab.findViewById(R.id.rc);
        waitUntil(() -> rc.getAdapter().getItemCount() == 20 && rows(rc, R.id.tv_title).startsWith("远红外热敷贴,筋膜按摩球"));
        // Row 19 is the last row of the 20-row first page; the next page adds a single row.
        pullUp(rc, 19);
        waitUntil(() -> rc.getAdapter().getItemCount() == 21);
        pullUp(rc, 20);
        waitToast("没有更多了");
        assertEquals(21, rc.getAdapter().getItemCount());
        assertTrue(rows(rc, R.id.tv_title).endsWith(",平衡训练板"));
        // Switching the goods type reloads the list with that type's three goods.
        click(tab.findViewById(R.id.tv_2));
        waitUntil(() -> rows(rc, R.id.tv_title).equals("好脊椎理疗垫,颈椎护理枕,腰椎支撑垫"));

        click(rc.getChildAt(1).findViewById(R.id.ll));
        GoodsDetailActivity detail = open(next(main));
        waitUntil(() -> text(detail, R.id.tv_name).equals("颈椎护理枕"));
        assertEquals("199￥", text(detail, R.id.tv_price));
    }

    @Test
    public void searchFindsGoodsAndQuestionsAndOpensAQuestion() throws Exception {
        // Both search entries are on the first tab.
        mainTab(R.id.tv_main_1, 0);
        click(main, R.id.tv_main_search_goods);
        SearchActivity goods = open(next(main));
        search(goods, "颈椎");
        waitUntil(() -> rows(goods.findViewById(R.id.rc), R.id.tv_title).equals("颈椎护理枕"));
        // A search with no match must clear the list, not keep the previous results.
        search(goods, "没有这种商品");
        waitUntil(() -> rows(goods.findViewById(R.id.rc), R.id.tv_title).isEmpty());

        click(main, R.id.tv_main_search_qust);
        SearchActivity qust = open(next(main));
        search(qust, "颈椎");
        RecyclerView rc = qust.findViewById(R.id.rc);
        waitUntil(() -> rows(rc, R.id.tv_ask).equals("颈椎病会引起头晕吗,颈椎曲度变直怎么办"));
        click(rc.getChildAt(1).findViewById(R.id.ll));
        QustDetailActivity detail = open(next(qust));
        waitUntil(() -> text(detail, R.id.tv_ask).equals("颈椎曲度变直怎么办"));
        assertEquals("纠正低头习惯，选择合适枕头，配合颈部肌肉锻炼。", text(detail, R.id.tv_detail));
    }

    @Test
    public void cartChangesAmountsDeletesAndChecksOut() throws Exception {
        login();
        // Goods 1 and 4 go into the cart; their rows show 1280.00 and 39.90.
        addToCart("1");
        addToCart("4");
        click(mainTab(R.id.tv_main_3, 2).findViewById(R.id.tv_car));
        ShopCarActivity car = open(next(main));
        RecyclerView rc = car.findViewById(R.id.rc);
        waitUntil(() -> rows(rc, R.id.tv_price).equals("￥1280.00,￥39.90"));
        // With both rows ticked the total is 1280.00 + 39.90 = 1319.90.
        click(rc.getChildAt(0).findViewById(R.id.iv_choose));
        click(rc.getChildAt(1).findViewById(R.id.iv_choose));
        assertEquals("￥1319.90", text(car, R.id.tv_sunprice));
        // Plus raises the second row's amount, so its price doubles to 79.80 and the total becomes
        // 1280.00 + 79.80 = 1359.80.
        click(rc.getChildAt(1).findViewById(R.id.ic_jia));
        waitUntil(() -> text(car, R.id.tv_sunprice).equals("￥1359.80"));
        assertEquals("￥1280.00,￥79.80", rows(rc, R.id.tv_price));

        // With only the second row still ticked, manage mode's delete removes it and leaves goods
        // 1.
        click(rc.getChildAt(0).findViewById(R.id.iv_choose));
        click(car, R.id.tv_guanli);
        click(car, R.id.tv_cancel);
        waitUntil(() -> rows(rc, R.id.tv_title).equals("好脊椎理疗垫"));
        // After leaving manage mode, paying with nothing ticked only shows a toast and starts no
        // screen.
        click(car, R.id.tv_guanli);
        click(car, R.id.tv_pay);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(next(car));

        // Ticking the one row left lets checkout open the order screen with a total of 1280.00.
        click(rc.getChildAt(0).findViewById(R.id.iv_choose));
        click(car, R.id.tv_pay);
        OrderActivity order = open(next(car));
        assertEquals("好脊椎理疗垫", rows(order.findViewById(R.id.rc), R.id.tv_title));
        assertEquals("：￥1280.00", text(order, R.id.tv_money));
    }

    @Test
    public void buyNowAndFromCartCreateUnpaidOrders() throws Exception {
        login();
        OrderActivity now = buyNow("2");
        pickAddress(now);
        assertEquals("张三", text(now, R.id.tv_name));
        ((EditText) now.findViewById(R.id.et_count)).setText("10");
        click(now, R.id.tv_pay); // WeChat, the default: the SDK finds no WeChat app

        OrderActivity fromCart = checkOut("3");
        pickAddress(fromCart);
        // The user's bean count loads asynchronously and is awaited before the Alipay choice and
        // payment.
        waitUntil(() -> text(fromCart, R.id.tv_gold).startsWith("金豆40个"));
        click(fromCart, R.id.iv_alipay);
        click(fromCart, R.id.tv_pay);
        waitToast("支付失败,请重试");
        // A failed payment still closes the order screen; both orders are then listed as unpaid,
        // the latest first, each with its own total.
        assertTrue(fromCart.isFinishing());

        // The type extra picks the tab: type n opens the tab at index n - 1, here the unpaid tab.
        AllOrderActivity orders = start(AllOrderActivity.class, "type", "2");
        waitUntil(() -> rows(tab(orders, 1), R.id.tv_title_1).equals("腰椎支撑垫,颈椎护理枕"));
        assertEquals("￥159.50,￥189.00", rows(tab(orders, 1), R.id.tv_allprice_1));
    }

    @Test
    public void orderTabsListByStatusAndActOnOrders() throws Exception {
        login();
        // Goods 1, 2 and 3 are ordered and left unpaid, paid and shipped; the all tab lists them
        // latest first.
        order("1");
        server.setOrderStatus(order("2"), 2); // paid
        server.setOrderStatus(order("3"), 3); // shipped
        AllOrderActivity orders = start(AllOrderActivity.class, "type", "1");
        // A row shows one of four status views; rows keeps the first one that is shown.
        int[] status = {R.id.tv_status_1, R.id.tv_status_2, R.id.tv_status_3, R.id.tv_status_4};
        waitUntil(() -> rows(tab(orders, 0), status).equals("待收货,待发货,待付款"));

        click(orders, R.id.tv_2);
        waitUntil(() -> tab(orders, 1).getChildCount() == 1);
        // Cancelling the one unpaid order removes it from its own tab and from the all tab.
        click(tab(orders, 1).getChildAt(0).findViewById(R.id.tv_cancel_1));
        confirm();
        waitUntil(() -> rows(tab(orders, 0), status).equals("待收货,待发货") && tab(orders, 1).getChildCount() == 0);

        click(orders, R.id.tv_3);
        waitUntil(() -> rows(tab(orders, 2), R.id.tv_title_2).equals("颈椎护理枕"));
        // On the paid tab the first button reminds the seller to ship and shows a toast; the
        // second is checked only by a log entry under its tag.
        click(tab(orders, 2).getChildAt(0).findViewById(R.id.tv_cancel_2));
        confirm();
        waitToast("已提醒");
        click(tab(orders, 2).getChildAt(0).findViewById(R.id.tv_pay_2));
        assertFalse(ShadowLog.getLogsForTag("RongIM").isEmpty());

        click(orders, R.id.tv_4);
        waitUntil(() -> rows(tab(orders, 3), R.id.tv_title_3).equals("腰椎支撑垫"));
        // Confirming receipt of the shipped order removes it from that tab and shows it as
        // completed on the all tab.
        click(tab(orders, 3).getChildAt(0).findViewById(R.id.tv_cancel_3));
        confirm();
        waitUntil(() -> tab(orders, 3).getChildCount() == 0 && rows(tab(orders, 0), status).equals("已完成,待发货"));

        click(orders, R.id.tv_5);
        waitUntil(() -> rows(tab(orders, 4), R.id.tv_title_4).equals("腰椎支撑垫"));
        click(tab(orders, 4).getChildAt(0).findViewById(R.id.ll));
        OrderDetailActivity detail = open(next(orders));
        waitUntil(() -> rows(detail.findViewById(R.id.rc), R.id.tv_title).equals("腰椎支撑垫"));
        assertEquals("张三", text(detail, R.id.tv_name));
        // tv_price is looked up inside the pay button's parent bar, so a view with the same id
        // elsewhere on the screen does not match.
        View bar = (View) detail.findViewById(R.id.tv_pay).getParent();
        assertEquals("实付款：￥159.50", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void mineTabOpensVipAboutAndGoldBeans() throws Exception {
        login();
        // Index 4 is the mine tab.
        View mine = mainTab(R.id.tv_main_5, 4);
        click(mine.findViewById(R.id.ll_1));
        VipActivity vip = open(next(main));
        waitUntil(() -> text(vip, R.id.tv_level).equals("普通会员"));
        // The new user's level and gold count come from the backend.
        assertEquals("50", text(vip, R.id.tv_gold));

        click(mine.findViewById(R.id.tv_about));
        AboutActivity about = open(next(main));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        // The app name is searched for in every view of the About window, not under one id.
        ArrayList<View> name = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(name, about.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(name.isEmpty());

        click(mine.findViewById(R.id.ll_2));
        MyJInDouActivity gold = open(next(main));
        assertEquals("我的金豆", text(gold, R.id.tv_title));
    }

    @Test
    public void searchAndCartRules() throws Exception {
        // An empty query is refused with a toast before any request goes out.
        SearchActivity search = start(SearchActivity.class, "type", "1");
        search(search, "");
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

        login();
        addToCart("5");
        ShopCarActivity car = start(ShopCarActivity.class);
        RecyclerView rc = car.findViewById(R.id.rc);
        waitUntil(() -> rc.getChildCount() == 1);
        // One add gives an amount of one, and minus then refuses to go lower.
        click(rc.getChildAt(0).findViewById(R.id.ic_jian));
        assertEquals("不能再少了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingNeedsAnAddressAndNoMoreGoldThanHeld() throws Exception {
        login();
        OrderActivity order = buyNow("6");
        // The user holds 50 beans, so 51 below is one more than held.
        waitUntil(() -> text(order, R.id.tv_gold).startsWith("金豆50个"));
        click(order, R.id.tv_pay);
        // The address is checked before the bean count.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(order);
        ((EditText) order.findViewById(R.id.et_count)).setText("51");
        click(order, R.id.tv_pay);
        assertEquals("使用的数量不能超过应有的数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingWithAnEmptyGoldFieldOrUnknownGold() throws Exception {
        login();
        GoodsDetailActivity detail = detail("2");
        click(detail, R.id.tv_buy);
        Intent buy = next(detail);
        // The order screen is built while the host points at a closed port, so its gold request
        // fails; the host is put back before paying.
        OkGo.hosts.put("api.example", "127.0.0.1:1"); // nothing listens there: the user's gold does not load
        OrderActivity now = open(buy);
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        pickAddress(now);
        ((EditText) now.findViewById(R.id.et_count)).setText("");
        click(now, R.id.iv_alipay);
        click(now, R.id.tv_pay);
        waitToast("支付失败,请重试");

        // On the cart path, an empty gold field also reaches payment, and the screen finishes.
        OrderActivity fromCart = checkOut("3");
        pickAddress(fromCart);
        ((EditText) fromCart.findViewById(R.id.et_count)).setText("");
        click(fromCart, R.id.iv_alipay);
        click(fromCart, R.id.tv_pay);
        waitUntil(fromCart::isFinishing);
    }

    @Test
    public void leavingTheCartWhileADeleteRunsIsSafe() throws Exception {
        login();
        addToCart("1");
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class).setup();
        ShopCarActivity car = controller.get();
        RecyclerView rc = car.findViewById(R.id.rc);
        waitUntil(() -> rc.getChildCount() == 1);
        click(rc.getChildAt(0).findViewById(R.id.iv_choose));
        click(car, R.id.tv_guanli);
        synchronized (server) { // the replacement answers one request at a time: holding it keeps the reply back
            click(car, R.id.tv_cancel);
            // The screen is paused, stopped and destroyed while its delete request waits on the
            // held server.
            controller.pause().stop().destroy();
        }
        // Once the lock is released the reply arrives; the test passes only if handling it on the
        // destroyed screen throws nothing.
        waitUntil(() -> OkGo.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // a delete reply would load images into the destroyed screen
    }

    @Test
    public void shopTabSaysWhenGoodsFailToLoad() throws Exception {
        View tab = mainTab(R.id.tv_main_3, 2);
        RecyclerView rc = tab.findViewById(R.id.rc);
        waitUntil(() -> rc.getAdapter().getItemCount() == 20);
        // With the server stopped, the type switch fails; the toast must show and the loading
        // dialog must be closed.
        server.stop();
        click(tab.findViewById(R.id.tv_2));
        waitToast("加载失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderTabsSayWhenRequestsFail() throws Exception {
        login();
        // One shipped and one received order give tabs 3 and 4 one row each.
        server.setOrderStatus(order("3"), 3); // shipped
        server.setOrderStatus(order("2"), 6); // received
        // Built through orderTabs so the test can destroy the screen when it ends.
        ActivityController<AllOrderActivity> screen = orderTabs("4");
        AllOrderActivity orders = screen.get();
        waitUntil(() -> tab(orders, 3).getChildCount() == 1);
        click(orders, R.id.tv_5);
        waitUntil(() -> tab(orders, 4).getChildCount() == 1);
        server.stop();

        // With the server down, deleting, refreshing, confirming receipt and refreshing again must
        // each show their failure toast and leave no dialog showing.
        click(tab(orders, 4).getChildAt(0).findViewById(R.id.tv_cancel_4));
        confirm();
        waitToast("删除失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pullDownToRefresh(tab(orders, 4));
        waitToast("加载失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(orders, R.id.tv_4);
        click(tab(orders, 3).getChildAt(0).findViewById(R.id.tv_cancel_3));
        confirm();
        waitToast("确认收货失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Recorded toasts are cleared before the second refresh, whose failure text is the same as
        // the first one's.
        ShadowToast.reset();
        pullDownToRefresh(tab(orders, 3));
        waitToast("加载失败,请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void deletingACompletedOrderAfterLoadingMoreShowsTheRestOnce() throws Exception {
        login();
        // Eleven received orders give a first page of 10 and a second page of 1.
        for (int i = 0; i < 11; i++) {
            server.setOrderStatus(order("2"), 6); // received
        }
        ActivityController<AllOrderActivity> screen = orderTabs("5");
        RecyclerView rc = tab(screen.get(), 4);
        waitUntil(() -> rc.getAdapter().getItemCount() == 10);
        pullUp(rc, 9);
        waitUntil(() -> rc.getAdapter().getItemCount() == 11);
        // After one delete, 11 - 1 = 10 orders remain, all on page one; the wait also ends on the
        // no-more toast, and then the count must still be 10, with no row repeated.
        click(rc.getChildAt(0).findViewById(R.id.tv_cancel_4));
        confirm();
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 || ShadowToast.showedToast("没有更多了"));
        assertEquals(10, rc.getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    @Test
    public void allOrdersTabReloadsFromPageOneAndShowsEachRowsOwnStatus() throws Exception {
        login();
        // Ten paid, one unpaid and one shipped order make 12, so the all tab pages as 10 plus 2.
        orders(10, 2);
        orders(1, 1);
        orders(1, 3);
        AllOrderActivity orders = start(AllOrderActivity.class, "type", "1");
        RecyclerView rc = tab(orders, 0);
        int[] status = {R.id.tv_status_1, R.id.tv_status_2, R.id.tv_status_3, R.id.tv_status_4};
        failThenLoadMore(rc, 12);

        // The latest order, the shipped one, is row 0; confirming its receipt reloads page one,
        // whose first rows read completed, unpaid, paid.
        click(firstRows(rc).getChildAt(0).findViewById(R.id.tv_cancel_3)); // confirm receipt
        confirm();
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 && rows(rc, status).startsWith("已完成,待付款,待发货"));

        pullUp(rc, 9);
        waitUntil(() -> rc.getAdapter().getItemCount() == 12);
        // Row 1 is the unpaid order; cancelling it leaves 11 orders, and the list goes back to the
        // first page of 10.
        click(firstRows(rc).getChildAt(1).findViewById(R.id.tv_cancel_1)); // cancel the unpaid one
        confirm();
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 && rows(rc, status).startsWith("已完成,待发货,待发货"));
    }

    @Test
    public void unpaidTabRecoversFromFailuresAndReloadsFromPageOneAfterADelete() throws Exception {
        login();
        orders(12, 1);
        AllOrderActivity orders = start(AllOrderActivity.class, "type", "2");
        RecyclerView rc = tab(orders, 1);
        failThenLoadMore(rc, 12);

        // With the backend out of reach the delete fails with a toast, its loading dialog closes,
        // and all 12 rows stay.
        OkGo.hosts.put("api.example", "127.0.0.1:1");
        click(firstRows(rc).getChildAt(0).findViewById(R.id.tv_cancel_1)); // delete
        confirm();
        waitToast("请稍后重试");
        assertFalse(loading());
        assertEquals(12, rc.getAdapter().getItemCount());

        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        // With the backend back, the delete leaves 11 orders and the list reloads the first page
        // of 10.
        click(firstRows(rc).getChildAt(0).findViewById(R.id.tv_cancel_1));
        confirm();
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 && !loading());
    }

    @Test
    public void paidTabRecoversFromFailuresKeepsItsPlaceAndReloadsFromPageOne() throws Exception {
        login();
        orders(12, 2);
        AllOrderActivity orders = start(AllOrderActivity.class, "type", "3");
        RecyclerView rc = tab(orders, 2);
        failThenLoadMore(rc, 12);
        // After loading more, the list has scrolled past its first row.
        assertTrue(((LinearLayoutManager) rc.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        OkGo.hosts.put("api.example", "127.0.0.1:1");
        click(firstRows(rc).getChildAt(0).findViewById(R.id.tv_cancel_2)); // remind shipping
        confirm();
        waitToast("请稍后重试");
        assertFalse(loading());

        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        // A broadcast whose type is 3 makes the paid tab reload from page one, so it shows 10 rows
        // again.
        LocalBroadcastManager.getInstance(orders).sendBroadcast(new Intent("com.example.order").putExtra("type", "3"));
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 && !loading());
    }

    // ---- helpers ----

    /** Puts these goods in the cart, ticks them and checks out: the order screen of the cart path. */
    private OrderActivity checkOut(String goodsId) throws Exception {
        addToCart(goodsId);
        ShopCarActivity car = start(ShopCarActivity.class);
        RecyclerView rc = car.findViewById(R.id.rc);
        waitUntil(() -> rc.getChildCount() == 1);
        click(rc.getChildAt(0).findViewById(R.id.iv_choose));
        click(car, R.id.tv_pay);
        return open(next(car));
    }

    /** The shop's user 1 buys this many goods, each a new order then set to this status. */
    private void orders(int count, int status) throws Exception {
        // Every order uses goods 1 and is moved to the same status straight after it is made.
        for (int i = 0; i < count; i++) {
            server.setOrderStatus(order("1"), status);
        }
    }

    /** A loading dialog shows. */
    private static boolean loading() {
        // Checks every dialog shown so far for a ProgressDialog that is still showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list shows its first page of 10; a load-more with the backend out of reach ends its loading,
     * and the next one, with the backend back, shows all these rows.
     */
    private void failThenLoadMore(RecyclerView rc, int all) throws Exception {
        waitUntil(() -> rc.getAdapter().getItemCount() == 10 && !loading());
        // Nothing listens on port 1 of the loopback address, so the load-more request fails to
        // connect.
        OkGo.hosts.put("api.example", "127.0.0.1:1");
        pullUp(rc, 9);
        // The loading dialog shows as soon as the pull starts the load, before the failed request
        // closes it.
        assertTrue(loading());
        waitUntil(() -> !loading());
        OkGo.hosts.put("api.example", "127.0.0.1:" + server.port());
        pullUp(rc, 9);
        waitUntil(() -> rc.getAdapter().getItemCount() == all && !loading());
    }

    /** Scrolls the list back to its first row; returns it. */
    private static RecyclerView firstRows(RecyclerView rc) {
        // Draining the looper lays the list out from position 0, so getChildAt(0) is then row 0.
        rc.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return rc;
    }

    /** Starts the main screen and shows the tab at this index; returns the tab's view. */
    private View mainTab(int tabId, int index) {
        bindMyService();
        main = start(MainActivity.class);
        click(main, tabId);
        // Main tab fragments are tagged "tab" followed by their index.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name; the unchecked cast means a wrong
        // expected type fails only where the caller assigns the result.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Per row of a list, the text of the first of these views that shows, comma-joined. */
    private static String rows(RecyclerView rc, int... ids) {
        StringBuilder b = new StringBuilder();
        // Only the children currently laid out are read, not every adapter item; for each one the
        // ids are tried in order and only the first shown view counts.
        for (int i = 0; i < rc.getChildCount(); i++) {
            for (int id : ids) {
                View v = rc.getChildAt(i).findViewById(id);
                if (v != null && v.isShown()) {
                    b.append(i > 0 ? "," : "").append(((TextView) v).getText());
                    break;
                }
            }
        }
        return b.toString();
    }

    /** The list of the order tab at this index. */
    private static RecyclerView tab(AllOrderActivity a, int index) {
        // Fragments of a FragmentPagerAdapter are tagged with android:switcher:, the pager id and
        // the position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + index).getView().findViewById(R.id.rc);
    }

    /** The list shows its row at this position, its last, and a finger pulls it up past its end. */
    private static void pullUp(RecyclerView rc, int last) {
        // The drag is released where it stops, 300 px above the press; every event takes the
        // current uptime as both down time and event time.
        rc.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        View springView = (View) rc.getParent();
        float[] ys = {400, 350, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            long t = SystemClock.uptimeMillis();
            springView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    /** The order tabs at this one ("1".."5"); the test destroys them, so their lists stop hearing later tests' broadcasts. */
    private static ActivityController<AllOrderActivity> orderTabs(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // Here the type goes inside a bundle extra named bundle, not as the plain type extra used
        // with start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(AllOrderActivity.class, intent).setup();
    }

    /** The list shows its first row, and a finger pulls it down past its top. */
    private static void pullDownToRefresh(RecyclerView rc) {
        rc.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View springView = (View) rc.getParent();
        // The finger moves down from y 100 to 400 and is released there.
        float[] ys = {100, 150, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            long t = SystemClock.uptimeMillis();
            springView.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    private void search(SearchActivity a, String words) {
        ((EditText) a.findViewById(R.id.et_search)).setText(words);
        click(a, R.id.tv_search);
    }

    /** Says yes in the dialog that shows. */
    private void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private GoodsDetailActivity detail(String goodsId) throws Exception {
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, "goodid", goodsId);
        // Waits until the goods name shows, so the detail has loaded before any button is used.
        waitUntil(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    private void addToCart(String goodsId) throws Exception {
        GoodsDetailActivity detail = detail(goodsId);
        // The toast count taken before the tap lets the wait see a new toast even when the same
        // text was shown earlier.
        int shown = ShadowToast.shownToastCount();
        click(detail, R.id.tv_add_car);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    private OrderActivity buyNow(String goodsId) throws Exception {
        GoodsDetailActivity detail = detail(goodsId);
        click(detail, R.id.tv_buy);
        return open(next(detail));
    }

    /** Picks the user's first address on the address list that the order screen opens. */
    private void pickAddress(OrderActivity order) throws Exception {
        click(order, R.id.tv_choose_address);
        Intent pick = next(order);
        // The address list is built from the intent the order screen started; tapping a row must
        // finish it, and its result goes back to the order screen.
        Activity list = open(pick);
        RecyclerView rc = list.findViewById(R.id.rc);
        waitUntil(() -> rc.getChildCount() > 0);
        click(rc.getChildAt(0).findViewById(R.id.ll));
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The shop's user 1 buys one of these goods (address 1, no gold), straight on the replacement; returns the order id. */
    private String order(String goodsId) throws Exception {
        // Posts form fields straight to the shared server's order endpoint without using the app;
        // the orderId in the reply is what server.setOrderStatus takes.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/medicalManage/orderIface/produceOrderAndPay").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userId=1&addressId=1&goodsNum=1&gold=0&payType=2&goodsId=" + goodsId).getBytes("UTF-8"));
        // A \A delimiter makes the Scanner return the whole reply body as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("orderId");
    }
}
