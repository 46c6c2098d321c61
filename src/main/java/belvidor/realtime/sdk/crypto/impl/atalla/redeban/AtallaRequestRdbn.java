/*
 * Builds Atalla requests on the Redeban message base with the request size limit and request
 * layout, and offers a standalone round-trip check. For each sample string, main() parses it with
 * fromMsg(), prints the fields, rebuilds the bytes with toMsg() and compares them with the input.
 * It prints both forms only when they differ.
 */
package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import belvidor.realtime.sdk.util.convert.Compare;
import belvidor.realtime.sdk.util.convert.Transform;

//------------------------------------------------------------------------------
public class AtallaRequestRdbn extends AtallaMsgRdbn
{
	// --- Constructor -----------------------------------------------------------
	/**
	 * Description: Sets the maximum request size and the request layout
	 */
	public AtallaRequestRdbn()
	{
		// The size cap and layout are inherited from AtallaMsgRdbn, and AtallaResponseRdbn passes
		// the response pair instead.
		super(MAX_REQ_SIZE, atalla_request);
	}

	/**
	 * main() allows for fromMsg()/toMsg() testing.
	 * 
	 * param 		args	The String arguments to be used
	 */
	public static void main(String[] args)
	{
		// One message object serves every sample and is printed again in the catch block, so a
		// failure shows the state parsing reached.
		AtallaRequestRdbn msg = new AtallaRequestRdbn();

		try
		{
			String[] msg_str =
			{
				"<97#E#1#1DDNE000,3E9D3490FE49A0F408A777E2386F06D86B7F8656163B6DB5,F017142C026A9214#D#U#10#303132333435#>",
			};

			for (int i=0; i<msg_str.length; i++)
			{
				byte[] the_data = Transform.getData(msg_str[i]);
				System.out.println("Case " + i + ":\n" + Transform.fromBinToHex(Transform.getString(the_data)));
				msg.fromMsg(the_data);
				System.out.println(msg);

				byte[] out_data = msg.toMsg();

				// A null result from toMsg() counts as a mismatch and is reported on its own
				// instead of being converted to hex.
				if (!Compare.isEqualData(the_data, out_data))
				{
					System.out.println("=======================");

					if (out_data == null)
					{
						System.out.println("fromMsg/toMsg mismatch: out_data is null.");
					}
					else
					{
						System.out.println("fromMsg/toMsg mismatch:\n" + Transform.fromBinToHex(Transform.getString(out_data)));
					}

					System.out.println(msg);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(msg);
		}
	}

}
