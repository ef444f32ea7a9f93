/*
 * Replays a ghost car from the static playback list and collects a new run in the static recording
 * list. recordFrame appends timed samples, and commitRecording turns a non-empty recording into
 * the playback list. After startPlayback, update walks the playback samples by elapsed time and
 * interpolates position and heading between the two samples around that moment. Both lists are
 * shared by every instance, so committing changes any ghost already on the track.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;


/**
 * Plays back recorded race data as ghost car,
 * records current player's data
 */
public final class ReplayRecorder extends GameEntity {
  
  /**
   * Starts at 1 so the earlier sample, frameIndex-1, always exists.
   */
  private int frameIndex=1;
  
  private boolean started=false;
  
  final public void startPlayback()
  {
    started=true;
  }
  
  public static void resetRecording()
  {
    recording=new ItemList();
    playback=new ItemList();
  }
  
  private float currentTime=0.0f;
  
  final public void update(float elapsedTime)
  { 
      if (!started)
        return;
      
      TrackRecord r1;
      TrackRecord r2;
      
      currentTime+=elapsedTime;
      
      // Once frameIndex reaches the last sample, the ghost stops moving and keeps its last pose.
      if (frameIndex<playback.items.size()-1)
      {
        int millis=(int)(currentTime*1000.0f);
        
        r2=(TrackRecord)playback.items.elementAt(frameIndex);
          
        // Advances to the first sample not earlier than the current time, stopping at the last
        // one.
        while (r2.timeMillis<millis && frameIndex<playback.items.size()-1)
        {
          frameIndex++;
          r2=(TrackRecord)playback.items.elementAt(frameIndex);
        }
      
        r1=(TrackRecord)playback.items.elementAt(frameIndex-1);

        // beta is the fraction of the way from r1 to r2: samples at 1000 and 1200 ms with 1050 ms
        // elapsed give 0.25.
        float alpha=(r2.timeMillis-r1.timeMillis);
        float beta=(float)(millis-r1.timeMillis) / alpha;
      
        position[0]=beta * r2.x + (1.0f-beta) * r1.x;
        position[1]=beta * r2.y + (1.0f-beta) * r1.y;
        position[2]=beta * r2.z + (1.0f-beta) * r1.z;

        heading = beta * r2.heading + (1.0f-beta) * r1.heading;
  
        // Progress comes from the nearest track point, not from the samples, and is published on
        // the track map like the other cars.
        pointsLimit=GameManager.level.mesh.findNearestPoint(position[0],position[2]);
        
        GameManager.trackMap.markers[id]=pointsLimit;
      }
  }
  
  final public boolean isActive()
  {
      if (playback.items.size()>0)
        return true;
      else
        return false;
  }
 
  private static ItemList recording=new ItemList();
  private static ItemList playback=new ItemList();
  
  /**
   * Empty recordings are ignored, so an aborted run keeps the previous ghost.
   */
  public static void commitRecording()
  {
    if (recording.items.size()>0)
    {
      playback=recording;
      recording=new ItemList();
    }
  }
  
  public static void clearPending()
  {
    recording=new ItemList();
  }
  
  public static void recordFrame(float px,float py,float pz,float rotation,long timeInMillis,float speed)
  {
    // Each sample also stores the current key states.
    recording.items.addElement(new TrackRecord(px,py,pz,rotation,timeInMillis,speed,Application.display.getKeyStates()));
  }
  
  ////////////////////////////////////
  // State save and reload
  
  public final void save(DataOutputStream dos) 
  {
  }

  public final void load(DataInputStream dis) 
  {
  }
 
}
