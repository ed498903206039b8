/*
 * Builds the app-wide state once at startup. It parses the raw settings JSON into AppSettings,
 * then creates a ForumManager over the same module list and a ForumCredentials over shared
 * preferences. Screens reach these through the Application object, and every activity it starts
 * gets a new-task flag.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.download.nyimbo.moya.R;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.manager.ForumCredentials;
import com.wellaren.manager.ForumManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

public class ApplicationContext extends Application {
	public AppSettings settings;
	public ForumManager forumManager;
	public ForumCredentials forumCredentials;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new AppSettings();
		try {
			// The \\A delimiter makes next() return the whole stream as one token; an empty file
			// throws NoSuchElementException, which the catch below does not cover.
			JSONObject json = new JSONObject(new Scanner(getResources().openRawResource(R.raw.settings), "UTF-8").useDelimiter("\\A").next());
			JSONObject theme = json.getJSONObject("theme");
			settings.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
			settings.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
			JSONArray modules = json.getJSONArray("forumModules");
			for (int n = 0; n < modules.length(); n++) {
				JSONObject entry = modules.getJSONObject(n);
				ForumModule module = new ForumModule();
				module.id = entry.getLong("id");
				module.url = entry.getString("url");
				// An absent peopleHidden reads as false.
				module.peopleHidden = entry.optBoolean("peopleHidden");
				settings.forumModules.add(module);
			}
		} catch (JSONException ex) {
			throw new IllegalStateException("res/raw/settings.json", ex);
		}
		// Runs after parsing, since ForumManager keeps this very list and looks modules up in it.
		forumManager = new ForumManager(settings.forumModules);
		forumCredentials = new ForumCredentials(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// The screens open from the application context, which has no task of its own.
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
