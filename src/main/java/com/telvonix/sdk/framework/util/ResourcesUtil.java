/*
 * Resolves Android resource IDs by name at run time, so code can reach the host app's layouts,
 * views, strings and other resources without compile-time R references. Most lookups go through
 * getResourcesId, which calls Resources.getIdentifier with the context's package name and logs
 * when nothing matches. The two styleable lookups instead load the generated R$styleable class by
 * reflection and read a public static field.
 */
package com.telvonix.sdk.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import java.lang.reflect.Field;

public final class ResourcesUtil {

    public static int getLayoutId(Context context, String layoutName) {
        return getResourcesId(context, "layout", layoutName);
    }

    public static int getViewId(Context context, String viewName) {
        return getResourcesId(context, "id", viewName);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResourcesId(context, "drawable", drawableName);
    }

    public static int getColorId(Context context, String color) {
        return getResourcesId(context, "color", color);
    }
    /**
     * Looks the color up by name, then reads the list from the base context's resources; a missing
     * name gives ID 0, for which getColorStateList throws Resources.NotFoundException.
     */
    public static ColorStateList getColorState(Activity context, String color){
        return context.getBaseContext().getResources().getColorStateList(getColorId(context, color));
    }

    public static int getStringId(Context context, String string) {
        return getResourcesId(context, "string", string);
    }

    public static int getAnimId(Context context, String animName) {
        return getResourcesId(context, "anim", animName);
    }

    public static int getAttrId(Context context, String attr) {
        return getResourcesId(context, "attr", attr);
    }

    public static int getMipmapId(Context context, String name) {
        return getResourcesId(context, "mipmap", name);
    }

    public static int getStyleId(Context context, String style) {
        return getResourcesId(context, "style", style);
    }

    /**
     * Reads an int array field from R$styleable by reflection; any failure, such as a missing
     * class or field, is logged and yields an empty array instead of an exception.
     */
    public static int[] getStyleableId(Context context, String style){
        int[] resourcesId;
        try {
            Class<?> rStyleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = rStyleable.getField(style);
            resourcesId = (int[]) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            AceLogUtil.e("资源文件读取不到！尝试通过R："+context.getPackageName() + ".R$styleable");
            resourcesId = new int[0];
        }
        return resourcesId;
    }

    public static int getStyleableFieldId(Context context, String style){
        int index;
        try {
            Class<?> rStyleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = rStyleable.getField(style);
            // A field holding an int array fails this Integer cast and lands in the catch, so -1
            // stands both for "not found" and for "wrong kind of field".
            index = (Integer) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            AceLogUtil.e("资源文件读取不到！："+context.getPackageName() + ".R$styleable");
            index=-1;
        }
        return index;
    }

    /**
     * 读取raw文件里的资源文件Id
     * @param context Context
     * @param rawName 文件名字
     * @return int
     */
    public static  int getRawIdByName(Context context, String rawName){
        return getResourcesId(context,"raw",rawName);
    }

    /**
     * getIdentifier returns 0 when nothing matches, and that 0 goes straight back to callers; for
     * example, getLayoutId(context, "main") asks for layout "main" in the context's own package.
     */
    private static int getResourcesId(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            AceLogUtil.e("资源文件读取不到！：" + name);
        }
        return id;
    }
}
