/*
 * Base for the app's screens. In onCreate it lets the subclass set its layout, then shows the Up
 * arrow in the action bar only if the subclass reports a reachable parent screen. Pressing Up
 * finishes the current activity instead of starting the parent, so the screen below it in the back
 * stack shows again. Subclasses supply the layout, parent class names and the other flags through
 * the abstract methods.
 */
package com.garvevik.heartbreak;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's content and shows Up when a parent screen can be
 * reached.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the action bar is read, because getActionBar can return
        // null until content is in place.
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns by closing this activity; no parent intent is built from
            // getParentClassNamesArray here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    // Tells whether one of the activity's parent screens exists and is not the activity itself.
    public static class ParentChecker {
        /**
         * Returns true at the first listed name whose class loads and is not the activity's own
         * class. Names that fail to load are skipped, and an empty list gives false.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    if (Class.forName(className) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
            return false;
        }
    }
}
