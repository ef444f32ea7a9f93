/*
 * Drives a computer car each frame. It scans GameManager.objects for a nearby car to pick a side
 * of the road, and eases its lane value toward that side. It then steers toward the point between
 * the inner and outer edge at that lane, and moves forward along its heading. Progress is kept in
 * pointsLimit, an index into the track point lists, which is published to the track map and saved
 * with the entity state. Lane 1 lies on the inner edge and lane 0 on the outer edge.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * AI controlled car
 */
public final class AiCarSprite extends GameEntity {
  
  private Vector3 direction=new Vector3();
  
  /**
   * Places the car directly at the given lane by setting both lane and targetLane, so no easing
   * follows; speed is not changed.
   */
  public final void setTargetSpeed(float value)
  {
    lane=value;
    targetLane=value;
  }
  
  /**
   * Lane the car eases toward; laneStep is the easing rate in lane units per second.
   */
  private float targetLane = 0.5f;
  private float laneStep = 0.1f;

  final public void update(float elapsedTime) {
      
      int numItems=Track.centerLine.size();
      
      GameEntity obstacle = null;
      
      if (!GameManager.loaded)
        return;
      
      syncStats();
      
      // check obstacles and update speed in order to avoid them
      
      obstacle=null;
      
      // Picks the closest object whose offset projects negatively onto the heading vector (cos,
      // sin). Distances stay squared, so no square root is taken. The car itself gives a zero
      // projection and is never picked.
      float minLeadingDist = Float.MAX_VALUE;
      
      for (int i = 0; i<GameManager.objects.size(); i++)
      {
          GameEntity o=(GameEntity)GameManager.objects.elementAt(i);
          float dx=o.position[0] - position[0];
          float dz=o.position[2] - position[2];
          
          float dot=dx * (float)Math.cos(Math.toRadians(heading)) + dz * (float)Math.sin(Math.toRadians(heading));
          float d=dx*dx+dz*dz;
          if (dot<0 && d<minLeadingDist)
          {
              minLeadingDist=d;
              obstacle=o;
          }
      }      
      
      float leadingObstacleDist = minLeadingDist;
      // A squared distance under 100 means closer than 10 units. The car heads for the side
      // opposite the obstacle's lane; when the obstacle is in the 0.4 to 0.6 band, it moves away
      // from the centre on its own side instead. Both cases use the faster step of 0.4.
      if (leadingObstacleDist < 100)  
      {
          if (obstacle!=null) // nearby obstacle
          {          
              float lane = obstacle.getLane();
              
              if (lane<0.4f)
                targetLane = 0.9f;
              else if (lane>0.6f)
                targetLane = 0.1f;
              else if (this.lane<0.5f)
                targetLane = 0.1f;
              else
                targetLane = 0.9f;
              
              laneStep = 0.4f;
          }
      }   
      else
      {
          // no other car close by: drift back to the middle of the track
          
          GameEntity o=this;
          
          // Nearest other object in any direction. Only when it is farther than about 7.07 units
          // (squared 50) does the car head back to lane 0.5 at step 0.2; otherwise the previous
          // target stays.
          float minTrailingDist = Float.MAX_VALUE;
          
          for (int i = 0; i<GameManager.objects.size(); i++)
          {
              GameEntity o1=(GameEntity)GameManager.objects.elementAt(i);
              if (o1==o)
                continue;
              float dx=o1.position[0] - o.position[0];
              float dz=o1.position[2] - o.position[2];
              float d=dx*dx+dz*dz;
              if (d < minTrailingDist)
              {
                  minTrailingDist=d;
              }
          }
          
          float trailingObstacleDist=minTrailingDist;
          if (trailingObstacleDist > 50)
          {
              targetLane = 0.5f;
              laneStep = 0.2f;
          }
      }

      // Moves lane toward targetLane by laneStep per second and clamps so it never overshoots;
      // lane 0.5, target 0.9, step 0.4 and elapsed 0.5 give 0.7.
      if (lane < targetLane)
      {
          lane += laneStep * elapsedTime;
          if (lane > targetLane)
            lane = targetLane;
      }
      else if (lane > targetLane)
      {
          lane -= laneStep * elapsedTime;
          if (lane < targetLane)
            lane = targetLane;
      }

      // just follow the race line, that's all
      
      pointsLimit%=numItems;
      
      // pointsLimit was wrapped just above because it can equal numItems after the last increment.
      // p is the previous point: pointsLimit 0 with 20 points gives 19.
      int p=(pointsLimit-1+numItems) % numItems;
      
      setSegmentType(((Float3Record)Track.centerLine.elementAt(p)).type);

      float px=((Float3Record)Track.innerEdge.elementAt(pointsLimit)).values[0] * lane + ((Float3Record)Track.outerEdge.elementAt(pointsLimit)).values[0] * (1.0f-lane);
      float pz=((Float3Record)Track.innerEdge.elementAt(pointsLimit)).values[2] * lane + ((Float3Record)Track.outerEdge.elementAt(pointsLimit)).values[2] * (1.0f-lane);

      direction.x=px-position[0];
      direction.y=0;
      direction.z=pz-position[2];

      // dist is taken before normalising and decides below whether the target point counts as
      // reached.
      float dist=direction.length();
      
      float scale=1.0f / direction.length();
      direction.x*=scale;
      direction.y*=scale;
      direction.z*=scale;

      float cosAlpha=(float)Math.cos(Math.toRadians(heading));
      float sinAlpha=(float)Math.sin(Math.toRadians(heading));    

      // Cross product of the heading and the unit direction to the target. Its sign gives the side
      // the target lies on, so heading turns by up to 25 degrees per frame, independent of
      // elapsedTime.
      float dot = cosAlpha * direction.z - sinAlpha * direction.x;

      heading -= 25.0f * dot;

      // While lapCount is below GameManager.saveSlot, speed above topSpeed is cut at the
      // acceleration rate. After that, forward speed drops to zero at once and reverse speed
      // climbs toward zero at 0.5 per second.
      if (lapCount < GameManager.saveSlot)
      {
          if (speed>topSpeed)
            speed-=acceleration * elapsedTime;
      }
      else if (speed != 0)
      {
          if (speed>0)
            speed = 0;
          else
            speed+=0.5f * elapsedTime;          
      }

      float forwardSpeed = 10.0f * elapsedTime * speed;

      position[0]+=forwardSpeed * (float)Math.cos(Math.toRadians(heading));
      position[2]+=forwardSpeed * (float)Math.sin(Math.toRadians(heading));

      // Within 4 units the next point becomes the target. Stepping onto index 1 means point 0 was
      // just passed, which counts as a lap.
      if (dist < 4) 
      {
          pointsLimit++;
          if (pointsLimit==1)
            onLapCompleted();
      }
      
      GameManager.trackMap.markers[id]=pointsLimit;
    }
    
    final public boolean isActive()
    {
      return GameManager.level.mesh.isSectionReady(section);
    }    
    
    //////////////////////////////////////////////////////
    // Save / load
    
    public final void save(DataOutputStream dos) throws IOException 
    {
      // Writes 1 ahead of the shared state and the point index; load starts at the state, so it
      // expects the stream to be past that int.
      dos.writeInt(1);
      
      writeState(dos);
      
      dos.writeInt(pointsLimit);
    }

    public final void load(DataInputStream dis) throws IOException 
    {
      readState(dis);   
      
      pointsLimit=dis.readInt();
    }    
    
}
