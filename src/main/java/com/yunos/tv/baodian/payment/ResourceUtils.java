/*
 * Finds resources by name within the Context's own package. getResourceId returns -1 only if the
 * lookup throws; getIdentifier itself returns 0 for an unknown name. getString returns null for a
 * null Context.
 */
package com.yunos.tv.baodian.payment;

import android.content.Context;

public final class ResourceUtils {

    public static int getResourceId(Context context, String name, String defType) {
        int resId = -1;
        try {
            resId = context.getResources()
                    .getIdentifier(name, defType, context
                            .getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static String getString(Context context, String name) {
        if (context == null) {
            return null;
        }
        int resId = getResourceId(context, name, "string");
        // An id of 0 or -1 makes Resources.getString throw Resources.NotFoundException.
        return context.getResources().getString(resId);
    }

}
