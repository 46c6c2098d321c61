/*
 * Tests the host's network management with Redeban: sign-on (001), sign-off (002), echo test
 * (301), key request (161), key load (162), and rejects for a bad MAC or a bad format. Commands
 * make the host send an 0800 and start a timer. The answer stops that timer by returning it with
 * period -1, and until then a repeated command sends nothing. Redeban's own 0800s get an 0810
 * echo. Key tests read the configured DES keys through CryptoManager and compare check digits
 * before and after each step, since the host replaces or reloads those keys in place.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import belvidor.realtime.host.Host;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKey;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

/** Sign-on, sign-off, echo test, key exchange, MAC and format rejects, and their timers. */
class NetworkManagementTest
{
	/** Key directions: field 53 from Redeban is the key type, then one of these. */
	private static final String IN = "02000000000000", OUT = "01000000000000", BOTH = "03000000000000";

	/** A network message from Redeban with fields 7, 11 and 70. */
	private static Iso8583Redeban network(int type, String code) throws Exception
	{
		Iso8583Redeban msg = Fixture.redeban();
		// Network messages use product "00" in the header, the same product assertRequest expects
		// on the driver's own 0800s.
		msg.getHeader().fromMsg("ISO006000010");
		msg.putMsgType(type);
		msg.putField(7, "0930213212");
		msg.putField(11, "000001");
		msg.putField(70, code);
		return msg;
	}

	/** Redeban's key load (0800/162): the key, under the KEK, follows "KD/" in field 123. */
	private static Iso8583Redeban keyLoad(String f53, String receiver, DesKey key, String check_digits) throws Exception
	{
		Iso8583Redeban msg = network(0x0800, "162");
		msg.putField(53, f53);
		msg.putField(120, check_digits);
		// The receiver after RCV/ picks the key to load: with OUT, "0012" loads the source key,
		// and with IN, "0000" loads the sink key or the data key.
		msg.putField(123, "CSM(MCL/KSM RCV/" + receiver + " ORG/0180 KD/" + key.getValueUnderParent() + " CTP/0 )");
		return msg;
	}

	private static DesKey key(String name) throws Exception
	{
		return CryptoManager.getStaticConfiguration().getDesKey(name);
	}

	/** Runs the command and asserts that it records each of the events. */
	private static Action run(Host host, String line, String... events) throws Exception
	{
		Action[] act = new Action[1];
		// The array carries the action out of the lambda that Fixture.events runs.
		String recorded = Fixture.events(() -> act[0] = host.execute(line));
		for (String event : events)
			assertTrue(recorded.contains(event), recorded);
		return act[0];
	}

	private static Action remote(Host host, Iso8583Redeban msg, String... events) throws Exception
	{
		return run(host, "remote " + Fixture.frame(msg), events);
	}

	/** The i-th message sent to Redeban, as Redeban reads it; its MAC is checked. */
	private static Iso8583Redeban sent(Action action, int i) throws Exception
	{
		Iso8583Redeban msg = Fixture.read(action.getMsgsToRemote().get(i));
		// Every message the host sends to Redeban must carry a MAC that Redeban's side accepts.
		assertEquals(0, msg.failedMAC());
		return msg;
	}

	/** The timers of the action, "user_ref period" each. */
	private static List<String> timers(Action action)
	{
		return action.getTimerActions().stream().map(t -> t.getUserRef() + " " + t.getPeriod()).toList();
	}

	/** Asserts an 0800 of the driver: network header, the code in field 70. */
	private static void assertRequest(Iso8583Redeban msg, String code)
	{
		assertEquals(0x0800, msg.getMsgType());
		assertEquals("00", msg.getHeader().getField(Header.Field.PRODUCT_INDICATOR));
		assertEquals(code, msg.getField(70));
	}

	/** Asserts the 0810 that answers network(0x0800, code). */
	private static void assertEcho(Iso8583Redeban msg, String code)
	{
		assertEquals(0x0810, msg.getMsgType());
		assertEquals("5", msg.getHeader().getField(Header.Field.RESPONDER_CODE));
		assertEquals("0930213212", msg.getField(7));
		assertEquals("000001", msg.getField(11));
		assertEquals("00", msg.getField(39));
		assertEquals(code, msg.getField(70));
	}

	@Test
	void signOnOnConnectByCommandAndFromRedeban() throws Exception
	{
		Host host = Fixture.host();
		Action connect = host.execute("connect");
		assertRequest(sent(connect, 0), "001");
		// Connect sends a sign-on and starts AUTO_SIGN_ON; an open while that sign-on is pending
		// sends nothing.
		assertEquals(List.of("AUTO_SIGN_ON 30000"), timers(connect));
		assertTrue(host.execute("open").getMsgsToRemote().isEmpty(), "a sign-on is pending");
		Action rsp = remote(host, network(0x0810, "001"), "SignedOn [RDBN]");
		// One 0810 answer stops both sign-on timers.
		assertEquals(List.of("AUTO_SIGN_ON -1", "MANUAL_SIGN_ON -1"), timers(rsp));
		Action open = host.execute("open");
		assertRequest(sent(open, 0), "001");
		assertEquals(List.of("MANUAL_SIGN_ON 30000"), timers(open));
		// Redeban's own sign-on is echoed and also marks the link signed on.
		assertEcho(sent(remote(host, network(0x0800, "001"), "SignedOn [RDBN]"), 0), "001");
	}

	@Test
	void signOffByCommandAndFromRedeban() throws Exception
	{
		Host host = Fixture.host();
		Action close = host.execute("close");
		assertRequest(sent(close, 0), "002");
		assertEquals(List.of("MANUAL_SIGN_OFF 30000"), timers(close));
		// A second close sends nothing while the first sign-off is pending.
		assertTrue(host.execute("close").getMsgsToRemote().isEmpty(), "a sign-off is pending");
		Action rsp = remote(host, network(0x0810, "002"), "SignedOff [RDBN]");
		assertEquals(List.of("MANUAL_SIGN_OFF -1"), timers(rsp));
		assertEcho(sent(remote(host, network(0x0800, "002"), "SignedOff [RDBN]"), 0), "002");
	}

	@Test
	void echoTestByCommandAndFromRedeban() throws Exception
	{
		Host host = Fixture.host();
		Action echo = host.execute("set echo");
		assertRequest(sent(echo, 0), "301");
		assertEquals(List.of("MANUAL_ECHO_TEST 30000"), timers(echo));
		assertTrue(host.execute("set ECHO").getMsgsToRemote().isEmpty(), "an echo test is pending");
		// The 0810 stops the echo timer and records no event.
		assertEquals(List.of("MANUAL_ECHO_TEST -1"), timers(remote(host, network(0x0810, "301"))));
		assertEcho(sent(remote(host, network(0x0800, "301")), 0), "301");
	}

	@Test
	void keyExchangeCommandAsksRedebanForKeys() throws Exception
	{
		Host host = Fixture.host();
		Action act = run(host, "set keyexchange", "SourceKeyExchangeInitiated [RDBN]");
		Iso8583Redeban req = sent(act, 0);
		assertRequest(req, "161");
		// The key request asks for keys in both directions.
		assertEquals("00" + BOTH, req.getField(53));
		assertEquals("CSM(MCL/RSI RCV/RDBN ORG/1111 SVR/ )", req.getField(123));
		assertEquals(List.of("MANUAL_KEY_EXCHANGE_REQ 30000"), timers(act));

		Iso8583Redeban rsp = network(0x0810, "161");
		rsp.putField(39, "05");
		// A refused answer ("05") records the failure and stops the timer.
		assertEquals(List.of("MANUAL_KEY_EXCHANGE_REQ -1"), timers(remote(host, rsp, "KeyExchangeReqFailed [RDBN]")));
		host.execute("set keyexchange");
		rsp.putField(39, "00");
		// After a new request, an accepted answer records no event and returns one timer action.
		assertEquals("", Fixture.events(() -> assertEquals(1, timers(remote(host, rsp)).size())));
	}

	/** Redeban's key request (0800/161); asserts the 0810 that comes first. */
	private static Action keyRequest(Host host, String f53, String... events) throws Exception
	{
		Iso8583Redeban req = network(0x0800, "161");
		req.putField(53, f53);
		Action act = remote(host, req, events);
		Iso8583Redeban echo = sent(act, 0);
		assertEcho(echo, "161");
		// The echo repeats field 53 as received.
		assertEquals(f53, echo.getField(53));
		return act;
	}

	/** Asserts the driver's 0800/162 that sends the key; the key indicator leads field 11. */
	private static void assertNewKey(Iso8583Redeban msg, DesKey key, String indicator, String ctp)
	{
		assertRequest(msg, "162");
		// The first character of field 11 marks the key: "1" for the source key or the data key,
		// "2" for the sink key. Redeban's answer is matched back by this character.
		assertEquals(indicator, msg.getField(11).substring(0, 1));
		assertEquals("00" + BOTH, msg.getField(53));
		// Field 120 holds the first six check digits of the new key.
		assertEquals(key.getCheckDigits().substring(0, 6), msg.getField(120));
		assertEquals("CSM(MCL/KSM RCV/0000 ORG/1111 KD/" + key.getValueUnderParent() + " CTP/" + ctp + " )", msg.getField(123));
	}

	@Test
	void keyRequestForThePinKeys() throws Exception
	{
		Host host = Fixture.host();
		DesKey source = key("RDBN_SOURCE_KWP"), sink = key("RDBN_SINK_KWP");
		String source_cd = source.getCheckDigits(), sink_cd = sink.getCheckDigits();
		Action act = keyRequest(host, "00" + BOTH, "SourceKeyExchangeInitiated [RDBN]", "SinkKeyExchangeInitiated [RDBN]");
		// The host replaced both PIN keys in place, so their check digits changed.
		assertNotEquals(source_cd, source.getCheckDigits());
		assertNotEquals(sink_cd, sink.getCheckDigits());
		Iso8583Redeban to_source = sent(act, 1), to_sink = sent(act, 2);
		assertNewKey(to_source, source, "1", "0");
		assertNewKey(to_sink, sink, "2", "1");
		assertEquals(List.of("SOURCE_NODE_KEY_EXCHANGE 60000", "SINK_NODE_KEY_EXCHANGE 60000"), timers(act));
		// Each timer's data is field 120 followed by field 123, which lets a timeout resend the
		// same key.
		assertEquals(to_source.getField(120) + to_source.getField(123), act.getTimerActions().get(0).getData());
		assertEquals(to_sink.getField(120) + to_sink.getField(123), act.getTimerActions().get(1).getData());
	}

	@Test
	void keyRequestForADataKey() throws Exception
	{
		Host host = Fixture.host();
		DesKey kdi = key("Redeban_RDBN_KDI");
		String before = kdi.getCheckDigits();
		// A data-key request with "02" + IN replaces only the KDI key, so one message and one
		// timer follow the echo.
		Action act = keyRequest(host, "02" + IN, "KdKeyExchangeInitiated [RDBN]");
		assertNotEquals(before, kdi.getCheckDigits());
		assertNewKey(sent(act, 1), kdi, "1", "0");
		assertEquals(List.of("KD_KEY_EXCHANGE 60000"), timers(act));
	}

	@Test
	void keyExchangeTimersResendTheSameKey() throws Exception
	{
		Host host = Fixture.host();
		Action first = keyRequest(host, "00" + BOTH);
		for (int i = 0; i < 2; i++)
		{
			Action.Timer timer = first.getTimerActions().get(i);
			// A timeout resends the stored key with the same indicator, check digits and field
			// 123, and generates no new key.
			Action again = host.execute("timeout " + timer.getUserRef());
			Iso8583Redeban msg = sent(again, 0), before = sent(first, i + 1);
			assertRequest(msg, "162");
			assertEquals(before.getField(11).charAt(0), msg.getField(11).charAt(0));
			assertEquals(before.getField(120), msg.getField(120));
			assertEquals(before.getField(123), msg.getField(123));
			// The resend restarts the same timer with the same data.
			assertEquals(List.of(timer.getUserRef() + " 60000"), timers(again));
			assertEquals(timer.getData(), again.getTimerActions().get(0).getData());
		}
	}

	@Test
	void redebansAnswerToOurNewKeySchedulesTheNextExchange() throws Exception
	{
		Host host = Fixture.host();
		// The outcome is read from the last 3 characters of field 123.
		Iso8583Redeban rsp = network(0x0810, "162");
		rsp.putField(123, "RSM");
		// Leading digit "1" marks the source key, so success schedules the next source exchange
		// with no data.
		rsp.putField(11, "143207");
		Action act = remote(host, rsp, "SourceKeyExchangeSuccessful [RDBN]");
		assertEquals(List.of("SOURCE_NODE_KEY_EXCHANGE 86400000"), timers(act));
		assertNull(act.getTimerActions().get(0).getData());
		// Leading digit "2" marks the sink key.
		rsp.putField(11, "243207");
		assertEquals(List.of("SINK_NODE_KEY_EXCHANGE 86400000"), timers(remote(host, rsp, "SinkKeyExchangeSuccessful [RDBN]")));
		// "ESM" in the last three characters records a failure.
		rsp.putField(123, "ESM");
		remote(host, rsp, "SinkKeyExchangeFailed [RDBN]");
		// Without field 11 the key cannot be named, so only StanNotPresent is recorded.
		rsp.putField(11, null);
		remote(host, rsp, "StanNotPresent [RDBN]");
	}

	/** Asserts the driver's answer to a key load. */
	private static void assertLoadAnswer(Action act, int type, String f39, String status, String f123) throws Exception
	{
		Iso8583Redeban rsp = sent(act, 0);
		assertEquals(type, rsp.getMsgType());
		assertEquals(f39, rsp.getField(39));
		assertEquals(status, rsp.getHeader().getField(Header.Field.STATUS));
		assertEquals(f123, rsp.getField(123));
	}

	@Test
	void keyLoad() throws Exception
	{
		Host host = Fixture.host();
		DesKey value = key("TEST_KD");
		String cd = value.getCheckDigits();
		// key type and direction, receiver, the key loaded, the event, the FIID in the answer
		String[][] cases = { { "00" + OUT, "0012", "RDBN_SOURCE_KWP", "SucessfullSourceKeyLoad", "1111" },
						{ "00" + IN, "0000", "RDBN_SINK_KWP", "SucessfullSinkKeyLoad", "0000" },
						{ "02" + IN, "0000", "Redeban_RDBN_KDI", "SucessfullSourceKeyLoad", "1111" } };
		for (String[] c : cases)
		{
			// The check digits sent are the first six of TEST_KD itself, so the load passes.
			// Afterwards the named key holds TEST_KD's value.
			Action act = remote(host, keyLoad(c[0], c[1], value, cd.substring(0, 6)), c[3] + " [RDBN]");
			// The answer's ORG/ is "1111" for a source key or a data key, and "0000" for a sink
			// key.
			assertLoadAnswer(act, 0x0810, "00", "000", "CSM(MCL/RSM RCV/RDBN ORG/" + c[4] + " )");
			assertEquals(cd, key(c[2]).getCheckDigits());
		}
	}

	@Test
	void keyLoadRefusesWrongCheckDigitsReceiverOrKeyType() throws Exception
	{
		Host host = Fixture.host();
		DesKey value = key("TEST_KD");
		// Wrong check digits "000000" give type 9800, response code 12 and header status 230.
		Action act = remote(host, keyLoad("00" + OUT, "0012", value, "000000"), "InvalidSourceKeyLoaded [RDBN]");
		assertLoadAnswer(act, 0x9800, "12", "230", "CSM(MCL/ESM RCV/RDBN ORG/1111 ERF/C )");
		// Receiver "0099" fails with code 05 and ORG/0000 although the check digits are also
		// wrong, so the receiver is judged before the check digits.
		act = remote(host, keyLoad("00" + OUT, "0099", value, "000000"), "InvalidAddressKey [RDBN]");
		assertLoadAnswer(act, 0x9800, "05", "230", "CSM(MCL/ESM RCV/RDBN ORG/0000 ERF/C )");
		// Key type "01" gives status 196 with no field 39 and also records a MAC event, ahead of
		// the check-digit error.
		act = remote(host, keyLoad("01" + OUT, "0012", value, "000000"), "InvalidTypeKey [RDBN]", "InvalidMacRdbnNtwrk [000001]");
		assertLoadAnswer(act, 0x9800, null, "196", "CSM(MCL/ESM RCV/RDBN ORG/1111 ERF/C )");
	}

	@Test
	void badMacOnANmi101LoadsBackTheReplacedSourceKey() throws Exception
	{
		Host host = Fixture.host();
		DesKey source = key("RDBN_SOURCE_KWP"), value = key("TEST_KD");
		String before = source.getCheckDigits();
		// Loads TEST_KD as the source key, so that the bad-MAC path below can restore the earlier
		// value.
		remote(host, keyLoad("00" + OUT, "0012", value, value.getCheckDigits().substring(0, 6)));
		assertEquals(value.getCheckDigits(), source.getCheckDigits());
		// A frame without field 70 is dropped with no key change.
		Iso8583Redeban tran = network(0x0200, "101");
		tran.clearField(70);
		// A badmac frame without field 70 returns no action and leaves the key alone.
		assertNull(run(host, "badmac " + Fixture.frame(tran)));
		assertEquals(value.getCheckDigits(), source.getCheckDigits());
		// A badmac on an 0800/101 puts back the source key that was there before the load.
		assertNull(run(host, "badmac " + Fixture.frame(network(0x0800, "101")), "RspMacInvalidKey [000001]"));
		assertEquals(before, source.getCheckDigits());
	}

	@Test
	void aFrameWithAWrongMacIsSentBackWithStatus197() throws Exception
	{
		Host host = Fixture.host();
		Iso8583Redeban msg = Fixture.redeban();
		msg.getHeader().fromMsg("ISO016000010");
		msg.putMsgType(0x0200);
		msg.putField(3, "011000");
		msg.putField(11, "000002");
		String frame = Fixture.frame(msg);
		// Flipping the last character alters the MAC, so the check fails.
		frame = frame.substring(0, frame.length() - 1) + (frame.endsWith("0") ? "1" : "0");
		Action act = run(host, "remote " + frame, "InvalidMacRdbnNtwrk [000002]");
		assertNull(act.getMsgToTranmgr());
		Iso8583Redeban rsp = sent(act, 0);
		// The message comes back with type 9200, header status 197, its STAN and an error field
		// 123, and nothing goes to tranmgr.
		assertEquals(0x9200, rsp.getMsgType());
		assertEquals("197", rsp.getHeader().getField(Header.Field.STATUS));
		assertEquals("000002", rsp.getField(11));
		assertEquals("CSM(MCL/ESM RCV/RDBN ORG/1111 ERF/C )", rsp.getField(123));
	}

	@Test
	void aMalformedFrameIsRejectedWithTheFieldNumber() throws Exception
	{
		Host host = Fixture.host();
		String frame = Fixture.frame(network(0x0800, "301"));
		// Cutting 20 characters removes the 16-character MAC, the 3-character field 70 and the
		// last character of field 11, so field 11 is named.
		String cut = frame.substring(0, frame.length() - 20);
		Action act = run(host, "remote " + cut, "RejectMessageBitmap [011, 9800]");
		// The reject puts "011" in the header status and type 9800 in place of the type, then
		// returns the frame body from character 16 (12 header plus 4 type).
		assertEquals("ISO006001110" + "9800" + cut.substring(16), Transform.getString(act.getMsgsToRemote().get(0).toMsg()));
		act = host.execute("remote " + frame.replaceFirst("ISO006000010", "ISO00600X010"));
		// A letter in the header gives status "999".
		assertEquals("ISO006099910" + "9800" + frame.substring(16), Transform.getString(act.getMsgsToRemote().get(0).toMsg()));
		// A frame that ends inside the header has nothing to send back.
		assertTrue(host.execute("remote " + frame.substring(0, 8)).getMsgsToRemote().isEmpty());
	}

	@Test
	void manualTimersRecordTheFailureAndAutoSignOnResends() throws Exception
	{
		Host host = Fixture.host();
		List<String> commands = List.of("open", "close", "set echo", "set keyexchange");
		String[][] timers = { { "MANUAL_SIGN_ON", "SignOnFailed [" }, { "MANUAL_SIGN_OFF", "SignOffFailed [" },
						{ "MANUAL_ECHO_TEST", "EchoTestFailed [" }, { "MANUAL_KEY_EXCHANGE_REQ", "KeyExchangeReqFailed [" } };
		for (String command : commands)
			host.execute(command);
		for (String[] timer : timers)
		{
			Action act = run(host, "timeout " + timer[0], timer[1] + "RDBN]");
			// A manual timeout records its failure, sends nothing and starts no timer.
			assertTrue(act.getMsgsToRemote().isEmpty() && act.getTimerActions().isEmpty());
		}
		for (String command : commands)
			assertEquals(1, host.execute(command).getMsgsToRemote().size(), command + " again");

		host.execute("connect");
		// An AUTO_SIGN_ON timeout resends the sign-on and restarts its timer.
		Action act = run(host, "timeout AUTO_SIGN_ON", "SignOnFailedRepeat [RDBN]");
		assertRequest(sent(act, 0), "001");
		assertEquals(List.of("AUTO_SIGN_ON 30000"), timers(act));
	}
}
