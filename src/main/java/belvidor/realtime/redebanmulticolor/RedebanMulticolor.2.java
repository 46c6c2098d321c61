package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.redebanmulticolor.eventrecorder.events.AtmMsgTypeNotSupported;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.KeyExchangeNotSupported;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.RspMacInvalidKey;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SinkHashtableRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.SourceHashtableRetrievalFailed;
import belvidor.realtime.redebanmulticolor.eventrecorder.events.UnsupportedNmi;
import belvidor.realtime.sdk.crypto.DesKwa;
import belvidor.realtime.sdk.eventrecorder.EventRecorder;
import belvidor.realtime.sdk.message.bitmap.Iso8583;
import belvidor.realtime.sdk.message.bitmap.Iso8583Post;
import belvidor.realtime.sdk.message.bitmap.ProcessingCode;
import belvidor.realtime.sdk.node.AInterchangeDriver8583;
import belvidor.realtime.sdk.node.AInterchangeDriverEnvironment;
import belvidor.realtime.sdk.node.Action;
import belvidor.realtime.sdk.util.DateTime;
import belvidor.realtime.sdk.util.TimedHashtable;
import belvidor.realtime.sdk.util.XBelvidor;

/**
 * This class is the interchange driver for the <cite>Redeban</cite> interchange.
 * 
 */

public class RedebanMulticolor extends AInterchangeDriver8583
{
	/** this hashtable contains 420s to re-send */
	TimedHashtable msg420_hashtable = new TimedHashtable(1000*60*30);	//default 30 minutes

	/**
	 * Whether messages carry encrypted data; passed to every {@link Iso8583Redeban} that is built.
	 */
	boolean cfg_cyphred_msg = true;
	
	/**
	 * These keys start as null and are handed to every Iso8583Redeban at construction, so a
	 * message uses the references held when it was built.
	 */
	private DesKwa kwa = null;
	private DesKwa kd_key_inbound = null;
	private DesKwa kd_key_outbound = null;

// public methods *************************************************************

	/**
	 * This is invoked by the Post Dispatcher when a response is received from the transaction manager for a previously sent message.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
		throws Exception
	{
		// Each handler builds its outgoing message with the current key set and the
		// cyphred-message flag.
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// Responses from the transaction manager are matched to the original interchange message
		// through private field 2; without that record the response cannot be built.
		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmTranReqRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosTranReqRspFromTranmgr(msg, orig_msg);
		} 
		else
		{
			// On a miss the event carries private field 2 and the raw message, and the Action
			// below sends nothing to the remote.
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}

		// The second slot of Action is the message for the remote; the first, for the transaction
		// manager, is always null here.
		return new Action(null, msg_to_remote, null, null);
	}
		
	/**
	 * This is invoked by the Post Dispatcher when a transaction advice is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
		throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// INT and audio messages take the ATM advice path even when they are not ATM messages.
		if (isAtmMsgFromTranmgr(msg) || isIntOrAudioMsgFromTranmgr(msg))
			msg_to_remote = processAtmTranAdvFromTranmgr(msg);
		else
			msg_to_remote = processPosTranAdvFromTranmgr(msg);

		// The record is stored after mapping so a later response from the interchange can be
		// matched; response handlers look it up by field 11.
		putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when a transaction advice response is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmTranAdvRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosTranAdvRspFromTranmgr(msg, orig_msg);
		}
		else
		{
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}
		
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when an acquirer reversal advice is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		// INT and audio reversals are handled like ATM ones, including the immediate 420
		// confirmation when no remote message is built.
		if (isAtmMsgFromTranmgr(msg) || isIntOrAudioMsgFromTranmgr(msg))
		{
			msg_to_remote = processAtmAcquirerRevAdvFromTranmgr(msg);
			
			// no reversal built for the remote: keep the record and confirm the 420 right away
			if (msg_to_remote == null)
			{
				putRecordIntoSinkHashtable(msg);
				return this.confirm_420(msg_to_remote, msg);
			}
		}
		else
			msg_to_remote = processPosAcquirerRevAdvFromTranmgr(msg);
		
		putRecordIntoSinkHashtable(msg);
		return new Action(null, msg_to_remote, null, null);
	}
	
	/**
	 * This is invoked by the Post Dispatcher when an acquirer reversal advice response is received from the transaction manager.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the transaction manager.
	 * Throw an exception if the message from the transaction manager cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvRspFromTranmgr(AInterchangeDriverEnvironment interchange, Iso8583Post msg)
			throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);

		Iso8583Redeban orig_msg = getRecordFromSourceHashtable(msg);
		if (orig_msg != null)
		{
			if (isAtmMsgFromTranmgr(msg))
				msg_to_remote = processAtmAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
			else
				msg_to_remote = processPosAcquirerRevAdvRspFromTranmgr(msg, orig_msg);
		}
		else
		{
			EventRecorder.recordEvent(new SourceHashtableRetrievalFailed(new String[]{ msg.getPrivField(2) }, msg.toMsg()));
			msg_to_remote = null;
		}

		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a message from the interchange fails MAC verification.
	 * 
	 *@param interchange is the interchange environment.
	 * @param msg is the message which failed verification.
	 *Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processInvalidMACFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws XBelvidor, Exception
	{
		String nmi = msg.getField(70);
		// Only network management code "101" triggers loading the old key and check digits; any
		// other message that fails MAC is dropped without a key change.
		if (nmi.equals("101") )
		{	//load alternate key
			if (loadSourceNodeKey(oldKey(), oldCheckDigits(), interchange))
			{
				// The event is recorded only when the old key actually loaded, and it carries
				// field 11 so the failed response can be traced.
				EventRecorder.recordEvent(new RspMacInvalidKey(new String[]{ msg.getField(11) }));
			}
		}
		// Returning null means no action at all, so a message that failed MAC is dropped whether
		// or not the alternate key loads.
		return null;	//ignore message if mac did not compute
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		// Every handler from the interchange casts to Iso8583Redeban, so the message must have
		// been decoded as that type.
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		// A failedMAC() result of 197 is the only value treated as a MAC failure; any other value,
		// including codes that might mean other errors, lets the message through to normal
		// mapping.
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			if (isAtmMsgFromInterchange(((Iso8583Redeban)msg).getHeader()))
			{	//ATM does not support 1200's
				// The event parameters are the message type as text and a description naming the
				// interchange.
				String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
				EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
				msg_to_tranmgr = null;
			} 
			else
			{
				msg_to_tranmgr = processPosAuthReqFromInterchange(msg);
				// Only POS requests are stored; the ATM branch records an event and stores
				// nothing, so no later response can be matched to it.
				putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			}

			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}


	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			// Responses from the interchange are matched on field 11 (system trace audit number);
			// a miss records SinkHashtableRetrievalFailed and forwards nothing.
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				// The sink record must exist before the ATM check, so an ATM response with no
				// record reports the retrieval failure rather than the unsupported type.
				if (isAtmMsgFromInterchange(((Iso8583Redeban)msg).getHeader()))
				{	//ATM does not support 1200's
					String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
					EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
					msg_to_tranmgr = null;
				} 
				else
					msg_to_tranmgr = processPosAuthReqRspFromInterchange(msg, sink_save_data);
			} 
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
		
			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation advice is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			if (isAtmMsgFromInterchange(((Iso8583Redeban)msg).getHeader()))
			{	//ATM does not support 1200's
				String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
				EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
				msg_to_tranmgr = null;
			} 
			else
			{
				msg_to_tranmgr = processPosAuthAdvFromInterchange(msg);
				// Stored under the mapped message's private field 2, which is the key the advice
				// response handler uses to find the original.
				putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		} 
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an authorisation advice request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAuthAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				{	//ATM does not support 1200's
					String [] params = { Iso8583.MsgType.toString(msg.getMsgType()), "the " + interchange.getName() + " interchange" };
					EventRecorder.recordEvent(new AtmMsgTypeNotSupported(params, msg.toMsg()));
					msg_to_tranmgr = null;
				} 
				else
					msg_to_tranmgr = processPosAuthAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an transaction request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{  			
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			ProcessingCode processing_code = msg_from_rdbn.getProcessingCode();
			// A cost inquiry is answered straight back to the remote; it never reaches the
			// transaction manager and is not stored in the source hashtable, so no response from
			// the transaction manager is expected for it.
			if (processing_code != null && Iso8583Redeban.TranType._89_COST_INQUIRY.equals(processing_code.getTranType()))
				return new Action(null, processCostInquiryReqTransaction(msg_from_rdbn), null, null);
			
			if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				msg_to_tranmgr = processAtmTranReqFromInterchange(msg);
			else
				msg_to_tranmgr = processPosTranReqFromInterchange(msg);
			
			// The source record is keyed by private field 2 of the mapped message, so it can only
			// be stored after mapping; the response from the transaction manager is matched on the
			// same field.
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an transaction request response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		// redeban_msg is set to null straight away, so the instance created here is not what the
		// return below examines.
		Iso8583 redeban_msg = new Iso8583();
		redeban_msg=null;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				{
					//check if no message arrived in time, send 420 to Redeban
					msg_to_tranmgr = processAtmTranReqRspFromInterchange(msg, sink_save_data);
					// Field 37 links this response to a 420 held in msg420_hashtable; only when it
					// is present does look_time_out build a second message for the remote.
					if (msg420_hashtable.containsKey(msg.getField(37)) )
					{
						// redeban_msg stays null unless this branch runs, and the return below
						// picks the two-message Action only when it is set.
						redeban_msg = look_time_out(msg_to_tranmgr, msg.getField(37));
					}
				}
				else
					msg_to_tranmgr = processPosTranReqRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
					
			// With no pending 420 the remote slot is null, so only the transaction manager
			// receives a message.
			if (redeban_msg==null)
				return new Action(msg_to_tranmgr, null, null, null);
			else	
				return new Action(msg_to_tranmgr, redeban_msg, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when an transaction advice is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				msg_to_tranmgr = processAtmTranAdvFromInterchange(msg);
			else
				msg_to_tranmgr = processPosTranAdvFromInterchange(msg);

			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an transaction advice response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processTranAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		Iso8583 redeban_msg = new Iso8583();
		redeban_msg=null;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				{
					//check if no message arrived in time, send 420 to Redeban
					msg_to_tranmgr = processAtmTranAdvRspFromInterchange(msg, sink_save_data);
					// For advice responses, a pending 420 is only handled when the transaction
					// type is "15"; other types with the same field 37 pass through without a
					// message to the remote.
					if (msg420_hashtable.containsKey(msg.getField(37)) && msg.getProcessingCode().getTranType().equals("15"))
					{
						redeban_msg = look_time_out(msg_to_tranmgr, msg.getField(37));
					}
				}
				else
					msg_to_tranmgr = processPosTranAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			if (redeban_msg==null)
				return new Action(msg_to_tranmgr, null, null, null);
			else	
				return new Action(msg_to_tranmgr, redeban_msg, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}

		
	/**
	 * This is invoked by the Interchange Driver Manager when an acquirer reversal advice is received from the interchange.
	 * 
	* @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
				msg_to_tranmgr = processAtmAcquirerRevAdvFromInterchange(msg);
			else
				msg_to_tranmgr = processPosAcquirerRevAdvFromInterchange(msg);
			
			putRecordIntoSourceHashtable(msg_to_tranmgr.getPrivField(2), msg);
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}
	
	/**
	 * This is invoked by the Interchange Driver Manager when an acquirer reversal advice response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processAcquirerRevAdvRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
			throws Exception
	{
		Iso8583Redeban msg_from_rdbn = (Iso8583Redeban) msg;
		int err_mac = msg_from_rdbn.failedMAC();
		if (err_mac != 197)
		{ 
			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			
			// If field 37 is still pending in msg420_hashtable, the reversal was already answered,
			// so an empty Action is returned and the response is neither matched in the sink table
			// nor forwarded.
			if ( msg420_hashtable.containsKey(msg.getField(37)))	//then we have already responded
				return new Action(null, null, null, null);
				
			RedebanSourceSaveData sink_save_data = getRecordFromSinkHashtable(msg.getField(11));
			if (sink_save_data != null)
			{
				if (isAtmMsgFromInterchange(((Iso8583Redeban) msg).getHeader()))
					msg_to_tranmgr = processAtmAcquirerRevAdvRspFromInterchange(msg, sink_save_data);
				else
					msg_to_tranmgr = processPosAcquirerRevAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				EventRecorder.recordEvent(new SinkHashtableRetrievalFailed(new String[]{ msg.getField(11) }, msg.toMsg()));
				msg_to_tranmgr = null;
			}
			
			return new Action(msg_to_tranmgr, null, null, null);
		}
		else		//error in mac
			return new Action(null, constructEchoMsgIndicatorFailedMAC((Iso8583Redeban) msg, err_mac), null, null);
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a network management request is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processNwrkMngReqFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		// Starts as an empty Action, which is what is returned when a code is unsupported or
		// refused.
		Action action = new Action();
		// Integer.parseInt accepts zero-padded codes, so "001" and "1" both select sign-on; a
		// field 70 that is not numeric throws before the default branch can record UnsupportedNmi.
		switch(Integer.parseInt(msg.getField(70)))
		{
			case 1		:	action = processSignOnReqFromInterchange(interchange, msg);
							break;

			case 2		:	action = processSignOffReqFromInterchange(interchange, msg);
							break;

			case 161	:	
							// Key request (161) and key load (162) are handled only when
							// isVersion5() is true; otherwise an event is recorded and the empty
							// Action from above is returned, so nothing is sent.
							if (this.isVersion5())
								action = processKeyRequestReqFromInterchange(interchange, msg);
							else
								EventRecorder.recordEvent(new KeyExchangeNotSupported(new String[] {interchange.getName()}));
							break;

			case 162	:	
							if (this.isVersion5())
								action = processKeyLoadKeyReqFromInterchange(interchange, msg);
							else
								EventRecorder.recordEvent(new KeyExchangeNotSupported(new String[] {interchange.getName()}));
							break;

			case 301	:	action = processEchoTestReqFromInterchange(interchange, msg);
							break;
																									
			default 		:	{
															// Unknown codes are logged with the interchange name
															// and the raw field 70, and the empty Action is
															// returned.
															String[] log_parms = new String[] {interchange.getName(), msg.getField(70) } ;
															EventRecorder.recordEvent(new UnsupportedNmi(log_parms, msg.toMsg()));
														}	
		}		
		return action;
	}

	/**
	 * This is invoked by the Interchange Driver Manager when a network management response is received from the interchange.
	 * 
	 * @param interchange is the interchange environment.
	 * @param msg is the message from the interchange.
	 * Throw an exception if the message from the interchange cannot be mapped to an {@link Iso8583Redeban}, or some other unrecoverable error occurs. Normally, an exception will indicate a bug in this driver. Other message or communication errors (that are not the result of bugs) should be handled using an error flag.
	 */
	public Action processNwrkMngReqRspFromInterchange(AInterchangeDriverEnvironment interchange, Iso8583 msg)
		throws Exception
	{
		Action action = new Action();
			// Uses the same parsing as the request side, so zero-padded codes match and a field 70
			// that is not numeric throws.
			switch(Integer.parseInt(msg.getField(70)))
			{
				case 1		:	action = processSignOnReqRspFromInterchange(interchange, msg);
								break;

				case 2		:	action = processSignOffReqRspFromInterchange(interchange, msg);
								break;
					
				// Unlike the request side, key exchange responses are processed with no
				// isVersion5() check.
				case 161	:	action = processNewKeyExchangeReqRspFromInterchange(interchange, msg);
								break;

				case 162	:	action = processKeyExchangeReqRspFromInterchange(interchange, msg);
								break;

				case 301	:	action = processEchoTestReqRspFromInterchange(interchange, msg);
								break;
																										
				default 		:	{
																String[] log_parms = new String[] {interchange.getName(), msg.getField(70) } ;
																EventRecorder.recordEvent(new UnsupportedNmi(log_parms, msg.toMsg()));
															}	
			}	


		return action;
	}

	/**
	 * Builds a network management request (0800) to be sent to the remote entity.
	 * 
 	 * @param info_code is the network management code.
	 */
	public Iso8583Redeban constructNwrkMngReqToRemote(String info_code)
		throws Exception
	{
		Iso8583Redeban msg_to_remote = new Iso8583Redeban(kwa, cfg_cyphred_msg, kd_key_inbound, kd_key_outbound);
		// The header comes from constructNewNetworkHeader() and is set before the message type and
		// fields.
		msg_to_remote.putHeader(constructNewNetworkHeader());

		// 2048 is 0x0800, the network management request type the javadoc names.
		msg_to_remote.putMsgType(2048);
	
		DateTime date_time_gmt = new DateTime(0);
		DateTime date_time_local = new DateTime();

		// Field 7 uses the MMddHHmmss pattern, e.g. 15 September 14:03:07 gives "0915140307".
		msg_to_remote.putField(7, date_time_gmt.get("MMddHHmmss"));	//  MM DD HH mm ss
		// Field 11 is the local time as HHmmss, e.g. 14:03:07 gives "140307", so two requests
		// built in the same second share a trace number.
		msg_to_remote.putField(11, date_time_local.get("HHmmss"));		//  HH mm ss

		msg_to_remote.putField(70, info_code);

		return msg_to_remote;
	}
}
