package com.wellaren.entity.forum;

/**
 * A forum module of the settings, with the config and the user fetched from its forum.
 */
public class ForumModule {
	public long id;
	public String url;
	public boolean peopleHidden;
	public Config config;
	public User user;

	/**
	 * user is set by ForumManager.fetchAccount and cleared when the forum refuses.
	 */
	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isSearchable() {
		return config != null && "1".equals(config.searchEnabled);
	}

	public boolean isPeopleHidden() {
		return peopleHidden;
	}

	public boolean hasMessages() {
		return config != null && "1".equals(config.messagesEnabled);
	}

	public boolean hasConversations() {
		return config != null && "1".equals(config.conversationsEnabled);
	}

	/** The forum's config: "1" means yes. */
	public static class Config {
		/**
		 * Null when the forum leaves a flag out. Only the exact string "1" counts as yes, so
		 * "true" or "01" mean no.
		 */
		public String signUpEnabled;
		public String guestCanViewPeople;
		public String searchEnabled;
		public String messagesEnabled;
		public String conversationsEnabled;
	}

	public static class User {
		public long userId;
		public String userName;
		public String avatarUrl;
	}
}
