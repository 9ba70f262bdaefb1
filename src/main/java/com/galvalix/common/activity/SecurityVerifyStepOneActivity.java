/*
 * Collects two camera pictures and sends them one per request to the VerifyCreditCard web service,
 * chaining the requests: upload starts the first unsent picture, the task's reply goes to
 * uploaded, which marks it sent and either closes the screen when the server says verified or
 * calls upload again for the next. Each SecurityBitmap keeps its bitmap and a sent flag, so a
 * retaken picture is sent again and an accepted one is not. Every way out goes through close,
 * which sets RESULT_OK and the selectPosition extra.
 */
package com.galvalix.common.activity;

import static com.galvalix.common.utils.HotelUtils.element;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.webservice.CompanyBaseWebService;
import com.galvalix.entry.SecurityBitmap;
import com.galvalix.main.R;
import com.universal.common.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Verifies the card of an order that needs it: the order and card details from the extras, a
 * picture of the card's front and one of a photo ID, each sent to the server (VerifyCreditCard).
 * The result's int extra "selectPosition" is 0 once verified, 1 to verify later, 2 when left
 * without verifying.
 */
public class SecurityVerifyStepOneActivity extends CompanyBaseActivity {
    /**
     * Picture names sent to the server; each index doubles as the camera request code and as the
     * index into pictures and pictureViews.
     */
    private static final String[] PICTURES = {"card_front", "photo_id"};
    private final SecurityBitmap[] pictures = {new SecurityBitmap(), new SecurityBitmap()};
    private ImageView[] pictureViews;
    private String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_verify);
        createTitleBar(getString(R.string.verify_title));
        Intent in = getIntent();
        orderCode = in.getStringExtra("orderCode");
        ((TextView) findViewById(R.id.tv_verify_order)).setText(getString(R.string.verify_order, orderCode, in.getStringExtra("total_charge"),
                in.getStringExtra("name_on_card"), in.getStringExtra("billing_address"), in.getStringExtra("travelerNames"),
                in.getStringExtra("user_email")));
        pictureViews = new ImageView[]{findViewById(R.id.iv_card_front), findViewById(R.id.iv_photo_id)};
        for (int i = 0; i < PICTURES.length; i++) {
            pictures[i].setPicName(PICTURES[i]);
            // Copied to a final local so the lambda captures this iteration's index.
            final int request = i;
            pictureViews[i].setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), request));
        }
        findViewById(R.id.btn_verify_submit).setOnClickListener(v -> upload());
        findViewById(R.id.btn_verify_later).setOnClickListener(v -> close(1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output Uri the camera app returns a small thumbnail bitmap in the "data"
        // extra, and that is what is kept. Unknown request codes, cancelled shots and empty
        // results change nothing.
        Bitmap bitmap = requestCode < PICTURES.length && resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap != null) {
            pictures[requestCode].setBitmap(bitmap);
            // A new shot clears the sent flag so the next submit sends it again.
            pictures[requestCode].setUpLoad(false);
            pictureViews[requestCode].setImageBitmap(bitmap);
        }
    }

    /** Sends the next picture not sent yet; both are needed. */
    private void upload() {
        // Both pictures must exist before anything is sent.
        for (SecurityBitmap picture : pictures) {
            if (picture.getBitmap() == null) {
                ToastUtil.showShortToast(getString(R.string.verify_take_pictures));
                return;
            }
        }
        // Only one request runs at a time; the next one starts from uploaded.
        for (SecurityBitmap picture : pictures) {
            if (!picture.isUpLoad()) {
                asynTaskBeforeSend(new UploadTask(this, picture));
                return;
            }
        }
    }

    private void uploaded(SecurityBitmap picture, String reply) {
        asynTaskComplete();
        // An empty or null reply counts as a connection failure; the picture stays unsent, so
        // submitting again resends it.
        if (TextUtils.isEmpty(reply)) {
            connectServer();
            return;
        }
        // When onTaskSucceed rejects the reply, the picture also stays unsent.
        if (!onTaskSucceed(101, reply)) {
            return;
        }
        picture.setUpLoad(true);
        // A verified tag of "1" ends the screen with 0 even if a picture is still unsent;
        // otherwise the next unsent picture goes out, and once both are sent without that tag
        // nothing more happens.
        if ("1".equals(Utils.getContentByTagName(reply, "verified"))) {
            close(0);
        } else {
            upload();
        }
    }

    private void close(int selectPosition) {
        setResult(RESULT_OK, new Intent().putExtra("selectPosition", selectPosition));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over so that leaving always hands 2 back to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close(2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void backButtonAction(View v) {
        close(2);
    }

    /** Sends one picture (JPEG, Base64) of the order's verification. */
    private static class UploadTask extends BaseAsyncTask {
        private final SecurityVerifyStepOneActivity activity;
        private final SecurityBitmap picture;
        private final String jpeg;

        UploadTask(SecurityVerifyStepOneActivity activity, SecurityBitmap picture) {
            this.activity = activity;
            this.picture = picture;
            // JPEG compression at quality 80 and Base64 without line breaks run in the
            // constructor, on the thread that creates the task, so the picture text is ready
            // before the background work starts.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The XML opens with every web service config entry, then the access token, order
            // code, picture name and picture, each wrapped by element.
            StringBuilder xml = new StringBuilder("<VerifyCreditCard>");
            for (Map.Entry<String, String> e : CompanyConfig.getWebServiceConfig().entrySet()) {
                xml.append(element(e.getKey(), e.getValue()));
            }
            xml.append(element("accessToken", BaseLoginInfo.getInstance().getCookie_string())).append(element("orderCode", activity.orderCode))
                    .append(element("picName", picture.getPicName())).append(element("picture", jpeg)).append("</VerifyCreditCard>");
            // LinkedHashMap keeps the action ahead of the XML in the posted parameters.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("ws_action", "VerifyCreditCard");
            params.put("ws_param_xml", xml.toString());
            return new CompanyBaseWebService().httpURLConnectionWebservice(ServerManager.getInstance().getBaseServer().getCgiBin("ws", false), params, activity);
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so uploaded may touch views and start the
            // next task.
            activity.uploaded(picture, s);
        }
    }
}
