/*
 * Queries policy acceptance and whether real-name or adult verification is required.
 */
package app.policy.auth

interface PolicyChecker {
    fun isAccepted(): Boolean
    fun isRealNameRequired(): Boolean
    fun isAdultRequired(): Boolean
}
