package lib.font.context.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the font library's FontContextWrapper, which no registry serves: it wraps the
 * context as the app asks, and leaves the system font in place.
 */
public class FontContextWrapper extends ContextWrapper {

    private FontContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        return new FontContextWrapper(base);
    }
}
