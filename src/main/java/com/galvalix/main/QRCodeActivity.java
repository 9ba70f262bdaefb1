/*
 * Shows a passenger's ticket barcode as text and as a QR image built with ZXing, together with its
 * check-in state. On opening it first shows the state carried in the passed Stock, then reads the
 * itinerary from the server again. refreshCheckIn copies the matching stock's vendor_checkin into
 * the local Stock, and showState redraws the label and sets the result. The refresh button runs
 * the same request again.
 */
package com.galvalix.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalix.common.api.RetrofitManager;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.webservice.GetItineraryByIdRequest;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.tools.GalvalixTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.thoughtworks.xstream.XStream;
import com.universal.common.widget.CustomXStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

/**
 * A passenger's ticket as a QR code for the driver to scan (extra stock_detail). It asks the
 * server for the ticket's check-in state on opening and on refresh; once checked in, the screen
 * that opened it gets result 100 with the stock id as "checkId".
 */
public class QRCodeActivity extends BaseActivity {
    public static final int RESULT_CHECKED_IN = 100;

    private Stock stock;
    private TextView stateTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        createTitleBar(getString(R.string.ticket_qr_code));
        stock = (Stock) getIntent().getSerializableExtra(MyBookingDetailActivity.KEY_STOCK_DETAIL);
        stateTV = findViewById(R.id.qr_tv_state);
        ((TextView) findViewById(R.id.qr_tv_passenger)).setText(GalvalixTools.formatPassengerNameAndTypeDisplay(stock));
        ((TextView) findViewById(R.id.qr_tv_code)).setText(stock.getBarcode());
        ((ImageView) findViewById(R.id.qr_iv_code)).setImageBitmap(qrCode(stock.getBarcode()));
        findViewById(R.id.qr_btn_refresh).setOnClickListener(v -> refreshCheckIn());
        // Shown before the request so the state passed in appears at once.
        showState();
        refreshCheckIn();
    }

    private void showState() {
        // Any value other than "0" counts as checked in, including null or an empty string.
        boolean checkedIn = !"0".equals(stock.getVendor_checkin());
        stateTV.setText(checkedIn ? R.string.checked_in : R.string.not_checked_in);
        stateTV.setTextColor(getResources().getColor(checkedIn ? R.color.checked_in : R.color.grey_text));
        if (checkedIn) {
            // While not checked in no result is set, so the caller gets the default result; once
            // set, a later refresh does not clear it.
            setResult(RESULT_CHECKED_IN, new Intent().putExtra("checkId", stock.getStock_id()));
        }
    }

    /**
     * Reads the ticket's itinerary again and takes this ticket's check-in state from it.
     */
    private void refreshCheckIn() {
        GetItineraryByIdRequest request = new GetItineraryByIdRequest();
        request.setItineraryId(stock.getSalesEntry().getItineraryId());
        request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        // The request is serialised with XStream, using the shared configuration and the request
        // class's annotations, and posted as XML.
        request.setApiVersion("5");
        XStream stream = new XStream();
        CustomXStream.configure(stream);
        stream.processAnnotations(GetItineraryByIdRequest.class);
        // The body is decoded as UTF-8 on the io scheduler and matched on the main thread;
        // addDisposable registers the subscription.
        addDisposable(RetrofitManager.getInstance().getServer().getSaleEntryByItineraryId(stream.toXML(request))
                .subscribeOn(Schedulers.io())
                .map(body -> new String(body.bytes(), StandardCharsets.UTF_8))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(xml -> {
                    for (OrderEntry order : GalvalixTools.getOrderList(xml)) {
                        for (SalesEntry entry : order.getSalesEntries()) {
                            for (Stock s : entry.getStockList()) {
                                // Matched by stock id across every order, sales entry and stock;
                                // if none matches, the previous state stays and is shown again.
                                if (s.getStock_id().equals(stock.getStock_id())) {
                                    stock.setVendor_checkin(s.getVendor_checkin());
                                }
                            }
                        }
                    }
                    showState();
                }, e -> ToastUtil.showShortToast(getString(R.string.error_msg))));
    }

    private static Bitmap qrCode(String text) {
        try {
            // Asks for 400 by 400; the bitmap then takes the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major indexing puts pixel (x, y) at y * width + x, so x=3, y=2 in a
                    // 400-wide matrix lands at index 803.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // On an encoding failure the ImageView is given a null bitmap.
            return null;
        }
    }
}
