/*
 * One label and value pair shown as a statistics card row.
 */
package com.wellaren.entity;

public class StatisticRow {
	public String label;
	public String value;
}
