package belvidor.realtime.redebanmulticolor;

import java.math.BigDecimal;

import belvidor.realtime.sdk.util.convert.Pack;

/**
 * One fixed 42-character token: "!", a space, a 2-character id, a 5-digit length and a space. Then
 * come a 6-character process code, a 12-character reference, a 12-digit amount in cents, a 1-digit
 * state and a trailing space.
 */
public class Field126Token
{

	public Field126Token(String tokenId)
	{
		sTokenId = tokenId;
		sLenToken = Pack.resize(String.valueOf(iLenToken), 5, '0', false);
		sEmptyField = " ";
		sAmmount = Pack.resize("0", 12, '0', false);
		sProcessCode = "000000";
		sReferenceNr = Pack.resize("0", 12, '0', false);
		sState = String.valueOf(TokenStates._0_NORMAL);
	}

	public String toString()
	{
		return sTokenHeader + sUserField + sTokenId + sLenToken + sUserField + sProcessCode + sReferenceNr + sAmmount + sState
				+ sEmptyField;
	}

	public void setProcessCode(String procCode)
	{
		sProcessCode = procCode;

	}

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * sets the reference number of the token; a null reference number is set as 12 zeros.
	 * 
	 * @param referenceNumber
	 *            number to be set in the field 126 token
	 * 
	 */
	public void setReferenceNr(String referenceNumber)
	{
		if (referenceNumber == null)
		{
			sReferenceNr = Pack.resize("0", 12, '0', true);

		}
		else
		{
			// Stored as given. Any length other than 12 shifts the offsets parseFromString relies
			// on.
			sReferenceNr = referenceNumber;
		}

	}

	/**
	 * given a ammount in units, stores it in cents right justified in a field with a length of 12 chars.
	 * 
	 * @param ammountVal
	 *            ammount to be set in the field 126 token
	 * 
	 */
	public void setAmmount(double ammountVal)
	{
		// Plain digits, as String.valueOf gives exponent form from ten million on.
		String ammount = BigDecimal.valueOf(ammountVal).toPlainString();
		if (ammount.indexOf(".") == -1)
			ammount += ".0";
		int index = ammount.indexOf(".");
		if (index > -1)
		{
			// 12.5 becomes "1250" here, while 12.34 just loses its point to "1234". The result is
			// zero padded, as in "000000001250".
			if (index == ammount.length() - 2) // we must complete the cents
				ammount = ammount.substring(0, index) + ammount.substring(index + 1) + "0";
			else
				ammount = ammount.substring(0, index) + ammount.substring(index + 1);
		}

		sAmmount = Pack.resize(ammount, 12, '0', false);
	}

	/**
	 * 
	 * @param state
	 */
	public void setState(int state)
	{
		// Only single-digit values keep the token at 42 characters.
		sState = String.valueOf(state);
	}

	public static Field126Token parseFromString(String sToken)
	{

		String tokenId = sToken.substring(2, 4);
		Field126Token token = new Field126Token(tokenId);

		token.setProcessCode(sToken.substring(10, 16));
		token.setReferenceNr(sToken.substring(16, 28));
		// Cents are divided back to units so setAmmount can scale them again: 000000001250 gives
		// 12.5, which gives 000000001250.
		token.setAmmount(Double.parseDouble(sToken.substring(28, 40)) / 100);
		token.setState(Integer.parseInt(sToken.substring(40, 41)));

		return token;
	}

	/**
	 * retrieves the token Id
	 * 
	 * @return
	 */
	public String getTokenId()
	{
		return sTokenId;
	}

	public String getReferenceNr()
	{
		return sReferenceNr;
	}

	public String getAmmount()
	{
		return sAmmount;
	}

	public String getProcessCode()
	{
		return sProcessCode;
	}

	public String getState()
	{
		return sState;
	}

	/*--------------------------------------------------------------------------------*/
	/* Protected Members */
	/*--------------------------------------------------------------------------------*/

	protected String sTokenHeader = "!", sUserField = " ", sTokenId, sLenToken, sProcessCode, sReferenceNr, sAmmount,
			sState, sEmptyField;

	/**
	 * Counts the characters from the process code through the trailing space: 6 + 12 + 12 + 1 + 1.
	 */
	protected static int iLenToken = 32;

	protected static class TokenStates
	{
		protected static int _0_NORMAL = 0;
		protected static int _1_NO_APLICA = 1;
		protected static int _2_CALC_ERROR = 2;
		protected static int _3_CONVENIO_ESPECIAL = 3;
	}
}
