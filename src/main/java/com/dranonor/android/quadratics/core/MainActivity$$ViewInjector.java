/*
 * Binds click handling for the main screen: inject looks up nine views in source through the
 * finder and gives each one a listener that calls a single MainActivity method, such as
 * hitSettings or showHighscore. It must run after the layout holding these ids has been set, since
 * every view is found by id in source.
 */
package com.dranonor.android.quadratics.core;

import android.view.View;

import butterknife.Views;

import com.dranonor.android.quadratics.R;

public class MainActivity$$ViewInjector {
  /**
   * Every listener captures target, so each click calls into that one activity instance; the
   * single view variable is safe to reuse because each listener is attached right after its
   * lookup.
   */
  public static void inject(Views.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.menu_item_settings);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitSettings();
        }
      }
    );
    view = finder.findById(source, R.id.gps_achievements);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitAchievements();
        }
      }
    );
    // The leaderboard view calls showHighscore, which depends on the play button's tag that
    // initializePlayScreen sets.
    view = finder.findById(source, R.id.gps_leaderboard);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.showHighscore();
        }
      }
    );
    view = finder.findById(source, R.id.menu_item_billing);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitBilling();
        }
      }
    );
    // The Facebook button calls hitFacebookAuth, which chooses sign-in or sign-out from the
    // current login state.
    view = finder.findById(source, R.id.facebook_authButton);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitFacebookAuth();
        }
      }
    );
    view = finder.findById(source, R.id.actionbar_igc_layout);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitAddIGC();
        }
      }
    );
    view = finder.findById(source, R.id.play_mode_time);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitPlayTimeMode();
        }
      }
    );
    view = finder.findById(source, R.id.play_mode_move);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitPlayMoveMode();
        }
      }
    );
    view = finder.findById(source, R.id.menu_item_howtoplay_bottom);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View view
        ) {
          target.hitHelp();
        }
      }
    );
  }

  /**
   * Releases nothing, so all nine listeners stay attached after this is called.
   */
  public static void reset(MainActivity target) {
  }
}
