/*
 * Drives one shared M3G camera from static state, according to a mode from 0 to 5. createCamera
 * must run before update. Each frame, update computes an eye point and a target point, builds the
 * camera transform with lookAt and buildLookAt, and reapplies the perspective. Modes 0 and 1 chase
 * the player along a smoothed heading, modes 2 and 4 orbit near the player, mode 3 sways around a
 * fixed point, and mode 5 chases with a swinging offset. All methods share the scratch arrays and
 * transforms, so each call overwrites what the previous call left in them.
 */
package dormerix.kartmania;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraController {
    /**
     * setMode clamps values above 5; any other value outside 0 to 5 makes update do nothing.
     */
    private static int mode = 1;

    /**
     * Null until createCamera runs; update dereferences it in every mode that moves the camera.
     */
    private static Camera camera = null;
    /**
     * Smoothed heading in degrees, used by modes 0 and 1; it eases toward the player's heading.
     */
    private static float angle = 0.0F;
    /**
     * Scratch 4x4 row-major buffer shared by getPosition and buildLookAt.
     */
    private static float[] matrix = new float[16];
    private static Transform cameraTransform = new Transform();
    private static final Transform lookAtTransform = new Transform();

    private static float[] targetPosition = new float[3];
    private static float[] lookAtPosition = new float[3];

    private static float dirX = 0.0F;
    private static float dirY = 0.0F;
    private static float dirZ = 0.0F;
    /**
     * Phase for the swaying modes; update lowers it by 0.3 per call in modes 2 to 5, and setMode
     * resets it.
     */
    private static float time = 0.0F;

    public static float getYaw() {
        return angle;
    }

    public static void resetYaw(float yaw) {
        angle = yaw;
    }

    public static void setMode(int aMode) {
        // Resetting the angle makes modes 0 and 1 swing from heading 0 toward the player's heading
        // after a switch.
        angle = 0.0F;
        time = 0.0F;
        if (aMode > 5) {
            mode = 5;
        } else {
            mode = aMode;
        }
    }

    public static int getMode() {
        return mode;
    }

    public static void getPosition(float[] dest) {
        // The translation sits in elements 3, 7 and 11 of the row-major matrix.
        cameraTransform.get(matrix);

        dest[0] = matrix[3];
        dest[1] = matrix[7];
        dest[2] = matrix[11];
    }

    public static Transform getTransform() {
        return cameraTransform;
    }

    public static Camera getCamera() {
        return camera;
    }

    public static Camera createCamera() {
        camera = new Camera();
        // Uses a 60 degree vertical field of view, near plane 1, far plane 1800, and an aspect
        // ratio taken from the full screen.
        camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) Application.screenHeight), 1.0F, 1800.0F);
        return camera;
    }

    public static void update() {
        switch (mode) {
            case 0:
                GameManager.getPlayer().getPosition(targetPosition);

                // Closes a third of the remaining gap each frame: going from 0 toward heading 90,
                // the angle becomes 30, then 50, then 63.3, and so on.
                angle += (GameManager.getPlayer().getHeading() - angle) / 3F;

                // The eye sits 11 units from the player along the smoothed heading and 4 units up,
                // looking level at a point 4 units above the player.
                lookAt(
                        cameraTransform,
                        targetPosition[0] + 11f * (float) Math.cos(Math.toRadians(angle)),
                        targetPosition[1] + 4f,
                        targetPosition[2] + 11f * (float) Math.sin(Math.toRadians(angle)),
                        targetPosition[0],
                        targetPosition[1] + 4f,
                        targetPosition[2]
                );

                camera.setTransform(cameraTransform);
                camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) Application.screenHeight), 1.0F, 1800.0F);
                break;

            case 1:
                GameManager.getPlayer().getPosition(targetPosition);
                // Halves the gap each frame, so going from 0 toward 90 gives 45, then 67.5; the
                // eye is only 1 unit away, which gives a near view.
                angle += (GameManager.getPlayer().getHeading() - angle) / 2F;
                lookAt(
                        cameraTransform,
                        targetPosition[0] + 1f * (float) Math.cos(Math.toRadians(angle)),
                        targetPosition[1] + 1f,
                        targetPosition[2] + 1f * (float) Math.sin(Math.toRadians(angle)),
                        targetPosition[0],
                        targetPosition[1] + 1f,
                        targetPosition[2]
                );
                camera.setTransform(cameraTransform);
                camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) Application.screenHeight), 1.0F, 1800.0F);
                break;

            case 2:
                updateOrbit();
                break;

            case 3:
            {
                // The angle, in radians, swings between 3.4 and 4.0 as time changes, on an ellipse
                // of radii 2.5 and 3.2 around the origin.
                float rad = 3.7f + (float) Math.cos(time * 0.2f) * 0.3f;

                targetPosition[0] = 2.5f * (float) Math.cos(rad);
                targetPosition[1] = 2.0f + (float) Math.cos(time * 0.1f) / 2.0f;
                targetPosition[2] = 3.2f * (float) Math.sin(rad);

                lookAtPosition[0] = 0.0f;
                lookAtPosition[1] = 1.0f;
                lookAtPosition[2] = 0.0f;

                lookAt(
                        cameraTransform,
                        targetPosition[0],
                        targetPosition[1],
                        targetPosition[2],
                        lookAtPosition[0],
                        lookAtPosition[1],
                        lookAtPosition[2]
                );
                time += -0.3f;

                camera.setTransform(cameraTransform);
                // The aspect ratio here uses the screen height minus 285 pixels, unlike the chase
                // modes.
                camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) (Application.screenHeight - 45 - 240)), 1.0F, 1800.0F);
            }
            break;

            case 4:
                updateOrbit();
                break;

            case 5:
            {
                GameManager.getPlayer().getPosition(targetPosition);
                // Heading plus 0.1 plus a swing of up to 0.5; the toRadians calls below treat the
                // sum as degrees.
                float rad = GameManager.getPlayer().getHeading() + 0.1f + (float) Math.cos(time * 0.2f) * 0.5f;

                lookAt(
                        cameraTransform,
                        targetPosition[0] + 11f * (float) Math.cos(Math.toRadians(rad)),
                        targetPosition[1] + 4f,
                        targetPosition[2] + 11f * (float) Math.sin(Math.toRadians(rad)),
                        targetPosition[0],
                        targetPosition[1] + 4f,
                        targetPosition[2]
                );
                time += -0.3f;

                camera.setTransform(cameraTransform);
                camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) Application.screenHeight), 1.0F, 1800.0F);
            }

            default:
                break;
        }
    }

    private static void updateOrbit() {
        // Used directly as radians, so the orbit direction stays fixed in world space near 0.1 rad
        // whatever the player's heading, swinging by up to 0.5.
        final float rad = 0.1f + (float) Math.cos(time * 0.1f) * 0.5f;

        GameManager.getPlayer().getPosition(lookAtPosition);

        targetPosition[0] = lookAtPosition[0] + 5f * (float) Math.cos(rad);
        // The height bobs between 1.5 and 2.5 above the player.
        targetPosition[1] = lookAtPosition[1] + 2f + (float) Math.cos(time * 0.1f) / 2f;
        targetPosition[2] = lookAtPosition[2] + 5f * (float) Math.sin(rad);

        lookAt(
                cameraTransform,
                targetPosition[0],
                targetPosition[1],
                targetPosition[2],
                lookAtPosition[0],
                lookAtPosition[1] + 1.0f,
                lookAtPosition[2]
        );

        time += -0.3f;

        camera.setTransform(cameraTransform);
        camera.setPerspective(60.0F, ((float) Application.screenWidth) / ((float) (Application.screenHeight - 45 - 240)), 1.0F, 1800.0F);
    }

    private static void lookAt(Transform dest, float ex, float ey, float ez, float cx, float cy, float cz) {
        dirX = cx - ex;
        dirY = cy - ey;
        dirZ = cz - ez;

        // If the eye and the centre coincide, len is 0 and the direction components become NaN.
        float len = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        dirX /= len;
        dirY /= len;
        dirZ /= len;

        dest.setIdentity();
        // buildLookAt supplies rotation R with translation c, so the product maps p to R·p + c +
        // (e − c) = R·p + e; the camera therefore ends up at the eye with the computed
        // orientation.
        dest.postTranslate(ex - cx, ey - cy, ez - cz);

        buildLookAt(lookAtTransform, dirX, dirY, dirZ, cx, cy, cz);
        dest.postMultiply(lookAtTransform);
    }

    // builds an orientation matrix from the forward direction and a fixed up vector
    private static void buildLookAt(Transform dest, float fx, float fy, float fz, float px, float py, float pz) {
        // The up vector is world +Y; a forward direction straight up or down makes the cross
        // product zero and invLen infinite.
        final float ux = 0f;
        final float uy = 1f;
        final float uz = 0f;

        // side = forward × up.
        float len = fy * uz - fz * uy;
        float lenv = fz * ux - fx * uz;
        float lenb = fx * uy - fy * ux;

        float invLen = 1.0f / (float) Math.sqrt(len * len + lenv * lenv + lenb * lenb);
        float len2 = len * invLen;
        float len3 = lenv * invLen;
        float len4 = lenb * invLen;
        // True up = side × forward, which is orthogonal to both.
        lenb = len3 * fz - len4 * fy;
        lenv = len4 * fx - len2 * fz;
        len = len2 * fy - len3 * fx;
        // The columns hold side, true up and negated forward, because an M3G camera looks down its
        // local −Z; the last column holds the translation p.
        matrix[0] = len2;
        matrix[1] = lenb;
        matrix[2] = -fx;
        matrix[3] = px;
        matrix[4] = len3;
        matrix[5] = lenv;
        matrix[6] = -fy;
        matrix[7] = py;
        matrix[8] = len4;
        matrix[9] = len;
        matrix[10] = -fz;
        matrix[11] = pz;
        matrix[12] = 0.0F;
        matrix[13] = 0.0F;
        matrix[14] = 0.0F;
        matrix[15] = 1.0F;
        dest.set(matrix);
    }
}
