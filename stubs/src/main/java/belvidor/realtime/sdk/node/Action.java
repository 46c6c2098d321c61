package belvidor.realtime.sdk.node;

import java.util.ArrayList;
import java.util.List;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

/**
 * Stand-in for the host SDK's action: what a driver callback asks the host to do, namely a
 * message to the transaction manager, messages to the remote and timers to set or stop.
 */
public class Action
{
	private Iso8583Post msg_to_tranmgr;

	private final List<IMessage> msgs_to_remote = new ArrayList<>();

	private final List<Timer> timers = new ArrayList<>();

	public Action()
	{
	}

	/**
	 * Any argument may be null: the message to the transaction manager, a message to the remote,
	 * a timer, and a second message to the remote.
	 */
	public Action(Iso8583Post msg_to_tranmgr, IMessage msg_to_remote, Timer timer, IMessage second_msg_to_remote)
	{
		this.msg_to_tranmgr = msg_to_tranmgr;
		putMsgToRemote(msg_to_remote);
		putTimerAction(timer);
		putMsgToRemote(second_msg_to_remote);
	}

	public void putMsgToTranmgr(Iso8583Post msg)
	{
		msg_to_tranmgr = msg;
	}

	/** Adds a message to the remote; null adds nothing. */
	public void putMsgToRemote(IMessage msg)
	{
		if (msg != null)
			msgs_to_remote.add(msg);
	}

	/** Adds a timer to set, or to stop when its period is Timer.STOP; null adds nothing. */
	public void putTimerAction(Timer timer)
	{
		if (timer != null)
			timers.add(timer);
	}

	public Iso8583Post getMsgToTranmgr()
	{
		return msg_to_tranmgr;
	}

	public List<IMessage> getMsgsToRemote()
	{
		return msgs_to_remote;
	}

	public List<Timer> getTimerActions()
	{
		return timers;
	}

	/**
	 * A timer named by its user reference: after period milliseconds the host calls the driver's
	 * processTimeout with the reference and the data. A period of STOP cancels the timer of that
	 * name.
	 */
	public static class Timer
	{
		public static final long STOP = -1;

		private final String user_ref;

		private final long period;

		private final Object data;

		public Timer(String user_ref, long period, Object data)
		{
			this.user_ref = user_ref;
			this.period = period;
			this.data = data;
		}

		public String getUserRef()
		{
			return user_ref;
		}

		public long getPeriod()
		{
			return period;
		}

		public Object getData()
		{
			return data;
		}
	}
}
