package com.vellavel.game.util;

/**
 * Index arithmetic for a table whose rows hold cols items each.
 */
public class CCTableViewUtil {

	public static int getTableRowCount(int count, int cols) {
		// Rounds up: 7 items in 3 cols give 3 rows, and 0 items give 0 rows. cols must be
		// positive.
		return (count + cols - 1) / cols;
	}

	/** count padded up to full rows. */
	public static int converToCellFullCount(int count, int cols) {
		return getTableRowCount(count, cols) * cols;
	}

	public static int asDataSourceStartIndexByCell(int size, int row, int cols) {
		return row * cols;
	}

	public static int asDataSourceCountByCell(int size, int row, int cols) {
		// The last row may be short: size 7, cols 3, row 2 gives 1. Past the end the result is
		// zero or negative.
		return Math.min(cols, size - row * cols);
	}
}
