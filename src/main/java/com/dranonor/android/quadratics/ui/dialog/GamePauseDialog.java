package com.dranonor.android.quadratics.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranonor.android.quadratics.R;
import com.dranonor.android.quadratics.core.GameActivity;

/**
 * Shown over the paused game. Each button dismisses it and tells the GameActivity how to go on:
 * resume, restart or back to the menu. It cannot be cancelled, so the game stays paused until a
 * button is chosen.
 */
public class GamePauseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_pause, container, false);
        final GameActivity activity = (GameActivity) getActivity();

        view.findViewById(R.id.pause_dialog_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.resumeGame();
            }
        });
        // The started-game count only grows again when a game ends or starts, so leaving a running
        // game counts the next game, as the end overlay's count already holds the ended one.
        view.findViewById(R.id.pause_dialog_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.attemptRestartGame(true);
            }
        });
        view.findViewById(R.id.pause_dialog_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.fallBackToMenu(true);
            }
        });
        return view;
    }
}
