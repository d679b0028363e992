/*
 * Empty subtype of BodyControl, the type BodyRotControllerFactory builds reflectively.
 */
package app.api;

@Deprecated
public interface BodyRotController extends BodyControl {
}
