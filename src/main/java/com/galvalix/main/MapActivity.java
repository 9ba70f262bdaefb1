/*
 * Activity that opens an OkHttp websocket to the location endpoint when it is created. It sends a
 * fixed GetDepartureItineraries JSON request once the socket opens and again on each press of the
 * send button. Listener callbacks print connection events, text messages and failures to standard
 * output. Binary messages are logged and parsed as BusLocationOrderListResponse. mWebSocket is
 * assigned from newWebSocket and again in onOpen, and onDestroy closes it with normal-closure code
 * 1000.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galvalix.common.api.ServerManager;
import com.galvalix.entry.BusLocationOrderListResponse;
import com.orhanobut.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MapActivity extends BaseActivity {
    /**
     * Assigned as soon as newWebSocket returns, before the handshake completes. send returns false
     * and drops the message once the socket is closing, closed or has failed, and the return
     * values are ignored here.
     */
    private WebSocket mWebSocket;
    @BindView(R.id.editText2)
    EditText mEditText2;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.tv_show_text)
    TextView mTvShowText;
    /**
     * A single thread, so sends posted from onOpen run off the listener thread and in order.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        // addListener uses mBtnSend, so it has to follow ButterKnife.bind.
        addListener();
        // A read timeout of 0 disables the client's read timeout, so an idle long-lived socket is
        // not closed by it.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServerManager.getInstance().getBaseServer().getWebSocketServer() + "/app/location?userId=485")
                .build();
        // newWebSocket connects asynchronously and returns at once. The listener callbacks run on
        // OkHttp's threads, not the UI thread.
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Reassigns the same socket that newWebSocket returned.
                mWebSocket = webSocket;
                System.out.println("client onOpen");
                System.out.println("client request header:" + response.request().headers());
                System.out.println("client response header:" + response.headers());
                System.out.println("client response:" + response);
                writeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mWebSocket.send("{\n" +
                                "\t\"namespace\":\"BusLocation\",\n" +
                                "\t\"action\":\"GetDepartureItineraries\",\n" +
                                "\t\"parameters\": \n" +
                                "\t {\n" +
                                "\t\t\"deviceToken\":\"testDeviceToken\",\n" +
                                "\t\t\"userId\":485,\n" +
                                "\t\t\"serviceDate\":\"2017-06-16\",\n" +
                                "\t\t\"productId\":53032,\n" +
                                "\t\t\"stopId\":282988\n" +
                                "\t }\n" +
                                "}\n");
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                System.out.println("client onMessage");
                System.out.println("message:" + text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // The payload is decoded as UTF-8 twice, once to log it and once to parse it. Gson
                // throws JsonSyntaxException if the payload is malformed.
                Logger.d(bytes.utf8());
                Gson gson = new Gson();
                final BusLocationOrderListResponse busLocationOrderListResponse = gson.fromJson(bytes.utf8(), BusLocationOrderListResponse.class);

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                System.out.println("client onClosing");
                System.out.println("code:" + code + " reason:" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                System.out.println("client onClosed");
                System.out.println("code:" + code + " reason:" + reason);
            }

            // A failure ends this socket, and nothing here reconnects. Later sends from the button
            // return false.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                System.out.println("client onFailure");
                System.out.println("throwable:" + t);
                System.out.println("response:" + response);
            }
        });
    }

    /**
     * Each click logs the request under tag "aaa" and sends the same fixed JSON on the UI thread.
     * OkHttp's send only enqueues the message, so it does not block.
     */
    private void addListener() {
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("aaa", "onClick: {\n" +
                        "\t\"namespace\":\"BusLocation\",\n" +
                        "\t\"action\":\"GetDepartureItineraries\",\n" +
                        "\t\"parameters\": \n" +
                        "\t {\n" +
                        "\t\t\"deviceToken\":\"testDeviceToken\",\n" +
                        "\t\t\"userId\":485,\n" +
                        "\t\t\"serviceDate\":\"2017-06-16\",\n" +
                        "\t\t\"productId\":53032,\n" +
                        "\t\t\"stopId\":282988\n" +
                        "\t }\n" +
                        "}\n");
                mWebSocket.send("{\n" +
                        "\t\"namespace\":\"BusLocation\",\n" +
                        "\t\"action\":\"GetDepartureItineraries\",\n" +
                        "\t\"parameters\": \n" +
                        "\t {\n" +
                        "\t\t\"deviceToken\":\"testDeviceToken\",\n" +
                        "\t\t\"userId\":485,\n" +
                        "\t\t\"serviceDate\":\"2017-06-16\",\n" +
                        "\t\t\"productId\":53032,\n" +
                        "\t\t\"stopId\":282988\n" +
                        "\t }\n" +
                        "}\n");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The socket is opened in onCreate, so it is closed with the screen.
        mWebSocket.close(1000, null);
        super.onDestroy();
    }

}
