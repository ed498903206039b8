package com.wellaren.entity.forum;

/**
 * A forum's counters; the ones the forum leaves out stay null.
 */
public class ForumStatistics {
	/**
	 * Boxed so that a counter the forum leaves out (null) differs from a zero one.
	 */
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
