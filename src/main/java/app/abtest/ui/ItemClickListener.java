/*
 * Marker interface for item clicks with no methods; implementers carry the data.
 */
package app.abtest.ui;

public interface ItemClickListener<Info> {
}
