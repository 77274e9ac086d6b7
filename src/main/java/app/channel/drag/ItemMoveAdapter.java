/*
 * Empty interface in the drag package, declaring no methods.
 */
package app.channel.drag;

public interface ItemMoveAdapter {
}
