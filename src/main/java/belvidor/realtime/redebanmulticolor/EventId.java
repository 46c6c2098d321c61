package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.util.EventIdCore;

/**
 * define the events id to record in the event log the events occurred during
 * the interchange interface process.
 */
public class EventId extends EventIdCore
{
	/**
	 * ConstructMessages can't construct message in a correct form.
	 */
	public final static int HEADER_ERROR = 0xC0002710;

	/**
	 * Unable to construct a message
	 */
	public final static int HEADER_ERROR_CONSTRUCT = 0xC0002711;

	/**
	 * ConstructMessages have signed on.
	 */
	public final static int SIGNED_ON = 0x40002712;

	/**
	 * ConstructMessages have signed off.
	 * 
	 */
	public final static int SIGNED_OFF = 0x40002713;

	/**
	 * Sign-on failed.
	 * 
	 */
	public final static int SIGN_ON_FAILED = 0x80002714;

	/**
	 * Sign-off failed.
	 * 
	 */
	public final static int SIGN_OFF_FAILED = 0x80002715;

	/**
	 * Echo test failed.
	 * 
	 */
	public final static int ECHO_TEST_FAILED = 0x80002716;

	/**
	 * Sign-on repeated.
	 * 
	 */
	public final static int SIGN_ON_FAILED_REPEAT = 0x80002717;

	/**
	 * The key exchange request failed.
	 * 
	 */
	public final static int KEY_EXCHANGE_REQ_FAILED = 0x80002718;

	/**
	 * Invalid address key.
	 * 
	 */
	public final static int INVALID_ADDRESS_KEY = 0x80002719;

	/**
	 * Successful source key load.
	 * 
	 */
	public final static int SUCESSFULL_SOURCE_KEY_LOAD = 0x4000271A;

	/**
	 * Successful sink key load.
	 * 
	 */
	public final static int SUCESSFULL_SINK_KEY_LOAD = 0x4000271B;

	/**
	 * Unsupported network management information code.
	 * 
	 */
	public final static int UNSUPPORTED_NMI = 0x8000271C;

	/**
	 * Cutoff completed successfully.
	 * 
	 */
	public final static int CUTOFF_OK = 0x4000271D;

	/**
	 * Acquirer reconciliation response from remote dropped
	 * 
	 */
	public final static int ACQ_RECON_RSP_FROM_REMOTE_DROPPED = 0x8000271E;

	/**
	 * Cannot process acq recon response from remote
	 * 
	 */
	public final static int CANNOT_PROCESS_ACQ_RECON_RSP_FROM_REMOTE = 0x8000271F;

	/**
	 * Issuer reconciliation response from remote dropped
	 * 
	 */
	public final static int ISS_RECON_RSP_FROM_REMOTE_DROPPED = 0x80002720;

	/**
	 * Cannot process iss recon response from remote
	 * 
	 */
	public final static int CANNOT_PROCESS_ISS_RECON_RSP_FROM_REMOTE = 0x80002721;

	/**
	 * Cutoff from remote successful.
	 * 
	 */
	public final static int CUTOFF_FROM_REMOTE_SUCCESSFUL = 0x40002722;

	/**
	 * Cannot send reconciliation response to remote.
	 * 
	 */
	public final static int CANNOT_SEND_RECON_RSP_TO_REMOTE = 0x80002723;

	/**
	 * Time out waiting for the corresponding 0520 message from remote
	 * 
	 */
	public final static int TIME_OUT_WAITING_FOR_CORRESPONDING0520 = 0x80002724;

	/**
	 * Time out waiting for the corresponding 0522 message from remote
	 * 
	 */
	public final static int TIME_OUT_WAITING_FOR_CORRESPONDING0522 = 0x80002725;

	/**
	 * Source node key received by non-source node
	 * 
	 */
	public final static int SOURCE_NODE_KEY_RECEIVED_BY_NONSOURCE_NODE = 0x80002726;

	/**
	 * key exchange not suported.
	 * 
	 */
	public final static int KEY_EXCHANGE_NOT_SUPPORTED = 0x80002727;

	/**
	 * Sink key exchange initiated.
	 * 
	 */
	public final static int SINK_KEY_EXCHANGE_INITIATED = 0x40002728;

	/**
	 * Source key exchange initiated.
	 * 
	 */
	public final static int SOURCE_KEY_EXCHANGE_INITIATED = 0x40002729;

	/**
	 * STAN not present
	 * 
	 */
	public final static int STAN_NOT_PRESENT = 0x8000272A;

	/**
	 * Cryptographic service messaje not present in the received message.
	 * 
	 */
	public final static int CRYPTO_SERV_MSG_NOT_PRESENT = 0x8000272B;

	/**
	 * SOURCE KEY EXCHANGE SUCCESSFUL. New source key loaded
	 * 
	 */
	public final static int SOURCE_KEY_EXCHANGE_SUCCESSFUL = 0x4000272C;

	/**
	 * SINK KEY EXCHANGE SUCCESSFUL. New sink key loaded
	 * 
	 */
	public final static int SINK_KEY_EXCHANGE_SUCCESSFUL = 0x4000272D;

	/**
	 * SOURCE KEY EXCHANGE FAILED.
	 * 
	 */
	public final static int SOURCE_KEY_EXCHANGE_FAILED = 0x8000272E;

	/**
	 * SINK KEY EXCHANGE FAILED.
	 * 
	 */
	public final static int SINK_KEY_EXCHANGE_FAILED = 0x8000272F;

	/**
	 * INVALID KEY COUNTER.
	 * 
	 */
	public final static int INVALID_KEY_COUNTER = 0x80002730;

	/**
	 * MISSING FIELD 123 IN CRYPTO SERVICE MSG
	 * 
	 */
	public final static int MISSING_FIELD_123_CRYPTO_SERVICE_MSG = 0x80002731;

	/**
	 * MISSING FIELD 053 IN SECURITY INFO
	 * 
	 */
	public final static int MISSING_FIELD053_SECURITY_INFO = 0x80002732;

	/**
	 * INVALID MAC RDBN_NTWRK OPTION
	 * 
	 */
	public final static int INVALID_MAC_RDBN_NTWRK = 0x80002733;

	/**
	 * RSP_MAC_INVALID_KEY
	 * 
	 */
	public final static int RSP_MAC_INVALID_KEY = 0x80002734;

	/**
	 * RSP_MAC_INVALID ERROR DETECTED IN MAC
	 * 
	 */
	public final static int RSP_MAC_INVALID = 0x80002735;

	/**
	 * MISSING KEY IN FIELD 123 IN CRYPTO SERVICE MSG
	 * 
	 */
	public final static int MISSING_KEY_ON_FIELD_123_CRYPTO_SERVICE_MSG = 0x80002736;

	/**
	 * INVALID DATA IN FIELD 123 IN CRYPTO SERVICE MSG
	 * 
	 */
	public final static int INVALID_DATA_FIELD_123_CRYPTO_SERVICE_MSG = 0x80002737;

	/**
	 * MISSING FIELD 120_KEY_MANAGEMENT ITEM
	 * 
	 */
	public final static int MISSING_FIELD_120_KEY_MANAGEMENT = 0x80002738;

	/**
	 * INCORRECT LENGTH OF FIELD 120_KEY_MANAGEMENT ITEM
	 * 
	 */
	public final static int INCORRECT_LENGTH_FIELD_120_KEY_MANAGEMENT = 0x80002739;

	/**
	 * INVALID DATA IN FIELD 120_KEY_MANAGEMENT ITEM
	 * 
	 */
	public final static int INVALID_DATA_FIELD_120_KEY_MANAGEMENT = 0x8000273A;

	/**
	 * SOURCE KEY GENERATION FAILED
	 * 
	 */
	public final static int SOURCE_KEY_GENERATION_FAILED = 0x8000273B;

	/**
	 * SINK KEY GENERATION FAILED
	 * 
	 */
	public final static int SINK_KEY_GENERATION_FAILED = 0x8000273C;

	/**
	 * INVALID TYPE KEY
	 * 
	 */
	public final static int INVALID_TYPE_KEY = 0x8000273D;

	/**
	 * UNSUPPORTED RECON MSG TYPE
	 * 
	 */
	public final static int UNSUPPORTED_RECON_MSG_TYPE = 0x8000273E;

	/**
	 * INCORRECT RUNTIME PARAMETERS
	 * 
	 */
	public final static int INCORRECT_RUNTIME_PARAMETERS = 0xC000273F;

	/**
	 * Runtime parameters loaded
	 * 
	 */
	public final static int RUNTIME_PARAMETERS_LOADED = 0x40002740;

	/**
	 * INCORRECT SETTLEMENT CURRENCY
	 * 
	 */
	public final static int INCORRECT_SETTLEMENT_CURRENCY = 0xC0002741;

	/**
	 * unsupported nmi advice
	 * 
	 */
	public final static int UNSUPPORTED_NMI_FOR_ADVICE = 0x80002742;

	/**
	 * interchange record retrieval failed
	 * 
	 */
	public final static int INTERCHANGE_RECORD_RETRIEVAL_FAILED = 0xC0002743;

	/**
	 * no fue posible cargar los user parameters
	 * 
	 */
	public final static int USER_PARAMETERS_NOT_CONFIGURED = 0xC0002744;

	/**
	 * interchange not configured
	 * 
	 */
	public final static int INTERCHANGE_NOT_CONFIGURED = 0xC0002745;

	/**
	 * ATM msg type not supported.
	 */
	public final static int ATM_MSG_TYPE_NOT_SUPPORTED = 0x80002746;

	/**
	 * msg type not supported.
	 */
	public final static int MSG_TYPE_NOT_SUPPORTED = 0x80002747;

	/**
	 * HashTable retrieval failed
	 * 
	 */
	public final static int SOURCE_HASHTABLE_RETRIEVAL_FAILED = 0x80002748;

	/**
	 * HashTable retrieval failed
	 * 
	 */
	public final static int SINK_HASHTABLE_RETRIEVAL_FAILED = 0x80002749;

	/**
	 * NOT_MAC IS SETTING
	 * 
	 */
	public final static int NOT_MAC_IS_SETTING = 0xC000274A;

	/**
	 * INVALID MESSAGE BY MAC CALCULATION
	 * 
	 */
	public final static int INVALID_MESSAGE_BY_MAC = 0xC000274B;

	/**
	 * SINK NODE KEY NOT CONFIGURED
	 * 
	 */
	public final static int SINK_NODE_KEY_NOT_CONFIGURED = 0xC000274C;

	/**
	 * SOURCE NODE KEY NOT CONFIGURED
	 * 
	 */
	public final static int SOURCE_NODE_KEY_NOT_CONFIGURED = 0xC000274D;

	/**
	 * SINK NODE KEY RECEIVED BY NON-SINK NODE
	 * 
	 */
	public final static int SINK_NODE_KEY_RECEIVED_BY_NONSINK_NODE = 0xC000274E;

	/**
	 * incorrect length field 123 crypto service message
	 * 
	 */
	public final static int INCORRECT_LENGTH_FIELD_123_CRYPTO_SERVICE_MSG = 0xC000274F;

	/**
	 * INVALID SOURCE KEY LOADED
	 * 
	 */
	public final static int INVALID_SOURCE_KEY_LOADED = 0xC0002750;

	/**
	 * INVALID SINK KEY LOADED
	 * 
	 */
	public final static int INVALID_SINK_KEY_LOADED = 0xC0002751;

	/**
	 * INVALID PARAMETER MESSAGE AUTHENTICATION CODE
	 * 
	 */
	public final static int INVALID_PARAMETER_MESSAGE_AUTHENTICATION_CODE = 0xC0002752;

	/**
	 * MISSING CTP IN FIELD 123 IN CRYPTO SERVICE MSG
	 */
	public final static int MISSING_CTP_ON_FIELD_123_CRYPTO_SERVICE_MSG = 0xC0002753;

	/**
	 * invalid receiving institution id code
	 * 
	 */
	public final static int INVALID_RECEIVING_INST_ID_CODE = 0x80002754;

	/**
	 * date of settle.
	 * 
	 */
	public final static int SETTLE_DATE = 0x40002755;

	/**
	 * failed update
	 * 
	 */
	public final static int FAILED_UPDATE = 0xC0002756;

	/**
	 *invalid key lenght
	 * 
	 */
	public final static int INVALID_LENGHT_CRYPTO_KEY_IDLL = 0xC0002757;

	/**
	 * invalid key format 
	 */
	public final static int FORMAT_ERROR = 0xC0002758;
	
	/**
	 * key exchange initiated
	 */
	public final static int KD_KEY_EXCHANGE_INITIATED= 0x40002759;
	
	/**
	 * error loading keys 
	 */
	public final static int KEY_LOAD_ERROR = 0xC000275A;
	
	/**
	 * EventId for reject message bitmap
	 */
	public final static int REJECT_MESSAGE_BITMAP = 0xC000275B;
	
	/**
	 * EventId for invalid transaction cost
	 */
	public final static int INVALID_TRANSACTION_COST = 0xC000275C;


}
