package belvidor.realtime.sdk.node;

import belvidor.realtime.sdk.message.IMessage;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;

/**
 * Stand-in for the host SDK's base of an ISO 8583 interchange driver. The host calls init, then a
 * callback for each connection event, operator command, timer and message, and carries out the
 * Action it returns. Each callback does nothing here (it returns null, no action) until a driver
 * overrides it.
 */
public abstract class AInterchangeDriver8583
{
	public void init(AInterchangeDriverEnvironment interchange) throws Exception
	{
	}

	public void close() throws Exception
	{
	}

	public boolean isFreeThreaded()
	{
		return false;
	}

	public boolean isSignedOn(AInterchangeDriverEnvironment interchange)
	{
		return false;
	}

	/** Builds the message that the remote sent from its bytes. */
	public abstract IMessage newMsg(byte[] data) throws Exception;

	public Action processInterchangeConnected(AInterchangeDriverEnvironment interchange) throws Exception
	{
		return null;
	}

	public Action processInterchangeDisconnected(AInterchangeDriverEnvironment interchange) throws Exception
	{
		return null;
	}

	public Action processOpenCommand(AInterchangeDriverEnvironment interchange) throws Exception
	{
		return null;
	}

	public Action processCloseCommand(AInterchangeDriverEnvironment interchange) throws Exception
	{
		return null;
	}

	public Action processResyncCommand(AInterchangeDriverEnvironment interchange) throws Exception
	{
		return null;
	}

	public String processGetCommand(AInterchangeDriverEnvironment interchange, String param) throws Exception
	{
		return null;
	}

	public Action processSetCommand(AInterchangeDriverEnvironment interchange, String param, String value) throws Exception
	{
		return null;
	}

	public Action processTimeout(AInterchangeDriverEnvironment interchange, String user_ref, Object data) throws Exception
	{
		return null;
	}

	public Action processAcquirerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAcquirerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAuthAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAuthAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAuthReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAuthReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processTranAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processTranAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processTranReqFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processTranReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg) throws Exception
	{
		return null;
	}

	public Action processAcquirerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processAcquirerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processAuthAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processAuthAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processAuthReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processAuthReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processTranAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processTranAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processTranReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processTranReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processNwrkMngReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processNwrkMngReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	public Action processInvalidMACFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg) throws Exception
	{
		return null;
	}

	/** A frame from the remote that newMsg could not build; e is why. */
	public Action processInvalidMsgFromInterchange(AInterchangeDriverEnvironment interchange, byte[] data, Throwable e)
	{
		return null;
	}
}
