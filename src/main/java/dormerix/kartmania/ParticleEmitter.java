package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

/**
 * This is a fixed pool created in the constructor. Spawning reuses inactive particles and never
 * allocates.
 */
public final class ParticleEmitter
{
    // instance data

    /** All particles in the pool */
    private Vector particles = new Vector();

    /** Shared appearance for all particles */
    private Appearance appearance = new Appearance();

    public float emitRate = 0.2F;

    /** Particles spawned per unit of elapsed time */
    private int spawnRate = 20;

    // init

    public ParticleEmitter(int capacity)
    {
        CompositingMode compMode;
        (compMode = new CompositingMode()).setBlending(CompositingMode.ALPHA);
        compMode.setDepthTestEnable(false);
        compMode.setDepthWriteEnable(false);
        appearance.setCompositingMode(compMode);

        // preallocate all particles
        for (int i = 0; i < capacity; i++)
        {
            DustEffect particle = new DustEffect(this);
            particles.addElement(particle);
        }
    }

    // getters / setters

    public final Appearance getAppearance()
    {
        return appearance;
    }

    // update

    /**
     * Updates all active particles and spawns new ones.
     *
     * @param dt elapsed time in seconds
     * @param sourceTransform spawn position transform
     */
    public final void update(float dt, Transform sourceTransform)
    {
        // Existing particles are advanced before spawning, so new ones do not move in their first
        // frame.
        int i = 0;
        while (i < particles.size())
        {
            DustEffect particle;
            if ((particle = (DustEffect)particles.elementAt(i)).active)
            {
                particle.update(dt);
            }
            i++;
        }

        // spawn new particles from the inactive ones
        int toSpawn = (int)(dt * spawnRate);
        i = 0;
        while (i < particles.size() && toSpawn > 0)
        {
            DustEffect particle;
            if (!(particle = (DustEffect)particles.elementAt(i)).active)
            {
                toSpawn--;
                particle.spawn(sourceTransform);
            }
            i++;
        }
    }

    // helpers

    /**
     * Deactivates all active particles.
     */
    public final void deactivateAll()
    {
        for (int i = 0; i < particles.size(); i++)
        {
            DustEffect particle;
            (particle = (DustEffect)particles.elementAt(i)).active = false;
        }
    }

    /**
     * Renders all active particles.
     *
     * @param graphics the M3G graphics context
     */
    public final void render(Graphics3D graphics)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            DustEffect particle;
            if ((particle = (DustEffect)particles.elementAt(i)).active)
            {
                particle.render(graphics);
            }
        }
    }
}
