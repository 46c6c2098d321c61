/*
 * Checks that a user parameter splits on spaces and a tab into fourteen values, keeping a
 * double-quoted value whole without its quotes.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ParameterParserTest
{
	@Test
	void fourteenParametersWithAQuotedValue()
	{
		String[] params = ParameterParser.parseUserParameters(
						"ON ON OFF \"GROUP 1\" 0001 0002 0\t0 170 5 1111 0000 OFF 1500 ");
		assertArrayEquals(new String[] { "ON", "ON", "OFF", "GROUP 1", "0001", "0002", "0", "0", "170", "5", "1111",
						"0000", "OFF", "1500" }, params);
	}
}
