/*
 * Drives acquired ATM traffic end to end through the host fixture. Each test feeds a tranmgr
 * command string to Host.execute and reads the one message sent to the remote side with
 * Fixture.sent. It then frames a remote answer built from that request with answer() and checks
 * what goes back to tranmgr. Rows written by row() and psp() into tm_trans and tm_trans_ret supply
 * the settle date, echo data and stored values the driver reads, so they are written before the
 * first tranmgr call. Each test uses its own tran_nr and STAN, so the rows and held messages of
 * one test do not meet those of another.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import belvidor.realtime.host.Host;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * The ATM jobs we acquire, through the host stand-in: tranmgr's request goes to Redeban, Redeban's
 * answer goes back to tranmgr. The terminal is A0011234, so the retrieval reference we build is
 * "0012" + "1234" + the last 4 digits of the STAN.
 */
class AcquiredAtmTest
{
	/**
	 * Common tail of every ATM message, appended after the transaction fields; its F41 value
	 * A0011234 is the terminal the built F37 and the seeded rows refer to.
	 */
	private static final String ATM = "41=A0011234 43=\"CAJERO A1 BOGOTA\" 49=170 123=000000000000002";

	/**
	 * PF3 marking ATM application traffic; the leading space lets it follow other fields directly.
	 */
	private static final String ATMAPP = " 127.3=\"ATMApp      RDBN\" " + ATM;

	/** Private field 9 of a payment to account 32: the service and its reference. */
	private static final String PSP = "00000" + "4512" + "PAGO SERVICIO 000000000000001" + " P";

	/** A transfer to account 32 from PspSource with the STAN, at the time (F12) and under tran_nr. */
	private static String psp(String stan, String time, String tran_nr) throws Exception
	{
		// Deleting first lets a rerun start from the same row; the stored 0102 reappears as F17 of
		// the advice and inside F90 of the reversal.
		Fixture.sql("DELETE FROM tm_trans_ret WHERE tran_nr = ?", tran_nr);
		Fixture.sql("INSERT INTO tm_trans_ret VALUES (?, ?)", tran_nr, "0102");
		// F37 follows the driver's rule: for STAN 100006, stan.substring(2) is 0006, giving
		// 001212340006. tranmgr sees F3 401032, while the remote side is expected to get 151000.
		return " 3=401032 4=000000050000 7=0101120000 11=" + stan + " 12=" + time + " 13=0101 35=4000123412341234=2512101"
						+ " 37=00121234" + stan.substring(2) + " 100=10000000099 102=000123456789 127.2=" + tran_nr
						+ " 127.3=\"PspSource   RDBN\" 127.9=\"" + PSP + "\" " + ATM;
	}

	/**
	 * Recreated by start() before each test.
	 */
	private Host host;

	@BeforeEach
	void start() throws Exception
	{
		// Fixture.host() also inserts the interchange's node row when it is absent, so this runs
		// before any message.
		host = Fixture.host();
	}

	/** The host's tm_trans row of an ATMApp 0200 at the terminal. */
	private static void row(String tran_nr, String stan, String settle, String echo) throws Exception
	{
		// Delete then insert leaves the row exactly as given even if an earlier run left one;
		// msg_type 512 is 0x200, the decimal form of type 0200.
		Fixture.sql("DELETE FROM tm_trans WHERE tran_nr = ?", tran_nr);
		Fixture.sql("INSERT INTO tm_trans (tran_nr, msg_type, source_node, srcnode_sys_trace, card_acceptor_term_id,"
						+ " srcnode_date_settle, snknode_echo_data) VALUES (?, 512, 'ATMApp', ?, 'A0011234', ?, ?)",
						tran_nr, stan, settle, echo);
	}

	/** Redeban's answer to a request: its fields, then the type and the fields given ("n=value"). */
	private Action answer(Iso8583Redeban request, int type, String... fields) throws Exception
	{
		// Built with the remote side's keys from Fixture, so the frame is signed and enciphered
		// the way the driver expects to read it.
		Iso8583Redeban msg = Fixture.redeban();
		// Every answer gets this fixed header; the request's header is not copied.
		msg.getHeader().fromMsg("ISO016000055");
		msg.putMsgType(type);
		// Echoes fields 2 to 127 of the request, so the STAN the driver matches on comes back
		// unchanged; field 128 is not copied.
		for (int nr = 2; nr < 128; nr++)
			msg.copyFieldFrom(nr, request);
		// The given fields are set after the copy, so they override echoed ones, as "11=199999"
		// replaces the STAN. Splitting at the first '=' keeps any later '=' in the value, as in
		// track 2.
		for (String field : fields)
			msg.putField(Integer.parseInt(field.substring(0, field.indexOf('='))), field.substring(field.indexOf('=') + 1));
		// Delivers the frame as if it came from the remote side; the returned action's
		// getMsgToTranmgr is null when the answer matches no request.
		return host.execute("remote " + Fixture.frame(msg));
	}

	/**
	 * The late answer of the type goes to tranmgr, and the parked 0420 to Redeban with fields 38, 61
	 * and 100 of that answer; returns the 0420.
	 */
	private static Iso8583Redeban parked(Action late, int type, String f37, String f38, String f61, String f100) throws Exception
	{
		// The late answer is still passed to tranmgr before the parked reversal is checked.
		assertEquals(type, late.getMsgToTranmgr().getMsgType());
		// Fixture.sent asserts exactly one message to the remote side, so the late answer releases
		// the parked 0420 and nothing else.
		Iso8583Redeban rev = Fixture.sent(late);
		assertEquals(0x0420, rev.getMsgType());
		// F37 names the original; F38, F61 and F100 are those of the late answer, not of the
		// reversal tranmgr sent.
		assertEquals(f37, rev.getField(37));
		assertEquals(f38, rev.getField(38));
		assertEquals(f61, rev.getField(61));
		assertEquals(f100, rev.getField(100));
		return rev;
	}

	private static String now()
	{
		// Same HHmmss format as F12, so a test's F12 falls within the time-out the late answer is
		// checked against.
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
	}

	@Test
	void atmWithdrawalGoesToRedebanAndItsAnswerBackWithBalances() throws Exception
	{
		// Settle date 0102 in the row goes out as F17 and comes back in PF8; echo data is null
		// because no reversal follows.
		row("A0001", "100001", "0102", null);
		Iso8583Redeban req = Fixture.sent(host.execute("tranmgr 0200 3=011000 4=000000050000 7=0101120000 11=100001 12=120000"
						+ " 13=0101 35=4000123412341234=2512101 102=000123456789 127.2=A0001" + ATMAPP));
		assertEquals(0x0200, req.getMsgType());
		// The whole header is compared as text at once.
		assertEquals("ISO016000050", Transform.getString(req.getHeader().toMsg()));
		assertEquals("011000", req.getField(3));
		assertEquals("0102", req.getField(17));
		assertEquals("10000000012", req.getField(32));
		assertEquals("4000123412341234=2512101", req.getField(35));
		// Built F37 for STAN 100001: 0012 + 1234 + 0001.
		assertEquals("001212340001", req.getField(37));
		assertEquals("0012123400000000", req.getField(41));
		assertEquals("GROUP1                  31017017000000000000", req.getField(48));
		assertEquals("00120003+000", req.getField(60));

		// The answer's F44 and F54 are the sources of the balances tranmgr gets in F54.
		Iso8583Post rsp = answer(req, 0x0210, "38=RB1234", "39=00", "44=4000000100000000000090000", "54=000000050000")
						.getMsgToTranmgr();
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("011000", rsp.getField(3));
		assertEquals("RB1234", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		// Three 20-character entries: the first ends with the answer's F54 amount 000000050000,
		// the other two with 000000100000 and 000000090000, which appear inside F44.
		assertEquals("1040170D000000050000" + "1001170C000000100000" + "1002170C000000090000", rsp.getField(54));
		// PF2 carries tran_nr back so tranmgr can match its transaction.
		assertEquals("A0001", rsp.getPrivField(2));
		assertEquals("0102", rsp.getPrivField(8));
		// 32 characters padded with 24 spaces to 56, laid out like the echo data of the reversal
		// test: F37 001212340001, F12 120000, F13 0101, settle date 0102, F3 011000.
		assertEquals("00121234000112000001010102011000" + " ".repeat(24), rsp.getField(59));
		assertEquals("000123456789", rsp.getField(102));
		// The answer's auth id is written to the tm_trans row of A0001.
		assertEquals("RB1234", Fixture.authId("A0001"));
	}

	@Test
	void esocketAuthorisationGoesAsAZeroAmount0200AndComesBackAs0110() throws Exception
	{
		// The answer is taken for the 0100 only when tranmgr's F37 is the one we build. An inquiry
		// with "SP" after the 40 characters of PF9 goes as type 36, one without PF9 as type 31.
		String tran = " 4=000000020000 7=0101120000 12=120000 13=0101 35=4000123412341234=2512101 102=000123456789"
						+ " 127.3=\"Esocket     RDBN\" 127.13=\"25001110111   840\" " + ATM;
		// This request has no PF2 and no PF9; only its F3 is checked and it is never answered.
		assertEquals("311000", Fixture.sent(host.execute("tranmgr 0100 3=311000 11=100012 37=001212340012" + tran)).getField(3));
		// Forty zeros then SP puts SP right after the first 40 characters of PF9.
		Iso8583Redeban req = Fixture.sent(host.execute("tranmgr 0100 3=311000 11=100002 37=001212340002 127.2=A0002 127.9="
						+ "0".repeat(40) + "SP" + tran));
		assertEquals(0x0200, req.getMsgType());
		assertEquals("361000", req.getField(3));
		// Goes out with a zero amount although tranmgr sent 000000020000.
		assertEquals("000000000000", req.getField(4));
		assertEquals("001212340002", req.getField(37));
		// State, county and country from PF13.
		assertEquals("GROUP1                  32500184000000000000", req.getField(48));

		// Answered as 0210 but returned to tranmgr as 0110, with F3 back to 311000, not 361000.
		Iso8583Post rsp = answer(req, 0x0210, "38=RB2222", "39=00", "44=4000000100000000000090000").getMsgToTranmgr();
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("311000", rsp.getField(3));
		assertEquals("RB2222", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		assertEquals("A0002", rsp.getPrivField(2));
		// PF9 of the reply holds 000000100000, the amount found inside the answer's F44.
		assertEquals("000000100000", rsp.getPrivField(9));
	}

	@Test
	void atmAdviceGoesToRedebanAndIts0230Back() throws Exception
	{
		Iso8583Redeban adv = Fixture.sent(host.execute("tranmgr 0220 3=011000 4=000000050000 7=0101120000 11=100003 12=120000"
						+ " 13=0101 35=4000123412341234=2512101 38=AU3333 39=00 54=1040170D000000050000 102=000123456789"
						+ " 127.2=A0003" + ATMAPP));
		assertEquals(0x0220, adv.getMsgType());
		assertEquals("011000", adv.getField(3));
		// F17 equals the F13 sent, 0101; no tm_trans row is seeded for A0003.
		assertEquals("0101", adv.getField(17));
		assertEquals("001212340003", adv.getField(37));
		assertEquals("AU3333", adv.getField(38));
		assertEquals("00", adv.getField(39));
		// Only the last 12 digits of the 20-character F54 entry tranmgr sent go on.
		assertEquals("000000050000", adv.getField(54));
		assertEquals("000100021000P", adv.getField(61));
		assertEquals("00000000000", adv.getField(100));

		// The 0230's F17 0102 comes back to tranmgr in PF8.
		Iso8583Post rsp = answer(adv, 0x0230, "17=0102", "39=00").getMsgToTranmgr();
		assertEquals(0x0230, rsp.getMsgType());
		assertEquals("011000", rsp.getField(3));
		assertEquals("00", rsp.getField(39));
		assertEquals("A0003", rsp.getPrivField(2));
		assertEquals("0102", rsp.getPrivField(8));
	}

	@Test
	void atmReversalAfterTheAnswerGoesToRedebanWithTheOriginalAuthId() throws Exception
	{
		// Echo data laid out as F37, F12, F13, settle date, F3, then the two values that reappear
		// as F61 and F100 of the reversal.
		String echo = "001212340004" + "120000" + "0101" + "0102" + "011000" + "000100021000P" + "10000000099";
		row("A0004", "100004", "0102", echo);
		// The reversal has the STAN and terminal of the 0200, so its F37 finds the answer we hold.
		String tran = " 4=000000050000 7=0101120000 11=100004 12=120000 13=0101 35=4000123412341234=2512101"
						+ " 102=000123456789 127.2=A0004" + ATMAPP;
		// The 0200 is sent and answered first, so the driver already holds the answer with auth id
		// RB4444 when the 0420 comes.
		answer(Fixture.sent(host.execute("tranmgr 0200 3=011000" + tran)), 0x0210, "38=RB4444", "39=00");
		Iso8583Redeban rev = Fixture.sent(host.execute("tranmgr 0420 3=011000 39=17 59=\"" + echo
						+ "\" 90=020010000401011200000000000000000000000000 95=000000020000000000020000C00000000C00000000" + tran));
		assertEquals(0x0420, rev.getMsgType());
		// F32 differs from the 10000000012 the 0200 carried.
		assertEquals("10000000036", rev.getField(32));
		assertEquals("001212340004", rev.getField(37));
		assertEquals("RB4444", rev.getField(38));
		assertEquals("17", rev.getField(39));
		assertEquals("000100021000P", rev.getField(61));
		// Rebuilt F90 of 42 characters: type 0200, F37, F13 0101, F12 120000 with 00 appended,
		// settle date 0102, ten zeros.
		assertEquals("0200" + "001212340004" + "0101" + "12000000" + "0102" + "0000000000", rev.getField(90));
		// F100 comes from the echo data.
		assertEquals("10000000099", rev.getField(100));

		Iso8583Post rsp = answer(rev, 0x0430, "39=00").getMsgToTranmgr();
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals("011000", rsp.getField(3));
		assertEquals("00", rsp.getField(39));
		assertEquals("A0004", rsp.getPrivField(2));
	}

	@Test
	void atmReversalBeforeTheAnswerIsAnsweredHereAndSentWithTheLateAnswer() throws Exception
	{
		// No echo data, so the reversal cannot be built from the row alone.
		row("A0005", "100005", "0102", null);
		// The late answer sends the parked reversal only within the time-out (5 minutes) of F12;
		// the local answer looks the 0210 up by tranmgr's F37, so it is set.
		String tran = " 3=011000 4=000000050000 7=0101120000 11=100005 12=" + now()
						+ " 13=0101 35=4000123412341234=2512101 37=001212340005 102=000123456789 127.2=A0005" + ATMAPP;
		// Sent but left unanswered until after the reversal.
		Iso8583Redeban req = Fixture.sent(host.execute("tranmgr 0200" + tran));
		// F39 60 without F56 goes as 68.
		Action local = host.execute("tranmgr 0420 39=60" + tran);
		// With no answer yet, nothing goes to the remote side: the 0420 is parked and tranmgr gets
		// a local 0430 approving it.
		assertTrue(local.getMsgsToRemote().isEmpty());
		assertEquals(0x0430, local.getMsgToTranmgr().getMsgType());
		assertEquals("00", local.getMsgToTranmgr().getField(39));
		assertEquals("A0005", local.getMsgToTranmgr().getPrivField(2));

		// The late approval carries F61 and F100, which the parked 0420 takes up.
		Iso8583Redeban rev = parked(answer(req, 0x0210, "38=RB5555", "39=00", "61=000100021000P", "100=10000000099"), 0x0210,
						"001212340005", "RB5555", "000100021000P", "10000000099");
		assertEquals("68", rev.getField(39));
	}

	@Test
	void pspTransferToAccount32GoesAsAdviceThenAsReversalAndComesBackAs0110() throws Exception
	{
		String tran = psp("100006", "120000", "A0006");
		// An 0220 from tranmgr with F3 401032 leaves as an advice with F3 151000.
		Iso8583Redeban adv = Fixture.sent(host.execute("tranmgr 0220 38=AU6666 39=00" + tran));
		assertEquals(0x0220, adv.getMsgType());
		assertEquals("151000", adv.getField(3));
		assertEquals("0102", adv.getField(17));
		assertEquals("FFFFFFFFFFFFFFFF", adv.getField(52));
		// F63 ends with PF9 from index 9 on, after "00000" and "4512", then one space.
		assertEquals("& 0000200058! P000036 0012" + PSP.substring(9) + " ", adv.getField(63));
		assertEquals("10000000099", adv.getField(100));
		// The 0230 goes back to tranmgr with its original F3 401032.
		assertEquals("401032", answer(adv, 0x0230, "39=00").getMsgToTranmgr().getField(3));

		// The same transaction as 0100 leaves as an 0420 reversal of the advice, not as an
		// authorisation.
		Iso8583Redeban rev = Fixture.sent(host.execute("tranmgr 0100" + tran));
		assertEquals(0x0420, rev.getMsgType());
		assertEquals("151000", rev.getField(3));
		assertEquals("001212340006", rev.getField(37));
		assertEquals("000100021032P", rev.getField(61));
		// F90 names the 0220: type, F37, F13, F12 120000 plus 00, settle date 0102 and ten zeros,
		// 42 characters.
		assertEquals("0220" + "001212340006" + "0101" + "120000" + "00" + "0102" + "0000000000", rev.getField(90));
		// F100 differs from the advice's 10000000099.
		assertEquals("10000000012", rev.getField(100));
		assertNull(rev.getField(103));

		// The reversal's answer reaches tranmgr as 0110 with auth id and balance, as the reply to
		// its 0100.
		Iso8583Post rsp = answer(rev, 0x0430, "38=RB6666", "39=00", "44=4000000100000000000090000").getMsgToTranmgr();
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("401032", rsp.getField(3));
		assertEquals("RB6666", rsp.getField(38));
		assertEquals("00", rsp.getField(39));
		assertEquals("A0006", rsp.getPrivField(2));
		assertEquals("000000100000", rsp.getPrivField(9));
	}

	@Test
	void pspTransferReversedBeforeThe0230IsAnsweredHereAndSentWithTheLate0230() throws Exception
	{
		// F12 is the current time so the late 0230 is within the time-out and releases the
		// reversal.
		String tran = psp("100009", now(), "A0009");
		Iso8583Redeban adv = Fixture.sent(host.execute("tranmgr 0220 38=AU9999 39=00" + tran));
		// The 0100 arrives while the advice is unanswered, so it is answered locally and parked.
		Action local = host.execute("tranmgr 0100" + tran);
		assertTrue(local.getMsgsToRemote().isEmpty());
		assertEquals(0x0430, local.getMsgToTranmgr().getMsgType());

		parked(answer(adv, 0x0230, "38=RB9999", "39=00", "61=000300041032P", "100=10000000077"), 0x0230,
						"001212340009", "RB9999", "000300041032P", "10000000077");
		// The reversal went once: the same one again is answered here.
		local = host.execute("tranmgr 0100" + tran);
		assertTrue(local.getMsgsToRemote().isEmpty());
		assertEquals(0x0430, local.getMsgToTranmgr().getMsgType());
	}

	@Test
	void pspPaymentAs0200CarriesItsServiceInfoBeforeTheQtTokenInField126() throws Exception
	{
		// PF9 with "C" at index 39 puts the service info in F126, not F63.
		Iso8583Redeban req = Fixture.sent(host.execute("tranmgr 0200" + psp("100010", "120000", "A0010").replace(" P\"", " C\"")));
		// F126 holds the service token with PF9 characters 9 to 38 and C, then a QT token whose
		// data begins with F3 151000 and the built F37 001212340010.
		assertEquals("& 0000300100! P000036 0012" + PSP.substring(9, 39) + "C " + "! QT00032 151000001212340010" + "0".repeat(13)
						+ " ", req.getField(126));
	}

	@Test
	void mistakesAreRecordedAndNothingGoesOn() throws Exception
	{
		// The row has neither a settle date nor echo data.
		row("A0007", "100007", null, null);
		String tran = " 3=011000 4=000000050000 7=0101120000 12=120000 13=0101 35=4000123412341234=2512101"
						+ " 102=000123456789 127.2=A0007" + ATMAPP;
		// Standard error is captured while the lambda runs; the assertions inside still fail the
		// test.
		String events = Fixture.events(() -> {
			// A settle date that is null is sent as "0000".
			Iso8583Redeban req = Fixture.sent(host.execute("tranmgr 0200 11=100007" + tran));
			assertEquals("0000", req.getField(17));
			// An answer whose STAN matches no request.
			assertNull(answer(req, 0x0210, "11=199999", "39=00").getMsgToTranmgr());
			// An ATM 0100 that is neither from Esocket nor a transfer to account 32.
			assertTrue(host.execute("tranmgr 0100 11=100008" + tran).getMsgsToRemote().isEmpty());
		});
		// Each case is checked by its event name and leading details in the captured text.
		assertTrue(events.contains("SettleDate [A0007]"), events);
		assertTrue(events.contains("SinkHashtableRetrievalFailed [199999]"), events);
		assertTrue(events.contains("AtmMsgTypeNotSupported [0100, Belvidor]"), events);
	}
}
