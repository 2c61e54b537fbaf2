/*
 * Hosts the game. onCreate sets Config.activity and the scene manager, then adds a TimerView whose
 * 10 ms timer posts code 990, so its onDraw runs sceneManager.update on the main thread with the
 * view's canvas. The handler is the hub that background timers post to: 999 opens the name dialog,
 * 990 redraws, 800 and 801 drive AdManager, and 860 goes to AppRater. onResume and onPause start
 * and stop the ad timer, the redraw timer and the GameSurface loop, while touches and back presses
 * go to the scene manager.
 */
package game.pet.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MA extends Activity {

    static {
        // NA's native methods are bound from this library, so it loads before any of them can be
        // called.
        System.loadLibrary("native-lib");
    }

    private TimerView timerView;
    private GameSurface surface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, because handler posts and Util helpers reach the activity
        // through Config.activity.
        Config.activity = this;
        Config.sceneManager = SceneFactory.newSceneManager();
        Config.sceneManager.setup();

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        RelativeLayout mLayout = findViewById(R.id.activity_main);

        timerView = new TimerView(this);
        // Added before the banner, so in the RelativeLayout the banner is drawn above this view.
        mLayout.addView(timerView);

        Config.appRater = new AppRater(this);
        Config.adManager = new AdManager();
        Config.adManager.init(this, mLayout);

        // Interstitials may show after 180 seconds, with loading starting at 120.
        Config.adManager.setTimeLimit(180);
    }

    /**
     * Created on the main thread while the activity is built, so messages posted from Timer
     * threads are handled on the main thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 999:
                    showNameDialog();
                    break;
                case 990:
                    timerView.invalidate();
                    break;
                case 801:
                    Config.adManager.showInterstitial();
                    break;
                case 800:
                    Config.adManager.update();
                    break;
                case 860:
                    Config.appRater.onSignificantEvent(true);

                default:
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPause: the ad timer, render thread and redraw timer run only while the
        // activity is in the foreground.
        Config.adManager.startTimer();
        if (surface != null) {
            surface.resumeThread();
        }
        if (timerView != null) {
            timerView.start();
        }
        Config.appRater.onUse(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Config.adManager.stopTimer();
        // Leaving during play asks the scene manager for page 2.
        if (Config.playActive) {
            Config.sceneManager.requestPage(2);
        }
        if (surface != null) {
            // stopThread joins, so the render loop has ended before onPause returns.
            surface.stopThread();
        }
        if (timerView != null) {
            timerView.stop();
        }
    }

    @Override
    public void onDestroy() {
        Config.adManager.onIdle();
        super.onDestroy();
    }

    class GameSurface extends SurfaceView implements SurfaceHolder.Callback,
            Runnable {

        boolean surfaceReady;
        SurfaceHolder holder;

        /**
         * volatile so the loop thread sees the false that stopThread writes on the main thread.
         */
        volatile boolean running;
        Thread thread;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            Config.sceneManager.onTouch(x, y, action);
            // Returning true keeps the later events of the same gesture coming to this view.
            return true;
        }

        public void startThread() {
            // Resetting lastTime keeps the first frame's delta from including the time spent
            // paused.
            Config.lastTime = System.nanoTime();
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startThread();
            surfaceReady = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }

        public void resumeThread() {
            // Restarts only when a surface exists; otherwise surfaceCreated starts the thread.
            if (surfaceReady) {
                startThread();
            }
        }

        @Override
        public void run() {
            Config.lastTime = System.nanoTime();

            while (running) {
                // The loop has no sleep, so frames come as fast as a canvas can be locked.
                if (holder.getSurface().isValid()) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // Util's draw helpers and the scene manager draw onto Config.canvas during
                        // update.
                        Config.canvas = canvas;
                        Config.sceneManager.update();
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        public void stopThread() {
            running = false;
            try {
                thread.join();
            } catch (Exception e) {
            }
        }

        protected GameSurface() {
            super(null);
        }

    }

    class TimerView extends View {

        private Timer timer;

        public TimerView(Context context) {
            super(context);
            init(null, 0);
        }

        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            Config.sceneManager.onTouch(x, y, action);
            return true;
        }

        private void init(AttributeSet attrs, int defStyle) {
        }

        private void startTimer() {
            Config.lastTime = System.nanoTime();

            timer = new Timer();
            // Fires every 10 ms, at most about 100 frames a second; it only posts 990, and the
            // resulting invalidate makes onDraw run the frame.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendRedraw();
                }
            }, 0, 10);
        }

        private void sendRedraw() {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 990;
            Config.activity.handler.sendMessage(msg);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Config.canvas = canvas;
            Config.sceneManager.update();
        }

        public void start() {
            startTimer();
        }

        public void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Reached via code 999 on the main thread. It prefills the stored name. Both buttons end in
     * markNameEntered, and only OK stores the text. Dismissing with back runs neither listener.
     */
    public void showNameDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(Config.activity);
        alert.setTitle(Config.newHighscoreText);
        alert.setMessage(Config.highscoreMessageText);

        String name = SettingFlags.getPlayerName();
        final EditText input = new EditText(Config.activity);
        // Names are capped at 10 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // getPlayerName must not return null, since length() is called on it.
        if (name.length() > 0) {
            input.setText(name, TextView.BufferType.EDITABLE);
        }
        alert.setView(input);

        alert.setPositiveButton(Config.okText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String value = input.getText().toString();
                        Config.sceneManager.addHighScore(value);
                        SettingFlags.setPlayerName(value);

                        Config.sceneManager.markNameEntered();
                    }
                });

        alert.setNegativeButton(Config.cancelText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Config.sceneManager.markNameEntered();
                    }
                });

        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change forces portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; the scene manager
        // decides.
        Config.sceneManager.onBack();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Config.playActive) {
            Config.sceneManager.requestPage(2);
        }

        // Returning false keeps any menu from showing; the menu key only moves a running game to
        // page 2.
        return false;
    }
}
