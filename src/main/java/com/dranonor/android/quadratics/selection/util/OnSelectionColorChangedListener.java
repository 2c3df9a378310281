package com.dranonor.android.quadratics.selection.util;

public interface OnSelectionColorChangedListener {

	/**
	 * Called when the selection is displayed with the given color.
	 * @param previewColor The newly updated color.
	 */
	public void onSelectionColorChanged(final int previewColor);

}
