package u;

import android.view.View;

import s.f_2;

public abstract class c_2 extends f_2 {

    public float a(float rotation, long elapsedMillis, View view, s.c_2 field) {
        // Evaluate the curve at the given position into g
        a.c(rotation, g);
        float xImpulse = g[1];

        // A zero period stops the cycle and yields the offset
        if (xImpulse == 0.0F) {
            h = false;
            return g[2];
        }

        if (Float.isNaN(j)) {
            throw null;
        }

        // Elapsed time in seconds
        double dt = (elapsedMillis - i) * 1e-9;

        // j wraps modulo 1. For example, 0.9 + 0.2 × 1 gives 0.1. A negative sum stays negative
        // because % keeps the dividend's sign.
        j = (float) ((j + dt * xImpulse) % 1);

        throw null;
    }

    public abstract boolean b(View view, float rotationVelocity, long startTime, s.c_2 field);

    public static class a_2 extends c_2 {

        /**
         * The returned value is h, which a() sets to false when the period is zero.
         */
        public boolean c(View responsiveObject, s.c_2 field,
                         float initialRotation, long startTime, double coordX, double coordY) {
            // Cycle value plus the angle of the path direction
            responsiveObject.setRotation(a(initialRotation, startTime, responsiveObject, field)
                    + (float) Math.toDegrees(Math.atan2(coordY, coordX)));

            return h;
        }

        @Override
        public boolean b(View view, float rotationVelocity, long startTime, s.c_2 field) {
            return h;
        }
    }
}
