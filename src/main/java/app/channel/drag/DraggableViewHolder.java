/*
 * Marker interface with no methods; ReorderCallback tints and clears only holders that implement
 * it.
 */
package app.channel.drag;

public interface DraggableViewHolder {
}
