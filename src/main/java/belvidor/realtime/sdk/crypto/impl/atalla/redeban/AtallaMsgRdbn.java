/*
 * Defines the request and response layouts of a delimited text protocol used with a hardware
 * security module, and the message class that carries them. A static initializer builds one
 * formatter per field and groups them into per-command body containers. The body is chosen by the
 * value of the Command field, with a repeating Parameter body for any other command. Each layout
 * is framed by '<', the command, the body, an optional '^' context and '>'. The finished trees are
 * stored in static fields that the constructors pass to StreamMessage, so no formatter is built
 * per message. Nested classes hold the field ids, delimiters, command codes and error-code tables,
 * and map a request command to the response command that keys the response table.
 */
package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import java.util.Hashtable;

import belvidor.realtime.sdk.crypto.IHsmMessage;
import belvidor.realtime.sdk.message.FieldSensitizer;
import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.AStreamFormatter;
import belvidor.realtime.sdk.message.stream.IStreamFormatter;
import belvidor.realtime.sdk.message.stream.StreamFormatterCase;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldVar;
import belvidor.realtime.sdk.message.stream.StreamFormatterPeek;
import belvidor.realtime.sdk.message.stream.StreamFormatterRepeat;
import belvidor.realtime.sdk.message.stream.StreamMessage;
import belvidor.realtime.sdk.util.convert.Pack;
import belvidor.realtime.sdk.util.convert.Transform;

/**
 * Stream message for the Atalla security processor, with the request and
 * response formats of the supported commands.
 */
public class AtallaMsgRdbn extends StreamMessage
    implements
        IHsmMessage
{
    /**
     * Complete request layout, assigned at the end of the static initializer. Pass it to the
     * two-argument constructor to parse or build requests whose body is chosen by command code. It
     * is public and not final, so a reassignment reaches only messages constructed afterwards with
     * the new value.
     */
    public static IStreamFormatter atalla_request;
    /**
     * Complete response layout. Its body table is keyed by response command codes such as A7 and
     * 450, which Command.getRspCommand derives from the request code.
     */
    public static IStreamFormatter atalla_response;
    /**
     * Echo payload held per instance for the IHsmMessage accessors; null until setEchoData is
     * called.
     */
    private byte[]              echo_data          = null;
    /**
     * Read while the static initializer builds the Message and Parameter formatters, and again by
     * each call of the no-argument constructor. Assigning it later changes the default buffer size
     * but not the formatters already built.
     */
    public  static int          MAX_REQ_SIZE       = 4096; 
    public static int           MAX_RSP_SIZE       = 200; 
    /**
     * Size given to the Data field of the encrypt/decrypt bodies. Like the other limits, its value
     * is taken when the static initializer runs.
     */
    public static int           MAX_MAC_DATA_LENGTH       = 4096; 
    /**
     * Layout used by the no-argument constructor: the generic body only, with no per-command
     * table.
     */
    private static IStreamFormatter atalla_generic;
    /**
     * Must be declared and created before the static block fills it, because static initializers
     * run in textual order. Its keys are written without leading zeros.
     */
    private static Hashtable<String, String> detail_descr = new Hashtable<String, String>(100);
    
    // ----------------------------------------
    // All stream formatters are defined in this static initializer block
    // ----------------------------------------
    static
    {
        // ----------------------------------
        // Define stream formatters for generic stream message
        // ----------------------------------
        String SOM_TAG               = new String(new char[] {Msg.START_DELIMITER});
        String EOM_TAG               = new String(new char[] {Msg.END_DELIMITER});
        String CONTEXT_TAG           = new String(new char[] {Msg.CONTEXT_START});        
        
        // Fixed formatters carry a literal value: these three match exactly '<', '>' and '^'.
        // Their ids are the same strings, as Field.SOM, Field.EOM and Field.CTX show.
        IStreamFormatter som         = new StreamFormatterFieldFixed     (Field.SOM, SOM_TAG);
        IStreamFormatter eom         = new StreamFormatterFieldFixed     (Field.EOM, EOM_TAG);
        IStreamFormatter ctx         = new StreamFormatterFieldFixed     (Field.CTX, CONTEXT_TAG);
        
        // Each variable field gets its id, a character validator, a size, a flag and the '#'
        // delimiter. One formatter object is reused wherever the field appears, so a setting made
        // on it holds in every body that includes it.
        IStreamFormatter application_data = new StreamFormatterFieldVar  (Field.APPLICATION_DATA, Validator.getHex(), 3600, true,  Msg.FLD_DELIMITER);
        // Typed as AStreamFormatter, through which the PAN sensitizer is set further down.
        AStreamFormatter application_pan = new StreamFormatterFieldVar  (Field.APPLICATION_PAN, Validator.getN(), 19, true,  Msg.FLD_DELIMITER);
        IStreamFormatter app_pan_seq_number = new StreamFormatterFieldVar  (Field.APP_PAN_SEQ_NUMBER, Validator.getAn(), 3600, true,  Msg.FLD_DELIMITER);
        IStreamFormatter arpc        = new StreamFormatterFieldVar       (Field.ARPC, Validator.getHex(), 16, false, Msg.FLD_DELIMITER);
        IStreamFormatter arqc        = new StreamFormatterFieldVar       (Field.ARQC, Validator.getHex(), 16, true, Msg.FLD_DELIMITER);
        IStreamFormatter auth_rsp_code = new StreamFormatterFieldVar     (Field.AUTH_RSP_CODE, Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits = new StreamFormatterFieldVar      (Field.CHECK_DIGITS, Validator.getHex(), 6, true, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_kwp = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_KWP, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_eck = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_ECK, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_emk = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_EMK, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_cak = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_CAK, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_eck_derivate = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_ECK_DERIVATE, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_emk_derivate = new StreamFormatterFieldVar      (Field.CHECK_DIGITS_EMK_DERIVATE, Validator.getHex(), 6, false, Msg.FLD_DELIMITER);
        // Command code, read right after '<'. Both case formatters and getCommand work from the
        // value this field holds.
        IStreamFormatter cmd_code    = new StreamFormatterFieldVar       (Field.COMMAND, Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        // Data is checked with Validator.getNone() rather than a character class, and its size
        // comes from MAX_MAC_DATA_LENGTH.
        IStreamFormatter data        = new StreamFormatterFieldVar       (Field.DATA, Validator.getNone(), MAX_MAC_DATA_LENGTH, true, Msg.FLD_DELIMITER);
        IStreamFormatter data_length = new StreamFormatterFieldVar       (Field.DATA_LENGTH, Validator.getN(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter data_type   = new StreamFormatterFieldVar       (Field.DATA_TYPE, Validator.getA(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter des_method  = new StreamFormatterFieldVar       (Field.DES_METHOD, Validator.getN(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter diversif_data  = new StreamFormatterFieldVar       (Field.DIVERSIFICATION_DATA, Validator.getHex(), 16, true, Msg.FLD_DELIMITER);
        IStreamFormatter emv_deriv_type  = new StreamFormatterFieldVar       (Field.EMV_DERIVATION_TYPE, Validator.getN(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter emv_mac     = new StreamFormatterFieldVar       (Field.EMV_MAC, Validator.getHex(), 16, true, Msg.FLD_DELIMITER);
        IStreamFormatter encrypted_pin_block  = new StreamFormatterFieldVar       (Field.ENCRYPTED_PIN_BLOCK, Validator.getHex(), 16, true, Msg.FLD_DELIMITER);
        IStreamFormatter ending_iv      = new StreamFormatterFieldVar       (Field.ENDING_IV, Validator.getAns(), 74, true, Msg.FLD_DELIMITER);
        IStreamFormatter err_detail  = new StreamFormatterFieldVar       (Field.ERROR_DETAIL, Validator.getN(), 10, false,Msg.FLD_DELIMITER);
        // Error type and field number are fixed two-digit fields built without a delimiter
        // argument, unlike the '#'-ended fields.
        IStreamFormatter error_field_nr  = new StreamFormatterFieldFixed (Field.ERROR_FIELD_NR, Validator.getN(), 2);
        IStreamFormatter error_type  = new StreamFormatterFieldFixed     (Field.ERROR_TYPE, Validator.getN(), 2);
        IStreamFormatter init_vec    = new StreamFormatterFieldVar       (Field.INITIAL_VECTOR, Validator.getHex(), 16, false, Msg.FLD_DELIMITER);
        IStreamFormatter issm_key_check_dig    = new StreamFormatterFieldVar   (Field.ISSM_KEY_CHECK_DIGITS, Validator.getHex(), 6, true, Msg.FLD_DELIMITER);
        // Several formatters use a literal id instead of a Field constant: Key under MFK, Message,
        // New PIN block, PIN block, Reserved, Result, Revision and Sanity check. getField must be
        // given these exact strings to read them.
        IStreamFormatter key_under_mfk    = new StreamFormatterFieldVar   ("Key under MFK", Validator.getAns(), 74, true, Msg.FLD_DELIMITER);
        IStreamFormatter kwp_under_mfk    = new StreamFormatterFieldVar   (Field.KWP_UNDER_MFK, Validator.getAns(), 74, true, Msg.FLD_DELIMITER);
        IStreamFormatter emk_under_mfk    = new StreamFormatterFieldVar   (Field.EMK_UNDER_MFK, Validator.getAns(), 74, true, Msg.FLD_DELIMITER);
        IStreamFormatter eck_under_mfk    = new StreamFormatterFieldVar   (Field.ECK_UNDER_MFK, Validator.getAns(), 74, true, Msg.FLD_DELIMITER);
        IStreamFormatter cak_under_mfk    = new StreamFormatterFieldVar   (Field.CAK_UNDER_MFK, Validator.getAns(), 74, false, Msg.FLD_DELIMITER);
        IStreamFormatter message     = new StreamFormatterFieldVar       ("Message", Validator.getAns(), MAX_REQ_SIZE, false, Msg.FLD_DELIMITER);
        // New PIN block and PIN block are sized 18 with the hex validator, where the encrypted PIN
        // block in the 451 response is sized 16.
        AStreamFormatter new_pin_block = new StreamFormatterFieldVar     ("New PIN block", Validator.getHex(), 18, true, Msg.FLD_DELIMITER);
        IStreamFormatter operation   = new StreamFormatterFieldVar       (Field.OPERATION, Validator.getA(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter padded_data_block = new StreamFormatterFieldVar( Field.PADDED_DATA_BLOCK, Validator.getHex(), 1024, true, Msg.FLD_DELIMITER);
        // Parameter is also the element repeated by the generic body and the only field of the
        // status container.
        IStreamFormatter parameter   = new StreamFormatterFieldVar       (Field.PARAMETER, Validator.getNone(), MAX_REQ_SIZE, false, Msg.FLD_DELIMITER);
        IStreamFormatter pin_block   = new StreamFormatterFieldVar       ("PIN block", Validator.getHex(), 18, false, Msg.FLD_DELIMITER);
        IStreamFormatter pin_issue_number = new StreamFormatterFieldVar  (Field.PIN_ISSUE_NUMBER, Validator.getN(), 3, false, Msg.FLD_DELIMITER);
        IStreamFormatter pin_block_data = new StreamFormatterFieldVar    (Field.PIN_BLOCK_DATA, Validator.getN(), 12, true, Msg.FLD_DELIMITER);        
        IStreamFormatter pin_block_type = new StreamFormatterFieldVar    (Field.PIN_BLOCK_TYPE, Validator.getAn(), 1, true, Msg.FLD_DELIMITER);        
        // Context text that follows the '^' tag. All three layouts reach it through opt_context.
        IStreamFormatter ref         = new StreamFormatterFieldVar       (Field.CONTEXT, Validator.getAns(), 256, true, Msg.FLD_DELIMITER);    
        // A fixed formatter whose literal is the '#' delimiter, matched the way som matches '<'.
        // In the PIN change body it stands for a field position that carries no value, between pin
        // block type and the Kwp key.
        IStreamFormatter reserved         = new StreamFormatterFieldFixed    ("Reserved", Msg.FLD_DELIMITER_STR);    
        IStreamFormatter result      = new StreamFormatterFieldVar       ("Result", Validator.getA(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter revision    = new StreamFormatterFieldVar       ("Revision", Validator.getN(), 2, true, Msg.FLD_DELIMITER);    
        IStreamFormatter sanity_check= new StreamFormatterFieldVar       ("Sanity check", Validator.getA(), 2, true, Msg.FLD_DELIMITER);        
        IStreamFormatter sesk_check_digits    = new StreamFormatterFieldVar   (Field.SESSION_KEY_CHECK_DIGITS, Validator.getHex(), 6, true, Msg.FLD_DELIMITER);    
        IStreamFormatter verif_ind   = new StreamFormatterFieldVar       (Field.VERIFICATION_INDICATOR, Validator.getA(), 1, false, Msg.FLD_DELIMITER);
        

        // Set once here. Because application_pan is shared, the sensitizer applies to both the
        // ARQC verification body and the PIN change body.
        application_pan.setFieldSensitizer(FieldSensitizer.getPan());
        
        // Context section: the '^' tag followed by the reference text.
        StreamFormatterContainer context = new StreamFormatterContainer();
        {
            context.add                 (ctx);
            context.add                 (ref);             
        }
        
        // Peeks for the context tag with the context container as both true-case formatters and no
        // error formatter. This one peek object closes the request, response and generic layouts.
        StreamFormatterPeek opt_context = new StreamFormatterPeek(0,                    //fence
                                                          CONTEXT_TAG,       // 1 peek search string
                                                          null,                // 2 peek stop string
                                                          context,           // 3 case true formatter
                                                          null,                // NA: 4) case err formatter
                                                          Field.CONTEXT,     // 5) detail of peek target
                                                          context,           // 6) sup case true formatter
                                                          null                 // 7) sup case err formatter
                                                       );
                                                           
        // Request body for command 97. The A7 response repeats this order but has check digits
        // where the key sits here, and adds the ending IV after the initial vector.
        StreamFormatterContainer enc_dec_data = new StreamFormatterContainer(); // for 97
        {
            enc_dec_data.add            (operation);
            enc_dec_data.add            (des_method);
            enc_dec_data.add            (key_under_mfk);
            enc_dec_data.add            (init_vec);
            enc_dec_data.add            (data_type);
            enc_dec_data.add            (data_length);
            enc_dec_data.add            (data);
        }
            
        // Operation, des_method, init_vec, data_type, data_length and data are the same objects
        // used in the 97 request, so a change to any of them affects both directions.
        StreamFormatterContainer enc_dec_data_rsp = new StreamFormatterContainer(); // for A7
        {
            enc_dec_data_rsp.add        (operation);
            enc_dec_data_rsp.add        (des_method);
            enc_dec_data_rsp.add        (check_digits);
            enc_dec_data_rsp.add        (init_vec);
            enc_dec_data_rsp.add        (ending_iv);
            enc_dec_data_rsp.add        (data_type);
            enc_dec_data_rsp.add        (data_length);
            enc_dec_data_rsp.add        (data);
        }
    
        // Command 350 body. Its 450 response carries only the ARPC and two check-digit fields.
        StreamFormatterContainer verify_emv_arqc = new StreamFormatterContainer(); // for 350
        {
            verify_emv_arqc.add         (emv_deriv_type);
            verify_emv_arqc.add         (key_under_mfk);
            verify_emv_arqc.add         (application_pan);
            verify_emv_arqc.add         (app_pan_seq_number);
            verify_emv_arqc.add         (diversif_data);
            verify_emv_arqc.add         (arqc);
            verify_emv_arqc.add         (padded_data_block);
            verify_emv_arqc.add         (auth_rsp_code);

        }
        
        StreamFormatterContainer verify_emv_arqc_rsp = new StreamFormatterContainer(); // for 450
        {
            verify_emv_arqc_rsp.add     (arpc);
            verify_emv_arqc_rsp.add     (sesk_check_digits);
            verify_emv_arqc_rsp.add     (issm_key_check_dig);
        }
    
        // Command 351 body, carrying four keys under MFK, the new PIN block and the PAN data. The
        // application PAN and its sequence number are the same objects as in the 350 body, so both
        // share the PAN sensitizer.
        StreamFormatterContainer emv_pin_change = new StreamFormatterContainer();     // for 351
        {
            emv_pin_change.add          (emv_deriv_type);
            emv_pin_change.add          (pin_block_type);            
            emv_pin_change.add          (reserved);
            emv_pin_change.add          (kwp_under_mfk);            
            emv_pin_change.add          (eck_under_mfk);     
            emv_pin_change.add          (emk_under_mfk);     
            emv_pin_change.add          (cak_under_mfk);            
            emv_pin_change.add          (new_pin_block);
            emv_pin_change.add          (pin_issue_number);            
            emv_pin_change.add          (application_pan);
            emv_pin_change.add          (app_pan_seq_number);            
            emv_pin_change.add          (diversif_data);            
            emv_pin_change.add          (application_data);
            emv_pin_change.add          (pin_block_data);
        }
            
        // The 451 response returns the sanity check, encrypted PIN block and MAC, then six
        // check-digit fields: one for each of the four keys and one for each of the two derived
        // keys.
        StreamFormatterContainer emv_pin_change_rsp = new StreamFormatterContainer(); // for 451
        {
            emv_pin_change_rsp.add     (sanity_check);
            emv_pin_change_rsp.add     (encrypted_pin_block);
            emv_pin_change_rsp.add     (emv_mac);
            emv_pin_change_rsp.add     (check_digits_kwp);
            emv_pin_change_rsp.add     (check_digits_eck);     
            emv_pin_change_rsp.add     (check_digits_emk);     
            emv_pin_change_rsp.add     (check_digits_cak);     
            emv_pin_change_rsp.add     (check_digits_eck_derivate);     
            emv_pin_change_rsp.add     (check_digits_emk_derivate);     
        }

        // Inner peek of a two-level chain. It tests for the context tag, its true case has no
        // formatter, and its error case reads Message. opt_message wraps it and tests for the end
        // tag first, so the end tag is checked before the context tag.
        IStreamFormatter if_message = new StreamFormatterPeek(0,               //fence
                                                          CONTEXT_TAG,  // 1) peek start string
                                                          null,                    // NA: 2) peek stop string
                                                          null,                    // NA: 3) case true formatter
                                                          message,                 // 4) case err formatter
                                                          "Message",               // detail of peek target
                                                          message,                 // 6) sup case true formatter
                                                          null                     // 7) sup case err formatter
                                                      );
                                                  
         IStreamFormatter opt_message = new StreamFormatterPeek(0,               //fence
                                                          EOM_TAG,      // 1) peek start string
                                                          null,                    // NA: 2) peek stop string
                                                          null,                    // NA: 3) case true formatter
                                                          if_message,              // 4) case err formatter
                                                          "Message",               // detail of peek target
                                                          if_message,              // 6) sup case true formatter
                                                          null                     // 7) sup case err formatter
                                                      );

         
        // Error detail followed by the optional message. It is read in place of the plain message
        // when the error type is not 00.
        StreamFormatterContainer err_detail_msg = new StreamFormatterContainer(); 
        {
            err_detail_msg.add          (err_detail);
            err_detail_msg.add          (opt_message);            
        }

         // Same two-level chain as for the message: opt_err_detail tests for the end tag, then
         // this peek tests for the context tag, and only the error case of each leads on to
         // err_detail_msg.
         IStreamFormatter if_err_detail = new StreamFormatterPeek(0,               //fence
                                                          CONTEXT_TAG,  // 1) peek start string
                                                          null,                    // NA: 2) peek stop string
                                                          null,                    // NA: 3) case true formatter
                                                          err_detail_msg,          // 4) case err formatter
                                                          Field.ERROR_DETAIL,      // detail of peek target
                                                          err_detail_msg,          // 6) sup case true formatter
                                                          null                     // 7) sup case err formatter
                                                      );

         IStreamFormatter opt_err_detail = new StreamFormatterPeek(0,            //fence
                                                          EOM_TAG,       // 1) peek start string
                                                          null,                  // NA: 2) peek stop string
                                                          null,                  // NA: 3) case true formatter
                                                          if_err_detail,         // 4) case err formatter
                                                          Field.ERROR_DETAIL,    // detail of peek target
                                                          if_err_detail,         // 6) sup case true formatter
                                                          null                   // 7) sup case err formatter
                                                      );


        // Request body for command 00: one Message field.
        StreamFormatterContainer echo = new StreamFormatterContainer();    // for 00
        {
            echo.add                    (message);
        }

        // Keyed by error type. Only 00, the test response, gets the plain optional message; for
        // example, an error type of 04 instead goes through opt_err_detail to read an error detail
        // before any message.
        Hashtable error_dict = new Hashtable();
        {
            error_dict.put(ErrorCode._00_TEST_RESPONSE, opt_message);
        }
        // The third argument is the default, used for any error type not in error_dict.
        StreamFormatterCase opt_msg_or_err_detail = new StreamFormatterCase(Field.ERROR_TYPE, error_dict, opt_err_detail);
        // Echo response: error type, error field number, revision, then the branch chosen by error
        // type. The case reads the ERROR_TYPE value, so error_type has to come before it in this
        // container.
        StreamFormatterContainer echo_rsp = new StreamFormatterContainer(); // for 00 rsp
        {
            echo_rsp.add                (error_type);
            echo_rsp.add                (error_field_nr);
            echo_rsp.add                (revision);
            echo_rsp.add                (opt_msg_or_err_detail);
        }
        
        StreamFormatterContainer status = new StreamFormatterContainer();
        status.add                      (parameter);
        
        StreamFormatterContainer response = new StreamFormatterContainer();
        response.add                    (result);

        // Fallback body for commands outside the tables, made of repeated Parameter fields up to
        // the end delimiter.
        StreamFormatterRepeat generic_body = new StreamFormatterRepeat( Field.PARAMETER,
                                                                        100, 
                                                                        Msg.END_DELIMITER,
                                                                        parameter,
                                                                        false);
    
        // Generic layout. Whatever the command code, it is followed by repeated Parameter fields,
        // so any message framed by '<' and '>' can be read, though every body field is named
        // Parameter.
        StreamFormatterContainer atalla_msg = new StreamFormatterContainer();
        {
            atalla_msg.add              (som);
            atalla_msg.add              (cmd_code);
            // The same generic_body object also serves as the fallback of both case formatters
            // below.
            atalla_msg.add              (generic_body);
            atalla_msg.add              (opt_context);
            atalla_msg.add              (eom);

        }                                                              
    
    
        // The body formatter is selected by command code; commands not in
        // the table fall back to the generic body.
        Hashtable req_body_dict = new Hashtable();
        {
            // Keys are request codes as they appear in the Command field. The response table uses
            // different keys for the same operations, so a body must be entered in both tables to
            // be handled in both directions.
            req_body_dict.put       (Command._00_ECHO, echo);
            req_body_dict.put(Command._97_ENCRYPT_DECRYPT_DATA, enc_dec_data);
           req_body_dict.put(Command._350_VERIFY_EMV_ARQC, verify_emv_arqc);
           req_body_dict.put(Command._351_EMV_PIN_CHANGE, emv_pin_change);
        }
        // Picks the body from the Command value already read; cmd_code is added ahead of this case
        // in the container so that the value exists.
        StreamFormatterCase union_of_req_bodies = new StreamFormatterCase(Field.COMMAND,
                                                               req_body_dict,
                                                               generic_body);

        // Request layout: the same framing as the generic one, with the case formatter in place of
        // the repeat.
        StreamFormatterContainer atalla_req = new StreamFormatterContainer();
        {
            atalla_req.add              (som);
            atalla_req.add              (cmd_code);
            atalla_req.add              (union_of_req_bodies);
            atalla_req.add              (opt_context);
            atalla_req.add              (eom);

        }     
        Hashtable rsp_body_dict = new Hashtable();
        {
            // Keyed by response codes; a request code is mapped to these by Command.getRspCommand.
            rsp_body_dict.put       (RspCommand._00_ECHO, echo_rsp);
            rsp_body_dict.put(RspCommand._A7_ENCRYPT_DECRYPT_DATA, enc_dec_data_rsp);
           rsp_body_dict.put(RspCommand._450_VERIFY_EMV_ARQC, verify_emv_arqc_rsp);
           rsp_body_dict.put(RspCommand._451_EMV_PIN_CHANGE, emv_pin_change_rsp);
        }
        // Same fallback as the request table: a response code with no entry, such as 98, is read
        // as repeated Parameter fields.
        StreamFormatterCase union_of_rsp_bodies = new StreamFormatterCase(Field.COMMAND,
                                                               rsp_body_dict,
                                                               generic_body);

        StreamFormatterContainer atalla_rsp = new StreamFormatterContainer();
        {
            atalla_rsp.add              (som);
            atalla_rsp.add              (cmd_code);
            atalla_rsp.add              (union_of_rsp_bodies);
            atalla_rsp.add              (opt_context);
            atalla_rsp.add              (eom);

        }     

        // Assigned only after every tree is complete, so the static fields are never left holding
        // a partly built layout.
        atalla_request = atalla_req;
        atalla_response = atalla_rsp;
        atalla_generic = atalla_msg;
    
        // Keys are written without leading zeros; getDetailDescription passes its input through
        // Pack.strip on '0' before looking it up.
        detail_descr.put("1"   ,"Invalid command string length.");
        detail_descr.put("2"   ,"Invalid command length.");
        detail_descr.put("3"   ,"Invalid parameter length.");
        detail_descr.put("4"   ,"Passcode length not matched with user data.");
        detail_descr.put("5"   ,"Non empty field - conflicts with other fields.");
        detail_descr.put("101" ,"Invalid command string format.");
        detail_descr.put("102" ,"Invalid character.");
        detail_descr.put("201" ,"Invalid command.");
        detail_descr.put("202" ,"Invalid parameter value.");
        detail_descr.put("203" ,"Command not implemented.");
        detail_descr.put("204" ,"Invalid continue command (5B).");
        detail_descr.put("205" ,"Invalid part/length for loading keys from the key loading module.");
        detail_descr.put("206" ,"Invalid restriction setting.");
        detail_descr.put("207" ,"Invalid table type specified for loading a key.");
        detail_descr.put("208" ,"Invalid parent key.");
        detail_descr.put("209" ,"Invalid key length specified.");
        detail_descr.put("210" ,"Invalid key name specified.");
        detail_descr.put("211" ,"Invalid ANSI-formatted message authentication code.");
        detail_descr.put("214" ,"Invalid key serial number, if new one is the same as the current one.");
        detail_descr.put("215" ,"Invalid checksum on string.");
        detail_descr.put("216" ,"Value in field is not same as other field.");
        detail_descr.put("301" ,"Too many fields.");
        detail_descr.put("302" ,"Too few response fields.");
        detail_descr.put("303" ,"Too few fields.");
        detail_descr.put("304" ,"Initialization vector is missing.");
        detail_descr.put("305" ,"Wrong combination of keys.");
        detail_descr.put("306" ,"Invalid number of parameters.");
        detail_descr.put("501" ,"Key table entry in use.");
        detail_descr.put("502" ,"Key table full.");
        detail_descr.put("503" ,"MFK is not valid.");
        detail_descr.put("504" ,"KEK is not valid.");
        detail_descr.put("505" ,"MFK already exists.");
        detail_descr.put("506" ,"KEK already exists.");
        detail_descr.put("507" ,"Error during key loading process.");
        detail_descr.put("508" ,"KEK check digits do not match expected check digits.");
        detail_descr.put("509" ,"Key did not have odd parity.");
        detail_descr.put("510" ,"Specified variant cannot be used.");
        detail_descr.put("511" ,"KD1 or KD2 check digits do not match expected check digits.");
        detail_descr.put("512" ,"Wrong entry of single length key.");
        detail_descr.put("601" ,"Non-existent module key entry.");
        detail_descr.put("602" ,"Non-existent MFK.");
        detail_descr.put("603" ,"Non-existent KEK.");
        detail_descr.put("604" ,"Non-existent Pending MFK.");
        detail_descr.put("605" ,"Incorrect entry of double-length key slots.");
        detail_descr.put("606" ,"Pending MFK name is the same as the current MFK\u00e2\u20ac\u2122s name.");
        detail_descr.put("607" ,"Security violation (Changing a MFK from double to single length or encrypting a double-length key using a single-length MFK).");
        detail_descr.put("608" ,"Non-existent configuration key.");
        detail_descr.put("611" ,"MFK name in command does not match the current or retired name in the security processor.");
        detail_descr.put("612" ,"MFK name in command does not match the MFK name in the security processor.");
        detail_descr.put("613" ,"Pending MFK name in command does not match the pending MFK name in the security processor.");
        detail_descr.put("706" ,"Hardware error.");
        detail_descr.put("707" ,"Fatal error.");
        detail_descr.put("708" ,"Internal routines returned unsuccessfully.");
        detail_descr.put("712" ,"Wrong mode.");
        detail_descr.put("901" ,"Expecting a single length key and received a double length key.");
        detail_descr.put("902" ,"Expecting a double length key and received a single length key.");
        detail_descr.put("903" ,"The double length key is really a replicated single length key.");
        detail_descr.put("2000" ,"The Serial number is already set, it cannot be modified.");
        detail_descr.put("2100" ,"The Serial Number is not loaded.");
        detail_descr.put("2200" ,"Non-existent command item in the configuration string.");
        detail_descr.put("2300" ,"Invalid command item format.");
        detail_descr.put("2301" ,"Command 105 hasn\u00e2\u20ac\u2122t been received yet. Command 105 must precede command 108.");
        detail_descr.put("2400" ,"The input HASH in command 109 does not match the stored HASH from command 108.");
        detail_descr.put("2500" ,"The acknowledgment text is incorrect or missing.");
        detail_descr.put("2600" ,"Conflicting duplication of a configuration parameter.");
        detail_descr.put("2700" ,"There is no stored hash, i.e. command 109 was received before command 108.");
        detail_descr.put("2800" ,"Configuration text exceed maximum length.");
        detail_descr.put("2900" ,"Unable to allocate memory.");
        detail_descr.put("7300" ,"Variant of the key in table incorrect.");
        detail_descr.put("7301" ,"The variant for a decimalization table is incorrect.");
    }
    
    // ------------------------------------------
    // Constructors
    // -------------------------------------------

    /**
     * Simplest use of the message. Uses default stream formatter.
     */
    public AtallaMsgRdbn()
    {
        // Buffer of MAX_REQ_SIZE and the generic layout, which reads any command body as repeated
        // Parameter fields.
        super(MAX_REQ_SIZE, atalla_generic);
    }

    public AtallaMsgRdbn(int max_size, IStreamFormatter stream)
    {
        // Lets the caller choose the size and the layout, for example atalla_request or
        // atalla_response with their per-command bodies.
        super(max_size, stream);
    }

    // ----------------------------------------
    // message overrides
    // ----------------------------------------
    //
    public String getCommand()
    {                                 
        String cmd = null;
        try                                                
        {                                                  
            // A missing field or any failure while reading it falls through to "??". This method
            // therefore never returns null.
            cmd = getField(Field.COMMAND);    
        }                                                  
        catch (Throwable x)                                
        {                                                  
        }
        // Also covers a field read that returns null without throwing.
        if (cmd == null)
        {
            cmd = "??";
        }
        return cmd;                   
    }                                               
    
    // -----------------------------------------
    // IHsmMessage methods 
    // ----------------------------------------
    

    public byte[] getEchoData()
    {
        // Returns the stored array itself, not a copy, so later changes made by the caller show
        // through.
        return (echo_data);
    }

    public void setEchoData(byte[] echo_data)
    {
        // Keeps the caller's array reference; passing null clears it.
        this.echo_data = echo_data;
    }

    // -----------------------------------------
    // Diagnostics
    // -----------------------------------------
    
    public static void main(String[] args)
    {
        // Parses a sample command 97 string and prints the layout structure, the bytes as hex and
        // the parsed message. Any exception is printed, not rethrown.
        try
        {
            // The default constructor is used, so the 97 body is read as repeated Parameter fields
            // rather than through enc_dec_data.
            AtallaMsgRdbn msg = new AtallaMsgRdbn();
            System.out.println(msg.describeStructure());
            // Framed sample: '<', command 97, '#'-separated fields and '>', with no context
            // section.
            String msg_str ="<97#E#1#1KDNE000,111111111111111111111111111111111111111111111111111,1234567890123456#47F102C2D4DE29C4#8351296477461538#6694537#33333333#D#7#BB793110FD6D9BB4#000033311111#>";
            byte[] the_data = Transform.getData(msg_str);

            System.out.println(Transform.fromBinToHex(Transform.getString(the_data)));

            msg.fromMsg(the_data);
            System.out.println(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Describes detail codes from error responses using detail_descr. Reading that private static
     * of the outer class initializes the outer class first, so the table is filled before any
     * lookup.
     */
    public static class DetailErrorCode
    {
        /**202: Invalid parameter value.*/
        public static final String _0202_INVALID_PARAMETER_VALUE = "0202";

        public static String getDetailDescription(String detail_code)
        {
            // Null and empty input get a fixed text before any stripping, so Pack.strip never
            // receives null.
            if (detail_code == null || detail_code.equals(""))
            {
                return "No detail code available";
            }
            // Normalizes the code with Pack.strip on '0' so that it can match the table's keys,
            // which carry no leading zeros.
            detail_code = Pack.strip(detail_code, '0', false, 1);
            String descr = detail_descr.get(detail_code);
            // An unknown code gets a message quoting the normalized code, not the raw input.
            if (descr == null)
            {
                descr = "Unknown detail code '" + detail_code + "'";
            }
            return descr;
        }
    }

    /**
     * Two-digit error-type codes. 00 is the only one given its own branch in the echo response.
     */
    public static class ErrorCode
    {
        // =====================================
        // 1: Syntax
        // =====================================

        /**00: Test Response */
        public static final String _00_TEST_RESPONSE = "00";

        /**01: Length out of range*/
        public static final String _01_LENGTH_OUT_OF_RANGE = "01";

        /**02: Invalid character*/
        public static final String _02_INVALID_CHARACTER = "02";

        /**03: Value out of range*/
        public static final String _03_VALUE_OUT_OF_RANGE = "03";

        /**04: Invalid number of parameters*/
        public static final String _04_INVALID_NUMBER_OF_PARAMETERS = "04";


        // =====================================
        // 2: Parity Error
        // =====================================
        /**05: Parity Error*/
        public static final String _05_PARITY_ERROR = "05";


        // =====================================
        // 3: Key Usage Error
        // =====================================
        /**06: Key Usage Error*/
        public static final String _06_KEY_USAGE_ERROR = "06";

        /**07: Non-Existent Key*/
        public static final String _07_NON_EXISTENT_KEY = "07";


        // =====================================
        // 4: Execution Error
        // =====================================
        /**08: Execution Error*/
        public static final String _08_EXECUTION_ERROR = "08";
        
        /**10: Key Length Error*/
        public static final String _10_KEY_LENGTH_ERROR = "10";


        // =====================================
        // 8: Serial number
        // =====================================
        /**20: Serial number set, cannot modify it*/
        public static final String _20_CANNOT_MODIFY_SERIAL_NR = "20";
        
        /**21: Serial number not set*/
        public static final String _21_SERIAL_NR_NOT_SET = "21";


        // =====================================
        // 9: Configuration
        // =====================================
        /**22: Non-existent command or option*/
        public static final String _22_NON_EXISTENT_CMD_OR_OPTION = "22";

        /**23: Invalid command or option*/
        public static final String _23_INVALID_CMD_OR_OPTION = "23";

        /**24: Incorrect challenge*/
        public static final String _24_INCORRECT_CHALLENGE = "24";

        /**25: Incorrect acknowledgement*/
        public static final String _25_INCORRECT_ACKNOWLEDGEMENT = "25";

        /**26: Duplicate command or option*/
        public static final String _26_DUPLICATE_CMD_OR_OPTION = "26";

        /**27: No challenge to verify, command 109 received without prior command 108.*/
        public static final String _27_NO_CHALLENGE_TO_VERIFY = "27";
        
        /**28: Configuration Text exceeds maximum length.*/
        public static final String _28_CONFIG_TEXT_EXCEEDS_MAX_LEN = "28";
        
        /**29: Cannot allocate memory.*/
        public static final String _29_CANNOT_ALLOCATE_MEMORY = "29";
        

        /**73: Variant mismatch.*/
        public static final String _73_VARIANT_MISMATCH = "73";


        
        // =====================================
        // 98: Capacity Error
        // =====================================
        /**98: Capacity Error*/
        public static final String _98_CAPACITY_ERROR = "98";
        
        /**99: Timeout*/
        public static final String _99_TIMEOUT = "99";


        /**
         * Returns the description of a decimal result code.
         */
        public static String getDescription(String result_code)
        {
            // Stays -1 when parsing fails: null, empty and non-numeric text all throw in parseInt,
            // the throw is swallowed, and the switch falls to the unknown text.
            int code = -1;
            try
            {
                // Leading zeros are accepted, so "05" and "5" both give 5.
                code = Integer.parseInt(result_code);
            }
            catch (Throwable t)
            {
                // ignore
            }
            // Has cases for 0 to 8, 10, 20 to 29, 73, 98 and 99, the same values as the constants
            // above.
            switch (code)
            {
                case 0:
                    return "The function completed successfully."; 
                case 1:
                    return "Length out of range."; 
                case 2:
                    return "Invalid character."; 
                case 3:
                    return "Value out of range."; 
                case 4:
                    return "Invalid number of parameters."; 
                case 5:
                    return "Parity erros."; 
                case 6:
                    return "Key usage error."; 
                case 7:
                    return "Non existent key."; 
                case 8:
                    return "Execution error."; 
                case 10:
                    return "Key length error."; 
                case 20:
                    return "Serial number set. Cannot modify it."; 
                case 21:
                    return "Serial number not set."; 
                case 22:
                    return "Non-existent command or option."; 
                case 23:
                    return "Invalid command or option."; 
                case 24:
                    return "Incorrect challenge."; 
                case 25:
                    return "Incorrect Acknowledgement."; 
                case 26:
                    return "Duplicate command or option."; 
                case 27:
                    return "No challenge to verify, command 109 received without prior command 108."; 
                case 28:
                    return "Configuration text exceeds maximum length."; 
                case 29:
                    return "Cannot allocate memory."; 
                case 73:
                    return "Variant mismatch."; 
                case 98:
                    return "Capacity error."; 
                case 99:
                    return "Device timeout."; 
            }
            // Reached for -1 and for any value without a case, such as 9 or 50.
            return "Unknown error code";
    	}
    }
    
    public static class PinVerificationMethod
    {
        public static final String _2_IBM_3624 = "2";
        public static final String _3_VISA = "3";
    }
    public static class PinBlockType
    {
        public static final String _0_ISO_FORMAT_1 = "0";
        public static final String _1_ANSI = "1";
        public static final String _2_LLOYDS = "2";
    }
    public static class PinBlockFormat
    {
        public static final String _1_ANSI = "1"; 
        public static final String _2_IBM_3624 = "2"; 
        public static final String _3_DOCUTEL = "3"; 
        public static final String _4_IBM_PIN_PAD = "4"; 
        public static final String _5_BURROUGHS = "5"; 
        public static final String _7_DUKPT = "7"; 
        public static final String _9_IBM_4731 = "9"; 
        public static final String _P_PLUS = "P"; 
    }
    
    /**
     * Two-character sequences: the field delimiter followed by the context start, and the field
     * delimiter followed by the end delimiter, that is "#^" and "#>".
     */
    public static class MsgSequence
    {
        public static final String CONTEXT_TAG_START_SEQUENCE = new String(new char[] {Msg.FLD_DELIMITER, Msg.CONTEXT_START});        
        public static final String CONTEXT_TAG_END_SEQUENCE   = new String(new char[] {Msg.FLD_DELIMITER, Msg.END_DELIMITER});        
    }

    /**
     * Framing characters of the protocol. The static initializer turns START_DELIMITER,
     * END_DELIMITER and CONTEXT_START into the tags matched by som, eom, ctx and the peeks.
     */
    public static class Msg
    {
        public static final char START_DELIMITER    = '<';          // #60
        public static final char FLD_DELIMITER      = '#';          // #35
        public static final char END_DELIMITER      = '>';          // #62
        public static final char CONTEXT_START      = '^';          // #94
        public static final char TABLE_INDICATOR    = 'T';          // #84
        /**
         * String form of FLD_DELIMITER, used as the literal of the Reserved fixed field.
         */
        public static final String FLD_DELIMITER_STR   = "#";
    }

    public static class DataType
    {
        public static final String _U_HEX_ASCII  = "U"; 
        public static final String _B_BINARY = "B";  
    }

    public static class KeyLength
    {
        public static final String SINGLE = "S"; 
        public static final String DOUBLE = "D"; 
    }

    public static class Field
    {

        // =====================================
        // Equal to stream formatter id
        // =====================================
        public static final String APPLICATION_PAN      = "Application Pan";
        public static final String APPLICATION_DATA = "Application Data";
        public static final String APP_PAN_SEQ_NUMBER = "Application Pan Sequence Number";
        public static final String ARPC = "ARPC";
        public static final String ARQC = "ARQC";
        public static final String AUTH_RSP_CODE = "Authorization Rsp Code";
        public static final String CHECK_DIGITS = "Check digits";
        public static final String CHECK_DIGITS_KWP = "Check digits Kwp";
        public static final String CHECK_DIGITS_ECK = "Check digits Eck";
        public static final String CHECK_DIGITS_EMK = "Check digits Emk";
        public static final String CHECK_DIGITS_CAK = "Check digits Cak";
        public static final String CHECK_DIGITS_ECK_DERIVATE = "Check digits Eck Derivate";
        public static final String CHECK_DIGITS_EMK_DERIVATE = "Check digits Emk Derivate";
        public static final String COMMAND = "Command";
        /**
         * SOM, CTX and EOM equal the literal tag characters, because the fixed framing formatters
         * use them as both id and value.
         */
        public static final String CTX                  = "^";
        public static final String CONTEXT = "Context";
        public static final String DATA  = "Data"; 
        public static final String DATA_LENGTH  = "Data length"; 
        public static final String DATA_TYPE  = "Data type"; 
        public static final String DES_METHOD  = "DES Method"; 
        public static final String DIVERSIFICATION_DATA  = "Diversification Data"; 
        public static final String EMV_DERIVATION_TYPE  = "EMV Derivation Type"; 
        public static final String EMV_MAC  = "EMV MAC"; 
        public static final String ENCRYPTED_PIN_BLOCK  = "Encrypted pin block"; 
        public static final String ENDING_IV  = "Ending Initialization Vector"; 
        public static final String EOM                  = ">"; 
        public static final String ERROR_DETAIL = "Error detail";
        public static final String ERROR_FIELD_NR = "Error field nr";
        public static final String ERROR_TYPE = "Error type";
        public static final String INITIAL_VECTOR = "Init vector";
        public static final String ISSM_KEY_CHECK_DIGITS  = "Issuer Master Key Check Digits"; 
        public static final String OPERATION  = "Operation"; 
        public static final String PADDED_DATA_BLOCK  = "Padded Data Block"; 
        public static final String PARAMETER                    = "Parameter";
        public static final String PIN_BLOCK_DATA  = "Pin block data"; 
        public static final String PIN_BLOCK_TYPE  = "Pin block type"; 
        public static final String PIN_ISSUE_NUMBER  = "Pin issue number"; 
        public static final String PLAINTEXT_MESSAGE_DATA  = "Plaintext message data"; 
        public static final String SESSION_KEY_CHECK_DIGITS  = "Session Key Check Digits"; 
        public static final String SOM                  = "<"; 
        public static final String VERIFICATION_INDICATOR  = "Verification Indicator"; 
        public static final String KWP_UNDER_MFK  = "Kwp Key under MFK"; 
        public static final String EMK_UNDER_MFK  = "Emk Key under MFK"; 
        public static final String ECK_UNDER_MFK  = "Eck Key under MFK"; 
        public static final String CAK_UNDER_MFK  = "Cak Key under MFK"; 
    }

    /**
     * Response codes that key the response body table. Each one is what getRspCommand returns for
     * the matching request code in Command.
     */
    public static class RspCommand
    {
        public static final String _00_ECHO = "00"; 
        public static final String _A7_ENCRYPT_DECRYPT_DATA = "A7"; 
        public static final String _450_VERIFY_EMV_ARQC = "450";
        public static final String _451_EMV_PIN_CHANGE = "451";  
    }

    /**
     * Request codes that key the request body table.
     */
    public static class Command
    {
        public static final String _00_ECHO = "00"; 
        public static final String _350_VERIFY_EMV_ARQC = "350"; 
        public static final String _351_EMV_PIN_CHANGE = "351";  
        public static final String _97_ENCRYPT_DECRYPT_DATA = "97";  


        /**
         * Null input throws NullPointerException from substring, empty input throws
         * StringIndexOutOfBoundsException, and a first character that is not a hex digit throws
         * NumberFormatException.
         */
        public static String getRspCommand(String command)
        {
            String rsp_command = null;
                // Handled first because the increment rule would turn 00 into 10.
                if (Command._00_ECHO.equals(command))
                {
                    rsp_command = RspCommand._00_ECHO;
                }
                else
                {
                    // The response command increments the first hex digit of the request command
                    int first_char = Integer.parseInt(command.substring(0, 1), 16);
                    // Examples: 350 gives 450, 351 gives 451 and 97 gives A7 (hex digits in upper
                    // case, as the response table's keys). A first digit of F becomes "10",
                    // which makes the code one character longer.
                    String next_char = Integer.toHexString(first_char + 1).toUpperCase();
                    // Only the first character changes and the rest is copied, so 97 keeps its 7
                    // and 351 keeps its 51.
                    rsp_command = next_char + command.substring(1);
                }
            return rsp_command;
        }
    }
}
