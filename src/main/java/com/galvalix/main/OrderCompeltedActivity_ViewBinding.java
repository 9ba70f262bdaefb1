/*
 * Binds the detailWebView and mBookCompletedCheck fields of OrderCompeltedActivity to their views
 * by id, and clears them again on unbind.
 */
package com.galvalix.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OrderCompeltedActivity_ViewBinding implements Unbinder {
    private OrderCompeltedActivity target;

    public OrderCompeltedActivity_ViewBinding(OrderCompeltedActivity target) {
        // Looks the views up in the window's decor view, which holds the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    public OrderCompeltedActivity_ViewBinding(OrderCompeltedActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or its view has another type; the
        // quoted field name is used in that error.
        target.detailWebView = Utils.findRequiredViewAsType(source, R.id.book_completed_detail_wv, "field 'detailWebView'", WebView.class);
        target.mBookCompletedCheck = Utils.findRequiredViewAsType(source, R.id.book_completed_check, "field 'mBookCompletedCheck'", ImageView.class);

    }

    @Override
    public void unbind() {
        OrderCompeltedActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailWebView = null;
        target.mBookCompletedCheck = null;

    }
}
