/*
 * Frames a message as header, one length byte and body. writeTo buffers everything in memory so
 * the length can be patched in after the subclass has written its body. readFrom reads the header,
 * the length and exactly that many bytes, then gives the subclass a stream over just those bytes.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract public class LengthPrefixedMessage extends SerializableMessage
{	
	private byte[] bufferedContent=null;
	
	public abstract void writeBody(DataOutputStream dos) throws IOException;	
	public abstract void readBody(DataInputStream dis) throws IOException;
	

	final public void writeTo(OutputStream os) throws IOException
	{		
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		
		super.writeHeader(dos);
		
		// Placeholder for the body length; it lands at index 3 only when writeHeader emits three
		// bytes.
		dos.write( 0 );
		
		writeBody(dos);
		
		bufferedContent=bos.toByteArray();
		
		// add message length (just body, without header) to the header
		
		bufferedContent[3]=(byte)(bufferedContent.length-4);
		
		os.write(bufferedContent,0,bufferedContent.length);
	}
	
	final public void readFrom(InputStream ins) throws IOException
	{		
		readHeader(ins);
		
		DataInputStream dis=new DataInputStream(ins);
		int dataLength=dis.readUnsignedByte();
		
		bufferedContent=new byte[dataLength];		
		dis.readFully(bufferedContent,0,bufferedContent.length);
		
		ByteArrayInputStream bais=new ByteArrayInputStream(bufferedContent);
		
		// Parsing from a copy keeps readBody from consuming bytes of the next message.
		readBody( new DataInputStream(bais) );
	}	
}
