/*
 * An ImageButton that holds a Stock object, so the handler of a click can get the stock it was
 * bound to; the constructors just forward to ImageButton.
 */
package com.galvalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.galvalix.entry.Stock;

public class CheckImageStockButton extends ImageButton {

    /**
     * Null until setStock is called.
     */
    private Stock stock;

    public CheckImageStockButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckImageStockButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageStockButton(Context context) {
        super(context);
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
