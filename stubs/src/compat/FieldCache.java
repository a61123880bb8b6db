// Stand-in for the outside list-view library's reflection cache, with the member app.recycler reads.
package compat;

import java.lang.reflect.Field;

public final class FieldCache {
    /** Looked up only on platforms without View.postOnAnimation; never needed here. */
    public static Field postOnAnimationField;
}
