/*
 * Models a 20-character authorization segment: a clerk, an authorization group, a user id and two
 * one-character indicators. A static block registers five formatters in one shared container. Each
 * instance passes that container and MAX_SIZE to StreamMessage, then writes blank defaults into
 * four fields so they hold values of full width before any caller sets them. Values are then
 * written and read by field name through putField and getField.
 */
package belvidor.realtime.redebanmulticolor;

import belvidor.realtime.sdk.message.Validator;
import belvidor.realtime.sdk.message.stream.StreamFormatterContainer;
import belvidor.realtime.sdk.message.stream.StreamFormatterFieldFixed;
import belvidor.realtime.sdk.message.stream.StreamMessage;

/**
This class represents, for the Redeban Multi-Color interface, the authorization data submitted by the POS:
the clerk, the authorization group, the user id and two authorization indicators.
 */

public final class RedebanPosAuthIndicators extends StreamMessage {
    public final static class Field {
		public static final String CLERK_ID     = "Clerk";
		public static final String CRT_AUTH_GROUP        = "Auth Group";
		public static final String CRT_USER_ID     = "User ID";
		public static final String AUTH_INDICATOR     = "Auth Ind";
		public static final String AUTH_INDICATOR2     = "Auth Ind2";
	}
	public        RedebanPosAuthIndicators() {
		super(MAX_SIZE,  myStream );
		// Fills the four fields built with the three-argument formatter with spaces of their exact
		// widths (4, 8, 1 and 1), and leaves the clerk field unset. putField can throw no checked
		// exception here, because the constructor declares none.
		putField( Field.CRT_AUTH_GROUP,  "    " );
		putField( Field.CRT_USER_ID,  "        " );
		putField( Field.AUTH_INDICATOR,  " " );
		putField( Field.AUTH_INDICATOR2,  " " );
	}
	private static StreamFormatterContainer myStream = new StreamFormatterContainer();
	/**
	 * 6 + 4 + 8 + 1 + 1 = 20, the total of the field widths.
	 */
	private static final int MAX_SIZE       = 20;
	static {
		StreamFormatterFieldFixed clerk_id        = new StreamFormatterFieldFixed( Field.CLERK_ID,
				Validator.getAns(),
				6,
				' ',
				true,
				true );
		// Unlike the clerk formatter, this one omits the character argument and the two flags.
		StreamFormatterFieldFixed crt_auth_group  = new StreamFormatterFieldFixed( Field.CRT_AUTH_GROUP,
				Validator.getAns(),
				4 );
		StreamFormatterFieldFixed crt_user_id     = new StreamFormatterFieldFixed( Field.CRT_USER_ID,
				Validator.getAns(),
				8 );
		StreamFormatterFieldFixed auth_indicator     = new StreamFormatterFieldFixed( Field.AUTH_INDICATOR,
				Validator.getAns(),
				1 );
		StreamFormatterFieldFixed auth_indicator2     = new StreamFormatterFieldFixed( Field.AUTH_INDICATOR2,
				Validator.getAns(),
				1 );
		// The registration order is the order of the fields in the container.
		myStream.add(clerk_id);
		myStream.add(crt_auth_group);
		myStream.add(crt_user_id);
		myStream.add(auth_indicator);
		myStream.add(auth_indicator2);

	}

	/**
	 * Overwrites every field, including the blank defaults, then prints each one; any exception
	 * prints a fixed line.
	 */
	public static void main(String[] args){
		RedebanPosAuthIndicators test_auth_inds =    new RedebanPosAuthIndicators();
		try
		{
			// Each test value matches its field width exactly, for example six characters for the
			// clerk.
			test_auth_inds.putField( Field.CLERK_ID, "ABCDEF");
			test_auth_inds.putField( Field.CRT_AUTH_GROUP, "12AB");
			test_auth_inds.putField( Field.CRT_USER_ID,  "ABCD1234");
			test_auth_inds.putField( Field.AUTH_INDICATOR,  "1");
			test_auth_inds.putField( Field.AUTH_INDICATOR2,  "2");
			System.out.println("Clerk = "   + test_auth_inds.getField( Field.CLERK_ID   ));
			System.out.println("Auth Group = "   + test_auth_inds.getField( Field.CRT_AUTH_GROUP   ));
			System.out.println("User ID = "   + test_auth_inds.getField( Field.CRT_USER_ID   ));
			System.out.println("Indicator = "   + test_auth_inds.getField( Field.AUTH_INDICATOR   ));
			System.out.println("Indicator2 = "   + test_auth_inds.getField( Field.AUTH_INDICATOR2   ));

		}
		catch(Exception e)
		{ System.out.println("Exception.......");}
	}

}
