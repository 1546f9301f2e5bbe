// Stand-in for the push service SDK's TagAliasCallback (no registry serves that SDK).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int statusCode, String alias, Set<String> tags);
}
