/*
 * Callers size the buffer with stringSize and pass that size as index to getChars. The digits then
 * fill the buffer from its end and the minus sign lands at 0, so -42 gives size 3, then '2', '4',
 * '-'.
 */
package com.util;

/** Writes ints into char arrays without making Strings. */
public class TextUtil
{
	/** The number of chars of i, with its minus sign. */
	public static int stringSize(int i)
	{
		// Widening to long lets Integer.MIN_VALUE be negated without overflow.
		long n = i;
		int size = 1;
		if (n < 0)
		{
			n = -n;
			size++;
		}
		while (n >= 10)
		{
			n /= 10;
			size++;
		}
		return size;
	}

	/** Writes the chars of i into buf, the last one at index - 1. */
	public static void getChars(int i, int index, char[] buf)
	{
		long n = i;
		if (n < 0)
		{
			n = -n;
			buf[0] = '-';
		}
		do
		{
			buf[--index] = (char) ('0' + n % 10);
			n /= 10;
		}
		while (n > 0);
	}
}
