/*
 * Sends HTTP requests to each module's forum URL plus a path, reads the JSON answers and copies
 * them into the module's config or user, or into a TaskResult. One session id and token, set by
 * login, go as headers with every request, whichever module is asked. getModule records the module
 * last looked up, and login goes to that one, so a lookup or fetch must come first. Each call
 * blocks until the forum answers.
 */
package com.wellaren.manager;

import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.result.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * Talks to the forums of the modules over HTTP and JSON. It holds one session, for the module last
 * looked up, and sends it with each call.
 */
public class ForumManager {
	/**
	 * Public so tests can plant a session; null means no session and no headers.
	 */
	public String sessionId;
	public String sessionToken;
	private final List<ForumModule> modules;
	private ForumModule current;

	public ForumManager(List<ForumModule> modules) {
		this.modules = modules;
	}

	/**
	 * The first module with a matching id wins; with no match it returns null and leaves the
	 * current module as it was.
	 */
	public ForumModule getModule(long id) {
		for (ForumModule module : modules) {
			if (module.id == id) {
				current = module;
				return module;
			}
		}
		return null;
	}

	public boolean hasSession() {
		return sessionId != null;
	}

	public void fetchConfig(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		JSONObject json = call(module, "config", null);
		ForumModule.Config config = new ForumModule.Config();
		// optString with a null fallback keeps absent flags null, which ForumModule reads as not
		// enabled.
		config.signUpEnabled = json.optString("signUpEnabled", null);
		config.guestCanViewPeople = json.optString("guestCanViewPeople", null);
		config.searchEnabled = json.optString("searchEnabled", null);
		config.messagesEnabled = json.optString("messagesEnabled", null);
		config.conversationsEnabled = json.optString("conversationsEnabled", null);
		module.config = config;
	}

	/** Opens a session on the forum of the module last looked up; nothing is sent without credentials. */
	public void login(String userName, String password) throws IOException, JSONException {
		// Without both credentials no request is made and any earlier session stays.
		if (userName == null || password == null) {
			return;
		}
		JSONObject json = call(current, "login", "userName=" + URLEncoder.encode(userName, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8"));
		// On a refused login the previous session, if any, is kept.
		if (json.getBoolean("success")) {
			sessionId = json.getString("sessionId");
			sessionToken = json.getString("sessionToken");
		}
	}

	/** The session's user, or none when the forum refuses. */
	public void fetchAccount(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		JSONObject json = call(module, "account", null);
		// Cleared only after the call returns, so a network failure leaves the old user in place
		// while a refusal signs the module out.
		module.user = null;
		if (json.getBoolean("success")) {
			ForumModule.User user = new ForumModule.User();
			user.userId = json.getLong("userId");
			user.userName = json.getString("userName");
			user.avatarUrl = json.optString("avatarUrl", null);
			module.user = user;
		}
	}

	public boolean signOut(long moduleId) {
		try {
			// An empty form, unlike null, makes call send a POST with no body; any failure is
			// logged and counts as false.
			return call(getModule(moduleId), "signout", "").getBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.report(ex);
			return false;
		}
	}

	public TaskResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject json = call(getModule(moduleId), "statistics", null);
		TaskResult<ForumStatistics> result = new TaskResult<ForumStatistics>();
		result.success = json.getBoolean("success");
		result.message = json.optString("message", null);
		// On failure data stays null and only message is filled.
		if (result.success) {
			result.data = new ForumStatistics();
			result.data.totalThreads = counter(json, "totalThreads");
			result.data.totalPosts = counter(json, "totalPosts");
			result.data.totalMembers = counter(json, "totalMembers");
			result.data.activeMembers = counter(json, "activeMembers");
			result.data.totalOnline = counter(json, "totalOnline");
			result.data.guestOnline = counter(json, "guestOnline");
		}
		return result;
	}

	private static Long counter(JSONObject json, String name) throws JSONException {
		// Absent counters become null; for example, a reply holding only totalThreads 2 gives 2
		// and five nulls.
		return json.has(name) ? json.getLong(name) : null;
	}

	/** GET, or POST of the form when one is given; the forum answers JSON with "success". */
	private JSONObject call(ForumModule module, String path, String form) throws IOException, JSONException {
		// The path is appended as is, so a URL ending in /forum/ gives /forum/config.
		HttpURLConnection connection = (HttpURLConnection) new URL(module.url + path).openConnection();
		try {
			if (sessionId != null) {
				connection.setRequestProperty("X-Session-Id", sessionId);
				connection.setRequestProperty("X-Session-Token", sessionToken);
			}
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body has to be written before the response code is read, because reading the
				// code sends the request.
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Codes of 400 and up are read from the error stream, so the forum's JSON reply is
			// still parsed.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
