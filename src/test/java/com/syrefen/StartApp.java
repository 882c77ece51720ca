/*
 * Drives the app from SplashActivity to HomeActivity under Robolectric. It waits until the splash
 * requests its next activity, then starts that same intent as the home activity. Next it waits
 * until the feed RecyclerView holds more than one item and gives images two more seconds. Finally
 * it walks the visible view tree to print every non-empty text and draws the decor view into a
 * PNG.
 */
package com.syrefen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.activity.HomeActivity;
import com.syrefen.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way its host does: the news API stand-in runs on this machine, the launcher
 * activity starts and the main looper runs until the home screen shows its feed. Prints the texts
 * that the home screen shows and writes target/home-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Under Robolectric a start request is only recorded, so the test launches the recorded
        // intent itself below.
        waitFor("the splash screen to open home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView feed = home.findViewById(R.id.recycleView);
        // The adapter may be attached before data arrives, so both its presence and a count above
        // one are checked.
        waitFor("the home feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        long until = System.currentTimeMillis() + 2000;
        // Nothing is checked here; waitFor keeps idling the main looper for two seconds so work
        // posted there, such as image loads, can finish.
        waitFor("the images", () -> System.currentTimeMillis() > until);

        View screen = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectVisibleTexts(screen, texts);
        System.out.println("The home screen shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // The bitmap matches the decor view's laid-out size, and NATIVE graphics mode makes the
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }

    private static void collectVisibleTexts(View view, List<String> texts) {
        // Returning here also skips the whole subtree, because children of an invisible or gone
        // view are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectVisibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
