/*
 * Keeps the squares a player has picked as an ordered list that preserves insertion order and does
 * not reject duplicates, since add performs no check. Callers rely on that order when they read
 * the first or last element by index. Besides list-style access, it can reorder the squares by
 * distance from the origin and derive the bounding SelectedRectangle of everything picked.
 */
package com.dranonor.android.quadratics.selection;

import com.dranonor.android.quadratics.square.Square;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SelectedSquares implements Iterable<Square> {

    private ArrayList<Square> selectedSquares = new ArrayList<>();

    public SelectedSquares() {
    }

    /**
     * Copies the other set's list element by element, so later adds or removes on either set leave
     * the other alone, while the Square objects themselves are shared.
     */
    public SelectedSquares(SelectedSquares selectedSquares) {
        this();
        for(Square square : selectedSquares.selectedSquares) {
            this.selectedSquares.add(square);
        }
    }

    public boolean contains(Square square) {
        return selectedSquares.contains(square);
    }

    public void add(Square square) {
        selectedSquares.add(square);
    }

    /**
     * Removes only the first matching entry, as ArrayList.remove does.
     */
    public void remove(Square square) {
        selectedSquares.remove(square);
    }

    public Square getSquare(int i) {
        return selectedSquares.get(i);
    }

    public int indexOf(Square square) { 
        return selectedSquares.indexOf(square);
    }

    public int getCount() {
        return selectedSquares.size();
    }

    public void clear() {
        selectedSquares.clear();
    }

    public void addAll(Collection<? extends Square> collection) {
        this.selectedSquares.addAll(collection);
    }

    @Override
    public Iterator<Square> iterator() {
        return selectedSquares.iterator();
    }

    /**
     * Orders squares by ascending distance to the origin as reported by their positions; equal
     * distances keep their existing order because Collections.sort is stable.
     */
    public void sort() {
        Collections.sort(selectedSquares, new Comparator<Square>() {
            @Override
            public int compare(Square s1, Square s2) {
                return Double.compare(s1.getPosition().getDistanceToOrigin(), s2.getPosition().getDistanceToOrigin());
            }
        });
    }

    /**
     * Returns the virtual rectangle representing the selected squares.
     * 
     * @return minimal rectangle containing all selected squares
     */
    public SelectedRectangle getRectangle() {
        // Each bound starts at the opposite extreme so the first square sets all four; squares at
        // (3,5) and (1,2) then give X 1..3 and Y 2..5.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (Square square : selectedSquares) {
            if (minX > square.getPosition().getX()) {
                minX = square.getPosition().getX();
            }

            if (minY > square.getPosition().getY()) {
                minY = square.getPosition().getY();
            }

            if (maxX < square.getPosition().getX()) {
                maxX = square.getPosition().getX();
            }

            if (maxY < square.getPosition().getY()) {
                maxY = square.getPosition().getY();
            }
        }

        return new SelectedRectangle(minX, maxX, minY, maxY);
    }
}
