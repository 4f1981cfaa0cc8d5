package viewcompat;

import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (package-private in androidx.core).
 */
public interface ContentBuilder {
    ContentInfoCompat build();

    void setExtras(Bundle extras);

    void setFlags(int flags);
}
