/*
 * Runs acquired POS traffic through a host built by Fixture.host(). pos() builds a tranmgr command
 * for a terminal-type 01 message, and Fixture.sent() reads back the single message sent to the
 * remote side. reply() frames a remote approval that copies the matching fields from that request.
 * Each test builds its own host and uses its own STANs, and a reply is matched to its request by
 * STAN, so a second reply to the same request finds nothing. The tests check both the outgoing
 * layouts and what tranmgr gets back.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import belvidor.realtime.host.Host;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

class AcquiredPosTest
{
	/**
	 * A tranmgr POS message (terminal type 01) of the type, with the STAN in F11, F37 and PF2, and
	 * the more fields.
	 */
	private static String pos(String type, String stan, String more)
	{
		// The STAN appears three times: in F11, in F37 after six zeros (200001 gives
		// 000000200001), and in PF2 after P. The more fields go last, so they can replace ones set
		// here, as 3=311000 does.
		return "tranmgr " + type + " 2=4000123412341234 3=000000 4=000000010000 7=0101120000 11=" + stan
				+ " 12=120000 13=0101 14=2512 15=0102 22=051 32=1000000 37=000000" + stan + " 41=PTRM1234"
				+ " 42=P00000000000001 43=\"P SHOP                 BOGOTA       CUCO\" 49=170 102=00112233"
				+ " 123=111111111111101 127.2=P" + stan + " 127.3=PosTermApp 127.4=\"              OPER0001\""
				+ " 127.10=123 127.12=PSHOP " + more;
	}

	/** Redeban's approval of the request, of the type, with the header's product and the more fields (n=value). */
	private static String reply(Iso8583Redeban req, int type, String product, String... more) throws Exception
	{
		Iso8583Redeban rsp = Fixture.redeban();
		// The product code comes from the caller; a reply with product 01 is refused in the
		// authorisation test.
		rsp.getHeader().fromMsg("ISO" + product + "6000015");
		rsp.putMsgType(type);
		// Only these fields are copied from the request, unlike the ATM answer, which echoes
		// fields 2 to 127.
		for (int nr : new int[] { 3, 4, 7, 11, 12, 13, 37, 41, 49 })
			rsp.copyFieldFrom(nr, req);
		// Reply F17 0103 is what tranmgr gets in PF8, distinct from the request's 0102.
		rsp.putField(17, "0103");
		rsp.putField(38, "PA0001");
		rsp.putField(39, "00");
		// The more fields are set after the fixed ones, so "39=T8" replaces the 00 approval.
		for (String field : more)
			rsp.putField(Integer.parseInt(field.substring(0, field.indexOf('='))), field.substring(field.indexOf('=') + 1));
		return "remote " + Fixture.frame(rsp);
	}

	@Test
	void purchaseGoesWithThePosLayoutsAndItsReplyBackToTranmgr() throws Exception
	{
		Host host = Fixture.host();
		// F25 is given as 00 but is not sent on.
		Iso8583Redeban req = Fixture.sent(host.execute(pos("0200", "200001", "25=00 52=PINBLOCK 54=0040170D000000002000 57=105")));
		assertEquals("02", req.getHeader().getField(Header.Field.PRODUCT_INDICATOR));
		assertEquals(0x0200, req.getMsgType());
		assertEquals("000000", req.getField(3));
		assertEquals("0102", req.getField(17));
		assertFalse(req.isFieldSet(25));
		assertEquals("4000123412341234=25120000000000123", req.getField(35));
		assertEquals("000000200001", req.getField(37));
		assertEquals("00", req.getField(39));
		assertEquals("0012123400000000", req.getField(41));
		assertEquals("PSHOP                 BOGOTA       CU CO", req.getField(43));
		assertEquals("P00000000000001", req.getRedebanPosAdditionalData().getField("ID").trim());
		assertEquals("50494E424C4F434B", req.getField(52));
		// Only the last 12 digits of the 20-character entry go on.
		assertEquals("000000002000", req.getField(54));
		assertEquals("00120003+0000000", req.getField(60));
		assertEquals("00010002P00" + " ".repeat(8), req.getField(61));
		assertEquals("OPER00", req.getRedebanPosAuthIndicators().getField("Clerk"));
		assertEquals("001000000", req.getField(124));
		assertEquals(" ".repeat(12), req.getField(125));
		assertEquals("205", req.getRedebanPosPreauthData().getField("Hold"));

		// Kept as a string so the same frame can be delivered twice.
		String reply = reply(req, 0x0210, "02");
		Iso8583Post rsp = host.execute(reply).getMsgToTranmgr();
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("000000", rsp.getField(3));
		assertEquals("PA0001", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		// F59 begins with the F37 built from the STAN.
		assertTrue(rsp.getField(59).startsWith("000000200001"), rsp.getField(59));
		assertEquals("P200001", rsp.getPrivField(2));
		assertEquals("0103", rsp.getPrivField(8));

		// The request's record is used up: a second reply matches nothing.
		String events = Fixture.events(() -> assertNull(host.execute(reply).getMsgToTranmgr()));
		assertTrue(events.contains("SinkHashtableRetrievalFailed [200001]"), events);
	}

	@Test
	void mailOrderGoesAsType80AndAnInquiryReplyGivesTheBalance() throws Exception
	{
		Host host = Fixture.host();
		// F25 08 turns F3 into 800000, while "3=311000" in the more fields replaces the default
		// 000000.
		assertEquals("800000", Fixture.sent(host.execute(pos("0200", "200008", "25=08"))).getField(3));
		Iso8583Redeban req = Fixture.sent(host.execute(pos("0200", "200009", "3=311000")));
		assertEquals("311000", req.getField(3));
		// The reply's F4 -00000012345 returns as the F54 entry ending 000000012345, its F54 as the
		// one ending 000000002000, and T8 as P8.
		Iso8583Post rsp = host.execute(reply(req, 0x0210, "02", "4=-00000012345", "39=T8", "54=000000002000")).getMsgToTranmgr();
		assertEquals("311000", rsp.getField(3));
		assertEquals("P8", rsp.getField(39));
		assertEquals("1002170D000000012345" + "1040170D000000002000", rsp.getField(54));
	}

	@Test
	void authorisationLeavesOutConditionResponseAndOriginalDataAndRefusesAnAtmReply() throws Exception
	{
		Host host = Fixture.host();
		// F25, F39, F90 and F95 must not reach the remote side; F27 1 must.
		String request = pos("0100", "200002", "25=06 27=1 39=00 90=020020000101011200000000000000000000000000"
				+ " 95=000000008000000000008000C00000000C00000000");
		Iso8583Redeban req = Fixture.sent(host.execute(request));
		assertEquals(0x0100, req.getMsgType());
		assertEquals("1", req.getField(27));
		for (int nr : new int[] { 25, 39, 54, 90, 95 })
			assertFalse(req.isFieldSet(nr), "field " + nr);
		// F4 keeps the request's amount, although F95 holds another.
		assertEquals("000000010000", req.getField(4));

		// A reply with product 01 in its header goes nowhere.
		String events = Fixture.events(() -> assertNull(host.execute(reply(req, 0x0110, "01")).getMsgToTranmgr()));
		assertTrue(events.contains("AtmMsgTypeNotSupported [0110, the RDBN interchange]"), events);

		// The same request is sent again and answered with product 02, which does reach tranmgr.
		Iso8583Post rsp = host.execute(reply(Fixture.sent(host.execute(request)), 0x0110, "02")).getMsgToTranmgr();
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("PA0001", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		assertTrue(rsp.getField(59).startsWith("000000200002"), rsp.getField(59));
		assertEquals("P200002", rsp.getPrivField(2));
		assertEquals("0103", rsp.getPrivField(8));
	}

	@Test
	void advicesGoWithTheirAuthIdAndTheirRepliesBackToTranmgr() throws Exception
	{
		Host host = Fixture.host();
		// The advice takes F4 from F95's first amount, 000000008000, F27 1 becomes 6, and the PIN
		// block is dropped.
		Iso8583Redeban adv = Fixture.sent(host.execute(pos("0120", "200003", "27=1 38=PA0003 39=00 52=PINBLOCK"
				+ " 95=000000008000000000008000C00000000C00000000")));
		assertEquals(0x0120, adv.getMsgType());
		assertEquals("000000008000", adv.getField(4));
		assertEquals("6", adv.getField(27));
		assertEquals("PA0003", adv.getField(38));
		assertEquals("00", adv.getField(39));
		assertFalse(adv.isFieldSet(52));
		Iso8583Post rsp = host.execute(reply(adv, 0x0130, "02")).getMsgToTranmgr();
		assertEquals(0x0130, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("P200003", rsp.getPrivField(2));

		// Approved with no auth id: a new one, the time of day, also saved in the transaction's row.
		Fixture.sql("INSERT INTO tm_trans (tran_nr, source_node_key) VALUES (?, ?) ON CONFLICT (tran_nr) DO UPDATE SET auth_id_rsp = NULL",
				"P0001", "P200004");
		adv = Fixture.sent(host.execute(pos("0220", "200004", "27=1 39=00")));
		assertEquals(0x0220, adv.getMsgType());
		assertEquals("6", adv.getField(27));
		assertTrue(adv.getField(38).matches("\\d{6}"), adv.getField(38));
		assertEquals(adv.getField(38), Fixture.authId("P0001"));
		rsp = host.execute(reply(adv, 0x0230, "02")).getMsgToTranmgr();
		assertEquals(0x0230, rsp.getMsgType());
		assertEquals("000000", rsp.getField(3));
		assertEquals("00", rsp.getField(39));
		assertEquals("P200004", rsp.getPrivField(2));
		assertEquals("0103", rsp.getPrivField(8));

		// A changed F123 makes the 0120 refused with an event instead of sent.
		String events = Fixture.events(() -> assertTrue(host.execute(pos("0120", "200005", "39=00 123=111111111111102")).getMsgsToRemote().isEmpty()));
		assertTrue(events.contains("AtmMsgTypeNotSupported [0120, Belvidor]"), events);
	}

	@Test
	void reversalNamesTheRequestItReversesAndItsReplyGoesBackToTranmgr() throws Exception
	{
		Host host = Fixture.host();
		// The original 0200, with F12 101010 and F37 P00000200006, that the reversal's F90 names.
		Fixture.sent(host.execute(pos("0200", "200006", "12=101010 37=P00000200006")));
		// The reversal has its own STAN 200007; F52 and F27 are dropped.
		Iso8583Redeban rev = Fixture.sent(host.execute(pos("0420", "200007", "38=PA0006 39=17 52=PINBLOCK 27=1"
				+ " 90=020020000601011010100000000000000000000000")));
		assertEquals(0x0420, rev.getMsgType());
		assertEquals("PA0006", rev.getField(38));
		assertEquals("17", rev.getField(39));
		assertFalse(rev.isFieldSet(52));
		assertFalse(rev.isFieldSet(27));
		// 42 characters: 0200, F37 P00000200006, F13 0101, F12 101010 plus 00, settle date 0102,
		// ten zeros.
		assertEquals("0200P00000200006010110101000" + "0102" + "0000000000", rev.getField(90));
		assertEquals(" ".repeat(20), rev.getField(123));

		Iso8583Post rsp = host.execute(reply(rev, 0x0430, "02")).getMsgToTranmgr();
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals("000000", rsp.getField(3));
		assertEquals("00", rsp.getField(39));
		assertEquals("P200007", rsp.getPrivField(2));
		assertEquals("0103", rsp.getPrivField(8));
	}

}
