/*
 * Serialises the race setup as message type 66: track index, lap count, an entry count, then key
 * and value string pairs. Writing reads keys and values in step, so values needs at least as many
 * elements as keys. The whole body must fit the one byte length of its frame.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Carries the multiplayer race setup: track, laps and
 * a list of key/value entries
 */
public final class PlayerListMessage extends LengthPrefixedMessage {
    
    public PlayerListMessage()
    {
        messageType = 66;
    }
    
    public int trackIndex;
    public int lapCount;
     
    public Vector keys;
    public Vector values;

    
    @Override
    public final void writeBody(DataOutputStream aDataStream) throws IOException
    {
        aDataStream.writeInt(trackIndex);
        aDataStream.writeInt(lapCount);               
       
        aDataStream.writeInt(keys.size());
        
        for (int i = 0; i < keys.size(); i++)
        {
            aDataStream.writeUTF(((String)keys.elementAt(i)));
            aDataStream.writeUTF(((String)values.elementAt(i)));
        }
    }

    @Override
    public final void readBody(DataInputStream aDataStream) throws IOException
    {
        trackIndex = aDataStream.readInt();
        lapCount = aDataStream.readInt();
                
        int count = aDataStream.readInt();
        
        // The vectors are replaced only when entries arrive; with a count of zero they keep what
        // they held, null on a new instance.
        if (count>0)
        {
            keys = new Vector();
            values= new Vector();                       
        }
        
        for (int i = 0; i < count; i++)
        {
            keys.addElement(aDataStream.readUTF());
            values.addElement(aDataStream.readUTF());
        }
    }
   
}
