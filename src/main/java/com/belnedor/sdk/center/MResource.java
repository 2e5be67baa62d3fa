/*
 * Resolves an Android resource ID from its type and name at run time in the application's own
 * package, logging through Utils.E when nothing matches. The two overloads differ only in where
 * the Context comes from.
 */
package com.belnedor.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.belnedor.sdk.util.Utils;

public class MResource {

    public static int getIdByName(Activity activity, String className, String name) {
        Context applicationContext = activity.getApplication().getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // className is the resource type, so getIdByName(ctx, "layout", "main") looks up
        // R.layout.main; getIdentifier returns 0 when no match exists, and that 0 is logged and
        // returned unchanged.
        int id = applicationContext.getResources().getIdentifier(name, className,
                packageName);
        if(0==id){
            Utils.E("getIdByName err=>  name  "+name+"  className  "+className);
        }
        return id;
    }

    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, className,
                packageName);
        if(0==id){
            Utils.E("getIdByName err=>  name  "+name+"  className  "+className);
        }
        return id;
    }
}
