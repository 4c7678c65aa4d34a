package server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method of an area class (AccountApi, UserApi, ...). The value is "METHOD /path",
 * e.g. "GET /api/users/my"; several values register the method under several routes. The method
 * takes a {@link Request} and returns the response object (usually a {@link Json} map).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Route {
    String[] value();
}
