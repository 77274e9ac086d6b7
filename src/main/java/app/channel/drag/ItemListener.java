/*
 * Declares no methods; it serves only as a parameter type of the SortableChannelAdapter
 * constructor.
 */
package app.channel.drag;

public interface ItemListener {

}
