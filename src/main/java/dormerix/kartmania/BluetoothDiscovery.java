/*
 * Manages one peer's Bluetooth game link. As a client, it runs a general inquiry that collects
 * phone-class devices and then starts a search thread over them. As a server, it makes the device
 * generally discoverable and starts an accept thread. The discovery callbacks keep a service
 * record and notify one thread waiting on the shared search lock; connect then starts a connect
 * thread with that record. After a connection is set, startHosting creates the outbox and starts
 * the receiver thread, and send queues messages only while a connection exists.
 */
package dormerix.kartmania;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.StreamConnectionNotifier;

public final class BluetoothDiscovery implements DiscoveryListener {
	
	/**
	 * Static, so every instance shares it and each constructor call replaces it; getUuid returns
	 * the UUID passed to the most recent constructor.
	 */
	private static String serviceUuid = "7B801165D7A711DB9705005056C00008";
	
	private boolean server;
	
	public final boolean isServer() {
		return server;
	}
	
	/**
	 * Set through setConnection and cleared by writeMessage when a write throws IOException; while
	 * it is null, send drops every message.
	 */
	private NetworkConnection connection;
	
	public final NetworkConnection getConnection() {
		return this.connection;
	}

	private Vector discoveredDevices = new Vector();
	private ServiceRecord serviceRecord = null;
	private DiscoveryAgent discoveryAgent;
	private HostGameScreen listener;
	private ReceiverThread receiverThread = null;
	
	/**
	 * Oldest message is at index 0: peekPacket leaves it in place, pollPacket removes it, and both
	 * return null when the inbox is empty.
	 */
	public Vector inbox = new Vector();
	
	/**
	 * Incremented by enqueue for every queued message, including one that replaces older queued
	 * messages of type 64.
	 */
	public int sentCount = 0;
	public int receivedCount = 0;
	
	public final SerializableMessage peekPacket() {
		if (inbox.size() > 0) {
			return (SerializableMessage)inbox.elementAt(0);
		}
		return null;
	}
	
	public final SerializableMessage pollPacket() {
		SerializableMessage packet = null;
		
		if (inbox.size() > 0) {
			packet = (SerializableMessage)inbox.elementAt(0);
			inbox.removeElementAt(0);
		}
		
		return packet;
	}
	
	/**
	 * Any exception is swallowed, so fields keep whatever was set before the failure. Because the
	 * empty-name fallback comes after parseInt, a missing or non-numeric
	 * bluetooth.connected.devices.max also skips the fallback.
	 */
	public BluetoothDiscovery(String uuid, boolean server){
		this.server = server;
		serviceUuid = uuid;
		try {
			friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
			LocalDevice.getLocalDevice().getBluetoothAddress();
			maxDevices = Integer.parseInt(LocalDevice.getProperty("bluetooth.connected.devices.max"));

			if ((friendlyName == null) || friendlyName.equals("")) {
				friendlyName = Application.fontSmall.fromGlyphIndices(Application.texts.getText(OptionsScreen.languageIndex, "UNKNOWN_DEVICE_NAME"));
			}

		} catch (Exception e) {
		}
	
	}
	
	/**
	 * Stores the listener before starting the inquiry, so the failure path and inquiryCompleted
	 * have a screen to report to; a BluetoothStateException reports onFailed at once.
	 */
	public final void startDiscovery(HostGameScreen l){
		listener = l;
		try {
			discoveryAgent = LocalDevice.getLocalDevice()
			    .getDiscoveryAgent();
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch (BluetoothStateException e) {
			listener.onFailed();
		}
	}

	public final void deviceDiscovered(RemoteDevice remoteDevice,
                                DeviceClass deviceClass) {
            
		// 0x200: phone major device class
		if (deviceClass.getMajorDeviceClass() == 0x200) {
			if (false == discoveredDevices.contains(remoteDevice)) {
				discoveredDevices.addElement(remoteDevice);
			}
		}
	}

	/**
	 * Only a normal completion with at least one collected device moves on to the search thread; a
	 * terminated or failed inquiry, or an empty list, reports onClientsFound(null).
	 */
	public final void inquiryCompleted(int discType) {
		if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
			if (discoveredDevices.size() != 0) {
				DeviceSearchThread thread = new DeviceSearchThread(this);
				thread.start();
			} else {
				this.listener.onClientsFound(null);
			}
		} else {
			this.listener.onClientsFound(null);
		}
	}
	
	/**
	 * Keeps only the first record of each batch, so after several batches serviceRecord holds the
	 * first record of the last one.
	 */
	public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
		serviceRecord = serviceRecords[0];
	}
	/**
	 * Static and shared by all instances; the other threads reach it through getSearchLock.
	 */
	private static Integer searchLock = new Integer(0);

	public final void serviceSearchCompleted(int transID, int respCode) {
		synchronized (searchLock) {
			searchLock.notify();
		}
	}

	/**
	 * Uses whatever record the last servicesDiscovered call stored, which is still null if none
	 * arrived.
	 */
	public final void connect(Updatable l){
		BluetoothConnectThread thread = new BluetoothConnectThread(this, serviceRecord, l);
		thread.start();
	}
	
	static String buildUrl(ServiceRecord sr) {

		/* read the ProtocolDescriptorList attribute */
		DataElement serviceAttribute = sr.getAttributeValue(0x0004);
		Enumeration protocolDescriptorListAttributes = (Enumeration) serviceAttribute
	    .getValue();
		/* skip the first protocol descriptor list element */
		protocolDescriptorListAttributes.nextElement();
		DataElement protocolDescriptor = (DataElement) (protocolDescriptorListAttributes)
	    .nextElement();
		/* discard protocol UUID */
		Enumeration protocolUrlAttributes = (Enumeration) protocolDescriptor.getValue();
		protocolUrlAttributes.nextElement();
		DataElement protocolDescriptorTypeAttribute = (DataElement) (protocolUrlAttributes)
	    .nextElement();

		try {

			long port = 0;

			/* wide integer types carry their value as byte[] */
			if ((DataElement.U_INT_8 == protocolDescriptorTypeAttribute
		    .getDataType())
		    || (DataElement.U_INT_16 == protocolDescriptorTypeAttribute
			.getDataType())
		    || (DataElement.INT_16 == protocolDescriptorTypeAttribute
			.getDataType())) {
				byte [] bytes = (byte[]) protocolDescriptorTypeAttribute.getValue();
				// Only the last byte is kept, masked to 0..255; bytes {0x00, 0x0C} give port 12.
				port = bytes[bytes.length - 1] & 0xFF;
			} else {
				port = protocolDescriptorTypeAttribute.getLong();
			}

			StringBuffer urlBuilder = new StringBuffer(69);
			/* build protocol specific url */
			urlBuilder.append("btspp");
			urlBuilder.append("://");
			urlBuilder.append(sr.getHostDevice().getBluetoothAddress());
			urlBuilder.append(":");
			urlBuilder.append(port);
			urlBuilder.append(";authenticate=false");
			urlBuilder.append(";encrypt=false");
			urlBuilder.append(";master=false");

			return urlBuilder.toString();

		} catch (Exception ex) {
			return null;
		}

	}	
	
	private boolean searching = false;
	
	public int errorCode = 0;
	
	private String connectionName;
	private String friendlyName;
	private int maxDevices = 0;
	/**
	 * -1 means the previous mode was never read, so stopServer leaves discoverability unchanged.
	 */
	private int savedDiscoverable = -1;
	private LocalDevice localDevice;

	private StreamConnectionNotifier notifier;
	/**
	 * Synchronized on this instance; if close throws, notifier stays set and a later call tries
	 * again.
	 */
	public final synchronized void closeServer(){
		if(notifier!=null){
			try {
				notifier.close();
				notifier = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves the current discoverable mode before switching to general discoverability, so
	 * stopServer can restore it. Any failure before the accept thread starts reports onFailed.
	 * Here an empty name becomes CLIENT, not the localized fallback.
	 */
	public final void startServer(Updatable l){
		try{
			localDevice = LocalDevice.getLocalDevice();
			friendlyName = LocalDevice.getLocalDevice().getFriendlyName();

			if ((friendlyName == null) || friendlyName.equals("")) {
				friendlyName = "CLIENT";
			}			

			
			LocalDevice.getLocalDevice().getBluetoothAddress();
			
			try {
				savedDiscoverable = LocalDevice.getLocalDevice().getDiscoverable();
			} catch (Exception e) {
			}
			
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			ServerAcceptThread thread = new ServerAcceptThread(this, l);
			thread.start();
		}catch(Exception e){
			l.onFailed();
		}
	}
	
	public final void cancelInquiry(){
		if (discoveryAgent != null) // null when Bluetooth was not available
			discoveryAgent.cancelInquiry(this);
	}
	
	/**
	 * Restore failures are swallowed; the notifier is closed first either way.
	 */
	public final void stopServer(){
		closeServer();
		try {
			if (savedDiscoverable != -1) {
				localDevice.setDiscoverable(savedDiscoverable);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets searching before starting the receiver thread, so isSearching is already true when the
	 * thread reads it. On the server, the name exchange runs on the calling thread and blocks it
	 * for four seconds.
	 */
	public final void startHosting(GameManager game){
		outbox = new Vector();
		
		receiverThread = new ReceiverThread(this);
		searching = true;
		receiverThread.start();
		
		if (this.server) {
			sendDeviceNamePairMessage();
		}		
	}
	
	private Vector outbox = null;
	
	/**
	 * This device comes first in both lists, and the connected peer second when present. The names
	 * also become deviceNames. Any exception, including an interrupted sleep, drops the message
	 * silently.
	 */
	private void sendDeviceNamePairMessage() {
		try {
			Vector names = new Vector();
			Vector addresses = new Vector();

			Thread.sleep(4000);

			String myAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
			String myDeviceName = LocalDevice.getLocalDevice().getFriendlyName();

			if (null == myDeviceName || myDeviceName.equals("")) {
				myDeviceName = Application.fontSmall.fromGlyphIndices(Application.texts.getText(OptionsScreen.languageIndex, "UNKNOWN_DEVICE_NAME"));
			}

			names.addElement(myDeviceName);
			addresses.addElement(myAddress);
			if (this.connection != null) {
				names.addElement(this.connection.host);
				addresses.addElement(this.connection.address);
			}

			deviceNames = names;
			
			send(new StringPairMessage(names, addresses, null));
		} catch (Exception e) {
		}
	}

	public Vector deviceNames;

	public long lastTime = 0;
	
	public final void clearOutbox() {
		outbox.removeAllElements();
	}
	
	/**
	 * Needs the outbox created by startHosting. Example: outbox [64a, 10, 64b] plus a new 64c
	 * becomes [10, 64c].
	 */
	public final void enqueue(SerializableMessage message) {
		sentCount++;
		
		// only the newest message of type 64 is kept queued
		if (message.messageType == 64) {
			SerializableMessage sm;
			int type = message.messageType;
			
			// i advances only when nothing was removed, because a removal shifts the next element
			// into slot i.
			for (int i = 0; i < outbox.size();) {
				sm = (SerializableMessage)outbox.elementAt(i);
				
				if (sm.messageType == type) {
					outbox.removeElementAt(i);
				} else {
					++i;
				}
				
			}
		}
		outbox.addElement(message);
	}

	public final int outboxSize() {
		return outbox.size();
	}
	
	/**
	 * With no connection the message is neither queued nor counted; exceptions from enqueue are
	 * swallowed.
	 */
	public final void send(SerializableMessage packet){
		try {
			if(connection!=null){
				enqueue(packet);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Types 32 and 34 are built directly. Any other type gets a fresh instance of the class of the
	 * prototype registered for that type, or null if none is registered or instantiation fails.
	 */
	final SerializableMessage createPacket(int type){
		switch(type){
		case 32:
			return new ByteRecord();
		case 34:
			return new StringPairMessage();
		default:
			return findPrototype(type);
		}
	}
	
	private Vector packetPrototypes = new Vector();
	
	/**
	 * Never returns the registered prototype itself; newInstance needs a public no-argument
	 * constructor on its class.
	 */
	private LengthPrefixedMessage findPrototype(int type){	
		LengthPrefixedMessage prototype = null;
		LengthPrefixedMessage candidate;
		for(int i = 0; i < packetPrototypes.size(); ++i){
			candidate = (LengthPrefixedMessage)packetPrototypes.elementAt(i);
			if(type==candidate.messageType){
				prototype = candidate;
				break;
			}
		}
		
		if(prototype!=null){
			try {
				return (LengthPrefixedMessage)prototype.getClass().newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return null;	
	}
	
	/**
	 * The first prototype registered for a messageType wins; later ones with the same type are
	 * ignored.
	 */
	public final void registerPrototype(LengthPrefixedMessage prototype){
		boolean add = true;
		LengthPrefixedMessage p;
		for(int i = 0; i < packetPrototypes.size(); ++i){
			p = (LengthPrefixedMessage)packetPrototypes.elementAt(i);
			if(prototype.messageType==p.messageType){
				add = false;
				break;
			}
		}
		if(add){
			packetPrototypes.addElement(prototype);
		}
		
	}
	
	// Accessors used by the connection threads.
	
	static String getUuid() {
		return serviceUuid;
	}

	static Vector getDiscoveredDevices(BluetoothDiscovery peer) {
		return peer.discoveredDevices;
	}

	static int getMaxDevices(BluetoothDiscovery peer) {
		return peer.maxDevices;
	}

	static DiscoveryAgent getDiscoveryAgent(BluetoothDiscovery peer) {
		return peer.discoveryAgent;
	}

	static Integer getSearchLock() {
		return searchLock;
	}

	static ServiceRecord getServiceRecord(BluetoothDiscovery peer) {
		return peer.serviceRecord;
	}

	static String setConnectionName(BluetoothDiscovery peer, String name) {
		peer.connectionName = name;
		return name;
	}

	static String getConnectionName(BluetoothDiscovery peer) {
		return peer.connectionName;
	}

	static HostGameScreen getListener(BluetoothDiscovery peer) {
		return peer.listener;
	}

	static NetworkConnection setConnection(BluetoothDiscovery peer, NetworkConnection connection) {
		peer.connection = connection;
		return connection;
	}

	static NetworkConnection connectionOf(BluetoothDiscovery peer) {
		return peer.connection;
	}

	static StreamConnectionNotifier setNotifier(BluetoothDiscovery peer, StreamConnectionNotifier notifier) {
		peer.notifier = notifier;
		return notifier;
	}

	static String getFriendlyName(BluetoothDiscovery peer) {
		return peer.friendlyName;
	}

	static StreamConnectionNotifier getNotifier(BluetoothDiscovery peer) {
		return peer.notifier;
	}

	static boolean isSearching(BluetoothDiscovery peer) {
		return peer.searching;
	}

	static Vector getOutbox(BluetoothDiscovery peer) {
		return peer.outbox;
	}

	/**
	 * An IOException tears the link down: the connection is closed and cleared, and the server
	 * notifier is closed. Other exceptions, such as a null connection, are swallowed.
	 */
	static void writeMessage(BluetoothDiscovery peer, SerializableMessage message) {
		try {
			message.writeTo(peer.connection.getOutput());
		} catch (IOException e) {
			peer.connection.closeAll();
			peer.connection = null;
			peer.closeServer();
		} catch (Exception e) {
		}
	}

	static void flushOutput(BluetoothDiscovery peer) {
		try {
			peer.connection.getOutput().flush();
		} catch (Exception e) {
		}
	}

	/**
	 * Always clears searching and returns false.
	 */
	static boolean stopSearching(BluetoothDiscovery peer, boolean value) {
		peer.searching = false;
		return false;
	}

	/**
	 * Clears the outbox reference and returns null; enqueue, clearOutbox and outboxSize need
	 * startHosting again after this.
	 */
	static Vector releaseOutbox(BluetoothDiscovery peer, Vector outbox) {
		peer.outbox = null;
		return null;
	}
}
