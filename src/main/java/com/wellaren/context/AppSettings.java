/*
 * Holds the theme colour strings and the forum module list that ApplicationContext fills from the
 * raw settings resource at startup.
 */
package com.wellaren.context;

import com.wellaren.entity.forum.ForumModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from res/raw/settings.json.
 */
public class AppSettings {
	public final Theme theme = new Theme();
	public final List<ForumModule> forumModules = new ArrayList<ForumModule>();

	public static class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
}
