/*
 * Keeps a menu FloatingActionButton as the bottom child of a vertical, end-aligned column, and
 * opens or closes the action items by setting them fully opaque or fully transparent and toggling
 * their clickability. The items are looked up anew on each change: first the
 * FloatingActionButtonClans children of this layout, then, only if there are none, those among the
 * parent's children. isOpened holds the open state, which is reapplied on attach so the items
 * start hidden.
 */
package com.application.ui.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import in.dortevex.bnp.R;

/**
 * A floating menu button that opens and closes a set of FloatingActionButtonClans: its own
 * children, or, when it has none, the ones beside it in its parent.
 */
public class FloatingActionMenuClans extends LinearLayout {
    private FloatingActionButton mMenuButton;
    private boolean isOpened;

    public FloatingActionMenuClans(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mMenuButton = new FloatingActionButton(context);
        mMenuButton.setImageResource(R.drawable.ic_module_more);
        addView(mMenuButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu button stays the last (bottom) child.
        removeView(mMenuButton);
        addView(mMenuButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current state, closed at first, is applied once a parent exists, because the sibling
        // lookup needs getParent.
        setItemsVisible(isOpened);
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        mMenuButton.setOnClickListener(listener);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void toggle(boolean animate) {
        isOpened = !isOpened;
        setItemsVisible(isOpened);
    }

    public void hideMenuButton(boolean animate) {
        // The menu is closed first so its items are not left visible and clickable without their
        // button.
        if (isOpened) {
            toggle(animate);
        }
        mMenuButton.hide();
    }

    public void showMenuButton(boolean animate) {
        mMenuButton.show();
    }

    private void setItemsVisible(boolean visible) {
        for (FloatingActionButtonClans item : getItems()) {
            item.setAlpha(visible ? 1f : 0f);
            item.setClickable(visible);
        }
    }

    private ArrayList<FloatingActionButtonClans> getItems() {
        ArrayList<FloatingActionButtonClans> items = new ArrayList<>();
        collect(this, items);
        // Only direct children are checked, not deeper descendants.
        if (items.isEmpty() && getParent() instanceof ViewGroup) {
            collect((ViewGroup) getParent(), items);
        }
        return items;
    }

    private static void collect(ViewGroup group, ArrayList<FloatingActionButtonClans> items) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatingActionButtonClans) {
                items.add((FloatingActionButtonClans) child);
            }
        }
    }
}
