/*
 * The one lifecycle call a presenter must handle when its view closes.
 */
package com.galvalix.common.mvp;

public interface IPresenter {
    void onDestroy();
}
