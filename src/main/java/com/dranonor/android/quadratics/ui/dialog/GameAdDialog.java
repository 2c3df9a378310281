package com.dranonor.android.quadratics.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.core.GameActivity;
import com.dranonor.android.quadratics.ui.MenuButtonView;

/**
 * Offers an ad before the game goes on to its "skipTarget" ("skipToGame" or "skipToHome"). Watch
 * is enabled once the GameActivity reports an ad; skipping costs 4 coins, and so does going on
 * once no ad can be had. Remove ads opens the store. It cannot be cancelled.
 */
public class GameAdDialog extends DialogFragment {

    private static final int SKIP_PRICE = 4;

    private String skipTarget;

    private boolean adNotAvailable;

    private TextView messageView;

    private MenuButtonView watchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
        skipTarget = getArguments().getString("skipTarget");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_ad, container, false);
        final GameActivity activity = (GameActivity) getActivity();

        messageView = (TextView) view.findViewById(R.id.ad_dialog_message);

        // Disabled, and dimmed to show it, until the ad is there.
        watchButton = (MenuButtonView) view.findViewById(R.id.ad_dialog_watch);
        watchButton.setEnabled(false);
        watchButton.setAlpha(0.4f);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playAd();
            }
        });

        MenuButtonView skipButton = (MenuButtonView) view.findViewById(R.id.ad_dialog_skip);
        skipButton.setIGC(SKIP_PRICE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adNotAvailable) {
                    activity.notAvailable(skipTarget);
                }
                else {
                    activity.skipAd(skipTarget);
                }
            }
        });

        view.findViewById(R.id.ad_dialog_remove_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeAds();
            }
        });
        return view;
    }

    /**
     * An ad is ready: watch is enabled.
     */
    public void onAdAvailable() {
        adNotAvailable = false;
        messageView.setText(R.string.ad_dialog_available);
        watchButton.setEnabled(true);
        watchButton.setAlpha(1f);
    }

    /**
     * No ad can be had: watch is hidden and skip becomes continue.
     */
    public void onAdNotAvailable() {
        adNotAvailable = true;
        messageView.setText(R.string.ad_dialog_not_available);
        watchButton.setVisibility(View.GONE);
        ((MenuButtonView) getView().findViewById(R.id.ad_dialog_skip)).setText(R.string.ad_dialog_continue);
    }
}
