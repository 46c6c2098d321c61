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
		f126.getToken("QT").setAmmount(15.0);
		assertEquals("& 0000200054! QT00032 311000000000080001000000001500" + "0 ", f126.toString());
	}
}
