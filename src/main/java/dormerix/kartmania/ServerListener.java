/*
 * Callbacks for a connection attempt: one for failure, one for success with the reply.
 */
package dormerix.kartmania;

interface ServerListener
{
	public void onFailed();
	public void onConnected(NamedText reply);
}
