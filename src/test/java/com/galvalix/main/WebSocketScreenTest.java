package com.galvalix.main;

import static org.junit.Assert.assertFalse;

import com.galvalix.ServerTestCase;

import okhttp3.WebSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J58: the websocket test screen asks the server set by server_url for the itineraries of its
 * fixed product and logs the replies through the logger the app's start sets up.
 */
public class WebSocketScreenTest extends ServerTestCase {

    private static long replies() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("{\"errorCode\":\"404\",\"errorMessage\":\"Unknown product 53032.\"}")).count();
    }

    @Test
    public void itinerariesAreAskedForOnOpenAndOnSendAndTheSocketClosesWithTheScreen() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        try {
            await(() -> replies() == 1);
            controller.get().findViewById(R.id.btn_send).performClick();
            await(() -> replies() == 2);
        } finally {
            controller.pause().stop().destroy();
        }
        assertFalse(ReflectionHelpers.<WebSocket>getField(controller.get(), "mWebSocket").send("{}"));
    }
}
