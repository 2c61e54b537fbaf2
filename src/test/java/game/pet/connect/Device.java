package game.pet.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Does the device's part for MA under Robolectric: its lifecycle, the frames that TimerView draws,
 * touches, the back key and the dialogs. A frame idles the main looper (timer and ad messages
 * reach MA.handler) and runs TimerView.onDraw on a bitmap-backed canvas.
 */
public class Device {

    ActivityController<MA> controller;
    MA activity;
    View view;
    Bitmap screen;
    Canvas canvas;
    /** Seconds of game time a frame takes; 0 keeps the game's own clock. */
    float step = 0.05f;

    /** Turns the device's Wi-Fi on, which the rate prompt asks for. */
    public void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    public MA start() {
        controller = Robolectric.buildActivity(MA.class).setup();
        activity = controller.get();
        view = ((RelativeLayout) activity.findViewById(R.id.activity_main)).getChildAt(0);
        screen = Bitmap.createBitmap(Config.screenWidth, Config.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
        frame();
        return activity;
    }

    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing()) {
            return;
        }
        if (step > 0) {
            Config.lastTime = System.nanoTime() - (long) (step * 1e9);
        }
        view.draw(canvas);
    }

    /** Runs frames until the play screen's state field reaches the value, 2000 at most. */
    public void waitFor(String state, int value) {
        for (int i = 0; i < 2000 && (Integer) field(scene(), state) != value; i++) {
            frame();
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Runs frames in real time for the given seconds. */
    public void run(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
            Thread.sleep(15);
        }
    }

    public void tap(int x, int y) {
        touch(x, y, MotionEvent.ACTION_DOWN);
        frame();
        touch(x, y, MotionEvent.ACTION_UP);
        frames(2);
    }

    private void touch(int x, int y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void back() {
        activity.onBackPressed();
        frames(2);
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Types text into the open name dialog's field, then presses OK or Cancel. */
    public void answer(String text, boolean ok) {
        AlertDialog dialog = (AlertDialog) dialog();
        if (text != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(2);
    }

    /** Presses the open dialog's button whose label starts with the given text. */
    public void click(String label) {
        clickIn(dialog().getWindow().getDecorView(), label);
        frames(2);
    }

    private static boolean clickIn(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(label)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickIn(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends the app to the background and brings it back. */
    public void background() {
        controller.pause().stop();
        frame();
        controller.restart().resume();
        frames(2);
    }

    /** Starts the app again, after it finished or as a new launch. */
    public MA restart() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        return start();
    }

    /** Plays the board to its end, tapping the linkable pairs that the game's hint search finds. */
    public void clearBoard() {
        PlayScreen scene = scene();
        while (Config.playActive && !(Boolean) call(scene, "isBoardEmpty")) {
            matchPair();
        }
    }

    /** Taps a linkable pair that the game's hint search finds, and lets the match play out. */
    public void matchPair() {
        PlayScreen scene = scene();
        int[] x = (int[]) field(scene, "columnX");
        int[] y = (int[]) field(scene, "rowY");
        if ((Boolean) call(scene, "findHint")) {
            tap(x[(Integer) field(scene, "hintCol1")], y[(Integer) field(scene, "hintRow1")]);
            tap(x[(Integer) field(scene, "hintCol2")], y[(Integer) field(scene, "hintRow2")]);
        }
        while (Config.playActive && (Boolean) field(scene, "animating")) {
            frame();
        }
    }

    public Screen page() {
        return (Screen) field(Config.sceneManager, "currentPage");
    }

    public PlayScreen scene() {
        return Config.sceneManager.getScene();
    }

    /** Taps the centre of the page's button in the given slot. */
    public void press(int slot) {
        TextSprite button = Config.playActive ? (TextSprite) field(scene(), "buttons", slot)
                : page().buttons[slot];
        tap((button.left + button.right) / 2, (button.top + button.bottom) / 2);
    }

    public void screenshot(File file) throws Exception {
        Dialog dialog = dialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            int width = screen.getWidth() * 9 / 10;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.save();
            canvas.translate((screen.getWidth() - width) / 2f, (screen.getHeight() - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls a private method of the object's class by name. */
    static Object call(Object owner, String name, Object... args) {
        for (Method m : owner.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Sets a private field of the object's class. */
    static void set(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a private field, or an element of an array field, of the object or its classes. */
    static Object field(Object owner, String name, int... index) {
        try {
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    Object value = f.get(owner);
                    return index.length > 0 ? java.lang.reflect.Array.get(value, index[0]) : value;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException(name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
