/*
 * Plays the game's side against the library, using products, prices and a login type read from
 * system properties. A listener counts the answers while runUntilAnswered turns the main looper
 * until the count reaches the number expected. The run logs in, buys every product, buys the first
 * one twice at once, releases the library and buys once more. Each answer, the toast and the
 * dialog state are printed.
 */
package com.dalvorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dalvorio.Utils.Dalvorio;
import com.dalvorio.Utils.DalvorioListener;
import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.txmobile;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The game's part, run only by the README's start command
// (mvn -B -ntp test -Dtest=Example -Dlogin=1 -Dproduct=gold,gem -Dprice=6,12):
// an Activity starts the library, logs in, buys each product, releases the library and buys once more,
// printing every answer, the toast shown and the library's log.
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Indexed by the pay code, so codes 0 to 3 print their names; any other code would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PAY_ANSWERS = {"DALVORIO_CANCEL", "DALVORIO_SUCCESS", "DALVORIO_FAILED", "DALVORIO_NO_EXIST"};
    private final AtomicInteger answered = new AtomicInteger();
    /**
     * Raised before each request, so runUntilAnswered knows how many answers to wait for.
     */
    private int expected = 0;

    // The game's main thread: runs what is due on the main looper, in real time, until the answers asked for came.
    private void runUntilAnswered() throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus a 20 ms real sleep, about ten seconds; it
        // returns on timeout without failing, and the last idle runs anything already due.
        for (int i = 0; i < 500 && answered.get() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws InterruptedException {
        // Sends android.util.Log output, the library's textPrint lines included, to standard
        // output.
        ShadowLog.stream = System.out;
        String[] products = System.getProperty("product", "gold,gem").split(",");
        String[] prices = System.getProperty("price", "6,12").split(",");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.game_listener = (code, data) -> {
            System.out.println("GAME got answer: " + code + " " + data);
            answered.incrementAndGet();
        };
        Dalvorio.init(activity);

        expected++;
        // Login type "1" unless -Dlogin gives another value.
        txmobile.payDobilling("", "login", System.getProperty("login", "1"), "", "");
        runUntilAnswered();
        System.out.println("GAME toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("GAME progress dialog " + (dialog == null ? "never shown" : dialog.isShowing() ? "still showing" : "closed"));

        DalvorioListener payListener = (msg, orderID) -> {
            System.out.println("GAME pay answer: " + PAY_ANSWERS[msg] + " " + orderID);
            answered.incrementAndGet();
        };
        for (int i = 0; i < products.length; i++) {
            // Missing prices repeat the last one: products gold,gem,ruby with prices 6,12 buy ruby
            // at 12.
            String price = prices[Math.min(i, prices.length - 1)];
            System.out.println("GAME buys " + products[i] + " at " + price);
            expected++;
            Dalvorio.pay(products[i], price, payListener);
            // The repeated purchase counts as a second expected answer, the busy reply, while the
            // first purchase still waits.
            if (i == 0) {
                System.out.println("GAME taps buy again at once");
                expected++;
                Dalvorio.pay(products[i], price, payListener);
            }
            runUntilAnswered();
        }
        Dalvorio.destroy();
        System.out.println("GAME buys " + products[0] + " after destroy");
        expected++;
        // After destroy this purchase expects DALVORIO_NO_EXIST with an empty order id.
        Dalvorio.pay(products[0], prices[0], payListener);
        runUntilAnswered();
    }
}
