package com.dranonor.android.quadratics.ui.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an SVG from res/raw with androidsvg and turns every path it draws into an SvgPath, scaled
 * to a viewport.
 */
public class SvgHelper {

    private final Paint mSourcePaint;

    private SVG mSvg;

    public SvgHelper(Paint sourcePaint) {
        mSourcePaint = sourcePaint;
    }

    public void load(Context context, int svgResource) {
        try {
            mSvg = SVG.getFromResource(context, svgResource);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Cannot parse SVG resource " + svgResource, e);
        }
    }

    /**
     * Renders the loaded SVG into the given viewport (aspect ratio kept, centred) and returns each
     * drawn path in viewport coordinates, with its own copy of the source paint.
     */
    public List<SvgPath> getPathsForViewport(final int width, final int height) {
        final List<SvgPath> paths = new ArrayList<SvgPath>();
        Canvas recorder = new Canvas() {
            private final Matrix mMatrix = new Matrix();

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                Path dst = new Path();
                getMatrix(mMatrix);
                path.transform(mMatrix, dst);
                paths.add(new SvgPath(dst, new Paint(mSourcePaint)));
            }
        };
        // The document's own width and height are its viewport; set to the view's, androidsvg fits
        // the viewBox into it.
        mSvg.setDocumentWidth(width);
        mSvg.setDocumentHeight(height);
        mSvg.renderToCanvas(recorder, new RectF(0, 0, width, height));
        return paths;
    }

    /** One path of the SVG with the paint to draw it with. */
    public static class SvgPath {
        public final Path path;
        public final Paint paint;

        SvgPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
