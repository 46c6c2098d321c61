/*
 * Builds Atalla responses on the Redeban message base with the response size limit and response
 * layout. AtallaDesKeyRdbnImpl.sendAndReceive() creates one only after the HSM returns bytes, then
 * parses them with fromMsg(). It then reads the command and error fields to decide whether to
 * throw. main() runs the same fromMsg()/toMsg() round trip as the request class over a longer list
 * of sample responses. It prints any case whose rebuilt bytes differ from the input.
 */
package belvidor.realtime.sdk.crypto.impl.atalla.redeban;

import belvidor.realtime.sdk.util.convert.Compare;
import belvidor.realtime.sdk.util.convert.Transform;

//------------------------------------------------------------------------------
public class AtallaResponseRdbn extends AtallaMsgRdbn
{
	// --- Constructor -----------------------------------------------------------
	/**
	 * Description: Sets the maximum response size and the response layout
	 */
	public AtallaResponseRdbn()
	{
		// Using the response size and layout rather than the request pair is what lets fromMsg()
		// split the HSM reply into response fields.
		super(MAX_RSP_SIZE, atalla_response);
	}

	/**
	 * main() allows for fromMsg()/toMsg() testing.
	 * 
	 * param 		args	The String arguments to be used
	 */
	public static void main(String[] args)
	{
		// Reused for every sample and printed in the catch block, so a parse failure shows the
		// fields reached before it.
		AtallaResponseRdbn msg = new AtallaResponseRdbn();

		try
		{
			String[] msg_str =
			{
				"<21D#8FC5F6000E039870#94F5064C96FE9841#2D3D#>",
				"<28#EA3310FF19DB4F4C#6CE476EF7B6E4776#7DE170#>",
				"<23#AE86D417E64E07E0#D5D4#>",
				"<41#06087B12E397F5B6#Y#>",
				"<41#06087B12E397F5B6#Y#AB#>",
				"<42#Y#>",
				"<43#F9081E2639080784#Y#>",
				"<435#56E7F7032D08112B#Y#3554#3554###^312#>",
				"<47#Y#6140#FF#^IBM3624 IBM3624#>",
				"<47#Y#8449#^VISA PIN PAD#>",
				"<6D#56149820#D5D4#A68C#>",
				"<6E#Y#D5D4#A68C#>",
				"<8E#S#3BAF#>",
				"<8E#V#3BAFC4#>",
				"<A8#1#60F0 EFDE#A68C#>",
				"<A8#0#9007B8751BB7AB4E#A68C#>",
				"<A8#1#60F0 EFDE#A68C#5#>",
				"<201#Y#>",
				"<00#000027#>",
				"<00#000027#^4#>",
				"<00#000027#ECHO#>",
				"<00#000027#ECHO#^Hello#>",
				"<00#030127#>",
				"<00#010027#^Hello#>",
				"<00#010027#0202#>",
				"<00#010027#0202#^Hello#>",
				"<00#040327#0301##^Hello#>"
			};

			// The try block encloses the whole loop, so the first sample that throws ends the run
			// and later samples are not checked.
			for (int i=0; i<msg_str.length; i++)
			{
				byte[] the_data = Transform.getData(msg_str[i]);
				System.out.println("Case " + i + ":\n" + Transform.fromBinToHex(Transform.getString(the_data)));
				msg.fromMsg(the_data);
				System.out.println(msg);

				byte[] out_data = msg.toMsg();

				// Any byte difference, or a null rebuild, is treated as a mismatch and printed
				// with the parsed message for comparison.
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
