/*
 * Abstract activity base that pairs a draggable panel over a Google map with websocket setup
 * driven by network changes. Subclasses supply changeSlidingState and mapReady. stickToAnchors
 * reads mMovedDistanceY, mSlidingSlop and the panel's current translation to pick an anchor state,
 * and slideWithAnimation animates the panel through slideTo. initWebSocketRegist builds
 * mWebsocketUrl and registers a connectivity receiver whose reconnect path calls initWebSocket.
 * initilizeMap loads the map asynchronously, configures it, then calls mapReady. mSlidingState is
 * kept across recreation through the saved-instance bundle.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.mvp.IPresenter;
import com.galvalix.common.utils.DeviceNetUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public abstract class GalvalixWebSocketActivity<P extends IPresenter> extends GalvalixPermissionActivity<P> {

    /**
     * Current panel anchor, one of the SLIDING_STATE_ values. stickToAnchors hands it back to
     * changeSlidingState after a slow drag, so the panel returns to where it was.
     */
    protected int mSlidingState;

    /**
     * Bundle key under which onSaveInstanceState stores mSlidingState and onRestoreInstanceState
     * reads it back.
     */
    protected static final String STATE_SLIDING_STATE = "slidingState";
    /**
     * Anchor states for the panel. stickToAnchors chooses among TOP, MIDDLE and BOTTOM.
     */
    protected static final int SLIDING_STATE_TOP = 0;
    protected static final int SLIDING_STATE_MIDDLE = 1;
    protected static final int SLIDING_STATE_BOTTOM = 2;
    protected static final int SLIDING_STATE_INIT = 3;
    /**
     * The drag sensitivity of the sliding velocity.
     * This determines that the list should be scrolled or the panel should be scrolled.
     */
    protected int mSlidingSlop;

    /**
     * Root view of the map fragment, assigned in onMapReady. It stays null until the map has
     * loaded.
     */
    protected View mMapView;

    /**
     * The distance of movement.
     * This is for determining that the {@link #mRecyclerView} has scrolled or moved.
     */
    protected float mMovedDistanceY;

    /**
     * Stays null until onMapReady runs; initilizeMap only requests the map while this is null.
     */
    protected GoogleMap mGoogleMap;

    public Polyline polyline = null;

    /**
     * The panel view. slideTo sets its Y translation, and stickToAnchors and slideWithAnimation
     * read that translation back.
     */
    protected TouchInterceptionFrameLayout mInterceptionLayout;

    protected ObservableRecyclerView mScrollable;

    protected ObservableRecyclerView mRecyclerView;

    protected Gson mGson = new Gson();

    /**
     * Set by initWebSocketRegist. onConnected only reconnects once this is non-null.
     */
    protected String mWebsocketUrl;

    /**
     * The connectivity receiver resets this flag, isReconnection and times to false, false and 0
     * just before it calls initWebSocket again.
     */
    protected boolean isWebsocketConnected;

    protected boolean isReconnection;

    /**
     * While true, onConnected skips reconnecting.
     */
    protected boolean activityDestroy = false;

    protected int times = 0;

    /**
     * Registered with DeviceNetUtil in initWebSocketRegist. Its callbacks show the offline dialog
     * or reconnect.
     */
    protected DeviceNetUtil.ConnectivityChangeReceiver mConnectivityChangeReceiver;
    /**
     * Reads the theme's actionBarSize attribute in pixels and returns -1 if it is not defined. The
     * TypedArray is recycled before returning.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeTypedArray = {R.attr.actionBarSize};
        TypedArray a = obtainStyledAttributes(typedValue.data, actionBarSizeTypedArray);
        int actionBarSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionBarSize;
    }
    /**
     * Moves the panel to the given SLIDING_STATE_ anchor. stickToAnchors always passes true for
     * animated.
     */
    protected abstract void changeSlidingState(int toState, boolean animated);
    /**
     * Height of the content view, which is 0 before the first layout pass. It is the reference
     * height for anchors and for slideTo.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }
    /**
     * Empty in this class. onConnected calls it with mWebsocketUrl, so a reconnect only does work
     * in a subclass that overrides it.
     */
    protected void initWebSocket(String url){

    }
    protected void initWebSocketRegist(){
        // The endpoint is the configured websocket server plus the bus-status path, with the
        // logged-in user's id as the userId query parameter.
        mWebsocketUrl = ServerManager.getInstance().getBaseServer().getWebSocketServer() + "/app/websocket/bus-status?"+"userId="+GalvaLixLoginInfo.getInstance().getUserId();
        mConnectivityChangeReceiver = new DeviceNetUtil.ConnectivityChangeReceiver() {
            @Override
            protected void onDisconnected() {
                // Returning when the activity is finishing avoids showing a dialog for a screen
                // that is closing.
                if(GalvalixWebSocketActivity.this.isFinishing()){
                    return;
                }
                showDialog(GalvalixWebSocketActivity.this);
            }

            @Override
            protected void onConnected() {
                // Reconnects only while the activity is live and after the URL has been built.
                if(!activityDestroy && mWebsocketUrl != null) {
                    // Resets the connection bookkeeping so initWebSocket starts from a fresh state
                    // rather than continuing an earlier attempt.
                    isWebsocketConnected = false;
                    times = 0;
                    isReconnection = false;
                    initWebSocket(mWebsocketUrl);
                }
            }

        };
        DeviceNetUtil.registerReceiver(this, mConnectivityChangeReceiver);
    }
    /**
     * Shows the could_not_connect text followed by "!" with a single Ok button. AlertDialog
     * buttons dismiss the dialog, so the empty handler only closes it.
     */
    protected void showDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.could_not_connect)+"!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Asks the slid_map fragment for its map asynchronously. A missing fragment or a fragment of
     * the wrong type throws inside the try and is only printed.
     */
    protected void initilizeMap() {
        try {
            // check if map is created successfully or not
            if (mGoogleMap == null) {
                ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.slid_map))
                        .getMapAsync(new OnMapReadyCallback() {
                            @Override public void onMapReady(GoogleMap googleMap) {
                                // The callback does nothing if no map is delivered, and then
                                // mapReady is never called.
                                if (googleMap != null) {
                                    GalvalixWebSocketActivity.this.mGoogleMap = googleMap;
                                    // The my-location layer needs a location permission at run
                                    // time, or the Maps SDK throws SecurityException.
                                    GalvalixWebSocketActivity.this.mGoogleMap.setMyLocationEnabled(true);
                                    GalvalixWebSocketActivity.this.mGoogleMap.getUiSettings()
                                            .setZoomControlsEnabled(false);
                                    mMapView = getSupportFragmentManager().findFragmentById(
                                            R.id.slid_map).getView();

                                    // Finds locationButton by fixed numeric ids, relative to the
                                    // parent of another child of the map view, and hides it. If
                                    // either id is absent, the chained call throws
                                    // NullPointerException.
                                    View locationButton = ((View) mMapView.findViewById(
                                            Integer.parseInt("1")).getParent())
                                            .findViewById(Integer.parseInt("2"));

                                    locationButton.setVisibility(View.GONE);
                                    // Called last, so a subclass can rely on mGoogleMap and
                                    // mMapView being set.
                                    mapReady();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void mapReady();

    /**
     * Android calls this only when there is saved state, so the bundle is non-null. A missing key
     * reads as 0, which is SLIDING_STATE_TOP.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSlidingState = savedInstanceState.getInt(STATE_SLIDING_STATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written before super, so it is stored in the same bundle the framework
        // saves.
        outState.putInt(STATE_SLIDING_STATE, mSlidingState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Snaps the panel after a drag. A move larger than mSlidingSlop/8 counts as fast and picks the
     * anchor from the panel's position. For example, with slop 80 and a screen height of 1600, a
     * 25-pixel drag down at translation 900 (above 800) goes to BOTTOM, and at translation 500 it
     * goes to MIDDLE. A 5-pixel drag keeps mSlidingState. A distance of exactly 0 does nothing.
     * The division is integer division, so a slop below 8 makes any move count as fast.
     */
    protected void stickToAnchors() {
        if (0 < mMovedDistanceY) { // Downward
            if (mSlidingSlop / 8 < mMovedDistanceY) {
                // Fast moving: Stick to an anchor according to the current state
                if (getScreenHeight() / 2 < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_BOTTOM, true);
                } else {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            } else {
                // Slow moving: Stick to an anchor according to drawer's position
                changeSlidingState(mSlidingState, true);
            }
        } else if (mMovedDistanceY < 0) { // Upward
            // -mSlidingSlop / 8 truncates toward zero, so it matches the downward threshold with
            // the sign reversed: slop 80 gives -10.
            if (mMovedDistanceY < -mSlidingSlop / 8) {
                // Fast moving: Stick to an anchor according to the current state
                if (getScreenHeight() / 2 < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                }
            } else {
                // Slow moving: Stick to an anchor according to drawer's position
                changeSlidingState(mSlidingState, true);
            }
        }
    }
    /**
     * Sets the panel's Y translation. When the offset is negative, the panel is moved above the
     * top, so its height grows by that amount to keep its bottom at the screen bottom. For
     * example, offset -200 with screen height 1600 gives a layout height of 1800. A positive
     * offset leaves the height unchanged.
     */
    protected void slideTo(float slideOffset, boolean stickToAnchor) {

        // ViewHelper is a class to use View#setTranslation* on API 10 or earlier.
        ViewHelper.setTranslationY(mInterceptionLayout, slideOffset);
        if (slideOffset < 0) {
            FrameLayout.LayoutParams lp
                    = (FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
            lp.height = (int) -slideOffset + getScreenHeight();
            mInterceptionLayout.requestLayout();
        }
    }
    /**
     * Animates the panel over 200 ms from its current translation to toY, calling slideTo on every
     * frame. Nothing starts if it is already exactly at toY.
     */
    protected void slideWithAnimation(float toY) {
        if(ViewHelper.getTranslationY(mInterceptionLayout)!=toY) {
            ValueAnimator anim = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mInterceptionLayout), toY).setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    slideTo((Float) animation.getAnimatedValue(), true);
                }
            });
            anim.start();
        }
    }
}
