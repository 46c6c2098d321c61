package belvidor.realtime.sdk.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host SDK's JDBC manager: opens a connection to the database that the system
 * property <code>jdbc.url</code> names (by default the local PostgreSQL database
 * <code>redeban</code>), with autocommit off, and commits or releases it for the caller.
 */
public class JdbcManager
{
	public static final String DEFAULT_URL = "jdbc:postgresql://localhost:55432/redeban?user=postgres";

	public static Connection getDefaultConnection() throws SQLException
	{
		Connection cn = DriverManager.getConnection(System.getProperty("jdbc.url", DEFAULT_URL));
		cn.setAutoCommit(false);
		return cn;
	}

	public static void commit(Connection cn, PreparedStatement stmt) throws SQLException
	{
		commit(cn, stmt, null);
	}

	/** Commits the connection's work; the statement and result set stay open until cleanup. */
	public static void commit(Connection cn, PreparedStatement stmt, ResultSet rs) throws SQLException
	{
		if (cn != null)
			cn.commit();
	}

	public static void cleanup(Connection cn, PreparedStatement stmt) throws SQLException
	{
		cleanup(cn, stmt, null);
	}

	/** Closes whichever of the three is given; work not committed is dropped with the connection. */
	public static void cleanup(Connection cn, PreparedStatement stmt, ResultSet rs) throws SQLException
	{
		try
		{
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
		finally
		{
			if (cn != null)
				cn.close();
		}
	}
}
