/*
 * Turns an array resource of references into a plain int[] of their resource ids.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ResourcesUtil {

    /**
     * 把 array 资源里的一组 drawable 取成资源 id
     */
    public static int[] fromTypedArray(Context context, int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // Any entry that is not a resource reference comes back as 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // recycle frees the TypedArray, and the copied ids stay valid afterwards.
        array.recycle();
        return ids;
    }
}
