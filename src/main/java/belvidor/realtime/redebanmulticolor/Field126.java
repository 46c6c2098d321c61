package belvidor.realtime.redebanmulticolor;

import java.util.Vector;

import belvidor.realtime.sdk.util.convert.Pack;

/**
 * clase field126 para el manejo a bajo nivel de los tokens
 * 
 * 
 */

public class Field126
{

	/*--------------------------------------------------------------------------------*/
	/* Constructors */
	/*--------------------------------------------------------------------------------*/
	/**
	 * construye un Field 126 sin tokens
	 */
	public Field126()
	{
		// The count field holds the number of tokens plus one. The length includes the
		// 12-character header ("&", a user byte and two 5-digit fields), so an empty field reads
		// count 00001 and length 00012.
		sNrTokens = Pack.resize("1", 5, '0', false);
		sUserField = " ";
		sLenTokens = Pack.resize("12", 5, '0', false);
		tokens = new Vector<Field126Token>();
	}

	/**
	 * construye un Field 126 segun el numero de tokens
	 * 
	 * @param nrTokens
	 */
	public Field126(int nrTokens)
	{
		// For 3 tokens this gives count 00004 and length 3 * 42 + 12 = 00138.
		sNrTokens = Pack.resize(String.valueOf(nrTokens + 1), 5, '0', false);
		sUserField = " ";
		sLenTokens = Pack.resize(String.valueOf(nrTokens * lenAbsToken + 12), 5, '0', false);
		tokens = new Vector<Field126Token>();
		// Slots start as null. Each one must be filled with setToken before toString, which calls
		// toString on every slot.
		tokens.setSize(nrTokens);
	}

	/*--------------------------------------------------------------------------------*/
	/* Public Methods */
	/*--------------------------------------------------------------------------------*/
	/**
	 * returns the field 126 as string where the fields of this a just disposed in the correct order
	 * 
	 * @return
	 */
	public String toString()
	{
		String field126 = "";
		// One less than the count field, since that count includes one for the header.
		int nrTokens = Integer.parseInt(sNrTokens) - 1;
		int index = 0;

		field126 = sTokensHeader + sUserField + Pack.resize(sNrTokens, 5, '0', false) + Pack.resize(sLenTokens, 5, '0', false);

		for (index = 0; index < nrTokens; index++)
		{
			field126 += (tokens.elementAt(index)).toString();
		}

		return field126;
	}

	public static Field126 parseFromString(String sField)
	{
		// Only the count at offsets 2-6 is read; the length field is not checked. Tokens are read
		// as fixed 42-character blocks from offset 12, so the second token is at 54-95.
		int nrTokens = Integer.parseInt(sField.substring(2, 7));
		int index = 0, beginToken = 12;
		Field126 field = new Field126();

		for (index = 0; index < nrTokens - 1; index++)
		{
			beginToken = 12 + (index * lenAbsToken);
			field.addToken(Field126Token.parseFromString(sField.substring(beginToken, beginToken + lenAbsToken)));
		}

		return field;
	}

	/**
	 * verifies is a token is set in the field 126
	 * 
	 * @return the index of the token, or -1 if it is not set
	 */
	public int isTokenSet(String sTokenId)
	{
		boolean bSet = false;
		int index = 0;
		int nrTokens = Integer.parseInt(sNrTokens) - 1;
		while ((!bSet) && (index < nrTokens))
		{
			Field126Token token = tokens.elementAt(index);
			if (token != null)
			{
				bSet = token.getTokenId().equals(sTokenId);
			}
			index++;
		}

		// index was already advanced past the match, hence the minus one.
		return bSet ? index - 1 : -1;
	}

	/**
	 * retrieves the token of the index
	 * 
	 * @param indexToken
	 * @return
	 */
	public Field126Token getToken(int indexToken)
	{
		// Out-of-range indexes, including the -1 from isTokenSet, give null.
		if ((indexToken <= (tokens.size() - 1)) && (indexToken >= 0))
			return tokens.elementAt(indexToken);

		return null;
	}

	/**
	 * retrieves the token with the given id
	 * 
	 * @param tokenId
	 * @return
	 */
	public Field126Token getToken(String tokenId)
	{
		return getToken(isTokenSet(tokenId));
	}

	/**
	 * sets a token for a specified position
	 * 
	 * @param token
	 * @param posToken
	 */
	public void setToken(Field126Token token, int posToken)
	{
		tokens.setElementAt(token, posToken);
	}

	public int getNrTokens()
	{
		// This is the vector size, one less than the stored count field.
		return tokens.size();
	}

	/**
	 * adds a new token at the end of the field
	 * 
	 * @param token
	 */
	public void addToken(Field126Token token)
	{
		tokens.addElement(token);
		int nrTokens = Integer.parseInt(sNrTokens);
		sNrTokens = String.valueOf(++nrTokens);
		// Both values are stored unpadded here; toString pads them to 5 digits.
		sLenTokens = String.valueOf((nrTokens - 1) * lenAbsToken + 12);
	}

	/*--------------------------------------------------------------------------------*/
	/* Protected Members */
	/*--------------------------------------------------------------------------------*/
	protected String sNrTokens, sUserField, sLenTokens;

	/**
	 * Must equal the length of Field126Token.toString: 10 header characters plus the 32 counted by
	 * iLenToken.
	 */
	protected static int lenAbsToken = 42;

	protected static String sTokensHeader = "&";

	protected Vector<Field126Token> tokens;

}
