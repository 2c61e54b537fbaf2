/*
 * Runs ads from a 10-second tick: startTimer posts code 800 to the activity's handler, which calls
 * update on the main thread. Each tick advances a banner show and hide cycle and adds 10 to
 * elapsed. Once elapsed passes warnTime, an interstitial load starts and is retried every 60
 * seconds until its load callback sets adLoaded. canShow then gates showInterstitial, which
 * notifyUpdate reaches through code 801. init must run first, since loads and banner requests use
 * the activity and banner it stores.
 */
package game.pet.connect;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager {

  /**
   * Seconds per tick: the timer period is this times 1000 ms, and each update adds it to elapsed
   * and the banner counters.
   */
  final static int ADS_UPDATE_INTERVAL = 10;
  final static int MIN_PAUSE = 60;
  final static int AD_REFRESH_INTERVAL = 20;

  private com.google.android.gms.ads.h interstitial;
  private static boolean rewardGranted;
  private boolean adLoaded;
  private Activity activity;
  Timer timer;
  private e_2 adView;
  private boolean showing;
  private RelativeLayout layout;
  private int countdown;

  int elapsed;
  int threshold;
  int warnTime;

  boolean loading;
  private int failCount;
  private int closeCount;
  private int pauseCount;
  private int hideCountdown;

  public void setTimeLimit(int time) {
    if (!Config.adsEnabled) {
      threshold -= 120;
    }
    threshold = time;
    // Loading starts 60 seconds before the limit, so 180 gives 120, while a limit under 60 such as
    // 40 gives 20.
    warnTime = time - ADS_UPDATE_INTERVAL * 6;
    if (warnTime < 0) {
      warnTime = time / 2;
    }
  }

  void init(Activity activity, RelativeLayout relativeLayout) {
    this.activity = activity;
    layout = relativeLayout;

    adView = new e_2(activity);
    layout.addView(adView);
    timer = null;
    elapsed = 0;
    closeCount = 0;

    adLoaded = false;
  }

  public void update() {
    if (Config.adsEnabled) {
      if (showing) {
        countdown += ADS_UPDATE_INTERVAL;
        // Nine ticks (90 seconds) after setVisible(true) resets countdown to 0, the banner hides
        // and a new request is tried.
        if (countdown >= 9 * ADS_UPDATE_INTERVAL) {
          setVisible(false);
          refreshBanner();
        }
      } else {
        hideCountdown -= ADS_UPDATE_INTERVAL;
        if (hideCountdown <= 0) {
          refreshBanner();
        }
      }
    }

    elapsed += ADS_UPDATE_INTERVAL;
    if (!adLoaded && elapsed > warnTime) {
      if (!loading) {
        loadInterstitial();
        loading = true;
        pauseCount = MIN_PAUSE;
      } else {
        // One load attempt lasts 60 seconds: when no load callback has cleared loading by then,
        // the next tick starts a fresh load.
        pauseCount -= ADS_UPDATE_INTERVAL;
        if (pauseCount <= 0) {
          loading = false;
        }
      }
    }
  }

  void startTimer() {
    if (timer != null) {
      stopTimer();
    }
    timer = new Timer();
    // The task runs on a Timer thread, so it only posts code 800 for the main thread.
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        Message msg = Message.obtain();
        msg.what = 800;
        Config.activity.handler.sendMessage(msg);
      }
    }, ADS_UPDATE_INTERVAL * 1000, ADS_UPDATE_INTERVAL * 1000);
  }

  void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  void onIdle() {
  }

  static String getKey() {
    return NA.si();
  }

  private void loadInterstitial() {
    if (interstitial != null) {
      interstitial = null;
    }

    String key = getKey();
    interstitial = new com.google.android.gms.ads.h(activity);
    interstitial.a(key);
    interstitial.a(new a_2() {
      @Override
      public void a() {
        adLoaded = true;
        closeCount = 0;
        loading = false;
        rewardGranted = true;
      }

      @Override
      public void a(int i) {
      }

      @Override
      public void b() {
      }

      @Override
      public void c() {
      }

      @Override
      public void d() {
        failCount++;
        // After the seventh call of d, or with closeCount above 2, the activity finishes.
        if (failCount > 6 || closeCount > 2) {
          Config.activity.finish();
        }
      }
    });
    c_2 adRequest = new c_2.a().a();
    interstitial.a(adRequest);
  }

  public void notifyUpdate() {
    Message msg = Message.obtain();
    msg.what = 801;
    Config.activity.handler.sendMessage(msg);
  }

  boolean canShow() {
    // showInterstitial uses interstitial directly, so callers check this first; only the load
    // callback sets adLoaded.
    return elapsed > threshold && adLoaded;
  }

  void showInterstitial() {
    // adLoaded clears in both branches, so update loads again once elapsed passes warnTime; only
    // this branch restarts elapsed.
    if (interstitial.a()) {
      interstitial.b();
      adLoaded = false;
      elapsed = 0;
    } else {
      adLoaded = false;
    }
  }

  void setVisible(boolean visible) {
    showing = visible;
    if (showing) {
      adView.setVisibility(View.VISIBLE);
      countdown = 0;
    } else {
      adView.setVisibility(View.INVISIBLE);
      countdown = -1;
    }
  }

  void refreshBanner() {
    // While hidden, requests come two ticks apart; a call while hideCountdown is still positive
    // does nothing.
    if (hideCountdown <= 0) {
      c_2 adRequest = new c_2.a().b(c_2.a_4).a();
      adView.a(adRequest);
      hideCountdown = AD_REFRESH_INTERVAL;
    }
  }
}
