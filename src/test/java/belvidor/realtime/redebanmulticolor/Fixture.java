package belvidor.realtime.redebanmulticolor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import belvidor.realtime.host.Host;
import belvidor.realtime.sdk.crypto.CryptoManager;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.jdbc.JdbcManager;
import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * The interchange RDBN of the default key file, its row in the database, the host stand-in that
 * runs the driver, and Redeban's side of the wire: Redeban signs with the same MAC key and
 * enciphers track 2 with the key the driver deciphers with (our KDI), and the other way round.
 */
final class Fixture
{
	static final String NAME = "RDBN";

	/** Version 5, sign-on, MAC and cipher on; terminal FIID 0012; source FIID 1111, sink 0000. */
	static final String PARAMS = "ON ON ON GROUP1 0001 0002 0012 0003 170 5 1111 0000 ON 1500";

	/** Runs the statement with the values bound as text, and commits. */
	static void sql(String statement, String... values) throws Exception
	{
		try (Connection cn = JdbcManager.getDefaultConnection(); PreparedStatement stmt = cn.prepareStatement(statement))
		{
			for (int i = 0; i < values.length; i++)
				stmt.setString(i + 1, values[i]);
			stmt.executeUpdate();
			cn.commit();
		}
	}

	static Host host() throws Exception
	{
		sql("INSERT INTO redebansource_node VALUES (?, ?, ?) ON CONFLICT DO NOTHING", NAME, "RdbnSrc", "RdbnSnk");
		return new Host(NAME, PARAMS, true, true);
	}

	static DesKwa key(String name) throws Exception
	{
		return (DesKwa) CryptoManager.getStaticConfiguration().getDesKey(name);
	}

	/** A message as Redeban builds it. */
	static Iso8583Redeban redeban() throws Exception
	{
		return new Iso8583Redeban(key(NAME + "_KWA"), true, key("Redeban_" + NAME + "_KDO"), key("Redeban_" + NAME + "_KDI"));
	}

	/** The frame Redeban sends for the message. */
	static String frame(Iso8583Redeban msg) throws Exception
	{
		return Transform.getString(msg.toMsg());
	}

	/** What Redeban reads from a message the driver sent. */
	static Iso8583Redeban read(IMessage sent) throws Exception
	{
		Iso8583Redeban msg = redeban();
		msg.fromMsg(sent.toMsg());
		return msg;
	}

	/** The one message the action sends to Redeban, as Redeban reads it; its MAC must check. */
	static Iso8583Redeban sent(Action action) throws Exception
	{
		assertEquals(1, action.getMsgsToRemote().size());
		Iso8583Redeban msg = read(action.getMsgsToRemote().get(0));
		assertEquals(0, msg.failedMAC());
		return msg;
	}

	/** The auth id that tm_trans holds for the transaction. */
	static String authId(String tran_nr) throws Exception
	{
		try (Connection cn = JdbcManager.getDefaultConnection();
						PreparedStatement stmt = cn.prepareStatement("SELECT auth_id_rsp FROM tm_trans WHERE tran_nr = ?"))
		{
			stmt.setString(1, tran_nr);
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	interface Call
	{
		void run() throws Exception;
	}

	/** The events the call records, as the event recorder writes them to standard error. */
	static String events(Call call) throws Exception
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try
		{
			call.run();
		}
		finally
		{
			System.setErr(err);
		}
		return out.toString();
	}
}
