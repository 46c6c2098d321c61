/*
 * Round-trips fixed-layout stream messages through toMsg and fromMsg and compares them field by
 * field: ATM terminal data, POS preauthorization data and the header. Writing is checked against
 * the exact text, reading against the values put. Input shorter than a layout must throw
 * XStreamBase.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.message.stream.XStreamBase;
import belvidor.realtime.sdk.util.convert.Transform;

class StreamLayoutTest
{
	/**
	 * Header fields in the order headerFormatsAndReadsItsFields puts its values, matched to them
	 * index by index.
	 */
	private static final String[] HEADER_FIELDS = {Header.Field.ISO_LITERAL, Header.Field.PRODUCT_INDICATOR, Header.Field.RELEASE_NUMBER,
			Header.Field.STATUS, Header.Field.ORIGINATOR_CODE, Header.Field.RESPONDER_CODE};

	private static void assertSameFields(StreamMessage expected, StreamMessage actual, String... names)
	{
		for (String name : names)
			assertEquals(expected.getField(name), actual.getField(name), name);
	}

	@Test
	void atmAndPosLayoutsRoundTrip() throws Exception
	{
		RedebanAtmTerminalData atm = new RedebanAtmTerminalData();
		atm.putField("ATM FIID", "0   ");
		atm.putField("ATM Network", "0   ");
		atm.putField("ATM Time Offset", "+000");
		RedebanAtmTerminalData atm_read = new RedebanAtmTerminalData();
		atm_read.fromMsg(atm.toMsg());
		// Three 4-character fields give 12 characters, written back to back with no separators.
		assertEquals("0   0   +000", Transform.getString(atm.toMsg()));
		assertSameFields(atm, atm_read, "ATM FIID", "ATM Network", "ATM Time Offset");

		RedebanPosPreauthData pos = new RedebanPosPreauthData();
		pos.putField("Hold", "123");
		pos.putField("Seq Nr", "1234567890AB");
		pos.putField("Phone", "1234567890ABCDEFGHIJ");
		pos.putField("Reason", "01");
		pos.putField("Chargeback Nr", "2");
		RedebanPosPreauthData pos_read = new RedebanPosPreauthData();
		pos_read.fromMsg(pos.toMsg());
		assertSameFields(pos, pos_read, "Hold", "Seq Nr", "Phone", "Reason", "Chargeback Nr");
	}

	@Test
	void headerFormatsAndReadsItsFields() throws Exception
	{
		Header header = new Header();
		String[] values = {"ISO", "01", "60", "000", "5", "0"};
		for (int i = 0; i < values.length; i++)
			header.putField(HEADER_FIELDS[i], values[i]);
		// ISO, 01, 60, 000, 5 and 0 joined in field order give these 12 characters.
		assertEquals("ISO016000050", Transform.getString(header.toMsg()));

		Header read = new Header();
		read.fromMsg(header.toMsg());
		assertSameFields(header, read, HEADER_FIELDS);
		// The optional prefix was never put, so reading these 12 characters leaves it unset.
		assertNull(read.getField(Header.Field.OPTIONAL_PREFIX));
	}

	@Test
	void dataTooShortForTheLayoutIsRefused()
	{
		// Eleven characters, one short of the 12 the ATM layout writes.
		assertThrows(XStreamBase.class, () -> new RedebanAtmTerminalData().fromMsg("0   0   +00"));
	}
}
