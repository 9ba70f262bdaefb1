/*
 * Contract for the main screen: the view declares nothing; the presenter checks for updates
 * through a Handler, registers notifications and checks driver error requests.
 */
package com.galvalix.mvp.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.galvalix.common.mvp.IPresenter;

public interface MainContract {

    interface View {
    }

    interface Presenter extends IPresenter {
        void checkUpdate(Context context, Handler handler);

        void checkAndRegisterNotification(Activity activity);

        void checkBusDriverErrorRequest();
    }
}
