// Stand-in for the JPush SDK's TagAliasCallback: the answer to setting an alias or tags
// (code 0 on success, then the alias and the tags now kept).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
