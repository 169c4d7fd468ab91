/*
 * Looks up the app's resource ids by name and type in the app's own package.
 */
package com.obnetia.framework.util;

import android.app.Activity;
import android.content.Context;

/**
 * Finds the plug-in's resources by name.
 */
public class ResourcesUtil {

    /**
     * Android's getIdentifier returns 0 when no resource of that name and type exists.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * Resolves the color through the activity's theme. An unknown name gives id 0, which the
     * resource lookup cannot find.
     */
    public static int getColorState(Activity activity, String name) {
        return activity.getResources().getColor(getId(activity, name, "color"), activity.getTheme());
    }
}
