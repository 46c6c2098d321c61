/*
 * Builds the driver directly with init(), which first calls Fixture.host() so the node row exists.
 * Tests check the node names init reads, the parameter strings it refuses, and whether a resync
 * with new parameters changes the sign-on sent on connection. Events and exceptions are checked by
 * the names in their text.
 */
package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.util.XBelvidor;

class DriverInitTest
{
	private static RedebanMulticolor init(String name, String params) throws Exception
	{
		Fixture.host();
		RedebanMulticolor driver = new RedebanMulticolor();
		driver.init(new AInterchangeDriverEnvironment(name, params, true, true));
		return driver;
	}

	@Test
	void initReadsTheNodeNamesAndRecordsTheParameters() throws Exception
	{
		// An array lets the lambda hand the driver out, since a lambda cannot assign a local
		// variable.
		RedebanMulticolor[] driver = new RedebanMulticolor[1];
		String events = Fixture.events(() -> driver[0] = init(Fixture.NAME, Fixture.PARAMS));
		assertTrue(events.contains("RuntimeParametersLoaded [RDBN, true, true, true, GROUP1"), events);
		assertEquals("RdbnSrc", driver[0].source_node_name);
		assertEquals("RdbnSnk", driver[0].sink_node_name);
	}

	@Test
	void initRefusesWrongParameters()
	{
		// Drops the last parameter, leaving thirteen of PARAMS's fourteen.
		String thirteen = Fixture.PARAMS.substring(0, Fixture.PARAMS.lastIndexOf(' '));
		assertTrue(assertThrows(XBelvidor.class, () -> init(Fixture.NAME, thirteen)).getMessage()
						.contains("IncorrectRuntimeParameters"));
		// Fourteen again, but the last value 15.00 is refused.
		assertTrue(assertThrows(XBelvidor.class, () -> init(Fixture.NAME, thirteen + " 15.00")).getMessage()
						.contains("InvalidTransactionCost"));
		assertTrue(assertThrows(XBelvidor.class, () -> init("NOROW", "ON ON OFF GROUP1 0001 0002 0012 0003 170 5 1111 0000 OFF 1500")).getMessage()
						.contains("InterchangeRecordRetrievalFailed [NOROW]"));
	}

	@Test
	void resyncReloadsTheKeys() throws Exception
	{
		// Third switch off: the first sign-on lacks F128, and after the resync with full PARAMS it
		// carries a MAC that checks.
		RedebanMulticolor driver = init(Fixture.NAME, Fixture.PARAMS.replace("ON ON ON", "ON ON OFF"));
		assertFalse(Fixture.read(driver.processInterchangeConnected(null).getMsgsToRemote().get(0)).isFieldSet(128));
		driver.processResyncCommand(new AInterchangeDriverEnvironment(Fixture.NAME, Fixture.PARAMS, true, true));
		Iso8583Redeban signon = Fixture.read(driver.processInterchangeConnected(null).getMsgsToRemote().get(0));
		assertTrue(signon.isFieldSet(128));
		assertEquals(0, signon.failedMAC());
	}
}
