/*
 * Checks that setting the QT token's amount in a parsed F126 rewrites only its amount digits in
 * place, and that an amount of ten million or more parses back as the 12 digits written.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Field126Test
{
	@Test
	void qtAmountIsReplacedInPlace()
	{
		String token = "! QT00032 311000000000080001000000000000" + "0 ";
		String field = "& 0000200054" + token;
		Field126 f126 = Field126.parseFromString(field);
		// 15.0 is written as 000000001500, with two implied decimals.
		f126.getToken("QT").setAmmount(15.0);
		assertEquals("& 0000200054! QT00032 311000000000080001000000001500" + "0 ", f126.toString());
		// From ten million on, as set and as parsed back.
		f126.getToken("QT").setAmmount(12345678.9);
		assertEquals("& 0000200054! QT00032 311000000000080001001234567890" + "0 ", f126.toString());
		assertEquals("001000000000", Field126.parseFromString(field.replace("000000000000" + "0 ", "001000000000" + "0 "))
						.getToken("QT").getAmmount());
	}
}
