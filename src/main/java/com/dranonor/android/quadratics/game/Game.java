/*
 * Runs one level of the square-selection game by tying together a playboard manager, a
 * colour-based selection checker, a score counter and a game constraint, and reacting to selection
 * events. Squares the user picks collect in a score counter bundle. checkSelectionIsValid tests
 * that bundle; a valid selection saves the prior score for undo, updates the board, scores the
 * bundle and consumes one unit of the constraint. Badges and power-ups grow a selection into
 * highlighted sets keyed by the square that triggered them, and a badge inside a highlighted area
 * is expanded in turn. highlightSpecialSquares and cleanupSpecialSquares make an end-of-game pass
 * that switches to a second bundle through the isEndGame flag.
 */
package com.dranonor.android.quadratics.game;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.badge.SquareBadgeCombination;
import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.playboard.PlayboardManager;
import com.dranonor.android.quadratics.score.OnScoreChangedListener;
import com.dranonor.android.quadratics.score.ScoreCounter;
import com.dranonor.android.quadratics.score.ScoreCounterBundle;
import com.dranonor.android.quadratics.score.ScoreHolder;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.selection.SelectionPolicy;
import com.dranonor.android.quadratics.selection.color.SquareColorSelectionChecker;
import com.dranonor.android.quadratics.selection.core.SelectionChecker;
import com.dranonor.android.quadratics.selection.util.OnSelectionChangedListener;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.util.GameState;

import java.util.HashMap;

public abstract class Game implements OnSelectionChangedListener {

    public static final String LEVEL_ID = "levelId";

    /**
     * Side length of a bomb's area. handleBomb halves it with integer division, so 3 gives a
     * radius of 1, which is a 3x3 block around the centre.
     */
    public static final int DEFAULT_BOMB_AREA = 3;

    private Level level;
    private PlayboardManager playboardManager;
    private SelectionChecker selectionChecker;
    private SelectionPolicy selectionPolicy;
    private ScoreCounter scoreCounter;
    private ScoreCounterBundle scoreCounterBundle;
    /**
     * Used only while isEndGame is set, so the end-of-level badge sweep does not mix with the
     * user's in-progress selection.
     */
    private ScoreCounterBundle endGameScoreCounterBundle;

    private GameConstraint gameConstraint;
    private GameState gameState;

    private ScoreHolder previousScoreHolder; // This is used for undoing.
    /**
     * While true, getScoreCounterBundle and every accessor built on it return
     * endGameScoreCounterBundle instead of scoreCounterBundle.
     */
    private boolean isEndGame;

    // Powerup modes.
    private boolean bombMode;
    private boolean crossMode;
    private boolean clearColorMode;

    /**
     * The state starts as End until run is called. The selection checker is bound to the initial
     * playboard, which is why setPlayboardManager must re-point it. In AndroidMoveConstraint,
     * setConstraintValue sets both the maximum and the remaining count from the level's parameter.
     */
    public Game(Level level, GameConstraint gameConstraint) {
        setState(GameState.End);

        this.level = level;
        playboardManager = new PlayboardManager();
        selectionChecker = new SquareColorSelectionChecker(playboardManager.getPlayboard());
        selectionPolicy = new SelectionPolicy();
        scoreCounter = new ScoreCounter();
        scoreCounterBundle = new ScoreCounterBundle();
        endGameScoreCounterBundle = new ScoreCounterBundle();

        this.gameConstraint = gameConstraint;
        this.gameConstraint.setConstraintValue(level.getLevelModeParameter()
                .getConstraintValue());
    }

    protected Level getLevel() {
        return level;
    }

    /**
     *
     * @return The responsible class which manages the playboard.
     *
     */
    protected PlayboardManager getPlayboardManager() {
        return playboardManager;
    }

    /**
     *
     * @param playboardManager The playboard manager instance to be used by
     * the game.
     *
     */
    protected void setPlayboardManager(PlayboardManager playboardManager) {
        this.playboardManager = playboardManager;

        // This is needed. Otherwise the old playboard object will be used by
        // the game.
        selectionChecker.setPlayboard(this.playboardManager.getPlayboard());
    }

    /**
     *
     * @param scoreHolder The instance of ScoreHolder to be used by the score
     * counter.
     *
     */
    protected void setScoreHolder(ScoreHolder scoreHolder) {
        // Only the holder the counter reports through getScoreHolder changes; the saved previous
        // holder used for undo is left as it was.
        scoreCounter.setScoreHolder(scoreHolder);
    }

    /**
     *
     * @param selectedSquares The instance of SelectedSquares to be used for
     * the current selection.
     *
     */
    protected void setSelectedSquares(SelectedSquares selectedSquares) {
        // Only the normal bundle receives the new selection object; the end-game bundle keeps its
        // own.
        scoreCounterBundle.setSelectedSquares(selectedSquares);
    }

    public GameConstraint getGameConstraint() {
        return gameConstraint;
    }

    /**
     *
     * @return The state of all the scores.
     */
    public ScoreHolder getScoreHolder() {
        return scoreCounter.getScoreHolder();
    }

    /**
     *
     * @return The state of all the scores before the previous move was done.
     */
    protected ScoreHolder getPreviousScoreHolder() {
        return previousScoreHolder;
    }

    /**
     *
     * @return The object that knows all the settings for what is valid and
     * what is not when selection patterns.
     */
    protected SelectionPolicy getSelectionPolicy() {
        return selectionPolicy;
    }

    protected ScoreCounterBundle getScoreCounterBundle() {
        return isEndGame?endGameScoreCounterBundle:scoreCounterBundle;
    }

    /**
     *
     * @return Return all the squares that were selected by the user.
     */
    protected SelectedSquares getSelectedSquares() {
        // Follows isEndGame, so during the end-game pass this reads the end-game bundle's
        // selection.
        return getScoreCounterBundle().getSelectedSquares();
    }

    /**
     *
     * @return All the squares that are highlighted as part of the badge effect.
     */
    protected HashMap<Square, SelectedSquares> getHighlightedSquares() {
        // Maps each triggering square to the squares its effect covers; during the end-game pass
        // this is the end-game bundle's map.
        return getScoreCounterBundle().getHighlightedSquares();
    }

    /**
     *
     * @param scoreHolder The object which contains the previous state of
     * the score, used for undoing.
     */
    protected void setPreviousScoreHolder(ScoreHolder scoreHolder) {
        previousScoreHolder = scoreHolder;
    }

    /**
     *
     * @param constraintChangedListener Sets the callback to receive change
     * notification for changes of the game constraint.
     */
    public void setTimerChangedListener(GameConstraint.OnGameConstraintChangedListener constraintChangedListener) {
        gameConstraint.setConstraintChangedListener(constraintChangedListener);
    }

    /**
     *
     * @param onScoreChangedListener Sets the callbacks to receive all the patterns of
     * change in score.
     */
    public void setScoreChangedListener(OnScoreChangedListener onScoreChangedListener) {
        scoreCounter.addScoreChangedListener(onScoreChangedListener);
    }

    /**
     *
     * Invalidates the playboard.
     *
     */
    public void invalidate() {
        playboardManager.invalidate();
    }

    /**
     * Tells whether an undo operation is possible.
     *
     * @return true if performUndo() call will have a state change.
     * false if performUndo() call will not have any state change.
     */
    public boolean canUndo() {
        // Both conditions are needed. performUndo clears previousScoreHolder, so only one step can
        // be undone per scored move, even if the playboard manager keeps more history.
        return playboardManager.canUndo() && previousScoreHolder != null;
    }

    /**
     *
     * Performs an undo operation.
     */
    public void performUndo() {
        // The constraint gets its unit back and the score state is restored before the saved
        // holder is cleared. After this, canUndo stays false until a valid selection or cleanup
        // stores a new previous holder.
        if( playboardManager.canUndo() ) {
            gameConstraint.performUndo();
            scoreCounter.setState(previousScoreHolder);
            previousScoreHolder = null;

            playboardManager.performUndo();
        }
    }

    /**
     * Entering a power-up mode discards the current selection. The other mode flags are not
     * cleared, so if several are set, handlePowerUpSelection picks bomb first, then cross, then
     * clear-colour.
     */
    public void enterBombMode() {
        bombMode = true;

        resetSelection();
    }

    public void enterCrossMode() {
        crossMode = true;

        resetSelection();
    }

    public void enterClearColor() {
        clearColorMode = true;

        resetSelection();
    }

    protected void exitPowerUpMode() {
        bombMode = false;
        crossMode = false;
        clearColorMode = false;
    }

    protected boolean isInPowerUpMode() {
        return bombMode || crossMode || clearColorMode;
    }

    /**
     * A badged square still needs expanding while it has no highlight entry, which stops repeated
     * expansion during recursion. In badge-only mode it also must not be one of the user's
     * selected squares, because handleBadgeOnly expands those.
     */
    private boolean specialBadgeUnhandled(Square square) {
        return    square.hasBadge()
               && !getHighlightedSquares().containsKey(square)
               && (!selectionPolicy.isBadgeOnly()
                    || !getSelectedSquares().contains(square));
    }

    protected void handleSquareBadge(Square square) {
        // Badges fire only when more than one square is selected. The gathered area goes to
        // handleHighlightedSquares, which can call back here for badges inside it. Any badge value
        // not listed leaves temp empty, and handleHighlightedSquares ignores an empty set.
        if( specialBadgeUnhandled(square)
            && getSelectedSquares().getCount() > 1) {

            SelectedSquares temp = new SelectedSquares();

            switch (square.getBadge()) {
                case LINE_HORIZONTAL:
                    handleHorizontalLine(square, temp);
                    break;
                case LINE_VERTICAL:
                    handleVerticalLine(square, temp);
                    break;
                case BOMB:
                    handleBomb(square, temp, DEFAULT_BOMB_AREA);
                    break;
                case STAR:
                    handleStar(temp, selectionPolicy.getSelectedColor());
                    break;
            }

            handleHighlightedSquares(square, temp);
        }
    }

    /**
     * Empty here; a subclass can override it to show a square as highlighted.
     */
    protected void highlightPlayboardSquare(Square square) {
    }

    /**
     * Combines the first two selected squares, so at least two must be selected. The first
     * (referring) square keys the result, and the effect is centred on the second (referred)
     * square. The combination is also recorded on the bundle.
     */
    protected void handleBadgeOnly() {
        if( selectionPolicy.isBadgeOnly() ) {
            SelectedSquares selectedSquares = new SelectedSquares();

            Square referringSquare = getSelectedSquares().getSquare(0);
            Square referredSquare = getSelectedSquares().getSquare(1);
            SquareBadge referringBadge = referringSquare.getBadge();
            SquareBadge referredBadge = referredSquare.getBadge();
            SquareBadgeCombination combination
                    = SquareBadgeCombination.getCombination(referringBadge, referredBadge);
            getScoreCounterBundle().setBadgeCombination(combination);

            Playboard playboard = getPlayboardManager().getPlayboard();
            int width = playboard.getWidth();
            int height = playboard.getHeight();

            switch (combination) {
                case LINE_LINE:
                    handleHorizontalLine(referredSquare, selectedSquares);
                    handleVerticalLine(referredSquare, selectedSquares);
                    break;
                case LINE_BOMB:
                    handleBomb(referredSquare, selectedSquares, DEFAULT_BOMB_AREA);
                    handleHorizontalLine(referredSquare, selectedSquares);
                    handleVerticalLine(referredSquare, selectedSquares);
                    break;
                case BOMB_BOMB:
                    // Area 6 gives a radius of 6/2 = 3, so the scan covers a 7x7 block around the
                    // referred square.
                    handleBomb(referredSquare, selectedSquares, 6);
                    break;
                case STAR_LINE:
                    // Coordinates are 1-based and width / 2 uses integer division. On an 8x8
                    // board, a matching square at (2,3) lies in the top-left (2<4, 3<4) and clears
                    // its row. A square at (4,2) sits on the midline, fails both tests and clears
                    // its column.
                    for( int i = 1; i <= height; i++ ) {
                        for( int j = 1; j <= width; j++ ) {
                            Square square = playboard.get(j, i);
                            if( square.getColor() == selectionPolicy.getSelectedColor() ) {
                                // Top-left and bottom-right quadrants clear rows,
                                // the rest clear columns.
                                if( ( j < width / 2 && i < height / 2 )
                                        || ( j > width / 2 && i > height / 2 ) ) {
                                    handleHorizontalLine(square, selectedSquares);
                                } else {
                                    handleVerticalLine(square, selectedSquares);
                                }
                            }
                        }
                    }
                    break;
                case STAR_BOMB:
                    // Each square of the selected colour becomes a bomb centre. It is highlighted
                    // here because handleBomb leaves the centre itself out.
                    for( int i = 1; i <= height; i++ ) {
                        for( int j = 1; j <= width; j++ ) {
                            Square square = playboard.get(j, i);
                            if( square.getColor() == selectionPolicy.getSelectedColor() ) {
                                highlightPlayboardSquare(square);
                                handleBomb(square, selectedSquares, DEFAULT_BOMB_AREA);
                            }
                        }
                    }
                    break;
                case STAR_STAR:
                    for( int i = 1; i <= height; i++ ) {
                        for( int j = 1; j <= width; j++ ) {
                            Square square = playboard.get(j, i);
                            // Every square is taken without the isSelectable check that the other
                            // handlers apply.
                            selectedSquares.add(square);

                            // calling highlightPlayboardSquare is not needed as
                            // handleHighlightedSquares() call already does it.

                        }
                    }
                    break;
            }

            // Keyed by the referring square; badges inside the area are expanded by the recursion
            // in handleHighlightedSquares.
            handleHighlightedSquares(referringSquare, selectedSquares);
        }
    }

    @Override
    public void addSquareToSelection(Square square) {
        // Selection events always go to the normal bundle, even while isEndGame is set.
        scoreCounterBundle.addSquareToSelection(square);
    }

    @Override
    public void removeSquareFromSelection(Square square) {
        scoreCounterBundle.removeSquareFromSelection(square);
    }

    /**
     * Adds each selectable square in the given square's column, rows 1 to height, including the
     * square itself if it is selectable.
     */
    protected void handleVerticalLine(Square square, SelectedSquares selectedSquares) {
        Playboard playboard = playboardManager.getPlayboard();
        Square currentSquare;
        for( int i = 1 ; i <= playboard.getHeight(); i++ ) {
            currentSquare = playboard.get(square.getPosition().getX(), i);
            if( currentSquare.isSelectable() ) {
                selectedSquares.add(currentSquare);
            }
        }
    }

    /**
     * Adds each selectable square in the given square's row, columns 1 to width, including the
     * square itself if it is selectable.
     */
    protected void handleHorizontalLine(Square square, SelectedSquares selectedSquares) {
        Playboard playboard = playboardManager.getPlayboard();
        Square currentSquare;
        for( int i = 1 ; i <= playboard.getWidth(); i++ ) {
            currentSquare = playboard.get(i, square.getPosition().getY());
            if( currentSquare.isSelectable() ) {
                selectedSquares.add(currentSquare);
            }
        }
    }

    /**
     * Scans a (2*proximity+1)-wide block, skipping cells outside 1..width and 1..height and the
     * centre itself. For example, area 3 at (1,1) checks only (2,1), (1,2) and (2,2) before the
     * selectability test.
     */
    protected void handleBomb(Square square, SelectedSquares highlightedSquares, int bombArea) {
        Square currentSquare;
        int proximity = bombArea / 2;
        Playboard playboard = getPlayboardManager().getPlayboard();
        int x = square.getPosition().getX();
        int y = square.getPosition().getY();

        for( int i = y - proximity; i <= y + proximity; i++ ) {
            for( int j = x - proximity; j <= x + proximity; j++ ) {
                if (!( j <= 0 || i <= 0
                        || j > playboard.getWidth()
                        || i > playboard.getHeight()
                        || ((i == y) && (j == x)) )) {
                    currentSquare = playboard.get(j, i);
                    if( currentSquare.isSelectable() ) {
                        highlightedSquares.add(currentSquare);
                    }
                }
            }
        }
    }

    /**
     * Scans the whole board and adds each selectable square of the given colour.
     */
    protected void handleStar(SelectedSquares highlightedSquares, int color) {
        Playboard playboard = getPlayboardManager().getPlayboard();
        int width = playboard.getWidth();
        int height = playboard.getHeight();
        for( int i = 1; i <= height; i++ ) {
            for( int j = 1; j <= width; j++ ) {
                Square square = playboard.get(j, i);
                if( square.getColor() == color && square.isSelectable() ) {
                    highlightedSquares.add(square);
                }
            }
        }
    }

    /**
     * A star-badged square cannot be a power-up target. Otherwise the active mode decides the
     * area, and the tapped square becomes its highlight key. The mode flags are not cleared here.
     */
    protected void handlePowerUpSelection(Square square) {
        if( !square.hasStarBadge() ) {
            SelectedSquares temp = new SelectedSquares();

            if (bombMode) {
                handleBomb(square, temp, DEFAULT_BOMB_AREA);
            } else if (crossMode) {
                handleHorizontalLine(square, temp);
                handleVerticalLine(square, temp);
            } else if (clearColorMode) {
                handleStar(temp, square.getColor());
            }

            handleHighlightedSquares(square, temp);
        }
    }

    /**
     * Empty sets are dropped, so a badge whose area holds nothing selectable gets no entry. The
     * entry is stored before recursing, which makes specialBadgeUnhandled return false for this
     * key when the recursion reaches it again, and that ends the recursion.
     */
    protected void handleHighlightedSquares(Square square, SelectedSquares temp) {
        if (temp.getCount() > 0) {
            highlightPlayboardSquare(square);
            for (Square s : temp) {
                highlightPlayboardSquare(s);
            }
            getHighlightedSquares().put(square, temp);

            for (Square s : temp) {
                handleSquareBadge(s);
            }
        }
    }

    /**
     * Sets isEndGame first so every highlight accessor uses the end-game bundle, then expands each
     * badged square on the board. A star uses the level colour set's colour, taking the
     * colour-blind variant when the board is in colour-blind mode. Returns whether anything was
     * highlighted. cleanupSpecialSquares must follow to clear the flag.
     */
    public boolean highlightSpecialSquares() {
        isEndGame = true;

        SelectedSquares temp;
        Playboard playboard = getPlayboardManager().getPlayboard();
        int width = playboard.getWidth();
        int height = playboard.getHeight();

        Square square;
        for( int i = 1; i <= height; i++ ) {
            for( int j = 1; j <= width; j++ ) {
                square = playboard.get(j, i);
                // Each badged square keeps its own set under its key.
                temp = new SelectedSquares();
                switch (square.getBadge()) {
                    case LINE_HORIZONTAL:
                        handleHorizontalLine(square, temp);
                        handleHighlightedSquares(square, temp);
                        break;
                    case LINE_VERTICAL:
                        handleVerticalLine(square, temp);
                        handleHighlightedSquares(square, temp);
                        break;
                    case BOMB:
                        handleBomb(square, temp, DEFAULT_BOMB_AREA);
                        handleHighlightedSquares(square, temp);
                        break;
                    case STAR: {
                        boolean colorBlindMode = playboardManager.getPlayboard().isColorBlind();
                        SquareColorSet.ColorPair colorPair = getLevel().getLevelPlayboard().getColorSet().getColor();
                        int color = colorBlindMode
                                ? colorPair.colorBlindColor
                                : colorPair.baseColor;
                        handleStar(temp, color);
                        handleHighlightedSquares(square, temp);
                        break;
                    }
                }
            }
        }

        return getHighlightedSquares().size() > 0;
    }

    /**
     * The score is saved for undo and the bundle applied to the board and the score only when
     * highlights exist. End-game mode is always cleared and its bundle reset, so call this even
     * when highlightSpecialSquares returned false. Unlike onSelectionValid, no constraint unit is
     * consumed.
     */
    public void cleanupSpecialSquares() {
        if( getHighlightedSquares().size() > 0 ) {
            setPreviousScoreHolder(scoreCounter.getState());
            playboardManager.onSelectionValid(getScoreCounterBundle());
            scoreCounter.onCleanupSpecialSquares(getScoreCounterBundle());
        }
        isEndGame = false;
        endGameScoreCounterBundle.reset();
    }

    protected void checkSelectionIsValid() {
        // The check always reads the normal bundle. The selection is reset after either outcome.
        boolean selectionIsValid = selectionChecker.performCheck(scoreCounterBundle);

        if( selectionIsValid ) {
            onSelectionValid();
        } else {
            onSelectionInvalid();
        }

        resetSelection();
    }

    protected void resetSelection() {
        scoreCounterBundle.reset();
    }

    protected void onSelectionValid() {
        // The previous score is captured before the counter changes so that undo can return to it.
        // The constraint is consumed last; with AndroidMoveConstraint its listener is then
        // notified after the board and score have updated.
        setPreviousScoreHolder(scoreCounter.getState());
        playboardManager.onSelectionValid(scoreCounterBundle);
        scoreCounter.onSelectionValid(scoreCounterBundle);
        gameConstraint.consume();
    }

    /**
     * Empty here; a subclass can override it to react to a rejected selection.
     */
    protected void onSelectionInvalid() {
    }

    protected void setState(GameState state) {
        gameState = state;
    }

    /**
     * Restores the constraint, score counter and board. The game state and previousScoreHolder are
     * left as they are.
     */
    public void resetGame() {
        gameConstraint.reset();
        scoreCounter.reset();
        playboardManager.resetGame();
    }

    public void run() {
        setState(GameState.Running);

        gameConstraint.run();
    }

    public void pause() {
        setState(GameState.Paused);

        gameConstraint.pause();
    }

    /**
     * Ending only pauses the constraint; there is no separate stop call.
     */
    public void end(){
        setState(GameState.End);

        gameConstraint.pause();
    }

    /**
     * A paused game is neither in progress nor ended.
     */
    public boolean isGameInProgress(){
        return gameState == GameState.Running;
    }

    public boolean isGameEnded(){
        return gameState == GameState.End;
    }


}
