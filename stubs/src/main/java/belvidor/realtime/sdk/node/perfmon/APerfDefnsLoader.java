package belvidor.realtime.sdk.node.perfmon;

/**
 * Stand-in for the host SDK's loader of a component's performance definitions file; the project
 * only names a subclass of it.
 */
public abstract class APerfDefnsLoader
{
}
