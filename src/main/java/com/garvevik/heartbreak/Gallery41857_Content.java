/*
 * Detail screen that shows one full-size photo from the app's assets. It reads the photo's index
 * from the "index_position" extra and looks up the file name in the photo file array at that
 * index. It opens that file under the gallery's asset folder and decodes it into the photo view.
 * Up is offered when ParentChecker finds one of the activity_000_classes entries loadable and
 * distinct from this class.
 */
package com.garvevik.heartbreak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of the gallery: shows the full-size photo at the index it is started with.
 */
public class Gallery41857_Content extends AndromoActivity {
    /**
     * A single checker instance is shared by every instance of this screen; it keeps no state.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery41857_activity_title);

        // A missing extra falls back to 0, the first photo. The index must lie within the photo
        // file array.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] files = getResources().getStringArray(R.array.Gallery41857_photo_files);

        // The try-with-resources closes the asset stream once the drawable has been built from it.
        try (InputStream in = getAssets().open("Gallery41857/gallery_366238_377952_41857/" + files[position])) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, files[position]));
        } catch (IOException io) {
            // When the file cannot be opened, the trace is printed and the photo view stays empty.
            io.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery41857_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
