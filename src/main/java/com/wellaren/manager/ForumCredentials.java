/*
 * Keeps one user name and password per forum module in private shared preferences, keyed by module
 * id; for example, id 1 uses userName.1 and password.1.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.ForumModule;

/**
 * The user name and password stored for each forum module.
 */
public class ForumCredentials {
	private final SharedPreferences preferences;

	public ForumCredentials(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when nothing is stored, which makes ForumManager.login skip the request.
	 */
	public String getUserName(ForumModule module) {
		return preferences.getString("userName." + module.id, null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString("password." + module.id, null);
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk later, so a get that
	 * follows sees the new value.
	 */
	public void setUserName(ForumModule module, String userName) {
		preferences.edit().putString("userName." + module.id, userName).apply();
	}

	public void setPassword(ForumModule module, String password) {
		preferences.edit().putString("password." + module.id, password).apply();
	}
}
