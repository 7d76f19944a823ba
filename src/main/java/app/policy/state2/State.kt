/*
 * A marker interface with no members, limited to Number types.
 */
package app.policy.state2

interface State<T: Number> {

}
