/*
 * Runs the app's entry screen: it may show an interstitial ad, then either signs in as a device
 * guest or shows a pager of intro pages ending in a LoginFragment, and finally opens MainActivity.
 * onCreate picks either the ad path or setupIntroPager directly. The ad path races the ad load
 * against a five-second timer, and each outcome leads to setupIntroPager. In device login mode,
 * loginAsDevice tries a login, then falls back to registering and logging in again. Successful
 * logins hand off to checkUserRole, whose callback calls goToMain, and a final login failure calls
 * goToMain directly. The timedOut flag is shared by the timer, the ad listener, onPause and
 * onResume.
 */
package orion.app.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.musyapp.R;

import app.player.ui.AppConfig;
import app.player.ui.AppConfig2;
import app.player.ui.ItemCallback;
import app.player.ui.LoginFragment;
import app.player.ui.UserSession;
import app.player.ui.UsersApi;
import app.player.ui.UsersProviderFactory;
import app.player.ui.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import orion.app.MainActivity;
import orion.lib.core.AppContext;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserTag;

public class AppIntroActivity extends FragmentActivity implements LoginFragment.Callback {

  /**
   * Shared by reference with pagerAdapter, so addFragment changes the adapter's pages directly.
   */
  private List<Fragment> fragments = new Vector<Fragment>();

  private IntroPagerAdapter pagerAdapter;

  private LoginFragment mainFragment;

  private ViewPager viewPager;

  private boolean showDoneButton = false;

  private PageIndicator indicator;

  /**
   * Filled in from fragments.size() after setupPages; onPageSelected compares against it to detect
   * the last page.
   */
  private int pageCount;

  private InterstitialAd adView;

  private Timer introTimer;

  /**
   * Set by the timer task or by onPause; once true, onAdLoaded no longer shows the ad.
   */
  private boolean timedOut = false;

  /**
   * Guards goToMain so MainActivity starts only once, even when several callbacks reach it.
   */
  private boolean launched = false;

  /**
   * Whatever the role result or error, this moves on to MainActivity.
   */
  private UserSession.RoleCheckCallback loginListener = new UserSession.RoleCheckCallback() {

    @Override
    public void onResult(boolean result, Throwable error) {
      goToMain();
    }
  };

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppContext.currentActivity = this;
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // UsersApi is set up here, before any login path calls getUsersResource.
    UsersApi.init(new UsersProviderFactory(AppConfig2.getInstance().getHttpClient()));
    setContentView(R.layout.splashscreen_activity);
    // Advertiser type 1 shows an interstitial before the intro
    if (AppConfig.getInstance().getAdvertiserId() == 1) {

      startAd();
    } else {
      setupIntroPager();
    }
  }

  private void setupIntroPager() {
    // Device login mode skips the pager entirely and logs in with the vendor id.
    if (AppConfig.getInstance().isDeviceLoginMode()) {
      loginAsDevice();
    } else {
      setContentView(R.layout.intro_layout2);
      final ImageView next = (ImageView) findViewById(R.id.next);
      final ImageView done = (ImageView) findViewById(R.id.done);


      next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
      });

      pagerAdapter = new IntroPagerAdapter(super.getSupportFragmentManager(), fragments);
      viewPager = (ViewPager) findViewById(R.id.view_pager);
      viewPager.setAdapter(pagerAdapter);

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Updates the indicator and the buttons for the shown page
        @Override
        public void onPageSelected(int position) {
          if (indicator != null) {
            indicator.setCurrentPage(position);
            // With four intro pages plus login, pageCount is 5, so position 4 hides next and sets
            // the done button's visibility from showDoneButton.
            if (position == pageCount - 1) {
              next.setVisibility(View.GONE);
              if (showDoneButton) {
                done.setVisibility(View.VISIBLE);
              } else {
                done.setVisibility(View.INVISIBLE);
              }
            } else {
              done.setVisibility(View.GONE);
              next.setVisibility(View.VISIBLE);
            }
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });

      setupPages();

      // This must be read after setupPages fills the list; with one page (login only), both
      // buttons are hidden and no indicator is built.
      pageCount = fragments.size();

      if (pageCount == 1) {
        next.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
      } else {
        setupIndicator();
      }
    }
  }

  private void setupIndicator() {

    // The indicator is created once, placed under indicator_container and sized to pageCount.
    if (indicator == null) {
      indicator = new DotPageIndicator();
    }

    FrameLayout indicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);
    indicatorContainer.addView(indicator.createView(this));

    indicator.setCount(pageCount);
  }

  private void addFragment(Fragment f) {
    fragments.add(f);
    // Each add refreshes the adapter, because the adapter reads this same list.
    pagerAdapter.notifyDataSetChanged();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Enter or gamepad A advances one page and stops at the last; the method returns false for
    // these keys either way.
    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {

      ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
      if (pager != null && pager.getCurrentItem() != pager.getAdapter().getCount() - 1) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }

    return false;
  }

  public void setupPages() {

    // Intro pages show only when the introAllowed resource is on, nobody is logged in and the
    // stored introDone flag is false (default false); otherwise the pager holds just the
    // LoginFragment.
    boolean showIntro = getResources().getBoolean(R.bool.introAllowed) &&
        !UserSession.getInstance().isLoggedIn()
        && !AppConfig.getInstance().getStoredBoolean("introDone", false);


    if (!showIntro) {
      mainFragment = new LoginFragment();
      addFragment(mainFragment);
    } else {
      // Layout id BongDaLayout1, matched ignoring case, skips the four intro pages but still ends
      // with login.
      if (!AppConfig.getInstance().getLayoutId().equalsIgnoreCase("BongDaLayout1")) {
        addFragment(IntroPageFragment.newInstance(R.layout.intro1));
        addFragment(IntroPageFragment.newInstance(R.layout.intro2));
        addFragment(IntroPageFragment.newInstance(R.layout.intro3));
        addFragment(IntroPageFragment.newInstance(R.layout.intro4));
      }
      mainFragment = new LoginFragment();
      addFragment(mainFragment);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // mainFragment is set only by setupPages, so in device login mode it stays null and results
    // are not forwarded.
    if (this.mainFragment != null) {
      this.mainFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  protected void startAd() {
    // With no interstitial id, the ad step is skipped and the pager is set up at once.
    if (!TextUtils.isEmpty(AppConfig.getInstance().getAdmobInterstitialId())) {
      adView = new InterstitialAd(this);

      adView.setAdUnitId(AppConfig.getInstance().getAdmobInterstitialId());

      adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          // An ad that loads after the five-second timeout, or after a pause, is not shown here.
          if (!timedOut) {
            introTimer.cancel();
            adView.show();
          }
        }

        @Override
        public void onAdClosed() {

          setupIntroPager();
        }

        @Override
        public void onAdFailedToLoad(int i) {
          introTimer.cancel();
          setupIntroPager();
        }
      });

      AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
      adView.loadAd(adRequestBuilder.build());

      // The timer starts after loadAd; its task runs on a background thread, so setupIntroPager is
      // posted to the UI thread.
      introTimer = new Timer();
      introTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          timedOut = true;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              setupIntroPager();
            }
          });

        }
      }, 5 * 1000);

    } else {
      setupIntroPager();
    }
  }

  @Override
  public void onPause() {
    // introTimer is null when no ad was requested.
    if (introTimer != null) {
      introTimer.cancel();
    }
    // Marks the ad window as over, so a later onAdLoaded won't show the ad.
    timedOut = true;

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // A loaded ad is shown on return; otherwise, once the ad window has passed in device login
    // mode, the device login runs again through setupIntroPager.
    if (adView != null && adView.isLoaded()) {
      adView.show();
    } else if (timedOut && AppConfig.getInstance().isDeviceLoginMode()) {
      setupIntroPager();
    }
  }

  @Override
  public void onGuestSelected() {
    loginAsDevice();
  }

  @Override
  public void onSignedIn() {
    goToMain();
  }

  private void goToMain() {
    if (!launched) {
      launched = true;

      Intent mainScreen = new Intent(this, MainActivity.class);
      mainScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      startActivity(mainScreen);
      finish();
    }
  }

  private void loginAsDevice() {


    // The vendor id serves as both user name and password and also forms the guest email.
    final String uname = AppConfig.getInstance().getVendorId();
    final String password = uname;
    final String email = String.format("%s@loopback.device.com", uname);

    // Login is tried first; on failure the guest is registered and login is tried once more.
    UsersApi.getUsersResource().login(uname, password, new ItemCallback<UserTag>() {
      @Override
      public void onSuccess(UserTag item) {

        Logger.info("Login as Guest success");

        UserEntry user = new UserEntry();

        user.firstName = uname;
        user.location = "device";
        user.avatarUrl = item.accessToken;
        user.userId = item.userId;

        UserSession.getInstance().saveUser(user);

        UserSession.getInstance().checkUserRole(loginListener);
      }

      @Override
      public void onError(Throwable error) {
        Logger.error("Login guest user error:" + error);

        registerGuest(uname, password, email);
      }
    });
  }

  /**
   * Both register outcomes lead to loginGuest, so a device that is already registered still gets a
   * second login attempt.
   */
  private void registerGuest(final String uname, final String password, final String email) {
    UsersApi.getUsersResource().register(uname, password, email, new ItemCallback<UserTag>() {
      @Override
      public void onSuccess(UserTag item) {

        Logger.info("Register as Guest success");
        loginGuest(uname, password);
      }

      @Override
      public void onError(Throwable error) {
        Logger.error("Register new guest user error:" + error);
        loginGuest(uname, password);
      }
    });
  }

  /**
   * Success matches the first login's success path, but a failure here ends the chain by opening
   * MainActivity without saving a user.
   */
  private void loginGuest(final String uname, String password) {
    UsersApi.getUsersResource().login(uname, password, new ItemCallback<UserTag>() {
      @Override
      public void onSuccess(UserTag item) {

        Logger.info("Login as Guest success");

        UserEntry user = new UserEntry();

        user.firstName = uname;
        user.location = "device";
        user.avatarUrl = item.accessToken;
        user.userId = item.userId;

        UserSession.getInstance().saveUser(user);

        UserSession.getInstance().checkUserRole(loginListener);
      }

      @Override
      public void onError(Throwable error) {
        Logger.error("Login guest user error:" + error);
        goToMain();
      }
    });
  }

}
