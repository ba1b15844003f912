/*
 * Reaches the Backend's private routes map by reflection and wraps one entry, so that a single
 * request gets the failure handler and the original handler is then put back. The returned check
 * tells when that has happened.
 */
package com.ralvodor;

import com.ralvodor.backend.Backend;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Swaps the stand-in's route for one call: the next request to a path gets a failure, later ones the route as it was. */
public final class FailOnce {
    private FailOnce() {
    }

    /** Returns a check that holds once the failing call has been answered. */
    @SuppressWarnings("unchecked")
    public static BooleanSupplier at(String path, Backend.Api failure) throws Exception {
        Field f = Backend.class.getDeclaredField("routes");
        f.setAccessible(true);
        // Backend.start() supplies the instance whose map is edited. The map is changed in place,
        // so the running backend sees the swap.
        Map<String, Backend.Api> routes = (Map<String, Backend.Api>) f.get(Backend.start());
        Backend.Api real = routes.get(path);
        routes.put(path, c -> {
            // The real route is restored before the failure is answered, so a retry made in
            // response to the failure already reaches the real route.
            routes.put(path, real);
            return failure.handle(c);
        });
        // The check holds once the wrapper has replaced itself with the saved handler.
        return () -> routes.get(path) == real;
    }
}
