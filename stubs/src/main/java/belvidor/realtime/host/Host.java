package belvidor.realtime.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Stands in for the host, the transaction switch that loads an interchange driver: it builds the
 * interchange's environment, loads the driver class, calls init, then calls the driver for each
 * command read from standard input, one a line, and prints what the returned Action holds.
 * Timers do not run on their own: "timeout &lt;user_ref&gt;" fires a pending one.
 * <p>
 * Arguments: the interchange name, then the user parameter (the rest of the arguments, joined by
 * spaces). Settings (system properties): host.driver (the driver class), host.source and
 * host.sink (the node's roles, true by default); the crypto and JDBC stand-ins read crypto.keys
 * and jdbc.url.
 * <p>
 * Commands: connect, disconnect, open, close, resync, set &lt;name&gt; [&lt;value&gt;],
 * get &lt;name&gt;, timeout &lt;user_ref&gt;, remote &lt;frame&gt;, badmac &lt;frame&gt;,
 * tranmgr &lt;type&gt; &lt;n&gt;=&lt;value&gt; ... 127.&lt;n&gt;=&lt;value&gt; ... (a value
 * with spaces in double quotes).
 */
public class Host
{
	private final AInterchangeDriverEnvironment interchange;

	private final AInterchangeDriver8583 driver;

	private final Map<String, Action.Timer> pending_timers = new HashMap<>();

	public Host(String name, String user_parameter, boolean source_node, boolean sink_node) throws Exception
	{
		interchange = new AInterchangeDriverEnvironment(name, user_parameter, source_node, sink_node);
		driver = (AInterchangeDriver8583) Class.forName(System.getProperty("host.driver",
						"belvidor.realtime.redebanmulticolor.RedebanMulticolor")).getDeclaredConstructor().newInstance();
		driver.init(interchange);
	}

	/**
	 * Carries out one command and returns the driver's Action, after keeping its timers; a get
	 * returns an Action with no messages and prints the value.
	 */
	public Action execute(String line) throws Exception
	{
		// Only the command word is cut off: a frame keeps its trailing spaces.
		String[] words = line.stripLeading().split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		Action action;
		switch (words[0])
		{
			case "connect": action = driver.processInterchangeConnected(interchange); break;
			case "disconnect": action = driver.processInterchangeDisconnected(interchange); break;
			case "open": action = driver.processOpenCommand(interchange); break;
			case "close": action = driver.processCloseCommand(interchange); break;
			case "resync": action = driver.processResyncCommand(interchange); break;
			case "set":
			{
				String[] nv = rest.trim().split("\\s+", 2);
				action = driver.processSetCommand(interchange, nv[0], nv.length > 1 ? nv[1] : null);
				break;
			}
			case "get":
				System.out.println(rest.trim() + " = " + driver.processGetCommand(interchange, rest.trim()));
				action = new Action();
				break;
			case "timeout":
			{
				Action.Timer timer = pending_timers.remove(rest.trim());
				if (timer == null)
					throw new IllegalArgumentException("no pending timer " + rest);
				action = driver.processTimeout(interchange, timer.getUserRef(), timer.getData());
				break;
			}
			case "remote": action = fromRemote(Transform.getData(rest), false); break;
			case "badmac": action = fromRemote(Transform.getData(rest), true); break;
			case "tranmgr": action = fromTranmgr(rest); break;
			default: throw new IllegalArgumentException("unknown command " + words[0]);
		}
		if (action != null)
		{
			for (Action.Timer timer : action.getTimerActions())
			{
				if (timer.getPeriod() == Action.Timer.STOP)
					pending_timers.remove(timer.getUserRef());
				else
					pending_timers.put(timer.getUserRef(), timer);
			}
		}
		return action;
	}

	private Action fromRemote(byte[] frame, boolean failed_mac) throws Exception
	{
		Iso8583 msg;
		try
		{
			msg = (Iso8583) driver.newMsg(frame);
		}
		catch (Exception e)
		{
			return driver.processInvalidMsgFromInterchange(interchange, frame, e);
		}
		if (failed_mac)
			return driver.processInvalidMACFromInterchange(interchange, msg);
		switch (msg.getMsgType())
		{
			case 0x0800: return driver.processNwrkMngReqFromInterchange(interchange, msg);
			case 0x0810: return driver.processNwrkMngReqRspFromInterchange(interchange, msg);
			case 0x0100: case 0x0101: return driver.processAuthReqFromInterchange(interchange, msg);
			case 0x0110: return driver.processAuthReqRspFromInterchange(interchange, msg);
			case 0x0120: case 0x0121: return driver.processAuthAdvFromInterchange(interchange, msg);
			case 0x0130: return driver.processAuthAdvRspFromInterchange(interchange, msg);
			case 0x0200: case 0x0201: return driver.processTranReqFromInterchange(interchange, msg);
			case 0x0210: return driver.processTranReqRspFromInterchange(interchange, msg);
			case 0x0220: case 0x0221: return driver.processTranAdvFromInterchange(interchange, msg);
			case 0x0230: return driver.processTranAdvRspFromInterchange(interchange, msg);
			case 0x0420: case 0x0421: return driver.processAcquirerRevAdvFromInterchange(interchange, msg);
			case 0x0430: return driver.processAcquirerRevAdvRspFromInterchange(interchange, msg);
			default: throw new IllegalArgumentException("no callback for type " + Iso8583.MsgType.toString(msg.getMsgType()));
		}
	}

	private Action fromTranmgr(String text) throws Exception
	{
		List<String> words = split(text);
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(Integer.parseInt(words.get(0), 16));
		for (String word : words.subList(1, words.size()))
		{
			int eq = word.indexOf('=');
			String nr = word.substring(0, eq);
			if (nr.startsWith("127."))
				msg.putPrivField(Integer.parseInt(nr.substring(4)), word.substring(eq + 1));
			else
				msg.putField(Integer.parseInt(nr), word.substring(eq + 1));
		}
		switch (msg.getMsgType())
		{
			case 0x0100: case 0x0101: return driver.processAuthReqFromTranmgr(interchange, msg);
			case 0x0110: return driver.processAuthReqRspFromTranmgr(interchange, msg);
			case 0x0120: case 0x0121: return driver.processAuthAdvFromTranmgr(interchange, msg);
			case 0x0130: return driver.processAuthAdvRspFromTranmgr(interchange, msg);
			case 0x0200: case 0x0201: return driver.processTranReqFromTranmgr(interchange, msg);
			case 0x0210: return driver.processTranReqRspFromTranmgr(interchange, msg);
			case 0x0220: case 0x0221: return driver.processTranAdvFromTranmgr(interchange, msg);
			case 0x0230: return driver.processTranAdvRspFromTranmgr(interchange, msg);
			case 0x0420: case 0x0421: return driver.processAcquirerRevAdvFromTranmgr(interchange, msg);
			case 0x0430: return driver.processAcquirerRevAdvRspFromTranmgr(interchange, msg);
			default: throw new IllegalArgumentException("no callback for type " + words.get(0));
		}
	}

	/** Splits on white space; text in double quotes is kept whole, without the quotes. */
	private static List<String> split(String text)
	{
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : text.toCharArray())
		{
			if (c == '"')
				quoted = !quoted;
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (word != null)
					words.add(word.toString());
				word = null;
				continue;
			}
			if (word == null)
				word = new StringBuilder();
			if (c != '"')
				word.append(c);
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}

	/** What an Action holds, a line each: frames to Redeban, the message to tranmgr, timers. */
	public static List<String> describe(Action action) throws Exception
	{
		List<String> lines = new ArrayList<>();
		if (action == null)
			return lines;
		for (IMessage msg : action.getMsgsToRemote())
			lines.add("to remote: " + Transform.getString(msg.toMsg()));
		Iso8583Post msg = action.getMsgToTranmgr();
		if (msg != null)
		{
			StringBuilder text = new StringBuilder("to tranmgr: " + Iso8583.MsgType.toString(msg.getMsgType()));
			for (int nr = 2; nr <= 128; nr++)
				if (nr != 127 && msg.isFieldSet(nr))
					text.append(' ').append(nr).append("=\"").append(msg.getField(nr)).append('"');
			for (int nr = 1; nr <= 64; nr++)
				if (msg.isPrivFieldSet(nr))
					text.append(" 127.").append(nr).append("=\"").append(msg.getPrivField(nr)).append('"');
			lines.add(text.toString());
		}
		for (Action.Timer timer : action.getTimerActions())
			lines.add("timer: " + timer.getUserRef() + " "
							+ (timer.getPeriod() == Action.Timer.STOP ? "STOP" : timer.getPeriod() + " ms") + " "
							+ timer.getData());
		return lines;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: Host <interchange name> <user parameter...>");
			System.exit(2);
		}
		Host host = new Host(args[0], String.join(" ", List.of(args).subList(1, args.length)),
						Boolean.parseBoolean(System.getProperty("host.source", "true")),
						Boolean.parseBoolean(System.getProperty("host.sink", "true")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "ISO-8859-1"));
		for (String line; (line = in.readLine()) != null;)
		{
			if (line.isBlank())
				continue;
			try
			{
				for (String out : describe(host.execute(line)))
					System.out.println(out);
			}
			catch (Exception e)
			{
				System.out.println("error: " + e);
			}
			System.out.flush();
		}
	}
}
