/*
 * Stand-in for the JPush client library (cn.jpush.android.api.JPushInterface): no registry serves
 * JPush, and a push service can't be had here. It keeps a registration id for this install and
 * the alias and tags it is given (in preferences), and answers the callback with them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    /** A null alias or tags leaves that part as it was; the callback gets what is now kept. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new LinkedHashSet<>(tags));
        }
        editor.apply();
        final String keptAlias = sp.getString("alias", "");
        final Set<String> keptTags = new LinkedHashSet<>(sp.getStringSet("tags", new LinkedHashSet<String>()));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, TextUtils.isEmpty(keptAlias) ? null : keptAlias, keptTags);
                }
            });
        }
    }

}
