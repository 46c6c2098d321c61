/*
 * Drives a Host through the issuer flows using Fixture for the host, frames, SQL and recorded
 * events. request() builds a Redeban message, and toTranmgr() runs it as a "remote" command and
 * returns what is passed to tranmgr. answer() turns that message into a "tranmgr" command with
 * some changes, and toRemote() runs it and parses what goes back to Redeban. The host keeps each
 * pending request keyed by date, type, F37 and terminal, for example
 * "0930:0200:I30001800000:I18ATM01", and an answer must match that key. Rows written by trans()
 * give the host tm_trans data for the transaction.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import belvidor.realtime.host.Host;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * The issuer side: Redeban's requests for our cardholders go to tranmgr, and tranmgr's answers go
 * back to Redeban (the cost inquiry is answered at once).
 */
class IssuedTest
{
	/**
	 * The track 2 of the sample without its two trailing spaces.
	 */
	private static final String TRACK2 = "6396130000004550=200520100003810000";

	/** Redeban's request: header product "01" ATM or "02" POS; F37 "I" + STAN, F41 term + 8 digits. */
	private static Iso8583Redeban request(String product, int type, String proc, String stan, String term) throws Exception
	{
		Iso8583Redeban msg = Fixture.redeban();
		// Product "01" or "02" sits after "ISO"; each answer comes back with the same product and
		// the header ending "015" instead of "010".
		msg.getHeader().fromMsg("ISO" + product + "6000010");
		msg.putMsgType(type);
		msg.putField(3, proc);
		msg.putField(4, "000000050000");
		msg.putField(7, "0930213212");
		msg.putField(11, stan);
		msg.putField(12, "093212");
		msg.putField(13, "0930");
		msg.putField(17, "0930");
		msg.putField(32, "10000000036");
		msg.putField(35, TRACK2);
		// With STAN 300018 this gives "I30001800000", which reappears in the request key in
		// private field 2.
		msg.putField(37, "I" + stan + "00000");
		// Tranmgr sees only "00000001" in field 41, and the answer to Redeban rebuilds the full
		// "I18ATM0100000001".
		msg.putField(41, term + "00000001");
		RedebanCardAcceptorNameLocation location = new RedebanCardAcceptorNameLocation();
		location.putField("Owner", "BANCO I");
		location.putField("City", "BOGOTA");
		location.putField("State", "11B");
		location.putField("Country", "57");
		msg.putRedebanCardAcceptorNameLocation(location);
		msg.putField(49, "170");
		msg.putField(60, "1111PRO1+000");
		msg.putField(61, "1111PRO10101P");
		msg.putField(62, "110111000");
		msg.putField(100, "10000000036");
		msg.putField(102, "000000000930018167");
		return msg;
	}

	/** An F126 that holds a QT token, amount 0. */
	private static final String F126 = "& 0000200054! QT00032 890000000000000000000000000000" + "0 ";

	/** What tranmgr answers: the request echoed with the answer's type and the changes ("n=value"). */
	private static String answer(Iso8583Post req, String type, String... changes)
	{
		// Every set field from 2 to 126 except 52, and every set private field 127.1 to 127.64, is
		// echoed as n="value"; the changes are appended after the echo.
		StringBuilder cmd = new StringBuilder("tranmgr " + type);
		for (int nr = 2; nr <= 126; nr++)
			if (nr != 52 && req.isFieldSet(nr))
				cmd.append(' ').append(nr).append("=\"").append(req.getField(nr)).append('"');
		for (int nr = 1; nr <= 64; nr++)
			if (req.isPrivFieldSet(nr))
				cmd.append(" 127.").append(nr).append("=\"").append(req.getPrivField(nr)).append('"');
		for (String change : changes)
			cmd.append(' ').append(change);
		return cmd.toString();
	}

	/** Runs the command and returns the one message to Redeban, as Redeban reads it. */
	private static Iso8583Redeban toRemote(Host host, String command) throws Exception
	{
		return Fixture.sent(host.execute(command));
	}

	private static Iso8583Post toTranmgr(Host host, Iso8583Redeban msg) throws Exception
	{
		// No message may go straight back to Redeban, so the request was forwarded rather than
		// answered locally.
		Action action = host.execute("remote " + Fixture.frame(msg));
		// An empty list here means the request was forwarded, not answered by the host.
		assertTrue(action.getMsgsToRemote().isEmpty());
		return action.getMsgToTranmgr();
	}

	/** Puts (or resets) our tm_trans row of the source node, its STAN "3000" + the digits of tran_nr. */
	private static void trans(String tran_nr, String source_node_key) throws Exception
	{
		// The upsert lets the row be reset between runs and clears auth_id_rsp. For tran_nr "I18"
		// the STAN is "300018", the same STAN as the request built later.
		Fixture.sql("INSERT INTO tm_trans (tran_nr, source_node, source_node_key, srcnode_sys_trace) VALUES (?, 'RdbnSrc', ?, ?)"
						+ " ON CONFLICT (tran_nr) DO UPDATE SET source_node_key = EXCLUDED.source_node_key, auth_id_rsp = NULL", tran_nr,
						source_node_key, "3000" + tran_nr.substring(1));
	}

	private static String header(Iso8583Redeban msg) throws Exception
	{
		return Transform.getString(msg.getHeader().toMsg());
	}

	@Test
	void atmWithdrawalGoesToTranmgrAndItsAnswerBackWithBalancesAndCost() throws Exception
	{
		Host host = Fixture.host();
		// The source_node_key equals the key the host builds for this request, so the row is found
		// for it.
		trans("I18", "0930:0200:I30001800000:I18ATM01");
		Iso8583Redeban req = request("01", 0x0200, "011000", "300018", "I18ATM01");
		req.putField(126, F126);
		Iso8583Post tm = toTranmgr(host, req);
		assertEquals(0x0200, tm.getMsgType());
		assertEquals("011000", tm.getField(3));
		assertEquals("00000001", tm.getField(41));
		// Field 43 is rebuilt from the owner, city, state and country subfields of the request.
		assertEquals("BANCO I                BOGOTA       1157", tm.getField(43));
		assertEquals("0930", tm.getField(15));
		// Product "01" becomes terminal type "02", and product "02" (POS) becomes "01".
		assertEquals("02", tm.getPosDataCode().getTerminalType());
		assertEquals("0930:0200:I30001800000:I18ATM01", tm.getPrivField(2));
		assertEquals("1100011011100057 ", tm.getPrivField(13));

		// The answer adds response code 00 and balances in field 54; the host maps them into field
		// 44 and fills the cost into F126.
		String answer = answer(tm, "0210", "39=00", "54=1001170C0000001000001002170C000000090000");
		Iso8583Redeban rsp = toRemote(host, answer);
		assertEquals("ISO016000015", header(rsp));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("I18ATM0100000001", rsp.getField(41));
		assertEquals("4000000100000000000090000", rsp.getField(44));
		// The request's QT token had amount zero; the answer carries 1500, the same amount the
		// cost inquiry returns.
		assertEquals("000000001500", Field126.parseFromString(rsp.getField(126)).getToken("QT").getAmmount());
		// The authorization id comes from the tm_trans row of "I18".
		assertEquals(Fixture.authId("I18"), rsp.getField(38));

		// A second answer finds no request.
		String events = Fixture.events(() -> assertTrue(host.execute(answer).getMsgsToRemote().isEmpty()));
		// The first answer used up the pending request, so the same answer finds nothing under its
		// key and only the event is recorded.
		assertTrue(events.contains("SourceHashtableRetrievalFailed [0930:0200:I30001800000:I18ATM01]"), events);
	}

	@Test
	void posPurchaseGoesToTranmgrAndItsAnswerBack() throws Exception
	{
		Host host = Fixture.host();
		Iso8583Redeban req = request("02", 0x0200, "000000", "300019", "I19POS01");
		req.putField(22, "051");
		req.putField(25, "00");
		RedebanPosAdditionalData data = new RedebanPosAdditionalData();
		data.putField("ID", "SHOP I19");
		req.putRedebanPosAdditionalData(data);
		req.putField(103, "000000009998887776");
		Iso8583Post tm = toTranmgr(host, req);
		assertEquals(0x0200, tm.getMsgType());
		assertEquals("000000", tm.getField(3));
		assertEquals("000000050000", tm.getField(4));
		assertEquals("051", tm.getField(22));
		assertEquals("01", tm.getPosDataCode().getTerminalType());
		// The key uses type 0200, F37 "I30001900000" and the terminal "I19POS01".
		assertEquals("0930:0200:I30001900000:I19POS01", tm.getPrivField(2));
		assertEquals("SHOP I19", tm.getPrivField(12).trim());
		// "PRO1" matches characters 4 to 7 of F60 and F61 as request() sets them.
		assertEquals("PRO1", tm.getPrivField(35));
		assertEquals("000000009998887776", tm.getField(103));

		Iso8583Redeban rsp = toRemote(host, answer(tm, "0210", "38=A19001", "39=00"));
		assertEquals("ISO026000015", header(rsp));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("000000", rsp.getField(3));
		assertEquals("000000050000", rsp.getField(4));
		assertEquals("A19001", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		// Field 48 goes back unchanged from request to answer.
		assertEquals(req.getField(48), rsp.getField(48));
		assertEquals("000000000930018167          ", rsp.getField(102));

		// For BIN 890036 a purchase passes F63[22:57]; a shorter F63 is reported and the purchase goes on.
		req.putField(35, "8900360000000001=2512201");
		req.putField(63, "SHORT");
		// The array carries the result out of the lambda, whose captured locals must be
		// effectively final.
		Iso8583Post[] short63 = new Iso8583Post[1];
		String events = Fixture.events(() -> short63[0] = toTranmgr(host, req));
		assertTrue(events.contains("FormatError [The Field P-63 format is wrong. SHORT. "), events);
		assertEquals(0x0200, short63[0].getMsgType());
		// With the short F63 nothing is put into private field 9, and the purchase still reaches
		// tranmgr as an 0200.
		assertNull(short63[0].getPrivField(9));
	}

	@Test
	void posAuthorisationAndAuthAdviceGoToTranmgrAndTheirAnswersBack() throws Exception
	{
		Host host = Fixture.host();
		Iso8583Redeban req = request("02", 0x0100, "000000", "300020", "I20POS01");
		RedebanPosPreauthData preauth = new RedebanPosPreauthData();
		preauth.putField("Hold", "205");
		req.putRedebanPosPreauthData(preauth);
		Iso8583Post tm = toTranmgr(host, req);
		assertEquals(0x0100, tm.getMsgType());
		// With Hold "205" in the preauth data, tranmgr gets "105" in field 57.
		assertEquals("105", tm.getField(57));
		assertEquals("0930", tm.getPrivField(8));
		// Field 102 is not passed on an 0100, but it is passed on the 0120 advice below.
		assertNull(tm.getField(102));
		assertEquals("0930:0100:I30002000000:I20POS01", tm.getPrivField(2));
		Iso8583Redeban rsp = toRemote(host, answer(tm, "0110", "38=A20001", "39=00"));
		assertEquals("ISO026000015", header(rsp));
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("A20001", rsp.getField(38));
		// The answer returns the request's retrieval reference "I" + STAN + "00000".
		assertEquals("I30002000000", rsp.getField(37));

		// The same request object is reused as the 0120 advice with its authorization code, so
		// only the type part of the key changes.
		req.putMsgType(0x0120);
		req.putField(38, "A20001");
		tm = toTranmgr(host, req);
		assertEquals(0x0120, tm.getMsgType());
		assertEquals("A20001", tm.getField(38));
		assertEquals("000000000930018167", tm.getField(102));
		assertEquals("0930:0120:I30002000000:I20POS01", tm.getPrivField(2));
		rsp = toRemote(host, answer(tm, "0130", "39=00"));
		assertEquals(0x0130, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals(req.getField(126), rsp.getField(126));
		assertEquals("000000000930018167          ", rsp.getField(102));
	}

	@Test
	void anAtmAuthorisationIsRefused() throws Exception
	{
		Host host = Fixture.host();
		Action[] action = new Action[1];
		String frame = Fixture.frame(request("01", 0x0100, "011000", "300020", "I20ATM01"));
		String events = Fixture.events(() -> action[0] = host.execute("remote " + frame));
		// An ATM 0100 is refused by the host: the event is recorded and nothing goes to tranmgr or
		// to Redeban.
		assertTrue(events.contains("AtmMsgTypeNotSupported [0100, the RDBN interchange]"), events);
		assertNull(action[0].getMsgToTranmgr());
		assertTrue(action[0].getMsgsToRemote().isEmpty());
	}

	@Test
	void atmAndPosAdvicesGoToTranmgrAndTheirAnswersBack() throws Exception
	{
		Host host = Fixture.host();
		Iso8583Redeban atm = request("01", 0x0220, "011000", "300021", "I21ATM01");
		atm.putField(38, "A21001");
		Iso8583Post tm = toTranmgr(host, atm);
		assertEquals(0x0220, tm.getMsgType());
		assertEquals("A21001", tm.getField(38));
		// Field 100 is not passed to tranmgr for this ATM advice.
		assertNull(tm.getField(100));
		assertEquals("02", tm.getPosDataCode().getTerminalType());
		Iso8583Redeban rsp = toRemote(host, answer(tm, "0230", "39=00"));
		assertEquals("ISO016000015", header(rsp));
		assertEquals(0x0230, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals(atm.getField(43), rsp.getField(43));
		assertEquals("I21ATM0100000001", rsp.getField(41));

		Iso8583Redeban pos = request("02", 0x0220, "000000", "300121", "I21POS01");
		pos.putField(38, "A21002");
		tm = toTranmgr(host, pos);
		assertEquals("01", tm.getPosDataCode().getTerminalType());
		assertEquals("0930:0220:I30012100000:I21POS01", tm.getPrivField(2));
		rsp = toRemote(host, answer(tm, "0230", "39=00"));
		assertEquals("ISO026000015", header(rsp));
		assertEquals(0x0230, rsp.getMsgType());
		assertEquals("000000050000", rsp.getField(4));
		// The POS advice answer carries "00000000000" in field 100, although the request held
		// "10000000036".
		assertEquals("00000000000", rsp.getField(100));
	}

	@Test
	void reversalsNameTheAdviceTheyReverseOrTheirOriginalRequest() throws Exception
	{
		Host host = Fixture.host();
		// This row's key is the 0220 advice, so the 0420 below is matched to that advice and not
		// to an 0200 request.
		trans("I22", "0930:0220:I30002200000:I22ATM01");
		Iso8583Redeban atm = request("01", 0x0420, "011000", "300022", "I22ATM01");
		RedebanOriginalDataElements original = new RedebanOriginalDataElements();
		original.putField("Tran Type", "0200");
		original.putField("Seq Nr", "000000300022");
		original.putField("Tran Date", "0930");
		original.putField("Tran Time", "09321200");
		original.putField("Date Capture", "0930");
		atm.putRedebanOriginalDataElements(original);
		RedebanReplacementAmounts amounts = new RedebanReplacementAmounts();
		amounts.putField("actual amt", "000000020000");
		atm.putRedebanReplacementAmounts(amounts);
		Iso8583Post tm = toTranmgr(host, atm);
		assertEquals(0x0420, tm.getMsgType());
		// Private field 11 names the advice the reversal undoes.
		assertEquals("0930:0220:I30002200000:I22ATM01", tm.getPrivField(11));
		// Built from original type "0200", the last six digits of Seq Nr "000000300022", date
		// "0930", the first six characters of Tran Time "09321200", then 22 zeros.
		assertEquals("0200" + "300022" + "0930093212" + "0".repeat(22), tm.getField(90));
		// The actual amount 20000 comes first, followed by 12 zeros and two zero amounts, each led
		// by "C".
		assertEquals("000000020000" + "0".repeat(12) + "C00000000C00000000", tm.getField(95));
		Iso8583Redeban rsp = toRemote(host, answer(tm, "0430", "39=00"));
		assertEquals("ISO016000015", header(rsp));
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals(atm.getField(90), rsp.getField(90));
		assertEquals(atm.getField(95), rsp.getField(95));

		Iso8583Redeban pos = request("02", 0x0420, "000000", "300122", "I22POS01");
		// Original type "0201" still gives type 0200 in the key, since no row names an advice for
		// this POS reversal.
		original.putField("Tran Type", "0201");
		pos.putRedebanOriginalDataElements(original);
		tm = toTranmgr(host, pos);
		assertEquals("0930:0200:I30012200000:I22POS01", tm.getPrivField(11));
		rsp = toRemote(host, answer(tm, "0430", "39=00"));
		assertEquals("ISO026000015", header(rsp));
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals(pos.getField(90), rsp.getField(90));
	}

	@Test
	void aCostInquiryIsAnsweredWithTheConfiguredCost() throws Exception
	{
		Host host = Fixture.host();
		Iso8583Redeban req = request("01", 0x0200, "890000", "300023", "I23ATM01");
		req.putField(126, F126);
		Action action = host.execute("remote " + Fixture.frame(req));
		// Processing code 890000 is answered by the host itself, so nothing goes to tranmgr.
		assertNull(action.getMsgToTranmgr());
		Iso8583Redeban rsp = Fixture.read(action.getMsgsToRemote().get(0));
		assertEquals(0, rsp.failedMAC());
		assertEquals("ISO016000015", header(rsp));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("890000", rsp.getField(3));
		assertEquals("00", rsp.getField(39));
		// The authorization code is generated by the host, so only its six-digit shape is checked.
		assertTrue(rsp.getField(38).matches("\\d{6}"), rsp.getField(38));
		assertEquals("4", rsp.getRedebanAtmAdditionalResponseData().getField("Usage"));
		// The configured cost 1500 replaces the zero amount of the QT token.
		assertEquals("& 0000200054! QT00032 890000000000000000000000001500" + "0 ", rsp.getField(126));
	}
}
