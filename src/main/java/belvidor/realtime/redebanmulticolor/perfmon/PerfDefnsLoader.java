package belvidor.realtime.redebanmulticolor.perfmon;

import belvidor.realtime.sdk.node.perfmon.APerfDefnsLoader;

/**
 * Convenience class used to load the Redeban Multicolor performace definitions file
 *
 * @see      belvidor.realtime.sdk.node.perfmon.APerfDefnsLoader
 */
public class PerfDefnsLoader extends APerfDefnsLoader
{
}
