/*
 * Tests the Redeban ISO 8583 message class by parsing a sample frame, checking its bitmap, fields
 * and MAC, and formatting messages back to text. Each test picks the constructor's four arguments:
 * a MAC key, whether track 2 is enciphered, and two data keys. In the track-2 test the sender gets
 * its key as the fourth argument and the reader gets the same key as the third. Other tests cover
 * MAC checks with the same key or with no key, field 60 built from ATM terminal data, and the
 * field number reported when parsing fails.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.message.bitmap.XBitmapUnableToExtract;
import belvidor.realtime.sdk.util.convert.Transform;

class Iso8583RedebanTest
{
	/** The first MAC input sample of RedebanMulticolor.init. */
	private static final String SAMPLE = "ISO0160000500200B238800128A1801000000000040000013110000000000000000930213212000001093212093009301110000000000376396130000004550=200520100003810000  0000000800010000000800000000PRUEBAS POS           1100100BOGOTACUNCO0440                       310170170000000000001700120   0   +00028000000000930018167          ";

	/**
	 * The field-35 text inside SAMPLE, including its two trailing spaces, which every comparison
	 * keeps.
	 */
	private static final String TRACK2 = "6396130000004550=200520100003810000  ";

	/**
	 * Returns the same instance it parsed into, so a constructor call and a parse fit in one
	 * expression.
	 */
	private static Iso8583Redeban read(Iso8583Redeban msg, String text) throws Exception
	{
		msg.fromMsg(Transform.getData(text));
		return msg;
	}

	@Test
	void theInitSampleWithItsMacParsesAndFormatsBack() throws Exception
	{
		DesKwa kwa = Fixture.key("RDBN_KWA");
		// The MAC computed over SAMPLE is appended as text, so the frame ends in it; failedMAC() 0
		// means the reader computed the same value.
		String text = SAMPLE + kwa.authenticate(Transform.getData(SAMPLE));
		Iso8583Redeban msg = read(new Iso8583Redeban(kwa, false, null, null), text);

		assertEquals(0, msg.failedMAC());
		assertEquals("ISO016000050", Transform.getString(msg.getHeader().toMsg()));
		assertEquals(0x0200, msg.getMsgType());
		List<Integer> set = new ArrayList<>();
		for (int nr = 2; nr <= 128; nr++)
		{
			if (msg.isFieldSet(nr))
				set.add(nr);
		}
		// Field 128 is set because the frame ends in a MAC; any field the parser skips or adds
		// changes this list.
		assertEquals(List.of(3, 4, 7, 11, 12, 13, 17, 32, 35, 37, 41, 43, 48, 49, 60, 102, 128), set);
		assertEquals("10000000000", msg.getField(32));
		assertEquals(TRACK2, msg.getField(35));
		assertEquals("0000000800000000", msg.getField(41));
		// The City subfield reads back as "1100100BOGOTA", which shows how the field-43 layout
		// splits the sample text.
		assertEquals("1100100BOGOTA", msg.getRedebanCardAcceptorNameLocation().getField("City"));
		assertEquals("0                       31017017000000000000", msg.getField(48));
		assertEquals("0   0   +000", msg.getField(60));
		assertEquals("000000000930018167          ", msg.getField(102));
		// Formatting must rebuild the exact input, MAC included, so nothing may be lost or padded
		// on the way through.
		assertEquals(text, Transform.getString(msg.toMsg()));
	}

	/** A sign-on (0800, 301) from the sample's header, with a MAC when kwa is not null. */
	private static String signOn(DesKwa kwa) throws Exception
	{
		Iso8583Redeban msg = new Iso8583Redeban(kwa, false, null, null);
		// The first 12 characters of SAMPLE are its header, "ISO016000050".
		msg.getHeader().fromMsg(SAMPLE.substring(0, 12));
		msg.putMsgType(0x0800);
		msg.putField(7, "0930213212");
		msg.putField(11, "000001");
		msg.putField(70, "301");
		return Transform.getString(msg.toMsg());
	}

	@Test
	void theMacIsCheckedWithTheSameKey() throws Exception
	{
		DesKwa kwa = Fixture.key("RDBN_KWA");
		String text = signOn(kwa);

		assertEquals(0, read(new Iso8583Redeban(kwa, false, null, null), text).failedMAC());
		// Fields 11 and 70 sit side by side in the text, so this changes only the STAN to 000002
		// and leaves the MAC stale, and the reader reports 197.
		String changed = text.replace("000001301", "000002301");
		assertEquals(197, read(new Iso8583Redeban(kwa, false, null, null), changed).failedMAC());
		// A frame built with no MAC key carries no valid MAC, so a reader that has the key also
		// reports 197.
		assertEquals(197, read(new Iso8583Redeban(kwa, false, null, null), signOn(null)).failedMAC());
	}

	@Test
	void theTrack2TravelsEnciphered() throws Exception
	{
		DesKwa kd = Fixture.key("Redeban_RDBN_KDO");
		// The 16 zeros fill the MAC position; the reader has no MAC key, so they are not checked.
		Iso8583Redeban msg = read(new Iso8583Redeban(null, false, null, null), SAMPLE + "0".repeat(16));
		Iso8583Redeban sent = new Iso8583Redeban(null, true, null, kd);
		sent.putHeader(msg.getHeader());
		sent.putMsgType(msg.getMsgType());
		// The loop stops at 127, so the sender, which has no MAC key, gets no field 128.
		for (int nr = 2; nr <= 127; nr++)
			sent.copyFieldFrom(nr, msg);
		String text = Transform.getString(sent.toMsg());

		// The plain PAN must not appear in the formatted text, yet getField on the sender still
		// returns plain track 2.
		assertFalse(text.contains("6396130000004550"));
		assertEquals(TRACK2, sent.getField(35));
		// Only a reader given the same key as its third argument recovers the plain track 2.
		assertEquals(TRACK2, read(new Iso8583Redeban(null, true, kd, null), text).getField(35));
	}

	@Test
	void theAtmTerminalDataGoesInField60() throws Exception
	{
		RedebanAtmTerminalData data = new RedebanAtmTerminalData();
		data.putField("ATM FIID", "0");
		data.putField("ATM Network", "0");
		data.putField("ATM Time Offset", "+000");
		Iso8583Redeban msg = new Iso8583Redeban(null, false, null, null);
		msg.putRedebanAtmTerminalData(data);
		assertEquals("0   0   +000", msg.getField(60));
	}

	@Test
	void aBrokenFieldIsNamed() throws Exception
	{
		// Field 48 is 44 characters long, so its length prefix is "044"; this puts a letter into
		// that prefix.
		String broken = SAMPLE.replace("CO0440 ", "CO04A0 ");
		XBitmapUnableToExtract e = assertThrows(XBitmapUnableToExtract.class,
						() -> new Iso8583Redeban(null, false, null, null).fromMsg(Transform.getData(broken)));
		assertEquals("48", e.getFieldNr());
	}
}
