package com.pririfen.third;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pririfen.third.TestSupport.logged;
import static com.pririfen.third.TestSupport.tap;
import static com.pririfen.third.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Before the privacy prompt is answered the hub is not ready; refusing it ends the game. Runs in
 * a process of its own, where nothing has been initialised yet.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBeforeInitTest {

    @Test
    public void loginAndPayFailBeforeInitAndRefusingPrivacyClosesTheGame() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ThirdActivity.setThirdLoginCallback("onLogin");
        ThirdActivity.sdkLogin("");
        waitFor(() -> logged("LuaBridge", "onLogin(event=fail;login failed)"));
        ThirdActivity.sdkPay("orderid=o1;ware_id=w1;price=6;ware_name=gems;notify_url=n;tranferData=t");
        waitFor(() -> logged("pririfen", "onPay code=9002"));

        assertFalse(game.isFinishing());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(logged("pririfen", "onQuit"));
        assertTrue(game.isFinishing());
    }
}
