/*
 * Sends one request per instance and hands its reply to the screen. A caller builds it with the
 * request bean, calls the setters, then calls execute. The progress and result hooks are posted to
 * the main looper. The HTTP reply arrives on an OkHttp thread, and deliver reads the instance's
 * fields then, so changing a setter after execute can alter how that reply is handled.
 */
package com.galvalix.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.common.webservice.PerlWS;
import com.galvalix.common.webservice.RESTWS;
import com.galvalix.tools.GalvalixConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a REST request bean as JSON (POST) or as query parameters (GET), or a PerlWS as the
 * web-service form (ws_action, ws_param_xml) to GalvalixConfig.RESTFUL_URL, and hands the reply to
 * the callback on the main thread: parsed into the response class for json, as text otherwise. A
 * reply that does not parse gives success(ERROR_MSG); a failed connection gives fail(Throwable).
 */
public class GetHttpResultTool {
    /**
     * Also used by NetErrorUtils as the generic error text, and given to success when a json reply
     * does not parse.
     */
    public static final String ERROR_MSG = "An error has occurred, please try again later.";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances, so the progress hooks and the callbacks run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public enum returnType {json, text, xml}

    public interface CallBack {
        void success(Object result);

        void fail(Object result);
    }

    private final Object request;
    private CompanyBaseActivity taskListener;
    /**
     * The default xml type, like text, delivers the body string unparsed; only json reads
     * responseClass.
     */
    private returnType type = returnType.xml;
    private Class<?> responseClass;
    private CallBack callback;
    private boolean post;
    /**
     * Has effect only when a taskListener is set as well.
     */
    private boolean hasProgressDialog = true;

    public GetHttpResultTool(Object request) {
        this.request = request;
    }

    public void setTaskListener(CompanyBaseActivity taskListener) {
        this.taskListener = taskListener;
    }

    public void setReturnType(returnType type) {
        this.type = type;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setHasProgressDialog(boolean hasProgressDialog) {
        this.hasProgressDialog = hasProgressDialog;
    }

    public void execute() {
        // Computed once, so the complete hook in deliver runs only when the before-send hook was
        // posted.
        final boolean progress = taskListener != null && hasProgressDialog;
        if (progress) {
            MAIN.post(taskListener::asynTaskBeforeSend);
        }
        Request.Builder builder = new Request.Builder();
        if (request instanceof PerlWS) {
            PerlWS ws = (PerlWS) request;
            builder.url(GalvalixConfig.RESTFUL_URL).post(new FormBody.Builder().add("ws_action", ws.getWsAction())
                    .add("ws_param_xml", ws.getWsParamXml()).build());
        } else {
            // Any request that is not a PerlWS is cast to RESTWS there, so another type throws
            // ClassCastException before anything is sent.
            restRequest(builder);
        }
        OkHttpManager.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(progress, false, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body reads as "". For json, Gson returns null on empty text, which
                // then becomes ERROR_MSG.
                String text = response.body() == null ? "" : response.body().string();
                Object result = text;
                if (type == returnType.json) {
                    try {
                        // responseClass must be set before execute when the type is json.
                        result = GSON.fromJson(text, responseClass);
                    } catch (RuntimeException e) {
                        result = null;
                    }
                    if (result == null) {
                        result = ERROR_MSG;
                    }
                }
                deliver(progress, true, result);
            }
        });
    }

    /**
     * A RESTWS: the bean as JSON to its restfulUrl, or as query parameters for GET.
     */
    private void restRequest(Request.Builder builder) {
        // The bean must serialize to a JSON object; Gson leaves null fields out by default.
        JsonObject body = GSON.toJsonTree(request).getAsJsonObject();
        String url = ((RESTWS) request).getRestfulUrl();
        if (post) {
            builder.url(url).post(RequestBody.create(JSON, body.toString()));
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            // Only primitive values become parameters, so nested objects, arrays and JSON nulls
            // are skipped. For example, {"from":"NYC","seats":2,"stops":[…]} gives
            // ?from=NYC&seats=2.
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    query.addQueryParameter(e.getKey(), e.getValue().getAsString());
                }
            }
            builder.url(query.build()).get();
        }
    }

    private void deliver(final boolean progress, final boolean ok, final Object result) {
        MAIN.post(() -> {
            if (progress) {
                // Runs before the drop check, so the progress dialog is closed even for a reply
                // that is discarded.
                taskListener.asynTaskComplete();
            }
            // A reply for a screen that has closed meanwhile is dropped with it.
            if (callback == null || taskListener != null && taskListener.isDestroyed()) {
                return;
            }
            if (ok) {
                callback.success(result);
            } else {
                callback.fail(result);
            }
        });
    }
}
