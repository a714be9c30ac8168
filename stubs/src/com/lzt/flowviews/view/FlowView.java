/*
 * Stand-in for the FlowViews library (com.lzt.flowviews.view.FlowView): no registry serves it.
 * A ViewGroup that lays out text labels in rows, wrapping to the next row when a label no longer
 * fits, with optional tap-to-toggle selection. Each label is inflated from the layout resource it
 * is given (whose root is a TextView) and styled with the normal or the selected colour and
 * background.
 */
package com.lzt.flowviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowView extends ViewGroup {
    private int textColorRes, backgroundRes;
    private int selectedTextColorRes, selectedBackgroundRes;
    private final List<Integer> selected = new ArrayList<>();
    private boolean useSelected;
    private boolean singleChoice;
    private int spacingPx;

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text colour and background of a label that is not selected. */
    public FlowView setAttr(int textColorRes, int backgroundRes) {
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        return this;
    }

    /** Text colour and background of a selected label. */
    public FlowView setSelectedAttr(int textColorRes, int backgroundRes) {
        this.selectedTextColorRes = textColorRes;
        this.selectedBackgroundRes = backgroundRes;
        return this;
    }

    /**
     * Replaces the labels with one view per text, inflated from itemLayoutRes.
     *
     * @param selectedPositions positions selected at the start
     * @param spacingDp         gap between labels, across and between rows, in dp
     * @param singleChoice      true: selecting a label clears the others; false: any number
     */
    public FlowView addViewMutile(String[] texts, int itemLayoutRes, List<Integer> selectedPositions,
                                  int spacingDp, boolean singleChoice) {
        removeAllViews();
        selected.clear();
        if (selectedPositions != null) {
            for (Integer p : selectedPositions) {
                if (p != null && p >= 0 && p < texts.length && !selected.contains(p)) selected.add(p);
            }
        }
        this.singleChoice = singleChoice;
        spacingPx = Math.round(spacingDp * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < texts.length; i++) {
            TextView label = (TextView) inflater.inflate(itemLayoutRes, this, false);
            label.setText(texts[i]);
            final int position = i;
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (useSelected) toggle(position);
                }
            });
            addView(label);
            style(i);
        }
        return this;
    }

    /** Turns tap-to-select on or off. */
    public FlowView setUseSelected(boolean useSelected) {
        this.useSelected = useSelected;
        return this;
    }

    /** Positions of the selected labels, in label order. */
    public List<Integer> getSelecteds() {
        List<Integer> result = new ArrayList<>(selected);
        Collections.sort(result);
        return result;
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(Integer.valueOf(position));
        } else {
            if (singleChoice) {
                List<Integer> old = new ArrayList<>(selected);
                selected.clear();
                for (Integer p : old) style(p);
            }
            selected.add(position);
        }
        style(position);
    }

    private void style(int position) {
        TextView label = (TextView) getChildAt(position);
        boolean on = selected.contains(position);
        int color = on ? selectedTextColorRes : textColorRes;
        int background = on ? selectedBackgroundRes : backgroundRes;
        if (color != 0) label.setTextColor(getResources().getColor(color));
        if (background != 0) label.setBackgroundResource(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacingPx;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            x += spacingPx;
            rowHeight = Math.max(rowHeight, h);
        }
        int width = widest + getPaddingRight();
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacingPx;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacingPx;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
