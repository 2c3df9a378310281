/*
 * Drives the end-of-game panel: its buttons are wired once, then at each game end the score
 * figures are filled in, a per-move score chart with an average line is drawn, and the panel fades
 * in. showOverlay stores the score holder that the content, chart, share and challenge code all
 * read, and hideGameEndOverlay clears it again. initializeOverlay must run first, because it looks
 * up the panel view that show and hide use. At most one chart tooltip is tracked in chartTooltip,
 * which is null when none is shown. Tapping another point first animates the current tooltip away,
 * then shows the new one.
 */
package com.dranonor.android.quadratics.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.cubic.CubicEaseOut;
import com.db.chart.view.animation.style.DashAnimation;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.gameanalytics.android.GameAnalytics;
import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.game.AndroidScoreHolder;
import com.dranonor.android.quadratics.game.helper.EventsHelper;
import com.dranonor.android.quadratics.game.helper.GameAnalyticsHelper;
import com.dranonor.android.quadratics.level.LevelStats;
import com.dranonor.android.quadratics.persistance.PreferencesManager;
import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.util.GameScreenShotHelper;
import com.dranonor.android.quadratics.util.SystemUiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GameEndOverlay {
    /**
     * Set in initializeOverlay; stays null until then.
     */
    private OverlayLinearLayout gameEndOverlay;

    private LineChartView lineChart;
    private Paint lineGridPaint;
    /**
     * Non-null only while a tooltip is attached to the chart; the click handlers use this to
     * choose between showing and dismissing.
     */
    private TextView chartTooltip;

    private GameActivity activity;

    /**
     * Set by showOverlay and cleared by hideGameEndOverlay, so anything reading it runs only while
     * the overlay is shown.
     */
    private AndroidScoreHolder scoreHolder;

    private final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR =
                                new AccelerateDecelerateInterpolator();
    /**
     * Entry eases out and exit eases in, so the tooltip pops in quickly and leaves with a snap.
     */
    private final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);
    private final TimeInterpolator exitInterpolator = new AccelerateInterpolator();

    public GameEndOverlay(GameActivity activity) {
        this.activity = activity;
    }

    public void initializeOverlay() {
        gameEndOverlay = (OverlayLinearLayout) activity.findViewById(R.id.game_end_overlay);
        gameEndOverlay.setStealTouchEvent(true);

        // Starts hidden; this also clears any stale score holder.
        hideGameEndOverlay();

        activity.findViewById(R.id.game_end_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.attemptRestartGame(false);
            }
        });

        activity.findViewById(R.id.game_end_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every share, but the games-service event only
                // when signed in, since it needs the API client.
                GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_SHARED_SCORE);
                if (activity.isSignedIn()) {
                    EventsHelper.incrementSharedScore(activity.getApiClient());
                }

                shareScore();
            }
        });

        activity.findViewById(R.id.game_end_invite_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a Facebook login the tap only starts sign-in; no challenge is sent until
                // the user taps again.
                if (activity.facebookApi().isLogin()) {
                    GameAnalytics.newDesignEvent(GameAnalyticsHelper.EVENT_INVITED_FACEBOOK_FRIEND);

                    if (activity.isSignedIn()) {
                        EventsHelper.incrementInvitedFacebookFriend(activity.getApiClient());
                    }

                    sendChallenge();
                } else {
                    activity.startFacebookSignIn();
                }
            }
        });

        activity.findViewById(R.id.end_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.fallBackToMenu(false);
            }
        });
    }

    public void hideGameEndOverlay() {
        gameEndOverlay.setVisibility(View.GONE);

        // After this, showOverlay must run again before sharing or challenging, as both read the
        // holder.
        scoreHolder = null;
    }

    public void showGameEndOverlay() {
        gameEndOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * The holder is stored first because the content and chart builders read it. The panel then
     * fades from alpha 0 to 1 over 300 ms.
     */
    public void showOverlay(AndroidScoreHolder scoreHolder, GameConstraint.Type gameMode) {
        this.scoreHolder = scoreHolder;

        initializeOverlayContent(gameMode);
        initializeLineChart();

        initializeLineChartDataSet();
        gameEndOverlay.setVisibility(View.VISIBLE);
        gameEndOverlay.setAlpha(0.0f);
        gameEndOverlay.animate().alpha(1.0f).setDuration(300)
                .setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With no moves the data-set builder adds no chart sets, so set 0 is
                        // animated only when it exists.
                        if (GameEndOverlay.this.scoreHolder.getMoveScores().size() > 0) {
                            lineChart.animateSet(0, new DashAnimation());
                        }
                    }
                })
                .start();
    }

    private void initializeOverlayContent(GameConstraint.Type gameMode) {
        // Best move and average both start at 0, so an empty move list shows 0 for each.
        String score = String.valueOf(scoreHolder.getScore());

        int mostValuableMove = 0;
        int averageMove = 0;

        for (int move : scoreHolder.getMoveScores()) {
            mostValuableMove = Math.max(mostValuableMove, move);
            averageMove += move;
        }

        // The average is rounded half up, e.g. moves 10 and 15 give 12.5, shown as 13.
        if (scoreHolder.getMoveScores().size() > 0) {
            averageMove = Math.round(averageMove /
                    (float) scoreHolder.getMoveScores().size());
        }

        LevelStats highscore = PreferencesManager.getHighScore(activity, scoreHolder.getLevelId());
        // The shown best is the larger of the stored high score and this score; a tie shows the
        // stored value, which is the same number.
        if (highscore != null) {
            ((TextView) activity.findViewById(R.id.end_dialog_highscore)).setText(
                    scoreHolder.getScore() > highscore.getScore() ? score : String.valueOf(highscore.getScore())
            );
        } else {
            ((TextView) activity.findViewById(R.id.end_dialog_highscore)).setText(score);
        }

        // Only the mode label changes here; there are exactly two enum types, both handled.
        switch (gameMode) {
            case TIME:
                ((TextView) activity.findViewById(R.id.end_dialog_mode)).setText(R.string.menu_btn_play_time_mode);
                break;
            case MOVE:
                ((TextView) activity.findViewById(R.id.end_dialog_mode)).setText(R.string.menu_btn_play_move_mode);
                break;
        }

        ((TextView) activity.findViewById(R.id.end_dialog_score)).setText(score);

        ((TextView) activity.findViewById(R.id.score_mvm_value)).setText(String.valueOf(mostValuableMove));
        ((TextView) activity.findViewById(R.id.score_longestchain_value)).setText(String.valueOf(scoreHolder.getLongestChain()));
        ((TextView) activity.findViewById(R.id.score_average_value)).setText(String.valueOf(averageMove));
    }

    private void shareScore() {
        String score = String.valueOf(scoreHolder.getScore());
        // The format string receives the score first and the app name second.
        String shareSubject = String.format(activity.getString(R.string.game_end_dialog_share_title),
                score, activity.getString(R.string.app_name));
        String shareMessage = String.format(activity.getString(R.string.game_end_dialog_share_msg),
                score, activity.getString(R.string.app_name));

        // The content root is passed to the screenshot helper to capture the visible screen.
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        Uri bitmapUri = GameScreenShotHelper.getScreenshotUri(activity, rootView);
        // The screenshot is attached only when the helper returns a URI; otherwise the share is
        // text-only.
        if (bitmapUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        }

        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.game_end_dialog_share)));
    }

    private void initializeLineChart() {
        lineChart = (LineChartView) activity.findViewById(R.id.score_linechart);
        // A point tap either opens a tooltip or, if one is open, closes it and reopens one on the
        // tapped point after the exit animation.
        lineChart.setOnEntryClickListener(new OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                if (chartTooltip == null) {
                    showLineTooltip(setIndex, entryIndex, rect);
                } else {
                    dismissLineTooltip(setIndex, entryIndex, rect);
                }
            }
        });
        // A tap elsewhere on the chart passes -1 so the dismissal does not reopen a tooltip.
        lineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartTooltip != null) {
                    dismissLineTooltip(-1, -1, null);
                }
            }
        });

        lineGridPaint = new Paint();
        lineGridPaint.setColor(activity.getResources().getColor(R.color.game_enddialog_chart_line_grid));
        // Dashes and gaps of 5 px each, starting at phase 0.
        lineGridPaint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));
        lineGridPaint.setStyle(Paint.Style.STROKE);
        lineGridPaint.setAntiAlias(true);
        lineGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
    }

    private void initializeLineChartDataSet() {
        // Clears the previous game's sets before new ones are added.
        lineChart.reset();

        ArrayList<Integer> moveScores = scoreHolder.getMoveScores();
        int moveCount = moveScores.size();
        int mostValuableMove = 0;
        int totalMoveScore = 0;
        int averageMove = 0;

        // One slot per move, with 1-based labels, e.g. three moves are labelled 1, 2 and 3.
        String label[] = new String[moveCount];
        float values[] = new float[moveCount];
        float avgValues[] = new float[moveCount];
        int order[] = new int[moveCount];

        int index = 0;
        for (Integer moveScore : moveScores) {
            label[index] = String.valueOf(index + 1);
            order[index] = index;
            values[index] = moveScore;
            mostValuableMove = Math.max(mostValuableMove, moveScore);
            totalMoveScore += moveScore;
            index++;
        }

        // With no moves nothing is added, so the chart stays empty after the reset.
        if (moveCount > 0) {
            averageMove = Math.round(totalMoveScore /
                    (float) scoreHolder.getMoveScores().size());

            // A flat line at the rounded average, one point per move so it spans the same x range.
            for (int avgIndex = 0; avgIndex < avgValues.length; avgIndex++) {
                avgValues[avgIndex] = averageMove;
            }

            int whiteColor = activity.getResources().getColor(R.color.default_white_color);
            LineSet lineDataSet = new LineSet();
            lineDataSet.addPoints(label, values);
            lineDataSet.setDots(true)
                    .setDotsColor(whiteColor)
                    .setDotsRadius(Tools.fromDpToPx(5))
                    .setDotsStrokeThickness(Tools.fromDpToPx(2))
                    .setDotsStrokeColor(whiteColor)
                    .setLineColor(whiteColor)
                    .setLineThickness(Tools.fromDpToPx(3));
            // Move scores go in as set 0, which the tooltip and the dash animation both depend on;
            // the average line becomes set 1.
            lineChart.addData(lineDataSet);

            lineDataSet = new LineSet();
            lineDataSet.addPoints(label, avgValues);
            lineDataSet.setLineColor(whiteColor)
                    .setLineThickness(Tools.fromDpToPx(3))
                    .setSmooth(true)
                    .setDashed(true);
            lineChart.addData(lineDataSet);

            // The order array lists entries in index order for the overlap, so points animate in
            // sequence with half overlap.
            Animation animation = new Animation().setAlpha(2)
                    .setEasing(new CubicEaseOut())
                    .setOverlap(.5f, order)
                    .setStartPoint(-1f, 0);

            // The y-axis top is the next multiple of 50 strictly above the best move, because
            // integer division happens before ceil. For example, 120 becomes 2 * 50 + 50 = 150,
            // 100 also gives 150, and 0 gives 50.
            int stepAxisValue = 50;
            lineChart.setBorderSpacing(Tools.fromDpToPx(4))
                    .setGrid(ChartView.GridType.HORIZONTAL, lineGridPaint)
                    .setXAxis(true)
                    .setXLabels(AxisController.LabelPosition.NONE)
                    .setYAxis(true)
                    .setYLabels(AxisController.LabelPosition.OUTSIDE)
                    .setAxisBorderValues(0, (int) (Math.round(Math.ceil(
                            mostValuableMove / stepAxisValue) * stepAxisValue + stepAxisValue)),
                            stepAxisValue)
                    .setLabelsFormat(new DecimalFormat("##"))
                    .show(animation);
        }
    }

    private void showLineTooltip(int setIndex, int entryIndex, Rect rect) {
        // Only the move-score set gets tooltips. Its entries follow getMoveScores order, so
        // entryIndex indexes that list directly; taps on the average line do nothing.
        if (setIndex == 0) {
            // Inflate tooltip
            LayoutInflater inflater = activity.getLayoutInflater();
            // The chart is passed as parent only to inflate layout params; the view is attached by
            // showTooltip.
            chartTooltip = (TextView) inflater.inflate(R.layout.circular_tooltip, lineChart, false);
            chartTooltip.setText(Integer.toString(scoreHolder.getMoveScores().get(entryIndex)));

            // Update position
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) Tools.fromDpToPx(35), (int) Tools.fromDpToPx(35));
            // Centres a 35 dp square on the tapped point, e.g. 70 px at density 2 with the point
            // at x 200 gives leftMargin 165.
            layoutParams.leftMargin = rect.centerX() - layoutParams.width / 2;
            layoutParams.topMargin = rect.centerY() - layoutParams.height / 2;
            chartTooltip.setLayoutParams(layoutParams);

            // Update pivot
            chartTooltip.setPivotX(layoutParams.width / 2);
            chartTooltip.setPivotY(layoutParams.height / 2);

            // Show with animation
            chartTooltip.setAlpha(0f);
            chartTooltip.setScaleX(0f);
            chartTooltip.setScaleY(0f);

            // Grows from invisible and zero size to full over 150 ms while turning once.
            chartTooltip.animate().setDuration(150)
                    .alpha(1f)
                    .scaleX(1f).scaleY(1f).rotation(360)
                    .setInterpolator(enterInterpolator);

            lineChart.showTooltip(chartTooltip);
        }
    }

    private void dismissLineTooltip(final int setIndex, final int entryIndex, final Rect rect) {
        // The tooltip shrinks and fades over 100 ms. Only then is it removed and the field
        // cleared, so the replacement is shown after removal and two tooltips never overlap.
        chartTooltip.animate().setDuration(100)
                .scaleX(0).scaleY(0)
                .alpha(0)
                .setInterpolator(exitInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        lineChart.removeView(chartTooltip);
                        chartTooltip = null;

                        if (entryIndex != -1) {
                            showLineTooltip(setIndex, entryIndex, rect);
                        }
                    }
                });
    }

    private void sendChallenge() {
        Bundle params = new Bundle();
        // The request carries a store-page link and a message.
        params.putString("link", "https://play.google.com/store/apps/details?id=" +
                "com.dranonor.android.quadratics");

        String score = String.valueOf(scoreHolder.getScore());
        // Reuses the share title text, with the score and app name, as the challenge message.
        String message = String.format(activity.getString(R.string.game_end_dialog_share_title),
                score, activity.getString(R.string.app_name));

        params.putString("message", message);

        showDialogWithoutNotificationBar("apprequests", params);
    }

    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        // Uses the active Facebook session. User cancellation is ignored, any other error shows a
        // network toast, and success does nothing further.
        WebDialog dialog = (new WebDialog.Builder(activity, Session.getActiveSession(),
                action, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        activity.showToast(R.string.error_network_notavailable, Toast.LENGTH_SHORT);
                    }
                }
            }
        }).build();
        Window dialog_window = dialog.getWindow();
        // Full-screen flag keeps the status bar hidden while the dialog is open; immersive mode is
        // restored when it is dismissed.
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SystemUiHelper.startImmersive(activity);
            }
        });

        dialog.show();
    }
}
