/*
 * Stand-in for the JPush client library (cn.jpush.android.api.TagAliasCallback): no registry
 * serves JPush. Only the member the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
