/*
 * On first launch, shows an intro with an animated logo and a pager of tutorial pages; on later
 * launches it forwards straight to MainActivity. The logo's state callbacks drive the sequence:
 * tracing plays a sound, and filling fades in the content layout and sets
 * initialAnimationFinished. The pager builds its pages through onPageCreated, and scrolling away
 * from the first page fades out the swipe hint. The start button and the later-launch path both go
 * through launchMainActivity, which grants a starting amount only on first launch, clears the
 * first-launch flag and closes this activity.
 */
package com.dranonor.android.quadratics.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.billing.google.BillingUtils;
import com.dranonor.android.quadratics.core.game.BaseActivity;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.persistance.Prefs;
import com.dranonor.android.quadratics.ui.IntroPagerAdapter;
import com.dranonor.android.quadratics.ui.svg.AnimatedSvgLogoView;

public class IntroActivity extends BaseActivity implements IntroPagerAdapter.PageFactory {

    /**
     * Faded out as the user swipes away from page 0; see the pager listener.
     */
    private View swipeHint;

    /**
     * Set once the content fade-in ends; when true, initializeContent jumps the logo to its final
     * frame instead of replaying the animation.
     */
    private boolean initialAnimationFinished = false;

    /**
     * True only when the intro layout was shown; launchMainActivity uses it to decide whether to
     * grant the starting IGC.
     */
    private boolean isFirstLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prefs prefs = Prefs.with(this);
        // The flag defaults to true, so a fresh install sees the intro; launchMainActivity stores
        // false, so later launches skip to the main screen.
        if (prefs.getBoolean(PreferencesManager.FirstLaunch, true)) {
            setContentView(R.layout.main_intro);
            initializeComponents();
            initializeContent();
        } else {
            launchMainActivity();
        }
    }

    private void initializeComponents() {
        isFirstLaunch = true;
        getGameHelper().setConnectOnStart(false);
    }

    private void initializeContent() {
        swipeHint = findViewById(R.id.intro_swipe_hint);
        ViewPager pager = (ViewPager) findViewById(R.id.intro_viewpager);
        IntroPagerAdapter adapter = new IntroPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 toward 1 as page 0 slides toward page 1. For example,
                // 0.25 gives alpha 0.75, and alpha nears 0 as page 1 settles. Only position 0 is
                // checked, so on later pages the hint keeps whatever alpha it last had.
                float offset = Math.abs(positionOffset);
                if (position == 0) {
                    swipeHint.setAlpha(1 - offset);
                }
            }
        });

        AnimatedSvgLogoView logoView = (AnimatedSvgLogoView) findViewById(R.id.intro_logo_animated);
        logoView.setOnStateChangeListener(new AnimatedSvgLogoView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == AnimatedSvgLogoView.STATE_TRACE_STARTED) {
                    // A new player is created each time the tracing starts. It is released in its own
                    // completion listener and held nowhere else.
                    MediaPlayer player = MediaPlayer.create(IntroActivity.this, R.raw.intro);
                    player.setVolume(.1f, .1f);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });
                    player.start();
                } else if (state == AnimatedSvgLogoView.STATE_FILL_STARTED) {
                    AnimatorSet finishSet = new AnimatorSet();
                    finishSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    finishSet.setDuration(750);
                    // The content starts at alpha 0 (set further down) and fades to 1 over 750 ms
                    // once the logo starts filling.
                    ObjectAnimator fadeInContent = ObjectAnimator.ofFloat(findViewById(R.id.intro_content_layout), View.ALPHA, 0f, 1f);
                    finishSet.play(fadeInContent);
                    finishSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            initialAnimationFinished = true;
                        }
                    });
                    finishSet.start();
                }
            }
        });

        findViewById(R.id.intro_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity();
            }
        });

        // Hides the content so that the fade-in on STATE_FILL_STARTED is what reveals it, then
        // starts the logo after a 500 ms delay.
        if (!initialAnimationFinished) {
            findViewById(R.id.intro_content_layout).setAlpha(0);
            logoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AnimatedSvgLogoView) findViewById(R.id.intro_logo_animated)).start();
                }
            }, 500);
        } else {
            logoView.setToFinishedFrame();
        }
    }

    /**
     * Called from the start button, and directly from onCreate when the intro is skipped; on that
     * path isFirstLaunch is false, so no IGC is granted and the flag is just saved as false again.
     */
    private void launchMainActivity() {
        if (isFirstLaunch) {
            // 20 is both the amount added and the amount shown in the toast; keep the two equal if
            // either changes.
            BillingUtils.updateIGCAmount(this, 20);
            showIGCToast(20, Toast.LENGTH_LONG);
        }
        Prefs.with(this).save(PreferencesManager.FirstLaunch, false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finishActivity();
    }

    private void finishActivity() {
        // Zero animation ids mean the main screen replaces this one with no transition animation.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public View onPageCreated(ViewGroup pager, int position) {
        // Positions 0 to 4 each inflate one tutorial layout and add it to the pager here, because
        // inflate is called with attachToRoot false. Any other position adds nothing and returns
        // null.
        View view = null;
        switch (position) {
        case 0:
            view = getLayoutInflater().inflate(R.layout.tutorial_page_1_a, pager, false);
            pager.addView(view);
            break;

        case 1:
            view = getLayoutInflater().inflate(R.layout.tutorial_page_1_b, pager, false);
            pager.addView(view);
            break;

        case 2:
            view = getLayoutInflater().inflate(R.layout.tutorial_page_2, pager, false);
            pager.addView(view);
            break;

        case 3:
            view = getLayoutInflater().inflate(R.layout.tutorial_page_3, pager, false);
            pager.addView(view);
            break;

        case 4:
            view = getLayoutInflater().inflate(R.layout.tutorial_page_4, pager, false);
            pager.addView(view);
            break;

        default:
            break;
        }
        return view;
    }
}
