package androidx.appcompat.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/** Glide looks this class up when it loads a placeholder; appcompat is not in this build. */
public class ContextThemeWrapper extends ContextWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base);
    }
}
