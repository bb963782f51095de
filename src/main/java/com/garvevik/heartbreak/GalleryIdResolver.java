package com.garvevik.heartbreak;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GalleryIdResolver {
    private GalleryIdResolver() {
    }

    // The gallery's id is the number that ends the activity's class name, or -1 if there is none.
    public static int resolve(Context context) {
        // Takes the trailing digits of the simple class name: Gallery41857 gives 41857, and
        // Gallery41857_Content gives -1.
        Matcher matcher = Pattern.compile("(\\d+)$").matcher(context.getClass().getSimpleName());
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
