/*
 * One smoke puff. spawn places it at a source transform with a random size and rise speed, update
 * fades and grows it until its lifetime runs out, and render draws the sprite. The owner reads
 * active to tell live puffs from expired ones.
 */
package dormerix.kartmania;

import java.util.Random;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class DustEffect {
    private static Random random = new Random();
    private ParticleEmitter emitter = null;
    private Transform transform = new Transform();
    private float lifetime = 0.0f;
    private Sprite3D sprite = null;
    private float drift = 0.0f;
    public boolean active = false;

    public DustEffect(ParticleEmitter emitter) {
        this.emitter = emitter;
        this.sprite = new Sprite3D(true, GameAssets.smokeParticle, emitter.getAppearance());
        this.sprite.setAlphaFactor(0.5f);
    }

    public final void render(Graphics3D g3d) {
        g3d.render(this.sprite, this.transform);
    }

    public final void update(float deltaTime) {
        this.lifetime -= deltaTime;
        if (this.lifetime < 0.0f) {
            this.active = false;
        }
        // Opacity falls linearly with the remaining lifetime; with emitRate 0.5, a puff that is
        // 0.25 seconds old has alpha 0.5.
        float alpha = this.lifetime / this.emitter.emitRate;
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.sprite.setAlphaFactor(alpha);
        // Growth is 20% per call whatever deltaTime is, and the rise is applied after scaling, so
        // it is measured in the grown local units.
        this.transform.postScale(1.2f, 1.2f, 1.2f);
        this.transform.postTranslate(0.0f, this.drift * deltaTime * 10.0f, 0.0f);
    }

    public final void spawn(Transform sourceTransform) {
        this.active = true;
        this.transform.set(sourceTransform);
        // s lies in [-0.2, 0.2), which gives a scale between 0.4 and 0.8; drift lies in [0.1,
        // 0.3).
        float s = (0.4f * random.nextFloat()) - 0.2f;
        this.transform.postTranslate(0.3f, 0.05f, 0.0f);
        this.transform.postScale(0.6f + s, 0.6f + s, 0.6f + s);
        this.drift = 0.2f + ((0.2f * random.nextFloat()) - 0.1f);
        this.lifetime = this.emitter.emitRate;
    }
}
