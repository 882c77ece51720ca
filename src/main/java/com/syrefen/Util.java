/*
 * Stateless static helpers for the screens: an MD5 hex digest, a plain-text share chooser, HTML
 * parsing across API levels, dp-to-pixel conversion, short toasts and menu icon tinting.
 */
package com.syrefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * Lower-case hex MD5 of the text, 32 characters long.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
            // pads with leading zeros, so a digest whose first byte is 0x00 still gives 32
            // characters instead of 30.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable the input text itself comes back, not a digest.
            return text;
        }
    }

    public static void share(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The subject carries the title alone, while the body puts the title on its own line above
        // the URL.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static Spanned fromHtml(String html) {
        // A null html becomes an empty string, so Html.fromHtml always receives a string.
        String source = html == null ? "" : html;
        // Only API 24 (N) and later accept the flags argument; older devices take the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    public static int convertDensityPixel(int dp, Context context) {
        // density is the dp-to-pixel scale; for example, 10 dp at density 2.625 gives 26.25, which
        // Math.round turns into 26.
        return Math.round(dp * getScreenMetrics(context).density);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void tintMenuIcon(Context context, MenuItem item, int colorRes) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate gives this icon its own state so the tint does not reach other drawables from
            // the same resource, and wrap lets DrawableCompat tint it on older API levels.
            Drawable wrapped = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
            item.setIcon(wrapped);
        }
    }
}
