/*
 * Shows a WebView's fullscreen custom view, such as HTML5 video, inside a supplied container.
 * While it is shown, the hosting Activity is switched to landscape and fullscreen; when it is
 * hidden, the orientation captured at construction is restored. mCustomView is the single piece of
 * state tying the calls together: onShowCustomView sets it, onHideCustomView clears it, and
 * isFullScreen reports whether it is set. The context must be an Activity, since every window and
 * orientation call casts it.
 */
package com.syrefen.custom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.syrefen.R;

public class XWebChromeClient extends WebChromeClient {
    private Context context;
    /**
     * Made visible only while a custom view is attached, and set to GONE when it is removed.
     */
    private ViewGroup customViewContainer;
    private View mCustomView;
    private Bitmap mDefaultVideoPoster;
    private View mVideoProgressView;
    private int orientation;

    public XWebChromeClient(Context context, ViewGroup customViewContainer) {
        this.context = context;
        this.customViewContainer = customViewContainer;
        // The activity's requested orientation, captured once at construction and restored when
        // the custom view is hidden.
        orientation = ((Activity) context).getRequestedOrientation();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is dropped, so the view is always shown in landscape.
        this.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // Only one custom view is kept at a time, so the new one is dismissed through its own
            // callback and the current one stays.
            callback.onCustomViewHidden();
        } else {
            mCustomView = view;
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((Activity)context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once on first request and then reused. The null root means no parent layout
        // params are applied.
        if (mVideoProgressView == null) {
            mVideoProgressView = LayoutInflater.from(context).inflate(
                    R.layout.component_video_progress, null);
        }
        return mVideoProgressView;
    }

    @Override
    public void onHideCustomView() {
        // The base method runs first on every call, even when no custom view is shown.
        super.onHideCustomView();
        if (mCustomView == null) {
            return;
        } else {
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Clearing the field makes isFullScreen false and lets the next onShowCustomView be
            // accepted.
            mCustomView = null;

            // Restore the original orientation and leave fullscreen.
            ((Activity)context).setRequestedOrientation(orientation);
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Return whether the WebView is in fullscreen mode.
     */
    public boolean isFullScreen() {
        return mCustomView != null;
    }

}
