/*
 * Lays out the children as a flow: each goes to the right of the previous one and wraps to a new
 * line when it would overflow the content width. onMeasure measures every visible child against
 * that width and then calls place as a dry run to get the total size. onLayout calls place again,
 * this time positioning the children from the measured sizes that onMeasure left on them. Layout
 * therefore depends on a measure pass having run first.
 */
package com.david.extreme_trip.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Each child's LayoutParams give the space after it on its line and below its line.
 */
public class PredicateLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;

        // The child is wrap_content; the two values are spacings in pixels
        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED parent means no limit, so lines never wrap. Otherwise the content width
        // is the spec size minus horizontal padding.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Children may be as wide as the content width but no wider (AT_MOST). With no limit they
        // get an UNSPECIFIED spec instead.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width == Integer.MAX_VALUE ? 0 : width,
                width == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        // Heights are never limited, since the layout grows downward line by line.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here and in place, so they take no room at all.
            if (child.getVisibility() != GONE)
                child.measure(childWidthSpec, childHeightSpec);
        }
        // place works as a dry run here: it moves nothing and returns {used width with padding,
        // content height}.
        int[] size = place(width, false);
        // Under EXACTLY or AT_MOST the layout reports the full offered width, even when its
        // content is narrower.
        int w = widthMode == MeasureSpec.UNSPECIFIED ? size[0] : MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the height inside the parent's limit. For example, content of 300
        // under AT_MOST 200 gives 200.
        int h = resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content width comes from the final bounds, so wrapping here matches the measure pass
        // only when the offered width was the same.
        place(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the children line by line within width, laying them out when layout is true.
     * Returns the used width (with padding) and the content height.
     */
    private int[] place(int width, boolean layout) {
        int x = 0, y = 0, lineHeight = 0, maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // The cast holds because checkLayoutParams rejects any other type, and ViewGroup then
            // converts it through generateLayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // The x > 0 test keeps a child that is wider than the line alone on its own line,
            // rather than leaving an empty line above it. Example: with width 100 and children 40
            // and 50 with spacing 10, the second child starts at x = 50 and ends exactly at 100,
            // so it stays. A third child starting at x = 110 wraps.
            if (x > 0 && x + cw > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x, top = getPaddingTop() + y;
                child.layout(left, top, left + cw, top + ch);
            }
            // maxX counts only up to the child's right edge, so the spacing after the last child
            // on a line adds no width.
            maxX = Math.max(maxX, x + cw);
            x += cw + lp.horizontal_spacing;
            // Each line's height includes the vertical spacing of its tallest entry, so the last
            // line's spacing is also part of the returned height.
            lineHeight = Math.max(lineHeight, ch + lp.vertical_spacing);
        }
        return new int[]{maxX + getPaddingLeft() + getPaddingRight(), y + lineHeight};
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type fails this check, which makes ViewGroup replace it with one of the
        // generated params below.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every generated params has zero spacing and wrap_content size, whatever the XML
        // attributes or the original params held.
        return new LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }
}
