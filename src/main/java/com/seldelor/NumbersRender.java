package com.seldelor;

import com.util.TextUtil;

/** Utility object for avoiding string concatenation **/
public class NumbersRender implements CharSequence
{
	/** The length of the CharSequence **/
	public int mLength;

	/** The char array we use to convert ints to chars **/
	public final char[] c = new char[100];

	/** The StringBuilder we use to convert chars to a CharSequence **/
	private final StringBuilder sb = new StringBuilder(3);

	/** Updates the number we want to show **/
	public void Update(int number)
	{
		final int scoreStringLength;
		scoreStringLength = TextUtil.stringSize(number);
		final char[] scoreChars = c;
		TextUtil.getChars(number, scoreStringLength, scoreChars);
		// put the resulting char[] to the sb
		final StringBuilder builder = sb;
		builder.setLength(0);
		builder.append(scoreChars, 0, scoreStringLength);
		// copy back to the char array
		builder.getChars(0, builder.length(), c, 0);
		// now this will be our mLength for fetching chars when a Label fetches this object and asks for mLength + the char sequence
		mLength = sb.length();
	}

	@Override
	public char charAt(int index)
	{
		// Not checked against mLength. Indexes past length() return leftovers from earlier, longer
		// numbers, so callers must stay below length().
		return c[index];
	}

	@Override
	public int length()
	{
		return mLength;
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		return null;
	}
}
