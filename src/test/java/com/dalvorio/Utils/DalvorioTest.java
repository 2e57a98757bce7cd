/*
 * Drives the library in Robolectric against the Tencent stubs. Each test builds a fresh activity,
 * sets the game listener and calls Dalvorio.init. Answers are recorded as "code:data" strings, and
 * the main looper is run until they arrive. The tests check the pay codes (0 cancel, 1 success
 * with order id, 2 failed, 3 no service) and the login answers and toasts.
 */
package com.dalvorio.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// txmobile keeps its open id once a login succeeds, and static state stays for the whole sandbox:
// the tests run by name, so the failed logins come before the successful one.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DalvorioTest {
    /**
     * A thread-safe list, since waitFor reads it while answers may be added from other threads.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * An unpaid purchase, for example, is recorded as "0:" and a bad price as "2:Bad price: six".
     */
    private final DalvorioListener listener = (msg, data) -> answers.add(msg + ":" + data);
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.game_listener = listener;
        Dalvorio.init(activity);
    }

    /**
     * Up to 500 rounds of running due main-looper work and sleeping 10 ms, about five seconds; the
     * final assert fails the test on timeout.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void login(String type) {
        answers.clear();
        txmobile.payDobilling("", "login", type, "", "");
        // Advances the looper clock one second, past the stub's 300 ms delay, so the login answer
        // and its toast are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void buyPaidAnswersSuccessWithOrderId() throws Exception {
        // Switches the stub's private static flag so buyGoods answers paid; the finally block
        // resets it so later tests buy unpaid.
        Field paid = UnipayPlugAPI.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            Dalvorio.pay("gold", "6", listener);
            waitFor(() -> answers.size() == 1);
        } finally {
            paid.set(null, false);
        }
        // A 36-character hex-and-dash id is the stub's UUID string, sent as extendInfo with result
        // 0 and passed on with code 1.
        assertTrue(answers.get(0), answers.get(0).matches("1:[0-9a-f-]{36}"));
    }

    @Test
    public void busyBadPriceAndReleasedPayAnswers() throws Exception {
        Dalvorio.pay("gold", "6", listener);
        // The second purchase, made while the first waits, is answered busy at once, before the
        // first one's unpaid "0:" arrives from the looper.
        Dalvorio.pay("gem", "12", listener);
        waitFor(() -> answers.size() == 2);
        assertEquals(List.of("2:A payment is processing.", "0:"), answers);
        Dalvorio.pay("gold", "six", listener);
        waitFor(() -> answers.size() == 3);
        assertEquals("2:Bad price: six", answers.get(2));
        // After destroy the Unipay session is gone, so the next purchase answers 3 with empty
        // data.
        Dalvorio.destroy();
        Dalvorio.pay("gold", "6", listener);
        waitFor(() -> answers.size() == 4);
        assertEquals("3:", answers.get(3));
    }

    @Test
    public void loginFailuresAnswerZeroWithTheirToasts() throws Exception {
        // Empty app ids make the stub fail the QQ login with flag 1001 and the WeChat login with
        // flag 2001.
        WGPlatform.Initialized(activity, new MsdkBaseInfo());
        login("1");
        assertEquals(List.of("0:"), answers);
        assertEquals("手Q帐号登录失败,请重新登录", ShadowToast.getTextOfLatestToast());
        login("2");
        assertEquals(List.of("0:"), answers);
        assertEquals("微信帐号登录失败,请重新登录", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            answers.clear();
            // Type "0" with no login record kept: the dialog must show, close after the stub's
            // answer, and leave answer 0 with the auto-login toast.
            txmobile.payDobilling("", "login", "0", "", "");
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The one-second advance delivers the stub's delayed answer; only after that is the
            // dialog expected to close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> !dialog.isShowing());
            assertEquals(List.of("0:"), answers);
            assertEquals("自动登录失败,请选择登录方式", ShadowToast.getTextOfLatestToast());
        }
        // Each auto-login reuses the one dialog thread.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GuestLoginThread")).count());
    }

    @Test
    public void loginQqAnswersOpenIdThenAtOnce() {
        // Runs after the failing logins by name order; the answer carries the stub's "OPENID" id,
        // and the kept pay token has its "PAY" prefix.
        login("1");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).matches("1:OPENID\\w+"));
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(txmobile.pay_token.startsWith("PAY"));
        String first = answers.get(0);
        answers.clear();
        txmobile.payDobilling("", "login", "2", "", "");
        // Only idle() is run, without advancing the clock past the stub's 300 ms delay, so the
        // same answer must come from the open id already kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(first), answers);
    }

    @Test
    public void otherRequestsAnswerZero() {
        // A "pay" request through payDobilling answers 0 once, while "share" answers 0 twice,
        // taking the list from one to three.
        txmobile.payDobilling("p", "b", "pay", "n", "6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0:"), answers);
        txmobile.payDobilling("p", "b", "share", "n", "6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0:", "0:", "0:"), answers);
    }

    @Test
    public void startThenBuyUnpaidAnswersCancel() throws Exception {
        assertEquals(activity, Utils.main_activity);
        assertEquals(activity, Utils.main_context);
        // The stub answers unpaid with result code 2, which Pay turns into code 0 with empty data.
        Dalvorio.pay("gold", "6", listener);
        waitFor(() -> answers.size() == 1);
        assertEquals(List.of("0:"), answers);
    }
}
