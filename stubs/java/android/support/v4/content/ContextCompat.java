// Stand-in for the support library's ContextCompat, written for this app: only
// getExternalFilesDirs, answered by the context itself (the framework has it since API 19).
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
